// Compile-only stand-in for okio 1.x Util internals (app.bytes copy) that no job reaches; no behaviour.
package app.bytes;

public final class Util {
    /**
     * Never throws, while okio throws ArrayIndexOutOfBoundsException on a bad range.
     */
    public static void checkOffsetAndCount(long size, long offset, long byteCount) {
    }

    public static boolean arrayRangeEquals(byte[] a, int aOffset, byte[] b, int bOffset, int byteCount) {
        return false;
    }
}
