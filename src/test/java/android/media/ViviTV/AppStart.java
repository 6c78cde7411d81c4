/*
 * Drives one activity of the app under Robolectric against a local backend. It reads the activity,
 * intent extras, MainApp field settings, saved preferences and a step file from system properties.
 * launch() starts the backend and the activity, step() acts on the front screen, follow() moves to
 * activities a step started or back when the front one finishes, and screen() prints what is
 * visible; every launch() must be ended by stop(). Static state ties these together: activity and
 * controller name the front of the screens stack, toastsSeen counts printed toasts, and
 * changedFields records MainApp values to put back. settle() runs after every action, so loopers
 * and the app's task pool are idle before anything is read.
 */
package android.media.ViviTV;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import android.media.ViviTV.player.widget.DolitVideoView;

import backend.BackendServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import unnamed.PrefsUtil;

/**
 * The start: runs one screen of the app under Robolectric, with the stand-in backend
 * (stubs/backend) running on loopback and MainApp.serverUrl pointing at it.
 *
 * <pre>
 * mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false \
 *     -Dactivity=activity.ScanPurchaseActivity -Dextras='payType=Movie;movieId=7' \
 *     -Dset='customerServiceOnly=false' -Dsteps=steps.txt
 * </pre>
 *
 * -Dactivity: a class under android.media.ViviTV. -Dextras: "name=text" or "name:Class=json"
 * (a Serializable read from JSON), split by ";". -Dset: MainApp's static fields, "name=value;..."
 * (JSON for a field of a class type). -Dprefs: the app's saved settings (PrefsUtil), "name=value;...".
 * Steps, one a line, "#" for a comment: click VIEW_ID, longclick VIEW_ID, key KEY (BACK, DPAD_RIGHT, ...),
 * type VIEW_ID TEXT, wait MS (of the main looper), set NAME=VALUE (a MainApp field; {server} is the backend's URL),
 * update (the app's live-data update), item LIST_ID POSITION and longitem LIST_ID POSITION (a list row),
 * drag X1 Y1 X2 Y2 (a touch on the window from one pixel point to the other).
 * After the start and after each step it prints
 * what the screen shows: texts and images with their view ids, new toasts, open dialogs and popups.
 * An activity of the app that a step opens is started and takes the next steps until it finishes.
 * The fields that hold the user's service and account are refused.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    /**
     * This is public so tests can reach the backend, for example its billing to mark orders paid.
     * Each launch() replaces it.
     */
    public static BackendServer server;
    private static Activity activity;
    private static ActivityController<?> controller;
    /**
     * This is how many of the application's shown toasts screen() has already printed, so each
     * toast is printed once.
     */
    private static int toastsSeen;
    /**
     * This guards the Picasso singleton setup so that it runs once per JVM, even across many
     * launches in one test class.
     */
    private static final AtomicBoolean picassoReady = new AtomicBoolean();
    /**
     * Each entry is {Field, value before the write}, and stop() writes the recorded values back.
     */
    private static final List<Object[]> changedFields = new ArrayList<>();
    // The open screens, the front one first; activity and controller are the front one.
    private static final Deque<ActivityController<?>> screens = new ArrayDeque<>();
    // MainApp's fields that hold the user's service and account: only the server gives them.
    private static final List<String> REFUSED = Arrays.asList("isVipUser", "vipRequired", "isFreeAccess",
            "isTrialActive", "trialDecode", "isDefaultAllowed", "accountInfo", "sessionInfo");

    /**
     * Runs the whole scripted session. Preferences come first so the activity reads them on
     * creation; then come the launch, one printed screen per step, and follow() after each step so
     * opened or finished activities take over before the next one.
     */
    @Test
    public void start() throws Exception {
        savePrefs(System.getProperty("prefs", ""));
        launch(Class.forName("android.media.ViviTV." + System.getProperty("activity")).asSubclass(Activity.class),
                System.getProperty("extras", ""), System.getProperty("set", ""));
        System.out.print(screen("start"));
        follow();
        String steps = System.getProperty("steps");
        // Without -Dsteps only the start screen is printed. Blank lines and lines starting with #
        // are skipped.
        for (String line : steps == null ? new ArrayList<String>() : Files.readAllLines(Paths.get(steps))) {
            if (!line.trim().isEmpty() && !line.trim().startsWith("#")) {
                step(line.trim());
                System.out.print(screen(line.trim()));
                follow();
            }
        }
        stop();
    }

    /** Starts the backend, sets MainApp's fields, starts the activity; stop() ends the run. */
    public static <T extends Activity> T launch(Class<T> activityClass, String extras, String settings) throws Exception {
        server = new BackendServer();
        set("serverUrl=" + server.url() + ";" + settings);
        Intent intent = new Intent();
        // "purchaseInfo:unnamed.PurchaseInfo={...}" splits into the name purchaseInfo and the
        // class unnamed.PurchaseInfo, and Gson reads the value. "movieId=7" becomes the string
        // extra "7". An entry without "=" adds nothing.
        for (String extra : extras.split(";")) {
            String[] nameValue = extra.split("=", 2);
            String[] nameClass = nameValue[0].split(":");
            if (nameClass.length > 1) {
                intent.putExtra(nameClass[0], (Serializable) new Gson().fromJson(nameValue[1], Class.forName(nameClass[1])));
            } else if (nameValue.length > 1) {
                intent.putExtra(nameValue[0], nameValue[1]);
            }
        }
        // Toast printing starts counting again for this launch.
        toastsSeen = 0;
        if (picassoReady.compareAndSet(false, true)) {
            // Picasso's downloads run on the app's pool too, so that settle() waits for them.
            Picasso.setSingletonInstance(new Picasso.Builder(RuntimeEnvironment.getApplication())
                    .executor(MainApp.taskExecutor).build());
        }
        // setup() takes the activity through create, start and resume before settle() lets its
        // first loads finish.
        ActivityController<T> started = Robolectric.buildActivity(activityClass, intent).setup();
        // The launched activity becomes the only screen, and any stack from an earlier launch is
        // dropped.
        screens.clear();
        show(started);
        settle();
        return started.get();
    }

    /**
     * Moves the controller to the top of the stack, removing any earlier place so it is never
     * listed twice. It also makes it the activity and controller that steps and screen() use.
     */
    private static void show(ActivityController<?> front) {
        screens.remove(front);
        screens.push(front);
        controller = front;
        activity = front.get();
    }

    /**
     * Follows the screens that the last step opened and closed: an activity of the app that was
     * started runs in front and takes the next steps; when it finishes, the one below takes them again.
     */
    private static void follow() {
        Intent intent;
        // getNextStartedActivity() takes each recorded start intent off the list, so every intent
        // is handled once, in the order of starting.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            Class<? extends Activity> opened = appActivity(intent);
            // An intent outside the app, such as a system settings action, is only printed by its
            // action.
            System.out.println("  opened: " + (opened == null ? intent.getAction()
                    : name(opened) + (intent.getExtras() == null ? "" : " " + intent.getExtras())));
            if (opened != null) {
                // The order matches a device. The old front pauses, the new screen is set up and
                // shown, and only then does the old one stop. A screen that called finish() while
                // opening another is destroyed and dropped from the stack.
                ActivityController<?> below = controller.pause();
                show(Robolectric.buildActivity(opened, intent).setup());
                below.stop();
                if (below.get().isFinishing()) {
                    below.destroy();
                    screens.remove(below);
                }
                settle();
                System.out.print(screen(name(opened)));
            }
        }
        // Finished screens are then unwound from the top. The bottom screen is kept even when
        // finishing, so screen() can print its result code.
        while (screens.size() > 1 && activity.isFinishing()) {
            ActivityController<?> finished = screens.pop().pause();
            show(screens.peek());
            // The uncovered screen goes through onRestart and onResume, as on returning to it. The
            // finished one is stopped and destroyed only after that.
            controller.restart().resume();
            finished.stop().destroy();
            settle();
            System.out.print(screen(name(activity.getClass())));
        }
    }

    /** The intent's activity when it is one of the app's, else null (such as the system settings). */
    private static Class<? extends Activity> appActivity(Intent intent) {
        // Only an explicit intent for this app's package maps to a class. A class that is missing,
        // or is not an Activity, gives null, so the intent is only printed.
        ComponentName component = intent.getComponent();
        try {
            return component == null || !component.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())
                    ? null : Class.forName(component.getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException | ClassCastException e) {
            return null;
        }
    }

    private static String name(Class<?> activityClass) {
        // For example, android.media.ViviTV.activity.ScanPurchaseActivity prints as
        // activity.ScanPurchaseActivity.
        return activityClass.getName().replaceFirst("^android\\.media\\.ViviTV\\.", "");
    }

    /** Stops the backend and gives MainApp's fields back the values they had before launch(). */
    public static void stop() throws Exception {
        // The screen ends as a user leaving it would end it, so that none of its timers reaches
        // the next run.
        settle();
        // An already destroyed front screen is not taken through its lifecycle a second time.
        if (!controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
        // The screens below the front one are stopped already.
        screens.remove(controller);
        // The screens below the front one are only destroyed, since follow() has already stopped
        // them.
        for (ActivityController<?> screen : screens) {
            screen.destroy();
        }
        screens.clear();
        server.stop();
        // Fields are written back in the order they were recorded.
        for (Object[] change : changedFields) {
            ((Field) change[0]).set(null, change[1]);
        }
        changedFields.clear();
    }

    /**
     * Each "name=value" has only its name trimmed. A boolean goes through Boolean.valueOf, so
     * anything but "true" in any case is false; an int goes through Integer.valueOf; a String is
     * taken as given; any other type is read as JSON by Gson. getField finds only public fields
     * and throws for an unknown name.
     */
    private static void set(String settings) throws Exception {
        for (String setting : settings.split(";")) {
            String[] nameValue = setting.split("=", 2);
            // A refused name is printed and skipped, so a settings string can never grant the
            // user's service or account.
            if (nameValue.length > 1 && REFUSED.contains(nameValue[0].trim())) {
                System.out.println("  refused: " + nameValue[0].trim() + " (the user's service and account are the server's to give)");
            } else if (nameValue.length > 1) {
                Field field = MainApp.class.getField(nameValue[0].trim());
                changedFields.add(new Object[] {field, field.get(null)});
                Class<?> type = field.getType();
                field.set(null, type == boolean.class ? Boolean.valueOf(nameValue[1])
                        : type == int.class ? Integer.valueOf(nameValue[1])
                        : type == String.class ? nameValue[1] : new Gson().fromJson(nameValue[1], type));
            }
        }
    }

    /** Runs one step: click VIEW_ID, key KEY, type VIEW_ID TEXT or wait MS. */
    public static void step(String line) {
        // The line is split into at most three words so the text of a type step keeps its spaces.
        // "type et_search two words" sets "two words".
        String[] words = line.split("\\s+", 3);
        switch (words[0]) {
            case "click":
                find(words[1]).performClick();
                break;
            case "longclick":
                find(words[1]).performLongClick();
                break;
            case "type":
                ((TextView) find(words[1])).setText(words.length > 2 ? words[2] : "");
                break;
            case "key":
                // "key 5" becomes KEYCODE_5, the digit key, while "key 66" has two digits and is
                // passed on unprefixed as a numeric code.
                int code = KeyEvent.keyCodeFromString(words[1].matches("\\d\\d+") ? words[1] : "KEYCODE_" + words[1]);
                press(new KeyEvent(KeyEvent.ACTION_DOWN, code));
                // Settling between down and up lets whatever the down press opens, such as a
                // dialog, be in front when press() routes the up event.
                settle();
                press(new KeyEvent(KeyEvent.ACTION_UP, code));
                break;
            case "set":
                try {
                    set(words[1].replace("{server}", server.url()));
                } catch (Exception e) {
                    throw new IllegalArgumentException(line, e);
                }
                break;
            case "wait":
                // "wait 2500" idles 1000, 1000 and then 500 ms, settling after each slice. This
                // way background results posted during one slice run before the clock moves on.
                for (long left = Long.parseLong(words[1]); left > 0; left -= 1000) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(1000, left)));
                    settle();
                }
                break;
            case "update":
                // The app's live-data update, as its periodic run would start it.
                new unnamed.LiveDataUpdateTask().executeOnExecutor(MainApp.taskExecutor);
                break;
            case "item":
            case "longitem":
                // item LIST_ID POSITION: selects the list's row and clicks (or long-presses) it.
                android.widget.ListView list = (android.widget.ListView) find(words[1]);
                int position = Integer.parseInt(words[2]);
                // Settling after setSelection lets the list lay out the chosen row. The child
                // index is relative to the first visible row: position 12 with rows from 10 shown
                // is child 2.
                list.setSelection(position);
                settle();
                View row = list.getChildAt(position - list.getFirstVisiblePosition());
                if (words[0].equals("item")) {
                    list.performItemClick(row, position, list.getItemIdAtPosition(position));
                } else {
                    // A long press calls the list's listener directly instead of going through a
                    // touch.
                    list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getItemIdAtPosition(position));
                }
                break;
            case "sleep":
                // sleep MS: real time passes, as the app's java.util.Timer tasks (the countdown ad) need.
                java.util.concurrent.locks.LockSupport.parkNanos(Long.parseLong(words[1]) * 1000000L);
                break;
            case "drag":
                // drag X1 Y1 X2 Y2: a finger on the activity's window from one pixel point to the other (a tap when they are the same).
                String[] points = line.split("\\s+");
                float[] from = {Float.parseFloat(points[1]), Float.parseFloat(points[2])};
                float[] to = {Float.parseFloat(points[3]), Float.parseFloat(points[4])};
                long down = android.os.SystemClock.uptimeMillis();
                // Six events 20 ms apart. i=0 is the down at the start point, i=1 to 4 are moves
                // at 1/4, 2/4, 3/4 and all of the way, and i=5 is the up at the end point. So
                // "drag 0 0 100 200" moves through (25,50), (50,100), (75,150), (100,200) and
                // lifts at (100,200).
                for (int i = 0; i <= 5; i++) {
                    int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN : i == 5 ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
                    float part = Math.min(i, 4) / 4f;
                    activity.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + i * 20, action,
                            from[0] + (to[0] - from[0]) * part, from[1] + (to[1] - from[1]) * part, 0));
                    settle();
                }
                break;
            default:
                throw new IllegalArgumentException("unknown step: " + line);
        }
        // Every step ends settled, so screen() reads its outcome.
        settle();
    }

    /** A key goes to the window in front, as focus does on a device; an unused arrow key moves the focus. */
    private static void press(KeyEvent event) {
        // The key goes to the newest showing dialog of the front activity, if there is one, and
        // otherwise to the activity.
        Dialog dialog = frontDialog();
        boolean used = dialog != null ? dialog.dispatchKeyEvent(event) : activity.dispatchKeyEvent(event);
        View root = dialog != null ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
        // The key code is mapped onto the table by its offset from DPAD_UP. DPAD_RIGHT gives 4,
        // which is FOCUS_RIGHT; BACK lies below DPAD_UP and is clamped to 0, so no focus moves.
        int direction = new int[] {0, View.FOCUS_UP, View.FOCUS_DOWN, View.FOCUS_LEFT, View.FOCUS_RIGHT}
                [Math.max(0, Math.min(4, event.getKeyCode() - KeyEvent.KEYCODE_DPAD_UP + 1))];
        View focused = root.findFocus();
        // Focus moves only on the down event, and only when no handler used the key and a view
        // holds focus.
        if (!used && direction != 0 && event.getAction() == KeyEvent.ACTION_DOWN && focused != null) {
            View next = focused.focusSearch(direction);
            if (next != null) {
                next.requestFocus(direction);
            }
        }
    }

    /** Runs what the main looper has due and waits until the app's background tasks are done. */
    public static void settle() {
        // Three quiet rounds in a row are needed. Each round idles every looper and then sleeps 1
        // ms so pool threads can run and post back. Any busy sign resets the count, because a
        // finished task may post to the main looper, which may start another task.
        for (int quiet = 0; quiet < 3; ) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                shadowOf(looper).idle();
            }
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            boolean busy = MainApp.taskExecutor.getActiveCount() > 0 || !MainApp.taskExecutor.getQueue().isEmpty()
                    || !shadowOf(Looper.getMainLooper()).isIdle() || engineOpening();
            quiet = busy ? 0 : quiet + 1;
        }
    }

    /** Whether the engine stand-in is still opening a stream on its own thread (its answer comes to the main looper). */
    private static boolean engineOpening() {
        // The check looks only for a live thread with this exact name.
        return Thread.getAllStackTraces().keySet().stream().anyMatch(thread -> thread.getName().equals("IjkMediaPlayer-open"));
    }

    private static Dialog frontDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // The search runs from the end, so the most recently shown dialog wins. Dialogs that are
        // dismissed, or that belong to covered screens, are passed over.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && ofFront(dialogs.get(i).getContext())) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    /** The view with the id name in the front dialog, a popup or else the activity. */
    public static View find(String idName) {
        // The id name is resolved in the app's package, so step files name views as their layout
        // ids do.
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        Dialog dialog = frontDialog();
        View view = dialog != null ? dialog.findViewById(id) : null;
        // A view in the front dialog wins; otherwise the first popup that has it, and only then
        // the activity. So a dialog's button is found before a same-named view beneath it.
        for (View popup : popups()) {
            view = view != null ? view : popup.findViewById(id);
        }
        return view != null ? view : activity.findViewById(id);
    }

    /** What the screen shows: visible texts and images by view id, toasts since the last call, open dialogs and popups. */
    public static String screen(String title) {
        StringBuilder out = new StringBuilder("== " + title + "\n");
        // A finishing screen prints its result code and extras instead of its views, for example
        // "finished, result code 1 Bundle[{result=null}]".
        if (activity.isFinishing()) {
            Intent result = shadowOf(activity).getResultIntent();
            out.append("  finished, result code ").append(shadowOf(activity).getResultCode())
                    .append(result == null ? "" : " " + result.getExtras()).append('\n');
        } else {
            describe(activity.getWindow().getDecorView(), "  ", out);
        }
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        // Advancing toastsSeen here means a toast appears in exactly one screen() call.
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            // The toast's text is read from its Robolectric shadow's private "text" field.
            Object text = ReflectionHelpers.getField(Shadow.extract(toasts.get(toastsSeen)), "text");
            out.append("  toast: ").append(text).append('\n');
        }
        // Only dialogs that are showing and belong to the front activity are printed, in the order
        // they were shown.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && ofFront(dialog.getContext())) {
                out.append("  dialog ").append(dialog.getClass().getSimpleName()).append(":\n");
                describe(dialog.getWindow().getDecorView(), "    ", out);
            }
        }
        for (View popup : popups()) {
            out.append("  popup:\n");
            describe(popup, "    ", out);
        }
        return out.toString();
    }

    /** The shown popup windows (menus, on-screen displays), which are windows of their own. */
    private static List<View> popups() {
        // WindowManagerGlobal's mViews lists the root view of every added window. Shown popup
        // windows are the roots whose class is PopupDecorView.
        Object windows = ReflectionHelpers.callStaticMethod(ReflectionHelpers.loadClass(
                AppStart.class.getClassLoader(), "android.view.WindowManagerGlobal"), "getInstance");
        List<View> popups = new ArrayList<>();
        for (View root : ReflectionHelpers.<List<View>>getField(windows, "mViews")) {
            if (root.getClass().getSimpleName().equals("PopupDecorView") && root.isShown() && ofFront(root.getContext())) {
                popups.add(root);
            }
        }
        return popups;
    }

    /** Whether a window's context is the front activity's (the screens below are covered). */
    private static boolean ofFront(Context context) {
        // The context is unwrapped layer by layer, such as a dialog's themed wrapper, until it is
        // the activity or no longer a wrapper. Because the activity is itself a ContextWrapper,
        // the first condition has to stop the loop there.
        while (context != activity && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context == activity;
    }

    private static void describe(View view, String indent, StringBuilder out) {
        // A hidden view and everything under it is left out.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof DolitVideoView && ((DolitVideoView) view).isPlaying()) {
            out.append(indent).append("video: playing\n");
        }
        if (view instanceof WebView) {
            out.append(indent).append("web: ").append(((WebView) view).getUrl()).append('\n');
        }
        // Containers print nothing of their own beyond the video and web lines; only their leaves
        // are printed, in child order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), indent, out);
            }
            return;
        }
        String shown = view instanceof TextView ? ((TextView) view).getText().toString()
                : view instanceof ImageView ? image((ImageView) view) : view instanceof ProgressBar ? "[progress]" : "";
        // A leaf prints as "id (focused): text", with "-" for a view without an id, and is skipped
        // when it shows nothing.
        if (!shown.isEmpty()) {
            String id = view.getId() == View.NO_ID ? "-" : view.getResources().getResourceEntryName(view.getId());
            out.append(indent).append(id).append(view.isFocused() ? " (focused)" : "").append(": ").append(shown).append('\n');
        }
    }

    /** An image: a QR code's content, a bitmap's size or the drawable resource's name. */
    private static String image(ImageView view) {
        // The drawable is used if present, otherwise the background.
        Drawable drawable = view.getDrawable() != null ? view.getDrawable() : view.getBackground();
        // A bitmap that did not come from a resource is tried as a QR code under the PURE_BARCODE
        // hint. Whatever fails to decode prints as its size, such as "[bitmap 300x300]".
        if (drawable instanceof BitmapDrawable && shadowOf(drawable).getCreatedFromResId() <= 0) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
            try {
                bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
                return "[QR " + new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                        new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))),
                        java.util.Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText() + "]";
            } catch (Exception e) {
                return "[bitmap " + bitmap.getWidth() + "x" + bitmap.getHeight() + "]";
            }
        }
        int resId = drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
        // A resource drawable prints as its entry name, for example "[ic_customer_service]".
        // Anything else prints nothing, so the view is skipped.
        return resId <= 0 ? "" : "[" + view.getResources().getResourceEntryName(resId) + "]";
    }

    /** Saves "name=value;..." as the app's saved settings (PrefsUtil). */
    private static void savePrefs(String prefs) {
        // Names are trimmed and values are kept as given. Every value is saved as a string, and
        // entries without "=" are skipped.
        for (String pref : prefs.split(";")) {
            String[] nameValue = pref.split("=", 2);
            if (nameValue.length > 1) {
                PrefsUtil.putString(RuntimeEnvironment.getApplication(), nameValue[0].trim(), nameValue[1]);
            }
        }
    }
}
