/*
 * Holds the feedback request fields: contact number, content, app type, app version name and
 * platform. FeedbackActivity fills them before sending a FEEDBACK command, and Controller passes
 * the bean unchanged to HttpDataService.feedBack.
 */
package com.sydedex.yg.chexingtong.net.request;

/**
 * 产品建议请求参数bean
 */
public class FeedbackRequestBean {
	private String tel;
	private String content;
	private String appType;
	private String appVersion;
	private String appPlatform;

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAppType() {
		return appType;
	}

	public void setAppType(String appType) {
		this.appType = appType;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String getAppPlatform() {
		return appPlatform;
	}

	public void setAppPlatform(String appPlatform) {
		this.appPlatform = appPlatform;
	}
}
