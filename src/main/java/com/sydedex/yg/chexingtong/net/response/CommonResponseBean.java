/*
 * Base of every response bean in this package: a status code and a message, both Strings, and
 * Serializable, which all subclasses inherit.
 */
package com.sydedex.yg.chexingtong.net.response;

import java.io.Serializable;

/**
 * 通用响应(状态码和信息)
 */
public class CommonResponseBean implements Serializable {
	private String code;
	private String msg;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
