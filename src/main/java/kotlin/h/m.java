package kotlin.h;

/**
 * Char search forwarded to by c_2.
 */
public final class m {
    private m() {
    }

    /**
     * indexOf with defaults: bit 2 of paramsMask means start was omitted (0), bit 4 means
     * ignoreCase was omitted (false). Returns -1 when ch does not occur from start on.
     */
    public static int c(CharSequence chars, char ch, int start, boolean ignoreCase, int paramsMask, Object unused) {
        if ((paramsMask & 2) != 0) {
            start = 0;
        }
        if ((paramsMask & 4) != 0) {
            ignoreCase = false;
        }
        for (int i = Math.max(start, 0); i < chars.length(); i++) {
            char c = chars.charAt(i);
            if (c == ch || ignoreCase && (Character.toUpperCase(c) == Character.toUpperCase(ch)
                    || Character.toLowerCase(c) == Character.toLowerCase(ch))) {
                return i;
            }
        }
        return -1;
    }
}
