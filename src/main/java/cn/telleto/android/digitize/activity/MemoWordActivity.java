/*
 * Shows the words saved in one memo category as a list that can be sorted, searched, marked and
 * re-rated for familiarity. onCreate builds the views and reads the category and its
 * CategoryFilter from MemoDao. It then calls refreshList(null), which starts a MemoWordLoadThread;
 * a list passed to refreshList is instead posted to the handler as message 1. The sort popup, the
 * search bar and the familiarity panel all share the selected row, the current CategoryFilter and
 * the adapter. hideWordButtons and dismissFilterPopup are called on most actions so that only one
 * of these overlays is open at a time.
 */
package cn.telleto.android.digitize.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.telleto.android.digitize.app.DigitizeApplication;
import cn.telleto.android.digitize.dao.MemoDao;
import cn.telleto.android.digitize.dictionary.DictionaryCache;
import cn.telleto.android.digitize.memo.CategoryFilter;
import cn.telleto.android.digitize.memo.CategoryImageView;
import cn.telleto.android.digitize.memo.MemoCategory;
import cn.telleto.android.digitize.memo.MemoItem;
import cn.telleto.android.digitize.memo.MemoWordAdapter;
import cn.telleto.android.digitize.memo.WordViewHolder;
import cn.telleto.android.digitize.task.HttpTask;
import cn.telleto.android.digitize.util.BitmapHelper;
import cn.telleto.android.digitize.util.DialogUtil;
import cn.telleto.android.digitize.util.DisplayUtil;
import cn.telleto.android.digitize.wjs_sc32.R;

import java.util.ArrayList;
import java.util.List;

public class MemoWordActivity extends BaseWordActivity implements View.OnClickListener {

	private Button leftBtn;
	private TextView centerTitle;
	private Button rightBtn;

	private View wordContentView;
	private View filterView;
	Button expandBtn;
	private Button showPhraseBtn;
	private ImageButton searchBtn;

	/**
	 * Created in onCreate with a fixed width of 106 dp; holds the seven sort entries below, one of
	 * which showLoadedWords hides.
	 */
	private PopupWindow filterPopup;
	View sortByDateJToY;
	View sortByDateYToJ;
	View sortByLetterAToZ;
	View sortByLetterZToA;
	View sortByFamiliarStoB;
	View sortByFamiliarBtoS;
	View sortByRandom;

	private View searchView;
	private EditText searchText;
	private ImageView searchCancelBtn;

	View familiarBtnView = null;
	private ImageView markBtn = null;
	private ImageView familiarBtn01 = null;
	private ImageView familiarBtn02 = null;
	private ImageView familiarBtn03 = null;
	private ImageView familiarBtn04 = null;
	private ImageView familiarBtn05 = null;

	ListView wordListView;
	ImageView cancelBtn;
	MemoWordAdapter adapter;
	/**
	 * Row chosen by tapping its familiarity icon; it stays set after the panel closes, and
	 * changeFamiliarity and markBtn act on it together with selectedPosition.
	 */
	private View selectedItemView = null;
	int selectedPosition = 0;
	
	/**
	 * Snapshot of the adapter's items taken when the search bar opens, so each search filters the
	 * full list rather than the previous matches, and cancelling restores it.
	 */
	List searchResults;
	/**
	 * Passed to adapter.setHideFamiliar whenever it changes, so the adapter knows a search result
	 * is showing.
	 */
	boolean searching = false;

	/**
	 * Holds the sort code (1 date, 2 letter, 3 familiarity, 4 random), the direction and the
	 * marked index; it stays null when the category is not found in onCreate.
	 */
	CategoryFilter categoryFilter = null;
	private HttpTask soundPlayer = null;

	private String cateId;

	Handler handler = new MemoWordHandler(this);

	// Shows only the words that share the first letter with the text and contain it or are contained in it
	static void searchWords(MemoWordActivity activity, String text) {
		// The text needs at least one character, because its first letter is taken with
		// substring(0, 1); for example, "Ap" matches "apple" and "a" but not "map", which lacks
		// the leading "a".
		String lowerText = text.toLowerCase();
		List matches = null;
		if (activity.searchResults != null) {
			for (int i = 0; i < activity.searchResults.size(); i++) {
				// Group rows are never searched, so the matches hold only word rows.
				if (!((MemoItem) activity.searchResults.get(i)).isGroup()) {
					String word = ((MemoItem) activity.searchResults.get(i)).getKey().toLowerCase();
					if (word.startsWith(lowerText.substring(0, 1))
							&& (word.contains(lowerText) || lowerText.contains(word))) {
						if (matches == null) {
							matches = new ArrayList<>();
						}
						matches.add(activity.searchResults.get(i));
					}
				}
			}
		}
		// When nothing matches, the list and the searching flag are left as they were, so a miss
		// keeps showing the previous results.
		if (matches != null) {
			activity.searching = true;
			activity.adapter.setHideFamiliar(activity.searching);
			activity.adapter.setItems(matches);
			activity.wordListView.setSelection(0);
		}
	}

	// Scrolls to the given position and shows the current sort order on the expand button,
	// hiding that order's entry in the filter popup
	static void showLoadedWords(MemoWordActivity activity, int position) {
		activity.hideWordButtons();
		// Negative positions are clamped to the first row.
		int selection = position < 0 ? 0 : position;
		activity.wordListView.setSelection(selection);
		activity.layoutButtons();
		if (activity.categoryFilter != null) {
			// Each sort code and direction pair matches the one that onClick sets for the same
			// entry, so the entry for the order already in use is never offered again; a code
			// outside 1 to 4 changes neither the label nor the popup.
			if (activity.categoryFilter.getSort() == 1 && activity.categoryFilter.isDesc()) {
				activity.expandBtn.setText(R.string.sortByDate1);
				activity.sortByDateJToY.setVisibility(View.GONE);
				activity.sortByDateYToJ.setVisibility(View.VISIBLE);
				activity.sortByLetterAToZ.setVisibility(View.VISIBLE);
				activity.sortByLetterZToA.setVisibility(View.VISIBLE);
				activity.sortByFamiliarStoB.setVisibility(View.VISIBLE);
				activity.sortByFamiliarBtoS.setVisibility(View.VISIBLE);
				activity.sortByRandom.setVisibility(View.VISIBLE);
			} else if (activity.categoryFilter.getSort() == 1 && !activity.categoryFilter.isDesc()) {
				activity.expandBtn.setText(R.string.sortByDate2);
				activity.sortByDateJToY.setVisibility(View.VISIBLE);
				activity.sortByDateYToJ.setVisibility(View.GONE);
				activity.sortByLetterAToZ.setVisibility(View.VISIBLE);
				activity.sortByLetterZToA.setVisibility(View.VISIBLE);
				activity.sortByFamiliarStoB.setVisibility(View.VISIBLE);
				activity.sortByFamiliarBtoS.setVisibility(View.VISIBLE);
				activity.sortByRandom.setVisibility(View.VISIBLE);
			} else if (activity.categoryFilter.getSort() == 2 && activity.categoryFilter.isDesc()) {
				activity.expandBtn.setText(R.string.sortByLetter2);
				activity.sortByDateJToY.setVisibility(View.VISIBLE);
				activity.sortByDateYToJ.setVisibility(View.VISIBLE);
				activity.sortByLetterAToZ.setVisibility(View.VISIBLE);
				activity.sortByLetterZToA.setVisibility(View.GONE);
				activity.sortByFamiliarStoB.setVisibility(View.VISIBLE);
				activity.sortByFamiliarBtoS.setVisibility(View.VISIBLE);
				activity.sortByRandom.setVisibility(View.VISIBLE);
			} else if (activity.categoryFilter.getSort() == 2 && !activity.categoryFilter.isDesc()) {
				activity.expandBtn.setText(R.string.sortByLetter1);
				activity.sortByDateJToY.setVisibility(View.VISIBLE);
				activity.sortByDateYToJ.setVisibility(View.VISIBLE);
				activity.sortByLetterAToZ.setVisibility(View.GONE);
				activity.sortByLetterZToA.setVisibility(View.VISIBLE);
				activity.sortByFamiliarStoB.setVisibility(View.VISIBLE);
				activity.sortByFamiliarBtoS.setVisibility(View.VISIBLE);
				activity.sortByRandom.setVisibility(View.VISIBLE);
			} else if (activity.categoryFilter.getSort() == 3 && activity.categoryFilter.isDesc()) {
				activity.expandBtn.setText(R.string.sortByFamiliar2);
				activity.sortByDateJToY.setVisibility(View.VISIBLE);
				activity.sortByDateYToJ.setVisibility(View.VISIBLE);
				activity.sortByLetterAToZ.setVisibility(View.VISIBLE);
				activity.sortByLetterZToA.setVisibility(View.VISIBLE);
				activity.sortByFamiliarStoB.setVisibility(View.VISIBLE);
				activity.sortByFamiliarBtoS.setVisibility(View.GONE);
				activity.sortByRandom.setVisibility(View.VISIBLE);
			} else if (activity.categoryFilter.getSort() == 3 && !activity.categoryFilter.isDesc()) {
				activity.expandBtn.setText(R.string.sortByFamiliar1);
				activity.sortByDateJToY.setVisibility(View.VISIBLE);
				activity.sortByDateYToJ.setVisibility(View.VISIBLE);
				activity.sortByLetterAToZ.setVisibility(View.VISIBLE);
				activity.sortByLetterZToA.setVisibility(View.VISIBLE);
				activity.sortByFamiliarStoB.setVisibility(View.GONE);
				activity.sortByFamiliarBtoS.setVisibility(View.VISIBLE);
				activity.sortByRandom.setVisibility(View.VISIBLE);
			} else if (activity.categoryFilter.getSort() == 4) {
				activity.expandBtn.setText(R.string.sortByRandom);
				activity.sortByDateJToY.setVisibility(View.VISIBLE);
				activity.sortByDateYToJ.setVisibility(View.VISIBLE);
				activity.sortByLetterAToZ.setVisibility(View.VISIBLE);
				activity.sortByLetterZToA.setVisibility(View.VISIBLE);
				activity.sortByFamiliarStoB.setVisibility(View.VISIBLE);
				activity.sortByFamiliarBtoS.setVisibility(View.VISIBLE);
				activity.sortByRandom.setVisibility(View.GONE);
			}
		}
	}

	private void refreshList(List list) {
		// Dismissing first means that any sort entry or search cancel also closes the popup.
		dismissFilterPopup();
		// reload from storage when no list is given
		if ((list == null) || (list.size() == 0)) {
			showLoadingById(R.string.sortTip);
			new MemoWordLoadThread(this).start();
		} else {
			// The list goes through the handler instead of being applied here, so a given list and
			// a loaded one are handled along the same path.
			Message msg = new Message();
			msg.what = 1;
			msg.obj = list;
			handler.sendMessage(msg);
		}
	}

	private void changeFamiliarity(int familiarity) {
		// Only acts after a familiarity icon was tapped, and does nothing when the chosen level
		// equals the current one.
		if (selectedItemView != null) {
			MemoItem wordItem = (MemoItem) adapter.getItem(selectedPosition);
			if (familiarity != wordItem.getLevel()) {
				hideWordButtons();
				// The level is written to MemoDao first; the in-memory item and the row's icon are
				// changed only when that write succeeds, so a failure leaves the list showing the
				// stored level.
				if (MemoDao.setFamiliarLevel(wordItem.getAuth(), wordItem.getUwid(), familiarity)) {
					DialogUtil.cancel();
					DialogUtil.show(this, R.string.memo_modify_familiar_success);

					wordItem.setLevel(familiarity);

					WordViewHolder holder = (WordViewHolder) selectedItemView.getTag();
					// Levels outside 1 to 5 are still stored and set on the item, but leave the
					// icon unchanged.
					switch (familiarity) {
					case 1:
						holder.familiarIcon.setImageResource(R.drawable.familiar01_right);
						holder.familiarIcon.setLevel(familiarity);
						break;
					case 2:
						holder.familiarIcon.setImageResource(R.drawable.familiar02_right);
						holder.familiarIcon.setLevel(familiarity);
						break;
					case 3:
						holder.familiarIcon.setImageResource(R.drawable.familiar03_right);
						holder.familiarIcon.setLevel(familiarity);
						break;
					case 4:
						holder.familiarIcon.setImageResource(R.drawable.familiar04_right);
						holder.familiarIcon.setLevel(familiarity);
						break;
					case 5:
						holder.familiarIcon.setImageResource(R.drawable.familiar05_right);
						holder.familiarIcon.setLevel(familiarity);
						break;
					default:
						break;
					}
				} else {
					DialogUtil.cancel();
					DialogUtil.show(this, R.string.memo_modify_familiar_fail);
				}
			}
		}
	}

	final void dismissFilterPopup() {
		if ((filterPopup != null) && filterPopup.isShowing()) {
			filterPopup.dismiss();
		}
	}

	final void hideWordButtons() {
		// The panel animates out only when it is visible, so repeated calls do no extra work.
		if (familiarBtnView.getVisibility() == View.VISIBLE) {
			Animation push_out = AnimationUtils.loadAnimation(this, R.anim.exchange_push_out);
			familiarBtnView.setAnimation(push_out);
			familiarBtnView.setVisibility(View.INVISIBLE);
		}
		// Restores the sound icon and word text that the familiarIV click hid on the selected row.
		if (selectedItemView != null) {
			selectedItemView.findViewById(R.id.wordSoundIV).setVisibility(View.VISIBLE);
			selectedItemView.findViewById(R.id.memoKeyLayout).setVisibility(View.VISIBLE);
		}
	}

	final void layoutButtons() {
		// Spreads the three filter buttons with four equal gaps: before the expand button, between
		// each pair, and after the search button.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;

		int contentWidth = expandBtn.getWidth() + showPhraseBtn.getWidth() + searchBtn.getWidth();
		// Before the first layout pass the widths are still 0, so 266 dp is used as the combined
		// width; for example, a 1080 px screen and 800 px of buttons give a gap of 70 px.
		if (contentWidth == 0) {
			contentWidth = DisplayUtil.dipToPx(this, 266.0F);
		}
		int gap = (width - contentWidth) / 4;

		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) expandBtn.getLayoutParams();
		lp.setMargins(gap, 0, 0, 0);
		expandBtn.setLayoutParams(lp);

		lp = (LinearLayout.LayoutParams) showPhraseBtn.getLayoutParams();
		lp.setMargins(gap, 0, 0, 0);
		showPhraseBtn.setLayoutParams(lp);

		lp = (LinearLayout.LayoutParams) searchBtn.getLayoutParams();
		lp.setMargins(gap, 0, gap, 0);
		searchBtn.setLayoutParams(lp);
	}

	@Override
	public final void onDictionaryReady() {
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
		// Purchased dictionaries are reloaded after the superclass refreshes the account.
		super.refreshAccount();
		DictionaryCache.loadPurchased();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a RESULT_OK reply to request 27 triggers postLoadDictionary; every other result is
		// ignored.
		switch (resultCode) {
		case Activity.RESULT_OK:
			switch (requestCode) {
			case 27:
				postLoadDictionary();
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Each sort entry sets the code and direction that showLoadedWords reads, then reloads the
		// category through refreshList(null).
		case R.id.sortByDate_JTOY:
			categoryFilter.setSort(1);
			categoryFilter.setDesc(true);
			refreshList(null);
			break;
		case R.id.sortByDate_YTOJ:
			categoryFilter.setSort(1);
			categoryFilter.setDesc(false);
			refreshList(null);
			break;
		case R.id.sortByLetter_ATOZ:
			categoryFilter.setSort(2);
			categoryFilter.setDesc(false);
			refreshList(null);
			break;
		case R.id.sortByLetter_ZTOA:
			categoryFilter.setSort(2);
			categoryFilter.setDesc(true);
			refreshList(null);
			break;
		case R.id.sortByFamiliar_STOB:
			categoryFilter.setSort(3);
			categoryFilter.setDesc(false);
			refreshList(null);
			break;
		case R.id.sortByFamiliar_BTOS:
			categoryFilter.setSort(3);
			categoryFilter.setDesc(true);
			refreshList(null);
			break;
		case R.id.sortByRandom:
			// The direction is kept as it was, since the random order does not use it.
			categoryFilter.setSort(4);
			refreshList(null);
			break;
		case R.id.memoExpandBtn:
			// The expand button toggles the popup under itself.
			if (filterPopup != null) {
				if (filterPopup.isShowing()) {
					filterPopup.dismiss();
				} else {
					filterPopup.showAsDropDown(expandBtn);
				}
			}
			hideWordButtons();
			break;
		case R.id.memoShowPhraseBtn:
			// The label names the next action, so it shows "show" while definitions are hidden and
			// "hide" while they are shown.
			boolean isShowing = adapter.isShowDefinition();
			if (isShowing) {
				showPhraseBtn.setText(R.string.showPhrase);
			} else {
				showPhraseBtn.setText(R.string.hidePhrase);
			}
			adapter.setShowDefinition(!isShowing, true);
			hideWordButtons();
			dismissFilterPopup();
			break;
		case R.id.memoSearchBtn:
			// Swaps the filter bar for the search bar and hides the edit button, then takes the
			// snapshot that searchWords filters.
			filterView.setVisibility(View.GONE);
			searchView.setVisibility(View.VISIBLE);
			searchText.setText("");
			rightBtn.setVisibility(View.INVISIBLE);
			hideWordButtons();
			dismissFilterPopup();
			searchResults = adapter.getItems();
			break;
		case R.id.memoSearchCancelBtn:
			filterView.setVisibility(View.VISIBLE);
			searchView.setVisibility(View.GONE);
			rightBtn.setVisibility(View.VISIBLE);
			hideWordButtons();
			searching = false;
			adapter.setHideFamiliar(searching);
			// The snapshot is posted back through the handler; a null or empty snapshot makes
			// refreshList reload the category.
			refreshList(searchResults);
			break;
		case R.id.cancleBtn:
			searchText.setText("");
			break;
		case R.id.markBtn:
			// A visible mark icon on the selected row means it is the marked word, so the saved
			// filter is deleted and the mark is cleared to -1.
			if (selectedItemView.findViewById(R.id.markIV).getVisibility() == View.VISIBLE) {
				if (MemoDao.deleteCategoryFilter(categoryFilter)) {
					categoryFilter.setSelectIndex(-1);
					categoryFilter.setOriginalSort(-1);
					categoryFilter.setOriginalDesc(false);
					adapter.setHighlightPosition(-1, true);
				}
			} else {
				int oldPos = categoryFilter.getSelectIndex();
				// The new index is set before saving because saveCategoryFilter stores it; on
				// failure the previous index is put back so memory matches storage.
				categoryFilter.setSelectIndex(selectedPosition);
				if (MemoDao.saveCategoryFilter(categoryFilter)) {
					// The sort and direction in use when the mark is saved are kept as the
					// original order.
					categoryFilter.setOriginalSort(categoryFilter.getSort());
					categoryFilter.setOriginalDesc(categoryFilter.isDesc());
					adapter.setHighlightPosition(selectedPosition, true);
				} else {
					categoryFilter.setSelectIndex(oldPos);
				}
			}
			hideWordButtons();
			break;
		case R.id.familiarBtn01:
			changeFamiliarity(1);
			break;
		case R.id.familiarBtn02:
			changeFamiliarity(2);
			break;
		case R.id.familiarBtn03:
			changeFamiliarity(3);
			break;
		case R.id.familiarBtn04:
			changeFamiliarity(4);
			break;
		case R.id.familiarBtn05:
			changeFamiliarity(5);
			break;
		case R.id.left_btn:
			finish();
			break;
		case R.id.right_btn: {
			List list = adapter.getItems();
			// The editor opens only when words are listed and a filter exists; the filter and its
			// account are passed under "CF" and "UID".
			if (list != null && list.size() > 0 && categoryFilter != null) {
				Intent intent = new Intent(this, EditWordActivity.class);
				intent.putExtra("CF", categoryFilter);
				intent.putExtra("UID", categoryFilter.getAuth());
				startActivity(intent);
			}
		}
			break;
		case R.id.wordSoundIV:
			// The sound icon's tag is shown as text.
			this.showTextView(String.valueOf(view.getTag()), view);
			break;
		case R.id.familiarIV:
			dismissFilterPopup();
			// The tapped icon sits two levels below its list row, and that row becomes the
			// selection.
			selectedItemView = (View) view.getParent().getParent();
			if (selectedItemView != null) {
				selectedItemView.findViewById(R.id.wordSoundIV).setVisibility(View.INVISIBLE);
				selectedItemView.findViewById(R.id.memoKeyLayout).setVisibility(View.INVISIBLE);
				selectedPosition = wordListView.getPositionForView(selectedItemView);

				// center the familiarity buttons vertically on the selected row
				int basicViewHeight = selectedItemView.findViewById(R.id.wordBasicView).getHeight();
				int buttonViewHeight = familiarBtnView.findViewById(R.id.familiarBtnsLayout).getHeight();
				// Centres the panel on the row; for example, a 120 px row body, an 80 px button
				// strip and a row top of 300 give a top padding of 320.
				int offsetY = (basicViewHeight - buttonViewHeight) / 2;
				familiarBtnView.setPadding(0, offsetY + selectedItemView.getTop(), 0, 0);

				// The button for the word's current level is hidden, so only a different level can
				// be chosen.
				switch (((CategoryImageView) view).getLevel()) {
				case 1:
					familiarBtn01.setVisibility(View.GONE);
					familiarBtn02.setVisibility(View.VISIBLE);
					familiarBtn03.setVisibility(View.VISIBLE);
					familiarBtn04.setVisibility(View.VISIBLE);
					familiarBtn05.setVisibility(View.VISIBLE);
					break;
				case 2:
					familiarBtn01.setVisibility(View.VISIBLE);
					familiarBtn02.setVisibility(View.GONE);
					familiarBtn03.setVisibility(View.VISIBLE);
					familiarBtn04.setVisibility(View.VISIBLE);
					familiarBtn05.setVisibility(View.VISIBLE);
					break;
				case 3:
					familiarBtn01.setVisibility(View.VISIBLE);
					familiarBtn02.setVisibility(View.VISIBLE);
					familiarBtn03.setVisibility(View.GONE);
					familiarBtn04.setVisibility(View.VISIBLE);
					familiarBtn05.setVisibility(View.VISIBLE);
					break;
				case 4:
					familiarBtn01.setVisibility(View.VISIBLE);
					familiarBtn02.setVisibility(View.VISIBLE);
					familiarBtn03.setVisibility(View.VISIBLE);
					familiarBtn04.setVisibility(View.GONE);
					familiarBtn05.setVisibility(View.VISIBLE);
					break;
				case 5:
					familiarBtn01.setVisibility(View.VISIBLE);
					familiarBtn02.setVisibility(View.VISIBLE);
					familiarBtn03.setVisibility(View.VISIBLE);
					familiarBtn04.setVisibility(View.VISIBLE);
					familiarBtn05.setVisibility(View.GONE);
					break;
				default:
					break;
				}
				// The mark button is hidden while the random order (code 4) is in use.
				if (categoryFilter.getSort() == 4) {
					markBtn.setVisibility(View.GONE);
				} else {
					markBtn.setVisibility(View.VISIBLE);
				}
				Animation push_in = AnimationUtils.loadAnimation(this, R.anim.exchange_push_in);
				familiarBtnView.setAnimation(push_in);
				familiarBtnView.setVisibility(View.VISIBLE);
				// The animation is cleared after it starts, so later visibility changes are not
				// animated by it.
				familiarBtnView.setAnimation(null);
			}
			break;
		case R.id.lookWordDetailIV:
			List list = adapter.getItems();
			if (list != null && list.size() > 0) {
				view.getParent().getParent();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Volume keys control the music stream used for word sounds.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setContentView(R.layout.memo_word);

		leftBtn = (Button) findViewById(R.id.left_btn);
		leftBtn.setOnClickListener(this);

		centerTitle = (TextView) findViewById(R.id.centerTitle);

		rightBtn = (Button) findViewById(R.id.right_btn);
		rightBtn.setOnClickListener(this);
		rightBtn.setText(R.string.memo_edit);
		rightBtn.setVisibility(View.VISIBLE);

		wordContentView = (View) findViewById(R.id.wordContentView);
		wordContentView.setBackgroundDrawable(BitmapHelper.createTiledDrawable(this, R.drawable.other_bg));

		filterView = findViewById(R.id.memoFilterView);
		expandBtn = (Button) findViewById(R.id.memoExpandBtn);
		expandBtn.setOnClickListener(this);
		showPhraseBtn = (Button) findViewById(R.id.memoShowPhraseBtn);
		showPhraseBtn.setOnClickListener(this);
		searchBtn = (ImageButton) findViewById(R.id.memoSearchBtn);
		searchBtn.setOnClickListener(this);

		// The popup content is inflated separately and is not part of the activity layout, so its
		// entries are found through popupView.
		View popupView = getLayoutInflater().inflate(R.layout.memo_filter_view, null);
		filterPopup = new PopupWindow(popupView, DisplayUtil.dipToPx(this, 106.0F),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		sortByDateJToY = popupView.findViewById(R.id.sortByDate_JTOY);
		sortByDateJToY.setOnClickListener(this);
		sortByDateYToJ = popupView.findViewById(R.id.sortByDate_YTOJ);
		sortByDateYToJ.setOnClickListener(this);
		sortByLetterAToZ = popupView.findViewById(R.id.sortByLetter_ATOZ);
		sortByLetterAToZ.setOnClickListener(this);
		sortByLetterZToA = popupView.findViewById(R.id.sortByLetter_ZTOA);
		sortByLetterZToA.setOnClickListener(this);
		sortByFamiliarStoB = popupView.findViewById(R.id.sortByFamiliar_STOB);
		sortByFamiliarStoB.setOnClickListener(this);
		sortByFamiliarBtoS = popupView.findViewById(R.id.sortByFamiliar_BTOS);
		sortByFamiliarBtoS.setOnClickListener(this);
		sortByRandom = popupView.findViewById(R.id.sortByRandom);
		sortByRandom.setOnClickListener(this);

		searchView = findViewById(R.id.memoSearchView);
		searchCancelBtn = (ImageView) findViewById(R.id.memoSearchCancelBtn);
		searchCancelBtn.setOnClickListener(this);
		searchText = (EditText) findViewById(R.id.searchText);
		searchText.addTextChangedListener(new MemoWordSearchWatcher(this));
		cancelBtn = (ImageView) findViewById(R.id.cancleBtn);
		cancelBtn.setOnClickListener(this);

		wordListView = (ListView) findViewById(R.id.wordListView);
		wordListView.setOnItemClickListener(new MemoWordItemClickListener(this));
		adapter = new MemoWordAdapter(this, this);
		wordListView.setAdapter(adapter);
		wordListView.setOnScrollListener(new MemoWordScrollListener(this));

		familiarBtnView = findViewById(R.id.familiarBtnView);
		familiarBtnView.setOnTouchListener(new MemoWordTouchListener(this));

		markBtn = (ImageView) findViewById(R.id.markBtn);
		markBtn.setOnClickListener(this);
		familiarBtn01 = (ImageView) findViewById(R.id.familiarBtn01);
		familiarBtn01.setOnClickListener(this);
		familiarBtn02 = (ImageView) findViewById(R.id.familiarBtn02);
		familiarBtn02.setOnClickListener(this);
		familiarBtn03 = (ImageView) findViewById(R.id.familiarBtn03);
		familiarBtn03.setOnClickListener(this);
		familiarBtn04 = (ImageView) findViewById(R.id.familiarBtn04);
		familiarBtn04.setOnClickListener(this);
		familiarBtn05 = (ImageView) findViewById(R.id.familiarBtn05);
		familiarBtn05.setOnClickListener(this);

		// Before any data loads, the overlays and flags are put into a known state and the list is
		// emptied, so a missing category leaves an empty screen.
		adapter.setShowDefinition(true, false);
		adapter.reset();

		showPhraseBtn.setText(R.string.hidePhrase);
		filterView.setVisibility(View.VISIBLE);
		searchView.setVisibility(View.GONE);
		rightBtn.setVisibility(View.VISIBLE);

		dismissFilterPopup();
		hideWordButtons();

		searching = false;
		adapter.setHideFamiliar(searching);

		adapter.setItems(null);

		// Runs before layout, so it uses the 266 dp fallback width.
		layoutButtons();

		cateId = getIntent().getStringExtra("CATE_ID");
		// reloadAccount runs before this.uid is read for the category lookup.
		this.reloadAccount();
		MemoCategory category = MemoDao.getCategory(this.uid, cateId);
		if (category != null) {
			centerTitle.setText(category.getName());
			categoryFilter = MemoDao.getCategoryFilter(category.getAuth(), category.getCategoryId());
			// Without a saved filter, a new one starts with date order descending and no marked
			// word.
			if (categoryFilter == null) {
				categoryFilter = new CategoryFilter();
				categoryFilter.setAuth(category.getAuth());
				categoryFilter.setSort(1);
				categoryFilter.setDesc(true);
				categoryFilter.setSelectIndex(-1);
				categoryFilter.setCategoryType();
			}
			// The id, title and table are always taken from the category, even for a saved filter.
			categoryFilter.setCategoryId(category.getCategoryId());
			categoryFilter.setTitle(category.getName());
			categoryFilter.setTableName(category.getTableName());
			// load phrases
			refreshList(null);
			// Opening the category resets its added-words counter both in memory and in MemoDao.
			if (category.getAddCount() > 0) {
				category.setAddCount(0);
				MemoDao.resetAddCount(category.getNum());
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnValue;

		// Back is always consumed: it first closes an open dialog and cancels any sound task, and
		// only finishes the activity when no dialog is showing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isDialogShowing()) {
				dismissLoadingDialog();
				if (soundPlayer != null) {
					soundPlayer.cancelTask();
					soundPlayer = null;
				}
			} else {
				finish();
			}
			returnValue = true;
		} else {
			returnValue = super.onKeyDown(keyCode, event);
		}
		return returnValue;
	}

	@Override
	protected void onResume() {
		super.onResume();
		DigitizeApplication app = DigitizeApplication.getInstance();
		int id = app.getPendingId();
		// A pending position set elsewhere is applied only if it is in range and differs from the
		// current mark; it is cleared only when applied, so an out-of-range id stays pending.
		// categoryFilter is null if the category was not found in onCreate, and no position is
		// applied then.
		if ((id >= 0) && (categoryFilter != null) && (id != categoryFilter.getSelectIndex())
				&& (id < adapter.getCount())) {
			categoryFilter.setSelectIndex(id);
			app.clearPendingId();
			adapter.setExpandedPosition(id, false);
			adapter.setHighlightPosition(id, true);
			wordListView.setSelection(id);
		} else {
			// When no pending position is applied, a forced relogin flag is cleared and the list
			// reloaded from storage.
			if (app.isForcedRelogin()) {
				app.setForcedRelogin(false);
				refreshList(null);
			}
		}
		// Any popup or familiarity panel left open is closed on every resume.
		dismissFilterPopup();
		hideWordButtons();
	}
}
