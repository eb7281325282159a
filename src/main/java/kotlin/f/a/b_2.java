package kotlin.f.a;

import java.util.Arrays;

public class b_2 {
    private b_2() {
    }
    
    private static String d(String paramName) {
        // Index 4 skips getStackTrace, d, g and c. It lands on the code that called c: frames 0 to
        // 3 are those four methods.
        final StackTraceElement caller = Thread.currentThread().getStackTrace()[4];
        final String className = caller.getClassName();
        final String methodName = caller.getMethodName();
        return "Parameter specified as non-null is null: " + "method " + className + "." + methodName + ", parameter " + paramName;
    }
    
    /**
     * Drops every frame up to and including the last one from className. If no frame matches, i
     * stays -1 and the whole trace is kept.
     */
    static  <T extends Throwable> T f(T exception, String className) {
        final StackTraceElement[] stackTrace = exception.getStackTrace();
        final int length = stackTrace.length;
        int i = -1;
        for (int j = 0; j < length; ++j) {
            if (className.equals(stackTrace[j].getClassName())) {
                i = j;
            }
        }
        exception.setStackTrace(Arrays.copyOfRange(stackTrace, i + 1, length));
        return exception;
    }
    
    
    private static <T extends Throwable> T e(T exception) {
        return f(exception, (b_2.class).getName());
    }
    
    public static void b(final Object paramName, final String noNullMessage) {
        if (paramName == null) {
            final NullPointerException ex = new NullPointerException(noNullMessage + " must not be null");
            e(ex);
            throw ex;
        }
    }
    
    private static void g(String paramName) {
        final NullPointerException ex = new NullPointerException(d(paramName));
        e(ex);
        throw ex;
    }
    
    /**
     * Null-safe equality: two nulls are equal, and null never equals a non-null value.
     */
    public static boolean a(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
    
    public static void c(final Object o, final String s) {
        if (o == null) {
            g(s);
            // g always throws; this line only ends the method for the compiler.
            throw null;
        }
    }
}
