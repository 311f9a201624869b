/*
 * Mutable message bean with plain getters and setters and no logic. Content, sender identifiers
 * and timestamp are stored as given, with createDate kept as an unparsed string.
 */
package com.lanvetec.du.bracelet.bean;

public class BizMessageInfo {
	private String appUserId;
	/**
	 * Read through isAttachFlg rather than a get prefix. It is false until setAttachFlg is called.
	 */
	private boolean attachFlg;
	private String bizMessageId;
	private String bizUser;
	private String content;
	private String createDate;
	private String imgUrl;
	/**
	 * Numeric type code with no mapping defined here. An unset value reads as 0.
	 */
	private int type;

	public String getAppUserId() {
		return appUserId;
	}

	public String getBizMessageId() {
		return bizMessageId;
	}

	public String getBizUser() {
		return bizUser;
	}

	public String getContent() {
		return content;
	}

	public String getCreateDate() {
		return createDate;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public int getType() {
		return type;
	}

	public boolean isAttachFlg() {
		return attachFlg;
	}

	public void setAppUserId(String appUserId) {
		this.appUserId = appUserId;
	}

	public void setAttachFlg(boolean attachFlg) {
		this.attachFlg = attachFlg;
	}

	public void setBizMessageId(String bizMessageId) {
		this.bizMessageId = bizMessageId;
	}

	public void setBizUser(String bizUser) {
		this.bizUser = bizUser;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setType(int type) {
		this.type = type;
	}

}
