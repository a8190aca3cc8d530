/*
 * Click handler that logs event a2 and then shows an image for WordDetailQzActivity's current
 * entry in a fixed ImageView. It differs from the B and Z handlers only in passing the "u"
 * selector to showWordImage.
 */
package cn.telleto.android.digitize.activity;

import android.view.View;
import android.widget.ImageView;

import cn.telleto.android.digitize.dictionary.DictionaryEntry;
import cn.telleto.android.digitize.statistics.StatisticsManager;

final class WordDetailQzSelectUClickListener implements View.OnClickListener {

    final WordDetailQzActivity activity;
    final ImageView imageView;

    WordDetailQzSelectUClickListener(WordDetailQzActivity worddetailqzactivity, ImageView imageview) {
        activity = worddetailqzactivity;
        imageView = imageview;
    }

    @Override
    public final void onClick(View view) {
        StatisticsManager.getInstance().recordEvent("a2");
        // The entry is read when the click happens, so a later search changes which entry the
        // image is drawn for.
        DictionaryEntry s = activity.currentEntry;
        ImageView imageview = imageView;
        activity.showWordImage(s, "u", imageview);
    }
}
