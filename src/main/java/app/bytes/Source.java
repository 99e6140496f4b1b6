package app.bytes;

import java.io.Closeable;
import java.io.IOException;

/**
 * A closeable byte source with a timeout; reads go into a Buffer2.
 */
public interface Source extends Closeable {
    @Override // java.io.Closeable, java.lang.AutoCloseable
    void close() throws IOException;

    long read(Buffer2 sink, long byteCount);

    Timeout timeout();
}
