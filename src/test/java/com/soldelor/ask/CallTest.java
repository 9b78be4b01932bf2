package com.soldelor.ask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.PowerManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.soldelor.ask.activity.CallActivity;
import com.soldelor.ask.activity.SingleExpCallDetailsActivity;
import com.soldelor.ask.app.App;
import com.soldelor.ask.constant.Constants;
import com.soldelor.ask.event.SignalLogoutEvent;
import com.soldelor.ask.fragment.CallFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import askhost.AppHost;
import askserver.State;

/** Calls (J51-J55): ringing through the signalling stand-in, the call screen, the records, settling, replaying. */
@RunWith(RobolectricTestRunner.class)
public class CallTest {
    private static int seq;
    private State state;

    @Before
    public void setUp() {
        state = Harness.server().state();
    }

    @Test
    public void incomingCallOpensTheCallScreenScreenOnOrOffAndRefusingReturnsThePrepayment() throws Exception {
        MainActivity main = Harness.signIn(phone());
        State.User caller = user(100);
        String code = ring(caller, App.getUserInfo().getUserId());
        Intent call = nextStarted(main);
        assertEquals(CallActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("CALLED", call.getStringExtra("CALL_TYPE"));
        CallActivity screen = Robolectric.buildActivity(CallActivity.class, call).setup().get();
        assertTrue(AppHost.texts(screen.getWindow().getDecorView()).containsAll(
                java.util.Arrays.asList(caller.name, "拒绝", "接听")));
        synchronized (state) {
            assertEquals(70.0, caller.balance, 0.001);
        }
        screen.findViewById(R.id.ll_1).performClick();
        assertTrue(Harness.idleUntil(() -> order(code).status == 2, 5000));
        synchronized (state) {
            assertEquals(0, order(code).minutes);
            assertEquals(100.0, caller.balance, 0.001);
        }

        // screen off: MainActivity sends the call broadcast, CallBroadcast opens the call screen
        shadowOf(main.getSystemService(PowerManager.class)).setIsInteractive(false);
        String second = ring(caller, App.getUserInfo().getUserId());
        call = nextStarted(main);
        assertEquals(CallActivity.class.getName(), call.getComponent().getClassName());
        assertTrue((call.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        screen = Robolectric.buildActivity(CallActivity.class, call).setup().get();
        // the caller gives up: the screen ends the call
        post("signal/send", "userId", caller.id, "token", caller.token, "code", second, "event", "hangup");
        TextView stateText = screen.findViewById(R.id.tv_state);
        assertTrue(Harness.idleUntil(() -> "对方已挂断".contentEquals(stateText.getText()), 5000));
    }

    @Test
    public void signingInElsewhereEndsTheSignalSession() {
        Harness.signIn(phone());
        LogoutWatch watch = new LogoutWatch();
        EventBus.getDefault().register(watch);
        try {
            synchronized (state) {
                state.signIn(App.getUserInfo().getUserId());
            }
            assertTrue(Harness.idleUntil(() -> watch.seen, 5000));
        } finally {
            EventBus.getDefault().unregister(watch);
        }
    }

    @Test
    public void answeredCallCountsTalkTimeIsRecordedAndHangingUpLeavesItToSettle() throws Exception {
        MainActivity main = Harness.signIn(phone());
        State.User caller = user(100);
        String code = ring(caller, App.getUserInfo().getUserId());
        CallActivity screen = Robolectric.buildActivity(CallActivity.class, nextStarted(main)).setup().get();
        screen.findViewById(R.id.ll_3).performClick();
        assertTrue(Harness.idleUntil(() -> order(code).answeredAt > 0, 5000));
        assertTrue(AppHost.texts(screen.getWindow().getDecorView()).containsAll(
                java.util.Arrays.asList("通话中", "静音", "挂断", "免提")));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ch_time).getVisibility());
        AppHost.idle(300);
        screen.findViewById(R.id.ll_2).performClick();
        assertTrue(Harness.idleUntil(() -> order(code).status == 1, 5000));
        assertEquals(1, order(code).minutes);
        File recording = new File(String.format(Constants.RECORD_FILE_PATH, code));
        assertTrue(recording.isFile());
        assertEquals("RIFF", new String(Files.readAllBytes(recording.toPath()), 0, 4, StandardCharsets.US_ASCII));

        // the callee sees it among the received calls, not yet settled
        CallFragment records = host();
        TabLayout tabs = records.getView().findViewById(R.id.tl_tab);
        tabs.getTabAt(2).select();
        RecyclerView list = records.getView().findViewById(R.id.rv_call);
        assertTrue(Harness.idleUntil(() -> list.getAdapter().getItemCount() == 1 && row(list, 0) != null, 5000));
        assertTrue(AppHost.texts(row(list, 0)).containsAll(java.util.Arrays.asList(caller.name, "未结算")));
    }

    // ---- helpers ----

    public static class LogoutWatch {
        volatile boolean seen;

        @Subscribe
        public void onEvent(SignalLogoutEvent event) {
            seen = true;
        }
    }

    private static String phone() {
        return "1371" + String.format("%07d", (System.currentTimeMillis() / 1000 % 100000) * 10 + (++seq % 10));
    }

    /** A user made on the server (the remote side), signed in there, with this balance. */
    private State.User user(double balance) {
        synchronized (state) {
            State.User u = new State.User();
            u.id = state.newId();
            u.uid = "9" + u.id;
            u.phone = "1370" + String.format("%07d", Long.parseLong(u.id));
            u.name = "来电人" + u.id;
            u.balance = balance;
            state.users.put(u.id, u);
            state.signIn(u.id);
            return u;
        }
    }

    /** The caller dials an experience of the callee (made here) and rings the callee; returns the order code. */
    private String ring(State.User caller, String calleeId) throws IOException {
        String expId;
        synchronized (state) {
            State.SingleExp e = new State.SingleExp();
            e.id = expId = state.newId();
            e.userId = calleeId;
            e.title = "通话经验" + e.id;
            e.fee = 100;
            e.time = 10;
            for (int i = 0; i < 7; i++) e.convenientTime.add("00:00~23:59");
            state.experiences.put(e.id, e);
        }
        JsonObject dial = post("addons/yk_ask/api/dialing.php", "userId", caller.id, "token", caller.token, "experienceId", expId);
        assertEquals(dial.toString(), 200, dial.get("code").getAsInt());
        String code = dial.getAsJsonObject("data").get("code").getAsString();
        JsonObject ring = post("signal/ring", "userId", caller.id, "token", caller.token, "code", code);
        assertEquals(ring.toString(), 200, ring.get("code").getAsInt());
        return code;
    }

    private State.Call order(String code) {
        synchronized (state) {
            for (State.Call c : state.calls.values()) if (c.code.equals(code)) return c;
        }
        throw new AssertionError("no order " + code);
    }

    /** A POST of the remote side's app to the replacement server. */
    private static JsonObject post(String path, String... fields) throws IOException {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(Harness.server().baseUrl() + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(in, JsonObject.class);
        }
    }

    private static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        assertTrue(Harness.idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null, 10000));
        return next[0];
    }

    /** CallFragment in a plain activity, as a screen that hosts it would show it. */
    private CallFragment host() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();
        CallFragment fragment = new CallFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }
}
