/*
 * Static helpers read and write app state in several private SharedPreferences files and keep
 * nothing in memory, so every call goes to the preferences. Objects are stored as text: the WeChat
 * pay data as Gson JSON, the login body, head and callback data through the shared Jackson mapper,
 * and the H5 file list as a Base64-encoded JSON array. Login data is written by saveLoginBody or
 * saveLoginInfo and read back by getters that return empty beans rather than null before any save;
 * clearUserInfo wipes the session. Writes use apply, so later reads in the process see them at
 * once while the disk write is queued.
 */
package com.solrodor.xueche.emp.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Base64;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.solrodor.xueche.emp.module.HeadResponse;
import com.solrodor.xueche.emp.module.JsCallBackBean;
import com.solrodor.xueche.emp.module.JsonBean;
import com.solrodor.xueche.emp.module.UDPBean;
import com.solrodor.xueche.emp.module.responseAttribute.RespCommonBean;
import com.solrodor.xueche.emp.module.responseAttribute.RespLoginBody;
import com.solrodor.xueche.library.bean.JacksonMapper;
import com.solrodor.xueche.library.utils.GsonUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The bundle's files and random number live in the "db" preferences file, the WeChat pay data in
 * "wxPayData". The signed-in session: the login reply, its head, the page's callback data and the
 * values other parts read by key ("schoolDeviceUrl", "schoolId", the UDP address) live in "login".
 * The "user" preferences keep the phone number, password and remember flag for the next launch.
 */
public class AppPrefs {

    /**
     * Returns the persisted random number, creating one on the first call: the default "%$##"
     * marks an absent value, a new Random().nextInt() (which may be negative) is saved, and later
     * calls return that same text until saveRandomNo replaces it.
     */
    public static String getRandomNo(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("db", Context.MODE_PRIVATE);
        String no = prefs.getString("randomNo", "%$##");
        if ("%$##".equals(no)) {
            no = String.valueOf(new Random().nextInt());
            saveRandomNo(context, no);
        }
        return no;
    }

    public static void saveRandomNo(Context context, String no) {
        SharedPreferences prefs = context.getSharedPreferences("db", Context.MODE_PRIVATE);
        prefs.edit().putString("randomNo", no).apply();
    }

    /**
     * The path list becomes a JSON array, then Base64 text with the DEFAULT flag; getH5Files
     * reverses both steps. Both sides convert bytes with the platform default charset.
     */
    public static void saveH5Files(Context context, List<String> filePaths) {
        SharedPreferences preferences = context.getSharedPreferences("db", Context.MODE_PRIVATE);
        JSONArray jsonArray = new JSONArray(filePaths);
        String json = jsonArray.toString();
        String encodeJson = android.util.Base64.encodeToString(json.getBytes(), android.util.Base64.DEFAULT);
        preferences.edit().putString("H5_LOCAL_FILES", encodeJson).apply();
    }

    public static void saveH5Path(Context context, String path) {
        SharedPreferences preferences = context.getSharedPreferences("db", Context.MODE_PRIVATE);
        preferences.edit().putString("H5_LOCAL_PATH", path).apply();
    }

    /**
     * Returns null, not an empty list, when nothing was saved or the decoded text is not a JSON
     * array, so callers must handle null. A saved empty list comes back empty. Each entry is only
     * wrapped in a File; whether it exists is not checked.
     */
    public static List<File> getH5Files(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("db", Context.MODE_PRIVATE);
        String encodeJson = preferences.getString("H5_LOCAL_FILES", "");
        if (!TextUtils.isEmpty(encodeJson)) {
            byte[] bytes = android.util.Base64.decode(encodeJson, android.util.Base64.DEFAULT);
            String json = new String(bytes);
            try {
                JSONArray array = new JSONArray(json);
                List<File> files = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    String filePath = array.optString(i);
                    files.add(new File(filePath));
                }
                return files;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static void saveWxPayData(Context context, JsonBean jsonBean) {

        SharedPreferences sp = context.getSharedPreferences("wxPayData", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        String json = GsonUtils.createCommonBuilder().create().toJson(jsonBean);
        editor.putString("wx_jsout", json);
        editor.apply();
    }

    /**
     * Before any save the stored text is the empty string, and it is handed to Gson as is.
     */
    public static JsonBean getWxPayData(Context context) {
        SharedPreferences sp = context.getSharedPreferences("wxPayData", Context.MODE_PRIVATE);
        String json = sp.getString("wx_jsout", "");
        return GsonUtils.createCommonBuilder().create().fromJson(json,JsonBean.class);
    }

    private static final String LOGIN = "login";
    private static final String USER = "user";

    private static SharedPreferences login(Context context) {
        return context.getSharedPreferences(LOGIN, Context.MODE_PRIVATE);
    }

    /**
     * Jackson's checked failure is rethrown as IllegalArgumentException, so a save method whose
     * bean cannot be serialized throws unchecked and writes nothing.
     */
    private static String toJson(Object value) {
        try {
            return JacksonMapper.getInstance().writeValueAsString(value);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Reads only from "login". A missing key and text Jackson cannot parse both give null, which
     * the public getters turn into new empty beans.
     */
    private static <T> T fromJson(Context context, String key, Class<T> type) {
        String json = login(context).getString(key, null);
        if (json == null) {
            return null;
        }
        try {
            return JacksonMapper.getInstance().readValue(json, type);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Kept exactly as received; it can be read back through getString with the key
     * "loginResponse".
     */
    public static void saveLoginResponse(Context context, String raw) {
        login(context).edit().putString("loginResponse", raw).apply();
    }

    /**
     * Head and body are saved independently; a null part leaves the previously stored value in
     * place rather than clearing it.
     */
    public static void saveLoginBody(Context context, RespCommonBean<RespLoginBody> response) {
        if (response.getHead() != null) {
            saveHeadResponse(context, response.getHead());
        }
        if (response.getBody() != null) {
            saveBody(context, response.getBody());
        }
    }

    /**
     * Besides the session, phone and password go to "user" with remember set to true;
     * clearUserInfo later removes only the password and resets the flag.
     */
    public static void saveLoginInfo(Context context, String phone, String pwd, RespLoginBody body, HeadResponse head) {
        if (body != null) {
            saveBody(context, body);
        }
        if (head != null) {
            saveHeadResponse(context, head);
        }
        context.getSharedPreferences(USER, Context.MODE_PRIVATE).edit()
                .putString("phoneNo", phone).putString("pwd", pwd).putBoolean("remember", true).apply();
    }

    /**
     * The whole body is stored as JSON, and its school and UDP fields are copied to plain keys in
     * the same edit, so getString and getUdpBean read them without parsing and they match the
     * saved body.
     */
    private static void saveBody(Context context, RespLoginBody body) {
        login(context).edit().putString("loginBody", toJson(body))
                .putString("schoolDeviceUrl", body.getSchoolDeviceUrl())
                .putString("schoolId", body.getSchoolId())
                .putString("udpIp", body.getUdpIp())
                .putString("udpMsgPort", body.getUdpMsgPort())
                .putString("udpDataPort", body.getUdpDataPort())
                .putString("udpVoicPort", body.getUdpVoicPort())
                .apply();
    }

    /** The saved login body; an empty one before any login. */
    public static RespLoginBody getLoginBody(Context context) {
        RespLoginBody body = fromJson(context, "loginBody", RespLoginBody.class);
        // Stored JSON that no longer parses also yields a new empty body, so callers never get
        // null.
        return body == null ? new RespLoginBody() : body;
    }

    public static HeadResponse getHeadResponse(Context context) {
        HeadResponse head = fromJson(context, "headResponse", HeadResponse.class);
        return head == null ? new HeadResponse() : head;
    }

    public static void saveHeadResponse(Context context, HeadResponse head) {
        login(context).edit().putString("headResponse", toJson(head)).apply();
    }

    /**
     * Only the "login" file is read, and an absent key gives null; the keys written by saveBody,
     * saveTime, saveToken and the other savers here all live there.
     */
    public static String getString(Context context, String key) {
        return login(context).getString(key, null);
    }

    /**
     * Built from the plain keys saveBody wrote; every field is null before a login or after
     * clearUserInfo.
     */
    public static UDPBean getUdpBean(Context context) {
        SharedPreferences prefs = login(context);
        UDPBean bean = new UDPBean();
        bean.setUdpIp(prefs.getString("udpIp", null));
        bean.setUdpMsgPort(prefs.getString("udpMsgPort", null));
        bean.setUdpDataPort(prefs.getString("udpDataPort", null));
        bean.setUdpVoicPort(prefs.getString("udpVoicPort", null));
        return bean;
    }

    public static void saveJsCallBack(JsCallBackBean bean, Context context) {
        login(context).edit().putString("jsCallBack", toJson(bean)).apply();
    }

    /** The page's callback data as JSON. */
    public static String getCallBackBean(Context context) {
        // With nothing saved this serializes a new empty JsCallBackBean instead of returning null.
        return toJson(getJsCallBackBean(context));
    }

    public static JsCallBackBean getJsCallBackBean(Context context) {
        JsCallBackBean bean = fromJson(context, "jsCallBack", JsCallBackBean.class);
        return bean == null ? new JsCallBackBean() : bean;
    }

    public static void saveTime(Context context, String time) {
        login(context).edit().putString("time", time).apply();
    }

    /** The page token, kept also in the callback data the page is handed. */
    public static void saveToken(Context context, String token) {
        // The token goes to its own key and into the stored callback data: the bean is loaded (or
        // created empty), its token replaced and written back, so its other fields are kept.
        login(context).edit().putString("token", token).apply();
        JsCallBackBean bean = getJsCallBackBean(context);
        bean.setToken(token);
        saveJsCallBack(bean, context);
    }

    public static void saveEventId(Context context, String eventId) {
        login(context).edit().putString("eventId", eventId).apply();
    }

    public static void saveRemindId(Context context, String remindId) {
        login(context).edit().putString("remindId", remindId).apply();
    }

    public static void saveSessionValue(Context context, String value) {
        login(context).edit().putString("session", value).apply();
    }

    public static void saveElectricFenceXml(Context context, String xml) {
        login(context).edit().putString("electricFenceXml", xml).apply();
    }

    /** "1" on Wi-Fi, "2" on mobile data, "0" offline. */
    public static String getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager and no active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "0";
        }
        // Any connected type other than Wi-Fi, not only mobile data, yields "2".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "1" : "2";
    }

    /** Forgets the session and the saved password; the phone number stays for the login form. */
    public static void clearUserInfo(Context context) {
        // Clearing "login" removes every session key, including the UDP address, token and
        // callback data; the "db" and "wxPayData" files are untouched.
        login(context).edit().clear().apply();
        context.getSharedPreferences(USER, Context.MODE_PRIVATE).edit()
                .remove("pwd").putBoolean("remember", false).apply();
    }

    /** baseUrl with the bundle's page version, so a new bundle is not served from the cache. */
    public static String buildHashUrl(Context context, String baseUrl) {
        // With stored number 123, "page.html" becomes "page.html?v=123" and "page.html?a=1"
        // becomes "page.html?a=1&v=123". The value changes only when saveRandomNo stores a new
        // number.
        return baseUrl + (baseUrl.contains("?") ? "&" : "?") + "v=" + getRandomNo(context);
    }
}
