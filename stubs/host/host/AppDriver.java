package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvovia.soft.restaurant.R;
import com.norvovia.soft.restaurant.activity.hotel_activity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Host stand-in for a phone: runs the app under Robolectric from its launcher, against the
 * stand-in ordering server, and lets a person use it by typing lines on standard input:
 * show, tap &lt;id or text&gt; [n], type &lt;id&gt; &lt;text&gt;, back, start &lt;Activity&gt; [key=value ...],
 * google &lt;email&gt; &lt;name&gt;, facebook &lt;email&gt; &lt;name&gt;, wait &lt;seconds&gt;, shot &lt;file.png&gt;, quit.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppDriver {

    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    /** The screens started for a result, with the screen that waits for it. */
    private final Map<Activity, Activity> callers = new HashMap<>();

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Request.method(AppDriver.class, "run"));
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Phone.start();
        dalvik.system.CloseGuard.setEnabled(false);
        open(new Intent(Intent.ACTION_MAIN).setClass(app(), hotel_activity.class));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        System.out.println("ready: show, tap <id or text> [n], type <id> <text>, back, start <Activity> [key=value ...],"
                + " google <email> <name>, facebook <email> <name>, wait <seconds>, shot <file.png>, quit");
        for (String line; (line = in.readLine()) != null; ) {
            String[] words = line.trim().split("\\s+", 2);
            String rest = words.length > 1 ? words[1] : "";
            try {
                if (screens.isEmpty() && !words[0].matches("start|wait|quit|")) {
                    System.out.println("the app is closed; start <Activity> opens a screen");
                    continue;
                }
                switch (words[0]) {
                    case "show": show(); break;
                    case "tap": System.out.println(tap(rest) ? "tapped " + rest : "nothing shown as " + rest); break;
                    case "type": String[] field = rest.split("\\s+", 2); Phone.type(root(), field[0], field.length > 1 ? field[1] : ""); break;
                    case "back": back(); break;
                    case "start": start(rest.split("\\s+")); break;
                    case "google": String[] google = rest.split("\\s+", 2);
                        System.out.println(ShadowGoogleSignInApi.signIn(current(), google[0], google[1]) && Phone.awaitFinish(current())
                                ? "signed in to Google" : "no Google sign-in is open"); break;
                    case "facebook": String[] account = rest.split("\\s+", 2);
                        System.out.println(ShadowFacebook.logIn(account[0], account[1]) && Phone.awaitFinish(current())
                                ? "logged in to Facebook" : "no Facebook login is open"); break;
                    case "wait": shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (Double.parseDouble(rest) * 1000))); break;
                    case "shot": shot(rest); break;
                    case "quit": return;
                    case "": break;
                    default: System.out.println("unknown command: " + words[0]);
                }
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
            // what the screens do on their results and starts runs too, till nothing changes
            settle();
            for (int i = 0; i < 5 && follow(); i++) {
                settle();
            }
        }
    }

    // The app's requests, then a second of the phone's time for the images Glide fetches beside
    // them and for scrolling views (a pager turning to its tab) to come to rest, as drawing
    // frames would bring them.
    private void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Phone.settle();
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (ActivityController<? extends Activity> screen : screens) {
                for (View view : Phone.shown(screen.get().getWindow().getDecorView())) {
                    view.computeScroll();
                }
            }
        }
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private Activity current() {
        return screens.get(screens.size() - 1).get();
    }

    private View root() {
        return Phone.screen(current());
    }

    private void open(Intent intent) throws InterruptedException {
        open(intent, null);
    }

    /** Opens the intent's screen; a caller waits for its result. */
    private void open(Intent intent, Activity caller) throws InterruptedException {
        // as on a phone, FLAG_ACTIVITY_CLEAR_TASK clears the screens only with FLAG_ACTIVITY_NEW_TASK
        int newTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        if ((intent.getFlags() & newTask) == newTask) {
            callers.clear();
            for (boolean top = true; !screens.isEmpty(); top = false) {
                close(screens.remove(screens.size() - 1), top);
            }
        } else if (!screens.isEmpty()) {
            screens.get(screens.size() - 1).pause().stop();
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) classOf(intent.getComponent());
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent);
        if (caller != null) {
            shadowOf(screen.get()).setCallingActivity(caller.getComponentName());
            callers.put(screen.get(), caller);
        }
        screens.add(screen.setup());
        settle();
        System.out.println("screen: " + type.getSimpleName());
    }

    // Android drops the receivers a destroyed screen left registered; Robolectric keeps them.
    private static void close(ActivityController<? extends Activity> screen, boolean resumed) {
        Activity activity = screen.get();
        if (resumed) {
            screen.pause().stop();
        }
        screen.destroy();
        // Android removes every receiver registered through a destroyed activity's context,
        // whatever its class. Here only inner-class receivers whose enclosing instance is the
        // activity, or a support Fragment of it, are unregistered, and any other receiver stays
        // registered.
        for (ShadowApplication.Wrapper wrapper : shadowOf(activity.getApplication()).getRegisteredReceivers()) {
            BroadcastReceiver receiver = wrapper.getBroadcastReceiver();
            try {
                Field outer = receiver.getClass().getDeclaredField("this$0");
                outer.setAccessible(true);
                Object owner = outer.get(receiver);
                if (owner == activity || (owner instanceof Fragment && ((Fragment) owner).getActivity() == activity)) {
                    activity.unregisterReceiver(receiver);
                }
            } catch (NoSuchFieldException | IllegalAccessException e) {
                // not a screen's own receiver
            }
        }
    }

    private static Class<?> classOf(ComponentName component) {
        try {
            return Class.forName(component.getClassName());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** Closes what the screens finished and opens what they started, as the phone would; false when neither. */
    private boolean follow() throws InterruptedException {
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        Activity resumed = screens.isEmpty() ? null : current();
        for (ShadowActivity.IntentForResult intent; resumed != null && (intent = shadowOf(resumed).getNextStartedActivityForResult()) != null; ) {
            started.add(0, intent);
        }
        List<Activity> finished = new ArrayList<>();
        for (int i = screens.size() - 1; i >= 0; i--) {
            if (screens.get(i).get().isFinishing()) {
                ActivityController<? extends Activity> screen = screens.remove(i);
                close(screen, screen.get() == resumed);
                finished.add(0, screen.get());
            }
        }
        ActivityController<? extends Activity> uncovered = !screens.isEmpty() && current() != resumed ? screens.get(screens.size() - 1) : null;
        if (uncovered != null) {
            uncovered.restart();
        }
        // A screen started for a result hands it back before its caller resumes.
        for (Activity screen : finished) {
            Activity caller = callers.remove(screen);
            if (caller != null && !caller.isDestroyed()) {
                shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
            }
        }
        if (uncovered != null) {
            uncovered.resume();
        }
        for (ShadowActivity.IntentForResult start : started) {
            Intent intent = start.intent;
            if (intent.getComponent() != null && classOf(intent.getComponent()) != null
                    && app().getPackageName().equals(intent.getComponent().getPackageName())) {
                open(intent, start.requestCode >= 0 ? resumed : null);
            } else {
                System.out.println("handed to another app: " + intent.toUri(0));
            }
        }
        boolean changed = !started.isEmpty() || !finished.isEmpty();
        if (changed && screens.isEmpty()) {
            System.out.println("the app is closed; start <Activity> opens a screen");
        }
        return changed;
    }

    /** tap &lt;name&gt; [n]: the n-th shown view of that name. */
    private boolean tap(String line) {
        String name = line.replaceFirst("\\s+\\d+$", "");
        int n = name.equals(line) ? 1 : Integer.parseInt(line.substring(name.length()).trim());
        if (Phone.dialog() == null) {
            NavigationView drawer = current().findViewById(R.id.nav_viewall);
            for (int i = 0; drawer != null && i < drawer.getMenu().size(); i++) {
                MenuItem item = drawer.getMenu().getItem(i);
                if (item.isVisible() && (name.equalsIgnoreCase(item.getTitle().toString())
                        || name.equals(current().getResources().getResourceEntryName(item.getItemId())))) {
                    return drawer.getMenu().performIdentifierAction(item.getItemId(), 0);
                }
            }
        }
        View view = Phone.find(root(), name, n);
        return view != null && Phone.tap(view);
    }

    private void back() {
        Dialog dialog = Phone.dialog();
        if (dialog != null) {
            dialog.onBackPressed();
            if (dialog.isShowing()) {
                System.out.println("the dialog is not cancelable: it stays open");
            }
        } else if (!screens.isEmpty()) {
            current().onBackPressed();
        }
    }

    private void start(String[] words) throws InterruptedException {
        Intent intent = new Intent().setClassName(app(), "com.norvovia.soft.restaurant.activity." + words[0]);
        for (int i = 1; i < words.length; i++) {
            String[] pair = words[i].split("=", 2);
            intent.putExtra(pair[0], pair.length > 1 ? pair[1] : "");
        }
        open(intent);
    }

    private void show() {
        System.out.println("screen: " + current().getClass().getSimpleName());
        NavigationView drawer = current().findViewById(R.id.nav_viewall);
        StringBuilder items = new StringBuilder();
        for (int i = 0; drawer != null && i < drawer.getMenu().size(); i++) {
            if (drawer.getMenu().getItem(i).isVisible()) {
                items.append(items.length() == 0 ? "" : ", ").append(drawer.getMenu().getItem(i).getTitle());
            }
        }
        if (items.length() > 0) {
            System.out.println("  drawer: " + items);
        }
        print(current().getWindow().getDecorView(), "  ");
        Dialog dialog = Phone.dialog();
        if (dialog != null) {
            System.out.println("dialog:");
            print(dialog.getWindow().getDecorView(), "  ");
        }
        // the last toast with a text (the launcher toasts the customer's name, empty after a sign-in by Google or Facebook)
        List<Toast> toasts = shadowOf(app()).getShownToasts();
        for (int i = toasts.size() - 1; i >= 0; i--) {
            String toast = ReflectionHelpers.getField(Shadow.extract(toasts.get(i)), "text");
            if (toast != null && !toast.isEmpty()) {
                System.out.println("last toast: " + toast);
                break;
            }
        }
    }

    private static void print(View root, String indent) {
        for (View view : Phone.shown(root)) {
            String id = Phone.idName(view);
            String label = id.isEmpty() ? "" : id + ": ";
            if (view instanceof NavigationView) {
                continue;
            }
            if (view instanceof EditText) {
                EditText field = (EditText) view;
                System.out.println(indent + label + "[" + field.getText() + "] " + (field.getText().length() == 0 ? field.getHint() : "")
                        + (field.getError() != null ? "  error: " + field.getError() : ""));
            } else if (view instanceof WebView) {
                System.out.println(indent + label + "(page " + shadowOf((WebView) view).getLastLoadedUrl() + ")");
            } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println(indent + label + ((TextView) view).getText());
            } else if (view instanceof ImageView && (!id.isEmpty() || view.getContentDescription() != null)) {
                System.out.println(indent + label + "(" + (((ImageView) view).getDrawable() == null ? "no image" : "image")
                        + (view.getContentDescription() != null ? " " + view.getContentDescription() : "") + ")");
            }
        }
    }

    private void shot(String file) throws Exception {
        View view = root();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
    }
}
