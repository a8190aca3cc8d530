/*
 * Shows the memo categories of the logged-in account, or every stored category when nobody is
 * logged in, and routes the header buttons to syncing, logging in, editing or adding categories.
 * Each time the screen resumes, after a login that returns here, and when a load finishes, the
 * account fields are read first and the list is rebuilt from them, so those fields must be current
 * before any refresh. When no category exists, an empty view with a tappable hint replaces the
 * list, and tapping that hint runs the same path as the sync button.
 */
package cn.telleto.android.digitize.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.telleto.android.digitize.app.DigitizeApplication;
import cn.telleto.android.digitize.dao.MemoDao;
import cn.telleto.android.digitize.memo.CategoryAdapter;
import cn.telleto.android.digitize.memo.SyncType;
import cn.telleto.android.digitize.statistics.StatisticsManager;
import cn.telleto.android.digitize.util.DialogUtil;
import cn.telleto.android.digitize.util.BitmapHelper;
import cn.telleto.android.digitize.util.StringUtils;
import cn.telleto.android.digitize.wjs_sc32.R;

import java.util.List;

public class MemoCategoryActivity extends BaseActivity implements View.OnClickListener {
	
    /*
     * Views.
     */
	
    /** The text view holds the title. */
    private TextView titleText;
    
    /** The container of all category related view. */
    private View categoryContentView;
    
    /** The list holds the categories. */
    private ListView categoryListView;
    
    /** List view's adapter. */
    CategoryAdapter categoryAdapter;
    
    /** No-category view . */
    private View emptyView;

    /** HintTv. */
    private TextView noCategoryText01;

    /** HintTv. */
    private TextView noCategoryText02;

    /** Button holds for adding category. */
    private Button addCategoryButton;

    
    /** The right button to edit categories. */
    private Button editButton;
    
    /** Button for syncing. */
    private Button syncButton;

    /** UserId. */
    String userId = "";
    
    /*
     * Layout, data manager, handlers, thread management, resources that need to dispose. 
     */

    /** Name of the logged-in account. */
    private String username = null;

	/**
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		/*
		 * Intialize UI.
		 */
        setContentView(R.layout.memo_category);
		
		// The standard back button is hidden because this screen handles back through onKeyDown;
		// the left rectangle button serves as the sync button instead.
		Button leftBtn = (Button) findViewById(R.id.left_btn);
		leftBtn.setVisibility(View.GONE);
		syncButton = (Button) findViewById(R.id.left_rectangle_btn);
		editButton = (Button) findViewById(R.id.right_btn);
		titleText = (TextView) findViewById(R.id.centerTitle);
		
		categoryContentView = findViewById(R.id.categoryContentView);
		categoryListView = (ListView) findViewById(R.id.categoryListView);
        emptyView = findViewById(R.id.noCategoryView);
        noCategoryText01 = (TextView) findViewById(R.id.noCategoryTV01);
        noCategoryText02 = (TextView) findViewById(R.id.noCategoryTV02);
        addCategoryButton = (Button) findViewById(R.id.addScbBtn01);
		
		syncButton.setOnClickListener(this);
		syncButton.setText(R.string.memo_sync);
		syncButton.setVisibility(View.VISIBLE);
		
		editButton.setOnClickListener(this);
		editButton.setVisibility(View.VISIBLE);
		editButton.setText(R.string.memo_edit);
		
		categoryContentView.setBackgroundDrawable(BitmapHelper.createTiledDrawable(this, R.drawable.other_bg));
        categoryListView.setOnItemClickListener(new MemoCategoryItemClickListener(this));
        // The adapter starts with no data and is filled by refreshCategories during onResume.
        categoryAdapter = new CategoryAdapter(this, this);
        categoryListView.setAdapter(categoryAdapter);
        
        // Tapping the hint text does the same as pressing the sync button; see the noCategoryTV02
        // case in onClick.
        noCategoryText02.setOnClickListener(this);
        addCategoryButton.setOnClickListener(this);
	}	
	
	/**
	 * (non-Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean keyHandleResult = false;
        switch (keyCode) {
        // Back is always consumed: a sync in progress keeps its dialog and only shows a toast, any
        // other dialog is dismissed, and with no dialog the quit prompt appears instead of closing
        // the screen.
        case KeyEvent.KEYCODE_BACK:
        	if (isDialogShowing()) {
        		if (memoHelper.isSyncing()) {
        			DialogUtil.getInstance().showToast(getApplicationContext(), R.string.sync_tip);
        		} else {
            		dismissLoadingDialog();
        		}
        	} else {
        		DialogUtil.getInstance().showQuitDialog(this);
        	}
        	keyHandleResult = true;
            break;
        default:
        	keyHandleResult = super.onKeyDown(keyCode, event);
            break;
        }
        return keyHandleResult;
    }
	    
	/**
	 * (non-Javadoc)
	 * @see cn.telleto.android.digitize.activity.BaseActivity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		// loadUserInfo must run before refreshCategories, which picks the title and the data
		// source from username and userId.
		loadUserInfo();
        refreshCategories();
		
		DigitizeApplication.getInstance().checkSessionState(this, true);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the login screen started from the sync button; after a successful
		// login the account is reloaded and the sync starts straight away.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				/*
				 * Reload user information.
				 */
				loadUserInfo();
				/*
				 * Refresh category list.
				 */
				refreshCategories();
				
				/*
				 * Navigate to sync interface.
				 */
				addMemo(SyncType.SYNC_SCB);
			}
		}
	}
	
	/**
	 * Loads user information.
	 */
	private void loadUserInfo() {
		reloadAccount();
		// All three fields are reset to empty before copying, so after a logout no stale account
		// values remain and refreshCategories falls back to showing all categories.
		this.username = "";
		this.userId = "";
		this.auth = "";
		if (accountInfo != null) {
			this.username = accountInfo.userName;
			this.userId = accountInfo.uid;
			this.auth = accountInfo.auth;
		}
	}	
	
    /**
     * Refresh category list.
     */
	final void refreshCategories() {
        /*
         * Title.
         */
        if (!StringUtils.isEmpty(username)) {
            titleText.setText(username);
        } else {
            titleText.setText(R.string.memo);
        }
        
        List categories;
        // A non-empty userId lists only that user's categories; an empty one, meaning no login,
        // shows every stored category.
        if (!StringUtils.isEmpty(userId)) {
        	categories = MemoDao.queryCategories(userId, false, false);
            /*
             * Category list.
             */
            if (!StringUtils.isEmpty(categories)) {
                categoryAdapter.setCategories(categories);
                
                categoryListView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            } else {
            	// 没有类别.
            	noCategoryText01.setText(R.string.no_category_tip02);
            	// The hint is built in three colored parts with the middle one underlined to look
            	// like a link; its texts differ from the logged-out branch, which uses tip01,
            	// tip04 and tip05.
            	noCategoryText02.setText(Html.fromHtml(
            			"<font color='#999999'>" +
            			getString(R.string.no_category_tip03) + 
            			"</font>" +
            			"<font color='#60b1f0'><u>" +
            			getString(R.string.no_category_tip07) +
            			"</u></font>" +
            			"<font color='#999999'>" +
            			getString(R.string.no_category_tip06) +
            			"</font>"
            			));
            	
                // Passing null clears categories the adapter may still hold from an earlier
                // refresh, so the hidden list does not keep stale rows.
                categoryAdapter.setCategories(null);
                
                categoryListView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        } else {
        	categories = MemoDao.getAllCategories();
            /*
             * Category list.
             */
            if (!StringUtils.isEmpty(categories)) {
                categoryAdapter.setCategories(categories);
                
                categoryListView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            } else {
            	// 没有类别.
            	noCategoryText01.setText(R.string.no_category_tip01);
            	noCategoryText02.setText(Html.fromHtml(
            			"<font color='#999999'>" +
            			getString(R.string.no_category_tip03) + 
            			"</font>" +
            			"<font color='#60b1f0'><u>" +
            			getString(R.string.no_category_tip04) +
            			"</u></font>" +
            			"<font color='#999999'>" +
            			getString(R.string.no_category_tip05) +
            			"</font>"
            			));
            	
                categoryAdapter.setCategories(null);
                
                categoryListView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public final void onLoadFinished() {
        // The list is rebuilt whenever a load finishes so that categories added or changed by that
        // load are shown.
        super.onLoadFinished();
        
        refreshCategories();
    }

	@Override
	public void onClick(View view) {
    	Intent intent;
        switch (view.getId()) {
    	case R.id.left_rectangle_btn:
    		// d1, d2 and d3 are the event keys recorded for sync, edit and add category.
    		StatisticsManager.getInstance().recordEvent("d1");
			// A logged-in user goes straight to syncing; otherwise login opens with request code
			// 1, and onActivityResult continues to the sync after a successful login.
			if (!StringUtils.isEmpty(userId)) {
				addMemo(SyncType.SYNC_SCB);
			} else {
				intent = new Intent(this, LoginActivity.class);
				intent.putExtra("tipBindPhone", false);
				startActivityForResult(intent, 1);	
			}
    		break;
    		
        case R.id.right_btn:
        	StatisticsManager.getInstance().recordEvent("d2");
    		
            /*
             * Jump to the EditCatergloryActivity.
             */
            // If category's number is less than 2, not open the edit category interface.
            List categories = categoryAdapter.getCategories();
            // Editing needs at least two categories: with zero, one or none loaded the tip toast
            // is shown and the edit screen does not open.
            if (categories == null || categories.size() <= 1) {
                DialogUtil.getInstance().showToast(this, R.string.no_category);
            } else {
                intent = new Intent(this, EditCatergloryActivity.class);
                // The edit screen receives the current user id and name, which are empty strings
                // when nobody is logged in.
                intent.putExtra("UID", userId);
                intent.putExtra("USERNAME", username);
                startActivity(intent);
            }
            break;
            
		case R.id.addScbBtn01:
			showAddCategoryDialog();
			break;
		// Both add buttons open the same dialog; only addScbBtn01 is looked up and wired in
		// onCreate.
		case R.id.addScbBtn02:
			showAddCategoryDialog();
			break;
		case R.id.noCategoryTV02:
			// performClick runs the sync button's whole path, including recording its d1 event
			// and, when logged out, opening the login screen.
			syncButton.performClick();
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Show dialog for adding new category.
	 */
    private void showAddCategoryDialog() {
		StatisticsManager.getInstance().recordEvent("d3");
		
		// A new dialog is built on every call; the confirm and cancel listeners receive this
		// dialog and the input field, so the entered name is read by the confirm listener, not
		// here.
		final Dialog dialog = new Dialog(this, R.style.MyDialog);
        View v = View.inflate(this, R.layout.dialog_edittext, null);
        EditText textInput = (EditText) v.findViewById(R.id.dialog_content_edittext);
        TextView title = (TextView) v.findViewById(R.id.dialog_title_text);
        // Select-all on focus lets the user type over whatever is already in the field without
        // clearing it first.
        textInput.setSelectAllOnFocus(true);
        textInput.setHint(R.string.create_word);
        title.setText(R.string.memo_category_add);
		Button sureBtn = (Button) v.findViewById(R.id.sureBtn);
		Button cancelBtn = (Button) v.findViewById(R.id.cancelBtn);
		
        sureBtn.setOnClickListener(new MemoCategoryAddConfirmListener(this, textInput, dialog));
        cancelBtn.setOnClickListener(new MemoCategoryDialogCancelListener(this, dialog));
        dialog.setContentView(v);
        dialog.show();
    }
}
