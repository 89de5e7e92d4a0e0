package com.melvavel.mediapick;

/**
 * One image or video to preview: its URL, its file on this device when there is one.
 */
public class PreviewModel {

    public final String url;
    public final String localPath;
    public final boolean isVideo;

    public PreviewModel(String url, String localPath, boolean isVideo) {
        this.url = url;
        this.localPath = localPath;
        this.isVideo = isVideo;
    }
}
