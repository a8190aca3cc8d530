/*
 * Receives media player events, which the prepared, completion and error listeners forward to it.
 */
package cn.telleto.android.digitize.util;

public interface PlaybackCallback {
	void onPlaybackError(String s);
	void onPlaybackCompleted();
	void onPlaybackReady();
}
