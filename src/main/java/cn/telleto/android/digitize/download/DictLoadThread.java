/*
 * Worker thread that looks up the sound folder of a voice pack and records the result. On success
 * the folder path is stored as the string preference under item.dictName, the boolean preference
 * under the given dictName is set true, and the item gets "9". Otherwise both preferences are
 * cleared and the item gets "7". The handler receives message 1, or message 2 with arg1 0, and
 * updates the list on its own thread.
 */
package cn.telleto.android.digitize.download;

import android.os.Message;

import cn.telleto.android.digitize.dictionary.VoicePackManager;
import cn.telleto.android.digitize.util.AppPreferences;

/**
 * 离线词典加载
 *
 */
final class DictLoadThread extends Thread {
    private final String dictName;
    private final NewCiKuListAdapter adapter;
    private final CiKuItem item;

    DictLoadThread(NewCiKuListAdapter newcikulistadapter, String dictName, CiKuItem item) {
        adapter = newcikulistadapter;
        this.dictName = dictName;
        this.item = item;
    }

    @Override
    public final void run() {
        VoicePackManager.getInstance();
        String folder = VoicePackManager.getSoundPath(dictName);
        if (folder != null) {
            AppPreferences.getInstance();
            AppPreferences.putBooleanPref(dictName, true);
            AppPreferences.getInstance();
            AppPreferences.putStringPref(item.dictName, folder);
            item.status = "9";
            Message msg = new Message();
            msg.what = 1;
            msg.obj = item;
            adapter.handler.sendMessage(msg);
        } else {
            AppPreferences.getInstance();
            AppPreferences.putStringPref(item.dictName, "");
            AppPreferences.getInstance();
            AppPreferences.putBooleanPref(dictName, false);
            item.status = "7";
            Message msg = new Message();
            msg.what = 2;
            msg.arg1 = 0;
            msg.obj = item;
            adapter.handler.sendMessage(msg);

        }
    }
}
