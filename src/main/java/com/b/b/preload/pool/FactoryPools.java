package com.b.b.preload.pool;

import android.support.annotation.NonNull;
import android.support.v4.util.Pools;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Utility classes for creating {@link android.support.v4.util.Pools.Pool}s.
 */
public final class FactoryPools {
  private static final String TAG = "FactoryPools";
  private static final int DEFAULT_POOL_SIZE = 20;
  /**
   * One shared no-op resetter serves every type; getEmptyResetter casts it to the needed type.
   */
  private static final Resetter<Object> EMPTY_RESETTER = new Resetter<Object>() {
    @Override
    public void reset(@NonNull Object object) {
      // Do nothing.
    }
  };

  /**
   * Interface for lazily creating instances of a particular type.
   *
   * @param <T> The type of object that will be created.
   */
  public interface Factory<T> {
    /**
     * Create a new instance.
     */
    T create();
  }

  /**
   * Interface called on objects before they are returned to a pool.
   *
   * @param <T> The type of object being reset.
   */
  public interface Resetter<T> {
    /**
     * Reset the internal state of the given object before it is returned to a pool.
     *
     * @param object The object to reset before it is returned.
     */
    void reset(@NonNull T object);
  }

  /**
   * An interface that can be used to ensure that a single object is not added to a pool twice.
   */
  public interface Poolable {
    /**
     * Return a {@link StateVerifier} for the given object.
     */
    @NonNull
    StateVerifier getStateVerifier();
  }

  /**
   * Returns a new {@link Pool} with a fixed size that uses
   * a {@link Pools.SimplePool} to store its data.
   *
   * @param size The maximum number of instances that will be stored in the pool.
   * @param factory The factory that will be used to create new instances.
   * @param <T> The type of object the {@link Pool} will contain.
   */
  @NonNull
  public static <T extends Poolable> Pools.Pool<T> createSimplePool(int size,
      @NonNull Factory<T> factory) {
    // SimplePool does not synchronize, so a pool made here should only be acquired from and
    // released to on one thread.
    return createPool(new Pools.SimplePool<T>(size), factory);
  }

  /**
   * Returns a new {@link Pool} with a fixed size that uses
   * a {@link Pools.SynchronizedPool} to store its data.
   *
   * @param size The maximum number of objects that will be stored in the pool.
   * @param factory The factory that will be used to create new instances.
   * @param <T> The type of object the {@link Pool} will contain.
   */
  @NonNull
  public static <T extends Poolable> Pools.Pool<T> createSynchronizedPool(int size,
      @NonNull Factory<T> factory) {
    // SynchronizedPool locks around acquire and release, so this variant may be shared between
    // threads.
    return createPool(new Pools.SynchronizedPool<T>(size), factory);
  }

  /**
   * Returns a new {@link Pool} that willl contain {@link List List<T>}s and can
   * have a maximum size of 20.
   *
   * @param <T> The type of object the returned {@link List List<T>}s will store.
   */
  @NonNull
  public static <T> Pools.Pool<List<T>> createDefaultListPool() {
    return createListPool(DEFAULT_POOL_SIZE);
  }

  /**
   * Returns a new {@link Pool} that willl contain {@link List List<T>}s and can
   * have the given maximum size.
   *
   * @param size The maximum number of instances that will be stored in the pool.
   * @param <T> The type of object the returned {@link List List<T>}s will store.
   */
  @NonNull
  public static <T> Pools.Pool<List<T>> createListPool(int size) {
    // Lists handed out always start empty. New ones are created empty, and released ones are
    // cleared before they go back into the pool.
    return createPoolWithResetter(new Pools.SynchronizedPool<List<T>>(size),
        new Factory<List<T>>() {
          @Override
          public List<T> create() {
            return new ArrayList<T>();
          }
        },
        new Resetter<List<T>>() {
          @Override
          public void reset(@NonNull List<T> object) {
            object.clear();
          }
        });
  }

  @NonNull
  private static <T extends Poolable> Pools.Pool<T> createPool(@NonNull Pools.Pool<T> pool,
      @NonNull Factory<T> factory) {
    return createPoolWithResetter(pool, factory, FactoryPools.<T>getEmptyResetter());
  }

  @NonNull
  private static <T> Pools.Pool<T> createPoolWithResetter(@NonNull Pools.Pool<T> pool,
      @NonNull Factory<T> factory, @NonNull Resetter<T> resetter) {
    return new FactoryPool<>(pool, factory, resetter);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  private static <T> Resetter<T> getEmptyResetter() {
    // The cast is safe because Resetter is just an empty stub.
    return (Resetter<T>) EMPTY_RESETTER;
  }

  private FactoryPools() {
  }

  /**
   * A {@link Pool} implementation that allocates new instances
   * lazily using the supplied {@link Factory}.
   *
   * <p>This class is thread safe if and only if the wrapped {@link Pool} is thread safe.
   *
   * @param <T> The type of object the {@link Pool} will contain.
   */
  private static final class FactoryPool<T> implements Pools.Pool<T> {
    private final Factory<T> factory;
    private final Pools.Pool<T> pool;
    private final Resetter<T> resetter;

    FactoryPool(@NonNull Pools.Pool<T> pool, @NonNull Factory<T> factory,
        @NonNull Resetter<T> resetter) {
      this.pool = pool;
      this.factory = factory;
      this.resetter = resetter;
    }

    @Override
    public T acquire() {
      // The wrapped pool returns null when it holds nothing. A fresh instance is then made, so
      // acquire returns null only if the factory does.
      T result = pool.acquire();
      if (result == null) {
        result = factory.create();
        if (Log.isLoggable(TAG, Log.VERBOSE)) {
          Log.v(TAG, "Created new " + result.getClass());
        }
      }
      // Pooled instances were marked recycled on release. Clearing the flag on every acquire makes
      // them usable again.
      if (result instanceof Poolable) {
        ((Poolable) result).getStateVerifier().setRecycled(false /*isRecycled*/);
      }
      return result;
    }

    @Override
    public boolean release(@NonNull T instance) {
      // Marking before reset means throwIfRecycled on this instance fails from this point until it
      // is acquired again.
      if (instance instanceof Poolable) {
        ((Poolable) instance).getStateVerifier().setRecycled(true /*isRecycled*/);
      }
      resetter.reset(instance);
      // A full pool returns false and keeps nothing. The instance is then discarded, already reset
      // and marked recycled.
      return pool.release(instance);
    }
  }
}
