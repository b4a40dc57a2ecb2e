/*
 * Version check result: the server's version name and, in upload, the installer address; AppUpdate
 * compares the first with the installed version and downloads from the second.
 */
package com.sydedex.yg.chexingtong.net.response;

/**
 * 版本号查询响应
 */
public class VersionResponseBean extends CommonResponseBean {
	private String version;
	private String upload;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getUpload() {
		return upload;
	}

	public void setUpload(String upload) {
		this.upload = upload;
	}
}
