/*
 * Drives the app's calling features under Robolectric, acting as the remote party by writing
 * users, experiences and orders straight into the server State and POSTing to its signal and
 * dialing endpoints. Each test signs a fresh phone number in through Harness, builds the app's
 * screens (CallActivity, CallFragment, the detail activities) and waits with Harness.idleUntil
 * until their texts, started intents, dialogs or toasts match. The asserts then read order status,
 * minutes and balances back from State. Every read or write of State happens inside synchronized
 * (state), the lock the helpers take too.
 */
package com.soldelor.ask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.soldelor.ask.activity.CallActivity;
import com.soldelor.ask.activity.SingleExpCallDetailsActivity;
import com.soldelor.ask.activity.SingleExpDetailsActivity;
import com.soldelor.ask.activity.UserDataActivity;
import com.soldelor.ask.app.App;
import com.soldelor.ask.constant.Constants;
import com.soldelor.ask.event.PassiveCallEvent;
import com.soldelor.ask.event.SignalLogoutEvent;
import com.soldelor.ask.event.UpdateCallAndMsgEvent;
import com.soldelor.ask.fragment.CallFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import askhost.AppHost;
import askserver.State;
import io.reactivex.plugins.RxJavaPlugins;

/** Calls (J51-J55): ringing through the signalling stand-in, the call screen, the records, settling, replaying. */
@RunWith(RobolectricTestRunner.class)
public class CallTest {
    /**
     * Upper bound passed to every idleUntil wait in these tests.
     */
    private static final long WAIT = 30000;
    /**
     * Counter whose last digit phone() appends, so numbers made in the same second still differ
     * for up to ten calls.
     */
    private static int seq;
    /**
     * The server's shared state, fetched before each test; it is also the lock held around every
     * access to it.
     */
    private State state;

    @Before
    public void setUp() {
        state = Harness.server().state();
    }

    @After
    public void tearDown() {
        Harness.quiet();
    }

    /**
     * The caller starts at 100 and dialing leaves 70, the 30 prepaid on the order. Refusing must
     * bring the order to status 2 with 0 minutes and the caller back to 100. A second ring with
     * the screen off must arrive as a NEW_TASK intent, and the caller hanging up must show the
     * hang-up state text.
     */
    @Test
    public void incomingCallOpensTheCallScreenScreenOnOrOffAndRefusingReturnsThePrepayment() throws Exception {
        MainActivity main = Harness.signIn(phone());
        State.User caller = user(100);
        String code = ring(caller, App.getUserInfo().getUserId());
        // With the screen interactive, MainActivity itself starts CallActivity with CALL_TYPE
        // CALLED.
        Intent call = nextStarted(main);
        assertEquals(CallActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("CALLED", call.getStringExtra("CALL_TYPE"));
        CallActivity screen = Robolectric.buildActivity(CallActivity.class, call).setup().get();
        assertTrue(AppHost.texts(screen.getWindow().getDecorView()).containsAll(
                Arrays.asList(caller.name, "拒绝", "接听")));
        synchronized (state) {
            assertEquals(70.0, caller.balance, 0.001);
        }
        // ll_1 is the refuse button; status 2 with 0 minutes is how a refused order ends.
        screen.findViewById(R.id.ll_1).performClick();
        assertTrue(Harness.idleUntil(() -> order(code).status == 2, WAIT));
        synchronized (state) {
            assertEquals(0, order(code).minutes);
            assertEquals(100.0, caller.balance, 0.001);
        }

        // screen off: MainActivity sends the call broadcast, CallBroadcast opens the call screen
        shadowOf(main.getSystemService(PowerManager.class)).setIsInteractive(false);
        String second = ring(caller, App.getUserInfo().getUserId());
        call = nextStarted(main);
        assertEquals(CallActivity.class.getName(), call.getComponent().getClassName());
        // On this path CallActivity is started from a broadcast receiver, not an activity, which
        // Android allows only with FLAG_ACTIVITY_NEW_TASK.
        assertTrue((call.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        screen = Robolectric.buildActivity(CallActivity.class, call).setup().get();
        // the caller gives up: the screen ends the call
        post("signal/send", "userId", caller.id, "token", caller.token, "code", second, "event", "hangup");
        TextView stateText = screen.findViewById(R.id.tv_state);
        assertTrue(Harness.idleUntil(() -> "对方已挂断".contentEquals(stateText.getText()), WAIT));
    }

    /**
     * Posting PassiveCallEvent while the screen is off must send the call broadcast with the app's
     * package set, which limits delivery to this app; the last broadcast recorded is the one
     * checked.
     */
    @Test
    public void theScreenOffCallBroadcastIsKeptToTheApp() {
        MainActivity main = Harness.signIn(phone());
        shadowOf(main.getSystemService(PowerManager.class)).setIsInteractive(false);
        EventBus.getDefault().post(new PassiveCallEvent("{}"));
        List<Intent> sent = shadowOf(main.getApplication()).getBroadcastIntents();
        assertEquals("com.soldelor.ask.call", sent.get(sent.size() - 1).getAction());
        assertEquals(main.getPackageName(), sent.get(sent.size() - 1).getPackage());
    }

    /**
     * Signing the app's user in again on the server must reach the app as a SignalLogoutEvent,
     * which LogoutWatch records. The watcher is unregistered in finally so events from later tests
     * don't reach it.
     */
    @Test
    public void signingInElsewhereEndsTheSignalSession() {
        Harness.signIn(phone());
        LogoutWatch watch = new LogoutWatch();
        EventBus.getDefault().register(watch);
        try {
            synchronized (state) {
                state.signIn(App.getUserInfo().getUserId());
            }
            assertTrue(Harness.idleUntil(() -> watch.seen, WAIT));
        } finally {
            EventBus.getDefault().unregister(watch);
        }
    }

    /**
     * ll_3 answers and ll_2 hangs up. About 300 of talk is billed as 1 minute, the order goes to
     * status 1 (unsettled), and a recording named after the order code is written. The callee's
     * received tab then lists the call as unsettled, and its details carry CALL_STATUS 1 with the
     * pay bar hidden.
     */
    @Test
    public void answeredCallCountsTalkTimeIsRecordedAndHangingUpLeavesItToSettle() throws Exception {
        MainActivity main = Harness.signIn(phone());
        State.User caller = user(100);
        String code = ring(caller, App.getUserInfo().getUserId());
        CallActivity screen = Robolectric.buildActivity(CallActivity.class, nextStarted(main)).setup().get();
        screen.findViewById(R.id.ll_3).performClick();
        assertTrue(Harness.idleUntil(() -> order(code).answeredAt > 0, WAIT));
        assertTrue(AppHost.texts(screen.getWindow().getDecorView()).containsAll(
                Arrays.asList("通话中", "静音", "挂断", "免提")));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ch_time).getVisibility());
        AppHost.idle(300);
        screen.findViewById(R.id.ll_2).performClick();
        assertTrue(Harness.idleUntil(() -> order(code).status == 1, WAIT));
        assertEquals(1, order(code).minutes);
        File recording = new File(String.format(Constants.RECORD_FILE_PATH, code));
        assertTrue(recording.isFile());
        // The first four bytes read as ASCII must be the RIFF header of a WAV file.
        assertEquals("RIFF", new String(Files.readAllBytes(recording.toPath()), 0, 4, StandardCharsets.US_ASCII));

        // the callee sees it among the received calls, not yet settled
        CallFragment records = host();
        TabLayout tabs = records.getView().findViewById(R.id.tl_tab);
        tabs.getTabAt(2).select();
        RecyclerView list = records.getView().findViewById(R.id.rv_call);
        // one row, the call (an empty list shows one row too: wait for the call's own texts)
        assertTrue(Harness.idleUntil(() -> Harness.rows(list) == 1 && row(list, 0) != null
                && AppHost.texts(row(list, 0)).containsAll(Arrays.asList(caller.name, "未结算")), WAIT));
        // only the payer settles: the callee's details show no pay bar
        row(list, 0).performClick();
        Intent open = nextStarted(records.getActivity());
        assertEquals(1, open.getIntExtra("CALL_STATUS", -1));
        SingleExpCallDetailsActivity details = Robolectric.buildActivity(SingleExpCallDetailsActivity.class, open).setup().get();
        TextView number = details.findViewById(R.id.tv_order_number);
        // The order number loads asynchronously; waiting for its code suffix makes sure the pay
        // bar is checked after the detail has arrived.
        assertTrue(Harness.idleUntil(() -> number.getText().toString().endsWith(code), WAIT));
        assertEquals(View.GONE, details.findViewById(R.id.ll_bottom_pay).getVisibility());
    }

    /**
     * The signed-in user, given a balance of 100, calls the callee's experience from the callee's
     * profile. Placing the call leaves 70. The callee, polled through signal/poll, answers and
     * then hangs up, the app reports the result to dialingResult.php, and the order is billed as 1
     * minute. The caller's records then list the call as awaiting settlement.
     */
    @Test
    public void singleExperienceFromTheProfileShowsItselfAndPlacesACallThatIsAnsweredEndedAndLeftToSettle() throws Exception {
        Harness.signIn(phone());
        State.User me = state.user(App.getUserInfo().getUserId());
        State.User callee = user(0);
        experience(callee.id);
        synchronized (state) {
            me.balance = 100;
        }
        UserDataActivity profile = Robolectric.buildActivity(UserDataActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                UserDataActivity.class).putExtra("USER_ID", callee.id)).setup().get();
        RecyclerView exps = profile.findViewById(R.id.rv_exp);
        assertTrue(Harness.idleUntil(() -> Harness.rows(exps) == 1 && row(exps, 0) != null, WAIT));
        row(exps, 0).findViewById(R.id.tv_show_details).performClick();
        SingleExpDetailsActivity details = Robolectric.buildActivity(SingleExpDetailsActivity.class, nextStarted(profile)).setup().get();
        View shown = details.getWindow().getDecorView();
        assertTrue(Harness.idleUntil(() -> AppHost.texts(shown).contains(callee.name), WAIT));
        // experience() fills all seven convenient-time entries with 00:00~23:59, so today's slot
        // matches whatever day the test runs.
        assertTrue(AppHost.texts(shown).containsAll(Arrays.asList("费用：100.00", "今日方便通话区间：00:00~23:59")));

        details.findViewById(R.id.fl_bottom).performClick();
        Intent placed = nextStarted(details);
        assertEquals("CALL_SINGLE_EXP", placed.getStringExtra("CALL_TYPE"));
        CallActivity screen = Robolectric.buildActivity(CallActivity.class, placed).setup().get();
        // the callee's app: rung, it answers, then hangs up
        JsonObject ringing = post("signal/poll", "userId", callee.id, "token", callee.token).getAsJsonObject("data");
        assertEquals("call", ringing.get("type").getAsString());
        String code = ringing.get("code").getAsString();
        synchronized (state) {
            assertEquals(70.0, me.balance, 0.001);
        }
        post("signal/send", "userId", callee.id, "token", callee.token, "code", code, "event", "answer");
        TextView stateText = screen.findViewById(R.id.tv_state);
        assertTrue(Harness.idleUntil(() -> "通话中".contentEquals(stateText.getText()), WAIT));
        post("signal/send", "userId", callee.id, "token", callee.token, "code", code, "event", "hangup");
        assertTrue(Harness.idleUntil(() -> "对方已挂断".contentEquals(stateText.getText()), WAIT));
        // The server's request log shows that the app submitted the call result and got the
        // success reply before minutes are checked.
        assertTrue(Harness.idleUntil(() -> Harness.server().log().stream().anyMatch(l -> l.startsWith("POST dialingResult.php")
                && l.endsWith("-> 200 提交成功")), WAIT));
        assertEquals(1, order(code).minutes);

        CallFragment records = host();
        RecyclerView list = records.getView().findViewById(R.id.rv_call);
        assertTrue(Harness.idleUntil(() -> Harness.rows(list) == 1 && row(list, 0) != null
                && AppHost.texts(row(list, 0)).containsAll(Arrays.asList(callee.name, "待结算")), WAIT));
    }

    /**
     * Eleven paid orders and one unsettled. The first tab lists only the unsettled one with its 30
     * prepaid. The paid tab fills one page of 10, reloads on pull-down and loads the 11th on
     * load-more. The received tab shows the empty placeholder row.
     */
    @Test
    public void callRecordsShowEachTabAndLoadTheNextPage() {
        Harness.signIn(phone());
        String me = App.getUserInfo().getUserId();
        State.User other = user(0);
        for (int i = 0; i < 11; i++) call(me, other.id, 2);
        call(me, other.id, 1);
        CallFragment records = host();
        RecyclerView list = records.getView().findViewById(R.id.rv_call);
        // A tv_state inside row 0 means the real call row is bound, not the placeholder.
        assertTrue(Harness.idleUntil(() -> Harness.rows(list) == 1 && row(list, 0) != null
                && row(list, 0).findViewById(R.id.tv_state) != null, WAIT));
        assertTrue(AppHost.texts(row(list, 0)).containsAll(Arrays.asList(other.name, "待结算", "已预付：R 30.00", "结算")));

        TabLayout tabs = records.getView().findViewById(R.id.tl_tab);
        tabs.getTabAt(1).select();
        assertTrue(Harness.idleUntil(() -> Harness.rows(list) == 10, WAIT));
        assertTrue(AppHost.texts(row(list, 0)).containsAll(Arrays.asList("已结算", "消费：R 100.00", "录音重听")));
        // the three lists share the layout's no-more-data state; pulling down reloads this tab alone
        SmartRefreshLayout refresh = records.getView().findViewById(R.id.refresh_layout_call);
        // A second of main-looper time lets pending layout work finish before autoRefresh and
        // autoLoadMore, whose true results are asserted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        int logged = Harness.server().log().size();
        assertTrue(refresh.autoRefresh());
        // Only log lines after the refresh count, so the initial load is not mistaken for the
        // reload.
        assertTrue(Harness.idleUntil(() -> Harness.server().log().stream().skip(logged).anyMatch(l -> l.startsWith("POST activeCallList")), WAIT));
        // Idles for 300 on a condition that never holds so the reload's reply is applied; the
        // false result is ignored.
        Harness.idleUntil(() -> false, 300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(refresh.autoLoadMore());
        assertTrue(Harness.idleUntil(() -> Harness.rows(list) == 11, WAIT));

        tabs.getTabAt(2).select();
        assertTrue(Harness.idleUntil(() -> row(list, 0) != null && AppHost.texts(row(list, 0)).contains("暂无通话记录"), WAIT));
    }

    /**
     * Pages hold 10 rows. The 21 unsettled orders show 10, then 20 after load-more. Both
     * UpdateCallAndMsgEvent and a RESULT_OK for request code 6 reload from the first page, which
     * still starts with the same newest row. The 11 paid orders show 10, then 11, on their own
     * tab.
     */
    @Test
    public void eachRecordsTabKeepsItsOwnPageAndReloadsStartAtTheFirst() {
        Harness.signIn(phone());
        String me = App.getUserInfo().getUserId();
        State.User other = user(0);
        for (int i = 0; i < 21; i++) call(me, other.id, 1);
        for (int i = 0; i < 11; i++) call(me, other.id, 2);
        CallFragment records = host();
        RecyclerView list = records.getView().findViewById(R.id.rv_call);
        SmartRefreshLayout refresh = records.getView().findViewById(R.id.refresh_layout_call);
        assertTrue(Harness.idleUntil(() -> Harness.rows(list) == 10 && row(list, 0) != null, WAIT));
        // Title of the newest unsettled order, compared again after the reload.
        String newest = ((TextView) row(list, 0).findViewById(R.id.tv_exp_title)).getText().toString();
        // the empty received list answered too: the shown tab still has more
        Harness.quiet();
        assertTrue(refresh.autoLoadMore());
        assertTrue(Harness.idleUntil(() -> Harness.rows(list) == 20, WAIT));
        // a settlement elsewhere reloads the first pages
        EventBus.getDefault().post(new UpdateCallAndMsgEvent());
        Harness.quiet();
        // After the event the list is back to a single page of 10 rather than 20.
        assertEquals(10, Harness.rows(list));
        assertTrue(refresh.autoLoadMore());
        assertTrue(Harness.idleUntil(() -> Harness.rows(list) == 20, WAIT));
        // back from settling on the details
        records.onActivityResult(6, Activity.RESULT_OK, null);
        Harness.quiet();
        assertEquals(newest, ((TextView) row(list, 0).findViewById(R.id.tv_exp_title)).getText().toString());

        ((TabLayout) records.getView().findViewById(R.id.tl_tab)).getTabAt(1).select();
        // The paid tab starts at its own first page, however far the unsettled tab had paged.
        assertEquals(10, Harness.rows(list));
        assertTrue(refresh.autoLoadMore());
        assertTrue(Harness.idleUntil(() -> Harness.rows(list) == 11, WAIT));
    }

    /**
     * Removing the fragment while its first requests are in flight must raise nothing through
     * RxJava's global error handler. The handler is reset in finally so other tests keep the
     * default one. Comparing toString with [] prints any collected errors if the test fails.
     */
    @Test
    public void leavingTheRecordsWhileTheyLoadIsQuiet() {
        Harness.signIn(phone());
        List<Throwable> crashes = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(crashes::add);
        try {
            CallFragment records = host();
            records.getParentFragmentManager().beginTransaction().remove(records).commitNow();
            Harness.quiet();
        } finally {
            RxJavaPlugins.reset();
        }
        assertEquals("[]", crashes.toString());
    }

    /**
     * Fee 100 less 30 prepaid leaves 70 to pay. With a balance of 50 the full settlement is
     * refused and nothing changes. After adding 100 the balance is 150, and paying 70 leaves 80.
     * The callee receives the whole fee of 100 as balance and as profit, and the callee gets a
     * message with that title. The reload then leaves no unsettled rows.
     */
    @Test
    public void settlingInFullIsRefusedOnAShortBalanceThenPaysTheCallee() {
        Harness.signIn(phone());
        State.User me = state.user(App.getUserInfo().getUserId());
        State.User callee = user(0);
        State.Call c = call(me.id, callee.id, 1);
        synchronized (state) {
            me.balance = 50;
        }
        CallFragment records = host();
        RecyclerView list = records.getView().findViewById(R.id.rv_call);
        assertTrue(Harness.idleUntil(() -> Harness.rows(list) == 1 && row(list, 0) != null
                && row(list, 0).findViewById(R.id.tv_state) != null, WAIT));
        row(list, 0).findViewById(R.id.tv_settle_accounts).performClick();
        confirm("按全额付需支付70.00元");
        assertTrue(Harness.idleUntil(() -> "余额不足，请先充值".equals(ShadowToast.getTextOfLatestToast()), WAIT));
        synchronized (state) {
            assertEquals(1, c.status);
            assertEquals(50.0, me.balance, 0.001);
            state.addMoney(me, 100, "测试充值");
        }

        row(list, 0).findViewById(R.id.tv_settle_accounts).performClick();
        confirm("按全额付需支付70.00元");
        assertTrue(Harness.idleUntil(() -> "结算成功".equals(ShadowToast.getTextOfLatestToast()), WAIT));
        synchronized (state) {
            assertEquals(2, c.status);
            assertEquals(80.0, me.balance, 0.001);
            assertEquals(100.0, callee.balance, 0.001);
            assertEquals(100.0, callee.profit, 0.001);
            assertTrue(state.msgs.values().stream().anyMatch(m -> m.userId.equals(callee.id) && m.newTitle.equals("通话收益")));
        }
        // UpdateCallAndMsgEvent reloads the lists: nothing is left to settle
        assertTrue(Harness.idleUntil(() -> row(list, 0) != null && AppHost.texts(row(list, 0)).contains("暂无通话记录"), WAIT));
    }

    /**
     * Per-minute settlement bills 100 / 10 = 10 per minute for the one minute. Of the 30 prepaid,
     * 10 goes to the callee and 20 is refunded, as tv_need_pay and the confirm text show. The
     * caller ends at 20 and the callee at 10, and the order is status 2 with 10 paid. The details
     * finish with RESULT_OK, the result the fragment answers with a reload.
     */
    @Test
    public void settlingPerMinuteOnTheDetailsRefundsTheUnusedPrepayment() {
        Harness.signIn(phone());
        State.User me = state.user(App.getUserInfo().getUserId());
        State.User callee = user(0);
        State.Call c = call(me.id, callee.id, 1);
        CallFragment records = host();
        RecyclerView list = records.getView().findViewById(R.id.rv_call);
        assertTrue(Harness.idleUntil(() -> Harness.rows(list) == 1 && row(list, 0) != null
                && row(list, 0).findViewById(R.id.tv_state) != null, WAIT));
        row(list, 0).performClick();
        Intent open = nextStarted(records.getActivity());
        // Tapping the row opens the details in settlement mode for this order's id.
        assertEquals("SETTLEMENT", open.getStringExtra("CALL_TYPE"));
        assertEquals(0, open.getIntExtra("CALL_STATUS", -1));
        assertEquals("CALL_SINGLE_EXP", open.getStringExtra("CALL_EXP_TYPE"));
        assertEquals(c.id, open.getStringExtra("CALL_ID"));
        SingleExpCallDetailsActivity details = Robolectric.buildActivity(SingleExpCallDetailsActivity.class, open).setup().get();
        TextView needPay = details.findViewById(R.id.tv_need_pay);
        assertTrue(Harness.idleUntil(() -> needPay.getText().toString().endsWith("将退款:      R 20.0"), WAIT));

        details.findViewById(R.id.tv_for_minute).performClick();
        confirm("按分钟将退款20.0元");
        assertTrue(Harness.idleUntil(details::isFinishing, WAIT));
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
        synchronized (state) {
            assertEquals(2, c.status);
            assertEquals(10.0, c.paid, 0.001);
            assertEquals(20.0, me.balance, 0.001);
            assertEquals(10.0, callee.balance, 0.001);
        }
    }

    /**
     * A paid order (status 2) opened for settlement makes the detail request fail with the
     * not-awaiting-settlement toast. The full-pay tap afterwards must show no dialog.
     */
    @Test
    public void payTappedAfterTheDetailFailedDoesNothing() {
        Harness.signIn(phone());
        State.Call paid = call(App.getUserInfo().getUserId(), user(0).id, 2);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SingleExpCallDetailsActivity.class)
                .putExtra("CALL_TYPE", "SETTLEMENT").putExtra("CALL_EXP_TYPE", "CALL_SINGLE_EXP").putExtra("CALL_ID", paid.id);
        SingleExpCallDetailsActivity details = Robolectric.buildActivity(SingleExpCallDetailsActivity.class, open).setup().get();
        assertTrue(Harness.idleUntil(() -> "订单不是待结算状态".equals(ShadowToast.getTextOfLatestToast()), WAIT));
        Harness.server();   // turns the bound clicks back on
        details.findViewById(R.id.tv_for_all).performClick();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown == null || !shown.isShowing());
    }

    /**
     * Two paid orders are made: the older one gets a WAV stored on the server and the newer one
     * gets none. Row 0, the newer one, reports that there is no recording. Row 1 asks to download,
     * saves the file under files/recording/<code>.wav, then opens it with an ACTION_VIEW audio
     * intent over a content uri. A third order whose URL names a file the server lacks ends with
     * the download-failed toast.
     */
    @Test
    public void replayDownloadsTheStoredRecordingAndOpensItOrSaysThereIsNone() throws Exception {
        Harness.signIn(phone());
        String me = App.getUserInfo().getUserId();
        State.User other = user(0);
        State.Call recorded = call(me, other.id, 2);
        byte[] wav = "RIFF-test-recording".getBytes(StandardCharsets.US_ASCII);
        synchronized (state) {
            State.StoredFile f = new State.StoredFile();
            f.data = wav;
            f.contentType = "audio/wav";
            // The stored file's key and the order's recordingUrl are the same relative path.
            state.files.put("files/rec" + recorded.id + ".wav", f);
            recorded.recordingUrl = "files/rec" + recorded.id + ".wav";
        }
        call(me, other.id, 2);
        // Started before any replay tap, since replay downloads the file first.
        AppHost.runDownloadService();
        CallFragment records = host();
        ((TabLayout) records.getView().findViewById(R.id.tl_tab)).getTabAt(1).select();
        RecyclerView list = records.getView().findViewById(R.id.rv_call);
        assertTrue(Harness.idleUntil(() -> Harness.rows(list) == 2 && row(list, 1) != null, WAIT));

        row(list, 0).findViewById(R.id.tv_settle_accounts).performClick();
        assertTrue(Harness.idleUntil(() -> "该通话未录入或文件已被删除".equals(ShadowToast.getTextOfLatestToast()), WAIT));

        row(list, 1).findViewById(R.id.tv_settle_accounts).performClick();
        assertTrue(Harness.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), WAIT));
        confirm("该录音需要下载，是否继续");
        Intent play = nextStarted(records.getActivity());
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("audio/*", play.getType());
        assertEquals("content", play.getData().getScheme());
        File file = new File(records.requireContext().getFilesDir(), "recording/" + recorded.code + ".wav");
        assertTrue(Arrays.equals(wav, Files.readAllBytes(file.toPath())));

        // a recording whose file has gone: the download fails and says so
        State.Call gone = call(me, other.id, 2);
        synchronized (state) {
            // An absolute URL on the test server under which no file was stored.
            gone.recordingUrl = Harness.server().baseUrl() + "files/gone" + gone.id + ".wav";
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A pull-down reload lets the list pick up the third order, which becomes row 0.
        assertTrue(((SmartRefreshLayout) records.getView().findViewById(R.id.refresh_layout_call)).autoRefresh());
        assertTrue(Harness.idleUntil(() -> Harness.rows(list) == 3 && row(list, 0) != null, WAIT));
        row(list, 0).findViewById(R.id.tv_settle_accounts).performClick();
        confirm("该录音需要下载，是否继续");
        assertTrue(Harness.idleUntil(() -> "录音下载失败".equals(ShadowToast.getTextOfLatestToast()), WAIT));
    }

    // ---- helpers ----

    public static class LogoutWatch {
        /**
         * Volatile because the idleUntil loop reads it while EventBus may write it from its
         * delivering thread.
         */
        volatile boolean seen;

        @Subscribe
        public void onEvent(SignalLogoutEvent event) {
            seen = true;
        }
    }

    /**
     * Last five digits of the epoch second, times 10, plus seq's last digit, padded to 7. For
     * example, second ...12345 with seq 3 gives 123453, so the number is 13710123453.
     */
    private static String phone() {
        return "1371" + String.format("%07d", (System.currentTimeMillis() / 1000 % 100000) * 10 + (++seq % 10));
    }

    /** A user made on the server (the remote side), signed in there, with this balance. */
    private State.User user(double balance) {
        // The id must parse as a long, since the phone pads it to 7 digits after 1370. The user is
        // signed in on the server so that post() calls can carry its token.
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
        // Creates a fresh experience for the callee and dials it as the caller; the server answers
        // with the order code, which is then used to ring the callee. Each reply's JSON is the
        // assert message, so a non-200 shows what the server said.
        String expId = experience(calleeId);
        JsonObject dial = post("addons/yk_ask/api/dialing.php", "userId", caller.id, "token", caller.token, "experienceId", expId);
        assertEquals(dial.toString(), 200, dial.get("code").getAsInt());
        String code = dial.getAsJsonObject("data").get("code").getAsString();
        JsonObject ring = post("signal/ring", "userId", caller.id, "token", caller.token, "code", code);
        assertEquals(ring.toString(), 200, ring.get("code").getAsInt());
        return code;
    }

    /** Confirms the MAlertDialog that shows this text. */
    private static void confirm(String text) {
        // Waits for a dialog to be showing, checks that its content text matches exactly, then
        // taps confirm.
        assertTrue(Harness.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), WAIT));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(text, ((TextView) dialog.findViewById(R.id.alert_tv_content)).getText().toString());
        dialog.findViewById(R.id.alert_tv_confirm).performClick();
    }

    /** An order of one minute about an experience of the callee (fee 100 for 10 minutes, 30 prepaid); status 1 unsettled, 2 paid in full. */
    private State.Call call(String callerId, String calleeId, int status) {
        synchronized (state) {
            State.Call c = new State.Call();
            c.id = state.newId();
            c.code = "T" + c.id;
            c.callerId = callerId;
            c.calleeId = calleeId;
            // experience() takes the same lock again, which is allowed because Java monitors are
            // reentrant.
            c.expId = experience(calleeId);
            c.expFee = 100;
            c.expTime = 10;
            c.payInAdvance = 30;
            c.minutes = 1;
            c.status = status;
            // A paid order carries the whole fee of 100 as paid; an unsettled one carries 0.
            c.paid = status == 2 ? 100 : 0;
            state.calls.put(c.id, c);
            return c;
        }
    }

    private String experience(String userId) {
        synchronized (state) {
            State.SingleExp e = new State.SingleExp();
            e.id = state.newId();
            e.userId = userId;
            e.title = "通话经验" + e.id;
            e.fee = 100;
            e.time = 10;
            // Seven entries, all covering the whole day.
            for (int i = 0; i < 7; i++) e.convenientTime.add("00:00~23:59");
            state.experiences.put(e.id, e);
            return e.id;
        }
    }

    private State.Call order(String code) {
        synchronized (state) {
            // A linear scan by order code; a code that is not found fails the test.
            for (State.Call c : state.calls.values()) if (c.code.equals(code)) return c;
        }
        throw new AssertionError("no order " + code);
    }

    /** A POST of the remote side's app to the replacement server. */
    private static JsonObject post(String path, String... fields) throws IOException {
        // Fields come as name/value pairs, and only the values are URL-encoded. For example,
        // userId, 5, code, T 1 gives userId=5&code=T+1.
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(Harness.server().baseUrl() + path).openConnection();
        // setDoOutput makes the connection send a POST body. Reading the input stream performs the
        // request, and an error status throws IOException there.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(in, JsonObject.class);
        }
    }

    private static Intent nextStarted(Activity activity) {
        // A one-element array, because the lambda can only assign to a captured array, not to a
        // local variable.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each call yields the next one
        // started.
        assertTrue(Harness.idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null, 30000));
        return next[0];
    }

    /** CallFragment in a plain activity, as a screen that hosts it would show it. */
    private CallFragment host() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup so that the activity's views inflate with the app theme.
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();
        CallFragment fragment = new CallFragment();
        // commitNow attaches the fragment and creates its view at once, so getView works as soon
        // as this returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    private static View row(RecyclerView list, int position) {
        // A fixed 480 by 2000 measure and layout makes the RecyclerView create holders for visible
        // rows. A position that is not laid out returns null, which the callers wait on.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }
}
