/*
 * Robolectric tests for the experience screens: adding and editing single experiences, adding
 * multi experiences, the profile and show-more lists, both detail screens, and sending, accepting,
 * refusing and reading Me2 requests. Each test seeds users, experiences and requests straight into
 * the state object of the server reached through Harness, taking that object's lock. It then
 * builds activities from Intents and drives them by clicks, dialog taps and list rows, checking
 * toasts, view text, events posted on the bus, and the same server state afterwards. The helper
 * clicks advance the clock and idle the main looper, so every assertion after a click sees that
 * click's synchronous effects.
 */
package com.soldelor.ask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.RecyclerView;

import com.contrarywind.view.WheelView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.soldelor.ask.activity.AddManyExpActivity;
import com.soldelor.ask.activity.AddSingleExpActivity;
import com.soldelor.ask.activity.M2RequestActivity;
import com.soldelor.ask.activity.ManyExpDetailsActivity;
import com.soldelor.ask.activity.ManyExpListActivity;
import com.soldelor.ask.activity.Me2ExpDetailsActivity;
import com.soldelor.ask.activity.MoreTalkIntervalActivity;
import com.soldelor.ask.activity.ShowMoreExpActivity;
import com.soldelor.ask.activity.SingleExpDetailsActivity;
import com.soldelor.ask.activity.UserDataActivity;
import com.soldelor.ask.app.App;
import com.soldelor.ask.bean.SingleExpBean;
import com.soldelor.ask.event.AddExpEvent;
import com.soldelor.ask.event.Me2Event;
import com.soldelor.ask.event.UpdateUserDataEvent;
import com.soldelor.ask.manager.RetrofitManager;
import com.zhihu.matisse.ui.MatisseActivity;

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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import askhost.AppHost;
import askserver.State;

/** Experiences and Me2 (J40-J50): the screens opened from their Intents against the replacement server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class ExperienceTest {
    /**
     * Collects bus events for one test; JUnit 4 makes a new test instance per test method, so the
     * list starts empty in each test.
     */
    private final Events events = new Events();

    /** What the screens post on the bus. */
    public static class Events {
        /**
         * Holds events in arrival order. AddExpEvent and Me2Event are kept as objects, while
         * UpdateUserDataEvent is kept as a tagged string so a test can check its status.
         */
        final List<Object> got = new ArrayList<>();

        /**
         * With EventBus's default thread mode this runs on the posting thread, so an event posted
         * during a click is already recorded when the click helper returns.
         */
        @Subscribe
        public void on(AddExpEvent e) {
            got.add(e);
        }

        @Subscribe
        public void on(Me2Event e) {
            got.add(e);
        }

        @Subscribe
        public void on(UpdateUserDataEvent e) {
            // The status is folded into the string, so a status of 1 is stored as
            // "UpdateUserData1" and is matched with got.contains.
            got.add("UpdateUserData" + e.getStatus());
        }

        /**
         * Matches by runtime type. The strings stored for UpdateUserDataEvent never match the two
         * event classes, so status checks must use got.contains instead.
         */
        boolean has(Class<?> type) {
            for (Object o : got) if (type.isInstance(o)) return true;
            return false;
        }
    }

    @Before
    public void setUp() {
        // Called before any test step; the helpers below reach the same server through
        // Harness.server().state() and lock that object whenever they read or write it.
        Harness.server();
        // Registration must come before the screens are built, otherwise events they post during
        // setup would be missed.
        EventBus.getDefault().register(events);
    }

    @After
    public void tearDown() {
        // Unregistering stops this instance's list from collecting events that later tests post.
        Harness.quiet();
        EventBus.getDefault().unregister(events);
    }

    // ---- J40 ----

    @Test
    public void addSingleExperienceGoesThroughEveryCheckAndPicker() throws IOException {
        // Each test signs in with its own number, and the id of that user is what the seeded and
        // saved experiences are matched against.
        Harness.signIn("13690090001");
        String me = App.getUserInfo().getUserId();
        File photo = photo("voucher_add.jpg");
        // SWITCH_EXP set to "ADD_EXP" opens the screen empty in add mode; openEdit uses "EDIT_EXP"
        // with the experience as JSON.
        AddSingleExpActivity a = Robolectric.buildActivity(AddSingleExpActivity.class,
                new Intent(app(), AddSingleExpActivity.class).putExtra("SWITCH_EXP", "ADD_EXP")).setup().get();
        // Lets the screen's pending work run before the first tap.
        AppHost.idle(300);
        View save = a.findViewById(R.id.tv_action);

        // The refusals walk the save checks in order. Each refuses call proves that the first
        // still-empty field blocks the save, and the next line fills that field, so moving a fill
        // ahead of its refusal would fail the test.
        refuses(save, "请填写标题描述");
        text(a, R.id.et_title_describe, "十年产品经验");
        refuses(save, "请填写经验角色");
        text(a, R.id.et_exp_role, "产品经理");
        refuses(save, "请选择经验领域");
        click(a.findViewById(R.id.ll_choose_exp_field));
        // The label picked here is stored on the server as domainId "12", which the assertions on
        // the saved experience check.
        tap(latestDialog(), "经管");
        assertEquals("经管", textOf(a, R.id.tv_exp_field));
        refuses(save, "请选择经验地域");
        // The field chooser is remembered so the wait below ends only once a different dialog, the
        // region picker, has appeared.
        Dialog chooser = ShadowDialog.getLatestDialog();
        click(a.findViewById(R.id.ll_choose_exp_region));
        assertTrue(Harness.idleUntil(() -> ShadowDialog.getLatestDialog() != chooser, 5000));
        // Confirming without turning the wheels keeps the first entries, which the screen shows as
        // "北京市 东城区".
        tap(latestDialog(), "确定");
        assertEquals("北京市 东城区", textOf(a, R.id.tv_exp_region));
        refuses(save, "请填写经验描述");
        text(a, R.id.et_exp_describe, "从需求到上线");
        refuses(save, "请添加经验凭证");
        pickPhoto(a, (RecyclerView) a.findViewById(R.id.rv_exp_img), photo);
        refuses(save, "请填写预计总费用");
        text(a, R.id.et_exp_price, "99.5");
        refuses(save, "请选择经验分享时间");
        click(a.findViewById(R.id.ll_choose_talk_time));
        // The value tapped here is saved as time 10.
        tap(latestDialog(), "10");

        // Opens the weekly call windows. The list runs Monday to Sunday, and that order is kept in
        // the saved convenientTime.
        click(a.findViewById(R.id.ll_choose_talk_time_range));
        RecyclerView week = a.findViewById(R.id.rv_talk_time);
        // Item 1 of a day's menu opens the time picker; the start 09:00 and end 08:30 are rejected
        // with a toast, and Monday keeps its default "00:00~23:59".
        chooseWeekItem(week, "星期一", 1);
        pickTime(a, 9, 0, 8, 30);
        assertEquals("结束时间不能小于起始时间", ShadowToast.getTextOfLatestToast());
        assertNotNull(withText(week, "00:00~23:59"));
        chooseWeekItem(week, "星期一", 1);
        pickTime(a, 9, 0, 18, 30);
        // Item 0 of the menu marks Sunday as "不可拨打", the last entry of the saved list.
        chooseWeekItem(week, "星期日", 0);
        assertNotNull(withText(week, "09:00~18:30"));

        click(save);
        // A successful save finishes the screen and posts AddExpEvent, after which the server
        // holds exactly one experience for this user.
        assertTrue(Harness.idleUntil(a::isFinishing, 10000));
        assertTrue(events.has(AddExpEvent.class));
        State.SingleExp e = onlySingleOf(me);
        assertEquals("十年产品经验", e.title);
        assertEquals("产品经理", e.role);
        assertEquals("12", e.domainId);
        assertEquals("北京市 东城区", e.field);
        assertEquals(99.5, e.fee, 0);
        assertEquals(10, e.time);
        assertEquals(Arrays.asList("09:00~18:30", "00:00~23:59", "00:00~23:59", "00:00~23:59", "00:00~23:59",
                "00:00~23:59", "不可拨打"), e.convenientTime);
        // One voucher, the single photo picked above.
        assertEquals(1, e.voucher.size());
    }

    // ---- J41 ----

    @Test
    public void editKeepsImagesOnARefusalThenSavesAndDeletes() {
        Harness.signIn("13690090002");
        String me = App.getUserInfo().getUserId();
        // Seeded with domainId "13", which the edit screen shows as "语言", and with the last two
        // days not callable.
        State.SingleExp e = single(me, "旧标题", "13");
        AddSingleExpActivity edit = openEdit(me);
        assertEquals("旧标题", textOf(edit, R.id.et_title_describe));
        assertEquals("语言", textOf(edit, R.id.tv_exp_field));
        // The number is "D" plus the id, shown after "经验号: " with an ASCII colon and a space,
        // unlike the full-width colon on the multi-experience details screen.
        assertEquals("经验号: " + e.number, textOf(edit, R.id.tv_exp_number));
        assertNotNull(withText(edit.findViewById(R.id.rv_talk_time), "不可拨打"));

        RecyclerView imgs = edit.findViewById(R.id.rv_exp_img);
        String removed = e.voucher.get(0).id;
        // The first image is deleted locally before a save that will be refused, to show that the
        // refusal keeps the edited image list.
        click(row(imgs, 0).findViewById(R.id.iv_delete));
        text(edit, R.id.et_exp_price, "0");
        text(edit, R.id.et_title_describe, "新标题");
        click(edit.findViewById(R.id.tv_action));
        // This refusal is waited for rather than checked at once, because the price 0 is turned
        // down only after the click's synchronous work.
        assertTrue(Harness.idleUntil(() -> "预计总费用不正确".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(2, imgs.getAdapter().getItemCount());   // the kept image and the add tile
        // The refused save changed nothing on the server.
        assertEquals("旧标题", e.title);

        text(edit, R.id.et_exp_price, "60");
        click(edit.findViewById(R.id.tv_action));
        assertTrue(Harness.idleUntil(edit::isFinishing, 10000));
        assertEquals("新标题", e.title);
        assertEquals("13", e.domainId);
        assertEquals(60, e.fee, 0);
        assertEquals(1, e.voucher.size());
        // The saved voucher is the one that was kept, not the one deleted before the refusal.
        assertFalse(removed.equals(e.voucher.get(0).id));

        // Reopens from a fresh server read, so the delete acts on the saved experience.
        AddSingleExpActivity again = openEdit(me);
        click(again.findViewById(R.id.tv_delete));
        Dialog confirm = latestDialog();
        assertNotNull(withText(confirm.getWindow().getDecorView(), "确定删除此经验？"));
        click(confirm.findViewById(R.id.alert_tv_confirm));
        assertTrue(Harness.idleUntil(again::isFinishing, 10000));
        // The lock keeps the read consistent with server-side writes to the same state.
        synchronized (Harness.server().state()) {
            assertNull(Harness.server().state().experiences.get(e.id));
        }
    }

    // ---- J43 ----

    @Test
    public void addManyExperienceWithTextAndVoucher() throws IOException {
        Harness.signIn("13690090003");
        String me = App.getUserInfo().getUserId();
        File photo = photo("voucher_many.jpg");
        // Built without extras, unlike the single-experience screen.
        AddManyExpActivity a = Robolectric.buildActivity(AddManyExpActivity.class).setup().get();
        View save = a.findViewById(R.id.tv_action);
        refuses(save, "请添加标题描述");
        text(a, R.id.et_title_describe, "考研经验");
        refuses(save, "请添加文字描述");
        // Switching the introduction to recording changes the required field to a recording file.
        // Switching back to text restores the text requirement, so the text must be entered after
        // the switch back.
        click(a.findViewById(R.id.tv_introduction));
        tap(latestDialog(), "录音说明");
        refuses(save, "请添加录音文件");
        click(a.findViewById(R.id.tv_introduction));
        tap(latestDialog(), "文字说明");
        text(a, R.id.et_text_describe, "每天八小时");
        refuses(save, "请添加经验凭证");
        pickPhoto(a, (RecyclerView) a.findViewById(R.id.rv_img), photo);

        click(save);
        assertTrue(Harness.idleUntil(a::isFinishing, 10000));
        assertTrue(events.has(AddExpEvent.class));
        synchronized (Harness.server().state()) {
            // get(0) is safe because this user owns exactly one multi experience at this point.
            State.ManyExp m = manyOf(me).get(0);
            assertEquals("考研经验", m.title);
            assertEquals("每天八小时", m.content);
            assertEquals(1, m.pics.size());
        }
    }

    // ---- J46 ----

    @Test
    public void userProfileShowsBothTabsAndPagesOnInShowMore() {
        Harness.signIn("13690090004");
        State.User u = user("资料主人");
        State.User other = user("路人");
        // Four single and eleven multi experiences let each tab overflow the profile's short list,
        // and let the multi list overflow one page in show-more.
        for (int i = 1; i <= 4; i++) single(u.id, "单问" + i, "11");
        for (int i = 1; i <= 11; i++) many(u.id, "众问" + i);
        // One request with status 1 from another user's experience to one of this user's, which
        // the profile shows as a multi-experience score of 1.
        request(many(other.id, "路人的众问"), manyOf(u.id).get(0), 1);

        ActivityController<UserDataActivity> c = Robolectric.buildActivity(UserDataActivity.class,
                new Intent(app(), UserDataActivity.class).putExtra("USER_ID", u.id)).setup();
        UserDataActivity profile = c.get();
        assertTrue(Harness.idleUntil(() -> "资料主人".equals(textOf(profile, R.id.tv_user_name)), 10000));
        assertEquals("众问经验分数：1", textOf(profile, R.id.tv_many_exp_score));
        RecyclerView list = profile.findViewById(R.id.rv_exp);
        // The profile lists only three of the four single experiences and shows the show-more
        // link.
        assertTrue(Harness.idleUntil(() -> Harness.rows(list) == 3, 10000));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.tv_show_more).getVisibility());

        click(profile.findViewById(R.id.tv_show_more));
        // Show-more is built from the Intent the profile started, and it lists all four single
        // experiences.
        ShowMoreExpActivity singles = Robolectric.buildActivity(ShowMoreExpActivity.class,
                shadowOf(profile).getNextStartedActivity()).setup().get();
        assertEquals("单问经验数量：4", textOf(singles, R.id.tv_exp_number));
        assertEquals(4, ((RecyclerView) singles.findViewById(R.id.rv_exp)).getAdapter().getItemCount());

        ((TabLayout) profile.findViewById(R.id.tl_exp_type)).getTabAt(1).select();
        // After switching to tab 1 the short list again holds three rows, this time of the eleven
        // multi experiences.
        assertEquals(3, list.getAdapter().getItemCount());
        click(profile.findViewById(R.id.tv_show_more));
        ShowMoreExpActivity manies = Robolectric.buildActivity(ShowMoreExpActivity.class,
                shadowOf(profile).getNextStartedActivity()).setup().get();
        RecyclerView more = manies.findViewById(R.id.rv_exp);
        // The first page holds 10 rows; loading more adds the eleventh.
        assertEquals(10, more.getAdapter().getItemCount());
        ((SmartRefreshLayout) manies.findViewById(R.id.refresh_layout)).autoLoadMore();
        assertTrue(Harness.idleUntil(() -> Harness.rows(more) == 11, 10000));

        synchronized (Harness.server().state()) {
            // The rename is done under the state lock, and the posted UpdateUserDataEvent makes
            // the open profile reload and show the new name.
            u.name = "改名的主人";
        }
        EventBus.getDefault().post(new UpdateUserDataEvent(1));
        assertTrue(Harness.idleUntil(() -> "改名的主人".equals(textOf(profile, R.id.tv_user_name)), 10000));
        // Destroys the profile built by this test.
        c.destroy();
    }

    // ---- J47, J48 and the call windows ----

    @Test
    public void singleExperienceOutsideTodaysWindowCallsNobodyAndShowsTheWeek() {
        Harness.signIn("13690090005");
        State.SingleExp e = single(user("详情主人").id, "单问详情", "11");
        synchronized (Harness.server().state()) {
            // All seven days are set to "不可拨打", so today's window is closed on whichever day the
            // test runs.
            e.convenientTime = new ArrayList<>(java.util.Collections.nCopies(7, "不可拨打"));
        }
        SingleExpDetailsActivity details = Robolectric.buildActivity(SingleExpDetailsActivity.class,
                fromProfile(e.userId, 0, "单问详情")).setup().get();
        assertTrue(Harness.idleUntil(() -> "单问详情".equals(textOf(details, R.id.tv_exp_title)), 10000));
        assertEquals("今日方便通话区间：不可拨打", textOf(details, R.id.tv_talk_interval));
        // Two items, matching the two seeded vouchers.
        assertEquals(2, ((RecyclerView) details.findViewById(R.id.rv_img)).getAdapter().getItemCount());
        refuses(details.findViewById(R.id.fl_bottom), "当前不在对方方便通话区间内");
        // The predicate is never true, so this waits the full 300 and lets any request that had
        // been sent reach the server log.
        Harness.idleUntil(() -> false, 300);  // a request sent would be answered by now
        // The refusal must be local, with no dialing request sent to the server.
        assertFalse(Harness.server().log().stream().anyMatch(l -> l.startsWith("POST dialing.php")));

        click(details.findViewById(R.id.tv_talk_interval));
        MoreTalkIntervalActivity windows = Robolectric.buildActivity(MoreTalkIntervalActivity.class,
                shadowOf(details).getNextStartedActivity()).setup().get();
        RecyclerView rows = windows.findViewById(R.id.rv_show_more_talk_interval);
        // Seven rows, one per day, with 星期日 last.
        assertEquals(7, rows.getAdapter().getItemCount());
        assertEquals("星期日", ((TextView) row(rows, 6).findViewById(R.id.tv_day)).getText().toString());
    }

    @Test
    public void manyExperienceFromTheProfileShowsItselfAndTakesEachReactionOnce() {
        Harness.signIn("13690090009");
        State.ManyExp theirs = many(user("众问主人").id, "众问详情");
        ManyExpDetailsActivity details = Robolectric.buildActivity(ManyExpDetailsActivity.class,
                fromProfile(theirs.userId, 1, "众问详情")).setup().get();
        assertTrue(Harness.idleUntil(() -> "众问详情".equals(textOf(details, R.id.tv_exp_title)), 10000));
        assertEquals("众问主人", textOf(details, R.id.tv_user_name));
        assertEquals("众问详情的说明", textOf(details, R.id.tv_text_describe));
        assertEquals("经验号：" + theirs.number, textOf(details, R.id.tv_exp_number));
        assertEquals(2, ((RecyclerView) details.findViewById(R.id.rv_img)).getAdapter().getItemCount());
        // Viewing another user's experience shows the reaction bar and hides the owner's own
        // controls.
        assertEquals(View.VISIBLE, details.findViewById(R.id.group_bottom_layout).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.group_my_many_exp_show).getVisibility());

        click(details.findViewById(R.id.ll_feel_good));
        // The first reaction raises the count to 1 and leaves the other count at 0.
        assertTrue(Harness.idleUntil(() -> "觉厉：1".equals(textOf(details, R.id.tv_feel_good_number)), 10000));
        assertEquals("加油：0", textOf(details, R.id.tv_encourage_number));
        click(details.findViewById(R.id.ll_feel_good));
        // A second tap is turned down with a toast and the count stays at 1.
        assertTrue(Harness.idleUntil(() -> "您已经点过了".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals("觉厉：1", textOf(details, R.id.tv_feel_good_number));

        click(details.findViewById(R.id.tv_me2));
        Intent meToo = shadowOf(details).getNextStartedActivity();
        assertEquals(ManyExpListActivity.class.getName(), meToo.getComponent().getClassName());
        // Me2 opens the list of the viewer's own multi experiences, carrying the target's id as
        // EXP_ID.
        assertEquals(theirs.id, meToo.getStringExtra("EXP_ID"));
    }

    // ---- J49 ----

    @Test
    public void meTooSendsTheCheckedExperienceAndNeverAStaleOne() {
        Harness.signIn("13690090006");
        String me = App.getUserInfo().getUserId();
        State.ManyExp theirs = many(user("对方").id, "对方的众问");
        // Two experiences of the viewer give the picker list two rows, which openMeToo checks.
        State.ManyExp mine = many(me, "我的众问甲");
        many(me, "我的众问乙");

        ManyExpListActivity a = openMeToo(theirs);
        // Sending with no row ticked is refused.
        refuses(a.findViewById(R.id.tv_me_too), "未选中任何经验");
        click(rowWith(a.findViewById(R.id.rv_many_exp), "我的众问甲"));
        click(a.findViewById(R.id.tv_me_too));
        assertTrue(Harness.idleUntil(a::isFinishing, 10000));
        assertTrue(events.has(Me2Event.class));
        // The stored request points from the ticked experience to the target, and starts with
        // status 0.
        State.Me2Request sent = requestTo(theirs);
        assertEquals(mine.id, sent.fromExpId);
        assertEquals(0, sent.status);

        ManyExpListActivity again = openMeToo(theirs);
        // Ticking the same experience again sends a duplicate, which is answered with a toast.
        click(rowWith(again.findViewById(R.id.rv_many_exp), "我的众问甲"));
        click(again.findViewById(R.id.tv_me_too));
        assertTrue(Harness.idleUntil(() -> "已发送过Me too请求".equals(ShadowToast.getTextOfLatestToast()), 10000));
        RecyclerView list = again.findViewById(R.id.rv_many_exp);
        ((SmartRefreshLayout) again.findViewById(R.id.refresh_layout)).autoRefresh();
        // Straight after the refresh starts, the old rows are still shown.
        assertEquals(2, Harness.rows(list));   // the shown rows stay until page 1 replaces them
        // Once page 1 has replaced the rows, the earlier tick is gone, so a send right after a
        // refresh cannot reuse the checked row from before it.
        assertTrue(Harness.idleUntil(() -> Harness.rows(list) == 2
                && !((CheckBox) rowWith(list, "我的众问甲").findViewById(R.id.cb_check)).isChecked(), 10000));
        refuses(again.findViewById(R.id.tv_me_too), "未选中任何经验");
        assertFalse(again.isFinishing());
    }

    // ---- J50 ----

    @Test
    public void receivedRequestsAreAcceptedFromDetailsAndReadInABatch() {
        Harness.signIn("13690090007");
        String me = App.getUserInfo().getUserId();
        // Three pending requests to one of the viewer's experiences fill the request list.
        State.ManyExp target = many(me, "我的拼图");
        State.User sender = user("请求者");
        State.Me2Request accepted = request(many(sender.id, "请求一"), target, 0);
        State.Me2Request read = request(many(sender.id, "请求二"), target, 0);
        State.Me2Request left = request(many(sender.id, "请求三"), target, 0);

        ActivityController<M2RequestActivity> c = Robolectric.buildActivity(M2RequestActivity.class).setup();
        M2RequestActivity puzzle = c.get();
        RecyclerView list = puzzle.findViewById(R.id.rv_many_exp);
        assertTrue(Harness.idleUntil(() -> withText(list, "请求三") != null, 10000));
        assertEquals(3, list.getAdapter().getItemCount());
        // Check-all ticks all three rows, and a second click clears them again.
        click(puzzle.findViewById(R.id.cb_check_all));
        assertEquals("已选：3", textOf(puzzle, R.id.tv_check_number));
        click(puzzle.findViewById(R.id.cb_check_all));
        assertEquals("已选：0", textOf(puzzle, R.id.tv_check_number));

        click(rowWith(list, "请求一").findViewById(R.id.tv_show_details));
        Me2ExpDetailsActivity details = Robolectric.buildActivity(Me2ExpDetailsActivity.class,
                shadowOf(puzzle).getNextStartedActivity()).setup().get();
        assertTrue(Harness.idleUntil(() -> "请求一".equals(textOf(details, R.id.tv_exp_title)), 10000));
        assertEquals("请求者", textOf(details, R.id.tv_user_name));
        assertEquals("请求一的说明", textOf(details, R.id.tv_text_describe));
        assertEquals(2, ((RecyclerView) details.findViewById(R.id.rv_img)).getAdapter().getItemCount());
        // Accepting from details goes through a confirm dialog, finishes the details screen, sets
        // the status to 1 and drops that row from the list.
        click(details.findViewById(R.id.tv_accept_m2));
        click(latestDialog().findViewById(R.id.alert_tv_confirm));
        assertTrue(Harness.idleUntil(details::isFinishing, 10000));
        assertEquals(1, accepted.status);
        assertTrue(Harness.idleUntil(() -> Harness.rows(list) == 2, 10000));

        click(rowWith(list, "请求二"));
        assertEquals("已选：1", textOf(puzzle, R.id.tv_check_number));
        // Marking the ticked row as read sets only its status, to 3, and removes it from the list;
        // the untouched request stays at 0.
        click(puzzle.findViewById(R.id.tv_read));
        click(latestDialog().findViewById(R.id.alert_tv_confirm));
        assertTrue(Harness.idleUntil(() -> Harness.rows(list) == 1 && withText(list, "请求二") == null, 10000));
        assertEquals(3, read.status);
        assertEquals(0, left.status);
        // Destroys the request screen built by this test.
        c.destroy();
    }

    @Test
    public void aRefusedRequestLeavesTheListAndCannotBeHandledAgain() {
        Harness.signIn("13690090008");
        String me = App.getUserInfo().getUserId();
        State.Me2Request q = request(many(user("被拒者").id, "被拒的众问"), many(me, "我的众问"), 0);
        // Both screens are opened on the same request, so one can act after the other has already
        // handled it.
        Intent open = new Intent(app(), Me2ExpDetailsActivity.class)
                .putExtra("MANY_EXP_ID", q.fromExpId).putExtra("ME_TOO_ID", q.id);
        Me2ExpDetailsActivity first = Robolectric.buildActivity(Me2ExpDetailsActivity.class, open).setup().get();
        Me2ExpDetailsActivity second = Robolectric.buildActivity(Me2ExpDetailsActivity.class, open).setup().get();
        // Waiting for the second screen to load first means it still shows the request as it was
        // before the refusal.
        assertTrue(Harness.idleUntil(() -> "被拒的众问".equals(textOf(second, R.id.tv_exp_title)), 10000));

        click(first.findViewById(R.id.tv_refuse_m2));
        Dialog confirm = latestDialog();
        assertNotNull(withText(confirm.getWindow().getDecorView(), "确定拒绝Me2此众问经验？"));
        click(confirm.findViewById(R.id.alert_tv_confirm));
        assertTrue(Harness.idleUntil(first::isFinishing, 10000));
        // Refusing sets the status to 2, posts Me2Event and an UpdateUserDataEvent with status 1,
        // and leaves the Me2 list on the server empty.
        assertEquals(2, q.status);
        assertTrue(events.has(Me2Event.class));
        assertTrue(events.got.contains("UpdateUserData1"));
        assertTrue(RetrofitManager.getInstance().getMainService().getMe2Exp(session()).blockingFirst().getData().isEmpty());

        click(second.findViewById(R.id.tv_accept_m2));
        click(latestDialog().findViewById(R.id.alert_tv_confirm));
        // The stale screen's accept is refused by the server with a toast. The screen stays open
        // and the status remains 2.
        assertTrue(Harness.idleUntil(() -> "该请求已处理".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(second.isFinishing());
        assertEquals(2, q.status);
    }

    @Test
    public void aRecordingThatCannotBePreparedIsNotStarted() throws IOException {
        Harness.signIn("13690090010");
        State.ManyExp e = many(user("录音者").id, "录音众问");
        synchronized (Harness.server().state()) {
            // Gives the experience a recording whose file name matches the empty file created
            // below.
            e.recName = "broken.wav";
            e.recUrl = "files/broken.wav";
            e.recTime = 2000;
        }
        // The empty file is placed under the app's external files dir in record/, the path the
        // screen is expected to play from.
        File rec = new File(app().getExternalFilesDir(null), "record/broken.wav");
        assertTrue(rec.getParentFile().isDirectory() || rec.getParentFile().mkdirs());
        new FileOutputStream(rec).close();
        // Makes Robolectric's MediaPlayer throw this IOException when that path is used as a data
        // source.
        ShadowMediaPlayer.addException(DataSource.toDataSource(rec.getPath()), new IOException("corrupt"));
        Me2ExpDetailsActivity details = Robolectric.buildActivity(Me2ExpDetailsActivity.class,
                new Intent(app(), Me2ExpDetailsActivity.class).putExtra("MANY_EXP_ID", e.id)).setup().get();
        assertTrue(Harness.idleUntil(() -> "录音众问".equals(textOf(details, R.id.tv_exp_title)), 10000));
        click(details.findViewById(R.id.iv_play_record));
        assertEquals("录音播放失败", ShadowToast.getTextOfLatestToast());
        // After the failure the play button is not left selected.
        assertFalse(details.findViewById(R.id.iv_play_record).isSelected());
    }

    // ---- screens ----

    private static AddSingleExpActivity openEdit(String me) {
        // A new map from session() each time, so adding page here changes no other call's
        // parameters.
        ArrayMap<String, String> params = session();
        params.put("page", "1");
        // Reads page 1 of the user's single experiences through the app's own service, blocking
        // until the first response. The bean is taken from the server rather than built by hand,
        // so the edit screen gets the JSON shape it reads.
        SingleExpBean bean = RetrofitManager.getInstance().getExpService().getMySingleExpList(params).blockingFirst().getData().get(0);
        assertEquals(me, bean.getUserId());
        Intent i = new Intent(app(), AddSingleExpActivity.class).putExtra("SWITCH_EXP", "EDIT_EXP")
                .putExtra("MY_EXP_DETAILS", new Gson().toJson(bean));
        AddSingleExpActivity a = Robolectric.buildActivity(AddSingleExpActivity.class, i).setup().get();
        AppHost.idle(300);
        return a;
    }

    private static ManyExpListActivity openMeToo(State.ManyExp theirs) {
        ManyExpListActivity a = Robolectric.buildActivity(ManyExpListActivity.class,
                new Intent(app(), ManyExpListActivity.class).putExtra("EXP_ID", theirs.id)).setup().get();
        RecyclerView list = a.findViewById(R.id.rv_many_exp);
        // Waits until the second of the viewer's experiences is shown. Exactly two rows means the
        // target experience is not offered.
        assertTrue(Harness.idleUntil(() -> withText(list, "我的众问乙") != null, 10000));
        assertEquals(2, list.getAdapter().getItemCount());
        return a;
    }

    /** Taps the add tile, ticks the photo in the picker it opens and hands the result back. */
    private static void pickPhoto(Activity a, RecyclerView imgs, File photo) {
        // The add tile is the adapter's last item.
        click(row(imgs, imgs.getAdapter().getItemCount() - 1));
        // The picker was started for a result, and its Intent is kept so the same Intent can be
        // given back with the result.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        MatisseActivity picker = Robolectric.buildActivity(MatisseActivity.class, pick).setup().get();
        AppHost.idle(100);
        // The first ListView in the picker holds the files, and the picked photo's row is found by
        // its file name.
        ListView files = firstOf(picker.getWindow().getDecorView(), ListView.class);
        View file = withText(files, photo.getName());
        while (file.getParent() != files) file = (View) file.getParent();
        int position = files.getPositionForView(file);
        files.performItemClick(file, position, files.getItemIdAtPosition(position));
        // The confirm label counts the picked items against the screen's limit: 5 on the
        // single-experience screen, 6 otherwise.
        tap(picker.getWindow().getDecorView(), "确定(1/" + (a instanceof AddSingleExpActivity ? 5 : 6) + ")");
        assertTrue(picker.isFinishing());
        // Hands the picker's result back to the screen as if the picker had returned, then expects
        // the photo plus the add tile.
        shadowOf(a).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        AppHost.idle(100);
        assertEquals(2, imgs.getAdapter().getItemCount());
    }

    private static void chooseWeekItem(RecyclerView week, String day, int choice) {
        // Tapping a day row opens a list dialog. Choice 0 marks the day "不可拨打", and choice 1 opens
        // the time picker.
        click(rowWith(week, day));
        ListView items = ((AlertDialog) latestDialog()).getListView();
        // getChildAt(choice) needs the dialog list to be laid out already, which latestDialog's
        // idle gives.
        items.performItemClick(items.getChildAt(choice), choice, items.getItemIdAtPosition(choice));
        AppHost.idle(100);
    }

    /** Turns the four wheels of the time-range picker, then 确定. */
    private static void pickTime(Activity a, int startHour, int startMinute, int endHour, int endMinute) {
        ((WheelView) a.findViewById(R.id.hour_start)).setCurrentItem(startHour);
        ((WheelView) a.findViewById(R.id.min_start)).setCurrentItem(startMinute);
        ((WheelView) a.findViewById(R.id.hour_end)).setCurrentItem(endHour);
        ((WheelView) a.findViewById(R.id.min_end)).setCurrentItem(endMinute);
        // Each wheel's index is its hour or minute, so 18 and 30 become "18:30".
        click(a.findViewById(R.id.picker_tv_submit));
        // The picker must be gone after submit, including when the toast rejects an end before the
        // start.
        assertNull(a.findViewById(R.id.picker_tv_submit));
    }

    // ---- data made through the test's hold on the server state ----

    /** Opens the user's profile and taps 查看 on the experience row with this title, in tab 0 (single) or 1 (multi). */
    private static Intent fromProfile(String userId, int tab, String title) {
        // The profile screen is left open; only the Intent it starts is returned.
        UserDataActivity profile = Robolectric.buildActivity(UserDataActivity.class,
                new Intent(app(), UserDataActivity.class).putExtra("USER_ID", userId)).setup().get();
        RecyclerView list = profile.findViewById(R.id.rv_exp);
        ((TabLayout) profile.findViewById(R.id.tl_exp_type)).getTabAt(tab).select();
        assertTrue(Harness.idleUntil(() -> withText(list, title) != null, 10000));
        // The row's 查看 view is clicked, not the row itself.
        click(rowWith(list, title).findViewById(R.id.tv_show_details));
        return shadowOf(profile).getNextStartedActivity();
    }

    private static ArrayMap<String, String> session() {
        ArrayMap<String, String> params = new ArrayMap<>();
        // Token and user id of the signed-in user, as the app's services expect.
        params.put("token", App.getUserInfo().getToken());
        params.put("userId", App.getUserInfo().getUserId());
        return params;
    }

    private static State.User user(String name) {
        State s = Harness.server().state();
        synchronized (s) {
            State.User u = new State.User();
            // Ids come from the state's own newId, so seeded and server-made records share one id
            // space.
            u.id = s.newId();
            u.name = name;
            u.role = "工程师";
            s.users.put(u.id, u);
            return u;
        }
    }

    private static State.SingleExp single(String userId, String title, String domainId) {
        State s = Harness.server().state();
        synchronized (s) {
            State.SingleExp e = new State.SingleExp();
            e.id = s.newId();
            e.userId = userId;
            e.title = title;
            e.role = "顾问";
            e.domainId = domainId;
            e.field = "河北省 保定市";
            e.describe = title + "的描述";
            e.fee = 50;
            e.time = 5;
            e.number = "D" + e.id;
            // Monday to Friday are open all day, and Saturday and Sunday are "不可拨打".
            e.convenientTime = new ArrayList<>(Arrays.asList("00:00~23:59", "00:00~23:59", "00:00~23:59",
                    "00:00~23:59", "00:00~23:59", "不可拨打", "不可拨打"));
            e.voucher = vouchers(s);
            s.experiences.put(e.id, e);
            return e;
        }
    }

    /**
     * The caller must already hold the lock on s. Two images are made, each with a small variant
     * whose path is the big path plus "?size=small".
     */
    private static List<State.Img> vouchers(State s) {
        List<State.Img> out = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            State.Img img = new State.Img();
            img.id = s.newId();
            img.big = "files/seed/exp" + img.id + ".png";
            img.small = img.big + "?size=small";
            out.add(img);
        }
        return out;
    }

    private static State.ManyExp many(String userId, String title) {
        State s = Harness.server().state();
        synchronized (s) {
            State.ManyExp e = new State.ManyExp();
            e.id = s.newId();
            e.userId = userId;
            e.title = title;
            // The detail screens are checked against this title-plus-"的说明" text.
            e.content = title + "的说明";
            // The number is "Z" plus the id, shown on the details screen after "经验号：".
            e.number = "Z" + e.id;
            e.pics = vouchers(s);
            s.manyExperiences.put(e.id, e);
            return e;
        }
    }

    /**
     * The status is stored as given. In these tests 0 is set at creation, accepting gives 1,
     * refusing gives 2 and reading gives 3.
     */
    private static State.Me2Request request(State.ManyExp from, State.ManyExp to, int status) {
        State s = Harness.server().state();
        synchronized (s) {
            State.Me2Request q = new State.Me2Request();
            q.id = s.newId();
            q.fromExpId = from.id;
            q.toExpId = to.id;
            q.status = status;
            s.me2Requests.put(q.id, q);
            return q;
        }
    }

    private static State.SingleExp onlySingleOf(String userId) {
        synchronized (Harness.server().state()) {
            State.SingleExp found = null;
            for (State.SingleExp e : Harness.server().state().experiences.values()) {
                if (userId.equals(e.userId)) {
                    // Fails as soon as a second experience of the user turns up.
                    assertNull("one experience only", found);
                    found = e;
                }
            }
            assertNotNull(found);
            return found;
        }
    }

    /**
     * Copies matching experiences under the lock; the objects themselves are live, so reading
     * their fields should also be done under the lock.
     */
    private static List<State.ManyExp> manyOf(String userId) {
        List<State.ManyExp> out = new ArrayList<>();
        synchronized (Harness.server().state()) {
            for (State.ManyExp e : Harness.server().state().manyExperiences.values()) {
                if (userId.equals(e.userId)) out.add(e);
            }
        }
        return out;
    }

    private static State.Me2Request requestTo(State.ManyExp to) {
        synchronized (Harness.server().state()) {
            for (State.Me2Request q : Harness.server().state().me2Requests.values()) {
                // Returns the first request to that experience in the map's iteration order.
                if (to.id.equals(q.toExpId)) return q;
            }
        }
        throw new AssertionError("no Me2 request to " + to.title);
    }

    // ---- views ----

    private static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static File photo(String name) throws IOException {
        // Written to the app's external files dir under the given name, where the picker lists it
        // by that name. An existing file of the same name is overwritten.
        File f = new File(app().getExternalFilesDir(null), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // A small fixed byte array is enough for the picker to list the file.
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 1, 2, 3, 4, (byte) 0xFF, (byte) 0xD9});
        }
        return f;
    }

    /** A click after the double-click guard's half second, then the main looper's work. */
    private static void click(View v) {
        // One second passes the screens' half-second guard against double clicks.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        shadowOf(Looper.getMainLooper()).idle();
        // performClick returns false when the view has no click listener, so a tap on a dead view
        // fails here.
        assertTrue(v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void refuses(View save, String message) {
        // Clearing toasts first stops an earlier toast with the same text from passing.
        ShadowToast.reset();
        click(save);
        // Checked at once, so the refusal's toast must appear during the click's own looper work.
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    private static void text(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    private static String textOf(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Dialog latestDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        // Only a dialog still showing counts. The 100 ms idle lets delayed work posted by the
        // dialog run before it is used.
        assertTrue(d.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return d;
    }

    private static void tap(Dialog d, String text) {
        tap(d.getWindow().getDecorView(), text);
    }

    /** Clicks the nearest clickable view around the one showing the text. */
    private static void tap(View root, String text) {
        View v = withText(root, text);
        assertNotNull("no view shows " + text, v);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        click(v);
    }

    private static View withText(View root, String text) {
        // A RecyclerView is laid out before its children are searched, so rows that were not yet
        // bound can be found.
        if (root instanceof RecyclerView) layOut((RecyclerView) root);
        // Exact, whole-text match; the search is depth-first and returns the first match in child
        // order.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static <T extends View> T firstOf(View root, Class<T> type) {
        // Depth-first, so the outermost match comes first and a parent wins over its children.
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = firstOf(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The row of a list that shows the text. */
    private static View rowWith(RecyclerView list, String text) {
        View v = withText(list, text);
        assertNotNull("no row shows " + text, v);
        while (v.getParent() != list) v = (View) v.getParent();
        return v;
    }

    private static View row(RecyclerView list, int position) {
        layOut(list);
        // Null if the position is not bound even after the tall layout, in which case the
        // assertion names the position.
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, h);
        return h.itemView;
    }

    /** Lays the list out tall enough for every row to be bound. */
    private static void layOut(RecyclerView list) {
        // Falls back to 400 when the list has not been measured yet.
        int width = list.getWidth() > 0 ? list.getWidth() : 400;
        list.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        // A 4000-pixel-tall exact layout binds every row these tests create.
        list.layout(list.getLeft(), list.getTop(), list.getLeft() + width, list.getTop() + 4000);
    }
}
