/*
 * EditText that registers an EmojiTextWatcher on itself from every constructor, and offers a
 * static check that reports whether a string holds any char outside the ranges isValidChar
 * accepts.
 */
package com.lanvetec.du.bracelet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Emoji表情EditText，动态监听Emoji表情输入，限制Emoji表情输入
 */
public class RestrictEmojiEditText extends EditText {

	private static final String TAG = RestrictEmojiEditText.class
			.getSimpleName();
	private Context context;
	// 可输入文字长度
	int lengthLimit;

	// 上次输入文字
	String lastText;

	// 是否过滤
	boolean filtering;

	public RestrictEmojiEditText(Context context) {
		super(context);
		this.context = context;
		initWatcher();
	}

	public RestrictEmojiEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initWatcher();
	}

	public RestrictEmojiEditText(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initWatcher();
	}

	private void initWatcher() {
		addTextChangedListener(new EmojiTextWatcher(this));
	}

	/**
	 * Rejects control chars other than NUL, tab, LF and CR, plus U+FFFE, U+FFFF and every
	 * surrogate half, so any character stored as a surrogate pair, which includes most emoji,
	 * fails.
	 */
	private static boolean isValidChar(char c) {
		return (c == 0) || (c == '\t') || (c == '\n') || (c == '\r')
				|| ((c >= ' ') && (c <= '\uD7FF'))
				|| ((c >= '\uE000') && (c <= '\uFFFD'))
				|| ((c >= 0x10000) && (c <= 0x10FFFF));
	}

	/**
	 * Stops at the first rejected char; an empty string gives false.
	 */
	public static boolean containsEmoji(String source) {
		int len = source.length();

		boolean rst = false;
		for (int i = 0; i < len; i++) {
			char codePoint = source.charAt(i);
			if (!isValidChar(codePoint)) {
				rst = true;
				break;
			}
		}
		return rst;
	}

}
