/*
 * Describes one person's row in a ranking as a mutable bean: position, name, picture and steps,
 * plus a user id and a device id. A boolean marks whether the row came from a user search. All
 * values pass through plain getters and setters.
 */
package com.lanvetec.du.bracelet.bean;

/**
 * 排名信息
 */

public class RankPersonInfo {

    /**
     * Position and step count are strings here, unlike the int fields of PerserRankingInfo, so
     * sorting them as text puts "10" before "9".
     */
    private String rankNumber;
    private String rankName;
    private String rankPic;
    private String rankSteps;

    private String userId;
    private String bizDeviceId;

    /**
     * It starts false, so a row counts as a search result only when setSearch(true) has been
     * called.
     */
    private boolean isSearch = false;       //是否来自于搜索用户

    public String getBizDeviceId() {
        return bizDeviceId;
    }

    public String getRankName() {
        return rankName;
    }

    public String getRankNumber() {
        return rankNumber;
    }


    public String getRankPic() {
        return rankPic;
    }

    public String getRankSteps() {
        return rankSteps;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * The is-prefixed getter and the setSearch setter make the bean property name search, not
     * isSearch.
     */
    public boolean isSearch() {
        return isSearch;
    }

    public void setBizDeviceId(String bizDeviceId) {
        this.bizDeviceId = bizDeviceId;
    }

    public void setRankName(String rankName) {
        this.rankName = rankName;
    }

    public void setRankNumber(String rankNumber) {
        this.rankNumber = rankNumber;
    }

    public void setRankPic(String rankPic) {
        this.rankPic = rankPic;
    }

    public void setRankSteps(String rankSteps) {
        this.rankSteps = rankSteps;
    }

    public void setSearch(boolean isSearch) {
        this.isSearch = isSearch;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * The output covers only the four rank fields; userId, bizDeviceId and the search flag are
     * left out, so log lines cannot tell two rows apart by them.
     */
    @Override
    public String toString() {
        return "RankPersonInfo [rankNumber=" + rankNumber
                + ", rankName=" + rankName + ", rankPic=" + rankPic
                + ", rankSteps=" + rankSteps + "]";
    }


}
