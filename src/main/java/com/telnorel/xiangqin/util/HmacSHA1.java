package com.telnorel.xiangqin.util;

import java.nio.charset.Charset;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HMAC-SHA1 for the request signature (AUTHSTR).
 */
public class HmacSHA1 {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * @return the MAC of data keyed by key (both UTF-8) as lowercase hex, or "" if it fails
     */
    public static String hmac_sha1(String data, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(UTF_8), "HmacSHA1"));
            byte[] raw = mac.doFinal(data.getBytes(UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : raw) {
                // Two hex digits per byte, so the 20-byte MAC gives 40 characters. The & 0xff
                // keeps a negative byte from sign-extending: -1 gives "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
