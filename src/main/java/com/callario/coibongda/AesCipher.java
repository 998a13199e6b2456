package com.callario.coibongda;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the feeds: Base64 text of AES/CBC/PKCS5Padding, with the key and IV stored from
 * Remote Config.
 */
public class AesCipher {

    /**
     * Returns the plain text, or "" when the body cannot be decrypted, so that the caller's JSON
     * parsing fails with its own message.
     */
    public static String decryptString(String encrypted) {
        // Any failure (a key or IV of the wrong length, bad Base64, a wrong key or bad padding)
        // lands in the catch below and gives "".
        try {
            SharedPreferencesUntils settings = SharedPreferencesUntils.getInstance();
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // Key and IV are the UTF-8 bytes of the stored strings, so the key must be 16, 24 or
            // 32 bytes and the IV exactly 16.
            cipher.init(Cipher.DECRYPT_MODE,
                    new SecretKeySpec(settings.get("get_AesCipherKey", String.class).getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(settings.get("get_AesCipherIV", String.class).getBytes(StandardCharsets.UTF_8)));
            return new String(cipher.doFinal(Base64.decode(encrypted, Base64.DEFAULT)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
