package bytes.buffer;

/**
 * A segment of a buffer.
 *
 * <p>Each segment in a buffer is a doubly-linked list node referencing the
 * following and preceding segments in the buffer.
 *
 * <p>The underlying byte arrays of segments may be shared between buffers and
 * byte strings. When a segment's byte array is shared its byte data may not be
 * moved. The lone exception is that the owner segment is allowed to append to
 * the segment, writing data at {@code limit} and beyond. There is a single
 * owning segment for each byte array. Positions, limits, prev, and next
 * references are not shared.
 */
public final class BufferSegment {

  /**
   * The next byte of application data byte to read in this segment.
   */
  public int pos;

  /**
   * The first byte of available data ready to be written to.
   */
  public int limit;

  /**
   * True if other segments or byte strings use the same byte array.
   */
  public boolean shared;

  /**
   * True if this segment owns the byte array and can append to it, extending
   * {@code limit}.
   */
  public final boolean owner;

  /**
   * Next segment in a linked or circularly-linked list.
   */
  public BufferSegment next;

  /**
   * Previous segment in a circularly-linked list.
   */
  public BufferSegment prev;

  public final byte[] data;

  /**
   * Owner segment with its own fresh 8192-byte array, so it may append and compact.
   */
  public BufferSegment() {
    data = new byte[8192];
    owner = true;
    shared = false;
  }

  /**
   * Wraps an existing array without copying: marked shared and not owner, so it is never appended
   * to or compacted.
   */
  public BufferSegment(byte[] data, int pos, int limit) {
    this.data = data;
    this.pos = pos;
    this.limit = limit;
    shared = true;
    owner = false;
  }

  /**
   * Creates a new segment that shares the underlying byte array with this.
   */
  public final BufferSegment share() {
    // Mark this side shared before handing out the copy, so neither segment moves the common
    // bytes.
    shared = true;
    return new BufferSegment(data, pos, limit);
  }

  /**
   * Moves {@code byteCount} bytes from this segment to {@code sink}.
   */
  public final void writeTo(BufferSegment sink, int byteCount) {
    if (!sink.owner) {
      throw new IllegalArgumentException();
    }
    byte[] data = sink.data;
    int limit = sink.limit;
    // Appending at limit would pass the 8192-byte end, so compact the sink to start at 0 first.
    if (limit + byteCount > 8192) {
      // We can't fit byteCount bytes at the sink's current position. Shift sink first.
      if (sink.shared) {
        // A shared array may be read by others, so its bytes must not move.
        throw new IllegalArgumentException();
      }
      int pos = sink.pos;
      // Even after compaction the bytes must fit. With pos 200, limit 8000 and byteCount 300, 8300
      // overflows but 8100 fits, leaving limit 7800 and pos 0.
      if (limit + byteCount - pos > 8192) {
        throw new IllegalArgumentException();
      }
      System.arraycopy(data, pos, data, 0, limit - pos);
      sink.limit -= pos;
      sink.pos = 0;
    }

    // Reads from this segment's own pos, since the local pos exists only inside the if.
    System.arraycopy(this.data, pos, sink.data, sink.limit, byteCount);
    sink.limit += byteCount;
    pos += byteCount;
  }

  /**
   * Removes this segment of a circularly-linked list and returns its successor.
   * Returns null if the list is now empty.
   */
  public final BufferSegment pop() {
    // Take the successor before unlinking; a node linked to itself is the only one left.
    BufferSegment result = next != this ? next : null;
    prev.next = next;
    next.prev = prev;
    next = null;
    prev = null;
    return result;
  }

  /**
   * Appends {@code segment} after this segment in the circularly-linked list.
   */
  public final void push(BufferSegment segment) {
    // Link the new node before rewiring the neighbours, and set next.prev before next changes, or
    // the old successor is lost.
    segment.prev = this;
    segment.next = next;
    next.prev = segment;
    next = segment;
  }
}
