/*
 * Writes small zip archives into a JUnit temporary folder and checks ZipUtils.unZipFiles against
 * them. Entries in subfolders must come out under the target folder with their parent directories
 * created. An entry whose name climbs out of the target must raise IOException and leave no file
 * outside.
 */
package com.solrodor.xueche.library.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Arguments alternate entry name and UTF-8 text: ("a.txt", "x", "b/c.txt", "y") gives two
     * entries, so the count must be even.
     */
    private File zip(String... namesAndTexts) throws IOException {
        File zip = tmp.newFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                out.putNextEntry(new ZipEntry(namesAndTexts[i]));
                out.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        return zip;
    }

    @Test
    public void unpacksNestedEntries() throws IOException {
        File dest = tmp.newFolder("teach");
        // Extracting "static/js/app.js" needs the static/js folders created under dest.
        ZipUtils.unZipFiles(zip("version.txt", "12", "static/js/app.js", "var a;"), dest.getPath());
        assertEquals("12", new String(Files.readAllBytes(new File(dest, "version.txt").toPath()), StandardCharsets.UTF_8));
        assertEquals("var a;", new String(Files.readAllBytes(new File(dest, "static/js/app.js").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void refusesEntriesOutsideTheTarget() throws IOException {
        File dest = tmp.newFolder("teach");
        try {
            // "../evil.txt" resolves next to the "teach" folder, in the temporary root.
            ZipUtils.unZipFiles(zip("../evil.txt", "x"), dest.getPath());
            fail();
        } catch (IOException expected) {
            // The file must not have been written even partly before the exception.
            assertFalse(new File(dest.getParentFile(), "evil.txt").exists());
        }
    }
}
