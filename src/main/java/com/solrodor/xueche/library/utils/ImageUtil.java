package com.solrodor.xueche.library.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {
    private static final int DEFAULT_SIZE = 800;

    /** Turns the camera's picture at path upright (by its EXIF orientation) and saves it back. */
    public static void operPictureFromCamera(String path) {
        if (path == null || rotation(path) == 0) {
            return;
        }
        Bitmap upright = operPictureFromByBitmap(path);
        if (upright == null) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            upright.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Logger.e("ImageUtil", e.toString());
        }
    }

    /** The picture at path, upright; null when there is no picture there. */
    public static Bitmap operPictureFromByBitmap(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        int degrees = bitmap == null ? 0 : rotation(path);
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** The turn, in degrees, the picture's EXIF orientation asks for. */
    private static int rotation(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                return 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                return 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                return 270;
            }
        } catch (IOException e) {
            return 0;
        }
        return 0;
    }

    /**
     * size > 0: scaled to size pixels on its shorter side, then the centre square cut out.
     * Otherwise scaled down to at most 800 pixels on its longer side.
     */
    public static Bitmap compressImage(Bitmap bitmap, int size) {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        if (size > 0) {
            float scale = (float) size / Math.min(w, h);
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(size, Math.round(w * scale)),
                    Math.max(size, Math.round(h * scale)), true);
            return Bitmap.createBitmap(scaled, (scaled.getWidth() - size) / 2, (scaled.getHeight() - size) / 2, size, size);
        }
        int longer = Math.max(w, h);
        if (longer <= DEFAULT_SIZE) {
            return bitmap;
        }
        float scale = (float) DEFAULT_SIZE / longer;
        return Bitmap.createScaledBitmap(bitmap, Math.round(w * scale), Math.round(h * scale), true);
    }

    /** The bitmap as Base64 of its PNG bytes, on one line. */
    public static String convertIconToString(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
