/*
 * Runs a full-screen camera screen that shows the live preview and crops and grayscales the strip
 * inside the scan frame. It then displays the recognized word with its dictionary meaning and up
 * to two suggestions. All text is drawn into a throwaway TextView, captured as a bitmap and
 * rotated −90° before being shown in an ImageView. The SurfaceHolder callbacks own the Camera:
 * surfaceCreated opens it, surfaceChanged sizes and starts the preview and posts message 1 to
 * handler once the data file checks out, and surfaceDestroyed releases it. renderWordBitmaps
 * builds six bitmaps and sets the current word, and showResults shows them unless they are stale
 * or the view is locked.
 */
package cn.telleto.android.digitize.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PreviewCallback;
import android.hardware.Camera.Size;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telleto.android.digitize.app.DigitizeApplication;
import cn.telleto.android.digitize.dao.MemoDao;
import cn.telleto.android.digitize.dictionary.DictionaryCache;
import cn.telleto.android.digitize.dictionary.DictionaryEntry;
import cn.telleto.android.digitize.dictionary.DictionaryManager;
import cn.telleto.android.digitize.dictionary.SuggestionItem;
import cn.telleto.android.digitize.memo.MemoCategory;
import cn.telleto.android.digitize.memo.MemoItem;
import cn.telleto.android.digitize.util.AppLog;
import cn.telleto.android.digitize.util.FileManagerTool;
import cn.telleto.android.digitize.util.StringUtils;
import cn.telleto.android.digitize.util.ValidateUtil;
import cn.telleto.android.digitize.wjs_sc32.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Deprecation warnings are suppressed because the screen is built on android.hardware.Camera and
 * SurfaceHolder.setType; dictionaryHelper, uid, openWordDetail and the word-book helpers come from
 * BaseWordActivity.
 */
@SuppressWarnings({ "deprecation" })
public class CameraOCRActivity extends BaseWordActivity implements SurfaceHolder.Callback, OnClickListener {

	private SurfaceView surfaceView = null;
	private SurfaceHolder surfaceHolder = null;
	// Stays null when no camera could be opened; surfaceChanged then shows the no-camera tip, and
	// showResults reschedules message 1 only while this is non-null.
	Camera camera = null;
	OcrTask ocrWorker = null;

	private View cameraLeftView, selectView;
	private View cameraDefineView;
	private ImageView ocrKeyIV, ocrDefineIV, msgTipIV;
	private ImageView addBtn, lockBtn, soundBtn, backBtn;

	// Set by renderWordBitmaps from the dictionary lookup and read by updateButtons; null means
	// the key has no entry, so the add and sound buttons are dimmed.
	private DictionaryEntry currentWord = null;
	private String currentKey = null;

	private View ocrContentView;

	private View firstSuggView;
	private ImageView firstSuggKeyIV;
	private ImageView firstSuggDefIV;
	private View secondSuggView;
	private ImageView secondSuggKeyIV;
	private ImageView secondSuggDefIV;

	// Filled by renderWordBitmaps from the first two suggestions and cleared at the start of each
	// render, so a word with fewer suggestions never shows old ones.
	private SuggestionItem firstEntry = null;
	private SuggestionItem secondEntry = null;
	// Copied from the entries in showResults and nulled after a tap opens the detail, so a second
	// tap on the same panel does nothing until the next result.
	private String firstSuggKey = null;
	private String secondSuggKey = null;

	// While locked is true, showResults discards every result so the word on screen stays put;
	// lockBtn and taps on ocrContentView toggle it, and onResume clears it.
	boolean hasAutoFocus = false;
	boolean shouldRefresh = false;
	boolean locked = false;

	/**
	 * 预览大小是否与显示大小一致
	 */
	private boolean previewSizeMatches = false;

	// showResults compares each result's request id with this value and drops any result whose id
	// differs.
	long requestSeq;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature has to run before setContentView, which is why the window is set up
		// first.
		Window myWindow = this.getWindow();
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 第二个参数表示使窗口占据整个屏幕
		myWindow.setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
		// 试图使屏幕常亮
		myWindow.addFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);
		// 控制媒体音量
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// 加载窗口
		setContentView(R.layout.camera_ocr);

		DigitizeApplication.getInstance();
		DigitizeApplication.clearDictionaryCache();

		// Registering this activity as the holder's callback ties the camera's lifetime to the
		// surface: it opens on create and is released on destroy.
		surfaceView = (SurfaceView) findViewById(R.id.mySurfaceView);
		// 获取句柄
		surfaceHolder = surfaceView.getHolder();
		// 加入回调函数
		surfaceHolder.addCallback(this);
		// 设置Surface类型
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		// 左边工具栏（整体）
		cameraLeftView = findViewById(R.id.cameraLeftView);
		// 中间的扫描框
		selectView = findViewById(R.id.selectView);

		cameraDefineView = findViewById(R.id.cameraDefineView);
		ocrKeyIV = (ImageView) findViewById(R.id.ocrKeyIV);
		ocrDefineIV = (ImageView) findViewById(R.id.ocrDefineIV);
		ocrDefineIV.setOnClickListener(this);
		addBtn = (ImageView) findViewById(R.id.addBtn);
		addBtn.setOnClickListener(this);
		lockBtn = (ImageView) this.findViewById(R.id.lockBtn);
		lockBtn.setOnClickListener(this);

		soundBtn = (ImageView) this.findViewById(R.id.soundBtn);
		soundBtn.setOnClickListener(this);
		backBtn = (ImageView) this.findViewById(R.id.backBtn);
		backBtn.setOnClickListener(this);

		// 提示消息
		msgTipIV = (ImageView) this.findViewById(R.id.msgTipIV);

		ocrContentView = findViewById(R.id.ocrContentView);
		ocrContentView.setOnClickListener(this);

		firstSuggView = findViewById(R.id.firstSuggView);
		firstSuggKeyIV = (ImageView) findViewById(R.id.firstSuggKeyIV);
		firstSuggDefIV = (ImageView) findViewById(R.id.firstSuggDefIV);

		secondSuggView = findViewById(R.id.secondSuggView);
		secondSuggKeyIV = (ImageView) findViewById(R.id.secondSuggKeyIV);
		secondSuggDefIV = (ImageView) findViewById(R.id.secondSuggDefIV);

		// Both suggestion panels start hidden and become visible only when showResults finds a
		// suggestion key for them.
		firstSuggView.setVisibility(View.GONE);
		secondSuggView.setVisibility(View.GONE);

		firstSuggView.setOnClickListener(this);
		secondSuggView.setOnClickListener(this);

		dictionaryHelper.initialize();
	}

	@Override
	protected void onResume() {
		super.onResume();

		reloadAccount();
		DigitizeApplication.getInstance().checkSession((Activity) null);

		// 清除缓存数据
		locked = false;
		// Clears the word shown before the pause; with currentWord and currentKey null,
		// updateButtons dims the add, sound and lock buttons.
		shouldRefresh = false;
		currentWord = null;
		currentKey = null;

		ocrKeyIV.setVisibility(View.GONE);

		lockBtn.setImageResource(R.drawable.camera_unlock);

		updateButtons();

		firstSuggView.setVisibility(View.GONE);
		secondSuggView.setVisibility(View.GONE);
	}

	@Override
	protected void onPause() {
		// Drops pending messages 1 and 2 so neither fires while the activity is paused.
		handler.removeMessages(1);
		handler.removeMessages(2);

		super.onPause();
	}

	/**
	 * 旋转Bitmap
	 */
	private static Bitmap rotateBitmap(Bitmap oldBitmap, int rotateAngle) {
		// The result is a new bitmap of the rotated size, so for ±90° width and height swap;
		// filtering is on to smooth the resampled pixels.
		Matrix matirx = new Matrix();
		matirx.reset();
		matirx.postRotate(rotateAngle);
		return Bitmap.createBitmap(oldBitmap, 0, 0, oldBitmap.getWidth(), oldBitmap.getHeight(), matirx, true);
	}

	/**
	 * View转成Bitmap
	 */
	private static Bitmap viewToBitmap(View mView) {
		// Measuring with UNSPECIFIED lets the view take the natural size of its text, then it is
		// laid out at exactly that size and its drawing cache is returned.
		mView.setDrawingCacheEnabled(true);
		mView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		mView.layout(0, 0, mView.getMeasuredWidth(), mView.getMeasuredHeight());
		mView.buildDrawingCache();
		return mView.getDrawingCache();
	}

	// Shows the tip as a rotated image in msgTipIV and posts message 2 three seconds later; any
	// failure while drawing is printed and the tip is simply not shown.
	private void showTip(String tip) {
		try {
			TextView textView = new TextView(this);
			textView.setTextColor(Color.WHITE);
			textView.setText(tip);

			Bitmap bitmap = viewToBitmap(textView);
			bitmap = rotateBitmap(bitmap, -90);

			msgTipIV.setImageBitmap(bitmap);
			msgTipIV.setVisibility(View.VISIBLE);

			handler.sendEmptyMessageDelayed(2, 3000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Alpha 200 marks a button usable and 30 dims it. The tags carry the word's uwid for onClick,
	// and an empty tag makes onClick ignore the tap. The sound button also needs a non-empty
	// display phonetic.
	private void updateButtons() {
		if (currentWord != null && !StringUtils.isEmpty(currentWord.getDisplayPhonetic())) {
			soundBtn.setAlpha(200);
			soundBtn.setClickable(true);
			soundBtn.setTag(currentWord.getUwid());
		} else {
			soundBtn.setAlpha(30);
			soundBtn.setClickable(false);
			soundBtn.setTag("");
		}

		if (currentWord != null) {
			addBtn.setAlpha(200);
			addBtn.setClickable(true);
			addBtn.setTag(currentWord.getUwid());
		} else {
			addBtn.setAlpha(30);
			addBtn.setClickable(false);
			addBtn.setTag("");
		}

		if (currentKey != null && currentKey.length() > 0) {
			lockBtn.setAlpha(200);
			lockBtn.setClickable(true);
		} else {
			lockBtn.setAlpha(30);
			lockBtn.setClickable(false);
		}
	}

	/**
	 * 文字自适应屏幕长度单位在TextView中
	 */
	private String wrapText(String text, TextPaint paint) {
		// Inserts <br> breaks for Html.fromHtml. The limit is cameraDefineView's height because
		// the text is shown rotated. Text that already fits is returned as is. Otherwise
		// per-character widths are summed and the line breaks before the character where the total
		// passes 4/5 of the height, and the rest is wrapped recursively.
		try {
			Rect bounds = new Rect();
			paint.getTextBounds(text, 0, text.length(), bounds);

			int width = cameraDefineView.getHeight();

			// 文字没有超出显示范围
			if (bounds.width() <= width) {
				return text;
			}

			int value = 0;
			int i = 0;
			for (i = 0; i < text.length(); i++) {
				// 求单体文字大小
				paint.getTextBounds(text, i, i + 1, bounds);

				value = value + bounds.width();
				// For a height of 500 the limit is 400; with 30 px characters the sum reaches 420
				// at index 13, so the first 13 characters form the line. If the loop ends without
				// passing the limit, the text is returned unbroken.
				if (value > width * 4 / 5) {
					String head = text.substring(0, i) + "<br>";
					text = head + wrapText(text.substring(i), paint);
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return text;
	}

	/**
	 * 取出位于文本宽度一半处的字母数字片段
	 */
	public static String trimToHalfWidth(String str) {
		// Picks the alphanumeric run under the horizontal middle of the OCR text. The text is
		// split into runs that alternate between alphanumeric and other characters. Their measured
		// widths are summed, and the run where the total first reaches half the full width is
		// returned. Null, blank or single-character input returns "".
		AppLog.logInfo("CameraOCRActivity", "OCR TEXT:" + str);

		if (str == null || str.trim().length() <= 0) {

			return "";
		}

		Paint p = new Paint();
		Rect bounds = new Rect();

		p.getTextBounds(str, 0, str.length(), bounds);
		int width = bounds.width();

		List<String> strLetters = new ArrayList<String>();
		String strCurrent = str.substring(0, 1);
		boolean isLetter = ValidateUtil.isAlphanumeric(strCurrent);

		for (int i = 1; i < str.length(); i++) {
			String strTemp = str.substring(i, i + 1);
			if (isLetter == ValidateUtil.isAlphanumeric(strTemp)) {
				strCurrent += strTemp;
			} else {
				strLetters.add(strCurrent);

				// 文本交错
				if (isLetter) {
					isLetter = false;
				} else {
					isLetter = true;
				}
				strCurrent = strTemp;
			}

			// The loop only adds a run when the character class changes, so the last run has to be
			// added on the final index.
			if (i == str.length() - 1) {
				strLetters.add(strCurrent);
			}
		}

		str = "";
		int value = 0;
		for (int i = 0; i < strLetters.size(); i++) {
			str = strLetters.get(i);

			// 求单体文字大小
			p.getTextBounds(str, 0, str.length(), bounds);

			value = value + bounds.width();
			// For run widths 30, 10 and 60 in a text 100 wide, the sums are 30, 40 and 100; the
			// third run is the first to reach 50 and is kept. If no run reaches half, str is left
			// empty.
			if (value >= width / 2) {
				break;
			}
			str = "";
		}

		// 如果开头第一个不是数字或者字母，则清空
		if (str.length() > 0) {
			// A run that starts with a non-alphanumeric character is a separator, not a word, so
			// it yields "".
			if (!ValidateUtil.isAlphanumeric(str.substring(0, 1))) {

				return "";
			}
		}

		return str;
	}

	// The band is centred vertically on the scan frame and is 2*cropHeight tall, i.e. half the
	// frame's height. It is inset 7 px on each side, and its left edge includes cameraLeftView's
	// offset because selectView sits inside it. The input bitmap is recycled, so callers must not
	// use it afterwards.
	public final Bitmap cropSelection(Bitmap bitmap, Size previewSize) {
		// 扫描框中间区域
		int cropHeight = selectView.getHeight() / 4;
		int cropWidth = selectView.getWidth() - 14;
		int startX = cameraLeftView.getLeft() + selectView.getLeft() + 7;
		int startY = selectView.getTop() + (selectView.getHeight() / 2) - cropHeight;

		// 预览大小与显示大小不一致时，按比例换算坐标
		if (!previewSizeMatches) {
			double sizeWidth = previewSize.width;
			double sizeHeight = previewSize.height;
			double surViewWidth = surfaceView.getWidth();
			double surViewHeight = surfaceView.getHeight();

			double sizeRatio = sizeWidth / surViewWidth;
			double surRatio = sizeHeight / surViewHeight;

			cropHeight = (int) (cropHeight * surRatio);
			cropWidth = (int) (cropWidth * sizeRatio);

			startX = (int) (startX * sizeRatio);
			startY = (int) (startY * surRatio);
		}

		int[] buffer = new int[cropWidth * 2 * cropHeight];
		// The rectangle must lie inside the bitmap, or getPixels throws.
		bitmap.getPixels(buffer, 0, cropWidth, startX, startY, cropWidth, cropHeight * 2);

		if (bitmap != null)
			bitmap.recycle();

		bitmap = Bitmap.createBitmap(buffer, 0, cropWidth, cropWidth, cropHeight * 2, Config.ARGB_8888);

		// After rotating by 90°, the strip is redrawn through a zero-saturation colour matrix into
		// a fresh ARGB_8888 bitmap, giving a grayscale image.
		bitmap = rotateBitmap(bitmap, 90);

		// 黑白化
		Bitmap bmpGrayScale = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Config.ARGB_8888);
		Canvas c = new Canvas(bmpGrayScale);
		Paint paint = new Paint();
		ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(0);
		ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
		paint.setColorFilter(f);
		c.drawBitmap(bitmap, 0, 0, paint);
		return bmpGrayScale;
	}

	// The array follows renderWordBitmaps' order: 0 key, 1 meaning, 2 and 3 the first suggestion,
	// 4 and 5 the second. Any exception is swallowed, so a partial update is left as it is.
	public final void showResults(Bitmap[] bitmaps, long requestId) {
		try {
			// 锁定状态或者有新任务时，不显示
			if (requestId != requestSeq || locked) {
				return;
			}

			// A null array means no word was found; the check is retried via message 1 after 1.5
			// s, but only while the camera is open.
			if (bitmaps == null) {
				if (camera != null) {
					handler.sendEmptyMessageDelayed(1, 1500);
				}
				return;
			}

			firstSuggKey = null;
			secondSuggKey = null;

			if (firstEntry != null) {
				firstSuggKey = firstEntry.getKey();
			}
			if (secondEntry != null) {
				secondSuggKey = secondEntry.getKey();
			}

			updateButtons();

			ocrKeyIV.setImageBitmap(bitmaps[0]);
			ocrKeyIV.setVisibility(View.VISIBLE);

			ocrDefineIV.setImageBitmap(bitmaps[1]);
			// Tagging the meaning image with currentKey lets a tap on it open that word's detail
			// page.
			ocrDefineIV.setTag(currentKey);

			if (bitmaps[1] != null) {
				cameraDefineView.setVisibility(View.VISIBLE);
			} else {
				cameraDefineView.setVisibility(View.GONE);
			}

			firstSuggKeyIV.setImageBitmap(bitmaps[2]);
			firstSuggDefIV.setImageBitmap(bitmaps[3]);

			if (firstSuggKey != null) {
				firstSuggView.setVisibility(View.VISIBLE);
			} else {
				firstSuggView.setVisibility(View.GONE);
			}

			secondSuggKeyIV.setImageBitmap(bitmaps[4]);
			secondSuggDefIV.setImageBitmap(bitmaps[5]);

			if (secondSuggKey != null) {
				secondSuggView.setVisibility(View.VISIBLE);
			} else {
				secondSuggView.setVisibility(View.GONE);
			}

			shouldRefresh = true;
		} catch (Exception e) {
		}
	}

	/**
	 * 生成所有的Bitmaps
	 */
	public final Bitmap[] renderWordBitmaps(String key) {
		// Besides building the bitmaps, this sets currentKey and currentWord, which showResults'
		// call to updateButtons relies on. It returns null for a null or empty key, and then those
		// two fields keep their previous values.
		AppLog.logInfo("CameraOCRActivity", "OCR KEY:" + key);

		// 清除缓存
		firstEntry = null;
		secondEntry = null;

		// 关键词
		Bitmap bitmapKey = null;
		// 翻译
		Bitmap bitmapExplain = null;

		// 建议 1
		Bitmap bitmapFirstSuggKey = null;
		Bitmap bitmapFirstSuggExplain = null;

		// 建议 2
		Bitmap bitmapSecondSuggKey = null;
		Bitmap bitmapSecondSuggExplain = null;

		if (key != null && key.length() > 0) {
			// 单词
			currentKey = key;

			TextView textKey = new TextView(this);
			textKey.setTextColor(Color.WHITE);
			textKey.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			textKey.setText(key);

			bitmapKey = viewToBitmap(textKey);
			bitmapKey = rotateBitmap(bitmapKey, -90);

			// 查找字典并且显示
			currentWord = DictionaryManager.getInstance().getEntry(key);

			TextView textExplain = new TextView(this);
			textExplain.setTextColor(Color.WHITE);
			textExplain.setLineSpacing(5, 1);
			textExplain.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

			StringBuffer strMemo = new StringBuffer();

			if (currentWord != null) {
				String tipStr = wrapText(currentWord.getMeaning(), textExplain.getPaint());
				strMemo.append(tipStr);

				// The underlined "look detail" link is added only when the wrapped meaning is
				// non-empty; a key with no entry shows the no-word message instead.
				if (strMemo.length() > 0) {
					strMemo.append("<br><br><u>" + this.getString(R.string.look_detail) + ">></u>");
				}
			} else {
				strMemo.append(this.getString(R.string.home_no_word));
			}
			textExplain.setText(Html.fromHtml(strMemo.toString()));
			bitmapExplain = viewToBitmap(textExplain);
			bitmapExplain = rotateBitmap(bitmapExplain, -90);

			// 查找建议
			List<SuggestionItem> entries = DictionaryManager.getInstance().getSuggestions(key);
			// The first two suggestions in list order fill the two panels; a single suggestion
			// leaves secondEntry null and its bitmaps null.
			if (!StringUtils.isEmpty(entries)) {
				firstEntry = entries.get(0);
				if (entries.size() > 1) {
					secondEntry = entries.get(1);
				}
			}
		}

		// 建议 1
		if (firstEntry != null) {
			TextView textKey = new TextView(this);
			textKey.setTextColor(Color.WHITE);
			textKey.setLineSpacing(5, 1);
			textKey.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

			TextPaint textPaint;
			String tipStr;

			textPaint = textKey.getPaint();
			tipStr = wrapText(firstEntry.getWord(), textPaint);
			textKey.setText(Html.fromHtml(new StringBuffer().append(tipStr).toString()));

			bitmapFirstSuggKey = viewToBitmap(textKey);
			bitmapFirstSuggKey = rotateBitmap(bitmapFirstSuggKey, -90);

			TextView textExplain = new TextView(this);
			textExplain.setTextColor(Color.WHITE);
			textExplain.setLineSpacing(5, 1);
			textExplain.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

			textPaint = textExplain.getPaint();

			StringBuffer strMemo = new StringBuffer();
			tipStr = wrapText(firstEntry.getParaphrase(), textPaint);
			textExplain.setText(Html.fromHtml(new StringBuffer().append(tipStr).toString()));

			bitmapFirstSuggExplain = viewToBitmap(textExplain);
			bitmapFirstSuggExplain = rotateBitmap(bitmapFirstSuggExplain, -90);
		}

		// 建议 2
		if (secondEntry != null) {
			TextView textKey = new TextView(this);
			textKey.setTextColor(Color.WHITE);
			textKey.setLineSpacing(5, 1);
			textKey.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

			TextPaint textPaint;
			String tipStr;

			textPaint = textKey.getPaint();
			tipStr = wrapText(secondEntry.getWord(), textPaint);
			textKey.setText(Html.fromHtml(new StringBuffer().append(tipStr).toString()));

			bitmapSecondSuggKey = viewToBitmap(textKey);
			bitmapSecondSuggKey = rotateBitmap(bitmapSecondSuggKey, -90);

			TextView textExplain = new TextView(this);
			textExplain.setTextColor(Color.WHITE);
			textExplain.setLineSpacing(5, 1);
			textExplain.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

			textPaint = textExplain.getPaint();

			StringBuffer strMemo = new StringBuffer();
			tipStr = wrapText(secondEntry.getParaphrase(), textPaint);
			textExplain.setText(Html.fromHtml(new StringBuffer().append(tipStr).toString()));

			bitmapSecondSuggExplain = viewToBitmap(textExplain);
			bitmapSecondSuggExplain = rotateBitmap(bitmapSecondSuggExplain, -90);
		}

		if (bitmapKey != null) {
			return new Bitmap[] { bitmapKey, bitmapExplain, bitmapFirstSuggKey, bitmapFirstSuggExplain,
					bitmapSecondSuggKey, bitmapSecondSuggExplain };
		} else {
			return null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// 添加生词
		case R.id.addBtn: {
			// The tag is the uwid set by updateButtons, and getEntry is looked up with it.
			String key = String.valueOf(v.getTag());

			if (StringUtils.isEmpty(key)) {
				break;
			}

			boolean wordAdded = false;

			if (!StringUtils.isEmpty(key)) {
				// 添加到本地生词本
				DictionaryEntry entry = DictionaryManager.getInstance().getEntry(key);
				if (entry != null) {
					// If addWordIfAbsent reports success, the detail page opens and the category
					// path below is skipped.
					wordAdded = addWordIfAbsent(entry.getUwid(), 1);

					if (wordAdded) {
						openWordDetail(entry.getWord(), false, false);
						break;
					}

					// 查询分类
					List<MemoCategory> cates = null;
					// With a uid set, the user's own categories are used; otherwise all categories
					// are. The word always goes into the first one.
					if (!StringUtils.isEmpty(uid)) {
						cates = MemoDao.queryCategories(uid, false, false);
					} else {
						cates = MemoDao.getAllCategories();
					}

					// 没有分类ID
					if (cates == null || cates.size() == 0) {
						showTip(this.getString(R.string.no_category_tip02));
						break;
					}

					MemoCategory cate = cates.get(0);
					wordAdded = MemoDao.hasMemo(cate.getTableName(), entry.getUwid());
					if (wordAdded) {
						showTip(this.getString(R.string.memo_addword_repeat));
						break;
					}

					MemoItem memo = new MemoItem();
					memo.setUwid(entry.getUwid());
					if (!StringUtils.isEmpty(entry.getHeadword())) {
						memo.setKey(entry.getHeadword());
					}
					if (!StringUtils.isEmpty(entry.getMeaning())) {
						memo.setDefinition(entry.getMeaning());
					}
					if (!StringUtils.isEmpty(entry.getDisplayPhonetic())) {
						memo.setPronunciation(entry.getDisplayPhonetic());
					}

					memo.setStat(1);
					memo.setCreateTime(StringUtils.currentSeconds());
					memo.setUpdateTime(memo.getCreateTime());
					memo.setStat(1);
					memo.setLevel(entry.getRank());
					memo.setCategoryId(cate.getCategoryId());
					memo.setAuth(cate.getAuth());

					wordAdded = MemoDao.addMemo(memo, cate.getTableName());
					if (wordAdded) {
						addWordToPlan(memo.getUwid());

						// 添加成功
						showTip(this.getString(R.string.memo_addword_success));
						break;
					}
				}
			}
		}

			// Reached only when the entry is null or addMemo fails; every other outcome of the add
			// case breaks earlier.
			showTip(this.getString(R.string.memo_addword_fail));
			break;

		// 锁定
		case R.id.lockBtn:
			// The icon shows the state after the toggle, and unlocking sets shouldRefresh so later
			// results are taken again.
			if (locked) {
				lockBtn.setImageResource(R.drawable.camera_unlock);
				shouldRefresh = true;
			} else {
				lockBtn.setImageResource(R.drawable.camera_lock);
				shouldRefresh = false;
			}

			locked = !(locked);

			break;

		// 发音
		case R.id.soundBtn: {
			// The sound tag is the uwid, which is only set when the word has a phonetic.
			String key = String.valueOf(v.getTag());

			if (!StringUtils.isEmpty(key)) {
				showHint(key);
			}
			break;
		}

		// 切换锁定
		case R.id.ocrContentView: {
			if (locked) {
				lockBtn.setImageResource(R.drawable.camera_unlock);
				shouldRefresh = true;
			} else {
				lockBtn.setImageResource(R.drawable.camera_lock);
				shouldRefresh = false;
			}

			locked = !(locked);

			break;
		}

		// 后退
		case R.id.backBtn:
			finish();

			break;
		case R.id.ocrDefineIV:
			String key = String.valueOf(ocrDefineIV.getTag());

			AppLog.logErrorText("CameraOCRActivity", "key = " + key);
			AppLog.logErrorText("CameraOCRActivity", "!StringTool.isEmpty(key) =" + !StringUtils.isEmpty(key));
			// The detail opens only when the tagged key has a dictionary entry, so taps on the
			// usage tip or the no-word message do nothing.
			boolean isDict = DictionaryManager.getInstance().getEntry(key) == null ? false : true;
			if (!StringUtils.isEmpty(key) && isDict) {
				openWordDetail(key, false, false);
			}
			break;

		case R.id.firstSuggView:
			if (!StringUtils.isEmpty(firstSuggKey)) {
				openWordDetail(firstSuggKey, false, false);
				// Clearing the key after opening stops a repeated tap from opening the page twice.
				firstSuggKey = null;
			}

			break;
		case R.id.secondSuggView:
			if (!StringUtils.isEmpty(secondSuggKey)) {
				openWordDetail(secondSuggKey, false, false);
				secondSuggKey = null;
			}
			break;

		default:
			break;

		}
	}

	@Override
	public final void onDictionaryStart() {
	}

	@Override
	public final void onDictionaryReady() {
	}

	@Override
	public final void onDictionaryFailed() {

	}

	final void hideTip() {
		msgTipIV.setVisibility(View.GONE);
	}

	@Override
	public final void refreshAccount() {
		super.refreshAccount();

		DictionaryCache.loadPurchased();
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceholder) {

		// Before any result arrives, the meaning area shows the wrapped usage tip; a failure here
		// is printed and does not stop the camera from opening.
		try {
			TextView textView = new TextView(this);
			textView.setTextColor(Color.WHITE);
			textView.setLineSpacing(5, 1);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

			TextPaint textPaint = textView.getPaint();

			String tipStr = wrapText(this.getString(R.string.camera_use_tip), textPaint);
			textView.setText(Html.fromHtml(tipStr));

			Bitmap bitmap = viewToBitmap(textView);
			bitmap = rotateBitmap(bitmap, -90);

			// 显示提示
			ocrDefineIV.setImageBitmap(bitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// 取第一个后置摄像头
			camera = Camera.open();
			camera.setPreviewDisplay(surfaceHolder);
			camera.setPreviewCallback(previewCallback);
		}
		catch (Exception ex) {
			// 释放相机资源
			if (camera != null) {
				camera.release();
				camera = null;
			}

			ex.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceholder, int format, int width, int height) {
		try {
			if (camera != null) {
				// 设备是否支持自动对焦
				hasAutoFocus = this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS);

				// 检测预览大小是否与现实的相同
				Parameters parameters = camera.getParameters();
				// A preview size is set only when the device supports exactly the surface's size;
				// otherwise the default stays and cropSelection rescales its coordinates.
				int surViewWidth = surfaceView.getWidth();
				int surViewHeight = surfaceView.getHeight();

				List<Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();

				boolean isSupported = false;
				for (Iterator<Size> it = supportedPreviewSizes.iterator(); it.hasNext();) {
					Size builtInSize = it.next();
					if (builtInSize.width == surViewWidth && builtInSize.height == surViewHeight) {
						isSupported = true;
						break;
					}
				}

				previewSizeMatches = isSupported;

				// 如果预览大小一致，则设置为现实的大小
				if (previewSizeMatches) {
					parameters.setPreviewSize(surfaceView.getWidth(), surfaceView.getHeight());
					camera.setParameters(parameters);
				}

				// 启动预览界面
				camera.startPreview();

				// Message 1 is posted after 1.5 s only when the file exists and its MD5 digest
				// equals the fixed value. A file with any other digest is deleted, and a missing
				// or deleted file starts OcrInitThread.
				String engPath = FileManagerTool.resolveFilePath("eng.traineddata", 6);

				if (engPath != null && "C131BEC12D3E255DDEF96F1D3142BB41".equals(StringUtils.md5OfFile(engPath))) {
					handler.sendEmptyMessageDelayed(1, 1500);
				} else {
					if (engPath != null) {
						FileManagerTool.deleteFileOrContents(engPath);
						engPath = null;
					}
				}

				if (engPath == null) {
					new OcrInitThread(this).start();
				}
			} else {
				showTip(this.getString(R.string.no_camera));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceholder) {
		// The preview callback is cleared before the camera is stopped and released, so no further
		// frame reaches previewCallback, and the field is nulled so showResults stops
		// rescheduling.
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/**
	 * 自动对焦
	 */
	Camera.AutoFocusCallback autoFocusListener = new AutoFocusListener(this);

	// These listeners are built in field initializers, so they exist before onCreate runs.
	private PreviewCallback previewCallback = new PreviewFrameCallback(this);

	Handler handler = new CameraHandler(this);

	@Override
	protected void onDestroy() {
		handler = null;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back hides a visible tip first, then a showing dictionary popup, and only otherwise
		// finishes; the key is consumed in all three cases.
		boolean retValue = false;

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:

			if (msgTipIV.getVisibility() == View.VISIBLE) {
				hideTip();
			} else {
				if (dictionaryHelper.isShowing()) {
					dictionaryHelper.dismiss();
				} else {
					finish();
				}
			}

			retValue = true;
			break;

		default:
			retValue = super.onKeyDown(keyCode, event);
			break;
		}

		return retValue;
	}

	public static Bitmap yuvToBitmap(byte[] data, int width, int height) {
		// data must hold at least width*height*3/2 bytes: a full-size luma plane, then one
		// interleaved chroma byte pair per 2×2 pixel block.
		final int frameSize = width * height;
		int rgb[] = new int[frameSize];

		for (int j = 0; j < height; j++) {
			for (int i = 0; i < width; i++) {
				int y = (0xff & ((int) data[j * width + i]));
				// (j >> 1) * width picks the chroma row and (i & ~1) the pair's first byte; for
				// width 4 and pixel (3, 3), luma is at 15 and the pair at 22 and 23.
				int v = (0xff & ((int) data[frameSize + (j >> 1) * width + (i & ~1) + 0]));
				int u = (0xff & ((int) data[frameSize + (j >> 1) * width + (i & ~1) + 1]));
				// Luma is raised to at least 16 and each channel is clamped to 0–255 before the
				// three values are packed into an opaque pixel.
				y = y < 16 ? 16 : y;

				int r = Math.round(1.164f * (y - 16) + 1.596f * (u - 128));
				int g = Math.round(1.164f * (y - 16) - 0.813f * (u - 128) - 0.391f * (v - 128));
				int b = Math.round(1.164f * (y - 16) + 2.018f * (v - 128));

				r = r < 0 ? 0 : (r > 255 ? 255 : r);
				g = g < 0 ? 0 : (g > 255 ? 255 : g);
				b = b < 0 ? 0 : (b > 255 ? 255 : b);

				rgb[j * width + i] = 0xff000000 + (b << 16) + (g << 8) + r;
			}
		}

		Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bmp.setPixels(rgb, 0, width, 0, 0, width, height);
		return bmp;
	}

}
