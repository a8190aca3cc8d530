/*
 * Holds one shared public array of five fixed int values.
 */
package cn.telleto.android.digitize.wjs_sc;

public final class StyleIds {
	
	public static final int[] ids = { 2130771968, 2130771969, 2130771970, 2130771971, 2130771972 };
	
}
