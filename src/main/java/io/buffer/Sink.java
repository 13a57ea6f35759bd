/*
 * Declares a writable byte destination that takes bytes from an okio Buffer, with flush, timeout
 * and close.
 */
package io.buffer;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;
import okio.Buffer;
import okio.Timeout;

public interface Sink extends Closeable, Flushable {
    void write(Buffer source, long byteCount) throws IOException;

    @Override
    void flush() throws IOException;

    Timeout timeout();

    @Override
    void close() throws IOException;
}
