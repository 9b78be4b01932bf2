/*
 * Runs the teacher's and the metoo flows through the app's own screens under Robolectric. Data the
 * flows need is made by direct Retrofit calls through RetrofitManager and by editing the server's
 * State while holding its lock. Each test signs in a new student from newPhone, sets that
 * student's credit and asks a question whose title and page carry the test's own seq number. Who
 * keeps a user's id and token, so a test can keep acting as one user after Harness.signIn switches
 * the app to another. Waits run the main looper through waitFor, and EventBus subscribers are
 * dropped both before and after each test.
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
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.RecyclerView;

import com.contrarywind.view.WheelView;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.soldelor.ask.activity.AddAnswerMe2Activity;
import com.soldelor.ask.activity.AddQuestionsActivity;
import com.soldelor.ask.activity.AnswerMe2Activity;
import com.soldelor.ask.activity.AnswerMe2DetailsActivity;
import com.soldelor.ask.activity.BookPagesActivity;
import com.soldelor.ask.activity.LoginActivity;
import com.soldelor.ask.activity.MyAnswerAskActivity;
import com.soldelor.ask.activity.MyAnswerMe2Activity;
import com.soldelor.ask.activity.MyQuestionDetailsActivity;
import com.soldelor.ask.activity.QuestionDetailsActivity;
import com.soldelor.ask.activity.RepeatedQuestionsActivity;
import com.soldelor.ask.app.App;
import com.soldelor.ask.base.BaseModel;
import com.soldelor.ask.bean.MyAnswerMe2Bean;
import com.soldelor.ask.bean.QuestionsBean;
import com.soldelor.ask.fragment.QuestionReplyFragment;
import com.soldelor.ask.manager.RetrofitManager;
import com.zhihu.matisse.ui.MatisseActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import askserver.State;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * The teacher's side and metoos (J22-J27), from sign-in on the app's own screens against the
 * replacement server: each test asks its own question as a new student.
 */
@RunWith(RobolectricTestRunner.class)
public class TeacherTest {
    /**
     * Seed user "1" on the server is treated as this phone's account by teacherSession and by the
     * level1 toggle in the refusals test.
     */
    private static final String TEACHER = "13800000001";
    /**
     * Passed as BOOK_ID to BookPagesActivity and as book_id in direct addQuestion calls, so screen
     * and API asks land on the same book.
     */
    private static final String BOOK = "201";
    /**
     * seq numbers each test's titles and pages, and phones numbers new student accounts. Both are
     * static, so they keep counting across the tests in this class and no two tests reuse a title,
     * page or phone.
     */
    private static int seq, phones;

    /** A signed-in user's session, kept so that requests can be made as them after others sign in. */
    private static final class Who {
        /**
         * Values are copied when the object is built; a later sign-in does not change them.
         */
        final String phone, id, token;

        Who(String phone) {
            // Reads App.getUserInfo(), so it must be called right after Harness.signIn for this
            // phone, or the id and token belong to another user.
            this(phone, App.getUserInfo().getUserId(), App.getUserInfo().getToken());
        }

        Who(String phone, String id, String token) {
            this.phone = phone;
            this.id = id;
            this.token = token;
        }
    }

    @Before
    public void setUp() {
        // Makes sure the Robolectric Application exists before Harness.server() and
        // dropSubscribers run.
        RuntimeEnvironment.getApplication();
        Harness.server();
        dropSubscribers();
    }

    @After
    public void tearDown() {
        Harness.quiet();
        // Also done after the test, so screens this test left registered do not receive the next
        // test's events.
        dropSubscribers();
    }

    // ---------------------------------------------------------------- J24

    @Test
    public void myQuestionsTabReloadsOnAskPagesAndOpensTheAsk() {
        // n keeps this test's data apart from the others: with seq at 3, the page is 303 and the
        // title ends in 3.
        int n = ++seq;
        MainActivity main = Harness.signIn(newPhone());
        Who student = new Who(lastPhone());
        credit(student, 100);
        RecyclerView list = tab1(main);
        // Waiting for the empty-list text first makes sure the tab's first load has finished
        // before the question is added.
        waitFor("empty list", () -> text(list, "您还没有发起提问") != null);

        int page = 300 + n;
        String title = "J24问题" + n;
        ask(title, page);
        // AddQuestionsActivity's AddExpEvent reloads the tab behind it.
        waitFor("row after AddExpEvent", () -> text(list, title) != null);
        View row = row(list, title);
        assertNotNull(text(row, "页码：" + page));
        assertNotNull(text(row, "高等数学（第七版）上册"));

        click(row(list, title).findViewById(R.id.tv_watch));
        MyQuestionDetailsActivity details = next(main, MyQuestionDetailsActivity.class);
        waitFor("ask shown", () -> text(details, title) != null);
        assertEquals("第" + page + "页", ((TextView) details.findViewById(R.id.tv_question_page_num)).getText().toString());
        assertNotNull(text(details, "第" + page + "页的问题内容"));
        // When students view their own ask, the teacher's panel and the action button both stay
        // hidden.
        assertEquals(View.GONE, details.findViewById(R.id.layout_is_self_questions).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.tv_action).getVisibility());

        // Ten more asks through the API make eleven in all, one more than the 10 rows the first
        // page holds, so the second page has exactly one row.
        for (int i = 0; i < 10; i++) {
            String more = "J24分页" + i;
            assertEquals(200, service(() -> RetrofitManager.getInstance().getMainService().addQuestion(
                    fields(student, "book_id", BOOK, "page", "1", "title", more, "content", "内容"),
                    pics())).getCode());
        }
        SmartRefreshLayout refresh = main.findViewById(R.id.refresh_layout_my_exp);
        // autoRefresh returns false when it cannot start yet, so waitFor keeps calling it until
        // the layout accepts it.
        waitFor("pull to refresh", refresh::autoRefresh);
        waitFor("first page of 10", () -> Harness.rows(list) == 10);
        waitFor("pull to load more", refresh::autoLoadMore);
        waitFor("second page", () -> Harness.rows(list) == 11);
        // After one idle second the load-more has completed and the footer is at its end, so a
        // further autoLoadMore is refused and returns false.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse("no more pages", refresh.autoLoadMore());
        assertEquals(11, list.getAdapter().getItemCount());
    }

    // ---------------------------------------------------------------- J25

    @Test
    public void teacherPublishesAtAPriceTheAskerSeesItAndAnotherStudentPaysBehindTheCreditDialog() {
        int n = ++seq;
        Harness.signIn(newPhone());
        Who asker = new Who(lastPhone());
        credit(asker, 20);
        String title = "J25发布" + n;
        int page = 300 + n;
        ask(title, page);

        // The app now runs as TEACHER, while asker keeps its own token in the Who object for later
        // calls.
        MainActivity teacherMain = Harness.signIn(TEACHER);
        MyQuestionDetailsActivity details = openMine(teacherMain, title);
        waitForReplyForm(details);
        assertEquals(View.VISIBLE, details.findViewById(R.id.layout_is_self_questions).getVisibility());
        assertEquals("王老师（高等数学讲师）", ((TextView) details.findViewById(R.id.tv_teacher_name)).getText().toString());

        // Each tap on the reply option checks one missing field, in this order: title, then
        // picture, then text. The toast names the first field still missing.
        choose(details, R.id.tv_action, "回复");
        assertEquals("请添加标题描述", ShadowToast.getTextOfLatestToast());
        ((EditText) details.findViewById(R.id.et_title_describe)).setText("答疑标题" + n);
        choose(details, R.id.tv_action, "回复");
        assertEquals("请添加答疑图", ShadowToast.getTextOfLatestToast());
        addPicture(details);
        choose(details, R.id.tv_action, "回复");
        assertEquals("请添加文字描述", ShadowToast.getTextOfLatestToast());
        ((EditText) details.findViewById(R.id.et_text_describe)).setText("老师的解答" + n);

        choose(details, R.id.tv_action, "回复及发布");
        Dialog picker = ShadowDialog.getLatestDialog();
        assertNotNull(text(picker.getWindow().getDecorView(), "请选择查看支付学分数"));
        WheelView wheel = find(picker.getWindow().getDecorView(), WheelView.class);
        // Wheel index 7 is picked here, and the viewer below is shown a price of 7 credits.
        wheel.setCurrentItem(7);
        click(text(picker.getWindow().getDecorView(), "确定"));
        waitFor("published", details::isFinishing);
        assertEquals("回复并发布成功", ShadowToast.getTextOfLatestToast());

        // A second student finds it on the book's page at 7 credits and pays behind the dialog.
        Harness.signIn(newPhone());
        Who viewer = new Who(lastPhone());
        // A balance of 10 minus the 7-credit price leaves the 3.0 asserted after paying.
        credit(viewer, 10);
        BookPagesActivity pages = Robolectric.buildActivity(BookPagesActivity.class,
                new Intent().putExtra("BOOK_ID", BOOK)).setup().get();
        View sub = openPage(pages, page, title);
        assertNotNull(text(sub, "7学分"));
        click(sub);
        View dialog = dialogWith(R.id.credit_tv_confirm);
        assertNotNull(text(dialog, "当前答疑查看需要支付7个学分，是否需要立即查看？"));
        click(dialog.findViewById(R.id.credit_tv_confirm));
        QuestionDetailsActivity shown = next(pages, QuestionDetailsActivity.class);
        waitFor("reply shown", () -> text(shown, "老师的解答" + n) != null);
        // 10 − 7 = 3; the server took the price shown in the dialog.
        assertEquals(3.0, user(viewer).credit, 0.001);

        // The asker's tab shows the news and the answer.
        MainActivity askerMain = Harness.signIn(asker.phone);
        RecyclerView list = tab1(askerMain);
        waitFor("asker's row", () -> text(list, title) != null);
        // The asker's row shows one unread item once the teacher has replied.
        assertEquals("1", ((TextView) row(list, title).findViewById(R.id.tv_unread_message_number)).getText().toString());
        click(row(list, title).findViewById(R.id.tv_watch));
        MyQuestionDetailsActivity mine = next(askerMain, MyQuestionDetailsActivity.class);
        waitFor("answer fragment", () -> text(mine, "答疑标题" + n) != null);
        assertNotNull(text(mine, "老师的解答" + n));
    }

    @Test
    public void teacherMarksARepeatOnlyWithAChoiceAndTheAskerGetsTheChosenAnswer() {
        int n = ++seq;
        Harness.signIn(newPhone());
        Who asker = new Who(lastPhone());
        credit(asker, 20);
        String title = "J25重复" + n;
        String answerId = ask(title, 300 + n);

        MyQuestionDetailsActivity details = openMine(Harness.signIn(TEACHER), title);
        waitForReplyForm(details);
        choose(details, R.id.tv_action, "重复问题");
        RepeatedQuestionsActivity repeated = next(details, RepeatedQuestionsActivity.class);
        RecyclerView candidates = repeated.findViewById(R.id.rv_repeat_answer);
        waitFor("candidates", () -> text(candidates, "函数极限的ε-δ定义怎么理解？") != null);
        // Confirming with no candidate picked only shows a toast, and the screen stays open.
        click(repeated.findViewById(R.id.tv_confirm));
        assertEquals("请选择重复问题", ShadowToast.getTextOfLatestToast());
        assertFalse(repeated.isFinishing());

        click(row(candidates, "函数极限的ε-δ定义怎么理解？"));
        click(repeated.findViewById(R.id.tv_confirm));
        assertTrue(repeated.isFinishing());
        waitFor("marked", details::isFinishing);
        assertEquals("已标记为重复问题", ShadowToast.getTextOfLatestToast());

        // The read uses the asker's saved token, not the teacher's, who is the user currently
        // signed in to the app.
        BaseModel<QuestionsBean> seen = RetrofitManager.getInstance().getExpService()
                .getMyQuestionsInfo(form(asker, "answer_id", answerId)).blockingFirst();
        // The asker's question now carries the reply title expected for the candidate picked
        // above.
        assertEquals("用“任意小的误差”来理解", seen.getData().getReply().getTitle());
    }

    // ---------------------------------------------------------------- J27

    @Test
    public void teacherAnswersAPendingFollowUpAndTheListsBehindClose() {
        int n = ++seq;
        Harness.signIn(newPhone());
        Who asker = new Who(lastPhone());
        credit(asker, 20);
        String title = "J27问题" + n;
        // This session is made on the server side only, so the app stays signed in as the asker
        // while the teacher's data is created.
        Who teacher = teacherSession();
        String replyId = answeredFree(teacher, title, 300 + n);
        // The follow-up is posted as the asker under the teacher's reply, so the teacher then has
        // one pending follow-up.
        assertEquals(200, service(() -> RetrofitManager.getInstance().getMainService().addAnswerAsk(
                fields(asker, "book_id", BOOK, "reply_id", replyId, "page", "1", "title", "追问" + n, "content", "还是不懂"),
                pics())).getCode());

        MainActivity teacherMain = Harness.signIn(TEACHER);
        // Rebuilt from App.getUserInfo(), because once the app signs in as the teacher,
        // teacherSession's token is no longer the current one.
        teacher = new Who(TEACHER);
        MyQuestionDetailsActivity details = openMine(teacherMain, title);
        waitFor("pending follow-ups", () -> details.findViewById(R.id.tv_pending_questions_number).getVisibility() == View.VISIBLE);
        assertEquals("1", ((TextView) details.findViewById(R.id.tv_pending_questions_number)).getText().toString());
        click(details.findViewById(R.id.view_pending_questions));
        MyAnswerAskActivity asks = next(details, MyAnswerAskActivity.class);
        RecyclerView list = asks.findViewById(R.id.rv_answer_ask);
        waitFor("follow-up row", () -> text(list, "追问" + n) != null);
        click(row(list, "追问" + n).findViewById(R.id.tv_show_details));
        MyQuestionDetailsActivity followUp = next(asks, MyQuestionDetailsActivity.class);
        waitFor("follow-up shown", () -> text(followUp, "还是不懂") != null
                && followUp.findViewById(R.id.tv_action).getVisibility() == View.VISIBLE);
        // Answered with a video: picked, uploaded to the VOD address, then sent by its relation id.
        ((EditText) followUp.findViewById(R.id.et_title_describe)).setText("追问解答" + n);
        addPicture(followUp);
        choose(followUp, R.id.tv_introduction, "视频说明");
        File clip = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "clip.mp4");
        // Writes 4096 zero bytes; the clip's duration comes from the shadow metadata on the next
        // line, not from the file.
        write(clip, new byte[4096]);
        // Registers 5000 ms as the duration Robolectric's MediaMetadataRetriever reports for this
        // path.
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        pick(followUp, followUp.findViewById(R.id.tv_choose_video), paths(clip));
        TextView info = followUp.findViewById(R.id.container_reply).findViewById(R.id.tv_file_info);
        // 5000 ms is shown as 00:05, and 4096 bytes is about 0.0039 MB, shown as 0.00 MB at two
        // decimals.
        assertEquals("00:05\n0.00 MB", info.getText().toString());
        choose(followUp, R.id.tv_action, "回复");
        waitFor("answered", followUp::isFinishing);
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
        // The reply also finishes the follow-up list and the details screen behind it.
        assertTrue(asks.isFinishing());
        assertTrue(details.isFinishing());
        assertEquals(0, RetrofitManager.getInstance().getExpService().getMyAnswerAskList(
                form(teacher, "reply_id", replyId, "page", "1", "pagesize", "10")).blockingFirst().getData().size());
        // The server's State is read under its own lock, as every access to it in this class is.
        synchronized (Harness.server().state()) {
            String video = Harness.server().state().answers.get(followUpId(replyId)).reply.videoId;
            // The stored video's size must equal the 4096 bytes written, so the whole file reached
            // the upload.
            assertEquals(4096, Harness.server().state().videos.get(video).size);
        }
    }

    // ---------------------------------------------------------------- J22

    @Test
    public void studentSendsAMetooFromTheEmptySimilarListAndFromTheAnswer() {
        int n = ++seq;
        Harness.signIn(newPhone());
        Who asker = new Who(lastPhone());
        credit(asker, 20);
        String title = "J22问题" + n;
        int page = 300 + n;
        Who teacher = teacherSession();
        String replyId = answeredFree(teacher, title, page);
        // A refused metoo makes the similar answers show, with the similar tab empty.
        String refused = metoo(asker, replyId, "不一样" + n, false);
        // Status "2" is the refuse code. Elsewhere in this class "1" accepts, and "0" lists
        // pending metoos.
        assertEquals(200, handle(teacher, refused, "2").getCode());

        BookPagesActivity pages = Robolectric.buildActivity(BookPagesActivity.class,
                new Intent().putExtra("BOOK_ID", BOOK)).setup().get();
        click(openPage(pages, page, title));
        QuestionDetailsActivity shown = next(pages, QuestionDetailsActivity.class);
        waitFor("empty similar list", () -> text(shown, "当前暂无相似答疑\n马上发起metoo") != null);
        click(text(shown, "当前暂无相似答疑\n马上发起metoo"));
        AddAnswerMe2Activity fromList = next(shown, AddAnswerMe2Activity.class);
        // The metoo screen opened from the empty list receives the reply's id.
        assertEquals(replyId, fromList.getIntent().getStringExtra("REPLY_ID"));

        // The tv_me2 button opens a second AddAnswerMe2Activity; the one opened from the empty
        // list is not used further.
        click(shown.findViewById(R.id.tv_me2));
        AddAnswerMe2Activity add = next(shown, AddAnswerMe2Activity.class);
        assertEquals("发起metoo", ((TextView) add.findViewById(R.id.tv_title)).getText().toString());
        // This form checks title, then text, then picture, unlike the teacher's reply form, which
        // checks the picture before the text.
        click(add.findViewById(R.id.tv_action));
        assertEquals("请添加标题描述", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_title_describe)).setText("我也这样" + n);
        click(add.findViewById(R.id.tv_action));
        assertEquals("请添加文字描述", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_text_describe)).setText("同样的疑问");
        click(add.findViewById(R.id.tv_action));
        assertEquals("请添加metoo图", ShadowToast.getTextOfLatestToast());
        addPicture(add);
        click(add.findViewById(R.id.tv_action));
        waitFor("metoo sent", add::isFinishing);
        assertEquals("发起成功", ShadowToast.getTextOfLatestToast());

        // Only the new metoo is pending; the one refused earlier no longer counts.
        List<MyAnswerMe2Bean> pending = metoos(teacher, replyId, "0");
        assertEquals(1, pending.size());
        assertEquals("我也这样" + n, pending.get(0).getTitle());
    }

    // ---------------------------------------------------------------- J23

    @Test
    public void metoosShowInTwoTabsWithMoreAndEachOpens() {
        int n = ++seq;
        MainActivity main = Harness.signIn(newPhone());
        Who asker = new Who(lastPhone());
        credit(asker, 20);
        String title = "J23问题" + n;
        Who teacher = teacherSession();
        String replyId = answeredFree(teacher, title, 300 + n);
        // Four metoos are accepted into the similar tab, and only the fourth carries a recording.
        // One refused metoo then goes to the other tab.
        for (int i = 1; i <= 4; i++) {
            assertEquals(200, handle(teacher, metoo(asker, replyId, "类似" + i, i == 4), "1").getCode());
        }
        assertEquals(200, handle(teacher, metoo(asker, replyId, "差别", false), "2").getCode());

        MyQuestionDetailsActivity details = openMine(main, title);
        waitFor("similar answers", () -> details.findViewById(R.id.rv_answer) != null);
        RecyclerView rv = details.findViewById(R.id.rv_answer);
        waitFor("similar tab", () -> text(rv, "类似4") != null);
        // Four similar metoos exist, but the details screen shows only 3 and makes tv_show_more
        // visible for the rest.
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, details.findViewById(R.id.tv_show_more).getVisibility());
        TabLayout tabs = details.findViewById(R.id.tl_similar_answer);
        tabs.getTabAt(1).select();
        waitFor("different tab", () -> text(rv, "差别") != null);
        assertEquals(1, rv.getAdapter().getItemCount());
        click(row(rv, "差别"));
        AnswerMe2DetailsActivity one = next(details, AnswerMe2DetailsActivity.class);
        waitFor("text metoo", () -> text(one, "内容差别") != null);
        assertEquals("metoo详情", ((TextView) one.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.GONE, one.findViewById(R.id.group_is_handle).getVisibility());
        // One picture: the single pic[] part that pics() attaches to every metoo.
        assertEquals(1, ((RecyclerView) one.findViewById(R.id.rv_me2_img)).getAdapter().getItemCount());

        click(details.findViewById(R.id.tv_show_more));
        AnswerMe2Activity more = next(details, AnswerMe2Activity.class);
        RecyclerView all = more.findViewById(R.id.rv_answer);
        // Waits for all 4 similar metoos and for the book's name, so both the list and its header
        // have loaded.
        waitFor("all similar", () -> Harness.rows(all) == 4 && text(more, "高等数学（第七版）上册") != null);
        click(row(all, "类似4"));
        AnswerMe2DetailsActivity recorded = next(more, AnswerMe2DetailsActivity.class);
        // A recorded metoo shows its file as TITLE.wav; wav() writes 16000 data bytes at 8000
        // bytes a second, which gives the 00:02 asserted next.
        waitFor("recording metoo", () -> text(recorded, "类似4.wav") != null);
        assertEquals("00:02", ((TextView) recorded.findViewById(R.id.tv_me2_record_duration)).getText().toString());
        assertEquals(View.GONE, recorded.findViewById(R.id.tv_me2_content).getVisibility());
    }

    @Test
    public void theOtherMetooTabStillLoadsMoreAfterOneReachedItsEnd() {
        int n = ++seq;
        Harness.signIn(newPhone());
        Who asker = new Who(lastPhone());
        credit(asker, 20);
        Who teacher = teacherSession();
        String replyId = answeredFree(teacher, "J23分页" + n, 300 + n);
        assertEquals(200, handle(teacher, metoo(asker, replyId, "类似", false), "1").getCode());
        // The different tab gets 11 metoos, one more than a page of 10, while the similar tab
        // holds only 1.
        for (int i = 1; i <= 11; i++) {
            assertEquals(200, handle(teacher, metoo(asker, replyId, "差别" + i, false), "2").getCode());
        }
        AnswerMe2Activity more = Robolectric.buildActivity(AnswerMe2Activity.class, new Intent(RuntimeEnvironment.getApplication(),
                AnswerMe2Activity.class).putExtra("BOOK_ID", BOOK).putExtra("REPLY_ID", replyId)).setup().get();
        RecyclerView all = more.findViewById(R.id.rv_answer);
        TabLayout tabs = more.findViewById(R.id.tl_similar_answer);
        SmartRefreshLayout footer = more.findViewById(R.id.refresh_layout);
        waitFor("similar tab", () -> Harness.rows(all) == 1);
        tabs.getTabAt(1).select();
        waitFor("different tab", () -> Harness.rows(all) == 10 && text(footer, "上拉加载更多") != null);
        tabs.getTabAt(0).select();
        // Loading more on the one-row similar tab takes that tab to its end.
        footer.autoLoadMore();
        waitFor("the similar tab at its end", () -> text(footer, "没有更多数据了") != null);
        tabs.getTabAt(1).select();
        // Reaching the end on one tab must not block the other: load-more is still accepted here
        // and brings in row 11.
        assertTrue(footer.autoLoadMore());
        waitFor("page 2 of the different tab", () -> Harness.rows(all) == 11);
    }

    @Test
    public void eachMetooTabShowsItsOwnFirstThreeWhenTheTabsAreSwitched() {
        int n = ++seq;
        MainActivity main = Harness.signIn(newPhone());
        Who asker = new Who(lastPhone());
        credit(asker, 20);
        String title = "J23切换" + n;
        Who teacher = teacherSession();
        String replyId = answeredFree(teacher, title, 300 + n);
        for (int i = 1; i <= 8; i++) {
            assertEquals(200, handle(teacher, metoo(asker, replyId, (i <= 4 ? "类似" : "差别") + i, false), i <= 4 ? "1" : "2").getCode());
        }
        MyQuestionDetailsActivity details = openMine(main, title);
        waitFor("similar answers", () -> details.findViewById(R.id.rv_answer) != null);
        RecyclerView rv = details.findViewById(R.id.rv_answer);
        waitFor("similar tab", () -> text(rv, "类似4") != null);
        TabLayout tabs = details.findViewById(R.id.tl_similar_answer);
        tabs.getTabAt(1).select();
        // Switches back before the different tab's reply arrives; that reply must not replace the
        // similar tab's rows once it lands.
        tabs.getTabAt(0).select();  // back before the different answers arrive
        Harness.quiet();
        // After Harness.quiet the similar tab still holds its own three rows.
        assertEquals(3, rv.getAdapter().getItemCount());
        assertNotNull(text(rv, "类似4"));
        tabs.getTabAt(1).select();
        waitFor("different tab", () -> text(rv, "差别8") != null);
        // The different tab also shows only its first three, so the three-row limit applies to
        // each tab.
        assertEquals(3, rv.getAdapter().getItemCount());
    }

    // ---------------------------------------------------------------- J26

    @Test
    public void teacherAcceptsAndRefusesMetooRequestsAndTheListReloads() {
        int n = ++seq;
        Harness.signIn(newPhone());
        Who asker = new Who(lastPhone());
        credit(asker, 20);
        String title = "J26问题" + n;
        Who teacher = teacherSession();
        String replyId = answeredFree(teacher, title, 300 + n);
        metoo(asker, replyId, "接受我", false);
        String refused = metoo(asker, replyId, "拒绝我", false);

        MainActivity teacherMain = Harness.signIn(TEACHER);
        teacher = new Who(TEACHER);
        MyQuestionDetailsActivity details = openMine(teacherMain, title);
        waitFor("pending metoos", () -> details.findViewById(R.id.tv_pending_m2_request_number).getVisibility() == View.VISIBLE);
        // Two pending requests appear both as the badge count and in the Me2 score text.
        assertEquals("2", ((TextView) details.findViewById(R.id.tv_pending_m2_request_number)).getText().toString());
        assertEquals("Me2请求数：2", ((TextView) details.findViewById(R.id.tv_m2_score)).getText().toString());
        click(details.findViewById(R.id.view_pending_m2_request));
        MyAnswerMe2Activity requests = next(details, MyAnswerMe2Activity.class);
        RecyclerView list = requests.findViewById(R.id.rv_answer_me2);
        waitFor("two requests", () -> text(list, "接受我") != null && text(list, "拒绝我") != null);

        // Accepting a request also finishes the details screen behind the list, which the next
        // line checks.
        handleFromList(requests, list, "接受我", R.id.tv_accept_m2, "确定Me too!此metoo请求？");
        assertTrue(details.isFinishing());
        waitFor("reloaded", () -> text(list, "接受我") == null && text(list, "拒绝我") != null);
        handleFromList(requests, list, "拒绝我", R.id.tv_refuse_m2, "确定拒绝Me2此metoo请求？");
        waitFor("none pending", () -> text(list, "拒绝我") == null);

        assertEquals("接受我", metoos(teacher, replyId, "1").get(0).getTitle());
        assertEquals("拒绝我", metoos(teacher, replyId, "2").get(0).getTitle());
        // Handling a metoo that was already refused is turned down by the server with a message.
        assertEquals("该请求已处理", handle(teacher, refused, "1").getMessage());
    }

    /** Opens a pending request from MyAnswerMe2Activity, handles it and confirms the dialog. */
    private static void handleFromList(MyAnswerMe2Activity requests, RecyclerView list, String title, int action, String question) {
        click(row(list, title));
        AnswerMe2DetailsActivity one = next(requests, AnswerMe2DetailsActivity.class);
        waitFor("request " + title, () -> text(one, title) != null);
        assertEquals("Me2详情查看", ((TextView) one.findViewById(R.id.tv_title)).getText().toString());
        click(one.findViewById(action));
        View dialog = dialogWith(R.id.alert_tv_confirm);
        assertNotNull(text(dialog, question));
        click(dialog.findViewById(R.id.alert_tv_confirm));
        // Waits until the details screen finishes, which happens after the server replies, before
        // the caller checks the reloaded list.
        waitFor("handled " + title, one::isFinishing);
    }

    // ---------------------------------------------------------------- refusals

    @Test
    public void teacherWithoutViewPricesPublishesFreeAndTheServerRefusesWhatTheRulesForbid() {
        int n = ++seq;
        Harness.signIn(newPhone());
        Who asker = new Who(lastPhone());
        credit(asker, 20);
        String title = "拒绝" + n;
        String answerId = ask(title, 300 + n);
        // A reply sent with a student's token is refused with a message.
        BaseModel asStudent = reply(asker, answerId, "1", null);
        assertEquals("只有答疑老师可以操作", asStudent.getMessage());

        // Turns off level1 for seed user "1", so the app offers the teacher no price. The finally
        // block turns it back on for the tests that follow.
        synchronized (Harness.server().state()) {
            Harness.server().state().user("1").level1 = false;
        }
        try {
            MyQuestionDetailsActivity details = openMine(Harness.signIn(TEACHER), title);
            waitForReplyForm(details);
            Who teacher = new Who(TEACHER);
            // With level1 off, a priced publish (status "2" with credit "5") is refused.
            assertEquals("您暂无设置查看学分的权限", reply(teacher, answerId, "2", "5").getMessage());
            // Nothing can be pending before the reply: the panel's lists stay shut.
            click(details.findViewById(R.id.view_pending_m2_request));
            // Before any reply exists, tapping the pending-request view starts no activity.
            assertNull(shadowOf(details).getNextStartedActivity());

            // Answered with a recording picked from the device's files.
            ((EditText) details.findViewById(R.id.et_title_describe)).setText("免费解答" + n);
            addPicture(details);
            choose(details, R.id.tv_introduction, "录音说明");
            File rec = wav();
            // Registers a 2000 ms duration for this file with Robolectric's media player.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(rec.getPath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
            // The recording picker's result carries the file's Uri in setData, unlike picture and
            // video picks, which carry Matisse's path list.
            pick(details, details.findViewById(R.id.tv_choose_record), new Intent().setData(Uri.fromFile(rec)));
            assertEquals("rec.wav", ((TextView) details.findViewById(R.id.tv_record_name)).getText().toString());
            choose(details, R.id.tv_action, "回复及发布");
            waitFor("published free", details::isFinishing);
            // No shown dialog holds a WheelView, so publishing went ahead without the credit
            // picker.
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                assertNull("no credit picker", find(d.getWindow().getDecorView(), WheelView.class));
            }
            synchronized (Harness.server().state()) {
                assertEquals(0.0, Harness.server().state().answers.get(answerId).reply.price, 0);
                assertEquals("rec.wav", Harness.server().state().answers.get(answerId).reply.recName);
            }
            // A second reply to the same question is refused.
            assertEquals("该问题已回复", reply(teacher, answerId, "1", null).getMessage());
            // A teacher cannot start a metoo on their own reply.
            assertEquals("不能对自己的答疑发起metoo", service(() -> RetrofitManager.getInstance().getMainService().addAnswerMe2(
                    fields(teacher, "reply_id", replyOf(answerId), "title", "自己", "content", "x"), pics())).getMessage());
        } finally {
            synchronized (Harness.server().state()) {
                Harness.server().state().user("1").level1 = true;
            }
        }
    }

    // ---------------------------------------------------------------- helpers: the app's screens

    /** Asks on a page of the book as the signed-in student, through BookPagesActivity's credit dialog and AddQuestionsActivity; returns the question's id. */
    private static String ask(String title, int page) {
        BookPagesActivity pages = Robolectric.buildActivity(BookPagesActivity.class,
                new Intent().putExtra("BOOK_ID", BOOK)).setup().get();
        // The book's name filling in shows that the book info has loaded; only then is the ask
        // button tapped.
        waitFor("book info", () -> ((TextView) pages.findViewById(R.id.tv_book_name)).length() > 0);
        click(pages.findViewById(R.id.tv_action));
        // Confirms the credit dialog that comes before AddQuestionsActivity opens.
        click(dialogWith(R.id.credit_tv_confirm).findViewById(R.id.credit_tv_confirm));
        AddQuestionsActivity add = next(pages, AddQuestionsActivity.class);
        ((EditText) add.findViewById(R.id.et_book_page)).setText(String.valueOf(page));
        ((EditText) add.findViewById(R.id.et_title_describe)).setText(title);
        ((EditText) add.findViewById(R.id.et_text_describe)).setText("第" + page + "页的问题内容");
        addPicture(add);
        click(add.findViewById(R.id.tv_action));
        waitFor("question sent", add::isFinishing);
        // The question's id is found in the server's State by its title, so titles must be unique;
        // the seq number in each title keeps them so.
        synchronized (Harness.server().state()) {
            for (State.Answer a : Harness.server().state().answers.values()) {
                if (a.title.equals(title)) {
                    return a.id;
                }
            }
        }
        throw new AssertionError("no question " + title);
    }

    /** Bottom tab 1 (课程答疑) and its list. */
    private static RecyclerView tab1(MainActivity main) {
        ((ViewGroup) main.findViewById(R.id.ll_bottom)).getChildAt(1).performClick();
        // Lets the tab switch and lay out before the list is looked up.
        settle();
        return main.findViewById(R.id.rv_list);
    }

    /** Opens a question from tab 1 with its 查看 button. */
    private static MyQuestionDetailsActivity openMine(MainActivity main, String title) {
        RecyclerView list = tab1(main);
        waitFor("row " + title, () -> text(list, title) != null);
        click(row(list, title).findViewById(R.id.tv_watch));
        return next(main, MyQuestionDetailsActivity.class);
    }

    /** The reply form is the fragment the details screen adds once the question has loaded. */
    private static void waitForReplyForm(MyQuestionDetailsActivity details) {
        waitFor("reply form", () -> details.getSupportFragmentManager().findFragmentById(R.id.container_reply) instanceof QuestionReplyFragment);
    }

    /** Taps a view that opens a bottom sheet and one of the sheet's options. */
    private static void choose(Activity host, int viewId, String option) {
        click(host.findViewById(viewId));
        // Treats the latest dialog as the sheet, so the tap must show the sheet at once; otherwise
        // an older dialog is searched and click fails on a null view.
        Dialog sheet = ShadowDialog.getLatestDialog();
        click(text(sheet.getWindow().getDecorView(), option));
        settle();
    }

    /** Taps the picture grid's add tile and returns one picture from the picker. */
    private static void addPicture(Activity host) {
        RecyclerView grid = host.findViewById(R.id.rv_img);
        settle();
        // The grid's last child is taken as the add tile.
        pick(host, grid.getChildAt(grid.getChildCount() - 1), paths(png()));
        // picked is set inside pick, and it must name Matisse's activity as the picker that
        // opened.
        assertEquals(MatisseActivity.class.getName(), picked.getComponent().getClassName());
    }

    /**
     * The intent that pick last saw started; addPicture reads it to check which picker opened.
     */
    private static Intent picked;

    /** Taps a view that opens a picker for a result, and returns the data as the user's pick. */
    private static void pick(Activity host, View trigger, Intent data) {
        click(trigger);
        // The result request and the started intent are each read from the shadow; picked keeps
        // the started intent.
        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        assertNotNull("no picker opened", request);
        picked = shadowOf(host).getNextStartedActivity();
        // Delivers data as a RESULT_OK result to the request, as if the user had chosen it.
        shadowOf(host).receiveResult(request.intent, Activity.RESULT_OK, data);
        settle();
    }

    /** The picker's result for these files. */
    private static Intent paths(File file) {
        return new Intent().putStringArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION_PATH,
                new ArrayList<>(Collections.singletonList(file.getPath())));
    }

    /** Expands "第N页" on the book's pages (loading more pages as needed) and returns the question's row. */
    private static View openPage(BookPagesActivity pages, int page, String title) {
        RecyclerView rv = pages.findViewById(R.id.rv_page);
        SmartRefreshLayout refresh = pages.findViewById(R.id.refresh_layout);
        waitFor("page " + page, () -> {
            if (text(rv, "第" + page + "页") != null) {
                return true;
            }
            // Load-more is tried only after the first rows arrive, and it is tried again on each
            // poll until the page header appears.
            if (Harness.rows(rv) > 0) {
                refresh.autoLoadMore();   // refused while a load runs
            }
            return false;
        });
        View group = row(rv, "第" + page + "页");
        click(group);
        // Scrolls one row past the header, so the expanded question row is laid out and can be
        // found.
        rv.scrollToPosition(rv.getChildAdapterPosition(group) + 1);
        waitFor("question row", () -> text(rv, title) != null);
        return row(rv, title);
    }

    // ---------------------------------------------------------------- helpers: data and the server

    private static String lastPhone;

    private static String newPhone() {
        // A fixed prefix plus the counter as six zero-padded digits: the third call gives the
        // prefix followed by 000003.
        lastPhone = String.format("13977%06d", ++phones);
        return lastPhone;
    }

    private static String lastPhone() {
        return lastPhone;
    }

    /**
     * Looks the user up by the Who's id while holding the State's lock.
     */
    private static State.User user(Who who) {
        synchronized (Harness.server().state()) {
            return Harness.server().state().user(who.id);
        }
    }

    /**
     * Sets the balance directly in the server's State; the app is not involved.
     */
    private static void credit(Who who, double credit) {
        synchronized (Harness.server().state()) {
            Harness.server().state().user(who.id).credit = credit;
        }
    }

    /** The seed teacher's session for making data, signed in on the server's side; a later sign-in through the app replaces it. */
    private static Who teacherSession() {
        synchronized (Harness.server().state()) {
            // Signs in user "1" inside State and uses the value it returns as the token.
            return new Who(TEACHER, "1", Harness.server().state().signIn("1"));
        }
    }

    /**
     * Every call sends the same title and content with one picture; only status and the optional
     * credit vary.
     */
    private static BaseModel reply(Who who, String answerId, String status, String credit) {
        ArrayMap<String, RequestBody> map = fields(who, "answer_id", answerId, "title", "解答", "status", status, "content", "解答内容");
        if (credit != null) {
            // credit is added only when given, as a body with no media type.
            map.put("credit", RequestBody.create(null, credit));
        }
        return service(() -> RetrofitManager.getInstance().getExpService().answerReply(map, pics()));
    }

    /**
     * Returns the first answer whose parentReplyId is this reply, so one follow-up per reply is
     * expected.
     */
    private static String followUpId(String replyId) {
        synchronized (Harness.server().state()) {
            for (State.Answer a : Harness.server().state().answers.values()) {
                if (replyId.equals(a.parentReplyId)) {
                    return a.id;
                }
            }
        }
        throw new AssertionError("no follow-up under " + replyId);
    }

    /** Asks on that page as the signed-in user and has the teacher answer for free; returns the reply's id. */
    private static String answeredFree(Who teacher, String title, int page) {
        String answerId = ask(title, page);
        // Replied with status "2" and credit "0", then the reply's id is looked up from the
        // question.
        assertEquals(200, reply(teacher, answerId, "2", "0").getCode());
        return replyOf(answerId);
    }

    /**
     * Reads answers.get(answerId).reply.id, so a question with no reply throws a
     * NullPointerException here.
     */
    private static String replyOf(String answerId) {
        synchronized (Harness.server().state()) {
            return Harness.server().state().answers.get(answerId).reply.id;
        }
    }

    /** A metoo on the reply as the user (text, or a 2 s recording named TITLE.wav); returns its id. */
    private static String metoo(Who who, String replyId, String title, boolean recording) {
        // pics() returns a new mutable list, so the recording part can be added to it.
        List<MultipartBody.Part> parts = pics();
        ArrayMap<String, RequestBody> map = fields(who, "reply_id", replyId, "title", title);
        if (recording) {
            try {
                // The file name is URL-encoded as UTF-8 before going into the part. Java always
                // supports UTF-8, so the catch is a formality.
                parts.add(MultipartBody.Part.createFormData("recording", URLEncoder.encode(title + ".wav", "UTF-8"),
                        RequestBody.create(MediaType.parse("audio/*"), wav())));
            } catch (UnsupportedEncodingException e) {
                throw new AssertionError(e);
            }
        } else {
            // A text metoo's content is its title with a fixed prefix; the J23 test looks for that
            // joined text.
            map.put("content", RequestBody.create(null, "内容" + title));
        }
        assertEquals(200, service(() -> RetrofitManager.getInstance().getMainService().addAnswerMe2(map, parts)).getCode());
        // Finds the metoo by reply and title, so titles must not repeat under one reply.
        synchronized (Harness.server().state()) {
            for (State.Metoo m : Harness.server().state().metoos.values()) {
                if (m.replyId.equals(replyId) && m.title.equals(title)) {
                    return m.id;
                }
            }
        }
        throw new AssertionError("no metoo " + title);
    }

    private static BaseModel handle(Who who, String metooId, String status) {
        return service(() -> RetrofitManager.getInstance().getMainService().handleAnswerMe2(
                form(who, "metoo_id", metooId, "status", status)));
    }

    private static List<MyAnswerMe2Bean> metoos(Who who, String replyId, String status) {
        return RetrofitManager.getInstance().getExpService().getAnswerMetooList(
                form(who, "reply_id", replyId, "status", status, "page", "1", "pagesize", "10")).blockingFirst().getData();
    }

    /**
     * Pairs are read as key then value; an odd count throws ArrayIndexOutOfBoundsException at the
     * last key. token and userId go in first, so a pair with the same key overrides them.
     */
    private static ArrayMap<String, String> form(Who who, String... pairs) {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("token", who.token);
        map.put("userId", who.id);
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /**
     * Works like form, but each value becomes a RequestBody with no media type for multipart
     * calls.
     */
    private static ArrayMap<String, RequestBody> fields(Who who, String... pairs) {
        ArrayMap<String, RequestBody> map = new ArrayMap<>();
        map.put("token", RequestBody.create(null, who.token));
        map.put("userId", RequestBody.create(null, who.id));
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], RequestBody.create(null, pairs[i + 1]));
        }
        return map;
    }

    /**
     * Returns a new mutable list on each call, holding one pic[] part from png().
     */
    private static List<MultipartBody.Part> pics() {
        return new ArrayList<>(Collections.singletonList(MultipartBody.Part.createFormData("pic[]", "p.png",
                RequestBody.create(MediaType.parse("multipart/form-data"), png()))));
    }

    /**
     * Lets service take a lambda returning any BaseModel observable from the Retrofit services.
     */
    private interface Call {
        io.reactivex.Observable<? extends BaseModel> run();
    }

    private static BaseModel service(Call call) {
        // blockingFirst waits on the calling thread for the first item and rethrows any error the
        // call emits.
        return call.run().blockingFirst();
    }

    /** A one-pixel PNG in the app's files, as a picture picked on the device. */
    private static File png() {
        // Writes the same file on each call, overwriting the one before.
        File f = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "pick.png");
        write(f, Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg=="));
        return f;
    }

    /**
     * An IOException becomes an AssertionError, so the test fails where the write fails.
     */
    private static void write(File f, byte[] data) {
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(data);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Two seconds of 8 kHz 8-bit mono silence. */
    private static File wav() {
        File f = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "rec.wav");
        // A 44-byte header plus 16000 data bytes: two seconds at 8000 one-byte samples a second.
        // The data bytes stay zero as allocated.
        ByteBuffer b = ByteBuffer.allocate(44 + 16000).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size is 36 + 16000, the file length less 8. The fmt chunk gives 16 bytes, PCM
        // (1), one channel, 8000 Hz, 8000 bytes a second, block size 1 and 8 bits.
        b.put("RIFF".getBytes()).putInt(36 + 16000).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes()).putInt(16000);
        write(f, b.array());
        return f;
    }

    /** Each test gets a new Application but the bus is static: drop the last test's screens from it. */
    @SuppressWarnings("unchecked")
    private static void dropSubscribers() {
        try {
            // Reads EventBus's private typesBySubscriber map by reflection; its keys are the
            // registered subscribers.
            Field f = EventBus.class.getDeclaredField("typesBySubscriber");
            f.setAccessible(true);
            Map<Object, ?> subscribers = (Map<Object, ?>) f.get(EventBus.getDefault());
            // The keys are copied first, because unregister removes entries from the map being
            // walked.
            for (Object s : new ArrayList<>(subscribers.keySet())) {
                EventBus.getDefault().unregister(s);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    // ---------------------------------------------------------------- helpers: views and the looper

    /** The window of the showing dialog that has this view. */
    private static View dialogWith(int id) {
        // A one-element array carries the found view out of the lambda.
        View[] found = new View[1];
        waitFor("dialog", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // Only the latest dialog is checked, and it counts only while it is showing and holds
            // the id.
            found[0] = d != null && d.isShowing() && d.findViewById(id) != null ? d.getWindow().getDecorView() : null;
            return found[0] != null;
        });
        return found[0];
    }

    /** The activity started next (waiting for it, as most start after a reply from the server), set up. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        waitFor(from.getClass().getSimpleName() + " to start " + type.getSimpleName(), () -> Harness.started(from, type));
        // Builds a new activity from the recorded intent and runs it through setup; the shadow had
        // only recorded the start.
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    private static void click(View v) {
        assertNotNull("nothing to click", v);
        // Moving the system clock one second ahead before each tap spaces clicks apart, so any
        // check on time since the last click sees a gap.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        v.performClick();
        settle();
    }

    /** Runs the main looper for a few frames (layout passes and delayed posts included). */
    private static void settle() {
        // Five 20 ms idle steps, 100 ms of looper time in all.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /**
     * Polls with 20 ms of looper time and a 10 ms real sleep each round, for up to 30 s of
     * wall-clock time, and settles once more on success. On timeout the message carries the latest
     * toast, the last 6 server log lines and the last 3 app log entries.
     */
    private static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                settle();
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Sets the interrupt flag again; later sleeps then throw at once, so the loop
                // keeps polling without pauses until the deadline.
                Thread.currentThread().interrupt();
            }
        }
        List<String> log = Harness.server().log();
        List<ShadowLog.LogItem> appLog = ShadowLog.getLogs();
        throw new AssertionError("timed out waiting for " + what + "; toast: " + ShadowToast.getTextOfLatestToast()
                + "; server: " + log.subList(Math.max(0, log.size() - 6), log.size())
                + "; app: " + appLog.subList(Math.max(0, appLog.size() - 3), appLog.size()));
    }

    private static TextView text(Activity a, String s) {
        return text(a.getWindow().getDecorView(), s);
    }

    /** The visible TextView showing exactly s (Html texts compared as plain text). */
    private static TextView text(View root, String s) {
        // A view that is not VISIBLE hides its whole subtree, so matching text under a GONE or
        // INVISIBLE parent is not found.
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // An exact match on getText().toString(), so styled text is compared without its spans.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(s)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = text(g.getChildAt(i), s);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /**
     * Depth-first search that returns the first view of the type, hidden or not; unlike text(), it
     * does not check visibility.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                T t = find(g.getChildAt(i), type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** The list's item view that shows the text. */
    private static View row(RecyclerView list, String s) {
        // Fails the test when the list shows no such text.
        TextView t = text(list, s);
        assertNotNull("no row " + s, t);
        View v = t;
        // Climbs from the matching TextView until its parent is the list; that ancestor is the
        // item view.
        while (v.getParent() != list) {
            v = (View) v.getParent();
        }
        return v;
    }
}
