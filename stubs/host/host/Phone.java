package host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.norvovia.soft.restaurant.adapter.MyApp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import ordering.OrderingServer;

/**
 * Host part shared by the start command and the tests: the phone's network goes through the
 * stand-in ordering server (its HTTP and HTTPS proxy), the main looper runs until the app's requests are
 * answered, and views are found and tapped the way a user finds them, by id or by text.
 */
public final class Phone {

    private static OrderingServer server;
    private static RequestQueue watchedQueue;
    private static final AtomicInteger pending = new AtomicInteger();

    private Phone() {
    }

    /**
     * The phone as it starts the app: the normal permissions of the manifest, which a phone grants
     * at install, are granted, the manifest's content providers are created, and the network goes
     * through the stand-in server, whose requests are counted.
     */
    @SuppressWarnings("unchecked")
    public static OrderingServer start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        // Google's advertising-id service, which Facebook's SDK asks, is not on this phone.
        shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(provider.name)).create(provider);
        }
        watch();
        return server();
    }

    /**
     * The stand-in server, started once and set as the JVM's HTTP and HTTPS proxy; the phone
     * trusts its certificate.
     */
    public static synchronized OrderingServer server() throws Exception {
        if (server == null) {
            server = new OrderingServer(0);
            SSLContext tls = OrderingServer.sslContext();
            SSLContext.setDefault(tls);
            HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.tunnelPort()));
        return server;
    }

    /** Counts the requests of the app's Volley queue from now on; call it before the app sends any. */
    public static void watch() {
        RequestQueue queue = MyApp.getInstance().getRequestQueue();
        if (queue != watchedQueue) {
            if (watchedQueue != null) {
                watchedQueue.stop();
            }
            watchedQueue = queue;
            pending.set(0);
            queue.addRequestEventListener((request, event) -> {
                if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                    pending.incrementAndGet();
                } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                    pending.decrementAndGet();
                }
            });
        }
    }

    /**
     * Runs the main looper until every request queued on the app's Volley queue is answered and
     * the background tasks (AsyncTask's pool, where Facebook's SDK sends its requests) are done.
     */
    public static void settle() {
        watch();
        long end = System.currentTimeMillis() + 20000;
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        shadowOf(Looper.getMainLooper()).idle();
        while ((pending.get() > 0 || tasks.getActiveCount() + tasks.getQueue().size() > 0) && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        // one frame, so new list rows are laid out
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Runs the phone until the screen has finished (its own background work done); false after 10 seconds. */
    public static boolean awaitFinish(Activity screen) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !screen.isFinishing(); Thread.sleep(10)) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            settle();
        }
        return true;
    }

    /** The dialog on top of the screen, or null. */
    public static Dialog dialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    /** What the user sees of this screen: its dialog on top, or else the screen itself. */
    public static View screen(Activity activity) {
        Dialog dialog = dialog();
        return dialog != null ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
    }

    /** The id's resource name, or "" for a view without one. */
    public static String idName(View view) {
        try {
            return view.getId() == View.NO_ID || view.getId() >>> 24 == 0 ? "" : view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            return "";
        }
    }

    /** The shown views under root, in drawing order. */
    public static List<View> shown(View root) {
        List<View> views = new ArrayList<>();
        if (root.isShown()) {
            views.add(root);
            if (root instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) root;
                for (int i = 0; i < group.getChildCount(); i++) {
                    // A pager shows one page; the pages beside it wait off screen.
                    if (!(group instanceof ViewPager) || group.getChildAt(i).getLeft() == group.getScrollX()) {
                        views.addAll(shown(group.getChildAt(i)));
                    }
                }
            }
        }
        return views;
    }

    /** The first shown view named by id, by text or by description, or null. */
    public static View find(View root, String name) {
        return find(root, name, 1);
    }

    /** The n-th shown view of that name, counted from 1, or null. */
    public static View find(View root, String name, int n) {
        for (View view : shown(root)) {
            CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
            CharSequence description = view.getContentDescription();
            if ((name.equals(idName(view)) || (text != null && name.equalsIgnoreCase(text.toString().trim()))
                    || (description != null && name.equalsIgnoreCase(description.toString()))) && --n == 0) {
                return view;
            }
        }
        return null;
    }

    /** Taps the view as a finger would: the nearest view that handles the tap takes it. */
    public static boolean tap(View view) {
        for (View child = view; child != null; child = child.getParent() instanceof View ? (View) child.getParent() : null) {
            if (child.hasOnClickListeners() || child.isClickable()) {
                child.performClick();
                return true;
            }
            if (child.getParent() instanceof ListView) {
                AdapterView<?> list = (AdapterView<?>) child.getParent();
                int position = list.getPositionForView(child);
                return list.performItemClick(child, position, list.getItemIdAtPosition(position));
            }
        }
        return false;
    }

    /** Finds and taps; false when nothing of that name is shown. */
    public static boolean tap(View root, String name) {
        View view = find(root, name);
        boolean tapped = view != null && tap(view);
        settle();
        return tapped;
    }

    public static void type(View root, String id, String text) {
        ((EditText) find(root, id)).setText(text);
    }
}
