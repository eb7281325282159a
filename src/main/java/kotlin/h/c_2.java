package kotlin.h;

public final class c_2 extends o {
    /**
     * Forwards every argument unchanged to m.c, including the mask and the unused object.
     */
    public static int c(CharSequence chars, char ch, int start, boolean ignoreCase, int paramsMask, Object unused) {
        return m.c(chars, ch, start, ignoreCase, paramsMask, unused);
    }
}
