/*
 * Passes the failed source to the callback and returns true, which marks the error as handled so
 * MediaPlayer does not also fire its completion listener.
 */
package cn.telleto.android.digitize.util;

import android.media.MediaPlayer;

final class PlayerErrorListener implements MediaPlayer.OnErrorListener {
	final PlaybackCallback callback;
	final String source;
	PlayerErrorListener(PlaybackCallback callback, String source) {
		this.callback = callback;
		this.source = source;
	}
	@Override
	public final boolean onError(MediaPlayer mediaplayer, int i, int j) {
		this.callback.onPlaybackError(this.source);
		return true;
	}
}
