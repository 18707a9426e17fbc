/*
 * Encrypts and decrypts UTF-8 strings with AES in CBC mode with PKCS5 padding, carrying the
 * ciphertext as Base64 text. The public methods use one secret for both IV and key: its MD5 digest
 * (16 bytes) becomes the IV and its SHA-256 digest (32 bytes) the AES key. As a result, the same
 * secret and text always give the same ciphertext, and decryption only works with the exact secret
 * used to encrypt.
 */
package com.obvario.andrey.kollaj.Utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESEnDecryption {

    /**
     * Both strings are converted to bytes with the platform's default charset before hashing.
     */
    private static byte[] encrypt(String iv, String key, byte[] message) throws Exception {
        final MessageDigest md = MessageDigest.getInstance("MD5");
        md.update(iv.getBytes());
        byte[] ivDigest = md.digest();
        final MessageDigest sha = MessageDigest.getInstance("SHA-256");
        sha.update(key.getBytes());
        byte[] keyDigest = sha.digest();

        return encrypt(ivDigest, keyDigest, message);
    }

    /**
     * The IV must be exactly 16 bytes, which the MD5 digest provides; the 32-byte SHA-256 digest
     * selects AES-256.
     */
    private static byte[] encrypt(final byte[] ivDigest, final byte[] keyDigest, byte[] message) throws Exception {
        final IvParameterSpec iv = new IvParameterSpec(ivDigest);

        final SecretKeySpec key = new SecretKeySpec(keyDigest, "AES");

        final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key, iv);

        // Padding rounds the output up to the next full 16-byte block: a 5-byte message gives 16
        // bytes, and a 16-byte message gives 32.
        return cipher.doFinal(message);
    }

    private static byte[] decrypt(String iv, String key, byte[] message) throws Exception {
        final MessageDigest md = MessageDigest.getInstance("MD5");
        md.update(iv.getBytes());
        byte[] ivDigest = md.digest();
        final MessageDigest sha = MessageDigest.getInstance("SHA-256");
        sha.update(key.getBytes());
        byte[] keyDigest = sha.digest();

        return decrypt(ivDigest, keyDigest, message);
    }

    private static byte[] decrypt(final byte[] ivDigest, final byte[] keyDigest, byte[] message) throws Exception {
        final IvParameterSpec iv = new IvParameterSpec(ivDigest);

        final SecretKeySpec key = new SecretKeySpec(keyDigest, "AES");

        final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key, iv);

        return cipher.doFinal(message);
    }

    public static String encryptStrAndToBase64(String secret, String strToEncrypt) throws Exception {
        byte[] plainTextBytes = strToEncrypt.getBytes(StandardCharsets.UTF_8);
        byte[] buf = encrypt(secret, secret, plainTextBytes);
        // Base64.DEFAULT breaks long output into lines and ends it with a newline; decoding with
        // the same flag accepts those line breaks.
        byte[] base64Bytes = Base64.encode(buf, Base64.DEFAULT);
        return new String(base64Bytes, StandardCharsets.UTF_8);
    }

    public static String decryptStrAndFromBase64(String secret, String strToDecrypt) throws Exception {
        byte[] message = Base64.decode(strToDecrypt.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
        byte[] plainText = decrypt(secret, secret, message);
        return new String(plainText, StandardCharsets.UTF_8);
    }

}
