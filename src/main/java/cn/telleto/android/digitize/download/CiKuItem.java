/*
 * Holds one pack's listing data and its changing download state: a status code string starting at
 * "0", percent progress, task id and chosen address.
 */
package cn.telleto.android.digitize.download;

import java.util.ArrayList;

public final class CiKuItem {
    public String dictName;
    public String title;
    public ArrayList<String> dsdList;
    public String summary;
    public String url;
    public String extension;

    public String status = "0";	
    public int progress;
    public String dataSize;
    public String version;
    public int taskId;
    public String selectedUrl;
}
