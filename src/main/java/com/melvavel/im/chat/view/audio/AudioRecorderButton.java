/*
 * Turns a touch gesture into a recording. A press checks the microphone permission and starts a
 * MediaRecorder writing AAC into a new temp file in the cache folder. Moves switch between the
 * recording and cancel states. A release or cancel stops the recorder, then either hands the file
 * path to the listener or deletes the file. recorder is non-null exactly while a take runs, and
 * the touch handler checks it before stopping. A ticker on the main looper updates the optional
 * length label every second until release removes it.
 */
package com.melvavel.im.chat.view.audio;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * Hold to record a voice message into the cache folder; slide up to cancel.
 */
public class AudioRecorderButton extends AppCompatTextView {

    public interface AudioRecorderListener {
        void onRecordStart();

        void onRecordFinished(String audioPath);

        void onRecordFailed(boolean tooShort);

        void onRecordError();
    }

    public interface ChangeStateListener {
        void onStateChanged(int state);
    }

    /**
     * The state values passed to ChangeStateListener; STATE_NORMAL is the idle state, and every
     * stop returns to it.
     */
    public static final int STATE_RECORDING = 2;
    /** Back from the cancel zone, still recording. */
    public static final int STATE_RECORDING_RESUMED = 3;
    /** Finger in the cancel zone: releasing cancels. */
    public static final int STATE_WANT_CANCEL = 4;
    public static final int STATE_NORMAL = 5;

    /** A take shorter than this is dropped. */
    private static final long MIN_DURATION_MS = 1000;

    private AudioRecorderListener recorderListener;
    private ChangeStateListener stateListener;
    private TextView voiceLengthTv;
    private ImageView voiceImage;
    private MediaRecorder recorder;
    private File file;
    private long startTime;
    private int state = STATE_NORMAL;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Posted at start, so the label shows 00:00 at once, then reposts itself every second; 75
     * seconds elapsed shows "• 01:15".
     */
    private final Runnable lengthTicker = new Runnable() {
        @Override
        public void run() {
            long seconds = (SystemClock.elapsedRealtime() - startTime) / 1000;
            if (voiceLengthTv != null) {
                voiceLengthTv.setText(String.format(Locale.US, "• %02d:%02d", seconds / 60, seconds % 60));
            }
            handler.postDelayed(this, 1000);
        }
    };

    public AudioRecorderButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAudioFinishRecorderListener(AudioRecorderListener listener) {
        this.recorderListener = listener;
    }

    public void setChangeStateListener(ChangeStateListener listener) {
        this.stateListener = listener;
    }

    public void setVoiceLength(TextView voiceLengthTv) {
        this.voiceLengthTv = voiceLengthTv;
    }

    /** An image that animates while recording; none when null. */
    public void setVoiceImage(ImageView voiceImage) {
        this.voiceImage = voiceImage;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false when the start fails tells the framework this view does not take
                // the gesture, so no move or up events follow for it.
                return startRecording();
            case MotionEvent.ACTION_MOVE:
                if (recorder != null) {
                    // Negative y is above the button; with a 120 px button the finger must be more
                    // than 60 px above its top. The state changes only when this line is crossed,
                    // so the listener is not called on every move.
                    boolean cancelZone = event.getY() < -getHeight() / 2f;
                    if (cancelZone && state != STATE_WANT_CANCEL) {
                        changeState(STATE_WANT_CANCEL);
                    } else if (!cancelZone && state == STATE_WANT_CANCEL) {
                        changeState(STATE_RECORDING_RESUMED);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (recorder != null) {
                    // Only a release outside the cancel zone sends; ACTION_CANCEL, or a release
                    // inside the zone, discards the take.
                    stopRecording(event.getAction() == MotionEvent.ACTION_UP && state != STATE_WANT_CANCEL);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private boolean startRecording() {
        // Without the permission no recorder or file is made, and onRecordError is reported
        // instead.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            if (recorderListener != null) {
                recorderListener.onRecordError();
            }
            return false;
        }
        try {
            file = File.createTempFile("voice_", ".m4a", getContext().getCacheDir());
            recorder = new MediaRecorder();
            // MediaRecorder needs the source, then the format, then the encoder, then the output
            // file, all before prepare and start; it throws if they come out of order.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            // Frees any half-set-up recorder and deletes the file, so a failed start leaves no
            // file behind.
            release();
            if (file != null) {
                file.delete();
            }
            if (recorderListener != null) {
                recorderListener.onRecordError();
            }
            return false;
        }
        // Timed from after start succeeds, so setup time does not count toward the one-second
        // minimum.
        startTime = SystemClock.elapsedRealtime();
        handler.post(lengthTicker);
        changeState(STATE_RECORDING);
        if (recorderListener != null) {
            recorderListener.onRecordStart();
        }
        return true;
    }

    private void stopRecording(boolean send) {
        // Measured before stop: holding for 800 ms against the 1000 ms minimum marks the take too
        // short.
        boolean tooShort = SystemClock.elapsedRealtime() - startTime < MIN_DURATION_MS;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop() throws when nothing was recorded yet; the take is dropped below.
            tooShort = true;
        }
        release();
        changeState(STATE_NORMAL);
        if (recorderListener == null) {
            return;
        }
        // onRecordFailed gets true for a take released normally but too short or empty, and false
        // for a cancelled one.
        if (send && !tooShort) {
            recorderListener.onRecordFinished(file.getAbsolutePath());
        } else {
            file.delete();
            recorderListener.onRecordFailed(send);
        }
    }

    private void release() {
        handler.removeCallbacks(lengthTicker);
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    private void changeState(int newState) {
        state = newState;
        if (voiceImage != null) {
            // The image is activated only in the two recording states, not in the cancel state.
            voiceImage.setActivated(newState == STATE_RECORDING || newState == STATE_RECORDING_RESUMED);
        }
        if (stateListener != null) {
            stateListener.onStateChanged(newState);
        }
    }
}
