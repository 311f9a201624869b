/*
 * Holds an advertisement entry as a mutable bean: an id string and the path of its image, each
 * with a plain getter and setter.
 */
package com.lanvetec.du.bracelet.bean;

/**
 * 广告
 *
 */

public class PartyAdvInfo {

    private String bizAdvertisementId;
    private String imgPath;

    public String getBizAdvertisementId() {
        return bizAdvertisementId;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setBizAdvertisementId(String bizAdvertisementId) {
        this.bizAdvertisementId = bizAdvertisementId;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

}
