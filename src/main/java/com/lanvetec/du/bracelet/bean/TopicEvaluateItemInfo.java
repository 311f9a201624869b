package com.lanvetec.du.bracelet.bean;

/**帖子评论列表
 * 
 * */
public class TopicEvaluateItemInfo {
	/**
	 * iv: the replier's head picture, pic: the picture of the reply; content and time are set
	 * after construction.
	 */
	private String iv;
	private String name;
	private String floor;
	private String pic;
	private String content;
	private String time;
	
	public TopicEvaluateItemInfo(String iv, String name, String floor,
			String pic) {
		super();
		this.iv = iv;
		this.name = name;
		this.floor = floor;
		this.pic = pic;
	}

	public String getIv() {
		return iv;
	}

	public String getName() {
		return name;
	}

	public String getFloor() {
		return floor;
	}

	public String getPic() {
		return pic;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
	
}
