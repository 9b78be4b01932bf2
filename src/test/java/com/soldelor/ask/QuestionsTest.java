package com.soldelor.ask;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.IBinder;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.soldelor.ask.activity.BookActivity;
import com.soldelor.ask.activity.BookPagesActivity;
import com.soldelor.ask.activity.FieldExpActivity;
import com.soldelor.ask.activity.QuestionDetailsActivity;
import com.soldelor.ask.widget.MCreditAlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import askhost.AppHost;
import askserver.State;

/** Questions (J18-J21, J28, J30): asking on a book page, paid answers, follow-ups, the player, uploads. */
@RunWith(RobolectricTestRunner.class)
public class QuestionsTest {

    @Before
    public void setUp() {
        Harness.server();
    }

    @Test
    public void j19_viewPaidAnswerOnceThenAgainAndAFreeOne() throws Exception {
        String phone = "13906001901";
        Made m = made("19");
        MainActivity main = Harness.signIn(phone);
        credit(phone, 5);
        BookPagesActivity pages = openBook(main, "大学物理", "大学物理学（第四版）");
        RecyclerView list = pages.findViewById(R.id.rv_page);
        click(row(list, "第" + m.page + "页"));
        click(row(list, m.paid.title));
        Dialog dialog = shownDialog();
        assertTrue(AppHost.texts(dialog.getWindow().getDecorView()).contains("当前答疑查看需要支付2个学分，是否需要立即查看？"));
        dialog.findViewById(R.id.credit_tv_confirm).performClick();
        QuestionDetailsActivity details = next(pages, QuestionDetailsActivity.class);
        View screen = details.getWindow().getDecorView();
        assertTrue(Harness.idleUntil(() -> AppHost.texts(screen).contains("追问一19"), WAIT));
        List<String> shown = AppHost.texts(screen);
        for (String text : new String[]{m.paid.title, "第" + m.page + "页", m.paid.recName, "回复19", "我也想问19", "张同学"}) {
            assertTrue(text + " in " + shown, shown.contains(text));
        }
        assertEquals(3.0, user(phone).credit, 0.001);

        // The recorded ask: downloaded once into the record folder, then played.
        downloadService();
        String path = recordPath(m.paid.recName);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1500, 0));
        details.findViewById(R.id.iv_play_questions_record).performClick();
        assertTrue(Harness.idleUntil(() -> "开始播放···".equals(ShadowToast.getTextOfLatestToast()), WAIT));
        assertArrayEquals(wav(), Files.readAllBytes(new File(path).toPath()));
        assertTrue(details.findViewById(R.id.iv_play_questions_record).isSelected());

        // Seen once: the second tap opens it without the dialog or a charge; a free answer too.
        click(row(list, m.paid.title));
        next(pages, QuestionDetailsActivity.class);
        click(row(list, m.free.title));
        QuestionDetailsActivity free = next(pages, QuestionDetailsActivity.class);
        assertTrue(Harness.idleUntil(() -> AppHost.texts(free.getWindow().getDecorView()).contains("两者兼有。"), WAIT));
        assertEquals(1, creditDialogs());
        assertEquals(3.0, user(phone).credit, 0.001);
    }

    // ---- data made on the replacement, as its users would have made it ----

    /** Answers on one page of 大学物理学（第四版）: a paid one with a recorded ask, a video reply, a metoo and follow-ups three deep; a free one. */
    static final class Made {
        String page;
        State.Answer paid, free, f1, f2, f3;
        State.Video replyVideo, f1Video;
    }

    private static Made made(String tag) {
        State s = Harness.server().state();
        synchronized (s) {
            Made m = new Made();
            m.page = String.valueOf(100 + Integer.parseInt(tag));
            m.paid = answer(s, null, "为什么光速不变" + tag);
            m.paid.recName = "ask" + tag + ".wav";
            m.paid.recUrl = stored(s, m.paid.recName, wav(), "audio/wav");
            m.paid.recTime = 1500;
            m.paid.askType = 2;
            m.paid.page = m.page;
            State.Reply r = reply(s, m.paid, "回复" + tag, 2);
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
            s.metoos.put(me.id, me);
            m.f1 = answer(s, r, "追问一" + tag);
            m.f1Video = video(s, "3", mp4(true));
            m.f1.videoId = m.f1Video.id;
            m.f1.askType = 3;
            m.f2 = answer(s, reply(s, m.f1, "回复追问一" + tag, 0), "追问二" + tag);
            m.f3 = answer(s, reply(s, m.f2, "回复追问二" + tag, 0), "追问三" + tag);
            reply(s, m.f3, "回复追问三" + tag, 0);
            m.free = answer(s, null, "光的波粒二象性" + tag);
            m.free.page = m.page;
            m.free.content = "怎么理解？";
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
        a.page = under == null ? "1" : s.answers.get(under.answerId).page;
        a.title = title;
        a.content = title + "？";
        a.parentReplyId = under == null ? null : under.id;
        a.createTime = "2024-04-01 09:00";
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
        r.published = true;
        r.price = price;
        r.createTime = "2024-04-01 12:00";
        a.reply = r;
        return r;
    }

    private static String stored(State s, String name, byte[] data, String type) {
        String rel = "files/" + s.newId() + "/" + name;
        State.StoredFile f = new State.StoredFile();
        f.data = data;
        f.contentType = type;
        s.files.put(rel, f);
        return rel;
    }

    /** A video uploaded through the VOD upload and confirmed. */
    private static State.Video video(State s, String userId, byte[] data) {
        State.Video v = new State.Video();
        v.id = s.newId();
        v.videoId = "v" + v.id;
        v.userId = userId;
        v.title = "video" + v.id + ".mp4";
        v.fileName = v.title;
        v.uploadAuth = "a" + v.id;
        v.filePath = stored(s, v.title, data, "video/mp4");
        v.size = data.length;
        v.duration = 8;
        v.status = 2;
        v.used = true;
        s.videos.put(v.id, v);
        return v;
    }

    // ---- helpers ----

    private static final long WAIT = 30000;

    /** The device starts FileDownloader's download service when the app binds it. */
    private static void downloadService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, FileDownloadService.SeparateProcessService.class);
        IBinder binder = Robolectric.buildService(FileDownloadService.SeparateProcessService.class, intent).create().get().onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindService(intent.getComponent(), binder);
    }

    private static Dialog shownDialog() {
        assertTrue(Harness.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), WAIT));
        return ShadowDialog.getLatestDialog();
    }

    /** How many credit dialogs were shown so far. */
    private static long creditDialogs() {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof MCreditAlertDialog).count();
    }

    private static State.User user(String phone) {
        State s = Harness.server().state();
        synchronized (s) {
            return s.userByPhone(phone);
        }
    }

    private static String recordPath(String name) {
        return RuntimeEnvironment.getApplication().getExternalFilesDir(null) + "/record/" + name;
    }

    /** A short WAV file (silence). */
    private static byte[] wav() {
        byte[] d = new byte[44 + 8000];
        java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(d).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(d.length - 8).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes()).putInt(8000);
        return d;
    }

    /** The boxes of an MP4 that tell its length (mvhd, 8 s) and picture size (tkhd). */
    private static byte[] mp4(boolean landscape) {
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(16 + 8 + 108 + 92);
        b.putInt(16).put("ftypisom".getBytes()).putInt(0);
        b.putInt(8 + 8 + 100 + 8 + 84).put("moov".getBytes());
        b.putInt(108).put("mvhd".getBytes()).putInt(0).putInt(0).putInt(0).putInt(1000).putInt(8000);
        b.position(b.position() + 80);
        b.putInt(92).put("tkhd".getBytes()).putInt(0);
        b.position(b.position() + 72);
        b.putInt((landscape ? 640 : 360) << 16).putInt((landscape ? 360 : 640) << 16);
        return b.array();
    }

    private static void credit(String phone, double credit) {
        State s = Harness.server().state();
        synchronized (s) {
            s.userByPhone(phone).credit = credit;
        }
    }

    /** Home -> the field grid -> the course -> its books -> the book's pages, as a user taps them. */
    private static BookPagesActivity openBook(MainActivity main, String course, String bookName) {
        // Signing in leaves the "me" tab open: back to the home tab first.
        ((ViewGroup) main.findViewById(R.id.ll_bottom)).getChildAt(0).performClick();
        Harness.idleUntil(() -> main.findViewById(R.id.rv_exp_field) != null, 5000);
        click(row(main.findViewById(R.id.rv_exp_field), "理工"));
        FieldExpActivity field = next(main, FieldExpActivity.class);
        row(field.findViewById(R.id.rv_exp), course).findViewById(R.id.tv_show_details).performClick();
        BookActivity books = next(field, BookActivity.class);
        click(row(books.findViewById(R.id.rv_book), bookName));
        BookPagesActivity pages = next(books, BookPagesActivity.class);
        Harness.idleUntil(() -> AppHost.texts(pages.findViewById(R.id.tv_book_name)).contains(bookName), WAIT);
        return pages;
    }

    static long T0 = System.currentTimeMillis();
    static void t(String what) {
        System.out.println("T " + (System.currentTimeMillis() - T0) + " " + what);
    }

    private static void click(View v) {
        v.performClick();
        AppHost.idle(50);
    }

    /** The activity that `from` started last, created and shown. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        AppHost.idle(50);
        Intent i = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), i);
        assertEquals(type.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(type, i).setup().get();
    }

    /** The row of a list that shows this text (waits for the list to load). */
    private static View row(RecyclerView list, String text) {
        t("row " + text);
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
            throw new AssertionError("no row '" + text + "' in " + AppHost.texts(list));
        }
        return r;
    }

    private static View findRow(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View c = list.getChildAt(i);
            for (String t : AppHost.texts(c)) {
                if (t.contains(text)) {
                    return c;
                }
            }
        }
        return null;
    }
}
