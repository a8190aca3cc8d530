package cn.telleto.android.digitize.recommend;

/**
 * One recommended app as read from recommend.xml by RecommendParser.
 */
public final class RecommendItem
{
    public int number;

    public String name;

    public String version;

    public String size;

    public String iconUrl;

    /**
     * Cache file name of the picture: the MD5 of iconUrl.
     */
    public String pictureRecommendFile;

    public String summary;

    public String detail;

    public String developer;

    public String downloadUrl;
}
