/*
 * Represents a read-only byte string whose bytes stay spread across the data arrays of a Buffer2
 * segment chain instead of being copied into one array. The constructor walks the first byteCount
 * bytes of the buffer twice: once to count segments, then again to record each array with its
 * cumulative end and start offset. getByte, rangeEquals, hashCode, toByteArray and write then
 * locate bytes through that directory. The remaining overrides build a flat ByteString copy and
 * delegate to it.
 */
package io.buffer;

import java.util.Arrays;

final class SegmentedByteString extends ByteString {
    /**
     * Data arrays of the source segments in chain order, held by reference; an array may contain
     * bytes before or after the part this string covers.
     */
    final transient byte[][] segments;
    // First half: cumulative end position of each segment; second half: start offset inside each segment's array.
    final transient int[] directory;

    SegmentedByteString(Buffer2 buffer, int byteCount) {
        // The parent gets no array; byte access in this class goes through segments and directory
        // instead.
        super((byte[]) null);
        // Rejects a byteCount larger than the buffer's size before walking the chain.
        Util.checkOffsetAndCount((long) buffer.size, 0, (long) byteCount);

        int segmentCount = 0;
        int pos = 0;
        Segment seg = buffer.head;

        // The first pass only counts how many segments are needed to cover byteCount bytes; an
        // empty segment inside that range is treated as a broken chain.
        while (pos < byteCount) {
            if (seg.limit == seg.pos) {
                throw new AssertionError("s.limit == s.pos");
            }
            segmentCount++;
            pos += seg.limit - seg.pos;
            seg = seg.next;
        }

        this.segments = new byte[segmentCount][];
        this.directory = new int[segmentCount * 2];
        pos = 0;
        seg = buffer.head;

        for (int i = 0; pos < byteCount; seg = seg.next) {
            this.segments[i] = seg.data;
            pos += seg.limit - seg.pos;
            // The last segment may hold more than needed, so its cumulative end is clamped: with
            // byteCount 10 and segments of 6 and 8 bytes, the ends become 6 and 10.
            if (pos > byteCount) {
                pos = byteCount;
            }

            this.directory[i] = pos;
            this.directory[this.segments.length + i] = seg.pos;
            // The arrays are now referenced by this object rather than copied, so each
            // contributing segment is flagged shared.
            seg.shared = true;
            ++i;
        }

    }

    /**
     * Binary-searches only the cumulative ends, looking for pos + 1, to find the segment holding
     * pos. With ends {5, 12, 20}, pos 4 finds 5 at index 0, while pos 5 misses 6 and ~i gives
     * insertion point 1.
     */
    private int segmentIndex(int pos) {
        int i = Arrays.binarySearch(this.directory, 0, this.segments.length, pos + 1);
        return i >= 0 ? i : ~i;
    }

    /**
     * Flattens all segments into a new contiguous ByteString; the overrides that do not walk
     * segments themselves delegate to this copy.
     */
    private ByteString toByteString() {
        return new ByteString(this.toByteArray());
    }

    @Override
    public String a() {
        return this.toByteString().a();
    }

    @Override
    public boolean equals(Object o) {
        // Content equality against any ByteString, segmented or not: sizes must match, then the
        // whole range is compared.
        if (o == this) {
            return true;
        } else if (o instanceof ByteString) {
            ByteString byteString = (ByteString) o;
            return byteString.size() == this.size() && this.rangeEquals(0, byteString, 0, this.size());
        } else {
            return false;
        }
    }

    @Override
    public byte getByte(int pos) {
        // Bounds-checks pos against the total size, then maps it to its array. With ends {5, 12,
        // 20} and starts {3, 0, 10}, pos 7 is in segment 1 at array index 7 - 5 + 0 = 2.
        Util.checkOffsetAndCount((long) this.directory[this.segments.length - 1], (long) pos, 1);
        int segment1 = this.segmentIndex(pos);
        int segmentPos1 = segment1 == 0 ? 0 : this.directory[segment1 - 1];
        int segmentOffset2 = this.directory[this.segments.length + segment1];
        return this.segments[segment1][pos - segmentPos1 + segmentOffset2];
    }

    @Override
    public int hashCode() {
        // Zero is treated as not computed yet; any other stored value is returned as is.
        int result = this.hash;
        if (result != 0) {
            return result;
        } else {
            result = 1;
            int pos = 0;
            int i = 0;

            for (int segmentsLength = this.segments.length; pos < segmentsLength; ++pos) {
                byte[] segment = this.segments[pos];
                int segmentOffset1 = this.directory[segmentsLength + pos];
                int segmentPos1 = this.directory[pos];
                // End index in this array: the segment's length (segmentPos1 - i) past its start
                // offset. Bytes are folded as 31 * result + byte, starting from 1 and running
                // across segments in order.
                int i2 = segmentPos1 - i + segmentOffset1;

                for (int i1 = segmentOffset1; i1 < i2; ++i1) {
                    result = 31 * result + segment[i1];
                }

                i = segmentPos1;
            }

            this.hash = result;
            return result;
        }
    }

    @Override
    public String i() {
        return this.toByteString().i();
    }

    @Override
    public boolean rangeEquals(int offset, ByteString other, int otherOffset, int byteCount) {
        // Returns false when the range runs past this string. Otherwise it compares one segment
        // slice at a time, starting in the segment that holds offset.
        if (offset >= 0 && offset <= this.size() - byteCount) {
            int segment = this.segmentIndex(offset);

            for (int segmentPos = 0; byteCount > 0; ++segment) {
                if (segment == 0) {
                    segmentPos = 0;
                } else {
                    segmentPos = this.directory[segment - 1];
                }

                int segmentOffset = this.directory[segment];
                // Reduces to directory[segment] - offset, the bytes left in this segment from
                // offset, capped at what still remains to compare.
                int segmentLength = Math.min(byteCount, segmentOffset - segmentPos + segmentPos - offset);

                int segmentOffset1 = this.directory[this.segments.length + segment];
                // Translates offset into an index inside this segment's array using the segment's
                // start offset.
                int otherPos = offset - segmentPos + segmentOffset1;
                // Reverses the call so that the other string checks its own range against this
                // slice of the array.
                if (!other.rangeEquals(otherOffset, this.segments[segment], otherPos, segmentLength)) {
                    return false;
                }

                offset += segmentLength;
                otherOffset += segmentLength;
                byteCount -= segmentLength;
            }

            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean rangeEquals(int offset, byte[] other, int otherOffset, int byteCount) {
        // Unlike the ByteString overload, this one also checks that the array range fits before
        // comparing.
        if (offset >= 0 && offset <= this.size() - byteCount && otherOffset >= 0 && otherOffset <= other.length - byteCount) {
            int segment = this.segmentIndex(offset);

            for (int segmentPos = 0; byteCount > 0; ++segment) {
                if (segment == 0) {
                    segmentPos = 0;
                } else {
                    segmentPos = this.directory[segment - 1];
                }

                int segmentOffset = this.directory[segment];
                int segmentLength = Math.min(byteCount, segmentOffset - segmentPos + segmentPos - offset);

                int segmentOffset1 = this.directory[this.segments.length + segment];
                int otherPos = offset - segmentPos + segmentOffset1;
                if (!Util.arrayRangeEquals(this.segments[segment], otherPos, other, otherOffset, segmentLength)) {
                    return false;
                }

                offset += segmentLength;
                otherOffset += segmentLength;
                byteCount -= segmentLength;
            }

            return true;
        } else {
            return false;
        }
    }

    @Override
    public ByteString m() {
        return this.toByteString().m();
    }

    @Override
    public ByteString n() {
        return this.toByteString().n();
    }

    @Override
    public int size() {
        // The last cumulative end is the total length.
        return this.directory[this.segments.length - 1];
    }

    @Override
    public ByteString substring(int beginIndex, int endIndex) {
        return this.toByteString().substring(beginIndex, endIndex);
    }

    @Override
    public ByteString r() {
        return this.toByteString().r();
    }

    @Override
    public byte[] toByteArray() {
        // Copies each segment's slice into one array of size() bytes; a slice's length is its
        // cumulative end minus the previous one.
        byte[] result = new byte[this.directory[this.segments.length - 1]];
        int segmentPos = 0;
        int pos = 0;

        for (int segmentsLength = this.segments.length; segmentPos < segmentsLength; ++segmentPos) {
            int segmentOffset = this.directory[segmentsLength + segmentPos];
            int segmentPos1 = this.directory[segmentPos];
            System.arraycopy(this.segments[segmentPos], segmentOffset, result, pos, segmentPos1 - pos);
            pos = segmentPos1;
        }

        return result;
    }

    @Override
    public String t() {
        return this.toByteString().t();
    }

    @Override
    public String toString() {
        return this.toByteString().toString();
    }

    @Override
    void write(Buffer2 buffer) {
        // Appends one new Segment per array, reusing the arrays without copying; when the loop
        // ends, pos equals size().
        int segmentPos = 0;
        int pos = 0;

        for (int segmentsLength = this.segments.length; segmentPos < segmentsLength; ++segmentPos) {
            int segmentOffset = this.directory[segmentsLength + segmentPos];
            int segmentPos1 = this.directory[segmentPos];
            Segment seg = new Segment(this.segments[segmentPos], segmentOffset, segmentOffset + segmentPos1 - pos, true, false);
            // An empty buffer gets a one-element circular list whose prev and next point to
            // itself.
            if (buffer.head == null) {
                seg.prev = seg;
                seg.next = seg;
                buffer.head = seg;
            } else {
                // In the circular list head.prev is the tail, so the new segment is pushed after
                // the current last one.
                buffer.head.prev.push(seg);
            }

            pos = segmentPos1;
        }

        // The buffer's byte count grows by the total appended, which equals this string's size.
        buffer.size += (long) pos;
    }
}
