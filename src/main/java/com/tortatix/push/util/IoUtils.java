/*
 * Static stream helpers. readBytes buffers a whole InputStream through ChunkedOutputStream, and
 * readString decodes one through a StringBuilderWriter. The line separator is computed once, when
 * the class loads.
 */
package com.tortatix.push.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Writer;

public final class IoUtils {
    /**
     * The file separator char as on this platform.
     */
    public static final char FILE_SEPARATOR = File.separatorChar;

    /**
     * The line separator, obtained by printing an empty line
     * through a <code>PrintWriter</code>.
     */
    public static final String LINE_SEPARATOR;

    static {
        // Printing an empty line captures whatever separator PrintWriter uses on this platform.
        StringBuilderWriter buf = new StringBuilderWriter(4);
        PrintWriter out = new PrintWriter(buf);
        out.println();
        LINE_SEPARATOR = buf.toString();
        out.close();
    }

    private static long copy(Reader reader, Writer writer) throws IOException {
        // 4 << 10 gives a 4096-char buffer.
        char[] buffer = new char[4 << 10];
        long total = 0;
        while (true) {
            int count = reader.read(buffer);
            // read returns -1 only at end of stream, so partial reads keep the loop going.
            if (-1 == count) break;
            writer.write(buffer, 0, count);
            total += count;
        }
        return total;
    }

    /**
     * Reads until end of stream and leaves the input open. The result is a fresh array, or the
     * shared empty array if nothing was read.
     */
    public static byte[] readBytes(InputStream in) throws IOException {
        ChunkedOutputStream out = new ChunkedOutputStream();
        byte[] buffer = new byte[4 << 10];
        while (true) {
            int byteCount = in.read(buffer);
            if (byteCount == -1) break;
            out.write(buffer, 0, byteCount);
        }
        return out.toByteArray();
    }

    public static String readString(InputStream in) throws IOException {
        StringBuilderWriter sw = new StringBuilderWriter();
        // Decodes with the platform default charset.
        InputStreamReader reader = new InputStreamReader(in);
        copy(reader, sw);
        return sw.toString();
    }


}
