/*
 * Mutable bean with an advertisement id, a good id, an advType string and an image filePath, each
 * with a plain getter and setter.
 */
package com.lanvetec.du.bracelet.bean;

public class DuCoinDavImgListInfo {
	/**
	 * advType is text rather than a number, so comparisons on it need string equality.
	 */
	private String advType;
	private String bizAdvertisementId;// ": "string",
	private String bizGoodId;// ": "string",
	private String filePath;// ": "string"

	public String getAdvType() {
		return advType;
	}

	public String getBizAdvertisementId() {
		return bizAdvertisementId;
	}

	public String getBizGoodId() {
		return bizGoodId;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setAdvType(String advType) {
		this.advType = advType;
	}

	public void setBizAdvertisementId(String bizAdvertisementId) {
		this.bizAdvertisementId = bizAdvertisementId;
	}

	public void setBizGoodId(String bizGoodId) {
		this.bizGoodId = bizGoodId;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

}
