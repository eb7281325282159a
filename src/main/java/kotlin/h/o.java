package kotlin.h;

/**
 * Base of c_2; it adds no members.
 */
public class o {
    o() {
    }
}
