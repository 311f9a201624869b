/*
 * Mutable bean like GoodsInfo but without createdDate and with goodAmount held as a String.
 * Accessors store values unchanged.
 */
package com.lanvetec.du.bracelet.bean;

public class GoodsInfo2 {
	private String bizGoodId;
	/**
	 * Stored as text, so arithmetic needs a parse such as Integer.parseInt, which throws
	 * NumberFormatException for a null or non-numeric value.
	 */
	private String goodAmount;
	private String goodName;
	private String imgPath;

	public String getBizGoodId() {
		return bizGoodId;
	}

	public String getGoodAmount() {
		return goodAmount;
	}

	public String getGoodName() {
		return goodName;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setBizGoodId(String bizGoodId) {
		this.bizGoodId = bizGoodId;
	}

	public void setGoodAmount(String goodAmount) {
		this.goodAmount = goodAmount;
	}

	public void setGoodName(String goodName) {
		this.goodName = goodName;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

}
