package com.cyretro.amis.screen.chat.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyretro.amis.screen.chat.common.MISACommon;
import com.stringee.messaging.Message;

import java.util.HashMap;
import java.util.Map;

/**
 * Plays the chat's audio messages one at a time. Each message's player is kept by its media id
 * (the server id of a received message, the local id of a sent one): play on the one playing
 * pauses it, on a paused one resumes it, and on another stops the one playing first.
 */
public class MediaPlayerManager {
    /** Audio states: playing, paused. */
    public static final int STATE_PLAYING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_NONE = 0;

    private static MediaPlayerManager instance;
    private final Context context;
    private final Map<String, MediaPlayer> players = new HashMap<>();
    private final Map<String, Integer> states = new HashMap<>();
    private String currentId;

    private MediaPlayerManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized MediaPlayerManager getInstance(Context context) {
        if (instance == null) {
            instance = new MediaPlayerManager(context);
        }
        return instance;
    }

    private static String mediaId(Message message) {
        return message.getMsgType() == Message.MsgType.RECEIVE ? message.getId() : message.getLocalId();
    }

    public void play(Uri uri, Message message, ImageView playView, SeekBar seekBar, TextView durationView) {
        try {
            String id = mediaId(message);
            MediaPlayer player = players.get(id);
            if (player != null && getAudioState(id) == STATE_PLAYING) {
                player.pause();
                states.put(id, STATE_PAUSED);
                return;
            }
            if (currentId != null && !currentId.equals(id)) {
                stop(currentId);
            }
            if (player == null) {
                player = MediaPlayer.create(context, uri);
                if (player == null) {
                    return;
                }
                players.put(id, player);
                player.setOnCompletionListener(mp -> stop(id));
            }
            player.start();
            states.put(id, STATE_PLAYING);
            currentId = id;
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    private void stop(String id) {
        MediaPlayer player = players.remove(id);
        if (player != null) {
            player.release();
        }
        states.remove(id);
        if (id.equals(currentId)) {
            currentId = null;
        }
    }

    public int getAudioState(String mediaId) {
        Integer state = states.get(mediaId);
        return state == null ? STATE_NONE : state;
    }

    public MediaPlayer getMediaPlayer(String mediaId) {
        return players.get(mediaId);
    }
}
