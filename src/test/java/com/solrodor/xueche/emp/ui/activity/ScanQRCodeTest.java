/*
 * Runs the QR scan round trip, from the home page's JavaScript bridge to the page opened for the
 * scanned text. scan() plays the camera: it takes the scanner's capture request, renders a real QR
 * code into the file that request names, and returns the scanner's result intent. The test feeds
 * that result back to the home activity. It then checks the page URL built from the text and the
 * toast shown when the text has no url. Native graphics mode gives real Bitmap pixels and PNG
 * output for the scanner to decode.
 */
package com.solrodor.xueche.emp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.WebView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.solrodor.xueche.emp.R;
import com.solrodor.xueche.emp.config.ApiUrls;
import com.solrodor.xueche.emp.controller.JsInteration;
import com.solrodor.xueche.emp.module.JsonBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;

import stubs.AppTestRunner;
import stubs.FileProviders;

@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanQRCodeTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Scans a picture of a QR code holding text, as the camera would take it. */
    private Intent scan(String text) throws Exception {
        FileProviders.forgetRoots();
        ScanQRCodeActivity scanner = Robolectric.setupActivity(ScanQRCodeActivity.class);
        // The scanner asks for the camera as soon as it is set up, so the capture request is
        // already queued when this line runs.
        ShadowActivity.IntentForResult camera = shadowOf(scanner).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // Asking for 300 by 300 yields a BitMatrix of that size, one cell per pixel. The UTF-8
        // hint keeps the Chinese characters in the text intact.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300,
                java.util.Collections.singletonMap(com.google.zxing.EncodeHintType.CHARACTER_SET, "UTF-8"));
        Bitmap picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                // Dark cells become opaque black and light cells opaque white.
                picture.setPixel(x, y, code.get(x, y) ? 0xff000000 : 0xffffffff);
            }
        }
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The file goes under the external cache dir, or the internal cache when there is none,
        // and is named by the last segment of the scanner's output uri.
        File file = new File(app.getExternalCacheDir() != null ? app.getExternalCacheDir() : app.getCacheDir(), output.getLastPathSegment());
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value has no effect and the cell edges stay sharp
            // for decoding.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result data is null because the camera reports success only through the file it
        // wrote.
        shadowOf(scanner).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertTrue(scanner.isFinishing());
        return shadowOf(scanner).getResultIntent();
    }

    @Test
    public void aScannedPageCodeOpensThatPage() throws Exception {
        // The camera permission is granted before the bridge action runs.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        MainHomeActivity home = Robolectric.buildActivity(MainHomeActivity.class).setup().get();
        ((JsInteration) shadowOf((WebView) home.findViewById(R.id.wv_content)).getJavascriptInterface("emp"))
                .postMessage("{\"action\":\"qrCodeCameraAction\"}");
        // The bridge message is handled through the main looper, so the looper is idled before the
        // started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(ScanQRCodeActivity.class.getName(), request.intent.getComponent().getClassName());

        String code = "{\"title\":\"学员报名\",\"url\":\"https://school-site.example/sign\"}";
        Intent result = scan(code);
        // The scanner returns the decoded text unchanged under "result".
        assertEquals(code, result.getStringExtra("result"));
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, result);

        Intent page = shadowOf(home).getNextStartedActivity();
        JsonBean bean = (JsonBean) page.getSerializableExtra("jsonbean");
        assertEquals("学员报名", bean.getTitle());
        // The page URL is not the url inside the code. It is the teachFileUrl index page, with the
        // whole scanned text URL-encoded as codeTxt, plus deviceType=android and the scanRouter
        // fragment. The title comes from the JSON.
        assertEquals(ApiUrls.teachFileUrl + "/index.html?codeTxt=" + URLEncoder.encode(code, "UTF-8") + "&deviceType=android#/scanRouter", bean.getUrl());

        // Replaying the same request with JSON that has only a title produces the error_url toast.
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("result", "{\"title\":\"无地址\"}"));
        assertEquals(app.getString(R.string.error_url), ShadowToast.getTextOfLatestToast());
    }
}
