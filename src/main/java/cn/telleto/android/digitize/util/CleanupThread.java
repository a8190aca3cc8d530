/*
 * Runs off the UI thread to tear down session resources. It releases all dictionaries and voice
 * packs, stops each cached download and drops it from the application's map, turns off session
 * checking, and finally calls DatabaseTool.initAllDatabases. Only the constructor uses the
 * DialogUtil reference.
 */
package cn.telleto.android.digitize.util;

import cn.telleto.android.digitize.app.DigitizeApplication;
import cn.telleto.android.digitize.dao.DatabaseTool;
import cn.telleto.android.digitize.dictionary.DictionaryManager;
import cn.telleto.android.digitize.dictionary.VoicePackManager;
import cn.telleto.android.digitize.download.DownloadManager;

import java.util.Map;

final class CleanupThread extends Thread {
	final DialogUtil owner;
	CleanupThread(DialogUtil owner) {this.owner = owner;}

	@Override
	public final void run(){
		DictionaryManager.getInstance();
		DictionaryManager.releaseAll();
		VoicePackManager.getInstance();
		VoicePackManager.releaseAll();
		Map<String, DownloadManager> map = DigitizeApplication.getInstance().getCacheMap();
		if (map.size() > 0){
			// Only non-null managers are stopped and removed; keys mapped to null stay in the map.
			for (String key : map.keySet()){
				DownloadManager d = map.get(key);
				if (d != null){
					d.stop();
					map.remove(key);
				}
			}
		}
		DigitizeApplication.getInstance().setSessionChecking(false);
		DatabaseTool.initAllDatabases();
	}
}
