/*
 * Helpers for the installed h5 files. One method recursively gathers every file path under a
 * directory, one keeps only the files no longer on disk, and one reads the package version from
 * teachDir/version.txt. Collected paths go into a static list that the constructor replaces.
 * Results therefore build up across collectFilePaths calls until a new instance is created.
 */
package com.solrodor.xueche.emp.e.a;

import com.solrodor.xueche.library.utils.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

public class LocalH5Files {
    private static List<String> fileList;

    public LocalH5Files(){
        fileList = new ArrayList<>();
    }

    public List<String> collectFilePaths(String filePath) {
        File file = new File(filePath);
        File[] files = file.listFiles();
        for (File child : files) {
            if (child.isFile()) {
                fileList.add(child.getAbsolutePath());
            } else if (child.isDirectory()) {
                // The recursive call adds to the same shared list, so nested directories are
                // flattened into one list of absolute file paths.
                collectFilePaths(child.getAbsolutePath());
            }
        }
        return fileList;
    }

    public List<File> filterMissingFiles(List<File> files) {
        List<File> missedFiles = new ArrayList<>();
        for (File file: files) {
            if (!file.exists()) {
                missedFiles.add(file);
            }
        }
        return missedFiles;
    }

    public static String readLocalH5Version() {
        String h5Version = "0";
        File h5Version_verification = null;
        h5Version_verification = new File(H5Installer.teachDir, "version.txt");
        if (!h5Version_verification.exists()) {
            Logger.d("hg", "读取的h5包 version.txt 不存在");
        } else {
            StringBuilder fileContent = new StringBuilder(16);
            try {
                BufferedReader bufferedReader = new BufferedReader(new FileReader(h5Version_verification));
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    fileContent.append(line);
                }
                bufferedReader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Lines are joined without separators and then trimmed. If version.txt is missing, the
            // result is "0".
            h5Version = fileContent.toString().trim();
        }

        return h5Version;
    }
}
