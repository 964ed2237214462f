// stand-in for the Upyun Android SDK's UpYunUtils (com.upyun:upyun-android-sdk, not served by Maven Central)
package com.upyun.library.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The digests Upyun's APIs sign with: the operator password is kept as its MD5 and every request
 * carries "UPYUN operator:base64(HMAC-SHA1(md5 password, method&path&date[&policy|&md5]))".
 */
public class UpYunUtils {

    public static String md5(String string) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(string.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                if ((b & 0xFF) < 0x10) hex.append("0");
                hex.append(Integer.toHexString(b & 0xFF));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Authorization header value for a REST request; md5 is the body's MD5 or empty.
     */
    public static String sign(String method, String date, String path, String userName, String password, String md5) {
        StringBuilder data = new StringBuilder().append(method).append('&').append(path).append('&').append(date);
        if (md5 != null && !md5.isEmpty()) {
            data.append('&').append(md5);
        }
        return "UPYUN " + userName + ":" + hmacSha1Base64(password, data.toString());
    }

    public static String hmacSha1Base64(String key, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
