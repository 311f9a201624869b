package com.lanvetec.du.bracelet.bean;

/**
 * 话题我的帖子------>实体类
 */

public class MyTopicPublishInfo {
	/**
	 * Only id, name and isCheck have accessors; the other fields appear only in toString.
	 */
	private String iv;// 图片地址
	private String name;// 帖子名称
	private String floor;// 楼主名字
	private String pic;// 图片的url 地址
	/**
	 * The selection state can be changed later through setCheck.
	 */
	private boolean isCheck = false;// 是否被选中
	private String id;// 帖子id

	public MyTopicPublishInfo(String iv, String name, String floor, String pic, boolean isCheck) {
		this.iv = iv;
		this.name = name;
		this.floor = floor;
		this.pic = pic;
		this.isCheck = isCheck;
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

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return "MyTopicPublishInfo [iv=" + iv + ", name=" + name + ", floor=" + floor + ", pic=" + pic + ", isCheck="
				+ isCheck + "]";
	}

}
