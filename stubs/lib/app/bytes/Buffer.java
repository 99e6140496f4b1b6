// Compile-only stand-in for okio 1.x Buffer internals (app.bytes copy) that no job reaches; no behaviour.
package app.bytes;

public final class Buffer {
    public Segment head;
    public long size;
}
