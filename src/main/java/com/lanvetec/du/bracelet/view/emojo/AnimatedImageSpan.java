/*
 * Wraps a single drawable as a text span aligned to the text bottom; every draw of the span asks
 * getDrawable and receives this same instance.
 */
package com.lanvetec.du.bracelet.view.emojo;

import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

/**
 * 显示动态表情的Span：每次绘制取GifDrawable的当前帧
 */
public class AnimatedImageSpan extends DynamicDrawableSpan {

	private final Drawable drawable;

	public AnimatedImageSpan(Drawable drawable) {
		super(ALIGN_BOTTOM);
		this.drawable = drawable;
	}

	@Override
	public Drawable getDrawable() {
		return drawable;
	}
}
