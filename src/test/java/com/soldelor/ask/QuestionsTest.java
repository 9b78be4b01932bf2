/*
 * Robolectric tests that drive the app's screens for asking a question on a book page, paying to
 * view answers, follow-ups, video playback and uploads, and then read the test server's State to
 * check what was stored and charged. Each test signs in its own phone number through start(), sets
 * the balance directly with credit(), walks to a book's pages with openBook() and then taps,
 * checking toasts and screen texts. Fixture questions, replies and videos are written into State
 * by made(), answer(), reply(), stored() and video() while holding the state's lock, because
 * server threads read the same object. Every screen created through next() is recorded in opened
 * and torn down after the test. Waits use Harness.idleUntil with WAIT as the limit, since most app
 * steps finish only after a server reply.
 */
package com.soldelor.ask;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.soldelor.ask.app.App;
import com.soldelor.ask.activity.AddAnswerAskActivity;
import com.soldelor.ask.activity.AddQuestionsActivity;
import com.soldelor.ask.activity.AnswerAskDetailsActivity;
import com.soldelor.ask.activity.BookActivity;
import com.soldelor.ask.activity.BookPagesActivity;
import com.soldelor.ask.activity.BuyCreditActivity;
import com.soldelor.ask.activity.FieldExpActivity;
import com.soldelor.ask.activity.LoginActivity;
import com.soldelor.ask.activity.MyQuestionDetailsActivity;
import com.soldelor.ask.activity.QuestionDetailsActivity;
import com.soldelor.ask.activity.UploadTestActivity;
import com.soldelor.ask.activity.VideoPlayerActivity;
import com.soldelor.ask.fragment.ExpFragment;
import com.soldelor.ask.widget.MBottomSheetDialog;
import com.soldelor.ask.widget.MCreditAlertDialog;
import com.soldelor.ask.widget.UploadVideoPop;
import com.soldelor.ask.widget.VideoTrackPop;
import com.zhihu.matisse.ui.MatisseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import askhost.AppHost;
import askserver.State;

/** Questions (J18-J21, J28, J30): asking on a book page, paid answers, follow-ups, the player, uploads. */
@RunWith(RobolectricTestRunner.class)
public class QuestionsTest {

    /** The screens a test opened, closed after it so that none stays on the event bus. */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        // Runs before each test; every helper below reaches the server's State through this same
        // Harness.server() call.
        Harness.server();
    }

    @After
    public void tearDown() {
        Harness.quiet();
        // Screens are torn down newest first, each through pause, stop and destroy, so a later
        // screen never outlives the one that started it.
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
        // The list is static and so shared by all tests; clearing it keeps the next test from
        // destroying these screens a second time.
        opened.clear();
    }

    @Test
    @Config(shadows = AccountTest.Microphone.class)
    public void j18_askWithRecordingPaysTheDepositAndListsTheQuestion() throws Exception {
        // Each test uses its own phone number, so asked(), user() and the video and answer loops
        // below find only this test's records.
        String phone = "13906001801";
        MainActivity main = start(phone);
        // Six credits: the five-credit deposit leaves exactly 1.0, which is checked once the
        // question is sent.
        credit(phone, 6);
        AddQuestionsActivity add = askOn(openBook(main, "大学物理", "大学物理学（第四版）"),
                "发起提问需先支付5个学分押金，若为优质全新问题可得押金返还并参与收益分成。");

        // The checks, in the order the form is filled; the recording form is chosen in the sheet.
        submit(add, "请填写疑问页码");
        ((EditText) add.findViewById(R.id.et_book_page)).setText("36");
        // The submit() calls follow the form's own check order: page, title, text, then the file
        // the chosen form needs, then the evidence pictures.
        submit(add, "请添加标题描述");
        ((EditText) add.findViewById(R.id.et_title_describe)).setText("动量守恒的条件18");
        submit(add, "请添加文字描述");
        // Picking the recording form in the sheet switches the next refusal from text to a missing
        // recording.
        form(add, "录音说明");
        submit(add, "请添加录音文件");
        // Recording: no playing meanwhile; stopping shows the recorded file.
        click(add.findViewById(R.id.ll_record));
        // The same ll_record button starts and stops the recording; the toast tells which
        // happened.
        assertEquals("录音开始···", ShadowToast.getTextOfLatestToast());
        // Playing is refused while recording is still running.
        click(add.findViewById(R.id.iv_play_record));
        assertEquals("当前正在录音", ShadowToast.getTextOfLatestToast());
        click(add.findViewById(R.id.ll_record));
        assertEquals("录音结束···", ShadowToast.getTextOfLatestToast());
        // A finished recording is named with a record_ prefix; the rest of the name is not
        // checked.
        assertTrue(((TextView) add.findViewById(R.id.tv_record_name)).getText().toString().startsWith("record_"));
        // A picked file takes its place.
        File audio = device("q18.wav", wav());
        // MediaInfo(1500, 0) tells ShadowMediaPlayer the file lasts 1500 ms and prepares with no
        // delay, so the later play tap can start.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio.getPath()), new ShadowMediaPlayer.MediaInfo(1500, 0));
        click(add.findViewById(R.id.tv_choose_record));
        // Choosing a recording goes through the system GET_CONTENT chooser rather than the Matisse
        // picker; the result is fed back as a file Uri.
        Intent chooser = shadowOf(add).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
        shadowOf(add).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(audio)));
        // The picked file replaces the recording, so its name is shown and it is what gets
        // uploaded.
        assertEquals("q18.wav", ((TextView) add.findViewById(R.id.tv_record_name)).getText().toString());
        click(add.findViewById(R.id.iv_play_record));
        // The play tap succeeds only because the media info for this path was registered above.
        assertEquals("开始播放···", ShadowToast.getTextOfLatestToast());
        submit(add, "请添加经验凭证");
        // Tapping the first cell of rv_img opens the picker that pick() then drives.
        picture("q18.png");
        ((RecyclerView) add.findViewById(R.id.rv_img)).getChildAt(0).performClick();
        pick(add, "q18.png");
        add.findViewById(R.id.tv_action).performClick();
        // The activity finishes only after the server accepted the question; waiting on
        // isFinishing covers the upload and the ask call.
        assertTrue(Harness.idleUntil(add::isFinishing, WAIT));
        assertEquals("提问成功", ShadowToast.getTextOfLatestToast());

        State.Answer asked = asked(phone, "动量守恒的条件18");
        assertEquals("36", asked.page);
        // Type 2 is the recording form; made() uses the same value for its recorded asks and 3 for
        // video asks.
        assertEquals(2, asked.askType);
        // The stored recording equals wav(), which proves the picked file, not the earlier live
        // recording, was uploaded.
        assertArrayEquals(wav(), file(asked.recUrl));
        assertEquals(1, asked.pics.size());
        // 6 credits minus the 5-credit deposit.
        assertEquals(1.0, user(phone).credit, 0.001);
        // AddExpEvent reloads the 课程答疑 tab, which lists it.
        ((ViewGroup) main.findViewById(R.id.ll_bottom)).getChildAt(1).performClick();
        row(fragment(main, ExpFragment.class).getView().findViewById(R.id.rv_list), "动量守恒的条件18");
    }

    @Test
    public void j18_j28_askWithVideoPreviewsUploadsThenAsks() throws Exception {
        String phone = "13906001802";
        MainActivity main = start(phone);
        // Exactly the deposit, so the balance ends at 0.0.
        credit(phone, 5);
        // Null skips the deposit-text check in askOn().
        AddQuestionsActivity add = askOn(openBook(main, "大学物理", "大学物理学（第四版）"), null);
        ((EditText) add.findViewById(R.id.et_book_page)).setText("40");
        ((EditText) add.findViewById(R.id.et_title_describe)).setText("单摆的周期18");
        form(add, "视频说明");
        submit(add, "请添加视频文件");
        File clip = video("clip18.mp4", true);
        click(add.findViewById(R.id.tv_choose_video));
        pick(add, "clip18.mp4");
        // 00:08 comes from the 8000 ms duration that video() registers for the path; the size is
        // 0.00 MB because mp4() is only 224 bytes.
        assertEquals("00:08\n0.00 MB", ((TextView) add.findViewById(R.id.tv_file_info)).getText().toString());

        // J28, local: the preview plays the picked file.
        click(add.findViewById(R.id.iv_video_play));
        // The preview is a VideoPlayerActivity started from the ask form, built with the same
        // Intent the form sent.
        VideoPlayerActivity preview = next(add, VideoPlayerActivity.class);
        // The total time shows only once the player has read the 8 s length.
        assertTrue(Harness.idleUntil(() -> "00:08".equals(((TextView) preview.findViewById(R.id.tv_total_time)).getText().toString()), WAIT));
        assertEquals("clip18.mp4", ((TextView) preview.findViewById(R.id.tv_title)).getText().toString());
        // Finishing the preview returns control to the form before it is submitted.
        preview.finish();

        // Images are optional with a video: the upload runs with its progress pop, then the question is sent.
        add.findViewById(R.id.tv_action).performClick();
        assertTrue(Harness.idleUntil(add::isFinishing, WAIT));
        assertEquals("提问成功", ShadowToast.getTextOfLatestToast());
        // The upload progress pop is the last PopupWindow the application shadow saw; by now it is
        // dismissed and reads 100%.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop instanceof UploadVideoPop);
        assertFalse(pop.isShowing());
        assertEquals("100%", ((TextView) pop.getContentView().findViewById(R.id.upload_tv_percent)).getText().toString());
        State.Answer asked = asked(phone, "单摆的周期18");
        // Type 3 is the video form.
        assertEquals(3, asked.askType);
        State s = Harness.server().state();
        // State is read under its lock because server threads may still write it.
        synchronized (s) {
            State.Video v = s.videos.get(asked.videoId);
            // Status 2 is the value video() gives to fixture videos that were uploaded and
            // confirmed.
            assertEquals(2, v.status);
            assertEquals("clip18.mp4", v.fileName);
            assertArrayEquals(Files.readAllBytes(clip.toPath()), s.files.get(v.filePath).data);
        }
        // 5 credits minus the 5-credit deposit.
        assertEquals(0.0, user(phone).credit, 0.001);
    }

    @Test
    public void j18_tooBigOrCancelledVideoAsksNothing() throws Exception {
        String phone = "13906001804";
        MainActivity main = start(phone);
        credit(phone, 5);
        AddQuestionsActivity add = askOn(openBook(main, "大学物理", "大学物理学（第四版）"), null);
        ((EditText) add.findViewById(R.id.et_book_page)).setText("41");
        ((EditText) add.findViewById(R.id.et_title_describe)).setText("取消上传18");
        form(add, "视频说明");

        // Over 1 GB: refused at the pick, and not uploaded on submit.
        File big = device("big18.mp4", new byte[0]);
        try (RandomAccessFile f = new RandomAccessFile(big, "rw")) {
            // setLength makes the file one byte over 1,000,000,000 without writing any data, just
            // enough to pass the size limit.
            f.setLength(1_000_000_001L);
        }
        click(add.findViewById(R.id.tv_choose_video));
        pick(add, "big18.mp4");
        assertEquals("请上传1G一下的视频", ShadowToast.getTextOfLatestToast());
        // The refused file was never selected, so submit still reports the video as missing.
        submit(add, "请添加视频文件");
        // The file is removed so later picks in this test do not list it.
        big.delete();

        // Cancelled while the file is on its way (the server is held meanwhile): nothing is asked.
        video("clip04.mp4", false);
        click(add.findViewById(R.id.tv_choose_video));
        pick(add, "clip04.mp4");
        // The count of upload-address requests before submitting; a rise means the app has started
        // this upload.
        long created = created();
        add.findViewById(R.id.tv_action).performClick();
        // Not idling: the app gets the upload address only when the server is held.
        long end = System.currentTimeMillis() + WAIT;
        // Polls in real time with sleeps instead of idling the looper, up to WAIT ms, until the
        // server logs a new create request.
        while (created() == created && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        State s = Harness.server().state();
        PopupWindow pop;
        // The cancel is done while holding the state's lock, so the server cannot finish the
        // upload between finding the pop and tapping cancel.
        synchronized (s) {
            // idleUntil runs the main looper only, so the pop can appear while server threads stay
            // blocked on the lock.
            assertTrue(Harness.idleUntil(() -> latestPop() instanceof UploadVideoPop && latestPop().isShowing(), WAIT));
            pop = latestPop();
            assertTrue(AppHost.texts(pop.getContentView()).contains("取消上传"));
            pop.getContentView().findViewById(R.id.upload_tv_cancel).performClick();
        }
        assertEquals("取消上传", ShadowToast.getTextOfLatestToast());
        // The pop hides after the lock is released and the cancel has gone through.
        assertTrue(Harness.idleUntil(() -> !pop.isShowing(), WAIT));
        // Gives late callbacks half a second to run before checking that the form did not finish.
        AppHost.idle(500);
        assertFalse(add.isFinishing());
        synchronized (s) {
            State.User u = s.userByPhone(phone);
            // No answer at all may have this user as asker.
            for (State.Answer a : s.answers.values()) {
                assertFalse(a.askerId.equals(u.id));
            }
            for (State.Video v : s.videos.values()) {
                // Any video record the cancelled upload left must be marked status 3 with no
                // stored file.
                if (v.userId.equals(u.id)) {
                    assertEquals("clip04.mp4", v.fileName);
                    assertEquals(3, v.status);
                    assertEquals(null, v.filePath);
                }
            }
            // The deposit is never taken, so the 5 credits set above are untouched.
            assertEquals(5.0, u.credit, 0.001);
        }
    }

    @Test
    public void shortCreditIsRefusedByTheDialogAndByTheServer() throws Exception {
        String phone = "13906001803";
        // made("03", false) puts a paid answer with a 2-credit reply and a recorded ask on page
        // 103 of book 204.
        Made m = made("03", false);
        MainActivity main = start(phone);
        // A new account starts with no credits.
        assertEquals(0.0, user(phone).credit, 0.001);
        BookPagesActivity pages = openBook(main, "大学物理", "大学物理学（第四版）");
        RecyclerView list = pages.findViewById(R.id.rv_page);

        // A new account: both dialogs say what is missing and lead to buying credits instead.
        pages.findViewById(R.id.tv_action).performClick();
        // The deposit is 5 and the balance 0, so the dialog reports 5 missing.
        buyInstead(pages, "学分不足，还差5学分，请先购买学分");
        click(row(list, "第" + m.page + "页"));
        click(row(list, m.paid.title));
        // The paid reply costs 2, so 2 are missing.
        buyInstead(pages, "学分不足，还差2学分，请先购买学分");

        // Enough when the dialog shows, short when the server is asked: it refuses and charges nothing.
        credit(phone, 5);
        AddQuestionsActivity add = askOn(pages, null);
        credit(phone, 4);
        ((EditText) add.findViewById(R.id.et_book_page)).setText("12");
        ((EditText) add.findViewById(R.id.et_title_describe)).setText("短缺03");
        ((EditText) add.findViewById(R.id.et_text_describe)).setText("押金不足");
        picture("q03.png");
        ((RecyclerView) add.findViewById(R.id.rv_img)).getChildAt(0).performClick();
        pick(add, "q03.png");
        add.findViewById(R.id.tv_action).performClick();
        // The server's refusal arrives as a toast and the form stays open.
        assertTrue(Harness.idleUntil(() -> "学分不足，请先兑换学分".equals(ShadowToast.getTextOfLatestToast()), WAIT));
        assertFalse(add.isFinishing());
        // 2 credits let the view dialog offer payment; dropping to 1 before confirming leaves the
        // refusal to the server.
        credit(phone, 2);
        click(row(list, m.paid.title));
        Dialog dialog = shownDialog();
        credit(phone, 1);
        // Clearing toasts makes sure the refusal seen next comes from this view attempt and not
        // from the ask above.
        ShadowToast.reset();
        dialog.findViewById(R.id.credit_tv_confirm).performClick();
        QuestionDetailsActivity details = next(pages, QuestionDetailsActivity.class);
        assertTrue(Harness.idleUntil(() -> "学分不足，请先兑换学分".equals(ShadowToast.getTextOfLatestToast()), WAIT));
        // The details screen opens but never shows the paid title.
        assertFalse(AppHost.texts(details.getWindow().getDecorView()).contains(m.paid.title));
        State s = Harness.server().state();
        synchronized (s) {
            // 1.0 is the balance set above, so nothing was charged.
            assertEquals(1.0, s.userByPhone(phone).credit, 0.001);
            // The answer is not recorded as paid for, which keeps later taps asking again.
            assertFalse(s.userByPhone(phone).paidAnswers.contains(m.paid.id));
            for (State.Answer a : s.answers.values()) {
                // No question was created by the refused ask.
                assertFalse(a.askerId.equals(s.userByPhone(phone).id));
            }
        }
    }

    @Test
    public void j19_viewPaidAnswerOnceThenAgainAndAFreeOne() throws Exception {
        String phone = "13906001901";
        Made m = made("19", false);
        MainActivity main = start(phone);
        // 5 credits; viewing costs the reply's price of 2, leaving 3.
        credit(phone, 5);
        BookPagesActivity pages = openBook(main, "大学物理", "大学物理学（第四版）");
        RecyclerView list = pages.findViewById(R.id.rv_page);
        click(row(list, "第" + m.page + "页"));
        click(row(list, m.paid.title));
        Dialog dialog = shownDialog();
        // The 2 credits in the text match the price made() gives the reply.
        assertTrue(AppHost.texts(dialog.getWindow().getDecorView()).contains("当前答疑查看需要支付2个学分，是否需要立即查看？"));
        dialog.findViewById(R.id.credit_tv_confirm).performClick();
        QuestionDetailsActivity details = next(pages, QuestionDetailsActivity.class);
        View screen = details.getWindow().getDecorView();
        // Title, page label, recording name, reply, follow-up, metoo title and the name string
        // must all be on screen.
        String[] expected = {m.paid.title, "第" + m.page + "页", m.paid.recName, "回复19", "追问一19", "我也想问19", "张同学"};
        // Waits for all texts to load; the loop after it then reports any missing text together
        // with what was shown.
        Harness.idleUntil(() -> AppHost.texts(screen).containsAll(Arrays.asList(expected)), WAIT);
        List<String> shown = AppHost.texts(screen);
        for (String text : expected) {
            assertTrue(text + " in " + shown, shown.contains(text));
        }
        assertEquals(3.0, user(phone).credit, 0.001);

        // The recorded ask: downloaded once into the record folder, then played.
        AppHost.runDownloadService();
        // The download lands in the record folder under the recording's stored name, e.g.
        // ask19.wav.
        String path = recordPath(m.paid.recName);
        // Registers 1500 ms for the downloaded path so the shadowed player can play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1500, 0));
        details.findViewById(R.id.iv_play_questions_record).performClick();
        assertTrue(Harness.idleUntil(() -> "开始播放···".equals(ShadowToast.getTextOfLatestToast()), WAIT));
        // The downloaded file must equal the bytes made() stored for the recording.
        assertArrayEquals(wav(), Files.readAllBytes(new File(path).toPath()));
        // The play button is selected while playing.
        assertTrue(details.findViewById(R.id.iv_play_questions_record).isSelected());

        // Seen once: the second tap opens it without the dialog or a charge; a free answer too.
        click(row(list, m.paid.title));
        // next() asserts the details screen starts directly, with no dialog in between.
        next(pages, QuestionDetailsActivity.class);
        click(row(list, m.free.title));
        QuestionDetailsActivity free = next(pages, QuestionDetailsActivity.class);
        // The free answer's reply content comes from made().
        assertTrue(Harness.idleUntil(() -> AppHost.texts(free.getWindow().getDecorView()).contains("两者兼有。"), WAIT));
        // Only one credit dialog was shown over the whole test: the first paid view.
        assertEquals(1, creditDialogs());
        // Still 5 minus 2; the second view and the free answer cost nothing.
        assertEquals(3.0, user(phone).credit, 0.001);
    }

    @Test
    public void j19_detailsThatFailToLoadOrAreLeftWhileDownloadingDoNothingLater() throws Exception {
        String phone = "13906001902";
        Made m = made("22", false);
        start(phone);
        synchronized (Harness.server().state()) {
            // Makes this user the asker of the paid answer; the write is done under the state's
            // lock like made() does.
            m.paid.askerId = user(phone).id;
        }
        // A question that is gone: its buttons do nothing.
        ActivityController<QuestionDetailsActivity> gone = Robolectric.buildActivity(QuestionDetailsActivity.class,
                new Intent().putExtra("ANSWER_ID", "0")).setup();
        opened.add(gone);
        assertTrue(Harness.idleUntil(() -> "答疑不存在".equals(ShadowToast.getTextOfLatestToast()), WAIT));
        click(gone.get().findViewById(R.id.tv_me2));
        // getNextStartedActivity returns null when nothing was started.
        assertNull(shadowOf(gone.get()).getNextStartedActivity());

        // Left while the recording downloads: the download stops and nothing plays, on each screen.
        AppHost.runDownloadService();
        File rec = new File(recordPath(m.paid.recName));
        // The same leave-while-downloading check is run on each of the three detail screens.
        for (Class<? extends Activity> type : Arrays.asList(QuestionDetailsActivity.class,
                AnswerAskDetailsActivity.class, MyQuestionDetailsActivity.class)) {
            ActivityController<? extends Activity> c = Robolectric.buildActivity(type,
                    new Intent().putExtra("ANSWER_ID", m.paid.id)).setup();
            TextView name = c.get().findViewById(R.id.tv_questions_record_name);
            // The recording name shows once the answer has loaded, so the play tap below has a
            // file to fetch.
            assertTrue(Harness.idleUntil(() -> m.paid.recName.equals(name.getText().toString()), WAIT));
            c.get().findViewById(R.id.iv_play_questions_record).performClick();
            // The screen is destroyed right after the tap, while the download is still running.
            c.pause().stop().destroy();
            // Waits up to 5 s for the file to appear; the result is ignored because the assertion
            // below expects it never to.
            Harness.idleUntil(rec::exists, 5000);
            // The screen's class name is the assertion message, so a failure tells which screen
            // let the download finish.
            assertFalse(type.getSimpleName(), rec.exists());
        }
    }

    @Test
    public void j20_followUpCostsOneCredit() throws Exception {
        String phone = "13906002001";
        Made m = made("20", false);
        MainActivity main = start(phone);
        // 2 credits are taken by openPaid() to view the reply, leaving 0.
        credit(phone, 2);
        BookPagesActivity pages = openBook(main, "大学物理", "大学物理学（第四版）");
        QuestionDetailsActivity details = openPaid(pages, m);

        // Viewing took the 2 credits: the follow-up dialog refuses; with 1 credit it goes on.
        details.findViewById(R.id.tv_repeat).performClick();
        // A follow-up costs 1 and the balance is 0, so 1 is missing.
        buyInstead(details, "学分不足，还差1学分，请先购买学分");
        credit(phone, 1);
        click(details.findViewById(R.id.tv_repeat));
        Dialog dialog = shownDialog();
        assertTrue(AppHost.texts(dialog.getWindow().getDecorView()).contains("发起追问需先支付1个学分"));
        dialog.findViewById(R.id.credit_tv_confirm).performClick();
        AddAnswerAskActivity ask = next(details, AddAnswerAskActivity.class);
        List<String> shown = AppHost.texts(ask.getWindow().getDecorView());
        // The follow-up form is titled for a follow-up and shows the parent's page.
        assertTrue(shown.toString(), shown.contains("发起追问") && shown.contains("第" + m.page + "页"));
        submit(ask, "请添加标题描述");
        ((EditText) ask.findViewById(R.id.et_title_describe)).setText("追问二十");
        submit(ask, "请添加文字描述");
        ((EditText) ask.findViewById(R.id.et_text_describe)).setText("能再举个例子吗？");
        // A follow-up needs a question picture, unlike the page and form checks of a first
        // question.
        submit(ask, "请添加疑问图");
        picture("q20.png");
        ((RecyclerView) ask.findViewById(R.id.rv_img)).getChildAt(0).performClick();
        pick(ask, "q20.png");
        ask.findViewById(R.id.tv_action).performClick();
        assertTrue(Harness.idleUntil(ask::isFinishing, WAIT));
        assertEquals("追问成功", ShadowToast.getTextOfLatestToast());
        State.Answer f = asked(phone, "追问二十");
        // The follow-up hangs under the paid answer's reply.
        assertEquals(m.paid.reply.id, f.parentReplyId);
        // The page is taken from the parent question, not typed.
        assertEquals(m.page, f.page);
        assertEquals("能再举个例子吗？", f.content);
        // 1 credit minus the 1-credit follow-up.
        assertEquals(0.0, user(phone).credit, 0.001);

        // Seen already, so it opens again at no cost, and the follow-up is in the tree.
        QuestionDetailsActivity again = openPaid(pages, m);
        // The new follow-up is listed in the rv_repeat tree.
        row(again.findViewById(R.id.rv_repeat), "追问二十");
    }

    @Test
    public void j21_followUpDetailsFromTheTree() throws Exception {
        String phone = "13906002101";
        Made m = made("21", false);
        MainActivity main = start(phone);
        // Exactly the reply's price of 2, enough for openPaid() to pay.
        credit(phone, 2);
        QuestionDetailsActivity details = openPaid(openBook(main, "大学物理", "大学物理学（第四版）"), m);

        // The tree opens level by level; the third level can not be followed up again.
        RecyclerView tree = details.findViewById(R.id.rv_repeat);
        // Expanding level one shows level two, and expanding that shows level three; only then can
        // the third row be found.
        click(row(tree, "追问一21").findViewById(R.id.view_expend_click));
        click(row(tree, "追问二21").findViewById(R.id.view_expend_click));
        click(row(tree, "追问三21").findViewById(R.id.view_details_click));
        AnswerAskDetailsActivity third = next(details, AnswerAskDetailsActivity.class);
        assertTrue(Harness.idleUntil(() -> AppHost.texts(third.getWindow().getDecorView()).contains("回复追问三21"), WAIT));
        assertEquals("追问详情查看", ((TextView) third.findViewById(R.id.tv_title)).getText().toString());
        // The third level offers no follow-up button.
        assertEquals(View.GONE, third.findViewById(R.id.tv_repeat).getVisibility());

        // The first follow-up asks with a landscape video: it plays, turned to landscape.
        click(row(tree, "追问一21").findViewById(R.id.view_details_click));
        AnswerAskDetailsActivity first = next(details, AnswerAskDetailsActivity.class);
        assertTrue(Harness.idleUntil(() -> AppHost.texts(first.getWindow().getDecorView()).contains("回复追问一21"), WAIT));
        // The first follow-up's video was made by video() with an 8 s length and 224 bytes, hence
        // 00:08 and 0.00 MB.
        assertEquals("00:08\n0.00 MB", ((TextView) first.findViewById(R.id.tv_file_info)).getText().toString());
        // Unlike the third level, the first can be followed up.
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_repeat).getVisibility());
        click(first.findViewById(R.id.iv_video_play));
        VideoPlayerActivity player = next(first, VideoPlayerActivity.class);
        // mp4(true) writes a 640 by 360 track, wider than high, so the player asks for landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        assertTrue(Harness.idleUntil(() -> "00:08".equals(((TextView) player.findViewById(R.id.tv_total_time)).getText().toString()), WAIT));
    }

    @Test
    public void j28_remoteVideosPlayInTheirOrientationWithControls() throws Exception {
        String phone = "13906002801";
        // true gives the paid answer a landscape video ask instead of a recording.
        Made m = made("28", true);
        MainActivity main = start(phone);
        credit(phone, 2);
        QuestionDetailsActivity details = openPaid(openBook(main, "大学物理", "大学物理学（第四版）"), m);

        // The ask's video is wider than high: it plays turned to landscape.
        click(details.findViewById(R.id.iv_video_play));
        VideoPlayerActivity ask = next(details, VideoPlayerActivity.class);
        // The ask video is 640 by 360, so landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, ask.getRequestedOrientation());
        assertTrue(Harness.idleUntil(() -> "00:08".equals(((TextView) ask.findViewById(R.id.tv_total_time)).getText().toString()), WAIT));
        ask.finish();

        // The reply's video, in portrait, with its controls.
        click(details.findViewById(R.id.iv_answer_video_play));
        VideoPlayerActivity player = next(details, VideoPlayerActivity.class);
        // The reply video from mp4(false) is 360 by 640, so portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
        TextView total = player.findViewById(R.id.tv_total_time);
        TextView current = player.findViewById(R.id.tv_current_time);
        assertTrue(Harness.idleUntil(() -> "00:08".equals(total.getText().toString()), WAIT));
        View controls = player.findViewById(R.id.group_video_controller);
        assertEquals(View.VISIBLE, controls.getVisibility());
        // trim() because the label text may carry spaces around it.
        assertEquals("高清", ((TextView) player.findViewById(R.id.tv_video_track)).getText().toString().trim());

        // A tap hides the controls and the next shows them; pause and play.
        click(player.findViewById(R.id.view_click));
        // view_click toggles the controller group between GONE and VISIBLE.
        assertEquals(View.GONE, controls.getVisibility());
        click(player.findViewById(R.id.view_click));
        assertEquals(View.VISIBLE, controls.getVisibility());
        click(player.findViewById(R.id.view_video_play));
        // The play icon is selected after the first tap and cleared by the second.
        assertTrue(player.findViewById(R.id.iv_video_play).isSelected());
        click(player.findViewById(R.id.view_video_play));
        assertFalse(player.findViewById(R.id.iv_video_play).isSelected());

        // Dragging the bar to 3.4 s seeks there and snaps the bar to whole seconds.
        SeekBar bar = player.findViewById(R.id.seek_bar);
        // The listener is taken from the shadow so the drag can be played out as start, move,
        // stop.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(bar);
        // 170 is 3.4 s, so the bar counts 50 steps per second.
        bar.setProgress(170);
        drag.onStopTrackingTouch(bar);
        assertEquals("00:03", current.getText().toString());
        // 3.4 s is cut to the whole second 3, which is 150 steps, and the current time reads
        // 00:03.
        assertEquals(150, bar.getProgress());

        // The quality list offers the stream's definition.
        click(player.findViewById(R.id.tv_video_track));
        PopupWindow tracks = latestPop();
        // The quality list is a VideoTrackPop and is the latest PopupWindow.
        assertTrue(tracks instanceof VideoTrackPop && tracks.isShowing());
        textView(tracks.getContentView(), "高清").performClick();
        // Choosing a quality closes the list.
        assertFalse(tracks.isShowing());

        // Turn to landscape and back.
        click(player.findViewById(R.id.iv_screen_change));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        click(player.findViewById(R.id.iv_screen_change));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
    }

    @Test
    public void j30_uploadTestScreenUploadsAPickedVideo() throws Exception {
        String phone = "13906003001";
        start(phone);
        // The upload screen is built directly from an explicit Intent rather than reached by
        // tapping.
        UploadTestActivity screen = Robolectric.buildActivity(UploadTestActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UploadTestActivity.class)).setup().get();
        File clip = video("clip30.mp4", false);
        click(screen.findViewById(R.id.btn_1));
        pick(screen, "clip30.mp4");
        State s = Harness.server().state();
        // Waits until this user has a video with status 1; the state is locked on each poll
        // because the upload runs on other threads.
        assertTrue(Harness.idleUntil(() -> {
            synchronized (s) {
                return s.videos.values().stream().anyMatch(v -> v.userId.equals(s.userByPhone(phone).id) && v.status == 1);
            }
        }, WAIT));
        synchronized (s) {
            for (State.Video v : s.videos.values()) {
                if (v.userId.equals(s.userByPhone(phone).id)) {
                    // The title is fixed by the upload screen, not taken from the file name.
                    assertEquals("测试视频上传", v.title);
                    assertEquals("clip30.mp4", v.fileName);
                    assertArrayEquals(Files.readAllBytes(clip.toPath()), s.files.get(v.filePath).data);
                }
            }
        }
    }

    // ---- data made on the replacement, as its users would have made it ----

    /** Answers on one page of 大学物理学（第四版）: a paid one with a recorded (or landscape video) ask, a portrait video reply, a metoo and follow-ups three deep; a free one. */
    static final class Made {
        /**
         * tag names the fixture set; page is 100 plus the tag, as text.
         */
        String tag, page;
        /**
         * paid and free are top-level questions; f1 to f3 are the follow-ups, each under the
         * previous level's reply.
         */
        State.Answer paid, free, f1, f2, f3;
        /**
         * The reply's portrait video and the first follow-up's landscape video.
         */
        State.Video replyVideo, f1Video;
    }

    private static Made made(String tag, boolean videoAsk) {
        State s = Harness.server().state();
        // Everything is built under the state's lock so server threads never see a half-made set.
        synchronized (s) {
            Made m = new Made();
            m.tag = tag;
            // For tag "19" the page is "119".
            m.page = String.valueOf(100 + Integer.parseInt(tag));
            m.paid = answer(s, null, "为什么光速不变" + tag);
            if (videoAsk) {
                // The video ask belongs to user "3", the same student answer() makes the asker.
                m.paid.videoId = video(s, "3", mp4(true)).id;
                m.paid.askType = 3;
            } else {
                // A recorded ask instead: a stored WAV with a 1500 ms length and type 2.
                m.paid.recName = "ask" + tag + ".wav";
                m.paid.recUrl = stored(s, m.paid.recName, wav(), "audio/wav");
                m.paid.recTime = 1500;
                m.paid.askType = 2;
            }
            // Must be set before the follow-ups are made, because answer() copies the parent's
            // page; done later, they would get "1".
            m.paid.page = m.page;
            // Price 2 is what the view dialogs ask for.
            State.Reply r = reply(s, m.paid, "回复" + tag, 2);
            // The reply's video is portrait and belongs to user "1", the teacher reply() sets.
            m.replyVideo = video(s, "1", mp4(false));
            r.videoId = m.replyVideo.id;
            State.Metoo me = new State.Metoo();
            me.id = s.newId();
            me.replyId = r.id;
            me.userId = "2";
            me.title = "我也想问" + tag;
            me.content = "同问";
            me.status = 1;
            me.createTime = "2024-04-01 10:00";
            // A metoo is keyed by its own id and attached to the paid answer's reply.
            s.metoos.put(me.id, me);
            // f1 hangs under the paid reply and so gets the paid answer's page.
            m.f1 = answer(s, r, "追问一" + tag);
            m.f1Video = video(s, "3", mp4(true));
            m.f1.videoId = m.f1Video.id;
            m.f1.askType = 3;
            // Level two hangs under a free reply to f1, and level three under a free reply to f2.
            m.f2 = answer(s, reply(s, m.f1, "回复追问一" + tag, 0), "追问二" + tag);
            m.f3 = answer(s, reply(s, m.f2, "回复追问二" + tag, 0), "追问三" + tag);
            // The third level's reply is what the tree's details screen shows.
            reply(s, m.f3, "回复追问三" + tag, 0);
            // The free question's reply costs 0, so it opens without a dialog.
            m.free = answer(s, null, "光的波粒二象性" + tag);
            m.free.page = m.page;
            m.free.content = "怎么理解？";
            // reply() sets content to the title plus a full stop; this overrides it with the text
            // the test looks for.
            reply(s, m.free, "免费回复" + tag, 0).content = "两者兼有。";
            return m;
        }
    }

    /** A question by student 3 on book 204, or a follow-up under a reply. */
    private static State.Answer answer(State s, State.Reply under, String title) {
        State.Answer a = new State.Answer();
        a.id = s.newId();
        a.bookId = "204";
        a.askerId = "3";
        // A follow-up takes its page from the question its reply answers, looked up by
        // under.answerId.
        a.page = under == null ? "1" : s.answers.get(under.answerId).page;
        a.title = title;
        a.content = title + "？";
        // Null marks a top-level question.
        a.parentReplyId = under == null ? null : under.id;
        a.createTime = "2024-04-01 09:00";
        // Answers are keyed by their own id.
        s.answers.put(a.id, a);
        return a;
    }

    /** The teacher's published reply. */
    private static State.Reply reply(State s, State.Answer a, String title, double price) {
        State.Reply r = new State.Reply();
        r.id = s.newId();
        r.answerId = a.id;
        r.teacherId = "1";
        r.title = title;
        r.content = title + "。";
        // Only published replies are meant to be seen; every fixture reply is published.
        r.published = true;
        r.price = price;
        r.createTime = "2024-04-01 12:00";
        // An answer holds one reply; calling this twice for the same answer would replace the
        // first.
        a.reply = r;
        return r;
    }

    private static String stored(State s, String name, byte[] data, String type) {
        // The new id in the path keeps two files with the same name apart; e.g. two ask19.wav
        // files land in different folders.
        String rel = "files/" + s.newId() + "/" + name;
        State.StoredFile f = new State.StoredFile();
        f.data = data;
        f.contentType = type;
        // The path returned is the key into s.files, which file() and the assertions read back.
        s.files.put(rel, f);
        return rel;
    }

    /** A video uploaded through the VOD upload and confirmed. */
    private static State.Video video(State s, String userId, byte[] data) {
        State.Video v = new State.Video();
        v.id = s.newId();
        // The VOD id is the record id with a v prefix; the play URL below is built from it.
        v.videoId = "v" + v.id;
        v.userId = userId;
        v.title = "video" + v.id + ".mp4";
        v.fileName = v.title;
        v.uploadAuth = "a" + v.id;
        // The video's bytes are kept like any other stored file, and its path recorded.
        v.filePath = stored(s, v.title, data, "video/mp4");
        v.size = data.length;
        v.duration = 8;
        // Status 2 is the state the tests later expect for a confirmed upload.
        v.status = 2;
        v.used = true;
        s.videos.put(v.id, v);
        // What the device's decoder reads from the stream.
        ShadowMediaMetadataRetriever.addMetadata(Harness.server().baseUrl() + "vod/play/" + v.videoId,
                MediaMetadataRetriever.METADATA_KEY_DURATION, "8000");
        return v;
    }

    // ---- helpers ----

    private static final long WAIT = 30000;

    /** Taps the made paid answer on the book's pages; pays in the dialog when it asks; waits for the details. */
    private static QuestionDetailsActivity openPaid(BookPagesActivity pages, Made m) {
        RecyclerView list = pages.findViewById(R.id.rv_page);
        // The page header is tapped only when the answer's row is not already listed, as on a
        // second call.
        if (findRow(list, m.paid.title) == null) {
            click(row(list, "第" + m.page + "页"));
        }
        // The dialog count before the tap tells whether this tap showed a new credit dialog.
        long dialogs = creditDialogs();
        click(row(list, m.paid.title));
        // Either a credit dialog appears or the details screen starts directly for an answer
        // already paid.
        Harness.idleUntil(() -> creditDialogs() > dialogs || Harness.started(pages, QuestionDetailsActivity.class), WAIT);
        if (creditDialogs() > dialogs) {
            // Pays only when asked, so the same helper opens paid and already-seen answers.
            shownDialog().findViewById(R.id.credit_tv_confirm).performClick();
        }
        QuestionDetailsActivity details = next(pages, QuestionDetailsActivity.class);
        // The details are ready once the reply title made() wrote for this tag shows.
        assertTrue(Harness.idleUntil(() -> AppHost.texts(details.getWindow().getDecorView()).contains("回复" + m.tag), WAIT));
        return details;
    }

    /** BookPagesActivity's "发起提问": the deposit dialog (its text checked unless null), confirmed. */
    private static AddQuestionsActivity askOn(BookPagesActivity pages, String text) {
        // tv_action on the pages screen opens the deposit dialog.
        pages.findViewById(R.id.tv_action).performClick();
        Dialog dialog = shownDialog();
        if (text != null) {
            assertTrue(AppHost.texts(dialog.getWindow().getDecorView()).contains(text));
        }
        // Confirming starts the ask form when the balance suffices.
        dialog.findViewById(R.id.credit_tv_confirm).performClick();
        return next(pages, AddQuestionsActivity.class);
    }

    /** How many upload addresses the server has handed out. */
    private static long created() {
        // Counts one log line per upload-address request, so a rise since an earlier count means a
        // new upload began.
        return Harness.server().log().stream().filter(l -> l.startsWith("POST answer_video_create.php")).count();
    }

    private static PopupWindow latestPop() {
        // The last PopupWindow shown anywhere in the application.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The credit dialog says the balance is short; its button opens the credit shop, not the action. */
    private static void buyInstead(Activity host, String shortText) {
        Dialog dialog = shownDialog();
        assertTrue(AppHost.texts(dialog.getWindow().getDecorView()).contains(shortText));
        TextView confirm = dialog.findViewById(R.id.credit_tv_confirm);
        // A short balance turns the confirm button into a buy button.
        assertEquals("购买学分", confirm.getText().toString());
        confirm.performClick();
        // The shop screen is only checked to open and is closed again.
        next(host, BuyCreditActivity.class).finish();
    }

    /** 保存并提交, refused with this message. */
    private static void submit(Activity add, String message) {
        // click() idles so the refusal toast is posted before it is read.
        click(add.findViewById(R.id.tv_action));
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    /** Chooses the answer form in the bottom sheet. */
    private static void form(Activity add, String name) {
        click(add.findViewById(R.id.tv_introduction));
        // The form sheet must be the latest dialog and showing.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof MBottomSheetDialog && sheet.isShowing());
        // The option is found by label prefix in the sheet's view tree.
        textView(sheet.getWindow().getDecorView(), name).performClick();
        // Gives the choice time to update the form's label.
        AppHost.idle(50);
        assertEquals(name, ((TextView) add.findViewById(R.id.tv_switch_way)).getText().toString());
    }

    /** A video on the device; the device reads its length (8 s) as it would from the file. */
    private static File video(String name, boolean landscape) throws Exception {
        File f = device(name, mp4(landscape));
        // Registers the 8000 ms length for the local path so the form shows 00:08.
        ShadowMediaMetadataRetriever.addMetadata(f.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "8000");
        return f;
    }

    private static byte[] file(String rel) {
        State s = Harness.server().state();
        synchronized (s) {
            // The stored file's bytes for a relative path from stored().
            return s.files.get(rel).data;
        }
    }

    /** The credit dialog on screen. */
    private static Dialog shownDialog() {
        // Waits until the latest dialog is a showing credit dialog.
        assertTrue(Harness.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof MCreditAlertDialog
                && ShadowDialog.getLatestDialog().isShowing(), WAIT));
        return ShadowDialog.getLatestDialog();
    }

    /** How many credit dialogs were shown so far. */
    private static long creditDialogs() {
        // Counts every credit dialog shown so far, not only those still open.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof MCreditAlertDialog).count();
    }

    private static State.User user(String phone) {
        State s = Harness.server().state();
        synchronized (s) {
            // Returns the live user object; callers read its fields after the lock is released.
            return s.userByPhone(phone);
        }
    }

    /** A picture on the device (the picker lists the app's files when the media store has none). */
    private static File picture(String name) throws Exception {
        // The Base64 text is decoded to bytes and written with device(); no image content is
        // checked.
        return device(name, Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAEUlEQVR4nGP4z8AARAxg8j8AG/ID/fPnS7EAAAAASUVORK5CYII="));
    }

    private static File device(String name, byte[] data) throws Exception {
        // Files go under DCIM in the app's external files folder, where the picker can list them.
        File f = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM/" + name);
        // Creates the DCIM folder on first use.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), data);
        return f;
    }

    /** In the Matisse picker the host opened last: tick the named files and confirm; the host gets the result. */
    private static void pick(Activity host, String... names) {
        // Idles so the picker start is recorded before it is read.
        AppHost.idle(50);
        // Consumes the newest started-for-result activity, so each pick takes its own.
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertNotNull("no picker opened", started);
        // The real Matisse picker is built from the host's Intent and set up.
        MatisseActivity picker = Robolectric.buildActivity(MatisseActivity.class, started.intent).setup().get();
        // The first ListView in the picker's views is taken as the file list.
        ListView files = find(picker.getWindow().getDecorView(), ListView.class);
        for (String name : names) {
            int at = -1;
            // Each item's view is inflated and searched; the last item matching the name is used.
            for (int i = 0; i < files.getAdapter().getCount(); i++) {
                if (textView(files.getAdapter().getView(i, null, files), name) != null) {
                    at = i;
                }
            }
            assertTrue(name + " not offered", at >= 0);
            // Ticks the found file; the view argument is null as only the position is needed.
            files.performItemClick(null, at, at);
        }
        // The confirm button is matched by prefix, so a label with a count after it still matches.
        textView(picker.getWindow().getDecorView(), "确定").performClick();
        assertTrue(picker.isFinishing());
        // The picker's result code and Intent are handed back to the host as its activity result.
        shadowOf(host).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        AppHost.idle(50);
    }

    private static <V extends View> V find(View root, Class<V> type) {
        // Depth-first search from the root; the root itself and earlier children win.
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
        // Null when no view of that type is in the tree.
        return null;
    }

    private static TextView textView(View root, String text) {
        // Prefix match: a TextView reading "确定(1)" would match "确定".
        if (root instanceof TextView && ((TextView) root).getText().toString().startsWith(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView v = textView(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        // Null when no TextView starts with the text.
        return null;
    }

    private static <F extends Fragment> F fragment(MainActivity main, Class<F> type) {
        // Returns the first fragment of this type that the main activity's fragment manager holds.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        // Fails the test when the fragment is missing.
        throw new AssertionError(type.getSimpleName() + " is not shown");
    }

    /** The question this user asked with this title, as the server keeps it. */
    private static State.Answer asked(String phone, String title) {
        State s = Harness.server().state();
        synchronized (s) {
            for (State.Answer a : s.answers.values()) {
                // The first of this user's questions with this title; duplicates are not told
                // apart.
                if (a.askerId.equals(s.userByPhone(phone).id) && a.title.equals(title)) {
                    return a;
                }
            }
        }
        // Thrown after the lock is released when nothing matches.
        throw new AssertionError("no question " + title);
    }

    private static String recordPath(String name) {
        // The folder the detail screens download recordings into.
        return RuntimeEnvironment.getApplication().getExternalFilesDir(null) + "/record/" + name;
    }

    /** A short WAV file (silence). */
    private static byte[] wav() {
        // A 44-byte header followed by 8000 data bytes.
        byte[] d = new byte[44 + 8000];
        java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(d).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        // RIFF size 8044 minus 8; a 16-byte PCM fmt chunk with 1 channel, 8000 Hz, 8000 bytes per
        // second, 1-byte frames of 8 bits; then 8000 data bytes, one second.
        b.put("RIFF".getBytes()).putInt(d.length - 8).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes()).putInt(8000);
        return d;
    }

    /** The boxes of an MP4 that tell its length (mvhd, 8 s) and picture size (tkhd). */
    private static byte[] mp4(boolean landscape) {
        // 16 for ftyp, 8 for the moov header, 108 for mvhd and 92 for tkhd: 224 bytes.
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(16 + 8 + 108 + 92);
        // An ftyp box of 16 bytes: size, type, brand, then a zero version.
        b.putInt(16).put("ftypisom".getBytes()).putInt(0);
        // moov's size 208 is the 224 total less the 16 of ftyp.
        b.putInt(8 + 8 + 100 + 8 + 84).put("moov".getBytes());
        // mvhd with timescale 1000 and duration 8000, so 8000 / 1000 = 8 s.
        b.putInt(108).put("mvhd".getBytes()).putInt(0).putInt(0).putInt(0).putInt(1000).putInt(8000);
        // Skips the 80 unwritten bytes left of mvhd's 100-byte body; they stay zero.
        b.position(b.position() + 80);
        // tkhd: size 92 and zero version and flags.
        b.putInt(92).put("tkhd".getBytes()).putInt(0);
        // Skips 72 zero bytes to reach the last 8 bytes of tkhd.
        b.position(b.position() + 72);
        // Width and height are 16.16 fixed point, so 640 << 16 means 640 pixels.
        b.putInt((landscape ? 640 : 360) << 16).putInt((landscape ? 360 : 640) << 16);
        return b.array();
    }

    private static void credit(String phone, double credit) {
        State s = Harness.server().state();
        synchronized (s) {
            // Written under the lock so server threads see the new balance.
            s.userByPhone(phone).credit = credit;
        }
    }

    /**
     * The app from its launcher (SplashActivity opens MainActivity), then the 我的 tab's 登录:
     * LoginActivity, signed in with the SMS code the replacement sent; MainActivity opens again.
     */
    private static MainActivity start(String phone) {
        // The launch ends on MainActivity as a guest.
        MainActivity guest = AppHost.launch();
        ((ViewGroup) guest.findViewById(R.id.ll_bottom)).getChildAt(3).performClick();
        // The tab's login view exists only once that tab has loaded.
        assertTrue(Harness.idleUntil(() -> guest.findViewById(R.id.view_login_click) != null, WAIT));
        guest.findViewById(R.id.view_login_click).performClick();
        LoginActivity login = next(guest, LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        login.findViewById(R.id.tv_get_code).performClick();
        // Waits until the harness has a code for this phone after the request.
        assertTrue(Harness.idleUntil(() -> Harness.smsCode(phone) != null, WAIT));
        ((EditText) login.findViewById(R.id.et_verification_code)).setText(Harness.smsCode(phone));
        ((CheckBox) login.findViewById(R.id.cb_agreement)).setChecked(true);
        login.findViewById(R.id.tv_login).performClick();
        // Signed in and the login screen closing; it then starts MainActivity again.
        assertTrue(Harness.idleUntil(() -> App.isLogin() && login.isFinishing(), WAIT));
        return next(login, MainActivity.class);
    }

    /** Home -> the field grid -> the course -> its books -> the book's pages, as a user taps them. */
    private static BookPagesActivity openBook(MainActivity main, String course, String bookName) {
        // Signing in leaves the "me" tab open: back to the home tab first.
        ((ViewGroup) main.findViewById(R.id.ll_bottom)).getChildAt(0).performClick();
        // Waits up to 5 s for the field grid on the home tab.
        Harness.idleUntil(() -> main.findViewById(R.id.rv_exp_field) != null, 5000);
        click(row(main.findViewById(R.id.rv_exp_field), "理工"));
        FieldExpActivity field = next(main, FieldExpActivity.class);
        // tv_show_details in the course's row opens its book list.
        row(field.findViewById(R.id.rv_exp), course).findViewById(R.id.tv_show_details).performClick();
        BookActivity books = next(field, BookActivity.class);
        click(row(books.findViewById(R.id.rv_book), bookName));
        BookPagesActivity pages = next(books, BookPagesActivity.class);
        // The pages screen is ready once it shows the book's name.
        Harness.idleUntil(() -> AppHost.texts(pages.findViewById(R.id.tv_book_name)).contains(bookName), WAIT);
        return pages;
    }


    private static void click(View v) {
        v.performClick();
        // Idles 50 ms so work posted by the click has run before the caller checks.
        AppHost.idle(50);
    }

    /** The activity that `from` starts next (most start after a reply), created and shown. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Fails with the starting screen's name when nothing of that type started within WAIT.
        assertTrue("nothing started from " + from.getClass().getSimpleName(), Harness.idleUntil(() -> Harness.started(from, type), WAIT));
        // Consumes the next started Intent, so each call takes a fresh one.
        Intent i = shadowOf(from).getNextStartedActivity();
        // Built and set up from the same Intent, so the new screen gets the extras the app passed.
        ActivityController<T> c = Robolectric.buildActivity(type, i).setup();
        // Recorded so tearDown destroys it.
        opened.add(c);
        return c.get();
    }

    /** The row of a list that shows this text (waits for the list to load). */
    private static View row(RecyclerView list, String text) {
        // Polls until the row is on screen, scrolling between polls.
        Harness.idleUntil(() -> {
            if (findRow(list, text) != null) {
                return true;
            }
            // Not on screen yet: scroll on, as a user would.
            list.scrollBy(0, Math.max(1, list.getHeight() / 2));
            return false;
        }, WAIT);
        View r = findRow(list, text);
        if (r == null) {
            // The failure lists every text in the list to show what was there instead.
            throw new AssertionError("no row '" + text + "' in " + AppHost.texts(list));
        }
        return r;
    }

    private static View findRow(RecyclerView list, String text) {
        // Only rows currently attached are searched; off-screen rows are reached by row()'s
        // scrolling.
        for (int i = 0; i < list.getChildCount(); i++) {
            View c = list.getChildAt(i);
            for (String t : AppHost.texts(c)) {
                // Substring match: "第119页" matches a row reading a longer text that contains it.
                if (t.contains(text)) {
                    return c;
                }
            }
        }
        return null;
    }
}
