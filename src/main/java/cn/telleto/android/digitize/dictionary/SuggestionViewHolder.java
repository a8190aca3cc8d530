/*
 * Keeps a suggestion row's two TextViews in the row's tag so SuggestionAdapter avoids repeated
 * findViewById calls.
 */
package cn.telleto.android.digitize.dictionary;

import android.widget.TextView;

public final class SuggestionViewHolder {
    public TextView wordView;
    public TextView paraphraseView;
    final SuggestionAdapter adapter;
    
    public SuggestionViewHolder(SuggestionAdapter adapter) {
        this.adapter = adapter;
    }
}
