/*
 * A serializable holder for what one card read yields: the holder's name and ID number, the card's
 * issue details, its balance and transaction count, a log, and a list of CardTradeRecordInfo
 * entries. Every value is kept as a String exactly as it was set, with no parsing or checks. The
 * no-argument constructor plus setters, or the full constructor, fill it, and toString prints all
 * of it.
 */
package com.lanvetec.du.bracelet.nfc;

import java.io.Serializable;
import java.util.List;

public class CardRecordInfo implements Serializable{

	/**
	 * Fixed at 1, so serialized instances stay readable after compatible field changes; change it
	 * when the stored form changes incompatibly.
	 */
	private static final long serialVersionUID = 1L;
	private String name;			//姓名
	private String id;				//身份证号
	private String serl;			//发行序列号
	private String version;			//版本号
	private String date;			//有效期
	private String count;			//卡片交易次数
	private String cash;			//卡片余额
	private String log;				//日志文件
	/**
	 * The list reference is stored and returned as given, so the caller and this object share one
	 * list; it may be null, which toString prints as null.
	 */
	private List<CardTradeRecordInfo> list;		//交易记录
	
	public CardRecordInfo() {}
	
	/**
	 * Arguments follow field order: name, id, serl, version, date, count, cash, log, list; count
	 * and cash are Strings, so any numeric check is up to the caller.
	 */
	public CardRecordInfo(String name, String id, String serl, String version,
			String date, String count, String cash, String log,
			List<CardTradeRecordInfo> list) {
		this.name = name;
		this.id = id;
		this.serl = serl;
		this.version = version;
		this.date = date;
		this.count = count;
		this.cash = cash;
		this.log = log;
		this.list = list;
	}

	/**
	 * Returns the class constant, always 1.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getCash() {
		return cash;
	}

	public String getCount() {
		return count;
	}

	public String getDate() {
		return date;
	}

	public String getId() {
		return id;
	}

	public List<CardTradeRecordInfo> getList() {
		return list;
	}

	public String getLog() {
		return log;
	}

	public String getName() {
		return name;
	}

	public String getSerl() {
		return serl;
	}

	public String getVersion() {
		return version;
	}

	public void setCash(String cash) {
		this.cash = cash;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setList(List<CardTradeRecordInfo> list) {
		this.list = list;
	}

	public void setLog(String log) {
		this.log = log;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSerl(String serl) {
		this.serl = serl;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	@Override
	public String toString() {
		// Null fields print as null, and for the standard List types the list part prints each
		// CardTradeRecordInfo through its own toString.
		return "CardRecordInfo [name=" + name + ", id=" + id + ", serl="
				+ serl + ", version=" + version + ", date=" + date
				+ ", count=" + count + ", cash=" + cash + ", log=" + log
				+ ", list=" + list + "]";
	}
	
}
