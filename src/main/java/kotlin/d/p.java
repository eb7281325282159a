package kotlin.d;

/**
 * Base of f_2; it adds no members.
 */
public class p {
    p() {
    }
}
