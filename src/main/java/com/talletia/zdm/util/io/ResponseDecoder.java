package com.talletia.zdm.util.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a response body into bytes. Only the plain (identity) encoding, 0, exists.
 */
public class ResponseDecoder {
    private static final ResponseDecoder PLAIN = new ResponseDecoder();

    public static ResponseDecoder getDecoder(int encoding) {
        return PLAIN;
    }

    /**
     * Reads length bytes, or up to the end of the stream when length is negative or the stream ends
     * first.
     */
    public byte[] decode(InputStream in, int length) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream(length > 0 ? length : 1024);
        byte[] buffer = new byte[4096];
        int remaining = length < 0 ? Integer.MAX_VALUE : length;
        int n;
        while (remaining > 0 && (n = in.read(buffer, 0, Math.min(buffer.length, remaining))) != -1) {
            out.write(buffer, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }
}
