/*
 * Checks that training recordings queued in the local database are sent to the school backend when
 * the launcher starts. Helpers log in at a school, write files enciphered as the recorder would,
 * and insert a TrainingFileUpload row for each head/body pair. The tests then wait until the rows
 * change. An accepted pair deletes its row and files, and a pair that does not decipher is
 * dropped. A refused upload keeps its files and leaves the row marked.
 */
package com.solrodor.xueche.emp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.solrodor.xueche.emp.module.responseAttribute.RespLoginBody;
import com.solrodor.xueche.emp.module.responseAttribute.TrainingFileUpload;
import com.solrodor.xueche.emp.utils.AppPrefs;
import com.solrodor.xueche.library.db.DatabaseManager;
import com.solrodor.xueche.library.utils.DeviceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import stubs.AppTestRunner;
import stubs.Idle;
import stubs.Replacements;

@RunWith(AppTestRunner.class)
public class TrainingUploadTest {
    private final Replacements servers = Replacements.start();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        servers.reset();
        // Mounted external storage lets recordings be written under its directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putBoolean("isFirstUse", false).apply();
    }

    private void loggedInAtSchool(String schoolId) {
        RespLoginBody body = new RespLoginBody();
        body.setSchoolId(schoolId);
        body.setSchoolCode("JX1001");
        // The fake backend's base url is saved as the school device url, so uploads reach it.
        body.setSchoolDeviceUrl(servers.backend.base());
        AppPrefs.saveLoginInfo(app, "13800000001", "123456", body, null);
    }

    /** A file as the recorder writes it: enciphered with this device's key. */
    private File recorded(String name, byte[] plain) throws Exception {
        // The DES key is the device id padded with eight '0' characters and cut to eight bytes,
        // for example id "abc" gives "abc00000". The same bytes serve as the CBC IV.
        byte[] key = (DeviceUtils.getDeviceId(app) + "00000000").substring(0, 8).getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)), new IvParameterSpec(key));
        File file = new File(Environment.getExternalStorageDirectory(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // With plain null, three raw bytes are written. That is not a multiple of the 8-byte
            // DES block, so deciphering them fails.
            out.write(plain == null ? new byte[] {1, 2, 3} : cipher.doFinal(plain));
        }
        return file;
    }

    private TrainingFileUpload pending(File head, File body) {
        TrainingFileUpload row = new TrainingFileUpload();
        row.setHeadFilePath(head.getPath());
        row.setBodyFilePath(body.getPath());
        row.setStudentNo("9001");
        row.setVehicleId("V001");
        // Only the paths, student and vehicle are set; the upload state is whatever the bean
        // defaults to.
        DatabaseManager.getInstance().insert(TrainingFileUpload.class, row, null);
        return row;
    }

    private static List<TrainingFileUpload> rows() {
        return DatabaseManager.getInstance().select(TrainingFileUpload.class);
    }

    @Test
    public void pendingRecordingsAreUploadedAndForgotten() throws Exception {
        loggedInAtSchool("1001");
        File head = recorded("h1.dat", new byte[] {1, 0, 0, 3, (byte) 0xE9});
        File body = recorded("b1.dat", new byte[] {9, 8, 7, 6, 5, 4, 3, 2});
        pending(head, body);
        File badHead = recorded("h2.dat", null);
        pending(badHead, recorded("b2.dat", null));

        Robolectric.setupActivity(LauncherActivity.class);

        // select returns null rather than an empty list once no rows remain, so null means every
        // queued row was handled.
        Idle.until("the upload", () -> rows() == null);
        assertEquals(1, servers.backend.trainingUploads.size());
        // trainingData is base64, and the MIME decoder also accepts line breaks in it.
        byte[] sent = Base64.getMimeDecoder().decode(servers.backend.trainingUploads.get(0).get("trainingData").getAsString());
        // 13 bytes is the 5 deciphered head bytes plus the 8 deciphered body bytes, so the plain
        // content was sent and not the cipher text.
        assertEquals(13, sent.length);
        assertEquals("9001", servers.backend.trainingUploads.get(0).get("studentNo").getAsString());
        assertFalse(head.exists());
        assertFalse(body.exists());
        // The broken pair is deleted without being uploaded, which is why only one upload is
        // recorded.
        assertFalse("a file that does not decipher is dropped", badHead.exists());
    }

    @Test
    public void aRefusedUploadIsMarkedAndKept() throws Exception {
        // In this test, logging in at school 9 leads to a refused upload.
        loggedInAtSchool("9");
        File head = recorded("h3.dat", new byte[] {1});
        File body = recorded("b3.dat", new byte[] {2});
        pending(head, body);

        Robolectric.setupActivity(LauncherActivity.class);

        // After the refusal the row stays, with isUploaded at 3, and the files and the backend's
        // upload list are left untouched.
        Idle.until("the refusal", () -> rows() != null && rows().get(0).getIsUploaded() == 3);
        assertTrue(head.exists());
        assertTrue(servers.backend.trainingUploads.isEmpty());
    }
}
