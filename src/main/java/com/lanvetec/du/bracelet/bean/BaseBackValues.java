/*
 * Generic serializable holder pairing an int Tag and a Message with a typed Result. The
 * constructor fills all three fields, which stay public and can be reassigned.
 */
package com.lanvetec.du.bracelet.bean;

import java.io.Serializable;

public class BaseBackValues<T> implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 标识码 */
	public int Tag;
	/** 返回信息 */
	public String Message;

	public T Result;

	public BaseBackValues(int Tag, String Message, T Result) {
		this.Tag = Tag;
		this.Message = Message;
		this.Result = Result;
	}

	@Override
	public String toString() {
		return "BaseBackValues [Tag=" + Tag + ", Message=" + Message + ", Result=" + Result + "]";
	}
}
