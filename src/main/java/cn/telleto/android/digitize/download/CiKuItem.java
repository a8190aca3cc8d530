package cn.telleto.android.digitize.download;

import java.util.ArrayList;

public final class CiKuItem {
    public String baseName;
    public String title;
    public ArrayList mirrorUrls;
    public String summary;
    public String url;
    public String fileExtension;

    /**
     * A numeric string parsed by the adapter; "0" shows the not-downloaded state.
     */
    public String status = "0";	
    public int progress;
    public String dataSize;
    public String instrument;
    public int taskId;
    public String selectedUrl;
}
