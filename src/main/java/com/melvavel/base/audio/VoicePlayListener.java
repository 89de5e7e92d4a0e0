/*
 * Callbacks from VoicePlayer, each carrying the id of the message being played.
 */
package com.melvavel.base.audio;

public interface VoicePlayListener {
    void onComplete(String msgId);

    void onStart(String msgId);

    void onProgress(String msgId, int progress);
}
