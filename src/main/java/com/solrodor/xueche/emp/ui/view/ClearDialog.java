/*
 * Confirmation dialog: on confirm it deletes WebView databases and cache directories, clears the
 * app cache folder and shows a toast saying whether anything was cleared; cancel only dismisses.
 * clearCache runs clearWebData first, then AppUtils.clearCacheFolderAll on getCacheDir. Only a
 * positive count from that call triggers the second round of database and folder deletion. It ends
 * by logging the activities in the reversed ScreenManager stack up to MainHomeActivity.
 */
package com.solrodor.xueche.emp.ui.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.solrodor.xueche.emp.R;
import com.solrodor.xueche.emp.ui.activity.MainHomeActivity;
import com.solrodor.xueche.library.utils.AppUtils;
import com.solrodor.xueche.library.utils.Logger;
import com.solrodor.xueche.library.utils.ScreenManager;
import com.solrodor.xueche.library.view.BaseDialog;

import java.io.File;

public class ClearDialog extends BaseDialog {
    private TextView messageView;
    private Button confirmButton;
    private Button cancelButton;
    private Context context;
    private static final String logTag = ClearDialog.class.getSimpleName();
    @Override
    protected void initView() {
        confirmButton = (Button) findViewById(R.id.btn_logout_confirm);
        cancelButton = (Button) findViewById(R.id.btn_logout_cancel);
        messageView = (TextView) findViewById(R.id.tv_dialogMsg);
    }

    @Override
    protected void initController() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClearDialog.this.dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleaning runs before dismiss and on the click thread, so the dialog stays
                // visible until every deletion returns.
                clearCache();
                ClearDialog.this.dismiss();
            }
        });
    }

    /**
     * 删除webview缓存
     */
    public void clearWebData() {
        //清除数据缓存
        try {
            // Failures here are only printed, so the directory cleanup below still runs.
            context.deleteDatabase("webview.db");
            context.deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Two locations: webcache under the files dir and webviewCache under the cache dir; each
        // is removed only if it exists.
        File webViewCacheDir = new File(context.getFilesDir().getAbsolutePath() + "/webcache");
        File webViewCacheDir2 = new File(context.getCacheDir().getAbsolutePath() + "/webviewCache");

        //删除webview 缓存目录
        if (webViewCacheDir2.exists()) {
            deleteFileRecursive(webViewCacheDir2);
        }
        //删除webview 缓存目录
        if (webViewCacheDir.exists()) {
            deleteFileRecursive(webViewCacheDir);
        }
    }
    /**
     * Depth-first delete: a file is removed directly, and a directory has each child deleted
     * first, so the final delete on the now-empty directory can succeed. For dir/a.txt and
     * dir/sub/b.txt, both files go before sub, and sub goes before dir. A missing path is only
     * logged.
     */
    public void deleteFileRecursive(File fileOrDirectory) {
        Logger.i(logTag, "delete file path=" + fileOrDirectory.getAbsolutePath());
        if (fileOrDirectory.exists()) {
            if (fileOrDirectory.isFile()) {
                fileOrDirectory.delete();
            } else if (fileOrDirectory.isDirectory()) {
                File[] childFile = fileOrDirectory.listFiles();
                for (int i = 0; i < childFile.length; i++) {
                    deleteFileRecursive(childFile[i]);
                }
            }
            fileOrDirectory.delete();
        } else {
            Logger.e(logTag, "delete file no exists " + fileOrDirectory.getAbsolutePath());
        }
    }
    /**
     * 清除缓存
     */
    private void clearCache() {
        clearWebData();
        // Path built from the package name under /data/data; it is removed only when the cache
        // clean reports success.
        String fileFullName = "/data/data/" + AppUtils.getPackageInfo(context).packageName + "/cache/";
        // A result of 0 or less counts as nothing cleared and shows the cancel message instead.
        boolean cleanResult = AppUtils.clearCacheFolderAll(context, context.getCacheDir(), System.currentTimeMillis()) > 0;
        if (cleanResult) {
            context.getApplicationContext().deleteDatabase("webview.db");
            context.getApplicationContext().deleteDatabase("webviewCache.db");
            AppUtils.deleteFolder(fileFullName);
            Toast.makeText(context, context.getString(R.string.setting_clear_success), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, context.getString(R.string.setting_clear_cancel), Toast.LENGTH_SHORT).show();
        }
        //记录首页之上的Activity
        for (int i = 0; i < ScreenManager.getActivityStack().size(); i++) {
            if (ScreenManager.getActivityStackReverse().get(i).getClass().getSimpleName().equals(MainHomeActivity.class.getSimpleName())) {
                break;
            } else {
                Logger.e(logTag, i + "==" + ScreenManager.getActivityStackReverse().get(i).getClass().toString());
            }
        }

    }

    /**
     * Inflates dialog_common, then finds the views and attaches click handlers; context is kept
     * for the file, database and toast calls.
     */
    public ClearDialog(Context context, Activity activity) {
        super(context, R.style.BaseDialog_Dim, R.layout.dialog_common, -1);
        this.context = context;
        initView();
        initController();
    }

    /**
     * Ignored if initView did not find the message view.
     */
    public void setMessage(String message) {
        if (messageView != null) {
            messageView.setText(message);
        }
    }
}
