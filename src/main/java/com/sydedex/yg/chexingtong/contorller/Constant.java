/*
 * Holds the waiting-dialog message codes, the global waiting and login state, and the command type
 * codes. Each type code doubles as the msg.what of its result message, so the codes must stay
 * distinct from each other.
 */
package com.sydedex.yg.chexingtong.contorller;

import com.sydedex.yg.chexingtong.net.response.LoginResponseBean;

/**
 * 命令类型及等待框消息
 */
public class Constant {
	// 等待框消息
	public static final int STARTWAITING = 1;
	public static final int STOPWAITING = 2;
	public static final int UPDATEWAITING = 3;
	/**
	 * Mutable global flag; UIController's loop thread sends its messages only while it is true.
	 */
	public static boolean ISSHOWWAITING = false;

	// 登录后的用户信息
	public static LoginResponseBean loginResponseBean;

	// 命令类型
	public static final int LOGIN = 101;
	public static final int RESET_PASSWORD = 102;
	public static final int MODIFY_PASSWORD = 103;
	public static final int LOCATION = 104;
	public static final int TRACK_DATE = 105;
	public static final int TRACK_NODE = 106;
	public static final int TRACK_INFO = 107;
	/**
	 * Not a network request: StackOverlay uses it as the what of progress messages, and Controller
	 * has no case for it.
	 */
	public static final int TRACK_DISPLAY = 108;
	public static final int VERSION_CHECK = 109;
	public static final int UNBIND = 110;
	public static final int REGUEST_VIOLATION = 111;
	public static final int QUERY_VIOLATION = 112;
	public static final int GET_USER_INFO = 113;
	public static final int UPDATE_USER_INFO = 114;
	public static final int REGISTER = 115;
	public static final int FEEDBACK = 116;
}
