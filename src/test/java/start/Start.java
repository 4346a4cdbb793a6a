package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

/**
 * The start, not part of the test run: starts the stand-in servers, launches the app's
 * MAIN/LAUNCHER activity, follows each activity the app starts, presses the keys given in -Dkeys
 * (e.g. -Dkeys=DPAD_RIGHT,ENTER; LAUNCH closes the app and starts it again, its data kept; ASK reads more
 * keys from the terminal), and after each step prints the top activity with its visible texts and writes a
 * PNG of its screen under target/start/.
 *
 *     mvn -q test -Dtest=Start -Dkeys=DPAD_DOWN,ENTER
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    /**
     * These are the activity controllers in start order, with the top one last. intents holds each
     * one's starting intent at the same index, so it can go back with a result.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Intent> intents = new ArrayList<>();
    private BufferedReader tty;
    /**
     * This is the count of views on the top activity's content when it was last shown; above 1
     * means something is laid over it, such as the splash ad.
     */
    private int shownViews = 1;
    /**
     * step numbers both the printed steps and the PNG file names.
     */
    private int step;

    @Test
    public void start() throws Exception {
        // Old PNGs are removed so the folder holds only this run's screens; listFiles gives null
        // when the folder does not exist yet.
        File[] old = new File("target/start").listFiles();
        for (File png : old == null ? new File[0] : old) {
            png.delete();
        }
        StandInServer.start();
        // the host's media player plays any video it is given, for ten minutes
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        // the app's exit ends its process (System.exit): here that ends its activities, not the run
        System.setSecurityManager(new SecurityManager() {
            // Every permission is allowed, so only checkExit can refuse anything.
            @Override
            public void checkPermission(java.security.Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                // Exit is stopped only while the app has activities; with an empty stack, exit
                // goes ahead.
                if (!stack.isEmpty()) {
                    throw new ProcessExit();
                }
            }
        });
        try {
            pressKeys();
        } finally {
            // The manager is removed even when a step fails, so later exits in the JVM work again.
            System.setSecurityManager(null);
        }
    }

    /** The app's System.exit, stopped. */
    private static final class ProcessExit extends SecurityException {
    }

    private void pressKeys() throws Exception {
        launch();
        // An unset -Dkeys gives one empty key, which the loop skips. The list is a mutable copy
        // because ASK inserts keys into it.
        List<String> keys = new ArrayList<>(Arrays.asList(System.getProperty("keys", "").split(",")));
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i).trim();
            if (key.isEmpty()) {
                continue;
            }
            if (key.equals("ASK")) {
                // the next keys come from the user at the terminal, after reading the screen (an SMS code, say)
                System.out.println("== ASK: type keys (comma-separated) and Enter; an empty line goes on");
                if (tty == null) {
                    // The terminal device is read directly, not System.in; it is opened once and
                    // reused by later ASKs.
                    tty = new BufferedReader(new InputStreamReader(new FileInputStream("/dev/tty"), StandardCharsets.UTF_8));
                }
                String line = tty.readLine();
                if (line != null && !line.trim().isEmpty()) {
                    // The typed keys go right after this ASK, followed by a new ASK so the user is
                    // asked again. An empty line or end of input stops the asking.
                    keys.addAll(i + 1, Arrays.asList((line + ",ASK").split(",")));
                }
                continue;
            }
            if (key.equals("LAUNCH")) {
                // the user leaves the app and starts it again from the launcher; its data stays
                System.out.println("== LAUNCH: the app is closed and started again, its data kept");
                close();
                launch();
                continue;
            }
            if (stack.isEmpty()) {
                System.out.println("== key " + key + ": not sent, the app has no activity left (LAUNCH starts it)");
                continue;
            }
            // Key names are Android KEYCODE_ names without the prefix; an unknown name gives
            // KEYCODE_UNKNOWN (0).
            int code = KeyEvent.keyCodeFromString("KEYCODE_" + key);
            Activity top = top();
            System.out.println("== key " + key);
            // through the window's input pipeline, as a remote's key arrives (focus moves on DPAD keys)
            android.view.ViewRootImpl window = top.getWindow().getDecorView().getViewRootImpl();
            long now = android.os.SystemClock.uptimeMillis();
            // A System.exit stopped inside the app's key handling ends all its activities.
            try {
                window.dispatchInputEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0));
                window.dispatchInputEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, code, 0));
            } catch (ProcessExit exit) {
                exited();
            }
            settle();
            // After an exit there is no activity left to show.
            if (!stack.isEmpty()) {
                show();
            }
        }
    }

    /** The app's process ended: its activities are gone. */
    private void exited() {
        System.out.println("== the app ended its process (System.exit)");
        close();
    }

    /** Ends the app's activities, and the starts it left. */
    private void close() {
        // Activities are destroyed top first, the reverse of start order.
        while (!stack.isEmpty()) {
            stack.remove(stack.size() - 1).pause().stop().destroy();
        }
        intents.clear();
        // The started-activity queue is drained so no start left by the closed app is opened after
        // the next launch.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // a start the closed app asked for
        }
    }

    /** Starts the app's MAIN/LAUNCHER activity and follows it. */
    private void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launcher intent is resolved inside the app's own package; if no activity matches,
        // info is null and the next line fails.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(launch, 0);
        // open reads the class name from the component, so the resolved class is set explicitly.
        launch.setClassName(app, info.activityInfo.name);
        open(launch);
        settle();
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // The covered activity is paused unless it is already finishing; settle removes finishing
        // ones.
        if (!stack.isEmpty() && !top().isFinishing()) {
            stack.get(stack.size() - 1).pause();
        }
        intents.add(intent);
        // windowFocusChanged(true) gives the new window focus, so key events reach a focused view.
        stack.add(Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true));
        show();
    }

    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /**
     * Runs the main looper, lets the app's threads answer, follows started and finished activities. An ad
     * laid over an activity's content (the splash ad) is a step of its own, and the wait goes on while it shows.
     */
    private void settle() throws Exception {
        // The loop stops after 20 quiet rounds, each 100 ms of looper time plus a 100 ms sleep
        // (about 4 s of calm). It also stops after 400 rounds in all, or once no activity is left.
        for (int quiet = 0, round = 0; quiet < 20 && round < 400 && !stack.isEmpty(); round++) {
            try {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            } catch (ProcessExit exit) {
                exited();
                return;
            }
            Activity top = top();
            ShadowActivity shadow = shadowOf(top);
            int views = contentViews(top);
            // A round is not quiet while the content view count changes or an overlay is up (above
            // 1). Starts are not followed during that time, so the ad stays a step of its own.
            if (views != shownViews || shownViews > 1) {
                if (views != shownViews) {
                    show();
                }
                quiet = 0;
                Thread.sleep(100);
                continue;
            }
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // A started intent without a component is taken off the queue and dropped, since only
            // explicit classes can be opened.
            if (next != null && next.getComponent() != null) {
                open(next);
                quiet = 0;
            } else if (top.isFinishing()) {
                ActivityController<? extends Activity> done = stack.remove(stack.size() - 1);
                Intent started = intents.remove(intents.size() - 1);
                // The result is read before the activity is destroyed.
                int code = shadow.getResultCode();
                Intent data = shadow.getResultIntent();
                done.pause().stop().destroy();
                if (!stack.isEmpty()) {
                    try {
                        shadowOf(top()).receiveResult(started, code, data);
                    } catch (ProcessExit exit) {
                        exited();
                        return;
                    } catch (RuntimeException notForResult) {
                        // started with startActivity: no result goes back
                    }
                    // The activity below resumes and takes focus again, unless handling the result
                    // finished it too; in that case a later round removes it.
                    if (!top().isFinishing()) {
                        stack.get(stack.size() - 1).resume().windowFocusChanged(true);
                        show();
                    }
                } else {
                    System.out.println("== the app has no activity left");
                }
                quiet = 0;
            } else {
                quiet++;
                Thread.sleep(100);
            }
        }
    }

    /** The views on the activity's content: its layout, and an ad laid over it. */
    private static int contentViews(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // A missing content view or a finishing activity counts as 1, so it never looks like an
        // overlay.
        return content == null || activity.isFinishing() ? 1 : content.getChildCount();
    }

    private void show() throws Exception {
        // This lets pending layout and drawing run before the screen is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Activity top = top();
        shownViews = contentViews(top);
        System.out.println("== step " + step + ": " + top.getClass().getName());
        View root = top.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        texts(root, texts);
        System.out.println("   texts: " + texts);
        View focus = root.findFocus();
        System.out.println("   focus: " + (focus == null ? "none" : focus.getClass().getSimpleName() + " " + name(focus)));
        // A window not laid out yet has zero size, and Bitmap.createBitmap would throw on it, so
        // no PNG is written for that step.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File dir = new File("target/start");
            dir.mkdirs();
            // For example, step 3 on MainActivity gives 03-MainActivity.png.
            File png = new File(dir, String.format("%02d-%s.png", step, top.getClass().getSimpleName()));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   screen: " + png);
        }
        step++;
    }

    private static String name(View view) {
        try {
            // A view without a resource id (NO_ID is -1) makes this throw; the raw id is printed
            // instead, e.g. #-1.
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException noName) {
            return "#" + view.getId();
        }
    }

    private static void texts(View view, List<String> into) {
        // Invisible and gone views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                into.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), into);
            }
        }
    }
}
