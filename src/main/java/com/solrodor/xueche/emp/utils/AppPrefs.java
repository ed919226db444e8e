package com.solrodor.xueche.emp.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.solrodor.xueche.emp.module.JsonBean;
import com.solrodor.xueche.library.utils.GsonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Everything except the WeChat pay data lives in the "db" preferences file.
 */
public class AppPrefs {

    /**
     * Generated once and then persisted. "%$##" marks the missing key. The value covers the full
     * int range, so it may be negative, such as "-1234".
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
     * The list is stored as a JSON array and then Base64 encoded. getH5Files reverses both steps.
     * Both sides use the platform default charset.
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
     * Returns null, not an empty list, when nothing is saved or the stored JSON is invalid.
     * Callers must check for null.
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
     * Gson returns null for the empty default, so this is null until saveWxPayData has run.
     */
    public static JsonBean getWxPayData(Context context) {
        JsonBean jsonBean = null;

        SharedPreferences sp = context.getSharedPreferences("wxPayData", Context.MODE_PRIVATE);
        String json = sp.getString("wx_jsout", "");
        jsonBean = GsonUtils.createCommonBuilder().create().fromJson(json,JsonBean.class);
        return jsonBean;
    }

}
