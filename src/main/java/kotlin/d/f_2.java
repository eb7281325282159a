package kotlin.d;

public final class f_2 extends p {
    public static void a() {
        h_2.a();
        // If h_2.a() returns, throw null raises a NullPointerException here.
        throw null;
    }
}
