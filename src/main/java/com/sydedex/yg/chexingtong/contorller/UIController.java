/*
 * Keeps a list of UICommands and starts one daemon thread on the first add. While
 * Constant.ISSHOWWAITING is true, the thread sends each command's what to its handler every 500
 * ms. Adds, removals and the send loop share the instance monitor, so the list is not changed in
 * the middle of a pass.
 */
package com.sydedex.yg.chexingtong.contorller;

import java.util.ArrayList;
import java.util.List;

/**
 * 界面循环控制器：等待框显示期间，每隔LOOP_TIME毫秒把各循环命令的消息发给其Handler
 */
public class UIController {
	private static final int LOOP_TIME = 500;
	private static UIController instance;
	private final List<UICommand> loopCommands = new ArrayList<UICommand>();
	private Thread loopThread;

	public static synchronized UIController getInstance() {
		if (instance == null)
			instance = new UIController();
		return instance;
	}

	public synchronized void addLoopCommand(UICommand cmd) {
		loopCommands.add(cmd);
		// The thread is created once for the life of the process; removing every command does not
		// stop it, it just sends nothing.
		if (loopThread == null) {
			loopThread = new Thread(new Runnable() {
				@Override
				public void run() {
					while (true) {
						try {
							Thread.sleep(LOOP_TIME);
						} catch (InterruptedException e) {
							return;
						}
						// The flag is read without locking, so a change may show up one cycle
						// late.
						if (Constant.ISSHOWWAITING) {
							// Locks the same monitor as the synchronized add and remove methods,
							// so the list cannot change during iteration.
							synchronized (UIController.this) {
								for (UICommand cmd : loopCommands) {
									cmd._handler.sendEmptyMessage(cmd._what);
								}
							}
						}
					}
				}
			});
			loopThread.setDaemon(true);
			loopThread.start();
		}
	}

	/**
	 * Removes by equals, which for UICommand is identity, so the caller must pass the same
	 * instance it added.
	 */
	public synchronized void removeLoopCommand(UICommand cmd) {
		loopCommands.remove(cmd);
	}
}
