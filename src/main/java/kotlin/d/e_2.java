package kotlin.d;

import java.util.NoSuchElementException;

/**
 * Array helpers forwarded to by a.
 */
public class e_2 {
    e_2() {
    }

    /**
     * The only element, or null when the array is empty or holds more than one element.
     */
    public static <T> T b(T[] array) {
        return array.length == 1 ? array[0] : null;
    }

    /**
     * The only element; throws when the array is empty or holds more than one element.
     */
    public static char a(char[] array) {
        switch (array.length) {
            case 0:
                throw new NoSuchElementException("Array is empty.");
            case 1:
                return array[0];
            default:
                throw new IllegalArgumentException("Array has more than one element.");
        }
    }
}
