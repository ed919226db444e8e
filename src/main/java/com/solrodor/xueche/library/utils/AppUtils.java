/*
 * Gathers unrelated app helpers: package and version lookups, a WeChat presence check, handing an
 * APK to the installer, clearing WebView cookies, and deleting files depth first. Each static
 * method stands alone, and none of them keeps state.
 */
package com.solrodor.xueche.library.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.webkit.CookieManager;

import java.io.File;

public class AppUtils {
    public static final String FILE_PROVIDER = "com.solrodor.xueche.emp.fileprovider";

    public static PackageInfo getPackageInfo(Context context) {
        try {
            // The app's own package is always installed, so NameNotFoundException is rethrown
            // unchecked instead of being handled.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getVersionName(Context context) {
        String name = getPackageInfo(context).versionName;
        // A null versionName becomes "" so callers can concatenate it safely.
        return name == null ? "" : name;
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /** Whether the WeChat app is installed. */
    public static boolean isWeixinAvilible(Context context) {
        try {
            // Looks up WeChat's package name; a missing package throws, which here means false.
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Opens the package installer on the APK at path. */
    public static void installApk(Context context, String path) {
        File apk = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets a non-Activity context start the installer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, FILE_PROVIDER, apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    public static void clearCookie(Context context) {
        CookieManager cookieManager = CookieManager.getInstance();
        // With a null callback, removal runs asynchronously; flush then writes the cookie store to
        // disk.
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
    }

    /** Deletes the files under dir last changed before now; returns how many were deleted. */
    public static int clearCacheFolderAll(Context context, File dir, long now) {
        int deleted = 0;
        // A null dir, or a path that is not a directory, gives a null listing and returns 0.
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return 0;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // Subfolders are emptied first so that deleting them can succeed. For example, old
                // a.txt plus sub/b.txt counts 3 deletions: b.txt, a.txt and sub.
                deleted += clearCacheFolderAll(context, child, now);
            }
            if (child.lastModified() <= now && child.delete()) {
                deleted++;
            }
        }
        return deleted;
    }

    /** Deletes the folder or file at path with all it holds. */
    public static void deleteFolder(String path) {
        deleteRecursively(new File(path));
    }

    private static void deleteRecursively(File file) {
        // listFiles is null for a plain file, so a file is deleted directly. Failed deletions are
        // ignored.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }
}
