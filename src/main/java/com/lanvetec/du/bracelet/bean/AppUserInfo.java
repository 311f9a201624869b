package com.lanvetec.du.bracelet.bean;

/**
 * The sender of a notification: its name and, in remark, the server path of its head image.
 */
public class AppUserInfo {
	private String userName;
	private String remark;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * A server path for the head image, not a free-text note.
	 */
	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
