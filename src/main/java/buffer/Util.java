package buffer;

final class Util {
    private Util() {
    }

    /**
     * Throws t as it is, checked or not, without declaring it.
     */
    @SuppressWarnings("unchecked")
    static <T extends Throwable> void e(Throwable t) throws T {
        throw (T) t;
    }
}
