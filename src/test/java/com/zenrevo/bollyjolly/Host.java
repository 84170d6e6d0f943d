/*
 * Drives the app's activities, services and dialogs under Robolectric as a device would, for the
 * tests that extend HostTest. The constructor resets AppState's statics, starts QuizServer and
 * sets up the device id, GPS fix, media and signing certificate; close stops the server. launch
 * and click push or press screens, and each ends in settle. settle repeatedly idles the main
 * looper, then answers permission requests, runs started services and updates the stack of
 * ActivityControllers as activities start or finish. find, dialog and print look at the showing
 * dialog, if any, before the top activity of that stack.
 */
package com.zenrevo.bollyjolly;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrevo.bollyjolly.models.AppState;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import quizserver.QuizServer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Runs the app in Robolectric as a phone would: the game's server stand-in behind the HTTP proxy,
 * an ANDROID_ID, a GPS fix, playable media, the build's debug signing certificate and answers to
 * permission requests; it launches the activities and services that the app starts, and clicks,
 * prints and draws the screen shown (a dialog showing takes the clicks), with the toasts shown.
 */
public class Host {

    public final Application app = RuntimeEnvironment.getApplication();
    public final QuizServer server;
    /**
     * When true, settle answers every permission request with PERMISSION_DENIED and grants
     * nothing. It is read when the request is answered, so set it before the request is made.
     */
    public boolean denyPermissions;
    /** The intents for other apps (store, settings, sharing) that the app started. */
    public final List<Intent> opened = new ArrayList<>();
    /**
     * ActivityControllers of the app's own activities, oldest first; the last one is the current
     * screen. Only launch and followActivities add to it, and followActivities removes the ones
     * that are finishing.
     */
    final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Requests already answered. getLastRequestedPermission keeps returning the same request every
     * round, so this set makes sure it is answered once.
     */
    final Set<Object> answeredRequests = new HashSet<>();
    /**
     * Numbers the screenshot files in order: 01, 02 and so on.
     */
    int screenshots;
    /**
     * How many of the shown toasts print has already written out; the next call prints only later
     * ones.
     */
    int toastsPrinted;

    public Host() throws Exception {
        // Resets every public static field of AppState except imeiKey, so each Host starts from
        // the same state whatever an earlier test left in these statics.
        for (Field field : AppState.class.getFields()) {
            if (Modifier.isStatic(field.getModifiers()) && !field.getName().equals("imeiKey")) {
                Class<?> type = field.getType();
                // Strings become empty, booleans false and ints 0; any other type gets a new empty
                // ArrayList. field.set throws if such a field is final or cannot hold that value.
                field.set(null, type == String.class ? "" : type == boolean.class ? (Object) false
                        : type == int.class ? (Object) 0 : new ArrayList<String>());
            }
        }
        server = QuizServer.start();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5a1e7c0de0000017");
        // Every media source reports a 1000 ms duration and prepares with no delay, so the app's
        // players can prepare and play.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        LocationManager locations = (LocationManager) app.getSystemService(LocationManager.class);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(19.076);
        fix.setLongitude(72.8777);
        // Stamped with the current time so the fix reads as a recent one.
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Enables the GPS provider and delivers the fix, so the app's location lookups and
        // listeners receive it.
        shadowOf(locations).simulateLocation(fix);
        // The app's package info reports the certificate in target/debug.cer as its signature, so
        // code that reads the signing signature gets real bytes. The constructor throws if that
        // file is missing.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(Files.readAllBytes(Paths.get("target/debug.cer")))};
    }

    public void close() {
        server.stop();
    }

    /** Posts a form to the server's API path, as the app does, and returns the reply. */
    public String post(String path, String... keysAndValues) throws Exception {
        // Keys are appended as they are and values are URL-encoded as UTF-8; e.g. ("a", "x y",
        // "b", "1") gives a=x+y&b=1. An odd number of arguments throws
        // ArrayIndexOutOfBoundsException.
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=')
                    .append(java.net.URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
        }
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection)
                new java.net.URL("http://quiz-api.example/bollyjolly_app_admin/media_app/api/" + path).openConnection();
        // Writing a body makes HttpURLConnection send a POST. getInputStream throws IOException
        // when the reply is an HTTP error status.
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.toString().getBytes("UTF-8"));
        return new String(connection.getInputStream().readAllBytes(), "UTF-8");
    }

    /**
     * Starts the activity, pushes it on the stack with its window shown and settles, so the
     * returned activity has already handled what it started. Whatever screen was on top is not
     * paused.
     */
    public <T extends Activity> T launch(Class<T> activityClass) {
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, new Intent(app, activityClass)).setup();
        stack.add(show(controller, true));
        settle();
        return controller.get();
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** The dialog showing over the current screen, or null. */
    public Dialog dialog() {
        // getLatestDialog gives only the last dialog shown. A dismissed one is filtered out here,
        // and an older dialog still showing behind it is never returned.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Lets the main looper, the app's threads and the server work, and answers what the app started. */
    public void settle() {
        // Only AsyncTask's thread pool is watched for running work; threads the app starts in
        // other ways are not counted.
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Runs at least 40 rounds and at most 400. After round 40 it stops once three rounds in a
        // row began with no active pool thread. With no background work it runs exactly 40 rounds:
        // 1 s of looper time and about 0.4 s of real sleep. 400 rounds give 10 s of looper time.
        for (int round = 0, quiet = 0; round < 400 && (round < 40 || quiet < 3); round++) {
            quiet = tasks.getActiveCount() == 0 ? quiet + 1 : 0;
            // Advances the main looper's clock by 25 ms, running posted and delayed work as it
            // falls due, so the app's timers fire as the rounds pass.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            try {
                // The real sleep gives the server and the pool threads time to make progress
                // between looper steps.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            // These run after the looper step, so requests, services and activity starts made
            // during this round are handled before the next one.
            answerPermissions();
            runStartedServices();
            followActivities();
        }
    }

    /**
     * Answers the current activity's latest permission request once, all granted or all denied as
     * denyPermissions says, by calling onRequestPermissionsResult directly.
     */
    void answerPermissions() {
        Activity activity = current();
        ShadowActivity.PermissionsRequest request = activity == null ? null : shadowOf(activity).getLastRequestedPermission();
        if (request == null || !answeredRequests.add(request)) {
            return;
        }
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = denyPermissions ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED;
        }
        // Granting also records the permissions on the app, so later permission checks pass; a
        // denial changes nothing.
        if (!denyPermissions) {
            shadowOf(app).grantPermissions(request.requestedPermissions);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    @SuppressWarnings("unchecked")
    void runStartedServices() {
        // Drains the queue of started services. Each intent must name its component. Each service
        // is created and started with flags 0 and start id 1, then left as it is.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            try {
                Class<? extends Service> serviceClass = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                Robolectric.buildService(serviceClass, intent).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @SuppressWarnings("unchecked")
    void followActivities() {
        // Set when a finished activity is removed, so the one left on top can be brought back.
        boolean changed = false;
        // Walks from the top down so remove(i) does not shift entries still to be visited. Each
        // finishing activity is taken through pause, stop and destroy.
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).get().isFinishing()) {
                stack.remove(i).pause().stop().destroy();
                changed = true;
            }
        }
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            // Intents with no component, or for another package, go to other apps. They are
            // recorded in opened and printed with their text. Those whose package starts with
            // org.robolectric are dropped silently. An intent with no package is kept, since its
            // package reads as "null".
            if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName())) {
                if (!String.valueOf(intent.getPackage()).startsWith("org.robolectric")) {
                    // A chooser intent carries the shared text in its wrapped intent, so that one
                    // is read first.
                    Intent shared = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                    String text = (shared != null ? shared : intent).getStringExtra(Intent.EXTRA_TEXT);
                    System.out.println("opens " + intent + (text == null ? "" : " text: " + text.trim().replace("\n", " | ")));
                    opened.add(intent);
                }
                continue;
            }
            try {
                // The screen below is paused, stopped and hidden before the new one is set up and
                // shown.
                if (!stack.isEmpty()) {
                    show(stack.get(stack.size() - 1).pause().stop(), false);
                }
                Class<? extends Activity> activityClass = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                stack.add(show(Robolectric.buildActivity(activityClass, intent).setup(), true));
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            // A new screen is now on top, so the earlier removal must not restart anything.
            changed = false;
        }
        // The new top is restarted, resumed and shown again only when finishing activities were
        // removed and nothing new was started.
        if (changed && !stack.isEmpty() && !stack.get(stack.size() - 1).get().isFinishing()) {
            show(stack.get(stack.size() - 1).restart().resume().postResume(), true);
        }
    }

    /** Shows or hides the activity's window, as a phone's window manager does when it starts or stops. */
    static <T extends Activity> ActivityController<T> show(ActivityController<T> controller, boolean visible) {
        controller.get().getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(visible);
        return controller;
    }

    /** Clicks the first shown view of that id name ("back" presses back; "type:TEXT" fills the text field). */
    public void click(String name) {
        // A showing dialog takes back first, so back closes it rather than the screen under it.
        if (name.equals("back") && dialog() != null) {
            dialog().onBackPressed();
        } else if (name.equals("back")) {
            current().onBackPressed();
        } else if (name.startsWith("type:")) {
            ((EditText) find(EditText.class, null)).setText(name.substring(5));
        } else {
            // Searches the dialog if one shows, else the current screen, and matches only shown
            // views. The error names the screen and says whether a dialog was over it.
            View view = find(View.class, name);
            if (view == null) {
                throw new IllegalArgumentException("no view " + name + " on " + (dialog() != null ? "the dialog over " : "")
                        + current().getLocalClassName());
            }
            view.performClick();
        }
        // Every click settles, so the next step sees what the click caused.
        settle();
    }

    /**
     * Returns the first shown view of that type whose id entry name equals name; a null name
     * matches any id. It searches the showing dialog's window, else the current activity's.
     */
    public View find(Class<?> type, String name) {
        Dialog dialog = dialog();
        return find((dialog != null ? dialog.getWindow() : current().getWindow()).getDecorView(), type, name);
    }

    /**
     * Depth-first with parents before children, so when two views match, the one earlier in the
     * layout wins. A hidden view hides its whole subtree from the search.
     */
    View find(View view, Class<?> type, String name) {
        if (!view.isShown()) {
            return null;
        }
        if (type.isInstance(view) && (name == null || name.equals(idName(view)))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type, name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The id's entry name as used in R.id. It is null for a view with no id, or whose id is not
     * found in the resources, such as an id generated at run time.
     */
    static String idName(View view) {
        try {
            return view.getId() == View.NO_ID ? null : view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Prints each shown view's id and text and the toasts shown since, and writes a screenshot to target/screens. */
    public void print() {
        Activity activity = current();
        System.out.println("== " + activity.getLocalClassName());
        View decor = activity.getWindow().getDecorView();
        print(decor);
        Dialog dialog = dialog();
        if (dialog != null) {
            System.out.println("== dialog");
            print(dialog.getWindow().getDecorView());
        }
        List<Toast> toasts = shadowOf(app).getShownToasts();
        // toastsPrinted carries over between calls, so each toast is printed once. Its text is
        // read from the shadow's text field by reflection.
        for (; toastsPrinted < toasts.size(); toastsPrinted++) {
            System.out.println("toast: " + ReflectionHelpers.getField(shadowOf(toasts.get(toastsPrinted)), "text"));
        }
        // At least 1 x 1, since createBitmap throws for a zero size, which a window not yet laid
        // out has.
        Bitmap screen = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        decor.draw(canvas);
        if (dialog != null) {
            View dialogView = dialog.getWindow().getDecorView();
            // Centres the dialog over the screen; e.g. an 800 x 600 dialog on a 1080 x 1920 screen
            // is drawn from (140, 660).
            canvas.translate((decor.getWidth() - dialogView.getWidth()) / 2f, (decor.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
        }
        // Files are named by order and screen; e.g. the third screenshot, taken on Splash, is
        // 03-Splash.png.
        File file = new File("target/screens", String.format("%02d-%s.png", ++screenshots, activity.getLocalClassName()));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        System.out.println("screenshot " + file);
    }

    /**
     * Prints one line for each shown view that has an id or text: the id (or - without one), the
     * class, and the text with newlines turned into " | ". A WebView prints its URL instead of
     * text.
     */
    void print(View view) {
        if (!view.isShown()) {
            return;
        }
        String id = idName(view);
        String text = view instanceof TextView ? ((TextView) view).getText().toString().replace("\n", " | ")
                : view instanceof WebView ? String.valueOf(((WebView) view).getUrl()) : "";
        if (id != null || !text.isEmpty()) {
            System.out.println("  " + (id == null ? "-" : id) + " [" + view.getClass().getSimpleName() + "] " + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
