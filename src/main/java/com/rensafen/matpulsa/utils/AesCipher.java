/*
 * Encrypts and decrypts strings with AES under one key that all callers share through static
 * state. setKey must run first, because it hashes a passphrase into the key that encrypt and
 * decrypt both read; until then both calls fail and return null. encrypt turns UTF-8 text into
 * Base64 ciphertext and decrypt reverses it, and each stores its latest result in a static field
 * before returning it.
 */
package com.rensafen.matpulsa.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class AesCipher {
    private static SecretKeySpec key;
    private static byte[] keyBytes;
    private static String lastEncrypted;
    public static String lastDecrypted;

    /**
     * The key is the first 16 bytes of the SHA-1 digest of the UTF-8 passphrase. SHA-1 gives 20
     * bytes and Arrays.copyOf drops the last 4, which leaves an AES-128 key. If an exception is
     * thrown, the previously built key stays in place.
     */
    public static void setKey(String keyStr) {
        MessageDigest sha;
        try {
            keyBytes = keyStr.getBytes("UTF-8");
            System.out.println(keyBytes.length);
            sha = MessageDigest.getInstance("SHA-1");
            keyBytes = sha.digest(keyBytes);
            keyBytes = Arrays.copyOf(keyBytes, 16);
            System.out.println(keyBytes.length);
            key = new SecretKeySpec(keyBytes, "AES");
        }
        catch (NoSuchAlgorithmException e) {
            StringBuilder sb=new StringBuilder();
            sb.append("NoSuchAlgorithmException: ").append(e.getLocalizedMessage());
        }
        catch (UnsupportedEncodingException e) {
            StringBuilder sb=new StringBuilder();
            sb.append("UnsupportedEncodingException: ").append(e.getLocalizedMessage());
        }
    }

    public static String encrypt(String strToEncrypt) {
        try {
            Cipher cipher;

            cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // PKCS5 padding rounds up to whole 16-byte blocks and always adds at least one byte,
            // so a 5-byte message becomes 16 bytes of ciphertext and a 16-byte message becomes 32.
            // Base64.DEFAULT wraps long output into lines and ends it with a newline.
            lastEncrypted = Base64.encodeToString(cipher.doFinal(strToEncrypt.getBytes("UTF-8")), Base64.DEFAULT);
        }
        catch (Exception e) {
            lastEncrypted = null;
            StringBuilder sb=new StringBuilder();
            sb.append("Error while encrypting: ").append(e.toString());
        }
        return lastEncrypted;
    }

    public static String decrypt(String strToDecrypt) {
        try {
            Cipher cipher;

            cipher = Cipher.getInstance("AES/ECB/PKCS5PADDING");
            cipher.init(Cipher.DECRYPT_MODE, key);
            // Decoding with Base64.DEFAULT accepts the line breaks that encrypt produced. The
            // recovered bytes become a String in the platform default charset, not explicitly
            // UTF-8. Any failure, including a missing key or bad padding from the wrong key,
            // returns null.
            lastDecrypted = new String(cipher.doFinal(Base64.decode(strToDecrypt, Base64.DEFAULT)));
        }
        catch (Exception e) {
            lastDecrypted = null;
            StringBuilder sb=new StringBuilder();
            sb.append("Error while decrypting: ").append(e.toString());
        }
        return lastDecrypted;
    }
    }
