/*
 * Opens PictureSelector's gallery for images and videos. It then turns a picked LocalMedia into a
 * readable File and writes a JPEG of a video's first frame.
 */
package com.melvavel.mediapick;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Picks images and videos through PictureSelector.
 */
public class PictureSelectorUtil {

    public interface OnPictureSelectorCallback {
        void onCancel();

        void onResult(ArrayList<LocalMedia> result);
    }

    /** @param maxMb larger files are not offered */
    public static void selectImageAndVideo(Activity activity, long maxMb, OnPictureSelectorCallback callback) {
        // Offers every media type, up to 9 items, drawn through the Glide engine.
        PictureSelector.create(activity).openGallery(SelectMimeType.ofAll())
                .setImageEngine(new GlideEngine())
                .setMaxSelectNum(9)
                .setFilterMaxFileSize(maxMb * 1024)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        callback.onResult(result);
                    }

                    @Override
                    public void onCancel() {
                        callback.onCancel();
                    }
                });
    }

    /** @return the picked file, or null when it is not readable */
    public static File getMediaFile(Context context, LocalMedia media) {
        // The real path comes first, and getAvailablePath is used only when it is null. A null
        // path, a directory or a deleted file all give null.
        String path = media.getRealPath() != null ? media.getRealPath() : media.getAvailablePath();
        File file = path == null ? null : new File(path);
        return file != null && file.isFile() ? file : null;
    }

    /** @return a JPEG of the video's first frame in the cache folder, or null */
    public static File getVideoThumbnail(Context context, File video) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(video.getPath());
            // Asks for the frame at time zero. If the retriever yields no frame, null is returned
            // and nothing is written.
            Bitmap frame = retriever.getFrameAtTime(0);
            if (frame == null) {
                return null;
            }
            // The file is named after the video plus .jpg, so a later call for a video with the
            // same name overwrites it, even if that video sits in another folder.
            File thumb = new File(context.getCacheDir(), video.getName() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(thumb)) {
                frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
            return thumb;
        } catch (Exception e) {
            return null;
        } finally {
            // Runs on every path, the early null return included. Exceptions from release are
            // swallowed so they cannot replace the result.
            try {
                retriever.release();
            } catch (Exception ignored) {
                // Nothing left to free.
            }
        }
    }
}
