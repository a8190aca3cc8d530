/*
 * Runs a review session over the user's due words, one word at a time. refreshAccount loads the
 * due WordRecord list and the purchased dictionaries; once the dictionary reports ready,
 * onDictionaryReady counts the list, picks a word with selectNextWord and shows it with
 * refreshWord. Answers go through answerCurrentWord, which stores the level through MemoDao and
 * moves on, or opens the summary screen and finishes when no word is left. currentItem and
 * currentEntry hold the word being shown, memoryMode decides whether the word or its meaning
 * starts hidden, and reviewedCount and totalCount feed the title. The views bound in onCreate must
 * exist before any of these methods run, and nothing is shown while wordList is null.
 */
package cn.telleto.android.digitize.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.telleto.android.digitize.app.DigitizeApplication;
import cn.telleto.android.digitize.dao.MemoDao;
import cn.telleto.android.digitize.dictionary.DictionaryCache;
import cn.telleto.android.digitize.dictionary.DictionaryEntry;
import cn.telleto.android.digitize.dictionary.DictionaryManager;
import cn.telleto.android.digitize.statistics.StatisticsManager;
import cn.telleto.android.digitize.util.BitmapHelper;
import cn.telleto.android.digitize.util.DisplayUtil;
import cn.telleto.android.digitize.util.StringUtils;
import cn.telleto.android.digitize.wjs_sc32.R;
import cn.telleto.android.digitize.wordlist.WordRecord;

import java.util.List;

public class WordReviewActivity extends BaseWordActivity {

	private TextView titleText;
	private Button leftButton, rightButton;

	/**
	 * True shows the meaning and hides the word behind its button; false shows the word and hides
	 * the meaning. setMode is the only place that sets it, and refreshWord rereads it for every
	 * word.
	 */
	boolean memoryMode = false;

	private LinearLayout wordDetailLayout;

	private Button lookWordButton;
	private View wordLayout;
	private TextView wordText;

	/**
	 * Set by selectNextWord; a null value stops answerCurrentWord from storing anything.
	 */
	WordRecord currentItem = null;// selected item
	/**
	 * Raw list of WordRecord objects from MemoDao.getWordItems. It stays null until refreshAccount
	 * runs, and its elements are cast one by one in selectNextWord.
	 */
	private List wordList = null;

	/**
	 * Only answers at level 1 raise this. totalCount is fixed at the list size when the dictionary
	 * becomes ready, so the title reads reviewed-of-total.
	 */
	int reviewedCount = 0;
	private int totalCount = 0;

    private View usSoundLayout, ukSoundLayout, cnSoundLayout;
	private TextView usSoundText, ukSoundText;
    private View usSoundImage , ukSoundImage, cnSoundImage;

	private Button lookWordDetailButton;
	private View wordDetailZone;

	private View knownButton, unknownButton;

	// stores the answer for the current word and moves on, or opens the summary when no word is left
	static void answerCurrentWord( WordReviewActivity activity, int level ) {
		// The dictionary popup is hidden first so it does not stay over the next word.
		activity.dictionaryHelper.hide();
		// The null check runs first, so no write happens without a word. If the write reports
		// failure, the level, the selection and the screen all stay as they were.
		if( activity.currentItem != null && MemoDao.reviewWordWithTime( activity.uid, activity.currentItem.getWord(), level ) ){
			// Setting the level locally is what takes the word out of selectNextWord's candidates,
			// which must have level -1 or 0. A word answered with level 1 drops out; one answered
			// with 0 or -1 can be picked again.
			activity.currentItem.setLevel( level );
			activity.selectNextWord();
			// A null entry means either no candidate is left or the dictionary has no entry for
			// the chosen word. Both cases end the session on the summary screen.
			if( activity.currentEntry != null ){
				// Answers at other levels move to the next word without changing the title.
				if( 1 == level ){
					activity.reviewedCount++;
					activity.updateTitle();
				}
				activity.refreshWord();
			}else{
				// Passing true marks the summary as reached by finishing the list.
				activity.openSummary( true );
			}
		}
	}

	/**
	 * Static forwarders that take the activity as an argument so code outside the instance can
	 * reach the private mode, summary and visibility methods.
	 */
	static void changeMode( WordReviewActivity activity, boolean mode ) {
		activity.setMode( mode );
	}

	static void showSummary( WordReviewActivity activity ) {
		// Passing false opens the summary before the list has run out.
		activity.openSummary( false );
	}

	static void revealWord( WordReviewActivity activity ) {
		activity.setAnswerHidden( true );
	}

	static void revealDetail( WordReviewActivity activity ) {
		activity.setDetailVisible( true );
	}

	/**
	 * Memory mode shows the details and hides the word behind its button; the other mode shows
	 * the word and hides the details behind theirs. Each switch logs its own event and refreshes
	 * the title.
	 */
	private void setMode(boolean mode) {
		memoryMode = mode;
		if (memoryMode) {
			StatisticsManager.getInstance().recordEvent("j28");
			leftButton.setText(R.string.mode1);

			// In memory mode the word goes behind its button and the meaning is shown; the other
			// branch does the reverse.
			setAnswerHidden(false);
			setDetailVisible(true);

		} else {
			StatisticsManager.getInstance().recordEvent("j29");
			leftButton.setText(R.string.mode0);

			setAnswerHidden(true);
			setDetailVisible(false);

		}
		updateTitle();
	}

	private void openSummary(boolean finished) {
		Intent intent = new Intent();
		intent.setClass(WordReviewActivity.this, WordReviewSummaryActivity.class);
		// WordReviewSummaryActivity reads this extra in onCreate to pick its title.
		intent.putExtra("summary_over", finished);
		startActivity(intent);
		// Finishing removes the review screen, so it is not left underneath the summary.
		finish();
	}

    /**
     * Going by the code, true shows the word layout and hides the look-word button, so true
     * reveals the word and false hides it.
     */
    private void setAnswerHidden( boolean hidden ){
        if( hidden ){
            lookWordButton.setVisibility( View.GONE );
            wordLayout.setVisibility( View.VISIBLE );
        }else{
            lookWordButton.setVisibility( View.VISIBLE );
            wordLayout.setVisibility( View.GONE );
        }
    }

    private void setDetailVisible( boolean visible ){
        if( visible ){
            lookWordDetailButton.setVisibility( View.GONE );
            wordDetailZone.setVisibility( View.VISIBLE );

        }else{
            lookWordDetailButton.setVisibility( View.VISIBLE );
            wordDetailZone.setVisibility( View.GONE );
        }
    }

	final void updateTitle() {
		// The format string takes reviewedCount first and totalCount second.
		titleText.setText( String.format( getString( R.string.word_review_title ), reviewedCount, totalCount ) );
	}

    /**
     * Dictionary entry for currentItem. It is null when no word is left or the lookup found
     * nothing, and refreshWord then shows no word text, sounds or meaning.
     */
    DictionaryEntry currentEntry = null;
	final void refreshWord() {

	    // Visibility is reset on every word, so a reveal done on the previous word does not carry
	    // over.
	    setAnswerHidden( !memoryMode );
        setDetailVisible( memoryMode );

		// All three sound rows are hidden first, and at most one group is reopened below. With no
		// entry, none is shown.
		usSoundLayout.setVisibility( View.GONE );
		ukSoundLayout.setVisibility( View.GONE );
		cnSoundLayout.setVisibility(View.GONE);

		if( currentEntry != null ){

			wordText.setTextSize(20);
			String patternuk = currentEntry.getHeadword();
            wordText.setText( patternuk );

			// When the uwid has no flag bit, the US and UK phonetic rows are shown; otherwise only
			// the cn sound row is shown.
			if( !StringUtils.hasFlagBit( currentEntry.getUwid() ) ){

                usSoundLayout.setVisibility(View.VISIBLE);
                ukSoundLayout.setVisibility(View.VISIBLE);

                String phoneticUs = currentEntry.getUsSymbol();
                usSoundLayout.setVisibility( View.VISIBLE );
                // The US row falls back to empty text when the symbol is null or empty. The UK row
                // below checks only for null, so an empty UK symbol still gets the format's
                // surrounding text.
                if( !StringUtils.isEmpty( phoneticUs ) ) {
                    usSoundText.setText( String.format( getString( R.string.word_review_symbol ), phoneticUs ) );

                }else{
                    usSoundText.setText( "" );
                }

                String phoneticUk = currentEntry.getUkSymbol();
                ukSoundLayout.setVisibility( View.VISIBLE );

                if( phoneticUk != null ){
                    ukSoundText.setText( String.format( getString( R.string.word_review_symbol ), phoneticUk ) );
                }else{
                    ukSoundText.setText( "" );
                }

			}else {
                cnSoundLayout.setVisibility( View.VISIBLE );
            }
		}

		// The meaning view is rebuilt on each refresh, so the layout never holds more than one
		// entry's meaning.
		wordDetailLayout.removeAllViews();

		if( currentEntry != null ){
			View topView = View.inflate( getApplicationContext() , R.layout.word_review_item , null);

			TextView textView = ( TextView )topView.findViewById( R.id.word_detail_text );
			textView.setText( currentEntry.getMeaning() );
			LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT );
			layout.gravity = Gravity.CENTER;
			// The meaning row is fixed at 120 dp, converted to pixels for the current screen.
			layout.height = DisplayUtil.dipToPx( getApplicationContext(), 120 );
			this.wordDetailLayout.addView( topView, layout );
		}
	}

	// picks the first word at level -1, otherwise the level-0 word with the lowest wrong count
	final void selectNextWord() {

		// With a null list, currentItem and currentEntry keep their previous values.
		if( wordList != null ){

			{
				// Both fields are cleared before the search, so a search with no candidate leaves
				// them null.
				currentItem = null;
				currentEntry = null;
				for(Object i : wordList) {
					WordRecord info = (WordRecord)i;

					// The first word at level -1, in list order, wins outright.
					if( info.getLevel() == -1 ) {
						currentItem = info;
						break;
					}
				}
			}

			if( currentItem == null ){
				// The strict less-than keeps the earliest word on ties. For example, level-0 words
				// with wrong counts 3, 1 and 1 pick the second one. Words at other levels are
				// never chosen.
				int min_miss_count = Integer.MAX_VALUE;
				for( Object i : wordList ){
					WordRecord info = (WordRecord)i;

					if( info.getLevel() == 0 && info.getWrongCount() < min_miss_count ){
						currentItem = info;
						min_miss_count = currentItem.getWrongCount();
					}
				}
			}
		}

		if( currentItem != null ){
			// currentEntry is looked up only when a word was found; the lookup is by the word's
			// text.
			currentEntry = DictionaryManager.getInstance().getEntry( currentItem.getWord() );
		}
	}

	@Override
	public final void onDictionaryStart() {
		// Only the loading dialog is dismissed here; content appears in onDictionaryReady.
		dismissLoadingDialog();
	}

	@Override
	public final void onDictionaryReady() {
		dismissLoadingDialog();

		if( wordList != null ){
			// The total is taken here and includes words at every level, not just the ones still
			// to review.
			totalCount = wordList.size();

			// selectNextWord has to run before refreshWord, because refreshWord renders whatever
			// currentEntry holds.
			selectNextWord();

			// The content layout hidden in onCreate is revealed only once a list exists.
			findViewById( R.id.review_content_layout ).setVisibility( View.VISIBLE );
			// setMode also records a statistics event and updates the title, including the total
			// just counted.
			setMode( memoryMode );
			refreshWord();
		}
	}

	@Override
	public final void onDictionaryFailed() {
		// On failure the loading message is shown again instead of the content.
		showLoadingById( R.string.is_loading_dict );
	}

	@Override
	public final void refreshAccount() {
		// Fetches the user's words that are due at the current time in seconds.
		wordList = MemoDao.getWordItems( uid, StringUtils.currentSeconds() );

		DictionaryCache.loadPurchased();
	}

	@Override
	protected void onCreate( Bundle savedInstanceState ) {

		super.onCreate(savedInstanceState);

		setContentView( R.layout.activity_word_review );

		findViewById( R.id.review_root_layout ).setBackgroundDrawable( BitmapHelper.createTiledDrawable( this, R.drawable.bg ) );
		// Content stays hidden until onDictionaryReady has a word list to show.
		findViewById( R.id.review_content_layout ).setVisibility( View.GONE );

		leftButton = (Button)findViewById( R.id.left_rectangle_btn );
		rightButton = (Button)findViewById( R.id.right_btn );

		titleText = (TextView)findViewById( R.id.centerTitle );

		findViewById( R.id.left_btn ).setVisibility( View.GONE );
		rightButton.setVisibility( View.VISIBLE );
		leftButton.setVisibility( View.VISIBLE );

		rightButton.setText( R.string.close );

		lookWordButton = (Button)findViewById( R.id.look_word );
		wordLayout = findViewById( R.id.word_layout );
		wordText = (TextView)findViewById( R.id.word_text );

        usSoundLayout = findViewById( R.id.us_sound_layout);
		usSoundText = (TextView)findViewById( R.id.us_sound_txt );
		usSoundText.setTypeface( DigitizeApplication.getInstance().getTypeface() );
		usSoundImage = findViewById( R.id.us_sound_img );

        ukSoundLayout = findViewById( R.id.uk_sound_layout);
		ukSoundText = (TextView)findViewById( R.id.uk_sound_txt );
		ukSoundText.setTypeface( DigitizeApplication.getInstance().getTypeface() );
		ukSoundImage = findViewById( R.id.uk_sound_img );

        cnSoundLayout = findViewById( R.id.cn_sound_layout);
        cnSoundImage = findViewById( R.id.cn_sound_img );

        // The tags tell the three sound buttons apart inside the single shared listener.
        usSoundImage.setTag("u");// US
        ukSoundImage.setTag("b");// UK
        cnSoundImage.setTag("z");

		lookWordDetailButton = (Button)findViewById( R.id.look_word_detail );
		wordDetailZone = findViewById( R.id.word_detail_zone );
		wordDetailLayout = (LinearLayout)findViewById( R.id.word_detail_layout );

		knownButton = findViewById( R.id.btn_known );
		unknownButton = findViewById( R.id.btn_unknown );

		// A single listener serves every clickable view. It is created after all views are bound,
		// so none of the setOnClickListener calls below receives a null view from this code.
		clickListener = new ReviewClickListener( this );

		leftButton.setOnClickListener( clickListener );
		rightButton.setOnClickListener( clickListener );
        usSoundImage.setOnClickListener(clickListener);
        ukSoundImage.setOnClickListener(clickListener);
        cnSoundImage.setOnClickListener(clickListener);
		lookWordButton.setOnClickListener( clickListener );
		lookWordDetailButton.setOnClickListener( clickListener );
		knownButton.setOnClickListener( clickListener );
		unknownButton.setOnClickListener( clickListener );
	}

	private ReviewClickListener clickListener;

	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event ) {
		boolean textProcessed = false;
		boolean systemProcessed = false;

		// The back key never reaches super.onKeyDown. It is consumed only when it closes a showing
		// dictionary popup; otherwise this returns false.
		if( keyCode == KeyEvent.KEYCODE_BACK ) {
			if( dictionaryHelper.isShowing() ){
				dictionaryHelper.hide();
				textProcessed = true;
			}
		}else{
			systemProcessed = super.onKeyDown( keyCode, event );
		}

		return textProcessed || systemProcessed;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// A statistics event is recorded on every resume, not just the first.
		StatisticsManager.getInstance().recordEvent("jd");

	}

}
