// Compile-only stand-in for okio 1.x ByteString internals (app.bytes copy) that no job reaches; no behaviour.
package app.bytes;

public class ByteString {
    public transient int hash;

    public ByteString(byte[] data) {
    }

    /**
     * Null, as are hex() and utf8(), and size() is 0; okio returns the text and byte count.
     */
    public String base64() {
        return null;
    }

    public byte getByte(int pos) {
        return 0;
    }

    public String hex() {
        return null;
    }

    public byte[] internalArray() {
        return null;
    }

    public boolean rangeEquals(int offset, byte[] other, int otherOffset, int byteCount) {
        return false;
    }

    public boolean rangeEquals(int offset, ByteString other, int otherOffset, int byteCount) {
        return false;
    }

    public void write(Buffer buffer) {
    }

    public String utf8() {
        return null;
    }

    public ByteString sha1() {
        return null;
    }

    public int size() {
        return 0;
    }

    public ByteString substring(int beginIndex, int endIndex) {
        return null;
    }

    public ByteString toAsciiLowercase() {
        return null;
    }

    public byte[] toByteArray() {
        return null;
    }
}
