/*
 * Forwards MediaPlayer completion to the callback. The stored source is not passed on here, unlike
 * in the error listener.
 */
package cn.telleto.android.digitize.util;

import android.media.MediaPlayer;

final class PlayerCompletionListener implements MediaPlayer.OnCompletionListener {
	final PlaybackCallback callback;
	final String source;
	PlayerCompletionListener(PlaybackCallback callback, String source) {
		this.callback = callback;
		this.source = source;
	}
	@Override
	public final void onCompletion(MediaPlayer mediaplayer) {
		this.callback.onPlaybackCompleted();
	}
}
