/*
 * Runs on its own thread. It clears any old apk at the service's path, then downloads the
 * service's URL into the base dir, passing the service as the listener.
 */
package cn.telleto.android.digitize.wjs_sc.service;

import cn.telleto.android.digitize.util.FileManagerTool;

final class DownloadTask implements Runnable {
	
	final DictService service;
	
	DownloadTask(DictService service) {
		this.service = service;
	}
	
	@Override
    public final void run() {
		FileManagerTool.deleteFileOrContents(service.apkPath);
		String fileName = "wjs_sc" + 32 + ".apk";
		String baseDir = FileManagerTool.getBaseDir();
		service.downloader.download(service, service.downloadUrl, baseDir, fileName);
    }
	
}
