package buffer;

import java.io.Closeable;
import java.io.Flushable;
import okio.Buffer;
import okio.Timeout;

public interface Sink extends Closeable, Flushable {
    @Override // java.io.Closeable, java.lang.AutoCloseable
    void close();

    Timeout timeout();

    @Override // java.io.Flushable
    void flush();

    /**
     * Moves byteCount bytes out of buffer; callers here never pass more than the buffer holds.
     */
    void write(Buffer buffer, long byteCount);
}
