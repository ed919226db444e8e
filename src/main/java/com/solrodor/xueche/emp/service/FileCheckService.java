/*
 * Runs on the IntentService worker thread, one intent at a time, to keep a saved list of the
 * downloaded H5 package files and restore any that have gone missing. With flag "0" it collects
 * file paths under the given root and stores them through AppPrefs. With flag "1" it loads that
 * stored list and asks LocalH5Files which files no longer exist. It then downloads each missing
 * file from the release location and re-collects and saves the list. Any other flag value does
 * nothing.
 */
package com.solrodor.xueche.emp.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.solrodor.xueche.emp.config.ApiUrls;
import com.solrodor.xueche.emp.e.a.LocalH5Files;
import com.solrodor.xueche.emp.utils.AppPrefs;
import com.solrodor.xueche.library.utils.OkHttpUtils;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * 文件校验服务，异步收集校验当前已下载H5包文件信息和重新下载文件
 */
public class FileCheckService extends IntentService {
    /**
     * Remote root that mirrors the local H5 directory; local paths are turned into download URLs
     * by swapping their root for this one.
     */
    public static final String releasePath = ApiUrls.baseHost + "/Release_Package/emp_vue";

    public FileCheckService() {
        this("FileCheckService");
    }

    public FileCheckService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String flag = intent.getStringExtra("flag");
        if ("0".equals(flag)) { //收集当前已下载文件
            String rootPath = intent.getStringExtra("rootPath");
            // The caller must pass rootPath as an extra; the collected paths replace what AppPrefs
            // held before.
            List<String> files = new LocalH5Files().collectFilePaths(rootPath);
            AppPrefs.saveH5Files(getApplicationContext(), files);
        } else if ("1".equals(flag)) {  //重新下载文件
            List<File> h5Files = AppPrefs.getH5Files(getApplicationContext());
            if (null != h5Files) {
                List<File> missingFiles = new LocalH5Files().filterMissingFiles(h5Files);
                if (missingFiles != null && !missingFiles.isEmpty()) {
                    String rootPath = ApiUrls.teachFileUrl.substring("file://".length());
                    for (File file : missingFiles) {
                        // For example, if the local root were "/data/h5", the file
                        // "/data/h5/js/app.js" would map to releasePath + "/js/app.js".
                        String releaseUrl = file.getAbsolutePath().replace(rootPath, releasePath);
                        Request request = new Request.Builder().url(releaseUrl).get().build();
                        try {
                            // Blocking call, acceptable here because onHandleIntent already runs
                            // off the main thread.
                            Response response = OkHttpUtils.execute(request);

                            if (response.isSuccessful()) {
                                InputStream in = response.body().byteStream();
                                // The file is created only once the response is successful, so a
                                // failed status leaves no empty file behind.
                                if (!file.exists()) file.createNewFile();
                                OutputStream out = new FileOutputStream(file);

                                int count;
                                byte[] buffer = new byte[1024];
                                // Copies until read returns end of stream; a read of zero bytes
                                // also stops the copy.
                                while ((count = in.read(buffer)) > 0)
                                    out.write(buffer, 0, count);

                                in.close();
                                out.flush();
                                out.close();
                            } else {
                                // A failed status is only logged; the loop moves on to the next
                                // file, and the file stays missing until the next check.
                                Log.d("FileCheckService", "file : " + releaseUrl + " download fail");
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            // Removes any partly written file so it still counts as missing next
                            // time.
                            if (file.exists()) file.delete();
                        }
                    }

                    // 下载完成准备重新收集本地文件信息
                    List<String> files = new LocalH5Files().collectFilePaths(rootPath);
                    // The re-collection runs only when at least one file was missing, from the
                    // same local root used for the URL mapping.
                    AppPrefs.saveH5Files(getApplicationContext(), files);
                }
            }
        }
    }
}
