/*
 * Encrypts a UTF-8 string with DES and returns the ciphertext as one unwrapped Base64 line.
 */
package com.dorraria.nashayiyuan.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES 加密(CBC,PKCS5Padding,密钥前 8 字节兼作 IV),结果为 Base64。
 */
public class DesUtilNew {

    public static String encryptDES(String data, String key) throws Exception {
        // The key needs at least 8 UTF-8 bytes; DESKeySpec and the IV each take only the first 8,
        // so bytes beyond them do not change the output.
        byte[] keyBytes = key.getBytes("UTF-8");
        DESKeySpec keySpec = new DESKeySpec(keyBytes);
        SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(keySpec);
        IvParameterSpec iv = new IvParameterSpec(keyBytes, 0, 8);
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
        byte[] encrypted = cipher.doFinal(data.getBytes("UTF-8"));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }
}
