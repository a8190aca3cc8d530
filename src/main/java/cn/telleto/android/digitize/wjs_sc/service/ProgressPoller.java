/*
 * Polls the downloader's progress every 200 ms on its own thread and sends it to the service's
 * handler as what-0 messages. It stops at 100, on cancel, or once the downloader is null.
 */
package cn.telleto.android.digitize.wjs_sc.service;

import android.os.Message;

import cn.telleto.android.digitize.util.AppLog;
import cn.telleto.android.digitize.util.HttpFileDownloader;

final class ProgressPoller implements Runnable {
	
	final DictService service;
	
	ProgressPoller(DictService service) {
		this.service = service;
	}
	
	@Override
    public final void run() {
		int currProgress = 0;
		int oldProgress = 0;
		do {
			HttpFileDownloader downloader = service.downloader;
			if (downloader == null) {
				break;
			}
			currProgress = downloader.getProgress();
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				AppLog.logThrowable(DictService.TAG, e);
			}
			// only post an update once the progress has grown by more than 2% or is complete
			if (oldProgress + 2 < currProgress || currProgress == 100) {
				// Reached when the gain exceeds 2 or progress hits 100: from a last-sent value of
				// 10, a reading of 12 is skipped but 13 is sent.
				Message message = new Message();
				message.what = 0;
				message.arg1 = currProgress;
				service.handler.sendMessage(message);
				oldProgress = currProgress;
			}
		} while (currProgress < 100 && !service.cancelled);
    }
	
}
