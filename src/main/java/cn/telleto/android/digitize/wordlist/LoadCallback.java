package cn.telleto.android.digitize.wordlist;

/**
 * 词库加载回调
 */
public interface LoadCallback {
    /**
     * 加载开始
     */
    public void onLoadStarted();

    /**
     * 数据生效了
     */
    public void onDataReady();

    /**
     * 加载成功
     */
    public void onLoadSucceeded();

    /**
     * 加载失败
     */
    public void onLoadFailed();
}
