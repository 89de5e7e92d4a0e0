/*
 * Turns preview models into PictureSelector media and opens the full-screen previewer at a chosen
 * position.
 */
package com.melvavel.mediapick;

import android.content.Context;

import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen preview of images and videos through PictureSelector.
 */
public class PicturePreviewUtil {

    public static void preview(Context context, List<PreviewModel> models, int index) {
        ArrayList<LocalMedia> media = new ArrayList<>();
        for (PreviewModel model : models) {
            // The local path is used only if it names an existing file. Otherwise the URL is used,
            // with a MIME type of video/mp4 or image/jpeg chosen by isVideo alone.
            media.add(model.localPath != null && new java.io.File(model.localPath).isFile()
                    ? LocalMedia.generateLocalMedia(context, model.localPath)
                    : LocalMedia.generateHttpAsLocalMedia(model.url, model.isVideo ? "video/mp4" : "image/jpeg"));
        }
        // The index is capped at the last item: with 3 items, 5 becomes 2, and with none it
        // becomes 0.
        PictureSelector.create(context).openPreview().setImageEngine(new GlideEngine())
                .startActivityPreview(Math.min(index, Math.max(0, media.size() - 1)), false, media);
    }
}
