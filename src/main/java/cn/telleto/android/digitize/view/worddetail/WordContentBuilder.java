/*
 * Builds view trees for a DictionaryEntry from the styled text and image views in this package.
 * setContext must be called first, because until then both builders return null. buildWordDetail
 * lays out a panel with the abbreviation, the full name and numbered pages of definitions, results
 * and examples. buildDefineView wraps the entry's meaning in the same background panel. Every
 * layout comes from createLayout, and each optional piece is added only when its text or list is
 * non-empty.
 */
package cn.telleto.android.digitize.view.worddetail;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import cn.telleto.android.digitize.dictionary.DictionaryEntry;
import cn.telleto.android.digitize.parser.ExampleItem;
import cn.telleto.android.digitize.parser.SearchResultData;
import cn.telleto.android.digitize.parser.SearchResultPage;
import cn.telleto.android.digitize.parser.WordAudio;
import cn.telleto.android.digitize.util.StringUtils;
import cn.telleto.android.digitize.wjs_sc32.R;

import java.util.List;

public final class WordContentBuilder {
    /**
     * The Context for every view created here. It is set by setContext and checked by both public
     * builders.
     */
    private Context context;

    /**
     * Makes a LinearLayout with the given size and orientation, for use as a child of another
     * LinearLayout.
     */
    private LinearLayout createLayout(int width, int height, int orientation) {
        // Sizes must be -1 or -2, the LayoutParams MATCH_PARENT and WRAP_CONTENT, and orientation
        // must be 0 for horizontal or 1 for vertical. Any other value returns null, but every call
        // here passes allowed values.
        if ((width != -1 && width != -2) || (height != -1 && height != -2) || (orientation != 1 && orientation != 0)) {
            return null;
        }
        LinearLayout layout = new LinearLayout(this.context);
        layout.setLayoutParams(new android.widget.LinearLayout.LayoutParams(width, height));
        layout.setOrientation(orientation);
        return layout;
    }

    /**
     * Appends an examples title and a vertical list to layout. Nothing is added when
     * StringUtils.isEmpty reports the list as empty.
     */
    private void addExamples(List<ExampleItem> examples, LinearLayout layout) {
        if (!StringUtils.isEmpty(examples)) {
            boolean useSequenceNumber;
            LinearLayout ll;
            int i;
            TitleTextView expTitle = new TitleTextView(this.context);
            expTitle.setText(R.string.word_detail_exp);
            layout.addView(expTitle);
            // Numbers appear only when there are two or more examples, and a single example is
            // shown without one.
            if (examples.size() > 1) {
                useSequenceNumber = true;
            } else {
                useSequenceNumber = false;
            }
            LinearLayout exampleList = createLayout(-1, -2, 1);
            for (i = 0; i < examples.size(); i++) {
                // Each row is horizontal: an optional number, then a vertical column for the
                // sentence and the translation, so the third example is labelled 3.
                ll = createLayout(-2, -2, 0);
                if (useSequenceNumber) {
                    SequenceNumberTextView seqNumber = new SequenceNumberTextView(this.context);
                    seqNumber.setText(String.valueOf(i + 1));
                    seqNumber.setVisibility(View.VISIBLE);
                    ll.addView(seqNumber);
                }
                ExampleItem example = examples.get(i);
                // A null or invalid example still gets its row, which then holds only its number
                // when numbering is on.
                if (example != null && example.isValid()) {
                    LinearLayout info = createLayout(-2, -2, 1);
                    // The sentence and the translation are each shown only when non-empty, so a
                    // valid example may show just one line.
                    if (!StringUtils.isEmpty(example.getSentence())) {
                        ContentTextView definition = new ContentTextView(this.context);
                        definition.setText(example.getSentence());
                        info.addView(definition);
                    }
                    if (!StringUtils.isEmpty(example.getTranslation())) {
                        ContentTextView translation = new ContentTextView(this.context);
                        translation.setText(example.getTranslation());
                        info.addView(translation);
                    }
                    ll.addView(info);
                }
                exampleList.addView(ll);
            }
            layout.addView(exampleList);
        }
    }

    /**
     * Returns null for a null or invalid entry, a missing WordAudio or an unset context. Otherwise
     * returns a padded vertical root holding one background panel when the WordAudio is valid.
     */
    public final LinearLayout buildWordDetail(DictionaryEntry wordDetail) {
        // These checks come before createLayout, so a rejected entry or an unset context builds no
        // views.
        if (wordDetail == null || !wordDetail.isValid() || wordDetail.getAudio() == null) {
            return null;
        }
        if (this.context == null) {
            return null;
        }
        LinearLayout linearLayout = createLayout(-1, -1, 1);
        // The root fills its parent, with horizontal and top padding only and a bottom padding of
        // 0.
        linearLayout.setPadding(WordDetailStyle.horizontalPadding, WordDetailStyle.verticalPadding, WordDetailStyle.horizontalPadding, 0);
        WordAudio audio = wordDetail.getAudio();
        LinearLayout audioView = null;
        // When the audio is invalid, audioView stays null and the root is returned with no
        // children.
        if (audio != null && audio.isValid()) {
            int index;
            // The panel draws the shared detail background, with contentPadding on the left, right
            // and bottom and verticalPadding on top.
            audioView = createLayout(-1, -1, 1);
            audioView.setBackgroundResource(R.drawable.image_word_detail_cx_bg);
            audioView.setPadding(WordDetailStyle.contentPadding, WordDetailStyle.verticalPadding, WordDetailStyle.contentPadding, WordDetailStyle.contentPadding);
            // The abbreviation and the full name each add a title and content pair, and each pair
            // is skipped when its text is empty.
            if (!StringUtils.isEmpty(audio.getAbbreviation())) {
                TitleTextView abbrTitle = new TitleTextView(this.context);
                abbrTitle.setText(R.string.word_detail_abbr);
                ContentTextView abbr = new ContentTextView(this.context);
                abbr.setText(audio.getAbbreviation());
                audioView.addView(abbrTitle);
                audioView.addView(abbr);
            }
            if (!StringUtils.isEmpty(audio.getFullName())) {
                TitleTextView fullTitle = new TitleTextView(this.context);
                fullTitle.setText(R.string.word_detail_full);
                ContentTextView full = new ContentTextView(this.context);
                full.setText(audio.getFullName());
                audioView.addView(fullTitle);
                audioView.addView(full);
            }
            List<SearchResultPage> searchDatas = audio.getPages();
            if (!StringUtils.isEmpty(searchDatas)) {
                boolean useSequenceNumber;
                // Page badges are visible only when there are at least two pages.
                if (searchDatas.size() > 1) {
                    useSequenceNumber = true;
                } else {
                    useSequenceNumber = false;
                }
                // Badge numbers follow the position in the list, not the count of pages shown, so
                // with pages [null, p] only p is shown and it is badged 2.
                for (index = 0; index < searchDatas.size(); index++) {
                    LinearLayout searchLayout;
                    LinearLayout ll;
                    SequenceNumberImageView imgIndexImageView;
                    SearchResultPage searchData = searchDatas.get(index);
                    // A page that is null or reports no data produces no row.
                    if (searchData != null && searchData.hasData()) {
                        searchLayout = createLayout(-1, -2, 1);
                        // The page query is shown under the definition title.
                        String definition = searchData.getQuery();
                        if (!StringUtils.isEmpty(definition)) {
                            TitleTextView definitionTitle = new TitleTextView(this.context);
                            definitionTitle.setText(R.string.word_detail_define);
                            ContentTextView definitionTextView = new ContentTextView(this.context);
                            definitionTextView.setText(definition);
                            searchLayout.addView(definitionTitle);
                            searchLayout.addView(definitionTextView);
                        }
                        SearchResultData additionData = searchData.getResult();
                        // The result adds its title whenever hasContent is true, even when both
                        // its text and its item list are empty.
                        if (additionData != null && additionData.hasContent()) {
                            TitleTextView additionTitle = new TitleTextView(this.context);
                            additionTitle.setText(R.string.word_detail_add);
                            searchLayout.addView(additionTitle);
                            if (!StringUtils.isEmpty(additionData.getText())) {
                                ContentTextView contentTextView = new ContentTextView(this.context);
                                contentTextView.setText(additionData.getText());
                                searchLayout.addView(contentTextView);
                            }
                            if (!StringUtils.isEmpty(additionData.getItems())) {
                                boolean useSequenceNumberInList = additionData.getItems().size() > 0;
                                for (int itemIndex = 0; itemIndex < additionData.getItems().size(); itemIndex++) {
                                    SequenceNumberTextView itemNumber = new SequenceNumberTextView(this.context);
                                    // Items are numbered from "1.", with the number and the item
                                    // text side by side in a full-width row.
                                    itemNumber.setText(new StringBuilder(String.valueOf(itemIndex + 1)).append(".").toString());
                                    ll = createLayout(-1, -2, 0);
                                    ll.addView(itemNumber);
                                    if (useSequenceNumberInList) {
                                        itemNumber.setVisibility(View.VISIBLE);
                                    } else {
                                        itemNumber.setVisibility(View.GONE);
                                    }
                                    ContentTextView item = new ContentTextView(this.context);
                                    // Each item must be a CharSequence, or this cast throws
                                    // ClassCastException.
                                    item.setText((CharSequence) additionData.getItems().get(itemIndex));
                                    ll.addView(item);
                                    searchLayout.addView(ll);
                                }
                            }
                        }
                        // The examples follow the result inside the same page column.
                        addExamples(searchData.getItems(), searchLayout);
                    } else {
                        searchLayout = null;
                    }
                    if (searchLayout != null) {
                        // In the row the badge sits on the left and the page column on the right.
                        // A GONE badge takes no space, so a lone page starts at the left edge.
                        ll = createLayout(-1, -2, 0);
                        // A position past 30 gets a badge with no image.
                        imgIndexImageView = new SequenceNumberImageView(this.context, index + 1);
                        if (useSequenceNumber) {
                            imgIndexImageView.setVisibility(View.VISIBLE);
                        } else {
                            imgIndexImageView.setVisibility(View.GONE);
                        }
                        ll.addView(imgIndexImageView);
                        ll.addView(searchLayout);
                        audioView.addView(ll);
                    }
                }
            }
        }
        // audioView is null only when the audio was invalid.
        if (audioView != null) {
            linearLayout.addView(audioView);
        }
        return linearLayout;
    }

    public final void setContext(Context context) {
        // The context can be replaced between builds, and each view is created with whichever
        // context is set at that moment.
        this.context = context;
    }

    /**
     * Returns null for a null or invalid entry or an unset context. Otherwise it returns a padded
     * root that holds a meaning panel when getMeaning is non-empty, and is empty when it is not.
     */
    public final LinearLayout buildDefineView(DictionaryEntry wordDetail) {
        if (wordDetail == null || !wordDetail.isValid() || this.context == null) {
            return null;
        }
        LinearLayout linearLayout = createLayout(-1, -1, 1);
        linearLayout.setPadding(WordDetailStyle.horizontalPadding, WordDetailStyle.verticalPadding, WordDetailStyle.horizontalPadding, 0);
        LinearLayout define = null;
        String definition = wordDetail.getMeaning();
        if (!StringUtils.isEmpty(definition)) {
            // Uses the same background and padding as the audio panel in buildWordDetail, with the
            // meaning shown under the definition title.
            define = createLayout(-1, -1, 1);
            define.setBackgroundResource(R.drawable.image_word_detail_cx_bg);
            define.setPadding(WordDetailStyle.contentPadding, WordDetailStyle.verticalPadding, WordDetailStyle.contentPadding, WordDetailStyle.contentPadding);
            TitleTextView titleTextView = new TitleTextView(this.context);
            titleTextView.setText(R.string.word_detail_define);
            ContentTextView contentTextView = new ContentTextView(this.context);
            contentTextView.setText(definition);
            define.addView(titleTextView);
            define.addView(contentTextView);
        }
        if (define != null) {
            linearLayout.addView(define);
        }
        return linearLayout;
    }
}
