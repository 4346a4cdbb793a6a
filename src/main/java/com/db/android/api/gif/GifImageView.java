/*
 * Decodes GIF bytes into a Movie once; play starts a worker thread that redraws it about ten times
 * a second and posts the refresher to the main thread after each frame, until stop or detaching
 * from the window ends the loop.
 */
package com.db.android.api.gif;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

/**
 * Plays GIF bytes: a thread draws each frame (android.graphics.Movie) into currentFrame and
 * ImageRefresher shows it; on stop GifImageResetter drops the frames.
 */
public class GifImageView extends ImageView implements Runnable {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final BitmapPool pool = new DefaultBitmapPool();
    /**
     * One instance, posted again after every frame.
     */
    private final Runnable refresher = new ImageRefresher(this);
    Bitmap currentFrame;
    Movie movie;
    byte[] bytes;
    Thread thread;
    boolean animating;

    public GifImageView(Context context) {
        super(context);
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
        movie = Movie.decodeByteArray(bytes, 0, bytes.length);
    }

    public void play() {
        // No-op when setBytes was not called, when Movie could not decode the bytes, or while a
        // loop already runs.
        if (movie == null || animating) {
            return;
        }
        animating = true;
        thread = new Thread(this);
        thread.start();
    }

    public void stop() {
        animating = false;
        if (thread != null) {
            thread.interrupt();
        }
    }

    @Override
    public void run() {
        int width = Math.max(movie.width(), 1);
        int height = Math.max(movie.height(), 1);
        // Sizes are at least 1, and a zero duration becomes 1000 ms so the modulo below never
        // divides by zero.
        int duration = movie.duration() > 0 ? movie.duration() : 1000;
        long start = System.currentTimeMillis();
        Bitmap frame = pool.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        try {
            while (animating) {
                // Time wraps around: 2350 ms after start with a 1000 ms duration, the frame at 350
                // ms is drawn.
                movie.setTime((int) ((System.currentTimeMillis() - start) % duration));
                movie.draw(new Canvas(frame), 0, 0);
                // The copy is what the main thread shows, so the next draw never paints over it.
                currentFrame = frame.copy(Bitmap.Config.ARGB_8888, false);
                handler.post(refresher);
                Thread.sleep(100);
            }
        } catch (InterruptedException e) {
            // stopped
        }
        handler.post(new GifImageResetter(this));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }
}
