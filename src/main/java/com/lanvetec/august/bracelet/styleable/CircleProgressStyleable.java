package com.lanvetec.august.bracelet.styleable;

import com.lanvetec.august.bracelet.R;

/**
 * Attribute set of the dial views: the CircleProgress declare-styleable (forColor, bacColor,
 * startAngle, sweepAngle, progress, fontSize, read by index in that order).
 */
public class CircleProgressStyleable {

	/**
	 * Refers to the generated array itself; its index order is the order listed above.
	 */
	public static final int[] circleProgres = R.styleable.CircleProgress;
}
