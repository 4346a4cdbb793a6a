package com.b.b.preload;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.bumptech.glide.ListPreloader;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.ViewTarget;

import java.util.Arrays;

/**
 * A {@link ListPreloader.PreloadSizeProvider} that takes its size from a view, once that view reports its
 * size through a {@link ViewTarget}.
 *
 * @param <T> The type of the item for which to determine the size.
 */
public class ViewSizeProvider<T> implements ListPreloader.PreloadSizeProvider<T>, SizeReadyCallback {
  /**
   * Holds {width, height} once measured; it stays null until onSizeReady runs and is never cleared
   * afterwards.
   */
  private int[] size;
  private ViewSizeTarget viewTarget;

  public ViewSizeProvider() {
  }

  /**
   * Constructor for a {@link ViewSizeProvider} that measures the given view.
   *
   * @param view The view to measure.
   */
  public ViewSizeProvider(@NonNull View view) {
    viewTarget = new ViewSizeTarget(view, this);
  }

  @Override
  @Nullable
  public int[] getPreloadSize(@NonNull T item, int adapterPosition, int itemPosition) {
    // Hands out a copy, so callers cannot change the stored size. A null return means no size is
    // known yet.
    return size == null ? null : Arrays.copyOf(size, size.length);
  }

  @Override
  public void onSizeReady(int width, int height) {
    size = new int[] {width, height};
    // With the size now set, setView ignores later views. Dropping the target also removes this
    // provider's reference to the measured view.
    viewTarget = null;
  }

  /**
   * Sets the view that should be used to determine the size. The view is ignored if a size is
   * already known or another view is already being measured.
   *
   * <p> Until a size has been determined, {@link #getPreloadSize(Object, int, int)} returns
   * {@code null}. </p>
   *
   * @param view   A non null view to measure.
   */
  public void setView(@NonNull View view) {
    // Only one view is measured at a time, and none is measured once a size exists.
    if (size == null && viewTarget == null) {
      viewTarget = new ViewSizeTarget(view, this);
    }
  }

  /**
   * This target exists only to learn the view's size. Any resource delivered to it is ignored.
   */
  private static final class ViewSizeTarget extends ViewTarget<View, Object> {
    ViewSizeTarget(@NonNull View view, @NonNull SizeReadyCallback sizeReceiver) {
      super(view);
      getSize(sizeReceiver);
    }

    @Override
    public void onResourceReady(@NonNull Object resource,
        @Nullable GlideAnimation<? super Object> transition) {
      // Do nothing.
    }
  }
}
