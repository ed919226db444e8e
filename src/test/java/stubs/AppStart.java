package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.hyphenate.EMError;
import com.hyphenate.chat.EMClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The app's start under Robolectric, its host here, playing the phone and its user: the
 * replacements are running (AppTestRunner), the real TeacherApplication is booted from the manifest
 * and the manifest's launcher activity is started. As a phone does, each activity and service the
 * app starts is started, a bound service hands over its real binder, a finished screen's result goes
 * to the screen (or fragment) that started it for a result, and external storage is mounted.
 * The user's actions come in the system property "actions", separated by ";" (the README lists
 * them). After the start and after each action the screen in front is printed (activity, visible
 * texts, dialog, toasts, notifications, what the pages were asked to load, the map's contents, the
 * chat connection when it changes) and drawn to target/screens/.
 *
 * mvn -B -q test -Dtest=AppStart -Dactions="tap button_true"
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = AppStart.RecordedPage.class)
public class AppStart {
    private static final long QUIET_MS = 4000, LIMIT_MS = 30_000, STEP_MS = 50;
    /** Scripts longer than this are printed cut (a photo's Base64). */
    private static final int LONG = 200;
    /** Robolectric's setting: a bound service of the app is created and hands over its own binder. */
    private static final String REAL_BINDERS = "robolectric.bindRealServices";
    /** The system's permission request and the extras of its answer. */
    private static final String PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS",
            PERMISSIONS_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES",
            PERMISSIONS_RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";

    /** The web engine's part: records every load a page is asked for, in order. */
    @Implements(WebView.class)
    public static class RecordedPage extends ShadowWebView {
        static final List<Object[]> LOADS = new ArrayList<>();

        @Implementation
        @Override
        protected void loadUrl(String url) {
            LOADS.add(new Object[] {realView, url});
            super.loadUrl(url);
        }

        @Implementation
        @Override
        protected void reload() {
            LOADS.add(new Object[] {realView, "(reload) " + ((WebView) realView).getUrl()});
            super.reload();
        }
    }

    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    /** Each screen (its controller) or outside app (its intent) started for a result: {starter, intent}. */
    private final Map<Object, Object[]> askedBy = new IdentityHashMap<>();
    private final List<Intent> outside = new ArrayList<>();
    private final Map<String, Service> services = new HashMap<>();
    private final Set<Notification> seenNotifications = Collections.newSetFromMap(new IdentityHashMap<>());
    /** What came back since the last print: page loads, a map window the user saw open. */
    private final List<String> since = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();
    private int shot, toastsShown, loadsSeen, startId;
    private String chat = "not connected";

    @Test
    public void start() throws Exception {
        System.setProperty(REAL_BINDERS, "true");
        try {
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            foreground(true);
            launch();
            show("start");
            String actions = System.getProperty("actions", "").trim();
            for (String action : actions.isEmpty() ? new String[0] : actions.split(";")) {
                act(action.trim());
                if (!action.trim().startsWith("marker ")) {
                    // after a marker, the user's next tap follows while its window shows: the map's
                    // next update of the students (each second while dispatching) closes it
                    settle();
                }
                show(action.trim());
            }
        } finally {
            System.clearProperty(REAL_BINDERS);
        }
    }

    private void launch() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().queryIntentActivities(launcher, 0).get(0);
        open(launcher.setClassName(app, info.activityInfo.name), null);
        settle();
    }

    private void act(String action) throws Exception {
        String[] words = action.split(" ", 3);
        Activity top = top();
        switch (words[0]) {
            case "tap":
                View target = find(words[1]);
                MapView map = mapOf(top);
                InfoWindow window = map == null ? null : map.getMap().getInfoWindow();
                if (!target.isAttachedToWindow() && window != null) {
                    // the map draws its info window over itself, where the finger reaches it
                    View shown = window.getView();
                    map.addView(shown, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    shown.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                    shown.layout(0, 0, shown.getMeasuredWidth(), shown.getMeasuredHeight());
                    tap(target);
                    shadowOf(Looper.getMainLooper()).idle(); // the click, before the window goes
                    map.removeView(shown);
                } else {
                    tap(target);
                }
                break;
            case "type":
                ((EditText) find(words[1])).setText(words.length > 2 ? words[2] : "");
                break;
            case "code":
                ((EditText) find(words[1])).setText(Replacements.start().backend.latestCode());
                break;
            case "swipe":
                ViewPager pager = (ViewPager) find(words[1]);
                pager.setCurrentItem(pager.getCurrentItem() + 1);
                break;
            case "page":
                // The page's script posts to the bridge; WebView runs no script here, so the host does.
                WebView web = pageOf(top);
                Object bridge = shadowOf(web).getJavascriptInterface("emp");
                bridge.getClass().getMethod("postMessage", String.class).invoke(bridge, action.substring(5).trim());
                break;
            case "back":
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing()) {
                    dialog.onBackPressed();
                } else if (top != null) {
                    top.onBackPressed();
                }
                break;
            case "allow":
            case "deny":
                answerPermission("allow".equals(words[0]));
                break;
            case "gps":
                String[] latLng = words[1].split(",");
                Location fix = new Location(LocationManager.GPS_PROVIDER);
                fix.setLatitude(Double.parseDouble(latLng[0]));
                fix.setLongitude(Double.parseDouble(latLng[1]));
                fix.setAccuracy(5);
                fix.setTime(System.currentTimeMillis());
                fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
                break;
            case "camera":
                camera(new File(words[1]));
                break;
            case "broadcast":
                String[] parts = action.split(" ");
                Intent broadcast = new Intent(parts[1]).setPackage(app.getPackageName());
                Map<String, HashMap<String, String>> maps = new HashMap<>();
                for (int i = 2; i < parts.length; i++) {
                    String[] pair = parts[i].split("=", 2);
                    String value = pair.length > 1 ? pair[1] : "";
                    int dot = pair[0].indexOf('.');
                    if (dot > 0) {
                        // NAME.KEY=VALUE: an entry of the string map extra NAME
                        maps.computeIfAbsent(pair[0].substring(0, dot), name -> new HashMap<>()).put(pair[0].substring(dot + 1), value);
                    } else {
                        broadcast.putExtra(pair[0], value);
                    }
                }
                maps.forEach(broadcast::putExtra);
                app.sendBroadcast(broadcast);
                break;
            case "jobs":
                runJobs();
                break;
            case "network":
                network(words[1]);
                break;
            case "away":
                away(Integer.parseInt(words[1]));
                break;
            case "relaunch":
                if (!screens.isEmpty()) {
                    screens.pop().pause().stop().destroy();
                }
                while (!screens.isEmpty()) {
                    screens.pop().destroy();
                }
                askedBy.clear();
                outside.clear();
                launch();
                break;
            case "marker":
                BaiduMap shownMap = mapOf(top).getMap();
                shownMap.performMarkerClick(markers(shownMap).get(Integer.parseInt(words[1]) - 1));
                // as the user sees it at once: the map's next update may close the window
                showMap(shownMap, true, since);
                break;
            case "install":
                PackageInfo installed = new PackageInfo();
                installed.packageName = words[1];
                installed.applicationInfo = new ApplicationInfo();
                installed.applicationInfo.packageName = words[1];
                // signed, as every installed app is, but not by the app's maker: its certificate is not theirs
                installed.signatures = new Signature[] {new Signature(("signed on this phone: " + words[1]).getBytes())};
                shadowOf(app.getPackageManager()).installPackage(installed);
                break;
            case "notifications":
                // the user goes to the phone's settings, switches the app's notifications and comes back
                screens.peek().windowFocusChanged(false);
                ActivityController<? extends Activity> front = leave();
                NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
                shadowOf(notifications).setNotificationsEnabled("on".equals(words[1]));
                comeBack(front);
                front.windowFocusChanged(true);
                break;
            case "kicked":
                // the chat server drops this device on its own connection thread
                Thread drop = new Thread(() -> EMClient.getInstance().disconnect(EMError.USER_LOGIN_ANOTHER_DEVICE));
                drop.start();
                drop.join();
                break;
            default:
                throw new IllegalArgumentException("unknown action: " + action);
        }
    }

    /** A finger's tap: a touch down and up at the view's centre; a click follows from the touch. */
    private static void tap(View view) {
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        MotionEvent press = MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent lift = MotionEvent.obtain(down, down + 80, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(press);
        view.dispatchTouchEvent(lift);
        press.recycle();
        lift.recycle();
    }

    /** The system's permission dialog: the latest unanswered request gets the user's answer. */
    private void answerPermission(boolean allow) {
        Intent request = latestOutside(PERMISSIONS);
        String[] names = request.getStringArrayExtra(PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        if (allow) {
            shadowOf(app).grantPermissions(names);
        } else {
            shadowOf(app).denyPermissions(names);
            java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        System.out.println("[start] permission " + (allow ? "allowed: " : "denied: ") + String.join(", ", names));
        answer(askedBy.remove(request), Activity.RESULT_OK,
                new Intent().putExtra(PERMISSIONS_NAMES, names).putExtra(PERMISSIONS_RESULTS, results));
    }

    /** The latest outside app the app opened for a result with the action, and still open. */
    private Intent latestOutside(String action) {
        for (int i = outside.size() - 1; i >= 0; i--) {
            if (action.equals(outside.get(i).getAction())) {
                return outside.remove(i);
            }
        }
        throw new IllegalStateException("nothing open for " + action);
    }

    /** The camera app that the app opened returns the file as its picture, where the app asked. */
    private void camera(File picture) throws IOException {
        Intent capture = latestOutside(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
            out.write(Files.readAllBytes(picture.toPath()));
        }
        answer(askedBy.remove(capture), Activity.RESULT_OK, null);
    }

    /** The system runs each job the app has scheduled. */
    private void runJobs() throws Exception {
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        for (JobInfo job : scheduler.getAllPendingJobs()) {
            System.out.println("[start] runs job " + job.getId() + " (" + job.getService().getShortClassName() + ")");
            JobService service = (JobService) service(job.getService().getClassName());
            service.onStartJob(Shadow.newInstanceOf(JobParameters.class));
        }
    }

    private void network(String kind) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean on = !"off".equals(kind);
        int type = "wifi".equals(kind) ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE;
        shadowOf(manager).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED) : null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** The home key, then back to the app after seconds (the wall clock is the phone's clock). */
    private void away(int seconds) throws InterruptedException {
        ActivityController<? extends Activity> screen = leave();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        Thread.sleep(seconds * 1000L);
        comeBack(screen);
    }

    /** The user leaves the app: the screen in front goes to the background, and is returned. */
    private ActivityController<? extends Activity> leave() {
        ActivityController<? extends Activity> screen = screens.peek();
        foreground(false);
        screen.userLeaving().pause().stop();
        return screen;
    }

    /** The user comes back to the app, to the screen that was in front. */
    private void comeBack(ActivityController<? extends Activity> screen) {
        foreground(true);
        screen.restart().resume();
    }

    private void foreground(boolean front) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getApplicationInfo().processName, android.os.Process.myPid(), new String[] {app.getPackageName()});
        process.importance = front ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    /**
     * The view with the id name, else the visible view that shows the name as its text: in a
     * showing dialog first, then on the top screen, then in the info window of its map.
     */
    private View find(String name) {
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        List<View> places = new ArrayList<>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            places.add(dialog.getWindow().getDecorView());
        }
        if (top() != null) {
            places.add(top().getWindow().getDecorView());
            MapView map = mapOf(top());
            if (map != null && map.getMap().getInfoWindow() != null) {
                places.add(map.getMap().getInfoWindow().getView());
            }
        }
        for (View place : places) {
            View view = id == 0 ? null : place.findViewById(id);
            if (view != null) {
                return view;
            }
        }
        for (View place : places) {
            View view = showing(place, name);
            if (view != null) {
                return view;
            }
        }
        throw new IllegalArgumentException("no view " + name + " on the screen");
    }

    /** The first visible view under view whose text is text. */
    private static View showing(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = showing(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The web view of the screen in front (the page). */
    private static WebView pageOf(Activity activity) {
        List<WebView> pages = new ArrayList<>();
        views(activity.getWindow().getDecorView(), WebView.class, pages);
        if (pages.isEmpty()) {
            throw new IllegalArgumentException("no page on the screen");
        }
        return pages.get(0);
    }

    private static MapView mapOf(Activity activity) {
        List<MapView> maps = new ArrayList<>();
        views(activity.getWindow().getDecorView(), MapView.class, maps);
        return maps.isEmpty() ? null : maps.get(0);
    }

    private static <T extends View> void views(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    private static List<Marker> markers(BaiduMap map) {
        List<Marker> markers = new ArrayList<>();
        for (Overlay overlay : map.getOverlays()) {
            if (overlay instanceof Marker) {
                markers.add((Marker) overlay);
            }
        }
        return markers;
    }

    /** The web engine's part: each page load asked for is logged, and a page reports it has loaded. */
    private boolean finishPageLoads() {
        boolean changed = false;
        while (loadsSeen < RecordedPage.LOADS.size()) {
            Object[] load = RecordedPage.LOADS.get(loadsSeen++);
            WebView page = (WebView) load[0];
            String url = (String) load[1];
            String owner = page.getContext() instanceof Activity ? page.getContext().getClass().getSimpleName() : "page";
            if (url.startsWith("javascript:")) {
                String script = url.substring(11).trim();
                since.add("  page " + owner + " runs " + (script.length() > LONG ? script.substring(0, LONG) + "…(" + script.length() + " chars)" : script));
            } else {
                since.add("  page " + owner + " loads " + url);
                if (shadowOf(page).getWebViewClient() != null && !url.startsWith("(reload)")) {
                    shadowOf(page).getWebViewClient().onPageStarted(page, url, null);
                    shadowOf(page).getWebViewClient().onPageFinished(page, url);
                }
            }
            changed = true;
        }
        return changed;
    }

    private Activity top() {
        return screens.isEmpty() ? null : screens.peek().get();
    }

    private void open(Intent intent, ActivityController<? extends Activity> starter) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        if (!screens.isEmpty()) {
            screens.peek().pause().stop();
        }
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent);
        if (starter != null) {
            askedBy.put(screen, new Object[] {starter, intent});
        }
        screens.push(screen.setup());
    }

    /** A result reaches the screen that asked for it, as long as that screen is there. */
    private static void answer(Object[] asked, int resultCode, Intent data) {
        Activity starter = ((ActivityController<?>) asked[0]).get();
        if (!starter.isDestroyed()) {
            shadowOf(starter).receiveResult((Intent) asked[1], resultCode, data);
        }
    }

    /** A finished screen goes; its result reaches the screen that started it for one. */
    private void close(ActivityController<? extends Activity> screen) {
        Activity done = screen.get();
        screen.pause().stop().destroy();
        Object[] asked = askedBy.remove(screen);
        if (!screens.isEmpty()) {
            screens.peek().restart();
            if (asked != null) {
                answer(asked, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
            }
            screens.peek().resume();
        }
    }

    /** Runs the main looper, follows started activities and services, drops finished screens until all is quiet. */
    private void settle() throws Exception {
        long end = System.currentTimeMillis() + LIMIT_MS, quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < QUIET_MS) {
            // the phone's clock runs: what the app posted for later comes due as time goes by
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
            boolean changed = false;
            Intent next;
            while ((next = nextStarted()) != null) {
                ShadowActivity.IntentForResult forResult = top() == null ? null : shadowOf(top()).peekNextStartedActivityForResult();
                ActivityController<? extends Activity> starter = null;
                if (forResult != null && forResult.intent == next) {
                    shadowOf(top()).getNextStartedActivityForResult();
                    starter = screens.peek();
                }
                if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                    open(next, starter);
                    changed = true;
                } else {
                    System.out.println("[start] outside the app: " + next + (next.getData() == null ? "" : " for " + next.getData()));
                    if (starter != null) {
                        askedBy.put(next, new Object[] {starter, next});
                        outside.add(next);
                    }
                }
            }
            Intent service;
            while ((service = shadowOf(app).getNextStartedService()) != null) {
                if (service.getComponent() != null && service.getComponent().getPackageName().equals(app.getPackageName())) {
                    service(service.getComponent().getClassName()).onStartCommand(service, 0, ++startId);
                    changed = true;
                }
            }
            while ((service = shadowOf(app).getNextStoppedService()) != null) {
                Service stopped = service.getComponent() == null ? null : services.remove(service.getComponent().getClassName());
                if (stopped != null) {
                    stopped.onDestroy();
                }
            }
            while (!screens.isEmpty() && screens.peek().get().isFinishing()) {
                close(screens.pop());
                changed = true;
            }
            changed |= finishPageLoads();
            if (changed) {
                quietSince = System.currentTimeMillis();
            }
            Thread.sleep(STEP_MS);
        }
    }

    /** The app's service, created by the system on its first start. */
    private Service service(String className) throws ClassNotFoundException {
        Service service = services.get(className);
        if (service == null) {
            @SuppressWarnings("unchecked")
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(className);
            service = Robolectric.buildService(type).create().get();
            services.put(className, service);
        }
        return service;
    }

    private Intent nextStarted() {
        for (ActivityController<? extends Activity> screen : screens) {
            Intent intent = shadowOf(screen.get()).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
        }
        return shadowOf(app).getNextStartedActivity();
    }

    private void show(String after) throws IOException {
        System.out.println("[start] after \"" + after + "\":");
        for (String line : since) {
            System.out.println(line);
        }
        since.clear();
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (; toastsShown < toasts.size(); toastsShown++) {
            System.out.println("  toast: " + org.robolectric.util.ReflectionHelpers.getField(shadowOf(toasts.get(toastsShown)), "text"));
        }
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(notifications).getAllNotifications()) {
            if (seenNotifications.add(n)) {
                CharSequence title = n.extras.getCharSequence(Notification.EXTRA_TITLE);
                System.out.println("  notification: " + (title != null ? title : n.tickerText) + " / " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
        EMClient client = EMClient.getInstance();
        String chatNow = client.isConnected() ? "connected as " + client.getCurrentUser() : "not connected";
        if (!chatNow.equals(chat)) {
            System.out.println("  chat: " + (chat = chatNow));
        }
        if (screens.isEmpty()) {
            System.out.println("  (the app has closed)");
            return;
        }
        Activity activity = top();
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("  screen " + activity.getClass().getSimpleName() + ": " + texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            List<String> dialogTexts = new ArrayList<>();
            collect(dialog.getWindow().getDecorView(), dialogTexts);
            System.out.println("  dialog: " + dialogTexts);
        }
        MapView map = mapOf(activity);
        if (map != null) {
            List<String> lines = new ArrayList<>();
            showMap(map.getMap(), false, lines);
            lines.forEach(System.out::println);
        }
        draw(root, activity.getClass().getSimpleName());
    }

    private static void showMap(BaiduMap map, boolean windowOnly, List<String> out) {
        int n = 0;
        for (Overlay overlay : windowOnly ? new ArrayList<Overlay>() : map.getOverlays()) {
            if (overlay instanceof Marker) {
                Marker marker = (Marker) overlay;
                out.add("  map marker " + ++n + ": " + marker.getTitle() + " at " + marker.getPosition().latitude + "," + marker.getPosition().longitude);
            } else if (overlay instanceof Polyline) {
                Polyline line = (Polyline) overlay;
                out.add("  map line: " + line.getPoints().size() + " points, colour " + String.format("#%08X", line.getColor()));
            }
        }
        InfoWindow window = map.getInfoWindow();
        if (window != null) {
            List<String> texts = new ArrayList<>();
            collect(window.getView(), texts);
            out.add("  map info window at " + window.getPosition().latitude + "," + window.getPosition().longitude + ": " + texts);
        }
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private void draw(View root, String name) throws IOException {
        int w = 480, h = 800;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, String.format("%02d_%s.png", shot++, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  drawn to " + file);
    }
}
