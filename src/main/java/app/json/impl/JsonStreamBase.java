package app.json.impl;

import java.io.Closeable;

/**
 * Shared base of both Gson adapters; it adds nothing beyond Closeable.
 */
abstract class JsonStreamBase implements Closeable {
}
