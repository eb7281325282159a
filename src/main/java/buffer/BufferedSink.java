package buffer;

import java.io.IOException;
import java.nio.channels.WritableByteChannel;
import okio.Buffer;
import okio.ByteString;
import okio.Source;

/**
 * A sink that keeps a buffer, so small writes can be batched before they reach the wrapped sink.
 */
public interface BufferedSink extends Sink, WritableByteChannel {
    Buffer buffer();

    BufferedSink write(byte[] source);

    BufferedSink write(byte[] source, int offset, int byteCount);

    BufferedSink writeByte(int b);

    BufferedSink writeShort(int s);

    BufferedSink writeInt(int i);

    BufferedSink writeLongLe(long v);

    BufferedSink writeDecimalLong(long v);

    BufferedSink writeUtf8(String string);

    BufferedSink writeByteString(ByteString byteString);

    /**
     * Reads source to its end into this sink; returns the number of bytes read.
     */
    long writeAll(Source source) throws IOException;

    /**
     * Passes every complete buffered segment on to the wrapped sink.
     */
    BufferedSink emitCompleteSegments();
}
