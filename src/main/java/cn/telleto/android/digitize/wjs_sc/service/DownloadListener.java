/*
 * Callback to end a download; DictService deletes the apk and stops itself.
 */
package cn.telleto.android.digitize.wjs_sc.service;

public interface DownloadListener {
	
	void stopDownload();
	
}
