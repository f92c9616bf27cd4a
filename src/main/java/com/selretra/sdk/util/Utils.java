/*
 * Reads a whole stream into a byte array through an 8 KB buffer and closes the stream, even when a
 * read fails.
 */
package com.selretra.sdk.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Utils {
    /**
     * Reads the stream to its end and closes it.
     */
    public static byte[] getBytes(InputStream stream) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            // read gives -1 only at the end, and each shorter count copies just that many bytes.
            while ((read = stream.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        } finally {
            stream.close();
        }
    }
}
