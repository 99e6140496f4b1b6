// Compile-only stand-in for okio 1.x Segment internals (app.bytes copy) that no job reaches; no behaviour.
package app.bytes;

public final class Segment {
    public byte[] data;
    public int pos;
    public int limit;
    public boolean shared;
    public Segment next;
    public Segment prev;

    public Segment(byte[] data, int pos, int limit, boolean shared, boolean owner) {
    }

    /**
     * Returns segment unlinked, while okio inserts it after this one.
     */
    public Segment append(Segment segment) {
        return segment;
    }
}
