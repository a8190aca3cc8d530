/*
 * When preparation finishes, starts the static AudioPlayer.player rather than the mediaplayer
 * argument, then signals readiness to the callback.
 */
package cn.telleto.android.digitize.util;

import android.media.MediaPlayer;

final class PlayerPreparedListener implements MediaPlayer.OnPreparedListener {
	final PlaybackCallback callback;
	final String source;
	PlayerPreparedListener(PlaybackCallback callback, String source) {
		this.callback = callback;
		this.source = source;
	}
	@Override
	public final void onPrepared(MediaPlayer mediaplayer) {
		AudioPlayer.player.start();
		this.callback.onPlaybackReady();
	}
}
