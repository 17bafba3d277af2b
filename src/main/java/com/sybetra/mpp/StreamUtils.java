/*
 * Reads an input stream to its end and returns every byte as one array. The caller still owns the
 * stream and must close it.
 */
package com.sybetra.mpp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

final class StreamUtils {

    private StreamUtils() {
    }

    static byte[] readStream(InputStream stream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[2048];
        int len = 0;

        while ((len = stream.read(buf)) != -1) {
            // A full read writes the whole buffer.
            if (len == 2048) {
                out.write(buf);
            } else {
                // A shorter read writes only len bytes through an array of exact size, so bytes
                // left in the tail of buf from an earlier read are not appended.
                byte[] readBuf = new byte[len];
                ArrayUtils.copyBytes(buf, 0, readBuf, 0, len);
                out.write(readBuf);
            }
        }

        return out.toByteArray();
    }

}
