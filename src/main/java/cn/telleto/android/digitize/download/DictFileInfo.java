/*
 * Plain data holder for one dictionary file's checksum, name and size.
 */
package cn.telleto.android.digitize.download;

public final class DictFileInfo {
    public String checksum;
    public String name;
    public int size;
}
