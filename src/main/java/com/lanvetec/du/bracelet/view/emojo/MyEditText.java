/*
 * Plain EditText subclass that only forwards the three standard view constructors and adds no
 * behaviour of its own.
 */
package com.lanvetec.du.bracelet.view.emojo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 可插入表情的输入框：表情以ImageSpan插入，文本中保留"[face/png/...]"标记
 */
public class MyEditText extends EditText {

	public MyEditText(Context context) {
		super(context);
	}

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
