/*
 * Robolectric tests drive the app's message, wallet, top-up, withdrawal, credit, bill and
 * invitation screens against a local server whose shared State they seed and inspect, always under
 * a lock on that State object. Each test signs a fresh phone in through Harness, writes balances,
 * messages or packages into State, then opens screens by tapping the "my" tab or by building an
 * activity from the intent another screen started. It then waits on the main looper until the
 * screen or the server shows the expected result. Helpers count endpoint calls from the server log
 * and wait for an answer to land. They read a screen's own texts while skipping lists, and bind
 * list rows straight through the adapter.
 */
package com.soldelor.ask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.RecyclerView;


import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.soldelor.ask.activity.BillRecordActivity;
import com.soldelor.ask.activity.BuyCreditActivity;
import com.soldelor.ask.activity.BuyCreditRecordActivity;
import com.soldelor.ask.activity.CreditBillActivity;
import com.soldelor.ask.activity.FollowWeCatActivity;
import com.soldelor.ask.activity.InvitationRecordActivity;
import com.soldelor.ask.activity.LoginActivity;
import com.soldelor.ask.activity.MsgDetailsActivity;
import com.soldelor.ask.activity.MyMoneyActivity;
import com.soldelor.ask.activity.RechargeActivity;
import com.soldelor.ask.activity.WithdrawCashActivity;
import com.soldelor.ask.app.App;
import com.soldelor.ask.bean.UpdateUserInfoEvent;
import com.soldelor.ask.event.UpdateCallAndMsgEvent;
import com.soldelor.ask.event.WXPayResultEvent;
import com.soldelor.ask.manager.RetrofitManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import askserver.State;

/** J31-J39: messages, the wallet, top-up, withdrawal, credits, records, bills and invitations. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    @Before
    public void setUp() {
        Harness.server();
    }

    @After
    public void tearDown() {
        // Harness.quiet() is also called mid-test by the invitations test, once its screens are
        // destroyed, before it checks what they showed.
        Harness.quiet();
    }

    // ---- J31 messages ----

    @Test
    public void messagesPageMarkUnreadOpenDetailsAndReadOnTheServer() {
        // The returned MainActivity holds the messages list and the "my" tab used by later steps.
        MainActivity main = Harness.signIn("13708310001");
        State.User u = user("13708310001");
        State.Msg oldest = null;
        // Eleven messages are added with status i % 3, so statuses run 1, 2, 0, 1 and so on. Only
        // the first one is kept, so it can be marked seen.
        for (int i = 1; i <= 11; i++) {
            State.Msg m = msg(u, i % 3, "消息" + i);
            if (i == 1) {
                oldest = m;
            }
        }
        // The oldest message is marked seen on the server, so the last row of the second page must
        // show no unread mark.
        oldest.see = 1;
        // a settlement elsewhere reloads the list
        EventBus.getDefault().post(new UpdateCallAndMsgEvent());
        // The first page holds 10 rows, newest first. Row 0 must be the last message added, and
        // its selected iv_state marks a message not yet seen.
        RecyclerView list = main.findViewById(R.id.rv_msg);
        waitFor(() -> Harness.rows(list) == 10 && "消息11".equals(text(row(list, 0), R.id.tv_state)));
        assertTrue(row(list, 0).findViewById(R.id.iv_state).isSelected());

        RefreshLayout refresh = main.findViewById(R.id.refresh_layout_msg);
        // The refresh layout only starts a load-more once its earlier refresh has closed.
        // autoLoadMore returns true when it starts one.
        settleRefresh();
        assertTrue(refresh.autoLoadMore());
        // The second page brings the one remaining message, giving 11 rows, with the seen oldest
        // one last.
        waitFor(() -> Harness.rows(list) == 11);
        assertEquals("消息1", text(row(list, 10), R.id.tv_state));
        assertFalse(row(list, 10).findViewById(R.id.iv_state).isSelected());

        // Robolectric only records started activities, so the details screen is built from the
        // recorded intent for result.
        tap(row(list, 0));
        ShadowActivity.IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MsgDetailsActivity.class.getName(), open.intent.getComponent().getClassName());
        Activity details = Robolectric.buildActivity(MsgDetailsActivity.class, open.intent).setup().get();
        assertEquals("微信支付", text(details, R.id.tv_state));
        assertEquals("用户ID：" + u.uid, text(details, R.id.tv_user_id));
        assertEquals("消息11详情", text(details, R.id.tv_exp_title));
        // The details screen sets RESULT_OK once the server has its read. Feeding that result back
        // to main clears row 0's mark without a reload, which row() sees on rebinding.
        waitFor(() -> shadowOf(details).getResultCode() == Activity.RESULT_OK);
        shadowOf(main).receiveResult(open.intent, Activity.RESULT_OK, null);
        assertFalse(row(list, 0).findViewById(R.id.iv_state).isSelected());

        // a pull to refresh shows what the server keeps: the opened message is read
        settleRefresh();
        // After a full refresh the list is back to 10 rows. Row 0 stays unmarked because the
        // server now has it read, while row 1 was never opened and is still marked.
        assertTrue(refresh.autoRefresh());
        waitFor(() -> Harness.rows(list) == 10);
        assertEquals("消息11", text(row(list, 0), R.id.tv_state));
        assertFalse(row(list, 0).findViewById(R.id.iv_state).isSelected());
        assertTrue(row(list, 1).findViewById(R.id.iv_state).isSelected());
    }

    @Test
    public void anExpiredSessionOnTheMessagesTabLogsOut() {
        MainActivity main = Harness.signIn("13708310002");
        State state = Harness.server().state();
        // expireToken runs under the State lock like every other write here, so no request is
        // being answered while it changes.
        synchronized (state) {
            state.expireToken(user("13708310002").id);
        }
        settleRefresh();
        // Any refused call on the messages tab is enough; the app must drop the login and restart
        // MainActivity with a "logout" extra and FLAG_ACTIVITY_CLEAR_TASK.
        assertTrue(((RefreshLayout) main.findViewById(R.id.refresh_layout_msg)).autoRefresh());
        waitFor(() -> !App.isLogin());
        assertEquals("用户身份失效，请重新登录", ShadowToast.getTextOfLatestToast());
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(restart.getBooleanExtra("logout", false));
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    // ---- J32 wallet, J33 top-up ----

    @Test
    public void walletShowsBalanceAndRuleAndReloadsOnUserInfoUpdate() {
        MainActivity main = Harness.signIn("13708320001");
        State.User u = user("13708320001");
        setMoney(u, 88.5, false);
        Activity wallet = open(main, R.id.view_money_click, MyMoneyActivity.class);
        // The balance is shown with two decimals, so 88.5 is expected as "88.50".
        waitFor(() -> "88.50".equals(text(wallet, R.id.tv_money)));
        assertTrue(text(wallet, R.id.tv_rule).contains("余额可通过微信支付充值"));

        setMoney(u, 100, false);
        // Posting UpdateUserInfoEvent must make the open wallet fetch again: the new balance of
        // 100 only shows as "100.00" after that fetch.
        EventBus.getDefault().post(new UpdateUserInfoEvent());
        waitFor(() -> "100.00".equals(text(wallet, R.id.tv_money)));
    }

    @Test
    public void topUpMakesAnUnpaidWeChatOrderAndOnlyThePaymentNoticeGrowsTheBalance() {
        MainActivity main = Harness.signIn("13708330001");
        State.User u = user("13708330001");
        Activity wallet = open(main, R.id.view_money_click, MyMoneyActivity.class);
        // Waiting for the wallet's first userRecharge call keeps that call from being counted
        // later as the reload the test expects.
        waitFor(() -> calls("userRecharge") > 0);
        tap(wallet.findViewById(R.id.ll_recharge));
        ShadowActivity.IntentForResult open = shadowOf(wallet).getNextStartedActivityForResult();
        assertEquals(RechargeActivity.class.getName(), open.intent.getComponent().getClassName());
        // The wallet opens the top-up screen for result with request code 16.
        assertEquals(16, open.requestCode);
        Activity recharge = Robolectric.buildActivity(RechargeActivity.class, open.intent).setup().get();
        EditText amount = recharge.findViewById(R.id.et_recharge_money);
        // An empty amount and "0" are both refused on the device with a toast, before any order is
        // requested.
        tap(recharge.findViewById(R.id.tv_recharge));
        assertEquals("充值金额不能为空", ShadowToast.getTextOfLatestToast());
        amount.setText("0");
        tap(recharge.findViewById(R.id.tv_recharge));
        assertEquals("请输入正确的充值金额", ShadowToast.getTextOfLatestToast());

        amount.setText("50");
        // The count is read before the tap, so landed() waits for exactly this order call.
        int orders = calls("rechargeFee");
        tap(recharge.findViewById(R.id.tv_recharge));
        landed("rechargeFee", orders);
        State state = Harness.server().state();
        State.Order order;
        // The server must hold an unpaid order of 50 and leave the balance at 0 until a payment
        // notice comes.
        synchronized (state) {
            order = state.lastOrder(u.id);
            assertEquals(50.0, order.amount, 0);
            assertFalse(order.paid);
            assertEquals(0.0, u.balance, 0);
        }

        // WeChat tells the app it paid, but no payment notice reached the server
        int loads = calls("userRecharge");
        // WXPayResultEvent(0) closes the top-up screen and reloads the wallet. The reload still
        // shows "0.00" because the order is unpaid on the server.
        EventBus.getDefault().post(new WXPayResultEvent(0));
        assertTrue(recharge.isFinishing());
        landed("userRecharge", loads);
        assertEquals("0.00", text(wallet, R.id.tv_money));

        synchronized (state) {
            // Only marking the order paid in State raises the balance. UpdateUserInfoEvent then
            // shows it as "50.00".
            state.markOrderPaid(order.id);
        }
        EventBus.getDefault().post(new UpdateUserInfoEvent());
        waitFor(() -> "50.00".equals(text(wallet, R.id.tv_money)));
    }

    // ---- J34 withdrawal ----

    @Test
    public void withdrawalNeedsNameAmountAndBoundWeChatThenTakesItOffTheBalance() {
        MainActivity main = Harness.signIn("13708340001");
        State.User u = user("13708340001");
        setMoney(u, 100, false);
        Activity wallet = open(main, R.id.view_money_click, MyMoneyActivity.class);
        waitFor(() -> "100.00".equals(text(wallet, R.id.tv_money)));
        tap(wallet.findViewById(R.id.ll_withdraw_cash));
        Intent open = shadowOf(wallet).getNextStartedActivityForResult().intent;
        // Counted before the activity is built, because WithdrawCashActivity asks
        // weChatVerification while it is being set up.
        int checks = calls("weChatVerification");
        Activity withdraw = Robolectric.buildActivity(WithdrawCashActivity.class, open).setup().get();
        // The available amount comes from the intent the wallet passed, formatted with two
        // decimals.
        assertEquals("可用余额 : 100.00", text(withdraw, R.id.tv_available_money));
        landed("weChatVerification", checks);

        // Checks run in order: name first, then amount, and only then WeChat binding, so each tap
        // changes one field.
        tap(withdraw.findViewById(R.id.tv_withdraw_cash));
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) withdraw.findViewById(R.id.et_user_name)).setText("张三");
        tap(withdraw.findViewById(R.id.tv_withdraw_cash));
        assertEquals("输入的金额不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) withdraw.findViewById(R.id.et_money)).setText("30");
        tap(withdraw.findViewById(R.id.tv_withdraw_cash));

        // not bound: the follow screen takes the code the official account shows
        ShadowActivity.IntentForResult follow = shadowOf(withdraw).getNextStartedActivityForResult();
        assertEquals(FollowWeCatActivity.class.getName(), follow.intent.getComponent().getClassName());
        // Request code 7 is the one the withdrawal screen uses to open the follow screen.
        assertEquals(7, follow.requestCode);
        Activity bind = Robolectric.buildActivity(FollowWeCatActivity.class, follow.intent).setup().get();
        ((EditText) bind.findViewById(R.id.et_verification_code)).setText(weChatCode(u.id));
        tap(bind.findViewById(R.id.tv_submit));
        waitFor(() -> shadowOf(bind).getResultCode() == Activity.RESULT_OK && bind.isFinishing());
        checks = calls("weChatVerification");
        // Returning RESULT_OK makes the withdrawal screen check binding again. Waiting for that
        // check to land lets the next tap see the bound state.
        shadowOf(withdraw).receiveResult(follow.intent, Activity.RESULT_OK, null);
        landed("weChatVerification", checks);

        tap(withdraw.findViewById(R.id.tv_withdraw_cash));
        waitFor(withdraw::isFinishing);
        assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast());
        // The wallet reloads after the withdrawal: 100 minus 30 leaves "70.00".
        waitFor(() -> "70.00".equals(text(wallet, R.id.tv_money)));
        State state = Harness.server().state();
        synchronized (state) {
            assertEquals(70.0, u.balance, 0);
            // The test reads index 0 of the shared bills list as this withdrawal.
            assertEquals("提现", state.bills.get(0).type);
            assertEquals(30.0, state.bills.get(0).amount, 0);
        }
        // The server also adds a message to the user's list about the withdrawal request.
        assertTrue(messageTitles(u).contains("提现申请"));
    }

    @Test
    public void theServerRefusesWithdrawalsAboveTheBalanceOrNotAPositiveNumber() {
        Harness.signIn("13708340002");
        State.User u = user("13708340002");
        // WeChat is bound here, so withdraw() reaches the server without the follow screen.
        setMoney(u, 50, true);
        // 80 is above the balance of 50. "abc" is no number and "0" is not positive; each refusal
        // returns its own toast.
        assertEquals("余额不足", withdraw("80"));
        assertEquals("请输入正确的金额", withdraw("abc"));
        assertEquals("请输入正确的金额", withdraw("0"));
        // None of the refused attempts may leave a bill or touch the balance. Withdrawing exactly
        // the balance of 50 then succeeds and leaves 0.
        assertEquals(0, bills(u, false).size());
        assertEquals(50.0, u.balance, 0);
        assertEquals("提现申请已提交", withdraw("50"));
        assertEquals(0.0, u.balance, 0);
    }

    // ---- J35 credits ----

    @Test
    public void buyingCreditsMovesBalanceToCredit() {
        MainActivity main = Harness.signIn("13708350001");
        State.User u = user("13708350001");
        setMoney(u, 20, false);
        Activity buy = open(main, R.id.view_buy_credit_click, BuyCreditActivity.class);
        RecyclerView grid = buy.findViewById(R.id.rv_credit);
        // Six packages are listed and the first is preselected, showing its price of 6.00 and 60
        // credits.
        waitFor(() -> Harness.rows(grid) == 6);
        assertEquals("6.00R", text(buy, R.id.tv_price));
        assertEquals("到账：60学分", text(buy, R.id.tv_credit_num));
        // row() binds a new holder, so this tap reaches the click handler the adapter sets while
        // binding and selects the second package.
        tap(row(grid, 1));
        assertEquals("12.00R", text(buy, R.id.tv_price));
        assertEquals("到账：125学分", text(buy, R.id.tv_credit_num));

        tap(buy.findViewById(R.id.tv_buy));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定兑换学分？", ((TextView) confirm.findViewById(R.id.alert_tv_content)).getText().toString());
        // Only the dialog's confirm sends the exchange. The balance drops from 20 by 12 to 8 and
        // the credit becomes 125.
        tap(confirm.findViewById(R.id.alert_tv_confirm));
        waitFor(buy::isFinishing);
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        State state = Harness.server().state();
        synchronized (state) {
            assertEquals(8.0, u.balance, 0);
            assertEquals(125.0, u.credit, 0);
        }
        // MainActivity's tab must also show the new balance and credit, so the buy screen's result
        // reaches it.
        waitFor(() -> "8.00".equals(text(main, R.id.tv_available_money)) && "125".equals(text(main, R.id.tv_credit)));
    }

    @Test
    public void creditsAreRefusedWhenTheBalanceIsShortAndNothingIsSentWithoutAPackage() {
        Harness.signIn("13708350002");
        State.User u = user("13708350002");
        // A balance of 5 is below the preselected package's price of 6, so the server refuses.
        setMoney(u, 5, false);
        Activity buy = Robolectric.buildActivity(BuyCreditActivity.class).setup().get();
        waitFor(() -> "6.00R".equals(text(buy, R.id.tv_price)));
        tap(buy.findViewById(R.id.tv_buy));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.alert_tv_confirm));
        waitFor(() -> "余额不足，请先充值".equals(ShadowToast.getTextOfLatestToast()));
        // On a refusal the screen stays open, and no money, credit or credit bill moves.
        assertFalse(buy.isFinishing());
        State state = Harness.server().state();
        synchronized (state) {
            assertEquals(5.0, u.balance, 0);
            assertEquals(0.0, u.credit, 0);
        }
        assertTrue(bills(u, true).isEmpty());

        // no package to offer: the buy button only says so
        List<State.CreditPackage> kept;
        synchronized (state) {
            // The packages are copied before clearing, so the finally block can put them back into
            // the State that later tests use.
            kept = new ArrayList<>(state.creditPackages.values());
            state.creditPackages.clear();
        }
        try {
            int lists = calls("credit_exchange_list");
            Activity empty = Robolectric.buildActivity(BuyCreditActivity.class).setup().get();
            // Waiting for the list call to land makes the empty answer reach the screen before the
            // tap.
            landed("credit_exchange_list", lists);
            Dialog before = ShadowDialog.getLatestDialog();
            tap(empty.findViewById(R.id.tv_buy));
            assertEquals("暂未选择", ShadowToast.getTextOfLatestToast());
            // The same latest dialog shows no confirm dialog opened; only the toast appears.
            assertSame(before, ShadowDialog.getLatestDialog());
        } finally {
            synchronized (state) {
                for (State.CreditPackage p : kept) {
                    state.creditPackages.put(p.id, p);
                }
            }
        }
    }

    // ---- J36-J39 records, bills, invitations ----

    @Test
    public void exchangeRecordsListEachExchangeNewestFirst() {
        MainActivity main = Harness.signIn("13708360001");
        State.User u = user("13708360001");
        // A balance of 18 pays both exchanges below, one of 6 and one of 12, leaving 0.
        setMoney(u, 18, false);
        // The exchanges go straight through the app's Retrofit service, with no screen, and each
        // must answer code 200.
        assertEquals(200, RetrofitManager.getInstance().getMyService().buyCredit(exchange("601")).blockingFirst().getCode());
        assertEquals(200, RetrofitManager.getInstance().getMyService().buyCredit(exchange("602")).blockingFirst().getCode());
        Activity records = open(main, R.id.view_credit_record_click, BuyCreditRecordActivity.class);
        RecyclerView list = records.findViewById(R.id.rv_buy_credit_record);
        waitFor(() -> Harness.rows(list) == 2);
        // Records are listed newest first, so package 602's exchange of 12 for 125 credits is row
        // 0.
        assertEquals("使用12.00元兑换125学分", text(row(list, 0), R.id.tv_title));
        assertEquals("使用6.00元兑换60学分", text(row(list, 1), R.id.tv_title));
        assertFalse(text(row(list, 0), R.id.tv_time).isEmpty());
    }

    @Test
    public void moneyBillShowsAPaidTopUpAndAWithdrawalWithTheirTotals() {
        MainActivity main = Harness.signIn("13708370001");
        State.User u = user("13708370001");
        // A bound WeChat account lets putForward go through.
        setMoney(u, 0, true);
        String token = App.getUserInfo().getToken();
        // sendOrder only creates an unpaid order of 50. Marking it paid in State credits the
        // balance, as in the top-up test.
        assertEquals(200, RetrofitManager.getInstance().getMyService().sendOrder(token, u.id, "50").blockingFirst().getCode());
        State state = Harness.server().state();
        synchronized (state) {
            state.markOrderPaid(state.lastOrder(u.id).id);
        }
        ArrayMap<String, String> cash = auth();
        cash.put("name", "李四");
        cash.put("fee", "20");
        // Withdrawing 20 of the 50 leaves 30, which the bill screen shows with 50 income and 20
        // spent.
        assertEquals(200, RetrofitManager.getInstance().getMyService().putForward(cash).blockingFirst().getCode());

        Activity bill = open(main, R.id.view_bill_click, BillRecordActivity.class);
        RecyclerView list = bill.findViewById(R.id.rv_bill_record);
        waitFor(() -> Harness.rows(list) == 2);
        assertEquals("30.00", text(bill, R.id.tv_money));
        assertEquals("50.00", text(bill, R.id.tv_total_income));
        assertEquals("20.00", text(bill, R.id.tv_total_expenditure));
        // Rows are newest first: the withdrawal as "-20.00", then the top-up as "+50.00".
        assertEquals("提现", text(row(list, 0), R.id.tv_bill_type));
        assertEquals("-20.00", text(row(list, 0), R.id.tv_bill_money));
        assertEquals("余额充值", text(row(list, 1), R.id.tv_bill_type));
        assertEquals("+50.00", text(row(list, 1), R.id.tv_bill_money));
    }

    @Test
    public void aRefusedLoadMoreOfTheBillEndsAndTheSamePageComesNext() {
        MainActivity main = Harness.signIn("13708370002");
        State.User u = user("13708370002");
        State state = Harness.server().state();
        synchronized (state) {
            for (int i = 0; i < 15; i++) {
                // Fifteen bills of 1 each make one full page of 10 and a second page of 5.
                state.addMoney(u, 1, "余额充值");
            }
        }
        Activity bill = open(main, R.id.view_bill_click, BillRecordActivity.class);
        RecyclerView list = bill.findViewById(R.id.rv_bill_record);
        RefreshLayout layout = bill.findViewById(R.id.refresh_layout_bill_record);
        waitFor(() -> Harness.rows(list) == 10);
        settleRefresh();
        long expiry;
        synchronized (state) {
            // The expiry is saved so it can be put back once the refused load-more has been seen.
            expiry = u.tokenExpiry;
            state.expireToken(u.id);
        }
        assertTrue(layout.autoLoadMore());
        waitFor(() -> "用户身份失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        settleRefresh();
        synchronized (state) {
            u.tokenExpiry = expiry;
        }
        assertTrue(layout.autoLoadMore());  // the footer has closed
        // 15 rows mean the refused load-more did not move the page number on; otherwise the next
        // page would be the empty third one.
        waitFor(() -> Harness.rows(list) == 15);  // page 2, not 3
    }

    @Test
    public void creditBillShowsBoughtCreditsAndACreditSpentOnAnAnswer() {
        MainActivity main = Harness.signIn("13708380001");
        State.User u = user("13708380001");
        // A balance of 6 buys exactly package 601 for 60 credits.
        setMoney(u, 6, false);
        assertEquals(200, RetrofitManager.getInstance().getMyService().buyCredit(exchange("601")).blockingFirst().getCode());
        ArrayMap<String, String> view = auth();
        view.put("answer_id", "301");
        // Viewing answer 301 costs 3 credits, so the credit bill shows 57 left, 60 in and 3 out.
        assertEquals(200, RetrofitManager.getInstance().getMainService().getQuestionsInfo(view).blockingFirst().getCode());

        Activity bill = open(main, R.id.view_credit_bill_click, CreditBillActivity.class);
        RecyclerView list = bill.findViewById(R.id.rv_credit_bill);
        waitFor(() -> Harness.rows(list) == 2);
        assertEquals("57", text(bill, R.id.tv_surplus));
        assertEquals("60", text(bill, R.id.tv_income));
        assertEquals("3", text(bill, R.id.tv_expenditure));
        // Rows are newest first: the answer view as "-3", then the exchange as "+60".
        assertEquals("查看答疑", text(row(list, 0), R.id.tv_bill_type));
        assertEquals("-3", text(row(list, 0), R.id.tv_bill_money));
        assertEquals("学分兑换", text(row(list, 1), R.id.tv_bill_type));
        assertEquals("+60", text(row(list, 1), R.id.tv_bill_money));
    }

    @Test
    public void invitationsListTheFriendWhoSignedUpWithMyPhone() {
        // The inviter signs in first so its account exists before the invitee names its phone as
        // the code.
        Harness.signIn("13708390001");
        signUpInvitedBy("13708390002", "13708390001");
        // Signing in again leaves the app on the inviter's session, since signing up switched it
        // to the invitee.
        MainActivity main = Harness.signIn("13708390001");
        Activity invitations = open(main, R.id.view_invitation_record_click, InvitationRecordActivity.class);
        waitFor(() -> "邀请人数: 1".equals(text(invitations, R.id.tv_num)));
        assertEquals("邀请收益: 10", text(invitations, R.id.tv_income));
        assertEquals("ID: " + user("13708390001").uid, text(invitations, R.id.tv_user_id));
        RecyclerView list = invitations.findViewById(R.id.rv_invitation_record);
        assertEquals("ID: " + user("13708390002").uid, text(row(list, 0), R.id.tv_user_id));
        assertEquals("+10", text(row(list, 0), R.id.tv_income));
        // The invitation must reach MainActivity's tab too: one friend invited and 10 credits.
        waitFor(() -> "1".equals(text(main, R.id.tv_already_invited)) && "10".equals(text(main, R.id.tv_credit)));
    }

    @Test
    public void invitationsAndTheWeChatStepsLeftBeforeTheirReplyIgnoreIt() {
        Harness.signIn("13708390003");
        // Toasts are reset, so a null latest toast at the end means neither screen showed one.
        ShadowToast.reset();
        ActivityController<InvitationRecordActivity> invitations;
        ActivityController<FollowWeCatActivity> follow;
        // The server needs this lock to answer. Holding it while both screens are built and
        // destroyed makes their replies arrive only after destruction.
        synchronized (Harness.server().state()) {  // the replies come once both screens are gone
            invitations = Robolectric.buildActivity(InvitationRecordActivity.class).setup();
            follow = Robolectric.buildActivity(FollowWeCatActivity.class).setup();
            invitations.pause().stop().destroy();
            follow.pause().stop().destroy();
        }
        Harness.quiet();
        // Both screens keep their starting texts: no reply may update a destroyed screen or show a
        // toast.
        assertEquals("ID: ", text(invitations.get(), R.id.tv_user_id));
        assertEquals("", text(follow.get(), R.id.tv_we_cat_num));
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    // ---- helpers ----

    private static State.User user(String phone) {
        // Every helper reads or writes State only while holding its lock, like the tests.
        State state = Harness.server().state();
        synchronized (state) {
            return state.userByPhone(phone);
        }
    }

    private static void setMoney(State.User u, double balance, boolean weChatBound) {
        // The lock keeps a request being answered from seeing the balance changed but not the
        // binding.
        synchronized (Harness.server().state()) {
            u.balance = balance;
            u.wechatBound = weChatBound;
        }
    }

    private static State.Msg msg(State.User u, int status, String title) {
        State state = Harness.server().state();
        synchronized (state) {
            // Each message gets a new id from State. Its detail title is the list title plus "详情",
            // which the details screen check expects.
            State.Msg m = new State.Msg();
            m.id = state.newId();
            m.userId = u.id;
            m.uid = u.uid;
            m.status = status;
            m.newTitle = title;
            m.newFee = "+1.00";
            m.newSign = "微信支付";
            m.title = title + "详情";
            m.createTime = "2024-05-01 10:00";
            state.msgs.put(m.id, m);
            return m;
        }
    }

    private static List<String> messageTitles(State.User u) {
        List<String> out = new ArrayList<>();
        State state = Harness.server().state();
        synchronized (state) {
            for (State.Msg m : state.msgs.values()) {
                // Only messages of this user count, since all tests share one State.
                if (m.userId.equals(u.id)) {
                    out.add(m.newTitle);
                }
            }
        }
        return out;
    }

    private static List<State.Bill> bills(State.User u, boolean credit) {
        List<State.Bill> out = new ArrayList<>();
        State state = Harness.server().state();
        synchronized (state) {
            // The flag picks the credit bills or the money bills; both lists hold every user's
            // bills, filtered by id.
            for (State.Bill b : credit ? state.creditBills : state.bills) {
                if (b.userId.equals(u.id)) {
                    out.add(b);
                }
            }
        }
        return out;
    }

    /** Opens a screen from the "my" tab as a user taps it (past the double-tap guard). */
    private static Activity open(MainActivity main, int viewId, Class<? extends Activity> type) {
        // Child 3 of the bottom bar is the "my" tab. Moving the clock on by a second lets the next
        // tap past the guard that drops quick repeat taps.
        tap(((ViewGroup) main.findViewById(R.id.ll_bottom)).getChildAt(3));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        tap(main.findViewById(viewId));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        // The screen is built from the intent MainActivity started, so it gets the same extras a
        // device would pass.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** One withdrawal through WithdrawCashActivity by a user with bound WeChat; the toast it ends with. */
    private static String withdraw(String money) {
        int checks = calls("weChatVerification");
        // The available amount is fixed at "50.00", matching the balance the refusal test sets.
        Intent intent = new Intent().putExtra("MY_MONEY", "50.00");
        Activity withdraw = Robolectric.buildActivity(WithdrawCashActivity.class, intent).setup().get();
        landed("weChatVerification", checks);
        ((EditText) withdraw.findViewById(R.id.et_user_name)).setText("王五");
        ((EditText) withdraw.findViewById(R.id.et_money)).setText(money);
        tap(withdraw.findViewById(R.id.tv_withdraw_cash));
        // Each outcome, refusals included, must end with the screen finishing, or waitFor fails
        // after ten seconds.
        waitFor(withdraw::isFinishing);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Signs a new phone up through LoginActivity with an invitation code. */
    private static void signUpInvitedBy(String phone, String inviter) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        tap(login.findViewById(R.id.tv_get_code));
        // The code button turning disabled shows the countdown has started, and Harness has the
        // code the server sent.
        waitFor(() -> Harness.smsCode(phone) != null && !login.findViewById(R.id.tv_get_code).isEnabled());
        ((EditText) login.findViewById(R.id.et_verification_code)).setText(Harness.smsCode(phone));
        ((EditText) login.findViewById(R.id.et_invitation)).setText(inviter);
        ((CheckBox) login.findViewById(R.id.cb_agreement)).setChecked(true);
        // Login needs the agreement box checked; the invitation field carries the inviter's phone.
        tap(login.findViewById(R.id.tv_login));
        waitFor(login::isFinishing);
    }

    private static ArrayMap<String, String> auth() {
        ArrayMap<String, String> map = new ArrayMap<>();
        // The token and user id come from the signed-in user, so calls act for whoever signed in
        // last.
        map.put("token", App.getUserInfo().getToken());
        map.put("userId", App.getUserInfo().getUserId());
        return map;
    }

    private static ArrayMap<String, String> exchange(String packageId) {
        ArrayMap<String, String> map = auth();
        // The package id is sent as "balance_credit_id" alongside the auth fields.
        map.put("balance_credit_id", packageId);
        return map;
    }

    /** The code the official-account stand-in showed this user. */
    private static String weChatCode(String userId) {
        String code = null;
        for (String line : Harness.server().log()) {
            // The whole log is scanned and the last match wins, so a newer code replaces an older
            // one. The code is the text after the last space: "…: code abc" gives "abc".
            if (line.startsWith("WeChat bind code for user " + userId + ": code ")) {
                code = line.substring(line.lastIndexOf(' ') + 1);
            }
        }
        assertNotNull(code);
        return code;
    }

    /** How many calls of the endpoint the replacement has answered. */
    private static int calls(String endpoint) {
        int n = 0;
        for (String line : Harness.server().log()) {
            // The trailing space after ".php" keeps one endpoint name from counting calls to a
            // longer name that starts with it.
            if (line.startsWith("POST " + endpoint + ".php ")) {
                n++;
            }
        }
        return n;
    }

    /** Waits until the replacement answered one more call of the endpoint and the answer reached the screen. */
    private static void landed(String endpoint, int before) {
        waitFor(() -> calls(endpoint) > before);
        // The condition never holds, so idleUntil runs the main looper for the full 300 ms and the
        // answer's callbacks reach the screen.
        Harness.idleUntil(() -> false, 300);
    }

    /** Lets the refresh layout finish its last refresh or load-more (it closes after 200 ms). */
    private static void settleRefresh() {
        // 300 ms of main looper time covers the layout's 200 ms close, so the next autoRefresh or
        // autoLoadMore can start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** A tap; the main looper then runs what it posted (ButterKnife re-enables bound clicks that way). */
    private static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier condition) {
        // Ten seconds is the limit; a condition that never holds fails the test here.
        assertTrue(Harness.idleUntil(condition, 10000));
    }

    /** A row of a list as the RecyclerView would bind it. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // A new holder is made and bound for each call, so every call reflects the adapter's
        // current data. Two calls for one position give two separate views.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of the screen's own view with this id (rows of its lists may reuse the id). */
    private static String text(Activity activity, int id) {
        // Searching the window's views while skipping list contents keeps a row's view with the
        // same id from being read.
        return ((TextView) outsideLists(activity.getWindow().getDecorView(), id)).getText().toString();
    }

    private static View outsideLists(View view, int id) {
        if (view.getId() == id) {
            return view;
        }
        // A RecyclerView's own id is still compared, but its children are not searched. When no
        // view matches, null is returned.
        if (view instanceof ViewGroup && !(view instanceof RecyclerView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = outsideLists(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
