/*
 * An empty final class with no members or constants.
 */
package cn.telleto.android.digitize.wjs_sc;

public final class DictConstants {

}
