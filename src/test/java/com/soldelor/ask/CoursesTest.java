/*
 * Drives the course, book, payment and question-page screens end to end under Robolectric. Each
 * test seeds its own field, courses, books or answers into the server's State while holding that
 * object's lock. It then signs in or stays a guest and walks from MainActivity to the screen under
 * test, clicking views and building each next activity from the intent its shadow recorded.
 * Assertions read rendered rows, toasts, dialogs, popups and the server's request log. Every
 * controller built and every EventBus subscriber seen is kept in instance lists, and tearDown
 * takes them all down after each test.
 */
package com.soldelor.ask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.soldelor.ask.activity.BookActivity;
import com.soldelor.ask.activity.BookPagesActivity;
import com.soldelor.ask.activity.ExpImgActivity;
import com.soldelor.ask.activity.ExpSearchActivity;
import com.soldelor.ask.activity.FieldExpActivity;
import com.soldelor.ask.activity.FollowWeCatActivity;
import com.soldelor.ask.activity.LoginActivity;
import com.soldelor.ask.activity.QuestionDetailsActivity;
import com.soldelor.ask.app.App;
import com.soldelor.ask.base.BaseModel;
import com.soldelor.ask.fragment.MainFragment;
import com.soldelor.ask.manager.RetrofitManager;
import com.soldelor.ask.widget.MCreditAlertDialog;
import com.soldelor.ask.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import askhost.AppHost;
import askserver.AskServer;
import askserver.State;

/** Courses and books (J10-J17, J29): each job from the app's start against the replacement server, on data made here. */
@RunWith(RobolectricTestRunner.class)
public class CoursesTest {
    /**
     * One counter feeds both fixture tags and phone numbers, so within a run no two fixtures share
     * a tag and no two sign-ins share a phone. Keyword searches and customisation lists therefore
     * never match another test's data.
     */
    private static final AtomicInteger SEQ = new AtomicInteger();
    /**
     * The offset is the microsecond clock modulo 4,000,000, so the base lies in
     * 13750000000..13753999999. For an offset of 123456 the base is 13750123456, and the first
     * sign-in adds the next counter value to it.
     */
    private static final long PHONE_BASE = 13750000000L + (System.nanoTime() / 1000) % 4_000_000L;

    /**
     * Controllers in the order they were built. tearDown walks the list backwards so screens
     * opened later go down before the screens that opened them.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * Activities and fragments that may have registered with the process-wide default EventBus.
     * They are unregistered after each test so a finished screen gets no events from the next
     * test.
     */
    private final List<Object> subscribers = new ArrayList<>();

    @Before
    public void setUp() {
        // Runs before each test so the server exists before any fixture touches st().
        Harness.server();
    }

    @After
    public void tearDown() {
        Harness.quiet();
        for (int i = opened.size() - 1; i >= 0; i--) {
            try {
                // A controller may already be past these states because the flow finished its
                // activity. Each one is taken down on its own, and a failure is swallowed so the
                // rest still go down.
                opened.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished or destroyed by the flow
            }
        }
        for (Object o : subscribers) {
            // The check skips objects that never registered or have already left.
            if (EventBus.getDefault().isRegistered(o)) {
                EventBus.getDefault().unregister(o);
            }
        }
    }

    // ---- J11 ----

    @Test
    public void homeListsMyCustomisedCoursesWithRefreshAndPaging() {
        // Each sign-in uses a fresh phone, so the account starts with no customised courses and
        // the list shows its empty text.
        MainActivity main = signIn();
        View home = home(main).getView();
        RecyclerView mine = home.findViewById(R.id.rv_exp);
        assertTrue(Harness.idleUntil(() -> AppHost.texts(mine).contains("暂无定制课程"), 10000));
        RecyclerView fields = home.findViewById(R.id.rv_exp_field);
        // The field grid must have one row per field in State, and the banner one page per banner
        // in State, including fixtures made by earlier tests.
        assertTrue(Harness.idleUntil(() -> Harness.rows(fields) == st().fields.size(), 10000));
        ViewPager banner = find(home.findViewById(R.id.banner), ViewPager.class);
        assertTrue(Harness.idleUntil(() -> banner.getAdapter() != null && banner.getAdapter().getCount() == st().banners.size(), 10000));

        // Eleven customised courses is one more than a page. The refresh shows the first ten, and
        // loading more adds the eleventh, course(10).
        Fixture f = fixture(11, 0);
        customise(f, 11);
        SmartRefreshLayout refresh = home.findViewById(R.id.refresh_layout_exp);
        // autoRefresh reports whether the layout took the call, so the assert fails if the layout
        // was still busy.
        assertTrue(refresh.autoRefresh());
        assertTrue(Harness.idleUntil(() -> Harness.rows(mine) == 10, 10000));
        assertTrue(AppHost.texts(mine).contains(f.course(0)));
        // Waits out the layout's finishing delay after the refresh, so that the autoLoadMore call
        // below is accepted.
        settle();
        assertTrue(refresh.autoLoadMore());
        assertTrue(Harness.idleUntil(() -> Harness.rows(mine) == 11, 10000));
        assertTrue(AppHost.texts(mine).contains(f.course(10)));
    }

    // ---- J12, and the guest side of J13, J14 ----

    @Test
    public void guestBrowsesAFieldButCannotCustomiseOrSearch() {
        // Two courses and no books. The fixture's field has exactly one banner image, which is why
        // the field screen's banner shows one page.
        Fixture f = fixture(2, 0);
        MainActivity main = launchAsGuest();
        FieldExpActivity field = openField(main, f);
        assertEquals(f.field, ((TextView) field.findViewById(R.id.tv_title)).getText().toString());
        ViewPager bannerPages = find(field.findViewById(R.id.banner), ViewPager.class);
        assertEquals(1, bannerPages.getAdapter().getCount());
        RecyclerView list = field.findViewById(R.id.rv_exp);
        assertTrue(Harness.idleUntil(() -> Harness.rows(list) == 2, 10000));
        assertEquals(f.course(1), text(row(list, 1), R.id.tv_curriculum_name));

        // The guest's tap is checked three ways: the switch flips back, the not-logged-in toast
        // shows, and the customisation request count stays the same.
        int asked = requests("curriculum_customization");
        Switch custom = row(list, 0).findViewById(R.id.switch_is_custom);
        custom.performClick();
        // A fixed wait, since success here means nothing happens.
        AppHost.idle(300);
        assertFalse(custom.isChecked());
        assertEquals("用户未登录", ShadowToast.getTextOfLatestToast());
        assertEquals(asked, requests("curriculum_customization"));

        // For a guest the search screen shows a log-in prompt in place of results, and its log-in
        // link must start LoginActivity.
        home(main).getView().findViewById(R.id.view_search).performClick();
        ExpSearchActivity search = follow(main, ExpSearchActivity.class);
        assertTrue(AppHost.texts(search.getWindow().getDecorView()).contains("登录定制你的课程"));
        search.findViewById(R.id.tv_login).performClick();
        follow(search, LoginActivity.class);
    }

    // ---- J13 ----

    @Test
    public void searchListsTheMatchingCoursesAndAnEmptyKeywordDoesNotSearch() {
        Fixture f = fixture(2, 0);
        MainActivity main = signIn();
        home(main).getView().findViewById(R.id.view_search).performClick();
        ExpSearchActivity search = follow(main, ExpSearchActivity.class);
        RecyclerView list = search.findViewById(R.id.rv_search_list);
        // The unfiltered first page holds at most ten rows. With thirty courses in State it shows
        // ten; with four it shows four.
        int all = st().curricula.size();
        assertTrue(Harness.idleUntil(() -> Harness.rows(list) == Math.min(10, all), 10000));

        EditText input = search.findViewById(R.id.et_input_search);
        // A blank keyword is tried through the keyboard's search action and through the search
        // button. The curriculum_list count must not move, so neither path sends a request.
        int asked = requests("curriculum_list");
        input.setText("   ");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        search.findViewById(R.id.view_search_click).performClick();
        AppHost.idle(300);
        assertEquals(asked, requests("curriculum_list"));

        // The tag is unique to this fixture, so exactly its two courses match, in creation order.
        input.setText(f.tag);
        search.findViewById(R.id.view_search_click).performClick();
        assertTrue(Harness.idleUntil(() -> Harness.rows(list) == 2, 10000));
        assertEquals(f.course(0), text(row(list, 0), R.id.tv_curriculum_name));
        assertEquals("课程代号：" + f.code(1), text(row(list, 1), R.id.tv_curriculum_id));

        // a refused change says nothing of success
        synchronized (st()) {
            // With the token expired, the next customisation request reaches the server but is
            // refused. The test waits for that request, then checks that no success toast showed
            // and State is unchanged.
            st().expireToken(App.getUserInfo().getUserId());
        }
        ShadowToast.reset();
        int asked2 = requests("curriculum_customization");
        row(list, 0).findViewById(R.id.switch_is_custom).performClick();
        assertTrue(Harness.idleUntil(() -> requests("curriculum_customization") > asked2, 10000));
        AppHost.idle(300);
        assertFalse(ShadowToast.showedToast("定制成功"));
        assertFalse(customised(f, 0));
    }

    // ---- J14 ----

    @Test
    public void switchCustomisesOrCancelsOnEachScreenAndHomeFollows() {
        // The same switch is used on the field screen, the home list and the search screen, and
        // State's customised set is checked after each answer.
        Fixture f = fixture(2, 0);
        MainActivity main = signIn();
        View home = home(main).getView();
        RecyclerView mine = home.findViewById(R.id.rv_exp);
        assertTrue(Harness.idleUntil(() -> AppHost.texts(mine).contains("暂无定制课程"), 10000));

        ActivityController<FieldExpActivity> fieldScreen = openFieldController(main, f);
        RecyclerView list = fieldScreen.get().findViewById(R.id.rv_exp);
        assertTrue(Harness.idleUntil(() -> Harness.rows(list) == 2, 10000));
        // toggle waits for the list reload that follows each answer, so the next tap lands on a
        // settled row.
        toggle(list, 0);
        assertTrue(Harness.idleUntil(() -> customised(f, 0), 10000));
        assertTrue(ShadowToast.showedToast("定制成功"));
        toggle(list, 0);
        assertTrue(Harness.idleUntil(() -> !customised(f, 0), 10000));
        toggle(list, 1);
        assertTrue(Harness.idleUntil(() -> customised(f, 1), 10000));
        // Home is checked only after the field screen is destroyed. It must then list course 1,
        // switched on last, and not course 0, which was switched on and then off.
        fieldScreen.pause().stop().destroy();
        assertTrue(Harness.idleUntil(() -> AppHost.texts(mine).contains(f.course(1)), 10000));
        assertFalse(AppHost.texts(mine).contains(f.course(0)));

        // Row 0 of home is course 1, the only customised course. This tap cancels it, and home
        // goes back to its empty text.
        toggle(mine, 0);
        assertTrue(Harness.idleUntil(() -> !customised(f, 1) && AppHost.texts(mine).contains("暂无定制课程"), 10000));
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());

        home.findViewById(R.id.view_search).performClick();
        ActivityController<ExpSearchActivity> searchScreen = followController(main, ExpSearchActivity.class);
        ExpSearchActivity search = searchScreen.get();
        RecyclerView found = search.findViewById(R.id.rv_search_list);
        assertTrue(Harness.idleUntil(() -> Harness.rows(found) > 0, 10000));   // the unfiltered first page
        ((EditText) search.findViewById(R.id.et_input_search)).setText(f.tag);
        // The search button runs the tag search over the unfiltered page that loaded first.
        search.findViewById(R.id.view_search_click).performClick();
        assertTrue(Harness.idleUntil(() -> Harness.rows(found) == 2, 10000));
        toggle(found, 0);
        assertTrue(Harness.idleUntil(() -> customised(f, 0), 10000));
        // The row's switch must also show as checked after the reload, not only in State.
        assertTrue(((Switch) row(found, 0).findViewById(R.id.switch_is_custom)).isChecked());
        searchScreen.pause().stop().destroy();
        // As with the field screen, home lists the newly customised course 0 once the search
        // screen is destroyed.
        assertTrue(Harness.idleUntil(() -> AppHost.texts(mine).contains(f.course(0)), 10000));
    }

    /**
     * Two taps on one switch with no main-looper idling between them, so the screen never handles
     * the first answer before the second tap.
     */
    @Test
    public void aSwitchTurnedOnAndOffBeforeTheListReloadsCancelsTheCourse() throws InterruptedException {
        Fixture f = fixture(2, 0);
        MainActivity main = signIn();
        RecyclerView list = openField(main, f).findViewById(R.id.rv_exp);
        assertTrue(Harness.idleUntil(() -> Harness.rows(list) == 2, 10000));
        int asked = requests("curriculum_customization");
        Switch custom = row(list, 0).findViewById(R.id.switch_is_custom);
        custom.performClick();
        // the server has added it; the screen has not had the answer yet
        for (int i = 0; i < 500 && !customised(f, 0); i++) Thread.sleep(20);
        // The wait above sleeps the test thread at most 500 times 20 ms, ten seconds, and never
        // idles the looper. The test then expects exactly two requests and the course left
        // uncustomised.
        custom.performClick();
        assertTrue(Harness.idleUntil(() -> requests("curriculum_customization") == asked + 2 && !customised(f, 0), 10000));
    }

    // ---- J15 ----

    @Test
    public void courseBooksPageAndAGuestIsLedToSignIn() {
        // Eleven books on one course give a first page of ten plus one more loaded row. Because
        // there is more than one book, the last is seeded with status 0 and shows as not
        // subscribable, with its status view disabled.
        Fixture f = fixture(1, 11);
        MainActivity main = launchAsGuest();
        FieldExpActivity field = openField(main, f);
        RecyclerView courses = field.findViewById(R.id.rv_exp);
        assertTrue(Harness.idleUntil(() -> Harness.rows(courses) == 1, 10000));
        row(courses, 0).findViewById(R.id.tv_show_details).performClick();
        BookActivity books = follow(field, BookActivity.class);
        RecyclerView list = books.findViewById(R.id.rv_book);
        assertTrue(Harness.idleUntil(() -> Harness.rows(list) == 10, 10000));
        assertEquals("立即订阅", text(row(list, 0), R.id.tv_status));
        // The row joins name and code with full-width brackets; for tag "〔K3〕" it reads
        // "书〔K3〕0（ISBN-〔K3〕-0）".
        assertEquals(f.book(0) + "（" + f.bookCode(0) + "）", text(row(list, 0), R.id.tv_book_name));
        settle();
        ((SmartRefreshLayout) books.findViewById(R.id.refresh_layout)).autoLoadMore();
        assertTrue(Harness.idleUntil(() -> Harness.rows(list) == 11, 10000));
        TextView last = row(list, 10).findViewById(R.id.tv_status);
        assertEquals("不可订阅", last.getText().toString());
        assertFalse(last.isEnabled());

        // As a guest, both the row and its status button lead through a confirm dialog to
        // LoginActivity, and no subscribe popup is ever shown.
        row(list, 0).performClick();
        confirmDialog(R.id.alert_tv_confirm);
        follow(books, LoginActivity.class);
        row(list, 0).findViewById(R.id.tv_status).performClick();
        confirmDialog(R.id.alert_tv_confirm);
        follow(books, LoginActivity.class);
        assertNull(latestPopup());
    }

    @Test
    public void anExpiredSessionOnTheBookListLogsOut() {
        // The token is expired after the list has loaded, so only the pull-to-refresh request
        // meets the refusal.
        Fixture f = fixture(1, 1);
        MainActivity main = signIn();
        BookActivity books = openBooksFromHome(main, f);
        RecyclerView list = books.findViewById(R.id.rv_book);
        synchronized (st()) {
            st().expireToken(App.getUserInfo().getUserId());
        }
        settle();
        ((SmartRefreshLayout) books.findViewById(R.id.refresh_layout)).autoRefresh();
        // The refusal signs the user out and shows the server's token message. It also restarts
        // MainActivity with logout set, while the one row already loaded stays in place.
        assertTrue(Harness.idleUntil(() -> !App.isLogin(), 10000));
        assertEquals(AskServer.TOKEN_MESSAGE, ShadowToast.getTextOfLatestToast());
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(restart.getBooleanExtra("logout", false));
        assertEquals(1, list.getAdapter().getItemCount());
    }

    // ---- J10 ----

    @Test
    public void bindingWeChatNeedsTheAccountsCode() throws Exception {
        Fixture f = fixture(1, 1);
        MainActivity main = signIn();
        String userId = App.getUserInfo().getUserId();
        BookActivity books = openBooksFromHome(main, f);
        // Before binding, the verification call answers with a code other than 200. The same call
        // must answer 200 at the end of the test.
        assertNotEquals(200, weChatVerification().getCode());
        FollowWeCatActivity follow = payAndFollow(books);

        TextView name = follow.findViewById(R.id.tv_we_cat_num);
        // The screen fills the account name and the menu image after it opens, so both are waited
        // for.
        assertTrue(Harness.idleUntil(() -> st().config.wechatName.equals(name.getText().toString()), 10000));
        assertTrue(Harness.idleUntil(() -> ((ImageView) follow.findViewById(R.id.iv_menu)).getDrawable() != null, 10000));
        tap(follow.findViewById(R.id.fl_copy));
        ClipboardManager clip = (ClipboardManager) follow.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(st().config.wechatName, clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

        // An empty code is refused on the device: a toast appears and no binding request goes out.
        int asked = requests("binding");
        EditText code = follow.findViewById(R.id.et_verification_code);
        tap(follow.findViewById(R.id.tv_submit));
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(asked, requests("binding"));

        String right = bindCode(userId);
        // The wrong code must differ from the right one, so "000000" is used unless that is the
        // right code, and then "111111" is used.
        code.setText(right.equals("000000") ? "111111" : "000000");
        follow.findViewById(R.id.tv_submit).performClick();
        assertTrue(Harness.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // A wrong code keeps the screen open for another try.
        assertFalse(follow.isFinishing());

        code.setText(right);
        follow.findViewById(R.id.tv_submit).performClick();
        assertTrue(Harness.idleUntil(follow::isFinishing, 10000));
        // A right code finishes the screen with RESULT_OK, and the server now reports the account
        // as bound.
        assertEquals(Activity.RESULT_OK, shadowOf(follow).getResultCode());
        assertEquals(200, weChatVerification().getCode());
    }

    // ---- J16 ----

    @Test
    public void buyingABookStaysUnpaidUntilWeChatPaysAndIsNotSoldTwice() {
        // One book priced 19.9, which the popup shows as "微信支付 ¥19.90".
        Fixture f = fixture(1, 1);
        MainActivity main = signIn();
        String userId = App.getUserInfo().getUserId();
        BookActivity books = openBooksFromHome(main, f);
        RecyclerView list = books.findViewById(R.id.rv_book);

        // Binding is done first, so the later pay tap creates an order instead of leading to the
        // follow screen again.
        FollowWeCatActivity follow = payAndFollow(books);
        ((EditText) follow.findViewById(R.id.et_verification_code)).setText(bindCode(userId));
        follow.findViewById(R.id.tv_submit).performClick();
        assertTrue(Harness.idleUntil(follow::isFinishing, 10000));

        PopupWindow pop = tapSubscribe(list);
        assertEquals("微信支付 ¥19.90", text(pop.getContentView(), R.id.subscribe_tv_pay));
        pop.getContentView().findViewById(R.id.subscribe_tv_pay).performClick();
        // The pay tap leaves an unpaid order for book 0 in State, and no follow screen is started
        // this time.
        assertTrue(Harness.idleUntil(() -> lastOrder(userId) != null, 10000));
        State.Order order = lastOrder(userId);
        assertFalse(order.paid);
        assertEquals(f.bookIds.get(0), order.bookId);
        AppHost.idle(300);
        assertFalse(Harness.started(books, FollowWeCatActivity.class));

        // WeChat reports a cancel: no purchase, the pop offers to pay again
        weChatReturns(-2, order.prepayId);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals("支付失败，订阅未完成", text(latestPopup().getContentView(), R.id.subscribe_tv_hint));
        latestPopup().dismiss();
        // A refresh still shows the book on offer, since the cancelled order bought nothing.
        refresh(books);
        assertEquals("立即订阅", text(row(list, 0), R.id.tv_status));

        // the payment notice arrives (test only), then WeChat reports success
        synchronized (st()) {
            // The order is marked paid before the success result arrives, so a list reload after
            // the result sees the book as subscribed.
            st().markOrderPaid(order.id);
        }
        weChatReturns(0, order.prepayId);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals("支付成功，您已成功订阅本书", text(latestPopup().getContentView(), R.id.subscribe_tv_hint));
        assertTrue(Harness.idleUntil(() -> "已订阅".equals(text(row(list, 0), R.id.tv_status)), 10000));
        latestPopup().dismiss();

        // A second pay tap is refused with the already-subscribed toast. The latest order id is
        // unchanged, so no second order was made.
        tapSubscribe(list).getContentView().findViewById(R.id.subscribe_tv_pay).performClick();
        assertTrue(Harness.idleUntil(() -> "您已订阅该书籍".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(order.id, lastOrder(userId).id);
    }

    @Test
    public void aPaymentAfterLoadingMoreReloadsTheBooksFromTheFirstPage() {
        // Eleven books. The screen is built straight from an intent carrying the course id,
        // without going through home.
        Fixture f = fixture(1, 11);
        signIn();
        ActivityController<BookActivity> c = Robolectric.buildActivity(BookActivity.class,
                new Intent().putExtra("CURRICULUM_ID", f.courseIds.get(0))).setup();
        opened.add(c);
        RecyclerView list = c.get().findViewById(R.id.rv_book);
        assertTrue(Harness.idleUntil(() -> Harness.rows(list) == 10, 10000));
        settle();
        ((SmartRefreshLayout) c.get().findViewById(R.id.refresh_layout)).autoLoadMore();
        assertTrue(Harness.idleUntil(() -> Harness.rows(list) == 11, 10000));
        // The popup is opened and closed so that the screen has been through a subscribe tap
        // before the result arrives.
        tapSubscribe(list).dismiss();
        // A success result with no prepay id is enough here: the list drops from eleven rows back
        // to a first page of ten.
        weChatReturns(0, null);
        assertTrue(Harness.idleUntil(() -> Harness.rows(list) != 11, 10000));
        assertEquals(10, Harness.rows(list));
    }

    // ---- J17, J29 ----

    @Test
    public void bookPagesGroupPublishedQuestionsAndAskForCreditFirst() {
        // Eleven questions, one on each of pages 1..11 of the fixture's only book. Page 2's reply
        // costs nothing; the others cost 3 credits.
        Fixture f = fixture(1, 1);
        List<String> questions = publish(f, 11);
        MainActivity main = signIn();
        BookPagesActivity pages = openPages(main, f);
        assertTrue(Harness.idleUntil(() -> f.book(0).equals(text(pages.getWindow().getDecorView(), R.id.tv_book_name)), 10000));
        assertEquals("所属课程：" + f.course(0), text(pages.getWindow().getDecorView(), R.id.tv_below));
        // The teacher shown is seed user "1", which fixture() sets as the teacher of every book.
        assertEquals(st().users.get("1").name, text(pages.getWindow().getDecorView(), R.id.tv_teacher));
        RecyclerView list = pages.findViewById(R.id.rv_page);
        assertTrue(Harness.idleUntil(() -> Harness.rows(list) == 10, 10000));
        settle();
        ((SmartRefreshLayout) pages.findViewById(R.id.refresh_layout)).autoLoadMore();
        assertTrue(Harness.idleUntil(() -> Harness.rows(list) == 11, 10000));
        // The eleventh row is labelled as page 11, and the refresh below goes back to ten rows.
        assertEquals("第11页", text(row(list, 10), R.id.tv_page));
        settle();
        ((SmartRefreshLayout) pages.findViewById(R.id.refresh_layout)).autoRefresh();
        assertTrue(Harness.idleUntil(() -> Harness.rows(list) == 10, 10000));
        settle();

        // Tapping a page row expands it, so row 1 becomes page 1's question, with the 3-credit
        // price and 7 reads set by publish.
        row(list, 0).performClick();
        settle();
        View question = row(list, 1);
        assertEquals(questions.get(0), text(question, R.id.tv_sub_page));
        assertEquals("3学分", text(question, R.id.tv_credit));
        assertEquals("已阅：7次", text(question, R.id.tv_read_count));

        pages.findViewById(R.id.tv_action).performClick();
        // The view dialog below is awaited as a different object from this one, because the
        // dismissed ask dialog can still be the latest dialog.
        Dialog ask = awaitCreditDialog(null);
        assertTrue(texts(ask).contains("发起提问需先支付5个学分押金，若为优质全新问题可得押金返还并参与收益分成。"));
        ask.dismiss();

        question.performClick();
        Dialog view = awaitCreditDialog(ask);
        assertTrue(texts(view).contains("当前答疑查看需要支付3个学分，是否需要立即查看？"));
        view.dismiss();

        // After page 2 expands, the rows are page 1, its question, page 2 and page 2's question.
        // Row 3 is free, so it opens QuestionDetailsActivity directly, with answerIds.get(1), page
        // 2's answer, and shows no credit dialog.
        row(list, 2).performClick();           // page 2 holds a free question
        settle();
        row(list, 3).performClick();
        assertTrue(Harness.idleUntil(() -> Harness.started(pages, QuestionDetailsActivity.class), 10000));
        Intent details = shadowOf(pages).getNextStartedActivity();
        assertEquals(QuestionDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(f.answerIds.get(1), details.getStringExtra("ANSWER_ID"));
    }

    @Test
    public void bookPagesKeepTheirPlaceOnLoadMoreAndAskOnlyOnceTheBookIsKnown() {
        Fixture f = fixture(1, 1);
        publish(f, 11);
        BookPagesActivity pages = openPages(signIn(), f);
        RecyclerView list = pages.findViewById(R.id.rv_page);
        assertTrue(Harness.idleUntil(() -> Harness.rows(list) == 10, 10000));
        // Scrolling to row 9 first lets the test check that the list does not jump back to the top
        // when row 11 arrives.
        list.scrollToPosition(9);
        settle();
        ((SmartRefreshLayout) pages.findViewById(R.id.refresh_layout)).autoLoadMore();
        assertTrue(Harness.idleUntil(() -> Harness.rows(list) == 11, 10000));
        settle();
        assertTrue(((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition() > 0);

        // No such book: its info never comes, and asking says so.
        ActivityController<BookPagesActivity> none = Robolectric.buildActivity(BookPagesActivity.class,
                new Intent().putExtra("BOOK_ID", "0")).setup();
        // This screen is opened for book id "0", which the test expects the server not to know.
        // Its info request fails with a book-not-found toast, and the ask action then reports the
        // info as not loaded.
        opened.add(none);
        assertTrue(Harness.idleUntil(() -> "书籍不存在".equals(ShadowToast.getTextOfLatestToast()), 10000));
        tap(none.get().findViewById(R.id.tv_action));
        assertTrue(Harness.idleUntil(() -> "书籍信息未加载".equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    @Test
    public void aQuestionsImageOpensFullScreenOverItsThumbnail() {
        Fixture f = fixture(1, 1);
        // One question with one picture, whose image paths are built from the answer id.
        publish(f, 1);
        MainActivity main = signIn();
        BookPagesActivity pages = openPages(main, f);
        RecyclerView list = pages.findViewById(R.id.rv_page);
        assertTrue(Harness.idleUntil(() -> Harness.rows(list) == 1, 10000));
        row(list, 0).performClick();
        settle();
        // The thumbnail starts ExpImgActivity for result with request code 17, and the test builds
        // that activity itself from the recorded intent.
        row(list, 1).findViewById(R.id.iv_book).performClick();
        ShadowActivity.IntentForResult started = shadowOf(pages).getNextStartedActivityForResult();
        assertEquals(17, started.requestCode);
        ActivityController<ExpImgActivity> c = Robolectric.buildActivity(ExpImgActivity.class, started.intent).setup();
        opened.add(c);
        ExpImgActivity viewer = c.get();
        CircleProgressBar ring = viewer.findViewById(R.id.cp_loading);
        ImageView image = viewer.findViewById(R.id.iv_exp_img);
        // Loading is done when the ring hides at 100 and the image has a drawable, and the result
        // has already been set to RESULT_OK by then.
        assertTrue(Harness.idleUntil(() -> ring.getVisibility() == View.GONE, 15000));
        assertEquals(100, ring.getProgress());
        assertNotNull(image.getDrawable());
        assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());
        View decor = viewer.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        // A touch-down alone must not close the viewer; the matching touch-up does, possibly after
        // a delay. That is why the wait's return is ignored and isFinishing is asserted
        // afterwards.
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertFalse(viewer.isFinishing());
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        Harness.idleUntil(viewer::isFinishing, 2000);
        assertTrue(viewer.isFinishing());
    }

    // ---- data made for each test ----

    private static final class Fixture {
        /**
         * Filled in by fixture(), along with the id lists, in creation order.
         */
        String tag, fieldId, field;
        final List<String> courseIds = new ArrayList<>(), bookIds = new ArrayList<>(), answerIds = new ArrayList<>();

        /**
         * Names come from the tag and an index, so tests can predict row text. With tag "〔K3〕",
         * course(0) is "课程〔K3〕0", code(1) is "C〔K3〕1" and bookCode(0) is "ISBN-〔K3〕-0".
         */
        String course(int i) {
            return "课程" + tag + i;
        }

        String code(int i) {
            return "C" + tag + i;
        }

        String book(int i) {
            return "书" + tag + i;
        }

        String bookCode(int i) {
            return "ISBN-" + tag + "-" + i;
        }
    }

    private static State st() {
        // The running server's State, which also serves as the lock every helper here takes before
        // reading or changing it.
        return Harness.server().state();
    }

    /** A field of its own with the given number of courses; the first course has the given books, the last of several not for sale. */
    private static Fixture fixture(int courses, int books) {
        // The whole build holds State's monitor, so other holders of that lock never see a field
        // without its courses and books.
        State s = st();
        synchronized (s) {
            Fixture f = new Fixture();
            // The counter makes each tag unique in a run, for example "〔K5〕" for the fifth value.
            f.tag = "〔K" + SEQ.incrementAndGet() + "〕";
            State.Field field = new State.Field();
            field.id = s.newId();
            field.name = "领域" + f.tag;
            // Picture and banner paths are built from the field id.
            field.picture = "files/seed/field_" + field.id + ".png";
            field.banner.add("files/seed/banner_" + field.id + ".png");
            s.fields.put(field.id, field);
            f.fieldId = field.id;
            f.field = field.name;
            for (int i = 0; i < courses; i++) {
                State.Curriculum c = new State.Curriculum();
                c.id = s.newId();
                c.name = f.course(i);
                c.code = f.code(i);
                c.description = "说明" + i;
                c.fieldId = field.id;
                s.curricula.put(c.id, c);
                f.courseIds.add(c.id);
            }
            for (int i = 0; i < books; i++) {
                State.Book b = new State.Book();
                b.id = s.newId();
                // Every book belongs to the first course.
                b.curriculumId = f.courseIds.get(0);
                b.name = f.book(i);
                b.code = f.bookCode(i);
                b.pic = "files/seed/book_" + b.id + ".png";
                b.teacherId = "1";
                b.price = 19.9;
                b.credit = 5;
                // The last book is seeded with status 0 only when there is more than one book.
                // fixture(1, 11) gives book 10 status 0, while fixture(1, 1) leaves its only book
                // at 1.
                b.status = books > 1 && i == books - 1 ? 0 : 1;
                s.books.put(b.id, b);
                f.bookIds.add(b.id);
            }
            return f;
        }
    }

    /** Published answers on pages 1..n of the fixture's first book, asked by seed student 2; page 2's is free. */
    private static List<String> publish(Fixture f, int n) {
        State s = st();
        List<String> titles = new ArrayList<>();
        synchronized (s) {
            for (int i = 1; i <= n; i++) {
                State.Answer a = new State.Answer();
                a.id = s.newId();
                a.bookId = f.bookIds.get(0);
                // Asker "2" and teacher "1" are seed users that this class does not create.
                a.askerId = "2";
                // Answer i sits on page i, so n answers fill n page rows.
                a.page = String.valueOf(i);
                a.title = "问题" + f.tag + i;
                a.content = "内容";
                a.readCount = 7;
                a.createTime = "2024-05-01 10:00";
                State.Img pic = new State.Img();
                pic.id = s.newId();
                pic.big = "files/seed/q" + a.id + ".png";
                // The small image is the big path with a size query added.
                pic.small = pic.big + "?size=small";
                a.pics.add(pic);
                State.Reply r = new State.Reply();
                r.id = s.newId();
                r.answerId = a.id;
                r.teacherId = "1";
                r.title = "回复" + i;
                r.content = "回复内容";
                r.published = true;
                // Only page 2's reply is free; for example, publish(f, 3) gives prices 3, 0, 3.
                r.price = i == 2 ? 0 : 3;
                a.reply = r;
                s.answers.put(a.id, a);
                f.answerIds.add(a.id);
                titles.add(a.title);
            }
        }
        return titles;
    }

    /**
     * Adds the first n courses to the signed-in user's customised set directly in State. The home
     * screen only shows them after its next load.
     */
    private static void customise(Fixture f, int courses) {
        synchronized (st()) {
            State.User u = st().user(App.getUserInfo().getUserId());
            for (int i = 0; i < courses; i++) {
                u.customised.add(f.courseIds.get(i));
            }
        }
    }

    /**
     * Reads membership straight from State, so tests can wait on what the server holds rather than
     * on the switch's look.
     */
    private static boolean customised(Fixture f, int course) {
        synchronized (st()) {
            return st().user(App.getUserInfo().getUserId()).customised.contains(f.courseIds.get(course));
        }
    }

    /**
     * The code stored in State for binding this user's account.
     */
    private static String bindCode(String userId) {
        synchronized (st()) {
            return st().wechatCodes.get(userId);
        }
    }

    private static State.Order lastOrder(String userId) {
        synchronized (st()) {
            return st().lastOrder(userId);
        }
    }

    /**
     * Counts server log lines for one endpoint. The prefix ends in ".php " so that "book_list"
     * matches only "POST book_list.php ..." lines. Tests take a count before an action and compare
     * it afterwards to show whether a request went out.
     */
    private static int requests(String endpoint) {
        int n = 0;
        for (String line : Harness.server().log()) {
            if (line.startsWith("POST " + endpoint + ".php ")) {
                n++;
            }
        }
        return n;
    }

    // ---- the app's way there ----

    private MainActivity signIn() {
        long phone = PHONE_BASE + SEQ.incrementAndGet();
        MainActivity main = Harness.signIn(String.valueOf(phone));
        // Recorded so its EventBus registrations are undone in tearDown.
        watch(main);
        return main;
    }

    private MainActivity launchAsGuest() {
        MainActivity main = AppHost.launch();
        watch(main);
        return main;
    }

    /** Remembers the activity and its fragments, so that the test's EventBus subscribers leave with it. */
    private void watch(MainActivity main) {
        // The fragments are copied at this moment, and home() adds the home fragment again once it
        // finds one with a view.
        subscribers.add(main);
        subscribers.addAll(main.getSupportFragmentManager().getFragments());
    }

    /** Tab 0, the home screen, once its view is there. */
    private MainFragment home(MainActivity main) {
        ViewGroup bottom = main.findViewById(R.id.ll_bottom);
        // Clicks the first bottom tab, then waits for the pager to reach page 0 before looking for
        // the fragment.
        bottom.getChildAt(0).performClick();
        ViewPager pager = main.findViewById(R.id.vp_content);
        assertTrue(Harness.idleUntil(() -> pager.getCurrentItem() == 0, 5000));
        for (Fragment fr : main.getSupportFragmentManager().getFragments()) {
            if (fr instanceof MainFragment && fr.getView() != null) {
                subscribers.add(fr);
                return (MainFragment) fr;
            }
        }
        throw new AssertionError("home is not shown");
    }

    private FieldExpActivity openField(MainActivity main, Fixture f) {
        return openFieldController(main, f).get();
    }

    private ActivityController<FieldExpActivity> openFieldController(MainActivity main, Fixture f) {
        RecyclerView grid = home(main).getView().findViewById(R.id.rv_exp_field);
        // The row index is the field's position in State's key order, so the grid is taken to list
        // fields in that order. The wait makes sure the grid has at least that many rows.
        List<String> ids = new ArrayList<>(st().fields.keySet());
        int pos = ids.indexOf(f.fieldId);
        assertTrue(Harness.idleUntil(() -> Harness.rows(grid) > pos, 10000));
        row(grid, pos).performClick();
        return followController(main, FieldExpActivity.class);
    }

    /** Home lists the fixture's first course as customised; its "details" opens the books. */
    private BookActivity openBooksFromHome(MainActivity main, Fixture f) {
        // Customises course 0 in State, then refreshes home so that it lists the course.
        customise(f, 1);
        View home = home(main).getView();
        RecyclerView mine = home.findViewById(R.id.rv_exp);
        ((SmartRefreshLayout) home.findViewById(R.id.refresh_layout_exp)).autoRefresh();
        assertTrue(Harness.idleUntil(() -> AppHost.texts(mine).contains(f.course(0)), 10000));
        row(mine, 0).findViewById(R.id.tv_show_details).performClick();
        BookActivity books = follow(main, BookActivity.class);
        RecyclerView list = books.findViewById(R.id.rv_book);
        // The book screen is ready when it has one row per fixture book.
        assertTrue(Harness.idleUntil(() -> Harness.rows(list) == f.bookIds.size(), 10000));
        return books;
    }

    private BookPagesActivity openPages(MainActivity main, Fixture f) {
        BookActivity books = openBooksFromHome(main, f);
        // Tapping book 0's row opens its pages.
        row(books.findViewById(R.id.rv_book), 0).performClick();
        BookPagesActivity pages = follow(books, BookPagesActivity.class);
        return pages;
    }

    private static PopupWindow tapSubscribe(RecyclerView books) {
        row(books, 0).findViewById(R.id.tv_status).performClick();
        // The two-second wait gives no verdict of its own, so the popup is asserted separately.
        Harness.idleUntil(() -> latestPopup() != null && latestPopup().isShowing(), 2000);
        PopupWindow pop = latestPopup();
        assertTrue(pop.isShowing());
        return pop;
    }

    /** Pays before WeChat is bound: the replacement answers 401 and the app opens FollowWeCatActivity (request 7). */
    private FollowWeCatActivity payAndFollow(BookActivity books) {
        RecyclerView list = books.findViewById(R.id.rv_book);
        tapSubscribe(list).getContentView().findViewById(R.id.subscribe_tv_pay).performClick();
        assertTrue(Harness.idleUntil(() -> Harness.started(books, FollowWeCatActivity.class), 10000));
        ShadowActivity.IntentForResult next = shadowOf(books).getNextStartedActivityForResult();
        assertEquals(7, next.requestCode);
        // Drains the same start from the plain list, so that a later followController does not
        // pick up this FollowWeCatActivity intent.
        shadowOf(books).getNextStartedActivity();   // the same start, in the plain list
        ActivityController<FollowWeCatActivity> c = Robolectric.buildActivity(FollowWeCatActivity.class, next.intent).setup();
        opened.add(c);
        return c.get();
    }

    private static void refresh(BookActivity books) {
        // Settling first lets the layout accept the refresh. The endpoint count shows that a new
        // book_list request went out, and settling again lets the reloaded rows lay out.
        settle();
        int asked = requests("book_list");
        ((SmartRefreshLayout) books.findViewById(R.id.refresh_layout)).autoRefresh();
        assertTrue(Harness.idleUntil(() -> requests("book_list") > asked, 10000));
        settle();
    }

    /** WeChat's app hands the pay result back to the app's entry activity, as its SDK expects it. */
    private void weChatReturns(int errCode, String prepayId) {
        // Packs the PayResp into a Bundle that becomes the entry activity's extras. Message extras
        // name the WeChat package, the SDK version and the content string.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.prepayId = prepayId;
        Bundle b = new Bundle();
        resp.toBundle(b);
        String wx = "com.tencent.mm";
        String content = "weixin://pay/result";
        int sdk = com.tencent.mm.opensdk.constants.Build.SDK_INT;
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class);
        i.putExtras(b);
        i.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        i.putExtra("_mmessage_content", content);
        i.putExtra("_mmessage_sdkVersion", sdk);
        i.putExtra("_mmessage_appPackage", wx);
        i.putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdk, wx));
        ActivityController<WXPayEntryActivity> c = Robolectric.buildActivity(WXPayEntryActivity.class, i).setup();
        opened.add(c);
        // The entry activity finishes during setup, and the idle lets the app handle the result
        // before the caller checks toasts and popups.
        assertTrue(c.get().isFinishing());
        AppHost.idle(300);
    }

    private static BaseModel weChatVerification() {
        // Calls the follow-check service on the test thread and blocks for its first answer, using
        // the signed-in user's token and id.
        return RetrofitManager.getInstance().getMyService()
                .isFollowWecat(App.getUserInfo().getToken(), App.getUserInfo().getUserId()).blockingFirst();
    }

    // ---- views ----

    private <T extends Activity> T follow(Activity from, Class<T> type) {
        return followController(from, type).get();
    }

    private <T extends Activity> ActivityController<T> followController(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Fails with the expected type's name when the flow started nothing.
        assertNotNull("nothing started, expected " + type.getSimpleName(), next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        // setup() takes the next screen through create, start and resume, and the controller is
        // recorded for tearDown.
        ActivityController<T> c = Robolectric.buildActivity(type, next).setup();
        opened.add(c);
        return c;
    }

    /** Flips a course's switch and waits for the list that the screen reloads after the answer. */
    private static void toggle(RecyclerView list, int pos) {
        // A one-element array lets the anonymous observer count while the lambda below reads the
        // count.
        int[] reloaded = {0};
        RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                reloaded[0]++;
            }
        };
        list.getAdapter().registerAdapterDataObserver(observer);
        try {
            row(list, pos).findViewById(R.id.switch_is_custom).performClick();
            assertTrue(Harness.idleUntil(() -> reloaded[0] > 0, 10000));
        } finally {
            // Unregistered in finally, so a timed-out wait does not leave the observer attached to
            // the adapter.
            list.getAdapter().unregisterAdapterDataObserver(observer);
        }
        settle();
    }

    /** A click, then the main looper runs (ButterKnife takes one click per frame). */
    private static void tap(View v) {
        // Used where taps come back to back, such as copy and then submit on the follow screen.
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The laid-out row at an adapter position (scrolled to first). */
    private static View row(RecyclerView list, int pos) {
        // A row that is off screen has no holder, so the list is scrolled there and given time to
        // lay out before one more lookup.
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(pos);
        if (h == null) {
            list.scrollToPosition(pos);
            settle();
            h = list.findViewHolderForAdapterPosition(pos);
        }
        assertNotNull("no row " + pos, h);
        return h.itemView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static List<String> texts(Dialog dialog) {
        return AppHost.texts(dialog.getWindow().getDecorView());
    }

    private static <V> V find(View root, Class<V> type) {
        // Depth-first: the root, then each child's subtree in order. It returns the first match,
        // or null when there is none.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V v = find(((ViewGroup) root).getChildAt(i), type);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The credit dialog that the answer to get_credit shows. */
    private static Dialog awaitCreditDialog(Dialog before) {
        // The before argument lets a second dialog be told apart from a first one that is still
        // the latest. Null accepts any showing credit dialog.
        assertTrue(Harness.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof MCreditAlertDialog
                && ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing(), 10000));
        return ShadowDialog.getLatestDialog();
    }

    private static void confirmDialog(int confirmId) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        assertTrue(d.isShowing());
        // The small idle lets the click's follow-up, such as starting LoginActivity, run before
        // the caller checks.
        d.findViewById(confirmId).performClick();
        AppHost.idle(100);
    }

    /** Lets delayed main-thread work run (the refresh layout finishes its states after 200 ms). */
    private static void settle() {
        // 600 ms is three times the layout's 200 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

}
