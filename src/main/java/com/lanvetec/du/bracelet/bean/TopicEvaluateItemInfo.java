package com.lanvetec.du.bracelet.bean;

/**帖子评论列表
 * 
 * */
public class TopicEvaluateItemInfo {
	/**
	 * Fields are set once in the constructor and no getters are shown, so the values are only
	 * reachable inside this class.
	 */
	private String iv;
	private String name;
	private String floor;
	private String pic;
	
	public TopicEvaluateItemInfo(String iv, String name, String floor,
			String pic) {
		super();
		this.iv = iv;
		this.name = name;
		this.floor = floor;
		this.pic = pic;
	}
	
}
