package buffer;

import java.io.IOException;
import java.nio.ByteBuffer;
import okio.Buffer;
import okio.ByteString;
import okio.Source;
import okio.Timeout;

/**
 * Buffers writes and passes them on to the wrapped sink; only whole segments go out eagerly, and
 * the rest waits for flush or close.
 */
final class RealBufferedSink implements BufferedSink {
    boolean closed;
    public final Buffer buffer = new Buffer();
    public final Sink sink;

    /**
     * Rejects a null sink here, so later writes never fail on a missing target.
     */
    RealBufferedSink(Sink sink) {
        if (sink == null) {
            throw new NullPointerException("sink == null");
        }
        this.sink = sink;
    }

    @Override
    public boolean isOpen() {
        return !this.closed;
    }

    @Override // buffer.BufferedSink
    public BufferedSink write(byte[] source) {
        // Every write method refuses to run once close has happened.
        if (this.closed) {
            throw new IllegalStateException("closed");
        }
        this.buffer.write(source);
        // Any partial tail stays in the buffer, so small writes are batched until a segment fills.
        return emitCompleteSegments();
    }

    @Override // buffer.BufferedSink
    public BufferedSink write(byte[] source, int offset, int byteCount) {
        if (this.closed) {
            throw new IllegalStateException("closed");
        }
        this.buffer.write(source, offset, byteCount);
        return emitCompleteSegments();
    }

    @Override // buffer.BufferedSink
    public Buffer buffer() {
        return this.buffer;
    }

    @Override // buffer.BufferedSink
    public BufferedSink writeByte(int b) {
        if (this.closed) {
            throw new IllegalStateException("closed");
        }
        this.buffer.writeByte(b);
        return emitCompleteSegments();
    }

    @Override // buffer.BufferedSink
    public BufferedSink writeShort(int s) {
        if (this.closed) {
            throw new IllegalStateException("closed");
        }
        this.buffer.writeShort(s);
        return emitCompleteSegments();
    }

    @Override // buffer.BufferedSink
    public BufferedSink writeInt(int i) {
        if (this.closed) {
            throw new IllegalStateException("closed");
        }
        this.buffer.writeInt(i);
        return emitCompleteSegments();
    }

    @Override // buffer.BufferedSink
    public BufferedSink writeLongLe(long v) {
        if (this.closed) {
            throw new IllegalStateException("closed");
        }
        this.buffer.writeLongLe(v);
        return emitCompleteSegments();
    }

    @Override // buffer.BufferedSink
    public BufferedSink writeDecimalLong(long v) {
        if (this.closed) {
            throw new IllegalStateException("closed");
        }
        this.buffer.writeDecimalLong(v);
        return emitCompleteSegments();
    }

    @Override // buffer.Sink
    public void write(Buffer source, long byteCount) {
        if (this.closed) {
            throw new IllegalStateException("closed");
        }
        this.buffer.write(source, byteCount);
        emitCompleteSegments();
    }

    /**
     * Returns the count taken into the buffer; part of it may still be held back.
     */
    @Override
    public int write(ByteBuffer src) throws IOException {
        if (this.closed) {
            throw new IllegalStateException("closed");
        }
        int result = this.buffer.write(src);
        emitCompleteSegments();
        return result;
    }

    @Override // buffer.BufferedSink
    public long writeAll(Source source) throws IOException {
        if (source == null) {
            throw new IllegalArgumentException("source == null");
        }
        long totalBytesRead = 0;
        while (true) {
            // Pulls up to 8192 bytes per read and forwards whole segments after each one, so
            // memory use stays bounded.
            long readCount = source.read(this.buffer, 8192L);
            if (readCount == -1) {
                return totalBytesRead;
            }
            totalBytesRead += readCount;
            emitCompleteSegments();
        }
    }

    @Override // buffer.Sink, java.io.Flushable
    public void flush() {
        if (this.closed) {
            throw new IllegalStateException("closed");
        }
        Buffer buffer = this.buffer;
        long size = buffer.size();
        if (size > 0) {
            this.sink.write(buffer, size);
        }
        this.sink.flush();
    }

    @Override // buffer.Sink, java.io.Closeable, java.lang.AutoCloseable
    public void close() {
        if (this.closed) {
            return;
        }
        Throwable thrown = null;
        try {
            // Sends leftover bytes before closing; a write failure must not stop the wrapped sink
            // from closing.
            Buffer buffer = this.buffer;
            long size = buffer.size();
            if (size > 0) {
                this.sink.write(buffer, size);
            }
        } catch (Throwable e) {
            thrown = e;
        }
        try {
            this.sink.close();
        } catch (Throwable e) {
            // Only the first failure is kept; a later close failure is dropped.
            if (thrown == null) {
                thrown = e;
            }
        }
        // Marked closed even if writing or closing failed, so the failed close is not retried.
        this.closed = true;
        if (thrown != null) {
            Util.e(thrown);
            throw null;
        }
    }

    @Override // buffer.Sink
    public Timeout timeout() {
        return this.sink.timeout();
    }

    public String toString() {
        return "buffer(" + this.sink + ")";
    }

    @Override // buffer.BufferedSink
    public BufferedSink writeUtf8(String string) {
        if (this.closed) {
            throw new IllegalStateException("closed");
        }
        this.buffer.writeUtf8(string);
        return emitCompleteSegments();
    }

    @Override // buffer.BufferedSink
    public BufferedSink writeByteString(ByteString byteString) {
        if (this.closed) {
            throw new IllegalStateException("closed");
        }
        this.buffer.write(byteString);
        return emitCompleteSegments();
    }

    @Override // buffer.BufferedSink
    public BufferedSink emitCompleteSegments() {
        if (this.closed) {
            throw new IllegalStateException("closed");
        }
        long byteCount = this.buffer.completeSegmentByteCount();
        if (byteCount > 0) {
            this.sink.write(this.buffer, byteCount);
        }
        return this;
    }
}
