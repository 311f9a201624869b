/*
 * Serializable bean pairing an entity id with an image file path. DuCoinGoodsDetailedInfo holds
 * these as the elements of its image list, and both fields are plain strings.
 */
package com.lanvetec.du.bracelet.bean;

import java.io.Serializable;

public class DuCoinInfoImgListInfo implements Serializable {
	private String bizEntityId;// ": "string",
	private String filePath;// ": "string"

	public String getBizEntityId() {
		return bizEntityId;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setBizEntityId(String bizEntityId) {
		this.bizEntityId = bizEntityId;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

}
