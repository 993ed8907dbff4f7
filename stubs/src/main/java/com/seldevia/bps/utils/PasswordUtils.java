// Stand-in for the integration services library (com.seldevia.bps): written for this program from its callers.
package com.seldevia.bps.utils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the passwords that service configurations keep (AES, key derived from a fixed pass
 * phrase, a fresh IV per value) and decrypts them back. An encrypted value is written as
 * ENCRYPTED_PREFIX followed by Base64 of IV and cipher text, so a stored value can be told from a
 * plain one: decrypt gives a plain value back unchanged, and encrypt does not encrypt twice.
 */
public class PasswordUtils {

    public static final String ENCRYPTED_PREFIX = "BPS_ENCR_TEXT=";

    private static final char[] PASS_PHRASE = "com.seldevia.bps.utils.PasswordUtils".toCharArray();
    private static final byte[] SALT = "bps-password-salt".getBytes(StandardCharsets.UTF_8);

    public static String encrypt(String password) {
        if (password == null || password.startsWith(ENCRYPTED_PREFIX)) {
            return password;
        }
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(iv));
            byte[] data = cipher.doFinal(password.getBytes(StandardCharsets.UTF_8));
            byte[] all = new byte[iv.length + data.length];
            System.arraycopy(iv, 0, all, 0, iv.length);
            System.arraycopy(data, 0, all, iv.length, data.length);
            return ENCRYPTED_PREFIX + Base64.getEncoder().encodeToString(all);
        }
        catch (GeneralSecurityException e) {
            throw new IllegalStateException("Cannot encrypt password", e);
        }
    }

    public static String decrypt(String value) {
        if (value == null || !value.startsWith(ENCRYPTED_PREFIX)) {
            return value;
        }
        try {
            byte[] all = Base64.getDecoder().decode(value.substring(ENCRYPTED_PREFIX.length()));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(all, 0, 16));
            return new String(cipher.doFinal(all, 16, all.length - 16), StandardCharsets.UTF_8);
        }
        catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new IllegalStateException("Cannot decrypt password", e);
        }
    }

    private static SecretKeySpec key() throws GeneralSecurityException {
        SecretKeyFactory f = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256");
        byte[] k = f.generateSecret(new PBEKeySpec(PASS_PHRASE, SALT, 1000, 128)).getEncoded();
        return new SecretKeySpec(k, "AES");
    }
}
