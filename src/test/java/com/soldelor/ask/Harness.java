package com.soldelor.ask;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.soldelor.ask.activity.LoginActivity;
import com.soldelor.ask.app.App;

import com.soldelor.ask.manager.RetrofitManager;

import butterknife.internal.DebouncingOnClickListener;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import askhost.AppHost;
import askserver.AskServer;
import okhttp3.OkHttpClient;

/** What the tests share: the replacement server, and waiting for the main looper. */
public final class Harness {
    private static AskServer server;

    private Harness() {
    }

    /**
     * The replacement server, started once per test JVM; the app is pointed at it through its setting.
     * Tests call it first: it also turns ButterKnife's bound clicks back on, since Robolectric drops the
     * queued runnable that re-enables them when a test ends right after a bound click.
     */
    public static synchronized AskServer server() {
        if (server == null) {
            server = AskServer.start();
            System.setProperty(RetrofitManager.BASE_URL_PROPERTY, server.baseUrl());
            // The first request of a JVM loads the HTTP stack; made here, it falls in no test's wait.
            RetrofitManager.getInstance().getMainService().getBannerList().blockingFirst();
        }
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return server;
    }

    /** The SMS code that the replacement's SMS stand-in logged last for this phone. */
    public static String smsCode(String phone) {
        String code = null;
        for (String line : server().log()) {
            if (line.startsWith("SMS to " + phone + ": code ")) {
                code = line.substring(line.lastIndexOf(' ') + 1);
            }
        }
        return code;
    }

    private static int smsCount(String phone) {
        int n = 0;
        for (String line : server().log()) {
            if (line.startsWith("SMS to " + phone + ": code ")) {
                n++;
            }
        }
        return n;
    }

    /** Signs in through LoginActivity as a user would and returns the MainActivity it restarts. */
    public static MainActivity signIn(String phone) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        // A phone that signed in before has an older code in the log: wait for a new one.
        int sent = smsCount(phone);
        login.findViewById(R.id.tv_get_code).performClick();
        if (!idleUntil(() -> smsCount(phone) > sent && !login.findViewById(R.id.tv_get_code).isEnabled(), 30000)) {
            throw new AssertionError("no SMS code for " + phone);
        }
        ((EditText) login.findViewById(R.id.et_verification_code)).setText(smsCode(phone));
        ((CheckBox) login.findViewById(R.id.cb_agreement)).setChecked(true);
        login.findViewById(R.id.tv_login).performClick();
        if (!idleUntil(() -> App.isLogin() && login.isFinishing(), 30000)) {
            throw new AssertionError("sign-in failed: " + ShadowToast.getTextOfLatestToast());
        }
        // Skip what was started before (the started-activity queue is shared).
        Intent next = shadowOf(login).getNextStartedActivity();
        while (next != null && !MainActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(login).getNextStartedActivity();
        }
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /** Idles the main looper until the condition holds (requests answer on background threads). */
    public static boolean idleUntil(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }

    /** The list's data rows: BaseAdapter shows one hint row for an empty list, which counts as none. */
    public static int rows(RecyclerView list) {
        RecyclerView.Adapter<?> a = list.getAdapter();
        if (a == null) {
            return 0;
        }
        return a.getItemCount() == 1 && a.getItemViewType(0) == -1 ? 0 : a.getItemCount();
    }

    /** Whether the newest start is of that activity (Robolectric hands starts out newest first). */
    public static boolean started(Activity from, Class<? extends Activity> type) {
        Intent next = shadowOf(from).peekNextStartedActivity();
        return next != null && next.getComponent() != null && type.getName().equals(next.getComponent().getClassName());
    }

    /**
     * Ends a test: waits for the app's requests still on the way, runs their answers and lets the
     * screens' delayed posts and frames run out, so that none is left for the next test's set-up
     * (where a late layout pass finds no application).
     */
    public static void quiet() {
        idleUntil(() -> runningCalls() == 0, 10000);
        AppHost.idle(100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static int runningCalls() {
        try {
            Field client = RetrofitManager.class.getDeclaredField("okHttpClient");
            client.setAccessible(true);
            return ((OkHttpClient) client.get(RetrofitManager.getInstance())).dispatcher().runningCallsCount();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
