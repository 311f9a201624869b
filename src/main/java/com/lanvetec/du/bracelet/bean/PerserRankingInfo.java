/*
 * Holds one entry of a step ranking as a mutable bean. It stores a record id, avatar link,
 * position, step count and display name. Position and step count are ints, and toString renders
 * every field for logging.
 */
package com.lanvetec.du.bracelet.bean;

/*
 * 用户排名信息
 */
public class PerserRankingInfo {
    private String bizRankSportId;
    private String imgUrl;
    /**
     * The rank position is stored as given; nothing here keeps it consistent with sportStep across
     * entries.
     */
    private int rankSort;
    private int sportStep;
    private String userName;


    public String getBizRankSportId() {
        return bizRankSportId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getRankSort() {
        return rankSort;
    }

    public int getSportStep() {
        return sportStep;
    }

    public String getUserName() {
        return userName;
    }

    public void setBizRankSportId(String bizRankSportId) {
        this.bizRankSportId = bizRankSportId;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setRankSort(int rankSort) {
        this.rankSort = rankSort;
    }

    public void setSportStep(int sportStep) {
        this.sportStep = sportStep;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Prints all five fields, for example "PerserRankingInfo [bizRankSportId=a, imgUrl=null,
     * rankSort=1, sportStep=900, userName=b]". Unset strings appear as the text null.
     */
    @Override
    public String toString() {
        return "PerserRankingInfo [bizRankSportId=" + bizRankSportId
                + ", imgUrl=" + imgUrl + ", rankSort=" + rankSort
                + ", sportStep=" + sportStep + ", userName=" + userName + "]";
    }


}
