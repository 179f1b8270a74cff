/*
 * A Writer that appends into one StringBuilder, so toString returns everything written so far. It
 * does not lock, and close and flush do nothing.
 */
package com.tortatix.push.util;

import java.io.Serializable;
import java.io.Writer;

public final class StringBuilderWriter extends Writer implements Serializable {
    /**
     * Created once per writer, and every write and append goes into it.
     */
    private final StringBuilder builder;

    public StringBuilderWriter() {
        builder = new StringBuilder();
    }

    public StringBuilderWriter(int capacity) {
        builder = new StringBuilder(capacity);
    }

    public Writer append(char value) {
        builder.append(value);
        return this;
    }

    public Writer append(CharSequence value) {
        builder.append(value);
        return this;
    }

    /**
     * end is an index into value, not a length, following StringBuilder.append.
     */
    public Writer append(CharSequence value, int start, int end) {
        builder.append(value, start, end);
        return this;
    }

    /**
     * A no-op, so toString still works after close, as IoUtils relies on.
     */
    @Override
    public void close() {
    }

    @Override
    public void flush() {
    }

    @Override
    public String toString() {
        return builder.toString();
    }

    @Override
    public void write(String value) {
        // A null string is ignored instead of appending "null".
        if (value != null) {
            builder.append(value);
        }
    }

    @Override
    public void write(char[] value, int offset, int count) {
        if (value != null) {
            // Bounds are checked by StringBuilder, which throws on a bad offset or count.
            builder.append(value, offset, count);
        }
    }
}
