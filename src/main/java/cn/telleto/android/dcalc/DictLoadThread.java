/*
 * Background thread that prepares the activity's two dictionaries. It copies both assets to their
 * copy paths, converts each copy with LocalDict.cryptDict2CDB into its .dict path, then builds and
 * initialises one LocalDict per file. Finally it logs the key-to-uwid pairs read from the main
 * dictionary. Every result is written straight into fields of the shared MainActivity, so the
 * activity reads whatever this thread last stored.
 */
package cn.telleto.android.dcalc;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

final class DictLoadThread extends Thread {
	final MainActivity activity;
	
	DictLoadThread(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
    	try {
			activity.copyAsset(activity.dictAssetName, activity.dictCopyPath);
			activity.copyAsset(activity.indexAssetName, activity.indexCopyPath);
			Log.e("TAG", "");
    		activity.canSearch = LocalDict.cryptDict2CDB(activity.dictCopyPath, activity.dictPath);
    		Log.d("TAG", "canSearch = "+activity.canSearch);
    		// This overwrites the main dictionary's result, so only the index conversion decides
    		// whether loading proceeds.
    		activity.canSearch = LocalDict.cryptDict2CDB(activity.indexCopyPath, activity.indexPath);
    		Log.d("TAG", "indexDict canSearch = "+activity.canSearch);
    		Log.e("TAG", "encryptDict OK");
    		if(activity.canSearch)
    		{
    			activity.dictionary = new LocalDict(activity.dictMode);
    			activity.indexDictionary = new LocalDict(activity.indexMode);
    			activity.loaded = activity.dictionary.initDict(activity.dictPath, true);
    			Log.d("TAG", "loadStatus = "+activity.loaded);
    			// The index result likewise replaces the main dictionary's load status, and only
    			// this value gates the logging below.
    			activity.loaded = activity.indexDictionary.initDict(activity.indexPath, false);
    			Log.d("TAG", "indexDict loadStatus = "+activity.loaded);
    			sleep(100);
    			
    			if(activity.loaded)
    			{
    				// The loop body runs exactly once, for i = 0.
    				for(int i=0; i<=0; i++)
    				{
    					String wordid = "";
    					wordid = activity.dictionary.searchForKeyUwids();
    		        	
    		      		// 每行格式为 key\tuwid\n
    		      		Map<String, String> fileMap = new HashMap<String, String>();
    		        	int start = 0, end = 0, comma;    		
    		        	// Splits the text into key and uwid at each tab and newline. For example,
    		        	// "a\t1\nb\t2\n" gives {a=1, b=2}. A final line without a newline ends the
    		        	// loop and is dropped, and a repeated key keeps its last uwid.
    		        	while(true)  {
    		        		comma = wordid.indexOf("\t", start);
    		        		end = wordid.indexOf("\n", start);
    		        		if(comma == -1 || end == -1) {
    		        			break;
    		        		}
    		        		String key = wordid.substring(start, comma);
    		        		String value = wordid.substring(comma+1, end);
    		            	fileMap.put(key, value);
    		        		start = end+1;
    		        	}
    		        	Set<String> keys = fileMap.keySet();
    		        	
    		        	for (String key : keys) {
    		        		Log.d("TAG"," key = "+ key);
    		        		Log.d("TAG"," uwid = "+ fileMap.get(key));
    		        	}
    				}
    			}
    			
    		}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
    }
}
