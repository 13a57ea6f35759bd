package io.buffer;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;

/**
 * Byte destination that can be flushed and closed and has its own timeout.
 */
public interface Sink extends Closeable, Flushable {
    void write(Buffer2 source, long byteCount) throws IOException;

    @Override
    void flush() throws IOException;

    Timeout timeout();

    @Override
    void close() throws IOException;
}
