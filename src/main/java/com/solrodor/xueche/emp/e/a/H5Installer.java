package com.solrodor.xueche.emp.e.a;

import android.content.Intent;
import android.content.res.AssetManager;

import com.solrodor.xueche.emp.app.TeacherApplication;
import com.solrodor.xueche.emp.service.FileCheckService;
import com.solrodor.xueche.emp.utils.AppPrefs;
import com.solrodor.xueche.library.utils.Logger;
import com.solrodor.xueche.library.utils.ZipUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class H5Installer {
    /**
     * The application instance must already exist when this class is first loaded.
     */
    public static final String internalPath = TeacherApplication.getInstance().getFilesDir().getPath();
    public static final File teachDir = new File(internalPath, ".teach"); // 教练端h5目录

    private static H5Installer INSTANCE = new H5Installer();

    private H5Installer() {
    }

    public static H5Installer getInstance() {
        return INSTANCE;
    }

    /**
     * Installs the h5 package bundled in the assets into the given directory
     */
    public void installFromAssets(File toDir) {
        // extract zip file from assets and write to a temporary directory
        AssetManager assets = TeacherApplication.getInstance().getAssets();
        try {
            // If opening the asset throws, the whole install is skipped and the exception is only
            // printed.
            InputStream fromStream = assets.open("emp_vue.zip");

            File tTeachDir = new File(internalPath, ".tmp_teach"); // 临时目录
            if (tTeachDir.exists()) {
                tTeachDir.delete();
            }
            tTeachDir.mkdirs();
            File tH5ZipFile = new File(tTeachDir, "emp_vue.zip");
            Logger.d("TeacherLocalTask", "====Assets下的h5包输出到临时路径下=== " + tH5ZipFile);

            //清除现有h5
            if (toDir.exists()) {
                toDir.delete();
            }
            // mkdirs ensures the target directory exists before anything is unzipped into it.
            toDir.mkdirs();

            // Unzipping starts only after the whole zip has been written. Both results are only
            // logged, so the caller gets no success value.
            boolean isWriteSuc = writeStreamToFile(fromStream, tH5ZipFile);
            Logger.d("TeacherLocalTask", "====Assets下的h5包输出流写到特定路径下是否成功 " + isWriteSuc);
            if (isWriteSuc) {
                boolean isZipSuc = unzipH5Package(tH5ZipFile, toDir);
                Logger.d("TeacherLocalTask", "====Assets下的h5包解压是否成功 " + isZipSuc);
                Logger.d("TeacherLocalTask", "====Assets下的h5包h5版本号==== " + LocalH5Files.readLocalH5Version());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the zipped h5 package from the stream to a temporary file and unzips it into the given directory
     */
    public boolean installFromStream(InputStream fromStream, File toDir) {
        boolean isUpdateFromWebSuc = false;

        File tTeachDir = new File(internalPath, ".tmp_teach"); // 临时目录
        if (tTeachDir.exists()) {
            tTeachDir.delete();
        }
        tTeachDir.mkdirs();
        File tH5ZipFile = new File(tTeachDir, "emp_vue.zip");

        boolean isWriteSuc = writeStreamToFile(fromStream, tH5ZipFile);
        Logger.d("TeacherLocalTask", "====接口返回的h5包输出流写到特定路径下是否成功 " + isWriteSuc);
        if (isWriteSuc) {
            isUpdateFromWebSuc = unzipH5Package(tH5ZipFile, toDir);
            Logger.d("TeacherLocalTask", "====接口返回的h5包解压是否成功 " + isUpdateFromWebSuc);
        }

        // Returns true only when both the copy and the unzip succeeded. isUpdateFromWebSuc stays
        // false if the write fails.
        return isWriteSuc && isUpdateFromWebSuc;
    }

    /**
     * Copies the stream into the file in 1024-byte chunks and closes both streams when it
     * finishes. Returns false on any I/O error.
     */
    private boolean writeStreamToFile(InputStream fromStream, File toFile) {
        FileOutputStream fos = null;
        try {
            if (toFile.exists()) {
                toFile.delete();
            }
            toFile.exists();

            fos = new FileOutputStream(toFile);
            int len = 0;
            byte[] bytes = new byte[1024];
            // read returns -1 at end of stream. A single read may fill less than the buffer, so
            // only the first len bytes are written.
            while ((len = fromStream.read(bytes)) != -1) {
                fos.write(bytes, 0, len);
            }
            fos.flush();
            fos.close();
            fromStream.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Returns true once the unzip and the path save have both happened. An IOException from
     * ZipUtils leaves the result false and skips both the preference update and the service start.
     */
    private boolean unzipH5Package(File h5ZipFile, File toDir) {
        boolean isUpdateFromWebSuc = false;
        try {
            String h5UnzipDirPath = toDir.getAbsolutePath();
            ZipUtils.unZipFiles(h5ZipFile, h5UnzipDirPath);

            String h5Path = "file://" + h5UnzipDirPath;
            Logger.d("TeacherLocalTask", "存储h5包路径 " + h5Path);
            AppPrefs.saveH5Path(TeacherApplication.getInstance(), h5Path);
            isUpdateFromWebSuc = true;
            // records the bundle's files, so that missing ones can be fetched again at launch
            TeacherApplication.getInstance().startService(new Intent(TeacherApplication.getInstance(), FileCheckService.class)
                    .putExtra("flag", "0").putExtra("rootPath", h5UnzipDirPath));

        } catch (IOException e) {
            e.printStackTrace();
        }

        return isUpdateFromWebSuc;
    }

    /**
     * Reinstalls the bundled package from the assets into teachDir.
     */
    public void installDefault() {
        installFromAssets(H5Installer.teachDir);
    }
}
