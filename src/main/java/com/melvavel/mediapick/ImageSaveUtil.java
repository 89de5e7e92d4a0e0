package com.melvavel.mediapick;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves what a view shows into the shared pictures folder.
 */
public class ImageSaveUtil {

    /**
     * @return null while the view has no size yet, or is an ImageView with no drawable
     */
    public static Bitmap getBitmapFromView(View view) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0
                || view instanceof ImageView && ((ImageView) view).getDrawable() == null) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * @param scan add the file to the media collection so galleries show it
     * @return the saved file, or null when it could not be written
     */
    public static File saveBitmap(Context context, Bitmap bitmap, Bitmap.CompressFormat format, int quality, boolean scan) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + (format == Bitmap.CompressFormat.JPEG ? ".jpg" : ".png"));
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(format, quality, out)) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        if (scan) {
            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
        }
        return file;
    }
}
