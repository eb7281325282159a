package kotlin.d;

/**
 * Both methods only forward to the same-named static methods of e_2.
 */
public final class a extends e_2 {
    public static <T> T b(T[] array) {
        return e_2.b(array);
    }
    public static char a(char[] array) {
        return e_2.a(array);
    }
}
