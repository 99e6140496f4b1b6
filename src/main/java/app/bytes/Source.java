package app.bytes;

import java.io.Closeable;
import java.io.IOException;

/**
 * A closeable byte source with a timeout; reads go into a Buffer.
 */
public interface Source extends Closeable {
    @Override // java.io.Closeable, java.lang.AutoCloseable
    void close() throws IOException;

    long read(Buffer sink, long byteCount);

    Timeout timeout();
}
