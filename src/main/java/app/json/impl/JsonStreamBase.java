package app.json.impl;

import java.io.Closeable;

/**
 * Shared base of both Gson adapters. Besides Closeable it only lets Gson's IOException pass
 * through the token methods that do not declare it, so callers that catch IOException still see it.
 */
abstract class JsonStreamBase implements Closeable {
    @SuppressWarnings("unchecked")
    static <T extends Throwable> RuntimeException rethrow(Throwable ex) throws T {
        throw (T) ex;
    }
}
