/*
 * Presents the first byteCount bytes of a buffer as an immutable byte string without copying them.
 * The constructor records each segment's byte array and marks those segments shared. Every read
 * then goes through a directory of offsets: getByte and the range comparisons find a segment with
 * segmentIndex and translate a logical position into an index in that segment's array. Text
 * conversions, case mapping and toString first flatten everything into a plain ByteString, while
 * write hands the same arrays to a buffer as new segments.
 */
package bytes.buffer;

import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * A ByteString backed by the byte[] arrays of a buffer's segments. Every segment whose array is
 * used here is marked {@link BufferSegment#shared}.
 */
public final class SegmentedByteString extends ByteString {
  public final transient byte[][] segments;
  /**
   * Two halves of segments.length entries each: the first holds each segment's running end offset
   * (exclusive) within this string, the second its start pos in that segment's array. Segments of
   * 3 and 5 bytes starting at positions 10 and 0 give {3, 8, 10, 0}.
   */
  public final transient int[] directory;

  public SegmentedByteString(Buffer buffer, int byteCount) {
    super(null); // The bytes are kept in the segments instead.
    BufferUtil.checkOffsetAndCount(buffer.size, 0, byteCount);

    // Walk through the buffer to count how many segments we'll need.
    int offset = 0;
    int segmentCount = 0;
    for (BufferSegment s = buffer.head; offset < byteCount; s = s.next) {
      if (s.limit == s.pos) {
        throw new AssertionError("s.limit == s.pos"); // Empty segment.
      }
      offset += s.limit - s.pos;
      segmentCount++;
    }

    // Walk through the buffer again to assign segments and build the directory.
    segments = new byte[segmentCount][];
    directory = new int[segmentCount * 2];
    offset = 0;
    int segmentIndex = 0;
    for (BufferSegment s = buffer.head; offset < byteCount; s = s.next) {
      segments[segmentIndex] = s.data;
      offset += s.limit - s.pos;
      // The last segment may hold more than is needed, and clamping stops its end offset at
      // byteCount. Segments of 3 and 5 bytes with byteCount 6 give end offsets 3 and 6.
      if (offset > byteCount) {
        offset = byteCount;
      }
      directory[segmentIndex] = offset;
      directory[segments.length + segmentIndex] = s.pos;
      // A shared segment's bytes may not be moved, so the buffer cannot shift data that this
      // string still reads.
      s.shared = true;
      segmentIndex++;
    }
  }

  @Override public final String utf8() {
    return toByteString().utf8();
  }

  @Override public final String base64() {
    return toByteString().base64();
  }

  @Override public final ByteString toAsciiLowercase() {
    return toByteString().toAsciiLowercase();
  }

  @Override public final ByteString toAsciiUppercase() {
    return toByteString().toAsciiUppercase();
  }

  public final ByteString toByteString() {
    int byteCount = directory[segments.length - 1];
    byte[] result = new byte[byteCount];
    int offset = 0;
    int segmentCount = segments.length;
    for (int s = 0; s < segmentCount; ) {
      int pos = directory[segmentCount + s];
      int limit = directory[s];
      // limit - offset is this segment's byte count, because directory keeps running totals.
      System.arraycopy(segments[s], pos, result, offset, limit - offset);
      offset = limit;
      s++;
    }
    return new ByteString(result);
  }

  @Override public final void write(Buffer buffer) {
    int offset = 0;
    int segmentCount = segments.length;
    for (int s = 0; s < segmentCount; ) {
      int pos = directory[segmentCount + s];
      int limit = directory[s];
      int segmentSize = limit - offset;

      // The three-argument constructor makes each new segment shared and not an owner, so writeTo
      // will never use it as a sink that appends into these arrays.
      BufferSegment segment = new BufferSegment(segments[s], pos, pos + segmentSize);
      if (buffer.head == null) {
        segment.prev = segment;
        segment.next = segment;
        buffer.head = segment;
      } else {
        buffer.head.prev.push(segment);
      }

      offset = limit;
      s++;
    }
    buffer.size += offset;
  }

  @Override public final String toString() {
    return toByteString().toString();
  }

  @Override public final boolean equals(Object o) {
    return o == this || o instanceof ByteString && ((ByteString) o).size() == size()
        && rangeEquals((ByteString) o, size());
  }

  @Override public final int hashCode() {
    int result = hash;
    // A cached 0 means not yet computed, so a string whose hash really is 0 recomputes it on every
    // call.
    if (result != 0) return result;

    result = 1;
    int offset = 0;
    int segmentCount = segments.length;
    for (int s = 0; s < segmentCount; ) {
      byte[] segment = segments[s];
      int pos = directory[segmentCount + s];
      int limit = directory[s];
      for (int i = pos, len = limit - offset + pos; i < len; i++) {
        result = 31 * result + segment[i];
      }
      offset = limit;
      s++;
    }
    hash = result;
    return result;
  }

  @Override public final byte getByte(int pos) {
    BufferUtil.checkOffsetAndCount(directory[segments.length - 1], pos, 1);
    int segment = segmentIndex(pos);
    int segmentOffset = segment == 0 ? 0 : directory[segment - 1];
    int segmentPos = directory[segments.length + segment];
    // With directory {3, 8, 10, 0}, getByte(4) finds segment 1, whose offset is 3 and start is 0,
    // and reads segments[1][1].
    return segments[segment][(pos - segmentOffset) + segmentPos];
  }

  @Override public final int size() {
    return directory[segments.length - 1];
  }

  @Override public final boolean rangeEquals(int offset, int otherOffset, int byteCount, byte[] other) {
    if (offset < 0 || offset > size() - byteCount
        || otherOffset < 0 || otherOffset > other.length - byteCount) {
      return false;
    }
    for (int s = segmentIndex(offset); byteCount > 0; s++) {
      int segmentOffset = s == 0 ? 0 : directory[s - 1];
      int segmentSize = directory[s] - segmentOffset + segmentOffset;
      // directory[s] - offset is what remains of segment s past offset, so each step ends at a
      // segment boundary or when byteCount runs out.
      int stepSize = Math.min(byteCount, segmentSize - offset);
      int segmentPos = (offset - segmentOffset) + directory[segments.length + s];
      byte[] segment = segments[s];
      Charset charset = BufferUtil.CHARSET;
      for (int i = 0; i < stepSize; i++) {
        if (segment[i + segmentPos] != other[i + otherOffset]) return false;
      }
      offset += stepSize;
      otherOffset += stepSize;
      byteCount -= stepSize;
    }
    return true;
  }

  @Override public final boolean rangeEquals(ByteString other, int byteCount) {
    if (size() - byteCount < 0) return false;
    int offset = 0;
    int otherOffset = 0;
    for (int s = segmentIndex(0); byteCount > 0; s++) {
      int segmentOffset = s == 0 ? 0 : directory[s - 1];
      int segmentSize = directory[s] - segmentOffset + segmentOffset;
      int stepSize = Math.min(byteCount, segmentSize - offset);
      int segmentPos = (offset - segmentOffset) + directory[segments.length + s];
      // The other string compares its own bytes at otherOffset against this segment's array at
      // segmentPos, using whatever layout it has.
      if (!other.rangeEquals(otherOffset, segmentPos, stepSize, segments[s])) return false;
      offset += stepSize;
      otherOffset += stepSize;
      byteCount -= stepSize;
    }
    return true;
  }

  /**
   * Returns the index of the segment that contains the byte at {@code pos}.
   */
  public final int segmentIndex(int pos) {
    // Directory entries are exclusive ends, so the byte at pos lies in the first segment whose end
    // is at least pos + 1; a miss yields the insertion point through ~i. With ends {3, 8}, pos 2
    // matches index 0 and pos 4 inserts at index 1.
    int i = Arrays.binarySearch(directory, 0, segments.length, pos + 1);
    return i >= 0 ? i : ~i;
  }
}
