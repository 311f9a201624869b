package com.lanvetec.du.bracelet.bean;

/**
 * 话题我的帖子------>实体类
 */

public class MyTopicReplyInfo {
	/**
	 * Same fields as MyTopicPublishInfo; id, name and isCheck are readable.
	 */
	private String iv;// 图片地址
    private String name;// 帖子名称
    private String floor;// 楼主名字
    private String pic;// 图片的url 地址
    private boolean isCheck =false;// 是否被选中
    private String id;// 帖子id
    
	public MyTopicReplyInfo(String iv, String name, String floor, String pic,boolean isCheck) {
		this.iv = iv;
		this.name = name;
		this.floor = floor;
		this.pic = pic;
		this.isCheck=isCheck;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public boolean isCheck() {
		return isCheck;
	}
	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}
}
