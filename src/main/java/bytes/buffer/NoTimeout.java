package bytes.buffer;

/**
 * A {@link Timeout} instance that does nothing when it is fired.
 */
public final class NoTimeout extends Timeout {
  /**
   * Returns this so chained calls have no effect.
   */
  @Override
  public final Timeout deadline(long deadlineNanoTime) {
    return this;
  }

  @Override
  public final Timeout timeout(long timeout) {
    return this;
  }

  /**
   * Never throws.
   */
  @Override
  public final void throwIfReached() {
  }
}
