package com.b.b.preload.pool;

import android.support.annotation.NonNull;

/**
 * Assists in detecting invalid state in objects that are meant to
 * be pooled and re-used.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public abstract class StateVerifier {
  // Compile-time constant. While it is false, create() always returns the cheap boolean verifier.
  private static final boolean DEBUG = false;

  /**
   * Returns a new {@link StateVerifier}, and uses a more expensive implementation
   * when debug logging is enabled.
   */
  @NonNull
  public static StateVerifier create() {
    if (DEBUG) {
      return new DebugStateVerifier();
    } else {
      return new DefaultStateVerifier();
    }
  }

  // A private constructor limits subclasses to the nested implementations below.
  private StateVerifier() {
    // private constructor
  }

  /**
   * To be called when the owning object is returned to a pool.
   */
  abstract void setRecycled(boolean isRecycled);

  /**
   * To be called when a failure may occur if an object is recycled.
   *
   * @throws IllegalStateException if the object is recycled when this method is called
   */
  public abstract void throwIfRecycled();

  private static class DefaultStateVerifier extends StateVerifier {
    /**
     * Volatile, so a release on one thread is seen by throwIfRecycled on another.
     */
    private volatile boolean recycled;

    DefaultStateVerifier() {
      super();
    }

    @Override
    public void throwIfRecycled() {
      if (recycled) {
        throw new IllegalStateException("Already released");
      }
    }

    @Override
    public void setRecycled(boolean isRecycled) {
      this.recycled = isRecycled;
    }
  }

  private static class DebugStateVerifier extends StateVerifier {
    private volatile RuntimeException stackTrace;

    DebugStateVerifier() {
      super();
    }

    @Override
    public void throwIfRecycled() {
      if (stackTrace != null) {
        throw new IllegalStateException("Already released", stackTrace);
      }
    }

    @Override
    void setRecycled(boolean isRecycled) {
      if (isRecycled) {
        // Records the stack at release time. A later throwIfRecycled attaches it as the cause,
        // showing where the object was released.
        stackTrace = new RuntimeException("Released");
      } else {
        stackTrace = null;
      }
    }
  }
}
