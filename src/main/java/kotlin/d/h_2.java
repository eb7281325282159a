package kotlin.d;

/**
 * Thrower forwarded to by f_2.a.
 */
public final class h_2 {
    private h_2() {
    }

    /**
     * Always throws: an index counted past Integer.MAX_VALUE.
     */
    public static void a() {
        throw new ArithmeticException("Index overflow has happened.");
    }
}
