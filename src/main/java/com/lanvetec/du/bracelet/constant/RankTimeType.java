package com.lanvetec.du.bracelet.constant;

/**
 * Ranking periods as the server takes them. Integer, so callers can both assign them to an int and
 * call intValue().
 */
public final class RankTimeType {
	public static final Integer DAY = 0;
	public static final Integer WEEK = 1;
	public static final Integer MONTH = 2;
	public static final Integer YEAR = 3;

	/**
	 * No instances; the class only holds constants.
	 */
	private RankTimeType() {
	}
}
