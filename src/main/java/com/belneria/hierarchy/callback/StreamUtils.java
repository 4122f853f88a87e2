/*
 * Reads whole input streams into byte arrays or strings; the string readers decode line by line,
 * using UTF-8 by default.
 */
package com.belneria.hierarchy.callback;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StreamUtils {

    /**
     * Copies in 4096-byte chunks until read returns -1, and leaves the stream open for the caller.
     */
    public static byte[] readBytes(InputStream is) throws IOException {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len = -1;
        while ((len = is.read(buffer, 0, 4096)) != -1) {
            outStream.write(buffer, 0, len);
        }
        return outStream.toByteArray();
    }

    public static String readString(InputStream is) throws Exception {
        return readStringWithCharset(is, "UTF-8");
    }

    /**
     * Line terminators are normalized: each line, the last included, is followed by "\n", so
     * "a\r\nb" becomes "a\nb\n", and empty input gives an empty string. Closing the reader also
     * closes the given stream.
     */
    public static String readStringWithCharset(InputStream is, String charset) throws Exception {

        StringBuffer sb = new StringBuffer();
        String line;
        BufferedReader reader = new BufferedReader(new InputStreamReader(is, charset));
        while ((line = reader.readLine()) != null) {
            sb.append(line);
            sb.append("\n");
        }
        reader.close();
        return sb.toString();
    }

    public static InputStream toInputStream(byte[] buffer) throws Exception {
        return new ByteArrayInputStream(buffer);
    }

    public static String readStringFromBytes(byte[] buffer) throws Exception {
        return readString(toInputStream(buffer));
    }
}
