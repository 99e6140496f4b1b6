/*
 * Presents the first bytes of a Buffer as a ByteString by holding each segment's array rather than
 * one flat copy. Reads find bytes through directory in three steps: segmentIndex maps a string
 * offset to a segment, the previous end offset turns it into an offset within that segment, and
 * the stored start position turns that into an array index. rangeEquals, hashCode, write and
 * toByteArray walk the segments in order, carrying the running end offset. Text, digest and
 * substring operations build a flat copy with asByteString and delegate to it.
 */
package app.bytes;

import java.util.Arrays;

/**
 * A byte string made of the segments of a buffer, sharing their arrays instead of copying them.
 */
public final class SegmentedByteString extends ByteString {

    /**
     * Holds 2 * segments.length ints. The first half are cumulative end offsets within this
     * string, and the second half is each segment's start position in its array. Segments of 3
     * bytes from position 10 and 5 bytes from position 0 give {3, 8, 10, 0}.
     */
    public final transient int[] directory;
    /**
     * Each entry is the segment's whole data array, including bytes outside its used range;
     * directory bounds the part that belongs to this string.
     */
    public final transient byte[][] segments;

    /**
     * Refers to the first byteCount bytes of buffer without consuming them; byteCount must lie
     * within buffer.size.
     */
    public SegmentedByteString(Buffer buffer, int byteCount) {
        // No contiguous array exists, so the parent gets null and the overrides here read from
        // segments instead.
        super(null);
        Util.checkOffsetAndCount(buffer.size, 0L, byteCount);
        // Count the segments that hold the first byteCount bytes.
        int segmentsCount = 0;
        Segment countedSegment = buffer.head;
        int counted = 0;
        while (counted < byteCount) {
            // An empty segment would repeat the previous end offset, which breaks the strictly
            // rising ends that the binary search in segmentIndex needs.
            if (countedSegment.limit == countedSegment.pos) {
                throw new AssertionError("s.limit == s.pos");
            }
            counted += countedSegment.limit - countedSegment.pos;
            segmentsCount++;
            countedSegment = countedSegment.next;
        }
        this.segments = new byte[segmentsCount][];
        this.directory = new int[segmentsCount * 2];
        int offset = 0;
        Segment segment = buffer.head;
        int segmentIndex = 0;
        while (offset < byteCount) {
            this.segments[segmentIndex] = segment.data;
            offset += segment.limit - segment.pos;
            // The last segment may hold more bytes than needed; capping keeps its end offset at
            // exactly byteCount.
            if (offset > byteCount) {
                offset = byteCount;
            }
            this.directory[segmentIndex] = offset;
            this.directory[this.segments.length + segmentIndex] = segment.pos;
            // Flags each referenced segment as shared, since this string now points at its array.
            segment.shared = true;
            segmentIndex++;
            segment = segment.next;
        }
    }

    /**
     * Finds the segment holding byte pos. Searching for pos + 1 among the end offsets gives the
     * first end above pos: with ends {3, 8}, pos = 2 gives 0 and pos = 4 gives 1.
     */
    public final int segmentIndex(int pos) {
        int index = Arrays.binarySearch(this.directory, 0, this.segments.length, pos + 1);
        // A miss returns -(insertion point) - 1, and XOR with -1 turns it back into the insertion
        // point. A hit means pos is the last byte of that segment.
        return index >= 0 ? index : index ^ (-1);
    }

    public final ByteString asByteString() {
        // Copies every byte on each call and caches nothing, so each delegating method below pays
        // for a full copy.
        return new ByteString(toByteArray());
    }

    /**
     * Java serialization writes the flat copy in place of this object, so the transient arrays are
     * never written and a reader gets a plain ByteString.
     */
    private Object writeReplace() {
        return asByteString();
    }

    @Override // app.bytes.ByteString
    public String base64() {
        return asByteString().base64();
    }

    @Override // app.bytes.ByteString
    public byte getByte(int pos) {
        // Checks pos against the size, which is the last end offset, before any array lookup.
        Util.checkOffsetAndCount(this.directory[this.segments.length - 1], pos, 1L);
        int segmentIndex = segmentIndex(pos);
        int segmentOffset = segmentIndex == 0 ? 0 : this.directory[segmentIndex - 1];
        // Offset of pos within its segment, plus that segment's start in its array.
        return this.segments[segmentIndex][(pos - segmentOffset) + this.directory[this.segments.length + segmentIndex]];
    }

    @Override // app.bytes.ByteString
    public String hex() {
        return asByteString().hex();
    }

    @Override // app.bytes.ByteString
    public int hashCode() {
        // A value of 0 means the hash has not been computed yet, so a string whose hash really is
        // 0 is recomputed on every call.
        int cached = this.hash;
        if (cached != 0) {
            return cached;
        }
        int length = this.segments.length;
        int segmentIndex = 0;
        int result = 1;
        int segmentOffset = 0;
        while (segmentIndex < length) {
            byte[] data = this.segments[segmentIndex];
            int pos = this.directory[length + segmentIndex];
            int nextSegmentOffset = this.directory[segmentIndex];
            // The end index in data is the segment's length (this end minus the previous end) plus
            // its start. With {3, 8, 10, 0}, segment 0 runs from 10 to 13 and segment 1 from 0 to
            // 5.
            int limit = (nextSegmentOffset - segmentOffset) + pos;
            while (pos < limit) {
                // Uses the same formula as Arrays.hashCode over the flat bytes, computed without
                // copying them.
                result = (result * 31) + data[pos];
                pos++;
            }
            segmentIndex++;
            segmentOffset = nextSegmentOffset;
        }
        this.hash = result;
        return result;
    }

    @Override // app.bytes.ByteString
    public byte[] internalArray() {
        // Returns a new copy on each call, so callers never receive a segment's array.
        return toByteArray();
    }

    @Override // app.bytes.ByteString
    public boolean rangeEquals(int offset, byte[] other, int otherOffset, int byteCount) {
        // An out-of-range offset or count returns false instead of throwing. An in-range zero
        // byteCount returns true without comparing anything.
        if (offset >= 0 && offset <= size() - byteCount && otherOffset >= 0 && otherOffset <= other.length - byteCount) {
            int segmentIndex = segmentIndex(offset);
            // Compares one segment's worth of bytes per step until byteCount bytes have matched.
            while (byteCount > 0) {
                int segmentOffset = segmentIndex == 0 ? 0 : this.directory[segmentIndex - 1];
                // Bytes left in this segment from offset; the two segmentOffset terms cancel.
                int stepSize = Math.min(byteCount, (this.directory[segmentIndex] - segmentOffset) + segmentOffset - offset);
                // The index into the segment's array is the offset within the segment plus the
                // segment's start position.
                if (!Util.arrayRangeEquals(this.segments[segmentIndex], (offset - segmentOffset) + this.directory[this.segments.length + segmentIndex], other, otherOffset, stepSize)) {
                    return false;
                }
                offset += stepSize;
                otherOffset += stepSize;
                byteCount -= stepSize;
                segmentIndex++;
            }
            return true;
        }
        return false;
    }

    @Override // app.bytes.ByteString
    public boolean rangeEquals(int offset, ByteString other, int otherOffset, int byteCount) {
        if (offset >= 0 && offset <= size() - byteCount) {
            int segmentIndex = segmentIndex(offset);
            while (byteCount > 0) {
                int segmentOffset = segmentIndex == 0 ? 0 : this.directory[segmentIndex - 1];
                int stepSize = Math.min(byteCount, (this.directory[segmentIndex] - segmentOffset) + segmentOffset - offset);
                // The roles are swapped, so other compares its own range against this segment's
                // bytes whatever kind of ByteString it is.
                if (!other.rangeEquals(otherOffset, this.segments[segmentIndex], (offset - segmentOffset) + this.directory[this.segments.length + segmentIndex], stepSize)) {
                    return false;
                }
                offset += stepSize;
                otherOffset += stepSize;
                byteCount -= stepSize;
                segmentIndex++;
            }
            return true;
        }
        return false;
    }

    @Override // app.bytes.ByteString
    public void write(Buffer buffer) {
        int length = this.segments.length;
        int segmentIndex = 0;
        int segmentOffset = 0;
        while (segmentIndex < length) {
            int segmentPos = this.directory[length + segmentIndex];
            int nextSegmentOffset = this.directory[segmentIndex];
            // Wraps the same array from pos to pos plus the segment's length, without copying.
            Segment segment = new Segment(this.segments[segmentIndex], segmentPos, segmentPos + (nextSegmentOffset - segmentOffset), true, false);
            Segment head = buffer.head;
            // An empty buffer gets this segment linked to itself as a one-element ring. Otherwise
            // the segment is appended after the tail, head.prev.
            if (head == null) {
                segment.prev = segment;
                segment.next = segment;
                buffer.head = segment;
            } else {
                head.prev.append(segment);
            }
            segmentIndex++;
            segmentOffset = nextSegmentOffset;
        }
        // The size grows once, by the total length that segmentOffset holds after the loop.
        buffer.size += segmentOffset;
    }

    @Override
    public String toString() {
        return asByteString().toString();
    }

    @Override // app.bytes.ByteString
    public String utf8() {
        return asByteString().utf8();
    }

    @Override // app.bytes.ByteString
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        return (obj instanceof ByteString) && ((ByteString) obj).size() == size() && rangeEquals(0, (ByteString) obj, 0, size());
    }

    @Override // app.bytes.ByteString
    public ByteString sha1() {
        return asByteString().sha1();
    }

    @Override // app.bytes.ByteString
    public int size() {
        // The last end offset equals the total length.
        return this.directory[this.segments.length - 1];
    }

    @Override // app.bytes.ByteString
    public ByteString substring(int beginIndex, int endIndex) {
        return asByteString().substring(beginIndex, endIndex);
    }

    @Override // app.bytes.ByteString
    public ByteString toAsciiLowercase() {
        return asByteString().toAsciiLowercase();
    }

    @Override // app.bytes.ByteString
    public byte[] toByteArray() {
        byte[] result = new byte[this.directory[this.segments.length - 1]];
        int length = this.segments.length;
        int segmentIndex = 0;
        int segmentOffset = 0;
        while (segmentIndex < length) {
            int segmentPos = this.directory[length + segmentIndex];
            int nextSegmentOffset = this.directory[segmentIndex];
            // Each segment's bytes land at its starting offset in the string, which is the
            // previous end offset.
            System.arraycopy(this.segments[segmentIndex], segmentPos, result, segmentOffset, nextSegmentOffset - segmentOffset);
            segmentIndex++;
            segmentOffset = nextSegmentOffset;
        }
        return result;
    }
}
