/*
 * Builds a SIZE-by-SIZE bitmap of a QR code for the signed-in user's link. It reads the uid from
 * UserConfigPreference, passes it through DES().encrypt and URL-encodes the result into the link.
 * ZXing then encodes the link, and the module matrix is copied into pixels.
 */
package com.telnorel.xiangqin.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.telnorel.xiangqin.TaoQinjiaApplication;
import com.telnorel.xiangqin.preference.UserConfigPreference;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * QR code of the signed-in user's card link, the same link MineActivity opens as "my card".
 */
public class QRImage {

    /**
     * Width and height in pixels of both the ZXing matrix and the bitmap.
     */
    private static final int SIZE = 400;

    /**
     * Returns null if the link cannot be built or encoded.
     */
    public static Bitmap createImage() {
        try {
            String uid = UserConfigPreference.getInstance(TaoQinjiaApplication.getsContext()).getUid();
            String url = "http://profile.example?uid="
                    + URLEncoder.encode(new DES().encrypt(uid), "UTF-8");
            BitMatrix matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, SIZE, SIZE);
            int[] pixels = new int[SIZE * SIZE];
            for (int y = 0; y < SIZE; y++) {
                for (int x = 0; x < SIZE; x++) {
                    // The copy is row-major: x = 3, y = 2 lands at index 2 * 400 + 3 = 803; set
                    // modules become black and the rest white.
                    pixels[y * SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, SIZE, SIZE, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }
}
