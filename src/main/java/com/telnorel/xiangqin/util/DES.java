/*
 * Encrypts and decrypts strings with DES in CBC mode with PKCS5 padding, carrying the ciphertext
 * as Android Base64 text. getSecretKey rebuilds the key on every call from the PUBLIIC_KEY
 * constant inherited from ConnectURL.RequestURL, and the static ivBytes array serves as the IV in
 * both directions. encrypt and decrypt are the string entry points: they chain desEncrypt or
 * desDecrypt with base64Encode or base64Decode, and they print any exception instead of throwing
 * it.
 */
package com.telnorel.xiangqin.util;

import android.util.Base64;

import com.telnorel.xiangqin.config.ConnectURL;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DES implements ConnectURL.RequestURL
{
    
    private static String DESENCODING = "DES";
    
    private static String ALGORITHM_PADDING = "DES/CBC/PKCS5Padding";
    
    /**
     * Eight bytes, the DES block size that a CBC IV must have; encryption and decryption share
     * this same array, which a round trip needs.
     */
    private static byte[] ivBytes = new byte[8];
    
    public static void main(String[] args)
    {
        System.out.print("");
        DES des = new DES();
        System.out.print(des.encrypt("8888"));
    }
    
    public byte[] desEncrypt(byte[] plainText)
        throws Exception
    {
        SecretKey key = getSecretKey();
        Cipher cipher = Cipher.getInstance(ALGORITHM_PADDING);
        IvParameterSpec iv = new IvParameterSpec(ivBytes);
        cipher.init(Cipher.ENCRYPT_MODE, key, iv);
        // PKCS5 padding rounds the output up to the next multiple of 8 bytes, so the 4 bytes of
        // "8888" become 8 bytes of ciphertext and an 8-byte input becomes 16.
        return cipher.doFinal(plainText);
    }
    
    public byte[] desDecrypt(byte[] encryptTxt)
        throws Exception
    {
        SecretKey key = getSecretKey();
        Cipher cipher = Cipher.getInstance(ALGORITHM_PADDING);
        IvParameterSpec iv = new IvParameterSpec(ivBytes);
        cipher.init(Cipher.DECRYPT_MODE, key, iv);
        return cipher.doFinal(encryptTxt);
    }
    
    public String encrypt(String input)
    {
        String result = "input";
        try
        {
            // A null input throws inside the try, so the exception is printed and the method still
            // returns normally.
            result = base64Encode(desEncrypt(input.getBytes()));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }
    
    public String decrypt(String input)
    {
        byte[] result = null;
        if (input == null)
            return null;
        try
        {
            // A malformed Base64 string, or ciphertext made with another key or IV, fails in here;
            // result then stays null and decrypt returns null.
            result = desDecrypt(base64Decode(input.getBytes("utf-8")));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        String s = null;
        if (result != null)
            try
            {
                s = new String(result, "utf-8");
            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
        return s;
    }
    
    public String base64Encode(byte[] s)
    {
        if (s == null)
            return null;
        // Base64.DEFAULT wraps its output with line breaks, so the 8 ciphertext bytes of "8888"
        // become 12 Base64 characters followed by a newline.
        return Base64.encodeToString(s, Base64.DEFAULT);
    }
    
    public byte[] base64Decode(byte[] s)
    {
        if (s == null)
            return null;
        return Base64.decode(s, Base64.DEFAULT);
    }
    
    private SecretKey getSecretKey()
    {
        
        SecretKey key = null;
        try
        {
            // DESKeySpec uses the first 8 bytes of the key string; if key building fails this
            // method returns null, and the error surfaces later in desEncrypt or desDecrypt.
            DESKeySpec dks =
                new DESKeySpec(PUBLIIC_KEY.getBytes());
            SecretKeyFactory keyFactory =
                SecretKeyFactory.getInstance(DESENCODING);
            key = keyFactory.generateSecret(dks);
        }
        catch (InvalidKeyException e)
        {
            e.printStackTrace();
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }
        catch (InvalidKeySpecException e)
        {
            e.printStackTrace();
        }
        
        return key;
    }
    
}
