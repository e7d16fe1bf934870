/*
 * Stores string pairs in a private SharedPreferences file, encrypting keys and values with AES
 * under a 256-bit key hashed from the caller's secret. Keys use ECB so the same key always gives
 * the same stored name and can be found again. Values use CBC with one IV shared by every entry.
 * Both are kept as Base64 without line breaks, and any crypto or encoding failure surfaces as the
 * unchecked CryptoException.
 */
package com.ixroto.kandy.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class EncryptedPreferences {
    private final Cipher encryptCipher;
    private final Cipher decryptCipher;
    private final Cipher ecbCipher;
    private final SharedPreferences preferences;
    private final boolean initialized;

    public EncryptedPreferences(Context context, String prefsName, String secret) throws CryptoException {
        try {
            encryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            decryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            ecbCipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // the IV buffer takes the first block-size bytes of a fixed string
            String iv = "fldsjfodasjifudslfjdsaofshaufihadsf";
            byte[] iv_bytes = new byte[encryptCipher.getBlockSize()];
            // AES blocks are 16 bytes, so the IV is the first 16 bytes of this string in the
            // platform default charset.
            System.arraycopy(iv.getBytes(), 0, iv_bytes, 0, encryptCipher.getBlockSize());
            IvParameterSpec ivSpec = new IvParameterSpec(iv_bytes);

            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            sha.reset();
            // SHA-256 turns a secret of any length into 32 bytes, which gives AES-256; the same
            // secret must be used every time or stored entries can't be found or decrypted.
            byte[] keyBytes = sha.digest(secret.getBytes("UTF-8"));
            SecretKeySpec newKey = new SecretKeySpec(keyBytes, "AES/CBC/PKCS5Padding");

            encryptCipher.init(Cipher.ENCRYPT_MODE, newKey, ivSpec);
            decryptCipher.init(Cipher.DECRYPT_MODE, newKey, ivSpec);
            ecbCipher.init(Cipher.ENCRYPT_MODE, newKey);

            preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);

            initialized = true;

        } catch (GeneralSecurityException e) {
            throw new CryptoException(e);
        } catch (UnsupportedEncodingException e) {
            throw new CryptoException(e);
        }

    }

    private static String encryptWith(String decrypted, Cipher cipher) throws CryptoException {
        byte[] encrypted;
        try {
            encrypted = doCipher(cipher, decrypted.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new CryptoException(e);
        }
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    /**
     * doFinal returns the cipher to its initialized state, so one shared Cipher serves each call;
     * any failure, such as bad padding under a wrong key, becomes CryptoException.
     */
    private static byte[] doCipher(Cipher cipher, byte[] bytes) throws CryptoException {
        try {
            return cipher.doFinal(bytes);
        } catch (Exception e) {
            throw new CryptoException(e);
        }
    }

    /**
     * Encrypts a key deterministically (ECB) so the same key always maps to the same stored entry.
     */
    private String encryptKey(String key) {
        return initialized ? encryptWith(key, ecbCipher) : key;
    }

    /**
     * Reverses encryptWith: Base64 decode, CBC decrypt, then UTF-8.
     */
    private String decryptValue(String encrypted) {
        byte[] bytes = Base64.decode(encrypted, Base64.NO_WRAP);
        byte[] value = doCipher(decryptCipher, bytes);
        try {
            return new String(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new CryptoException(e);
        }
    }

    public final String getValue(String key) throws CryptoException {
        // contains is checked first so a missing key yields null instead of decrypting the empty
        // default; both encryptKey calls give the same text because ECB is deterministic.
        return preferences.contains(encryptKey(key)) ? decryptValue(preferences.getString(encryptKey(key), "")) : null;
    }

    /**
     * Sets value in preferences; a null value removes the key.
     *
     * @param key the preference key
     * @param value the value to store
     */
    public final void setValue(String key, String value) {
        if (value == null) {
            preferences.edit().remove(encryptKey(key)).commit();
        } else {
            String encryptedKey = encryptKey(key);
            String encryptedValue = encryptWith(value, encryptCipher);
            preferences.edit().putString(encryptedKey, encryptedValue).commit();
        }
    }

    /**
     * Unchecked, so callers of getValue and setValue need not declare it.
     */
    public static final class CryptoException extends RuntimeException {
        public CryptoException(Throwable cause) {
            super(cause);
        }
    }

}
