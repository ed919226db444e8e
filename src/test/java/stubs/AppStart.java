package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.solrodor.xueche.emp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * The app's start under Robolectric, its host here: the replacements are running (AppTestRunner),
 * the real TeacherApplication is booted from the manifest and the manifest's launcher activity is
 * started. Each activity the app starts is followed. The user's actions come in the system property
 * "actions", separated by ";": "tap ID", "type ID TEXT", "swipe ID" (to a pager's next page), "back",
 * and "page JSON", what the page in front posts through its bridge (WebView runs no script here,
 * so the host also reports each page load as finished and prints what the app runs in the page). After the start and after each
 * action every screen shown is printed (activity, visible texts) and drawn to target/screens/.
 *
 * mvn -B -q test -Dtest=AppStart -Dactions="tap button_true"
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    private static final long QUIET_MS = 4000, LIMIT_MS = 30_000;

    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    private final Application app = RuntimeEnvironment.getApplication();
    private int shot;

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().queryIntentActivities(launcher, 0).get(0);
        open(launcher.setClassName(app, info.activityInfo.name));
        settle();
        show("start");
        String actions = System.getProperty("actions", "").trim();
        for (String action : actions.isEmpty() ? new String[0] : actions.split(";")) {
            act(action.trim());
            settle();
            show(action.trim());
        }
    }

    private void act(String action) {
        String[] words = action.split(" ", 3);
        Activity top = top();
        switch (words[0]) {
            case "tap":
                find(words[1]).performClick();
                break;
            case "type":
                ((EditText) find(words[1])).setText(words.length > 2 ? words[2] : "");
                break;
            case "swipe":
                ViewPager pager = (ViewPager) find(words[1]);
                pager.setCurrentItem(pager.getCurrentItem() + 1);
                break;
            case "page":
                // The page's script posts to the bridge; WebView runs no script here, so the host does.
                WebView web = pageOf(top);
                Object bridge = shadowOf(web).getJavascriptInterface("emp");
                try {
                    bridge.getClass().getMethod("postMessage", String.class).invoke(bridge, action.substring(5).trim());
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
                break;
            case "back":
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing()) {
                    dialog.onBackPressed();
                } else if (top != null) {
                    top.onBackPressed();
                }
                break;
            default:
                throw new IllegalArgumentException("unknown action: " + action);
        }
    }

    /** The view with the id name, in a showing dialog first, then on the top screen. */
    private View find(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
        if (view == null && top() != null) {
            view = top().findViewById(id);
        }
        if (view == null) {
            throw new IllegalArgumentException("no view " + idName + " on the screen");
        }
        return view;
    }

    /** The web view of the screen in front (the page). */
    private static WebView pageOf(Activity activity) {
        List<WebView> pages = new ArrayList<>();
        webViews(activity.getWindow().getDecorView(), pages);
        if (pages.isEmpty()) {
            throw new IllegalArgumentException("no page on the screen");
        }
        return pages.get(0);
    }

    private static void webViews(View view, List<WebView> found) {
        if (view instanceof WebView) {
            found.add((WebView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                webViews(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    /** The web engine's part: a page that was asked to load reports that it has loaded. */
    private boolean finishPageLoads() {
        boolean changed = false;
        for (ActivityController<? extends Activity> screen : screens) {
            List<WebView> pages = new ArrayList<>();
            webViews(screen.get().getWindow().getDecorView(), pages);
            for (WebView page : pages) {
                String url = shadowOf(page).getLastLoadedUrl();
                if (url != null && !url.equals(page.getTag(R.id.webview))) {
                    page.setTag(R.id.webview, url);
                    if (url.startsWith("javascript:")) {
                        System.out.println("  page " + screen.get().getClass().getSimpleName() + " runs " + url.substring(11));
                    } else if (shadowOf(page).getWebViewClient() != null) {
                        System.out.println("  page " + screen.get().getClass().getSimpleName() + " loads " + url);
                        shadowOf(page).getWebViewClient().onPageStarted(page, url, null);
                        shadowOf(page).getWebViewClient().onPageFinished(page, url);
                    }
                    changed = true;
                }
            }
        }
        return changed;
    }

    private Activity top() {
        return screens.isEmpty() ? null : screens.peek().get();
    }

    private void open(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        if (!screens.isEmpty()) {
            screens.peek().pause().stop();
        }
        screens.push(Robolectric.buildActivity(type, intent).setup());
    }

    /** Runs the main looper, follows started activities and drops finished ones until all is quiet. */
    private void settle() throws Exception {
        long end = System.currentTimeMillis() + LIMIT_MS, quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < QUIET_MS) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = false;
            Intent next;
            while ((next = nextStarted()) != null) {
                if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                    open(next);
                    changed = true;
                } else {
                    System.out.println("[start] outside the app: " + next);
                }
            }
            while (!screens.isEmpty() && screens.peek().get().isFinishing()) {
                screens.pop().pause().stop().destroy();
                if (!screens.isEmpty()) {
                    screens.peek().restart().resume();
                }
                changed = true;
            }
            changed |= finishPageLoads();
            if (changed) {
                quietSince = System.currentTimeMillis();
            }
            Thread.sleep(50);
        }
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
        draw(root, activity.getClass().getSimpleName());
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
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
