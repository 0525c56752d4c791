/*
 * Hashes text with SHA-256 over its UTF-8 bytes and formats the 32-byte result as 64 lower-case
 * hex characters.
 */
package com.taltevo.android.tools;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncryptUtils {

    /**
     * SHA-256 of the UTF-8 text, as lower-case hex.
     */
    public static String digestSHA256(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                // Masking gives an int from 0 to 255, so byte -1 becomes 255 and prints as ff.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this branch is not expected to be
            // reached.
            throw new IllegalStateException(e);
        }
    }
}
