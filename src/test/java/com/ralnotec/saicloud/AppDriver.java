package com.ralnotec.saicloud;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralnotec.saicloud.apis.ListenerService;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs the apps as the host would: starts a launcher, acts on the current screen, lets background
 * work finish, follows the activities that the app starts and reads what the screen shows. Used by
 * Start and by the job tests.
 */
public class AppDriver {

    static {
        // Android has no content handlers for images: URL.getContent() gives the InputStream (the
        // watch's thumbnails rely on it), where the JDK's java.desktop would give an ImageProducer.
        try {
            java.net.URLConnection.setContentHandlerFactory(type -> new java.net.ContentHandler() {
                @Override
                public Object getContent(java.net.URLConnection connection) throws IOException {
                    return connection.getInputStream();
                }
            });
        } catch (Error alreadySet) {
            // Once per process; an earlier sandbox set it.
        }
    }

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** How long the main looper and the AsyncTask pool must stay idle before a step counts as done. */
    long quietMillis = 300;

    public Activity activity() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** The topmost showing dialog, else null. */
    public Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** The root view of the current screen: the showing dialog's, else the activity's window. */
    public View screen() {
        Dialog d = dialog();
        return d != null ? d.getWindow().getDecorView() : activity().getWindow().getDecorView();
    }

    public void start(String app) {
        // Native graphics set up their class references on first use; that use must come on the
        // main thread, before the app decodes images on its background threads.
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        android.graphics.BitmapFactory.decodeByteArray(png.toByteArray(), 0, png.size());
        // Likewise the default display, which Mixpanel's first getInstance reads on a background
        // thread (else null there in a new sandbox).
        ((android.view.WindowManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.WINDOW_SERVICE)).getDefaultDisplay();
        if (app.equals("watch")) {
            // The phone's listener joins first, as the watch's connected node.
            Robolectric.buildService(ListenerService.class).create();
        }
        String launcher = app.equals("phone") ? "com.ralnotec.saicloud.beforelogin.InitialActivity"
                : "com.ralnotec.saicloud.InitialActivity";
        open(new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), launcher)));
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) {
        Class<? extends Activity> type;
        try {
            type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        int flags = intent.getFlags();
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) {
                finishTop();
            }
        } else if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (type.isInstance(stack.get(i).get())) {
                    while (stack.size() > i) {
                        finishTop();
                    }
                    break;
                }
            }
        }
        ActivityController<? extends Activity> previous = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (previous != null) {
            previous.pause();
        }
        stack.add(Robolectric.buildActivity(type, intent).setup());
        if (previous != null) {
            previous.stop();
        }
    }

    private void finishTop() {
        ActivityController<? extends Activity> top = stack.remove(stack.size() - 1);
        top.pause().stop().destroy();
    }

    /** Idles the main looper until it, the AsyncTask pool and the wearable messages have been quiet for quietMillis. */
    public void settle() {
        long deadline = System.currentTimeMillis() + 90000;
        long quiet = System.currentTimeMillis();
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        while (System.currentTimeMillis() - quiet < quietMillis && System.currentTimeMillis() < deadline) {
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).idle();
                quiet = System.currentTimeMillis();
            } else if (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty() || messageInFlight()) {
                quiet = System.currentTimeMillis();
            }
            pause(10);
        }
        follow();
    }

    /** Whether the wearable stand-in is still handing a message to a service, on its own thread. */
    private static boolean messageInFlight() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals("wearable-message")) {
                return true;
            }
        }
        return false;
    }

    /** Settles until the condition holds, at most a minute. */
    public boolean waitFor(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idle();
            pause(20);
            follow();
        }
        return true;
    }

    private static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Opens the activities of this app that were started; prints any other intent. */
    private void follow() {
        while (!stack.isEmpty() && activity().isFinishing()) {
            finishTop();
            if (!stack.isEmpty()) {
                stack.get(stack.size() - 1).restart().resume();
            }
        }
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            ComponentName c = next.getComponent();
            if (c != null && c.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                open(next);
            } else {
                System.out.println("[intent] " + next);
            }
        }
    }

    /** A view of the current screen by its id name (this app's or the framework's), else by its shown text. */
    public View find(String idOrText) {
        View root = screen();
        for (String pkg : new String[] {RuntimeEnvironment.getApplication().getPackageName(), "android"}) {
            int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(idOrText, "id", pkg);
            if (id != 0) {
                View v = root.findViewById(id);
                if (v != null) {
                    return v;
                }
            }
        }
        for (View v : shownViews(root)) {
            if (v instanceof TextView && idOrText.contentEquals(((TextView) v).getText())) {
                return v;
            }
        }
        throw new IllegalArgumentException("No view '" + idOrText + "' on " + root);
    }

    public void type(String id, String text) {
        ((TextView) find(id)).setText(text);
    }

    /** Clicks the view, its first clickable ancestor, or the list row that holds it. */
    public void click(String idOrText) {
        View v = find(idOrText);
        while (v != null) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
            if (v.isClickable()) {
                v.performClick();
                return;
            }
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        throw new IllegalArgumentException("Nothing clickable at '" + idOrText + "'");
    }

    /** A downward drag from the top of the view, dispatched to the window. */
    public void pull(String id) {
        View v = find(id);
        drag(v, v.getWidth() / 2f, 5, 0, 300);
    }

    /** A leftward drag across the middle of the view, dispatched to the window: a pager moves on to its next page. */
    public void swipe(String id) {
        View v = find(id);
        drag(v, v.getWidth() * 0.9f, v.getHeight() / 2f, -v.getWidth() * 0.8f, 0);
        // Android draws a pager's settling scroll frame by frame, and the pager lays out its new page
        // once the scroll ends; here the clock moves on past the scroll between draws of the screen.
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            draw(screen());
        }
    }

    /** Touches the view at (x, y) from its top left, moves by (dx, dy) in ten steps and lets go. */
    private void drag(View v, float x, float y, float dx, float dy) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        x += at[0];
        y += at[1];
        long down = SystemClock.uptimeMillis();
        View root = screen();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE,
                    x + i * dx / 10, y + i * dy / 10, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    public void slide(String id, int value) {
        ((SeekBar) find(id)).setProgress(value);
    }

    /** Picks the options menu item with this title, as a tap on it in the options menu does. */
    public void menu(String title) {
        Activity a = activity();
        Menu menu = new android.widget.PopupMenu(a, a.getWindow().getDecorView()).getMenu();
        a.onCreateOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (title.contentEquals(item.getTitle())) {
                if (!a.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, item.getItemId(), 0)) {
                    a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
                }
                return;
            }
        }
        throw new IllegalArgumentException("No menu item '" + title + "'");
    }

    /** Turns the device between portrait and landscape; the current activity is recreated. */
    public void rotate() {
        boolean portrait = activity().getResources().getConfiguration().orientation
                == android.content.res.Configuration.ORIENTATION_PORTRAIT;
        RuntimeEnvironment.setQualifiers(portrait ? "+land" : "+port");
        // configurationChange() recreates the activity but does not attach its new window.
        stack.get(stack.size() - 1).configurationChange().visible();
    }

    public void back() {
        Dialog d = dialog();
        if (d != null) {
            d.onBackPressed();
        } else {
            activity().onBackPressed();
        }
    }

    /** Saves a picture of the current screen. */
    public void shot(String file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            draw(screen()).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static Bitmap draw(View root) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The texts that the current screen shows, in view order. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (View v : shownViews(screen())) {
            if (v instanceof TextView && ((TextView) v).getText().length() > 0
                    && !(((TextView) v).getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod)) {
                texts.add(((TextView) v).getText().toString());
            }
        }
        return texts;
    }

    private static List<View> shownViews(View root) {
        List<View> views = new ArrayList<>();
        collect(root, views);
        return views;
    }

    private static void collect(View v, List<View> into) {
        if (!v.isShown()) {
            return;
        }
        into.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), into);
            }
        }
    }
}
