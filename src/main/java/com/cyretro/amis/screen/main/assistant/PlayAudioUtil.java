package com.cyretro.amis.screen.main.assistant;

import android.content.Context;
import android.media.MediaPlayer;

import com.cyretro.amis.screen.chat.common.MISACommon;

import java.io.IOException;

/**
 * Creates MediaPlayer instances for a URL or path. The two factory methods return players that are
 * not yet prepared and that tear themselves down on completion, so the caller must prepare and
 * start them. playAudioFromAsset instead manages one shared static player, replacing any earlier
 * one, preparing it asynchronously and starting it when ready. stopAudio acts only on that shared
 * player.
 */
public class PlayAudioUtil {
    /**
     * Shared by playAudioFromAsset and stopAudio only; it is null before the first play and after
     * that player completes.
     */
    private static MediaPlayer mediaPlayer;

    public interface PlayAudioListener {
        void onComplete();
    }

    public interface PlayListAudioListener {
        void onComplete(int num);
    }

    /**
     * runNum is passed back unchanged to the listener on completion, which tells a caller running
     * several players which one finished.
     */
    public static MediaPlayer getMediaPlayer(Context context, String dataSource, int runNum, PlayListAudioListener playListAudioListener) {
        MediaPlayer mp = new MediaPlayer();
        try {
            // Only IOException is caught here, and its trace is printed; other exceptions from
            // setDataSource reach the caller.
            mp.setDataSource(dataSource);
            mp.setVolume(1f, 1f);
            mp.setLooping(false);
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // After completion the player is stopped, reset and released, so any reference
                    // the caller still holds points to a released player that cannot be restarted.
                    mp.stop();
                    mp.reset();
                    mp.release();
                    if (playListAudioListener != null) {
                        playListAudioListener.onComplete(runNum);
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
        return mp;
    }

    /**
     * Same setup as getMediaPlayer but with a listener that takes no argument; it also releases
     * the player on completion.
     */
    public static MediaPlayer getMediaPlayerNotDelete(Context context, String dataSource, PlayAudioListener audioListener) {
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(dataSource);
            mp.setVolume(1f, 1f);
            mp.setLooping(false);
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.stop();
                    mp.reset();
                    mp.release();
                    if (audioListener != null) {
                        audioListener.onComplete();
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
        return mp;
    }

    public static void playAudioFromAsset(Context context, String path, PlayAudioListener audioListener) {
        try {
            // Any previous player is torn down here, stopped first if it is still playing.
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            // A fresh player is needed each time because the previous one was released above.
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(path);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            mediaPlayer.setVolume(1f, 1f);
            mediaPlayer.setLooping(false);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.stop();
                    mp.reset();
                    mp.release();
                    // The shared reference is cleared only if it still points at this player; if a
                    // newer call has replaced it meanwhile, the newer player is left in place.
                    if (mediaPlayer == mp) {
                        mediaPlayer = null;
                    }
                    if (audioListener != null) {
                        audioListener.onComplete();
                    }
                }
            });
            // Returns at once; playback starts in onPrepared once preparation succeeds.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    /**
     * Stops the shared player but does not release it; the instance stays in the static field
     * until playAudioFromAsset replaces it.
     */
    public static void stopAudio() {
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }
}
