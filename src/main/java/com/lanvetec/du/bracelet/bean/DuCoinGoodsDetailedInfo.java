/*
 * Serializable bean giving a good's full detail: name, amount, class, detail and flow text, a type
 * code, counts of used and remaining codes, and a list of DuCoinInfoImgListInfo images. Accessors
 * store and return values as given.
 */
package com.lanvetec.du.bracelet.bean;

import java.io.Serializable;
import java.util.List;

public class DuCoinGoodsDetailedInfo implements Serializable  {
	private int goodAmount;//": 0,
	private String goodClass;
	private String goodDetail;//": "string",
	private String goodFlow;//": "string",
	private String goodName;//": "string",
	private int goodType;//": 0,
	/**
	 * The list is stored and returned by reference, so callers share one list, and it stays null
	 * until setImgList is called. Its elements are DuCoinInfoImgListInfo, which also implements
	 * Serializable.
	 */
	private List<DuCoinInfoImgListInfo> imgList;//": [
	/**
	 * restCode and usedCode are independent ints, and nothing recomputes one when the other
	 * changes.
	 */
	private int restCode;//": 0,
	private int usedCode;//": 0
	public int getGoodAmount() {
		return goodAmount;
	}
	public String getGoodClass() {
		return goodClass;
	}
	public String getGoodDetail() {
		return goodDetail;
	}
	public String getGoodFlow() {
		return goodFlow;
	}
	public String getGoodName() {
		return goodName;
	}
	public int getGoodType() {
		return goodType;
	}
	public List<DuCoinInfoImgListInfo> getImgList() {
		return imgList;
	}
	public int getRestCode() {
		return restCode;
	}
	public int getUsedCode() {
		return usedCode;
	}
	public void setGoodAmount(int goodAmount) {
		this.goodAmount = goodAmount;
	}
	public void setGoodClasse(String goodClass) {
		this.goodClass = goodClass;
	}
	public void setGoodDetail(String goodDetail) {
		this.goodDetail = goodDetail;
	}
	public void setGoodFlow(String goodFlow) {
		this.goodFlow = goodFlow;
	}
	public void setGoodName(String goodName) {
		this.goodName = goodName;
	}
	public void setGoodType(int goodType) {
		this.goodType = goodType;
	}
	public void setImgList(List<DuCoinInfoImgListInfo> imgList) {
		this.imgList = imgList;
	}
	public void setRestCode(int restCode) {
		this.restCode = restCode;
	}
	public void setUsedCode(int usedCode) {
		this.usedCode = usedCode;
	}

}
