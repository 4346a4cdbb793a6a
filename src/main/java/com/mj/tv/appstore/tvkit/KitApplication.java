package com.mj.tv.appstore.tvkit;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's Application: the image loader of the poster views, a worker for the tables' jobs and
 * a handler on the main thread.
 */
public class KitApplication extends Application {
    /**
     * Set in onCreate, and null before the Application has been created.
     */
    private static KitApplication instance;
    /**
     * There is a single thread, so jobs run one at a time in the order given, and a slow job
     * delays the rest.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private Handler handler;

    public static KitApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        handler = new Handler(Looper.getMainLooper());
        // This runs first because ImageLoader throws if it is asked to display anything before
        // init.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public ImageLoader getImageLoader() {
        return ImageLoader.getInstance();
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }

    /**
     * Runs the task on the main thread, for example to touch views after a job passed to execute.
     */
    public void post(Runnable task) {
        handler.post(task);
    }
}
