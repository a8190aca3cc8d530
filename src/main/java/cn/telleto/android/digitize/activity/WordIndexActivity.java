/*
 * Shows a two-list word browser: a left index of letter or pinyin keys for one direction and a
 * right list of words paged from the key at the selected index position. onCreate reads the
 * direction from the intent, wires the adapters and listeners, and hides both lists. The base
 * class's dictionary callbacks then reveal the lists, and updateWords fetches the index list,
 * loads the WordPager at the selected key and hands both to the adapters. The mode, positions and
 * cached lists are package-visible fields, and each listener is built with this activity.
 */
package cn.telleto.android.digitize.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.telleto.android.digitize.dictionary.DictionaryCache;
import cn.telleto.android.digitize.dictionary.DictionaryManager;
import cn.telleto.android.digitize.util.BitmapHelper;
import cn.telleto.android.digitize.util.DisplayUtil;
import cn.telleto.android.digitize.wjs_sc32.R;
import cn.telleto.android.digitize.wordlist.WordPager;
import cn.telleto.android.digitize.wordlist.adapter.IntroAdapter;
import cn.telleto.android.digitize.wordlist.adapter.WordIndexAdapter;

import java.util.List;

/**
 * 快速背词界面 第一级 ：26个字母或者是汉语拼音按钮
 */
public class WordIndexActivity extends BaseWordActivity {

	private Button backButton;
	private TextView titleView;
	private View listLayout;
	/**
	 * This default is always replaced in onCreate by the intent extra, whose own default is false.
	 */
	boolean e2cMode = true;
	int e2cPosition = 0;
	int c2ePosition = 0;

	private ListView wordIndexList;// /属于字母表的listview
	private ListView wordIntroList;// /属于单词选择的listview
	private List e2cWords = null;
	private List c2eWords = null;
	WordPager indexState = null;
	private WordIndexAdapter indexAdapter;
	private IntroAdapter introAdapter;
	private WordIndexClickListener clickListener;

	final void showListLayout() {

		listLayout.setVisibility(View.VISIBLE);
		updateWords();
	}

	/**
	 * Each direction's index list is fetched once and then reused until refreshAccount refetches
	 * both. The list must hold an entry at the direction's position; with e2cPosition 0, the first
	 * key is loaded into the pager. The index adapter then gets the same list and position to
	 * mark, and the intro adapter gets the loaded pager.
	 */
	final void updateWords() {
		if (indexState == null)
			indexState = new WordPager();

		// initial: first words
		String initialKey;
		if (e2cMode) {
			if (e2cWords == null)
				e2cWords = DictionaryManager.getInstance().getIndexList(e2cMode);
			initialKey = (String) e2cWords.get(e2cPosition);
		} else {
			if (c2eWords == null)
				c2eWords = DictionaryManager.getInstance().getIndexList(e2cMode);
			initialKey = (String) c2eWords.get(c2ePosition);
		}
		indexState.load(initialKey, e2cMode);

		if (e2cMode)
			indexAdapter.setItems(e2cWords, e2cPosition);
		else
			indexAdapter.setItems(c2eWords, c2ePosition);
		introAdapter.setList(indexState);
	}

	@Override
	public final void addWordToPlan(String word) {
		// The base class records the word, and the intro list is then rebound to the same pager so
		// its rows are rebuilt from current state.
		super.addWordToPlan(word);
		introAdapter.setList(indexState);
	}

	@Override
	public final void onDictionaryReady() {
		// The lists are revealed and filled before the loading dialog is dismissed.
		showListLayout();
		dismissLoadingDialog();
	}

	@Override
	public final void onDictionaryFailed() {
		showLoadingById(R.string.is_loading_dict);
	}

	@Override
	public final void onDictionaryStart() {
		dismissLoadingDialog();
	}

	@Override
	public final void refreshAccount() {
		// Both lists are refetched unconditionally, which replaces any cached copies. The base
		// account reload then runs, followed by the purchase, favourite and frequency caches, the
		// last two keyed by uid.
		e2cWords = DictionaryManager.getInstance().getIndexList(true);
		c2eWords = DictionaryManager.getInstance().getIndexList(false);

		reloadAccount();

		DictionaryCache.loadPurchased();
		DictionaryCache.loadFavorites(uid);
		DictionaryCache.loadFrequencies(uid);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_word_index);
		indexState = new WordPager();

		e2cMode = this.getIntent().getBooleanExtra("extra_mode", false);

		findViewById(R.id.word_index_layout).setBackgroundDrawable(
		        BitmapHelper.createTiledDrawable(this, R.drawable.other_bg));

		// double words lists, hidden until the dictionary is ready
		listLayout = findViewById(R.id.double_listview_layout);
		// The lists stay hidden until onDictionaryReady calls showListLayout.
		listLayout.setVisibility(View.GONE);
		clickListener = new WordIndexClickListener(this);
		wordIndexList = (ListView) findViewById(R.id.word_index_list);
		wordIntroList = (ListView) findViewById(R.id.word_intro_list);

		// left margin of the intro list

		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) wordIntroList
		        .getLayoutParams();
		// The 60 dp offset is converted to pixels for the screen density, which keeps the intro
		// list clear of the index column.
		params.leftMargin = DisplayUtil.dipToPx(getApplicationContext(), 60.0F);
		wordIntroList.setLayoutParams(params);

		// adapter
		indexAdapter = new WordIndexAdapter(this);
		introAdapter = new IntroAdapter(this, clickListener);
		wordIndexList.setAdapter(indexAdapter);
		wordIntroList.setAdapter(introAdapter);

		wordIndexList
		        .setOnItemClickListener(new WordIndexItemClickListener(this));
		wordIntroList
		        .setOnItemClickListener(new WordIndexItemOpenListener(this));

		// back button
		backButton = (Button) findViewById(R.id.left_btn);
		// title
		titleView = (TextView) findViewById(R.id.centerTitle);
		backButton.setText(R.string.back);

		backButton.setOnClickListener(clickListener);

		// top title
		if (e2cMode)
			titleView.setText(R.string.index_e2c);
		else
			titleView.setText(R.string.index_c2e);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// The account is reloaded before the base resume runs.
		reloadAccount();

		super.onResume();
	}

}
