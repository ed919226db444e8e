/*
 * Robolectric tests of the web page host activity. Each test opens the host with a page bean
 * through open, drives the page's JavaScript bridge through post, and checks what the host loads
 * into its WebView and which activities it starts or finishes. post calls the bridge object
 * registered under "emp" directly, as page script would, then idles the main looper so work the
 * bridge posts has run before any assertion. setUp empties the screen stack and resets storage
 * state, file provider roots and permissions so every test starts from the same state.
 */
package com.solrodor.xueche.emp.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.solrodor.xueche.emp.R;
import com.solrodor.xueche.emp.controller.JsInteration;
import com.solrodor.xueche.emp.module.JsonBean;
import com.solrodor.xueche.library.utils.ScreenManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import stubs.AppTestRunner;
import stubs.FileProviders;

@RunWith(AppTestRunner.class)
public class WebViewActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The stack is reached through static calls, so it can still hold hosts from an earlier
        // test; removing them lets backToIndex finish only this test's hosts.
        for (Activity a : ScreenManager.getActivityStack()) {
            ScreenManager.getScreenManager().removeActivity(a);
        }
        // Mounted storage plus the storage and camera grants let the host start the camera and let
        // takePicture write its file; the location grant serves getLocation.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FileProviders.forgetRoots();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
    }

    /**
     * The bean goes in as the "jsonbean" extra and setup() runs the full create-start-resume
     * lifecycle, so the page URL is already loaded when this returns.
     */
    static WebViewActivity open(String url, String backNeedsRefresh) {
        JsonBean bean = new JsonBean();
        bean.setUrl(url);
        bean.setTitle("页面");
        return Robolectric.buildActivity(WebViewActivity.class, new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("jsonbean", bean)).setup().get();
    }

    static WebView page(Activity host) {
        return (WebView) host.findViewById(R.id.webview);
    }

    /**
     * Going straight to the registered interface skips any script evaluation; idling the main
     * looper is what makes the bridge's posted results visible to the caller.
     */
    static void post(Activity host, String json) {
        ((JsInteration) shadowOf(page(host)).getJavascriptInterface("emp")).postMessage(json);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pagesPushBackRefreshAndReturnToIndex() {
        WebViewActivity first = open("file:///index.html#/teach", null);
        assertEquals("file:///index.html#/teach", shadowOf(page(first)).getLastLoadedUrl());

        // A push with isBackNeedRefresh "1" must start another host for a result rather than a
        // plain start.
        post(first, "{\"action\":\"push\",\"url\":\"file:///index.html#/report\",\"isBackNeedRefresh\":\"1\"}");
        ShadowActivity.IntentForResult pushed = shadowOf(first).getNextStartedActivityForResult();
        assertEquals(WebViewActivity.class.getName(), pushed.intent.getComponent().getClassName());
        // Loading a placeholder first means the next assertion passes only if receiving the result
        // loads the original page URL again.
        page(first).loadUrl("javascript:void(0)");
        shadowOf(first).receiveResult(pushed.intent, Activity.RESULT_OK, new Intent());
        assertEquals("pushed with isBackNeedRefresh, it loads again", "file:///index.html#/teach", shadowOf(page(first)).getLastLoadedUrl());

        // Building the second host from the pushed intent gives it the report page's bean, as a
        // real push would.
        WebViewActivity second = Robolectric.buildActivity(WebViewActivity.class, pushed.intent).setup().get();
        // The count is read just before back, so the assertion checks for exactly one extra
        // reload.
        int reloads = shadowOf(page(first)).getReloadInvocations();
        // Back with isRefreshPageIndexDic "1" must both finish this host with RESULT_OK and
        // trigger a reload in the host below it.
        post(second, "{\"action\":\"back\",\"isRefreshPageIndexDic\":\"1\"}");
        assertTrue(second.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(second).getResultCode());
        assertEquals("the page named by index 1 is refreshed", reloads + 1, shadowOf(page(first)).getReloadInvocations());

        WebViewActivity third = open("file:///index.html#/bus", null);
        // backToIndex from a third host finishes it and the first host, which are both still on
        // the screen stack.
        post(third, "{\"action\":\"backToIndex\"}");
        assertTrue(first.isFinishing());
        assertTrue(third.isFinishing());

        // started without a page bean, the host still opens
        assertFalse(Robolectric.buildActivity(WebViewActivity.class).setup().get().isFinishing());
    }

    @Test
    public void thePageGetsThePhonesLocation() {
        // High-accuracy mode makes location count as switched on, so getLocation asks for updates
        // instead of giving up.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        WebViewActivity host = open("file:///index.html#/teach", null);

        post(host, "{\"action\":\"getLocation\"}");
        // No location existed before the request, so the callback value can only come from this
        // simulated fix.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.9336);
        fix.setLongitude(118.8740);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();

        // The page receives longitude before latitude, with the degrees as given.
        assertEquals("javascript:getLocationCallback({\"lng\":118.874,\"lat\":31.9336})", shadowOf(page(host)).getLastLoadedUrl());
    }

    /** The camera app: writes a picture where the request asks. */
    static void takePicture(Intent capture) throws IOException {
        // The first path segment of the output URI is treated as a root name and dropped; the rest
        // is a path under external storage, e.g. "/external/photo.jpg" gives indexOf('/', 1) = 9
        // and so "photo.jpg".
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File file = new File(Environment.getExternalStorageDirectory(), output.getPath().substring(output.getPath().indexOf('/', 1) + 1));
        // A small solid 40 by 30 bitmap saved as JPEG at quality 90 is enough to be a real image
        // the host can decode.
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    @Test
    public void photosGoToThePageAndToItsFileInput() throws Exception {
        WebViewActivity host = open("file:///index.html#/teach", null);

        post(host, "{\"action\":\"getBitmap\"}");
        ShadowActivity.IntentForResult camera = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        takePicture(camera.intent);
        // Null result data matches a camera that was given EXTRA_OUTPUT, so the host has to read
        // the file it named itself.
        shadowOf(host).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // The picture reaches the page in the image_base field of a getImageBack call.
        assertTrue(shadowOf(page(host)).getLastLoadedUrl().startsWith("javascript: getImageBack({\"image_base\":\"iVBOR"));

        // A one-element array lets the anonymous callback hand its result back to the test body.
        final Uri[][] chosen = new Uri[1][];
        // Calling onShowFileChooser directly stands in for the WebView opening a file input; the
        // chooser params are null here.
        shadowOf(page(host)).getWebChromeClient().onShowFileChooser(page(host), new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                chosen[0] = value;
            }
        }, null);
        ShadowActivity.IntentForResult input = shadowOf(host).getNextStartedActivityForResult();
        takePicture(input.intent);
        // With null data again, the single Uri delivered has to come from the file the host asked
        // the camera to write.
        shadowOf(host).receiveResult(input.intent, Activity.RESULT_OK, null);
        assertNotNull(chosen[0]);
        assertEquals(1, chosen[0].length);

        // a camera app that answers with a content URI of its own
        shadowOf(page(host)).getWebChromeClient().onShowFileChooser(page(host), value -> chosen[0] = value, null);
        input = shadowOf(host).getNextStartedActivityForResult();
        Uri photo = Uri.parse("content://media/external/images/media/7");
        // When the result carries its own data Uri, the host must pass exactly that Uri to the
        // file input callback.
        shadowOf(host).receiveResult(input.intent, Activity.RESULT_OK, new Intent().setData(photo));
        assertArrayEquals(new Uri[] {photo}, chosen[0]);
    }
}
