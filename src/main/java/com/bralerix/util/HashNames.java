package com.bralerix.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 names and checksums: cache and download file names made from a key or URL, and the
 * checksums of downloaded archives. Hex in lower case; "" when a file can't be read.
 */
public final class HashNames {

    private HashNames() {
    }

    public static String hash(String key) {
        // UTF-8 is fixed so a key hashes alike on every device.
        return hex(md5().digest(key.getBytes(Charset.forName("UTF-8"))));
    }

    /** The local name of a downloaded URL: its hash, keeping the URL's file extension. */
    public static String fileNameFor(String url) {
        String path = url.replaceAll("[?#].*$", "");
        int dot = path.lastIndexOf('.');
        String extension = dot > path.lastIndexOf('/') ? path.substring(dot) : "";
        return hash(url) + extension;
    }

    public static String computeMd5(File file) {
        MessageDigest digest = md5();
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            // The loop ends when read returns -1 at the end of the file.
            while ((read = in.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
        } catch (IOException e) {
            // An unreadable file gives "" rather than an exception, and "" matches no real
            // checksum.
            return "";
        } finally {
            FileUtils.closeQuietly(in);
        }
        return hex(digest.digest());
    }

    public static String computeChecksum(File file) {
        return computeMd5(file);
    }

    private static MessageDigest md5() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }

    public static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Two characters per byte, a negative byte included: (byte) -1 gives "ff", and an MD5
            // gives 32 characters.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
