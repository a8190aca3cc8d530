package cn.telleto.android.digitize.lookup;

import android.app.Activity;
import android.view.View;

import cn.telleto.android.digitize.dictionary.DictionaryEntry;
import cn.telleto.android.digitize.dictionary.DictionaryManager;
import cn.telleto.android.digitize.dictionary.VoicePackManager;
import cn.telleto.android.digitize.task.HttpCallback;
import cn.telleto.android.digitize.task.HttpResult;
import cn.telleto.android.digitize.task.HttpTask;
import cn.telleto.android.digitize.task.ServerBusiness;
import cn.telleto.android.digitize.util.AudioPlayer;
import cn.telleto.android.digitize.util.FileManagerTool;
import cn.telleto.android.digitize.util.PlaybackCallback;
import cn.telleto.android.digitize.util.QueryLimitHelper;
import cn.telleto.android.digitize.util.StringUtils;
import cn.telleto.android.digitize.util.UrlFactory;
import cn.telleto.android.digitize.wjs_sc32.R;

import java.io.File;

/**
 * Plays a word's pronunciation: from an installed voice pack when it holds the word, otherwise
 * the sound fetched from the audio server into the sound folder (kept there for the next time).
 * Unpaid users may play a word's online sound only as often a day as the limit allows; a voice
 * pack plays freely. The view given to bind() is selected while its sound loads and plays.
 * Usage: forEntry(entry, "b").bind(button) or forText(uwid).start().
 */
public final class LookupHelper implements HttpCallback, PlaybackCallback {

	private final Activity activity;
	private LookupListener listener;
	private boolean paid = false;

	// the sound chosen by forEntry / forText: word text, language (b, u or z) and sound code
	private String word;
	private String language;
	private String code;

	private View boundView;
	private HttpTask task;
	private boolean showing = false;

	public LookupHelper(Activity activity) {
		this.activity = activity;
	}

	public final void setListener(LookupListener listener) {
		this.listener = listener;
	}

	public final void setPaid(boolean paid) {
		this.paid = paid;
	}

	/** Drops whatever an earlier screen state left loading or playing. */
	public final void initialize() {
		stop();
	}

	/**
	 * The entry's sound in one language: b (UK), u (US) or z (Chinese). The sound codes are where
	 * WordParser puts the "scode" of each pronunciation.
	 */
	public final LookupHelper forEntry(DictionaryEntry entry, String language) {
		this.word = entry == null ? null : entry.getWord();
		this.language = language;
		this.code = null;
		if (entry != null) {
			if ("b".equals(language)) {
				code = entry.getUkSoundCode();
			} else if ("u".equals(language)) {
				code = entry.getUsSoundCode();
			} else if ("z".equals(language)) {
				code = entry.getCnSoundCode();
			}
		}
		return this;
	}

	/**
	 * The default sound of the word with this id: Chinese for a Chinese entry, US otherwise (the
	 * code getDisplayPhonetic gives).
	 */
	public final LookupHelper forText(String uwid) {
		DictionaryEntry entry = StringUtils.isEmpty(uwid) ? null : DictionaryManager.getInstance().getEntry(uwid);
		this.word = null;
		this.language = null;
		this.code = null;
		if (entry != null) {
			this.word = entry.getWord();
			this.language = entry.isSpecial() ? "z" : "u";
			this.code = entry.getDisplayPhonetic();
		}
		return this;
	}

	public final void bind(View view) {
		play(view);
	}

	public final void start() {
		play(null);
	}

	public final boolean isShowing() {
		return showing;
	}

	public final void dismiss() {
		stop();
	}

	public final void hide() {
		stop();
	}

	/** Cancels a running fetch and stops the sound. */
	public final void stop() {
		if (task != null) {
			task.cancelTask();
			task = null;
		}
		if (showing) {
			AudioPlayer.release();
		}
		finish();
	}

	private void play(View view) {
		stop();
		if (StringUtils.isEmpty(word)) {
			return;
		}
		boundView = view;
		String file = VoicePackManager.lookup(word, language);
		if (file == null) {
			if (StringUtils.isEmpty(code)) {
				showError(null);
				return;
			}
			if (!QueryLimitHelper.canQueryWord(paid, word)) {
				if (listener != null) {
					listener.onRetry();
				}
				return;
			}
			file = FileManagerTool.getSoundDir() + language + "_" + code + ".mp3";
			if (!FileManagerTool.fileExists(file)) {
				mark(true);
				task = new HttpTask(1, new Object[] { file }, this);
				task.execute(new String[] { UrlFactory.audioUrl(word, code) });
				return;
			}
			QueryLimitHelper.incrementQueryCount(paid, word);
		}
		mark(true);
		AudioPlayer.play(file, this);
	}

	private void mark(boolean on) {
		showing = on;
		if (boundView != null) {
			boundView.setSelected(on);
		}
	}

	private void finish() {
		mark(false);
		boundView = null;
	}

	private void showError(String message) {
		finish();
		if (listener != null) {
			listener.showErrorText(StringUtils.isEmpty(message) ? activity.getString(R.string.sound_requesting_fail) : message);
		}
	}

	@Override
	public final void onComplete(int requestType, HttpResult result) {
		task = null;
		String file = String.valueOf(result.args[0]);
		if (ServerBusiness.successStatus.equals(result.message)) {
			QueryLimitHelper.incrementQueryCount(paid, word);
			AudioPlayer.play(file, this);
		} else {
			// a failed write leaves an empty file behind, which would otherwise count as fetched
			new File(file).delete();
			showError(result.content == null ? null : String.valueOf(result.content));
		}
	}

	@Override
	public final void onError(int requestType) {
		task = null;
		showError(null);
	}

	@Override
	public final void onPlaybackReady() {
	}

	@Override
	public final void onPlaybackCompleted() {
		finish();
	}

	@Override
	public final void onPlaybackError(String source) {
		showError(null);
	}
}
