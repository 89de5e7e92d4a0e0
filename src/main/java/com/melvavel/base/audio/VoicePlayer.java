/*
 * Singleton that holds at most one MediaPlayer. play releases any current player, then prepares
 * the next file synchronously; the player and its message id are stored only after preparation
 * succeeds. Completion and stop both release the player and clear the id, and release(id) compares
 * against that id to stop just one message.
 */
package com.melvavel.base.audio;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;

/**
 * Plays one voice message at a time, through the speaker or, in ear mode, the call earpiece.
 */
public class VoicePlayer {

    private static final VoicePlayer INSTANCE = new VoicePlayer();

    private MediaPlayer player;
    private String playingId;

    public static VoicePlayer getInstance() {
        return INSTANCE;
    }

    /**
     * @param speaker false plays through the earpiece (the call stream)
     */
    public void play(VoicePlayListener listener, String id, String localPath, Context context, boolean speaker) {
        // Stopping first keeps two messages from playing at once; the cut-off message's listener
        // gets no onComplete.
        stop();
        MediaPlayer mediaPlayer = new MediaPlayer();
        // Usage media goes to the speaker; voice communication takes the earpiece path used by
        // calls.
        mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(speaker ? AudioAttributes.USAGE_MEDIA : AudioAttributes.USAGE_VOICE_COMMUNICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build());
        // Clears the shared player before telling the listener, so a listener that checks
        // isPlaying sees false.
        mediaPlayer.setOnCompletionListener(mp -> {
            stop();
            listener.onComplete(id);
        });
        try {
            mediaPlayer.setDataSource(localPath);
            mediaPlayer.prepare();
        } catch (Exception e) {
            mediaPlayer.release();
            // A missing or unreadable file is reported as completion rather than as an error, so
            // the caller resets the same way.
            listener.onComplete(id);
            return;
        }
        player = mediaPlayer;
        playingId = id;
        mediaPlayer.start();
        listener.onStart(id);
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void pause() {
        if (isPlaying()) {
            player.pause();
        }
    }

    public void stop() {
        if (player != null) {
            player.release();
            player = null;
            playingId = null;
        }
    }

    /** Stops the player when it is playing this message. */
    public void release(String clientSeq) {
        if (clientSeq != null && clientSeq.equals(playingId)) {
            stop();
        }
    }

    public void onDestroy() {
        stop();
    }
}
