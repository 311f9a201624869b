/*
 * Mutable bean carrying fourteen integer values, one per activity such as signing in, binding,
 * posting, replying, sharing or uploading, each with a plain getter and setter. The class computes
 * nothing itself, so any total or lookup must be done by the caller reading the individual
 * getters. Every field is a primitive int, so any value never set reads as 0, not null.
 */
package com.lanvetec.du.bracelet.bean;

public class DUCoinValueBean {
	private int complete;
	/**
	 * The daylyBinding/daylySign pair and the firstBinding/firstSign pair are separate fields, so
	 * a repeat value and a first-time value are stored and read independently.
	 */
	private int daylyBinding;
	private int daylySign;
	private int daylyTaskReward;
	private int firstBinding;
	private int firstSign;
	private int freshTaskReward;
	private int post;
	private int registerShare;
	private int reply;
	private int shareSport;
	/**
	 * stepReward is a single number like the others, and no per-step scaling happens in this
	 * class.
	 */
	private int stepReward;
	private int uploadData;
	private int uploadHead;

	public int getComplete() {
		return complete;
	}

	public int getDaylyBinding() {
		return daylyBinding;
	}

	public int getDaylySign() {
		return daylySign;
	}

	public int getDaylyTaskReward() {
		return daylyTaskReward;
	}

	public int getFirstBinding() {
		return firstBinding;
	}

	public int getFirstSign() {
		return firstSign;
	}

	public int getFreshTaskReward() {
		return freshTaskReward;
	}

	public int getPost() {
		return post;
	}

	public int getRegisterShare() {
		return registerShare;
	}

	public int getReply() {
		return reply;
	}

	public int getShareSport() {
		return shareSport;
	}

	public int getStepReward() {
		return stepReward;
	}

	public int getUploadData() {
		return uploadData;
	}

	public int getUploadHead() {
		return uploadHead;
	}

	public void setComplete(int complete) {
		this.complete = complete;
	}

	public void setDaylyBinding(int daylyBinding) {
		this.daylyBinding = daylyBinding;
	}

	public void setDaylySign(int daylySign) {
		this.daylySign = daylySign;
	}

	public void setDaylyTaskReward(int daylyTaskReward) {
		this.daylyTaskReward = daylyTaskReward;
	}

	public void setFirstBinding(int firstBinding) {
		this.firstBinding = firstBinding;
	}

	public void setFirstSign(int firstSign) {
		this.firstSign = firstSign;
	}

	public void setFreshTaskReward(int freshTaskReward) {
		this.freshTaskReward = freshTaskReward;
	}

	public void setPost(int post) {
		this.post = post;
	}

	public void setRegisterShare(int registerShare) {
		this.registerShare = registerShare;
	}

	public void setReply(int reply) {
		this.reply = reply;
	}

	public void setShareSport(int shareSport) {
		this.shareSport = shareSport;
	}

	public void setStepReward(int stepReward) {
		this.stepReward = stepReward;
	}

	public void setUploadData(int uploadData) {
		this.uploadData = uploadData;
	}

	public void setUploadHead(int uploadHead) {
		this.uploadHead = uploadHead;
	}

}
