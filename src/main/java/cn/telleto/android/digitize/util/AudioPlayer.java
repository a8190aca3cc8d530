/*
 * Plays one audio file at a time through a single shared MediaPlayer: play frees any earlier
 * player, opens the file's descriptor and starts asynchronous preparation. Listeners built from
 * the callback and the file path receive the prepared, completion and error events.
 */
package cn.telleto.android.digitize.util;

import android.media.MediaPlayer;

import java.io.File;
import java.io.FileInputStream;

public final class AudioPlayer
{
    /**
     * Shared by every call; null until play runs, and null again after release.
     */
    static MediaPlayer player = null;
    
    public static void release()
    {
        if (isPlaying())
            player.stop();
        if (player != null)
            player.release();
        player = null;
    }
       
    public static boolean play(String file, PlaybackCallback callback)
    {
        try
        {
            // Stops and frees the previous player so that only one plays at a time.
            release();

            player = new MediaPlayer();
            FileInputStream fis = new FileInputStream(new File(file));
            player.setDataSource(fis.getFD());
            
            player.prepareAsync();
            player.setOnPreparedListener(new PlayerPreparedListener(callback, file));
            player.setOnCompletionListener(new PlayerCompletionListener(callback, file));
            player.setOnErrorListener(new PlayerErrorListener(callback, file));
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            AppLog.logThrowable("AudioPlayer",ex);
        }
        // Returns true even when setup throws, since the exception is only printed and logged.
        return true;
    }

    /** Whether a player exists and is currently playing */
    private static boolean isPlaying()
    {
        return (player != null && player.isPlaying());
    }
}
