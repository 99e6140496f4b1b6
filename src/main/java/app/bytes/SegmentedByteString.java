package app.bytes;

import java.util.Arrays;

/**
 * A byte string made of the segments of a buffer, sharing their arrays instead of copying them.
 */
public final class SegmentedByteString extends ByteString {

    /**
     * The first segments.length entries are cumulative end offsets; the rest are each segment's
     * start position in its data array. Sizes 3 and 5 at positions 2 and 0 give {3, 8, 2, 0}.
     */
    public final transient int[] directory;
    public final transient byte[][] segments;

    /**
     * Refers to the first i bytes of buffer2 without consuming them; i must lie within
     * buffer2.size.
     */
    public SegmentedByteString(Buffer2 buffer2, int i) {
        super(null);
        Util.checkOffsetAndCount(buffer2.size, 0L, i);
        // Count the segments that hold the first i bytes.
        int segmentsCount = 0;
        Segment countedSegment = buffer2.head;
        int counted = 0;
        while (counted < i) {
            // An empty segment would add a directory entry with no bytes, so it is treated as a
            // broken buffer.
            if (countedSegment.limit == countedSegment.pos) {
                throw new AssertionError("s.limit == s.pos");
            }
            counted += countedSegment.limit - countedSegment.pos;
            segmentsCount++;
            countedSegment = countedSegment.next;
        }
        this.segments = new byte[segmentsCount][];
        this.directory = new int[segmentsCount * 2];
        int i2 = 0;
        Segment segment = buffer2.head;
        int i3 = 0;
        while (i2 < i) {
            byte[][] bArr = this.segments;
            bArr[i3] = segment.data;
            i2 += segment.limit - segment.pos;
            // The last segment may hold more bytes than needed; capping keeps its end offset at
            // exactly i.
            if (i2 > i) {
                i2 = i;
            }
            int[] iArr = this.directory;
            iArr[i3] = i2;
            iArr[bArr.length + i3] = segment.pos;
            // Marks the segment shared because this string now refers to its data array.
            segment.shared = true;
            i3++;
            segment = segment.next;
        }
    }

    /**
     * Finds the segment holding byte i. Searching for i + 1 among the end offsets gives the first
     * end above i: with ends {3, 8}, i = 2 gives 0 and i = 4 gives 1.
     */
    public final int segmentIndex(int i) {
        int binarySearch = Arrays.binarySearch(this.directory, 0, this.segments.length, i + 1);
        return binarySearch >= 0 ? binarySearch : binarySearch ^ (-1);
    }

    public final ByteString asByteString() {
        return new ByteString(toByteArray());
    }

    /**
     * Serializes as a plain ByteString because both fields here are transient.
     */
    private Object writeReplace() {
        return asByteString();
    }

    @Override // app.bytes.ByteString
    public String base64() {
        return asByteString().base64();
    }

    @Override // app.bytes.ByteString
    public byte getByte(int i) {
        Util.checkOffsetAndCount(this.directory[this.segments.length - 1], i, 1L);
        int segmentIndex = segmentIndex(i);
        int i2 = segmentIndex == 0 ? 0 : this.directory[segmentIndex - 1];
        int[] iArr = this.directory;
        byte[][] bArr = this.segments;
        // Offset of i within its segment, plus that segment's start in its array.
        return bArr[segmentIndex][(i - i2) + iArr[bArr.length + segmentIndex]];
    }

    @Override // app.bytes.ByteString
    public String hex() {
        return asByteString().hex();
    }

    @Override // app.bytes.ByteString
    public int hashCode() {
        // Zero means not yet computed, so a string whose hash is zero is recomputed on every call.
        int i = this.hash;
        if (i != 0) {
            return i;
        }
        int length = this.segments.length;
        int i2 = 0;
        int i3 = 1;
        int i4 = 0;
        while (i2 < length) {
            byte[] bArr = this.segments[i2];
            int[] iArr = this.directory;
            int i5 = iArr[length + i2];
            int i6 = iArr[i2];
            int i7 = (i6 - i4) + i5;
            while (i5 < i7) {
                // Same formula as Arrays.hashCode on the joined bytes, without building the joined
                // array.
                i3 = (i3 * 31) + bArr[i5];
                i5++;
            }
            i2++;
            i4 = i6;
        }
        this.hash = i3;
        return i3;
    }

    @Override // app.bytes.ByteString
    public byte[] internalArray() {
        return toByteArray();
    }

    @Override // app.bytes.ByteString
    public boolean rangeEquals(int i, byte[] bArr, int i2, int i3) {
        if (i >= 0 && i <= size() - i3 && i2 >= 0 && i2 <= bArr.length - i3) {
            int segmentIndex = segmentIndex(i);
            // Compares one segment's worth of bytes per step until i3 bytes have matched.
            while (i3 > 0) {
                int i4 = segmentIndex == 0 ? 0 : this.directory[segmentIndex - 1];
                // Bytes left in this segment from i; the two i4 terms cancel.
                int min = Math.min(i3, (this.directory[segmentIndex] - i4) + i4 - i);
                int[] iArr = this.directory;
                byte[][] bArr2 = this.segments;
                if (!Util.arrayRangeEquals(bArr2[segmentIndex], (i - i4) + iArr[bArr2.length + segmentIndex], bArr, i2, min)) {
                    return false;
                }
                i += min;
                i2 += min;
                i3 -= min;
                segmentIndex++;
            }
            return true;
        }
        return false;
    }

    @Override // app.bytes.ByteString
    public boolean rangeEquals(int i, ByteString byteString, int i2, int i3) {
        if (i >= 0 && i <= size() - i3) {
            int segmentIndex = segmentIndex(i);
            while (i3 > 0) {
                int i4 = segmentIndex == 0 ? 0 : this.directory[segmentIndex - 1];
                int min = Math.min(i3, (this.directory[segmentIndex] - i4) + i4 - i);
                int[] iArr = this.directory;
                byte[][] bArr = this.segments;
                if (!byteString.rangeEquals(i2, bArr[segmentIndex], (i - i4) + iArr[bArr.length + segmentIndex], min)) {
                    return false;
                }
                i += min;
                i2 += min;
                i3 -= min;
                segmentIndex++;
            }
            return true;
        }
        return false;
    }

    @Override // app.bytes.ByteString
    public void write(Buffer2 buffer2) {
        int length = this.segments.length;
        int i = 0;
        int i2 = 0;
        while (i < length) {
            int[] iArr = this.directory;
            int i3 = iArr[length + i];
            int i4 = iArr[i];
            // The new segment spans only this string's bytes in that array, from its start
            // position to start plus its length.
            Segment segment = new Segment(this.segments[i], i3, i3 + (i4 - i2), true, false);
            Segment segment2 = buffer2.head;
            // An empty buffer gets the segment as a one-element circular list.
            if (segment2 == null) {
                segment.prev = segment;
                segment.next = segment;
                buffer2.head = segment;
            } else {
                segment2.prev.append(segment);
            }
            i++;
            i2 = i4;
        }
        // The size grows once, by the total length that i2 holds after the loop.
        buffer2.size += i2;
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
        // Sizes are compared first so strings of different lengths fail without a byte walk.
        return (obj instanceof ByteString) && ((ByteString) obj).size() == size() && rangeEquals(0, (ByteString) obj, 0, size());
    }

    @Override // app.bytes.ByteString
    public ByteString sha1() {
        return asByteString().sha1();
    }

    @Override // app.bytes.ByteString
    public int size() {
        return this.directory[this.segments.length - 1];
    }

    @Override // app.bytes.ByteString
    public ByteString substring(int i, int i2) {
        return asByteString().substring(i, i2);
    }

    @Override // app.bytes.ByteString
    public ByteString toAsciiLowercase() {
        return asByteString().toAsciiLowercase();
    }

    @Override // app.bytes.ByteString
    public byte[] toByteArray() {
        int[] iArr = this.directory;
        byte[] bArr = new byte[iArr[this.segments.length - 1]];
        int length = this.segments.length;
        int i = 0;
        int i2 = 0;
        while (i < length) {
            int[] iArr2 = this.directory;
            int i3 = iArr2[length + i];
            int i4 = iArr2[i];
            System.arraycopy(this.segments[i], i3, bArr, i2, i4 - i2);
            i++;
            i2 = i4;
        }
        return bArr;
    }
}
