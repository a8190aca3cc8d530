/*
 * Activity that owns the dictionary state and starts one DictLoadThread to fill it. The thread
 * calls copyAsset and sets canSearch, loaded, dictionary and indexDictionary directly. The static
 * loadThread stops a recreated instance from starting a second load. onDestroy clears that thread
 * and the state only once loading has succeeded.
 */
package cn.telleto.android.dcalc;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class MainActivity extends Activity {
    String indexName = (String)"";
    String indexAssetName = indexName + (String)"";
    /**
     * Each name yields a copy path that receives the raw asset and a .dict path that receives the
     * converted file, both under /sdcard/.
     */
    String indexCopyPath = "/sdcard/" + indexName + (String)"";    
    String indexPath = "/sdcard/" + indexName + (String)".dict";    
    
    String dictName = (String)"";
    String dictAssetName = dictName + (String)"";
    String dictCopyPath = "/sdcard/" + dictName + (String)"";
    String dictPath = "/sdcard/" + dictName + (String)".dict";
    LocalDict dictionary = null;
    LocalDict indexDictionary = null;
    
    /**
     * Modes passed to the LocalDict constructor: 0 for the main dictionary and 1 for the index.
     */
    int dictMode = 0;
    int indexMode = 1;
    private boolean copied = false;
    boolean canSearch = false;
    boolean loaded = false;
    
    /**
     * Static so that it outlives a single activity instance and a recreated activity sees that a
     * load has already started.
     */
    private static Thread loadThread = null;
    
    /**
     * Streams the asset to copyPath in 1024-byte chunks and returns true only if every step
     * completes. Any exception is logged and yields false.
     */
    private static boolean copyFile(Context context, String assetFileName, String copyPath) {
    	boolean success = false;
    	try {
			InputStream myInput = context.getAssets().open(assetFileName);
			OutputStream myOutput = new FileOutputStream(copyPath);
	
			int buffer_size = 1024;
			byte[] buffer = new byte[buffer_size];
			int length;
			while ((length = myInput.read(buffer))!=-1) {
				myOutput.write(buffer, 0, length);
			}
	
			if (myInput != null)
				myInput.close();
			myOutput.flush();
			myOutput.close();
			Log.d("TAG", "copyFile succeed");
			success = true;
			
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("TAG", "copyFile failed");
		}
    	return success;
    }
    public final void copyAsset(String assetFileName, String copyPath)
	{
		// Holds only the latest copy result, so the index copy replaces the main dictionary's
		// result.
		copied = copyFile(getApplicationContext(), assetFileName, copyPath);
	}
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		// A load starts only if no thread has been started since the last onDestroy that reset the
		// state.
		if(!copied && loadThread == null) {
			loadThread = new DictLoadThread(this);
			loadThread.start();
		}
	}

    @Override
    protected void onDestroy() {
    	// State is reset only after a successful load. Otherwise loadThread stays set, and a new
    	// instance will not load again.
    	if(loaded) {
    	    dictionary.close();
    	    dictionary = null;
    	    indexDictionary = null;
    	    copied = false;
    	    canSearch = false;
    	    loaded = false;
    	    loadThread = null;
    	}
		super.onDestroy();
	}
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	switch (keyCode) {
    	case KeyEvent.KEYCODE_BACK:
    		// Returning false without calling super keeps the activity's default back handling
    		// from running.
    		return false;
    	 
    	default:
    		return super.onKeyDown(keyCode, event);
    	}
    }
    
    public void performOnClick(View v) {
    	v.getId();
    }
}
