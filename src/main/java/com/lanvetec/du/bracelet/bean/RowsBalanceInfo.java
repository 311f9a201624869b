/*
 * Represents one line of the account's du value history as a mutable bean. It holds a trade id,
 * balance before the change, amount, date strings and profit fields, and references to a nested
 * tenant object and a nested device object. Values are stored and returned unchanged; no balance
 * is computed here.
 */
package com.lanvetec.du.bracelet.bean;

/**
 * 我的里面du值流水详情
 */

public class RowsBalanceInfo {

    private String bizTradeId; // 流水号
    /**
     * The nested tenant and device objects are held by reference, and a getter returns the same
     * instance.
     */
    private BizTenantInfo bizTenant;   //第三方返回
    private BizDeviceInfo bizDevice;           //设备信息
    /**
     * The balance is stored as it arrives. The balance after the trade is not kept or derived
     * here.
     */
    private int beforeBalance; //变动前余额
    private String createdDate;
    /**
     * The profit flag is a string while tradeType and isDu are booleans, so each kind needs a
     * different check.
     */
    private String isProfit; //是否盈利
    /**
     * An int amount; any sign convention for debits is whatever the producer supplied, since
     * nothing here adjusts it.
     */
    private int tradeAmount; //交易金额
    private String tradeDate; //交易日期
    private String tradeProfit; //交易盈利
    /**
     * A boolean, so only two trade kinds can be told apart; the getter is isTradeType.
     */
    private boolean tradeType; //交易类型
    /**
     * The flag has no initializer, so it is false until setDu(true) is called.
     */
    private boolean isDu;


    public int getBeforeBalance() {
        return beforeBalance;
    }

    public BizDeviceInfo getBizDevice() {
        return bizDevice;
    }

    public BizTenantInfo getBizTenant() {
        return bizTenant;
    }

    public String getBizTradeId() {
        return bizTradeId;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public String getIsProfit() {
        return isProfit;
    }

    public int getTradeAmount() {
        return tradeAmount;
    }

    public String getTradeDate() {
        return tradeDate;
    }

    public String getTradeProfit() {
        return tradeProfit;
    }

    public boolean isTradeType() {
        return tradeType;
    }


    public void setBeforeBalance(int beforeBalance) {
        this.beforeBalance = beforeBalance;
    }

    public void setBizDevice(BizDeviceInfo bizDevice) {
        this.bizDevice = bizDevice;
    }

    public void setBizTenant(BizTenantInfo bizTenant) {
        this.bizTenant = bizTenant;
    }

    public void setBizTradeId(String bizTradeId) {
        this.bizTradeId = bizTradeId;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setIsProfit(String isProfit) {
        this.isProfit = isProfit;
    }

    public void setTradeAmount(int tradeAmount) {
        this.tradeAmount = tradeAmount;
    }

    public void setTradeDate(String tradeDate) {
        this.tradeDate = tradeDate;
    }

    public void setTradeProfit(String tradeProfit) {
        this.tradeProfit = tradeProfit;
    }

    public void setTradeType(boolean tradeType) {
        this.tradeType = tradeType;
    }

    /**
     * The getter and setter pair make the bean property name du.
     */
    public boolean isDu() {
        return isDu;
    }

    /**
     * The parameter name du differs from the field name, so the assignment needs no this.
     */
    public void setDu(boolean du) {
        isDu = du;
    }
}
