/*
 * Converts any Serializable object to Base64 text with Java serialization and Apache Commons
 * Codec, and reads such text back from SharedPreferences. serialize does not store anything, so
 * the caller must save its result under the key later passed to deserialize.
 */
package com.solrodor.xueche.emp.utils;

import android.content.SharedPreferences;
import android.util.Log;

import com.solrodor.xueche.library.utils.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

import org.apache.commons.codec.binary.Base64;

public class ObjectStore {
    private static final String tag = ObjectStore.class.getSimpleName();

    /////// base64:编码与解码
    public static String serialize(Object obj) {
        Logger.i(tag,"saveOAuth=="+(obj == null ? null : obj.getClass().getSimpleName()));
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream = null;
        String serial_str = null;
        try {
            objectOutputStream = new ObjectOutputStream(
                    byteArrayOutputStream);
            objectOutputStream.writeObject(obj);
            serial_str = new String(Base64.encodeBase64(byteArrayOutputStream
                    .toByteArray()));
            Log.i(tag, "存储成功");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return serial_str;
    }


    /**
     * The first argument is a key and is replaced by the value stored under it. A missing or empty
     * value, text that does not decode to a valid stream, and an unknown class all give null, so
     * null does not tell these cases apart.
     */
    public static Object deserialize(String needDeserial_str, SharedPreferences mSharedPrefences) {
        Object deObj= null;
        needDeserial_str = mSharedPrefences.getString(needDeserial_str, "");
        if(!("".equals(needDeserial_str))){
            byte[] mobileBytes = Base64.decodeBase64(needDeserial_str.getBytes());
            ByteArrayInputStream inStream = new ByteArrayInputStream(mobileBytes);
            ObjectInputStream objectInputStream;
            try {
                objectInputStream = new ObjectInputStream(inStream);
                try {
                    deObj = objectInputStream.readObject();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            } catch (StreamCorruptedException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return deObj;
    }
}
