/*
 * Photographs a code with the system camera into a cache file, decodes it with ZXing and hands its
 * text back to the caller. onCreate picks the external cache directory, or the internal one when
 * that is null. It shares the file through the app's FileProvider with write permission and starts
 * the camera at once. onActivityResult decodes the saved image, then either sets the result or
 * shows an error toast, deletes the file and finishes. The activity never sets a layout of its
 * own.
 */
package com.solrodor.xueche.emp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.solrodor.xueche.emp.R;
import com.solrodor.xueche.library.utils.AppUtils;
import com.solrodor.xueche.library.utils.CustomToast;

import java.io.File;

/**
 * Takes a picture with the camera and reads the code in it; returns RESULT_OK with extra "result",
 * the code's text.
 */
public class ScanQRCodeActivity extends Activity {
    private static final int TAKE_PICTURE = 1;
    private File picture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same name scan.jpg is used every time, so each shot overwrites the last one. This
        // field is what links onCreate to onActivityResult.
        picture = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(), "scan.jpg");
        Uri output = FileProvider.getUriForFile(this, AppUtils.FILE_PROVIDER, picture);
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        camera.putExtra(MediaStore.EXTRA_OUTPUT, output);
        camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(camera, TAKE_PICTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Decoding is tried only when the camera reported success. A missing or unreadable file
        // gives a null bitmap, which decode turns into null.
        String text = resultCode == RESULT_OK ? decode(BitmapFactory.decodeFile(picture.getPath())) : null;
        if (text != null) {
            setResult(RESULT_OK, new Intent().putExtra("result", text));
        } else if (resultCode == RESULT_OK) {
            CustomToast.showShort(this, R.string.error_url);
        }
        // The file is deleted on every path: success, no code, or cancel.
        picture.delete();
        finish();
    }

    /** The text of the QR (or other) code in the bitmap; null when there is none. */
    static String decode(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        // One ARGB int per pixel; for example, a 1000x800 photo needs an array of 800,000 ints.
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        try {
            // HybridBinarizer turns the luminance into black and white, and MultiFormatReader
            // tries every format it knows, so barcodes other than QR are read too.
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
        } catch (NotFoundException e) {
            return null;
        }
    }
}
