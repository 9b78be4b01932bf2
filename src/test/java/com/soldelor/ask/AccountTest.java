/*
 * Drives the real screens end to end under Robolectric against an AskServer whose State the tests
 * read and change directly. Each test signs a fresh phone number in through Harness, taps through
 * the screens with the helpers below, then asserts on both the views and the server's records. The
 * helpers keep the order the app needs: tap waits out the click guard and lets the main looper
 * run, started and follow pick up the activity a tap launched, and pick or pickAudio return a
 * chosen file as the activity result. Every read or write of State holds its lock.
 */
package com.soldelor.ask;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.soldelor.ask.activity.BuyCreditActivity;
import com.soldelor.ask.activity.EditInfoActivity;
import com.soldelor.ask.activity.ExpImgActivity;
import com.soldelor.ask.activity.LoginActivity;
import com.soldelor.ask.activity.RuleShowActivity;
import com.soldelor.ask.activity.SettingActivity;
import com.soldelor.ask.activity.UserAuthenticationActivity;
import com.soldelor.ask.adapter.UserAuthenticationAdapter;
import com.soldelor.ask.app.App;
import com.soldelor.ask.base.BaseModel;
import com.soldelor.ask.bean.ImgBean;
import com.soldelor.ask.bean.UpdateUserInfoEvent;
import com.soldelor.ask.bean.UserInfoBean;
import com.soldelor.ask.fragment.MyFragment;
import com.soldelor.ask.manager.RetrofitManager;
import com.soldelor.ask.utils.SPUtils;
import com.soldelor.ask.widget.ChooseItemDialog;
import com.zhihu.matisse.ui.MatisseActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import askhost.AppHost;
import askserver.AskServer;
import askserver.State;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** The account jobs J2-J9 from the app's start: sign-in, logout, cancellation, settings, profile, authentication, rules. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Counter behind newPhone; each call in a run gets a number not used before, so tests never
     * share an account.
     */
    private static final AtomicInteger SEQ = new AtomicInteger();

    @Before
    public void setUp() {
        // Every test touches the Harness server before any activity is built.
        Harness.server();
    }

    @After
    public void tearDown() {
        // Lets the Harness go quiet after each test, as it is also used mid-test to let a screen's
        // requests finish.
        Harness.quiet();
    }

    /**
     * A guest tapping the profile header meets the login gate; signing in with an unknown phone
     * creates one account, and signing in again keeps that account but issues a new token.
     */
    @Test
    public void newPhoneRegistersAndSignsInAndSignsInAgainWithANewCode() {
        MainActivity guest = AppHost.launch();
        ((ViewGroup) guest.findViewById(R.id.ll_bottom)).getChildAt(3).performClick();
        // Signed out, the edit-profile item opens the login gate dialog rather than the editor.
        tap(my(guest).getView().findViewById(R.id.view_edit_info_click));
        confirm();  // the login gate
        // Fails unless a LoginActivity intent was launched after the confirm.
        started(LoginActivity.class.getName());

        String phone = newPhone();
        MainActivity main = Harness.signIn(phone);
        // The server's record of the new user, read under the State lock.
        State.User u = user(phone);
        assertEquals(u.id, App.getUserInfo().getUserId());
        assertEquals(u.token, App.getUserInfo().getToken());
        // After sign-in MainActivity is started with login=true and opened on page 3, the fourth
        // tab.
        assertTrue(main.getIntent().getBooleanExtra("login", false));
        assertEquals(3, ((ViewPager) main.findViewById(R.id.vp_content)).getCurrentItem());
        // The profile shows "ID:" plus the server's uid once loaded; a uid of 1042 would read
        // "ID:1042".
        assertTrue(Harness.idleUntil(() -> ("ID:" + u.uid).equals(text(my(main).getView(), R.id.tv_uer_id)), 30000));

        // Read now, before the second sign-in, so it holds the first token.
        String firstToken = u.token;
        Harness.signIn(phone);
        assertEquals(u.id, App.getUserInfo().getUserId());
        assertNotEquals(firstToken, App.getUserInfo().getToken());
        // usersWithPhone counts only records not deleted, so 1 proves no second account was made.
        assertEquals(1, usersWithPhone(phone));
    }

    /**
     * Empty phone, empty code, an unchecked agreement and a wrong code each get their own toast,
     * and nobody is signed in or registered.
     */
    @Test
    public void loginRefusesEmptyFieldsAWrongCodeAndAPhoneAlone() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        expectToast("手机号不能为空", () -> login.findViewById(R.id.tv_get_code).performClick());
        expectToast("手机号不能为空", () -> login.findViewById(R.id.tv_login).performClick());
        String phone = newPhone();
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        expectToast("验证码不能为空", () -> login.findViewById(R.id.tv_login).performClick());

        expectToast("验证码已发送", () -> login.findViewById(R.id.tv_get_code).performClick());
        String code = Harness.smsCode(phone);
        // Changes only the sixth digit of the six-digit code: 482913 becomes 482914, and a final 9
        // wraps to 0, so 482919 becomes 482910.
        String wrong = code.substring(0, 5) + (code.charAt(5) == '9' ? '0' : (char) (code.charAt(5) + 1));
        ((EditText) login.findViewById(R.id.et_verification_code)).setText(wrong);
        // With a wrong code and the agreement unchecked, the agreement check answers first.
        expectToast("请先阅读并同意《注册说明》", () -> login.findViewById(R.id.tv_login).performClick());
        ((CheckBox) login.findViewById(R.id.cb_agreement)).setChecked(true);
        expectToast("验证码错误", () -> login.findViewById(R.id.tv_login).performClick());
        assertFalse(App.isLogin());
        assertEquals(0, usersWithPhone(phone));

        // login.php takes only the phone: without a proven code it signs nobody in, new or known
        assertEquals("请先获取验证码并完成验证", RetrofitManager.getInstance().getLoginService().login(phone).blockingFirst().getMessage());
        // 13800000002 lies outside the 1364 range newPhone hands out; without a verified code it
        // gets a non-200 reply whose data carries no token.
        BaseModel<UserInfoBean> known = RetrofitManager.getInstance().getLoginService().login("13800000002").blockingFirst();
        assertNotEquals(200, known.getCode());
        assertEquals(null, known.getData().getToken());
    }

    /**
     * The logout dialog cannot be cancelled; confirming signs out and starts MainActivity on the
     * guest profile.
     */
    @Test
    public void settingLogsOutToTheGuestTab() {
        MainActivity main = Harness.signIn(newPhone());
        SettingActivity setting = open(main, R.id.view_setting_click, SettingActivity.class);
        tap(setting.findViewById(R.id.tv_logout));
        assertEquals("确定退出登录吗？", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.alert_tv_content));
        assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
        confirm();
        assertFalse(App.isLogin());
        // The MainActivity intent the logout started is built into a real activity so its page and
        // views can be checked.
        assertGuestTab(Robolectric.buildActivity(MainActivity.class, started(MainActivity.class.getName())).setup().get());
    }

    /**
     * A token the server refuses signs the app out, shows the server's token message and returns
     * to the guest profile.
     */
    @Test
    public void anExpiredTokenForcesTheAppBackToTheGuestTab() {
        String phone = newPhone();
        Harness.signIn(phone);
        Harness.quiet();   // the signed-in screen's own requests are answered before the token expires
        State s = Harness.server().state();
        synchronized (s) {
            s.expireToken(user(phone).id);
        }
        MainActivity main = AppHost.launch();  // the app started again with the saved session
        ((ViewGroup) main.findViewById(R.id.ll_bottom)).getChildAt(2).performClick();  // messages: newsList.php
        // Sign-out follows the refused request's answer, so the test waits for it instead of
        // checking at once.
        assertTrue(Harness.idleUntil(() -> !App.isLogin(), 30000));
        assertEquals(AskServer.TOKEN_MESSAGE, ShadowToast.getTextOfLatestToast());
        assertGuestTab(Robolectric.buildActivity(MainActivity.class, started(MainActivity.class.getName())).setup().get());
    }

    /**
     * An unsettled call (status 1) blocks cancellation; once it is status 2 the account is
     * deleted, its token refused, and the same phone registers as a new user.
     */
    @Test
    public void cancellingTheAccountDropsItAndItsTokenUnlessACallIsUnsettled() {
        String phone = newPhone();
        MainActivity main = Harness.signIn(phone);
        String userId = App.getUserInfo().getUserId();
        String token = App.getUserInfo().getToken();
        State s = Harness.server().state();
        // A call with this user as caller is written straight into State, as if placed earlier.
        State.Call call = new State.Call();
        synchronized (s) {
            call.id = s.newId();
            call.callerId = userId;
            call.status = 1;
            s.calls.put(call.id, call);
        }
        SettingActivity setting = open(main, R.id.view_setting_click, SettingActivity.class);
        tap(setting.findViewById(R.id.tv_written_off));
        // The toast follows confirming the cancellation dialog; the session is kept and the
        // settings screen stays open.
        expectToast("您有未结算的通话订单，请先结算", AccountTest::confirm);
        assertTrue(App.isLogin());
        assertFalse(setting.isFinishing());

        synchronized (s) {
            call.status = 2;
        }
        tap(setting.findViewById(R.id.tv_written_off));
        expectToast("账号已注销", AccountTest::confirm);
        assertFalse(App.isLogin());
        assertGuestTab(Robolectric.buildActivity(MainActivity.class, started(MainActivity.class.getName())).setup().get());
        assertEquals(0, usersWithPhone(phone));
        // The old token is refused by getUserInfo with the same message an expired token gets.
        assertEquals(AskServer.TOKEN_MESSAGE,
                RetrofitManager.getInstance().getMyService().getUserInfo(token, userId).blockingFirst().getMessage());
        Harness.signIn(phone);  // the phone may register again, as a new account
        assertNotEquals(userId, App.getUserInfo().getUserId());
    }

    /**
     * The recording switch starts on, one click stores ENABLE_RECORDING as false, and a freshly
     * built SettingActivity reads it back unchecked.
     */
    @Test
    public void recordingSwitchIsKept() {
        MainActivity main = Harness.signIn(newPhone());
        SettingActivity setting = open(main, R.id.view_setting_click, SettingActivity.class);
        Switch recording = setting.findViewById(R.id.switch_is_recording);
        assertTrue(recording.isChecked());
        recording.performClick();
        // With true as the default, the assertion fails both when the key is missing and when it
        // is true.
        assertFalse(SPUtils.getInstance().getBoolean("ENABLE_RECORDING", true));
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertFalse(((Switch) again.findViewById(R.id.switch_is_recording)).isChecked());
    }

    /**
     * A new account shows the default profile; a pull refresh and then an UpdateUserInfoEvent each
     * bring server changes onto the tab.
     */
    @Test
    public void profileLoadsThenRefreshesByPullAndOnUpdateEvent() {
        String phone = newPhone();
        MainActivity main = Harness.signIn(phone);
        View my = my(main).getView();
        State.User u = user(phone);
        assertTrue(Harness.idleUntil(() -> ("ID:" + u.uid).equals(text(my, R.id.tv_uer_id)), 30000));
        // Before any edit the name shows 昵称, the invitation field shows the phone and the credit
        // shows 0.
        assertEquals("昵称", text(my, R.id.tv_user_name));
        assertEquals(phone, text(my, R.id.tv_invitation));
        assertEquals("0", text(my, R.id.tv_credit));

        State s = Harness.server().state();
        synchronized (s) {
            u.credit = 25;
            u.name = "小林";
        }
        ((RefreshLayout) my.findViewById(R.id.refresh_layout)).autoRefresh();
        // autoRefresh runs the pull-to-refresh load; credit 25 appears as "25" and the new name
        // also reaches App's stored user info.
        assertTrue(Harness.idleUntil(() -> "25".equals(text(my, R.id.tv_credit)), 30000));
        assertEquals("小林", text(my, R.id.tv_user_name));
        assertEquals("小林", App.getUserInfo().getUserName());

        synchronized (s) {
            u.balance = 12.5;
        }
        EventBus.getDefault().post(new UpdateUserInfoEvent());
        // A balance of 12.5 is shown with two decimals, "12.50", after the event alone, without a
        // pull.
        assertTrue(Harness.idleUntil(() -> "12.50".equals(text(my, R.id.tv_available_money)), 30000));
    }

    /**
     * Saving needs a nickname; a picked avatar over 2 MB is sent as a JPEG of at most 2 MB,
     * together with the new name and role.
     */
    @Test
    public void editProfileSavesNameRoleAndAvatar() throws IOException {
        String phone = newPhone();
        MainActivity main = Harness.signIn(phone);
        EditInfoActivity edit = open(main, R.id.view_edit_info_click, EditInfoActivity.class);
        assertTrue(Harness.idleUntil(() -> phone.equals(text(edit.getWindow().getDecorView(), R.id.tv_phone)), 30000));
        expectToast("昵称不能为空", () -> edit.findViewById(R.id.tv_action).performClick());

        File avatar = file(edit, "avatar.png", noise(7));  // over 2 MB: compressed before the upload
        tap(edit.findViewById(R.id.view_edit_icon_click));
        pick(edit, avatar);
        ((EditText) edit.findViewById(R.id.et_user_name)).setText("周同学");
        // The condition taps on each pass and holds only once the latest dialog is a
        // ChooseItemDialog.
        assertTrue(Harness.idleUntil(() -> {
            tap(edit.findViewById(R.id.view_choose_role_click));  // until role.php has answered
            return ShadowDialog.getLatestDialog() instanceof ChooseItemDialog;
        }, 30000));
        // clickText climbs from the 教师 text to the row that has the click listener.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "教师");
        assertEquals("教师", text(edit.getWindow().getDecorView(), R.id.tv_user_role));
        edit.findViewById(R.id.tv_action).performClick();
        assertTrue(Harness.idleUntil(edit::isFinishing, 30000));

        State.User u = user(phone);
        assertEquals("周同学", u.name);
        assertEquals("教师", u.role);
        byte[] uploaded = fetch(u.avatar);
        // 2097152 is 2 × 1024 × 1024: the source file must be above it and the upload at or below
        // it.
        assertTrue(avatar.length() > 2097152L && uploaded.length <= 2097152);
        // The first two bytes read as one big-endian number: FF then D8 gives 0xFF00 | 0xD8 =
        // 0xFFD8.
        assertEquals("a JPEG", 0xFFD8, (uploaded[0] & 0xFF) << 8 | uploaded[1] & 0xFF);
        View my = my(main).getView();  // reloaded through UpdateUserInfoEvent
        assertTrue(Harness.idleUntil(() -> "周同学".equals(text(my, R.id.tv_user_name)), 30000));
        // The chosen role also shows in the profile's authentication field after the reload.
        assertEquals("教师", text(my, R.id.tv_user_authentication));
    }

    /**
     * Submission is refused until both ID sides, the other ID photo and a recording are present,
     * and a picked clip must have a listed extension and last under a minute; the clip recorded
     * through Microphone is then uploaded with the pictures.
     */
    @Test
    @Config(shadows = AccountTest.Microphone.class)
    public void identityAuthenticationChecksEachPartThenUploadsThem() throws IOException {
        String phone = newPhone();
        MainActivity main = Harness.signIn(phone);
        // Waits for the profile to load so the authentication item opens with the status from the
        // server.
        assertTrue(Harness.idleUntil(() -> text(my(main).getView(), R.id.tv_uer_id).startsWith("ID:"), 30000));
        UserAuthenticationActivity auth = open(main, R.id.view_user_authentication_click, UserAuthenticationActivity.class);
        // Status 1 is what a user who never submitted carries in the extra.
        assertEquals(1, auth.getIntent().getIntExtra("USER_AUTHENTICATION_STATUS", 0));
        View submit = auth.findViewById(R.id.tv_submit);
        expectToast("请添加身份证正反面", submit::performClick);

        RecyclerView cards = auth.findViewById(R.id.rv_card_img);
        File front = picture(auth, "front.png");
        File back = picture(auth, "back.png");
        // Cell 0 opens the picker, and both sides are picked in one go.
        tap(cell(cards, 0));
        pick(auth, front, back);
        // The grid holds exactly two items after the two sides are chosen.
        assertEquals(2, cards.getAdapter().getItemCount());
        expectToast("请添加其他证件照", submit::performClick);

        File other = picture(auth, "other.png");
        tap(auth.findViewById(R.id.iv_other_photo));
        pick(auth, other);
        assertEquals(View.VISIBLE, auth.findViewById(R.id.iv_other_photo_delete).getVisibility());
        tap(auth.findViewById(R.id.iv_other_photo));  // the picked picture opens in the viewer
        // The viewer gets the picture as JSON in IMG_BEAN; its big path is the local file just
        // picked.
        ImgBean shown = new Gson().fromJson(started(ExpImgActivity.class.getName()).getStringExtra("IMG_BEAN"), ImgBean.class);
        assertEquals(other.getPath(), shown.getBig());
        expectToast("请添加录音文件", submit::performClick);

        // a picked clip must be amr/aac/m4a/mp3/3gp and shorter than a minute
        expectToast("仅限上传amr、aac、m4a、mp3、3gp格式的音频文件", () -> pickAudio(auth, file(auth, "voice.wav", m4a(3))));
        File tooLong = file(auth, "long.mp3", m4a(90));
        // The mp3 name passes the extension check; the 90,000 ms registered with ShadowMediaPlayer
        // makes the duration check fail.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(tooLong.getPath()), new ShadowMediaPlayer.MediaInfo(90_000, 0));
        expectToast("请选择小于1分钟的音频文件", () -> pickAudio(auth, tooLong));

        // Switches to recording; the next tap on ll_record starts it and the one after stops it.
        tap(auth.findViewById(R.id.tv_recording));
        tap(auth.findViewById(R.id.ll_record));
        assertTrue(auth.findViewById(R.id.iv_start_record).isSelected());
        expectToast("当前正在录音", submit::performClick);
        // The clock moves 3 s while recording, and the stopping tap adds one more second through
        // tap().
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        tap(auth.findViewById(R.id.ll_record));
        String clip = text(auth.getWindow().getDecorView(), R.id.tv_record_name);
        // Name of the clip Microphone wrote when stop() ran.
        assertTrue(clip, clip.endsWith(".m4a"));
        submit.performClick();
        assertTrue(Harness.idleUntil(auth::isFinishing, 30000));

        State.User u = user(phone);
        // authStatus 2 is the waiting-for-review state a submission sets.
        assertEquals(2, u.authStatus);
        assertEquals(2, u.cardPics.size());
        assertArrayEquals(Files.readAllBytes(front.toPath()), fetch(u.cardPics.get(0).big));
        assertArrayEquals(Files.readAllBytes(back.toPath()), fetch(u.cardPics.get(1).big));
        // The other photo is compared through its small URL, the two sides through their big ones.
        assertArrayEquals(Files.readAllBytes(other.toPath()), fetch(u.otherCardPic.small));
        assertArrayEquals(m4a(3), fetch(u.authRecUrl));
        assertEquals(clip, u.authRecName);
        // 3000 ms, the same length m4a(3) declares in its header.
        assertEquals(3000, u.authRecTime);
    }

    /**
     * Two ID pictures, each over 2 MB, must each be compressed and sent as themselves, not one
     * picture twice.
     */
    @Test
    public void twoIdPicturesOver2MbAreEachCompressedAndSent() throws IOException {
        String phone = newPhone();
        MainActivity main = Harness.signIn(phone);
        assertTrue(Harness.idleUntil(() -> text(my(main).getView(), R.id.tv_uer_id).startsWith("ID:"), 30000));
        UserAuthenticationActivity auth = open(main, R.id.view_user_authentication_click, UserAuthenticationActivity.class);
        File front = file(auth, "front.png", noise(1));
        File back = file(auth, "back.png", noise(2));
        tap(cell(auth.findViewById(R.id.rv_card_img), 0));
        pick(auth, front, back);
        tap(auth.findViewById(R.id.iv_other_photo));
        pick(auth, picture(auth, "other.png"));
        File voice = file(auth, "voice.m4a", m4a(3));
        // Registering 3000 ms keeps the clip under a minute so it is accepted.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getPath()), new ShadowMediaPlayer.MediaInfo(3_000, 0));
        pickAudio(auth, voice);
        auth.findViewById(R.id.tv_submit).performClick();
        assertTrue(Harness.idleUntil(auth::isFinishing, 30000));
        State.User u = user(phone);
        byte[] first = fetch(u.cardPics.get(0).big);
        assertTrue(first.length <= 2097152);
        // The two pictures use different seeds, so equal uploaded bytes would mean one picture
        // reached both slots.
        assertFalse("the second picture sent twice", java.util.Arrays.equals(first, fetch(u.cardPics.get(1).big)));
    }

    /**
     * With no picture list given, the grid shows a single cell.
     */
    @Test
    public void anAuthenticationGridGivenNoPictureListShowsTheAddTile() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // Set on the activity before setup() runs onCreate, so the theme is in place when
        // AppCompat reads it.
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity host = controller.setup().get();
        RecyclerView grid = new RecyclerView(host);
        grid.setLayoutManager(new GridLayoutManager(host, 3));
        grid.setAdapter(new UserAuthenticationAdapter(host));
        host.setContentView(grid);
        // Measured and laid out by hand at 480 × 800 px so the RecyclerView creates its children
        // without a real window pass.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        assertEquals(1, grid.getChildCount());
    }

    /**
     * A submission already on the server is loaded and shown, its clip is downloaded and played, a
     * changed picture is submitted, and after approval the screen is read-only.
     */
    @Test
    public void savedAuthenticationIsShownPlayedChangedAndFinallyReadOnly() throws IOException {
        String phone = newPhone();
        Harness.signIn(phone);
        State s = Harness.server().state();
        State.User u = user(phone);
        synchronized (s) {  // an earlier submission, waiting for review
            // Written straight into State, so the screen loads them as if uploaded earlier.
            u.cardPics.add(stored(s, "front.png", png("front")));
            u.cardPics.add(stored(s, "back.png", png("back")));
            u.otherCardPic = stored(s, "other.png", png("other"));
            u.authRecUrl = stored(s, "voice.m4a", m4a(3)).big;
            u.authRecName = "voice.m4a";
            u.authRecTime = 3000;
            u.authStatus = 2;
        }
        // Restarted so the profile, and with it the authentication status, is fetched with the
        // seeded data.
        MainActivity main = restartOnProfile();
        UserAuthenticationActivity auth = open(main, R.id.view_user_authentication_click, UserAuthenticationActivity.class);
        assertEquals(2, auth.getIntent().getIntExtra("USER_AUTHENTICATION_STATUS", 0));
        RecyclerView cards = auth.findViewById(R.id.rv_card_img);
        assertTrue(Harness.idleUntil(() -> "voice.m4a".equals(text(auth.getWindow().getDecorView(), R.id.tv_record_name)), 30000));
        assertEquals(2, cards.getAdapter().getItemCount());
        // 3000 ms shows as minutes and seconds, 00:03.
        assertEquals("00:03", text(auth.getWindow().getDecorView(), R.id.tv_record_duration));

        // Lets FileDownloader's service run in the test host, so the play tap can fetch the clip.
        AppHost.runDownloadService();
        // Where the downloaded clip should land: record/voice.m4a under the app's external files
        // dir.
        File local = new File(auth.getExternalFilesDir(null), "record/voice.m4a");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(local.getPath()), new ShadowMediaPlayer.MediaInfo(3_000, 0));
        tap(auth.findViewById(R.id.iv_play_record));  // fetched with FileDownloader, then played
        // iv_play_record turns selected while playing; the 15 s wait also covers the download.
        assertTrue(Harness.idleUntil(() -> auth.findViewById(R.id.iv_play_record).isSelected(), 15000));
        assertArrayEquals(m4a(3), Files.readAllBytes(local.toPath()));

        View submit = auth.findViewById(R.id.tv_submit);
        // An unchanged submission is refused.
        expectToast("还没有做任何修改", submit::performClick);
        // The back side's id; after the front is deleted it should come first.
        String keptId = u.cardPics.get(1).id;
        tap(cell(cards, 0).findViewById(R.id.iv_delete));
        File newFront = picture(auth, "front2.png");
        // With one picture left, the cell at position 1 opens the picker.
        tap(cell(cards, 1));
        pick(auth, newFront);
        submit.performClick();
        assertTrue(Harness.idleUntil(auth::isFinishing, 30000));
        assertEquals(2, u.cardPics.size());
        // The kept picture keeps its server id and comes first; the new front follows.
        assertEquals(keptId, u.cardPics.get(0).id);
        assertArrayEquals(Files.readAllBytes(newFront.toPath()), fetch(u.cardPics.get(1).big));

        synchronized (s) {
            u.authStatus = 3;  // approved
        }
        // A fresh start is needed so the approved status reaches the intent extra.
        UserAuthenticationActivity seen = open(restartOnProfile(), R.id.view_user_authentication_click, UserAuthenticationActivity.class);
        assertEquals(3, seen.getIntent().getIntExtra("USER_AUTHENTICATION_STATUS", 0));
        // The hint reads 录音文件 on an approved record; once it shows, the data has loaded.
        assertTrue(Harness.idleUntil(() -> "录音文件".equals(text(seen.getWindow().getDecorView(), R.id.tv_record_hint)), 30000));
        RecyclerView seenCards = seen.findViewById(R.id.rv_card_img);
        // On an approved record the picture delete icons and group_already_authentication are all
        // hidden.
        assertEquals(View.GONE, cell(seenCards, 0).findViewById(R.id.iv_delete).getVisibility());
        assertEquals(View.GONE, seen.findViewById(R.id.iv_other_photo_delete).getVisibility());
        assertEquals(View.GONE, seen.findViewById(R.id.group_already_authentication).getVisibility());
    }

    /**
     * With the saved authentication refused, the other-photo slot holds no picture and tapping it
     * starts no viewer.
     */
    @Test
    public void anApprovedAuthenticationThatDidNotLoadOpensNoViewer() {
        String phone = newPhone();
        Harness.signIn(phone);
        State s = Harness.server().state();
        synchronized (s) {
            user(phone).authStatus = 3;
        }
        MainActivity main = restartOnProfile();
        synchronized (s) {
            s.expireToken(user(phone).id);  // the saved authentication is refused
        }
        UserAuthenticationActivity auth = open(main, R.id.view_user_authentication_click, UserAuthenticationActivity.class);
        // Lets the refused request and its handling finish before the tap.
        Harness.quiet();
        tap(auth.findViewById(R.id.iv_other_photo));  // no picture to show: nothing opens
        assertFalse(Harness.started(auth, ExpImgActivity.class));
    }

    /**
     * Each rule screen shows its own title and text, whether opened from the profile, the credit
     * purchase or the login screen.
     */
    @Test
    public void eachRuleIsShownWhereItIsOpened() {
        MainActivity main = Harness.signIn(newPhone());
        assertRule(open(main, R.id.view_user_type_click, RuleShowActivity.class), "邀请规则", "每成功邀请一位好友");
        assertRule(open(main, R.id.view_privacy_policy_click, RuleShowActivity.class), "隐私政策", "我们仅收集");
        BuyCreditActivity buy = open(main, R.id.view_buy_credit_click, BuyCreditActivity.class);
        tap(buy.findViewById(R.id.view_agreement_click));
        // The exchange agreement opens from BuyCreditActivity rather than from the profile.
        assertRule(follow(RuleShowActivity.class), "兑换协议", "学分可用于支付提问押金");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login.findViewById(R.id.tv_register_rule));
        // The registration notes open from the login screen's link.
        assertRule(follow(RuleShowActivity.class), "注册说明", "欢迎注册");
    }

    // ---- the device: a microphone that records ----

    /** Robolectric's recorder writes nothing; this one leaves a 3-second clip when stopped. */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void stop() {
            // The shadow's own stop runs first, then the 3-second clip is written to the output
            // path the app set.
            super.stop();
            try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
                out.write(m4a(3));
            } catch (IOException e) {
                // stop() cannot throw IOException, so a write failure is rethrown unchecked.
                throw new IllegalStateException(e);
            }
        }
    }

    // ---- helpers ----

    private static String newPhone() {
        // Eleven digits: "1364" plus a zero-padded seven-digit counter, so the first call gives
        // 13640000001.
        return String.format("1364%07d", SEQ.incrementAndGet());
    }

    private static State.User user(String phone) {
        State s = Harness.server().state();
        synchronized (s) {
            // Looked up under the State lock; the record is returned as is, so later reads of its
            // fields see the server's changes.
            return s.userByPhone(phone);
        }
    }

    private static int usersWithPhone(String phone) {
        State s = Harness.server().state();
        int n = 0;
        synchronized (s) {
            // Records marked deleted are skipped, so a cancelled account counts 0 even if its
            // record remains.
            for (State.User u : s.users.values()) {
                n += !u.deleted && phone.equals(u.phone) ? 1 : 0;
            }
        }
        return n;
    }

    private static MyFragment my(MainActivity main) {
        // The first MyFragment among main's fragments; the test fails with AssertionError if none
        // is attached.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyFragment) {
                return (MyFragment) f;
            }
        }
        throw new AssertionError("MyFragment is not shown");
    }

    /** Taps an item of the fourth tab and follows the screen it opens. */
    private static <T extends Activity> T open(MainActivity main, int id, Class<T> type) {
        tap(my(main).getView().findViewById(id));
        return follow(type);
    }

    private static <T extends Activity> T follow(Class<T> type) {
        // Built from the intent the last tap started, so the activity gets the real extras.
        return Robolectric.buildActivity(type, started(type.getName())).setup().get();
    }

    /** The next started intent for this class name (or action); earlier ones are skipped. */
    private static Intent started(String what) {
        // Intents for other classes are dropped; when the queue runs out, assertNotNull fails
        // naming what was awaited.
        while (true) {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertNotNull("not started: " + what, i);
            // Explicit intents match on the component's class name, implicit ones such as
            // ACTION_GET_CONTENT on their action.
            if (what.equals(i.getComponent() != null ? i.getComponent().getClassName() : i.getAction())) {
                return i;
            }
        }
    }

    /** Waits the double-click guard out, lets layout run, then taps. */
    private static void tap(View v) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // Idle before the click so posted layout and listeners are in place, and after it so the
        // click's effects are visible to the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails if the latest dialog has already closed.
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.alert_tv_confirm).performClick();
    }

    private static void expectToast(String text, Runnable action) {
        // Reset first so a toast from an earlier step cannot satisfy the wait; on failure the
        // message shows the last toast seen.
        ShadowToast.reset();
        action.run();
        assertTrue("toast: " + ShadowToast.getTextOfLatestToast(),
                Harness.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 30000));
    }

    private static String text(View root, int id) {
        // A missing id throws NullPointerException and a non-TextView throws ClassCastException.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static View find(View v, Predicate<View> p) {
        // Depth-first, parent before children; the first match wins.
        if (p.test(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), p);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the TextView showing this text, or its clickable row. */
    private static void clickText(View root, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        View v = find(root, x -> x instanceof TextView && text.contentEquals(((TextView) x).getText()));
        assertNotNull(text, v);
        // Climbs until a view has a click listener; with none on the way it stops at the topmost
        // View and clicks that.
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    private static View cell(RecyclerView list, int position) {
        // 100 ms plus an idle lets the RecyclerView finish a pending layout; a position with no
        // bound holder gives null and the call throws.
        ShadowSystemClock.advanceBy(Duration.ofMillis(100));
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Starts the app again and waits on the fourth tab until the profile is loaded. */
    private static MainActivity restartOnProfile() {
        MainActivity main = AppHost.launch();
        ((ViewGroup) main.findViewById(R.id.ll_bottom)).getChildAt(3).performClick();
        // The profile counts as loaded once tv_uer_id starts with "ID:".
        assertTrue(Harness.idleUntil(() -> text(my(main).getView(), R.id.tv_uer_id).startsWith("ID:"), 30000));
        return main;
    }

    private static void assertGuestTab(MainActivity main) {
        // The guest MainActivity is started with logout=true, opens on page 3 and shows 登录 as the
        // name.
        assertTrue(main.getIntent().getBooleanExtra("logout", false));
        assertEquals(3, ((ViewPager) main.findViewById(R.id.vp_content)).getCurrentItem());
        assertEquals("登录", text(my(main).getView(), R.id.tv_user_name));
    }

    private static void assertRule(RuleShowActivity rule, String title, String part) {
        assertEquals(title, text(rule.getWindow().getDecorView(), R.id.tv_title));
        // The title is set at once; the rule text arrives later, so only it is waited for.
        assertTrue(Harness.idleUntil(() -> text(rule.getWindow().getDecorView(), R.id.tv_protocol).contains(part), 30000));
    }

    /** Picks these files in the Matisse picker the host just opened, and hands the result back. */
    private static void pick(Activity host, File... files) {
        // The request intent is kept so the result is delivered with its request code.
        Intent request = started(MatisseActivity.class.getName());
        MatisseActivity picker = Robolectric.buildActivity(MatisseActivity.class, request).setup().get();
        // The first ListView in the picker's window holds the media rows.
        ListView list = (ListView) find(picker.getWindow().getDecorView(), v -> v instanceof ListView);
        for (File f : files) {
            // Every row is built with getView to read its name; a row whose TextView shows the
            // file's name is clicked.
            for (int p = 0; p < list.getAdapter().getCount(); p++) {
                View row = list.getAdapter().getView(p, null, list);
                if (find(row, v -> v instanceof TextView && f.getName().contentEquals(((TextView) v).getText())) != null) {
                    list.performItemClick(row, p, p);
                }
            }
        }
        // The confirm button shows the count, so two files give 确定(2/2).
        clickText(picker.getWindow().getDecorView(), "确定(" + files.length + "/" + files.length + ")");
        assertTrue(picker.isFinishing());
        // The picker's result code and data are handed to host as if the picker had returned
        // normally.
        shadowOf(host).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Taps "choose a recording" and hands this file back from the system's picker. */
    private static void pickAudio(Activity host, File file) {
        tap(host.findViewById(R.id.tv_choose_record));
        Intent request = started(Intent.ACTION_GET_CONTENT);
        shadowOf(host).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    private static File picture(Activity a, String name) throws IOException {
        return file(a, name, png(name));
    }

    private static File file(Activity a, String name, byte[] data) {
        // Every test file, audio included, goes into the Pictures dir under the app's external
        // files.
        File f = new File(a.getExternalFilesDir(Environment.DIRECTORY_PICTURES), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(data);
        } catch (IOException e) {
            // Rethrown unchecked so the helper can be called inside Runnable lambdas, as in
            // expectToast calls.
            throw new IllegalStateException(e);
        }
        return f;
    }

    private static byte[] png(String name) throws IOException {
        BufferedImage img = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
        // Only pixel (1,1) carries the name's hash, its low 24 bits as RGB, so different names
        // give different files unless those bits match.
        img.setRGB(1, 1, name.hashCode() & 0xffffff);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** A PNG of random pixels, which barely compresses: about 2.9 MB. */
    private static byte[] noise(int seed) throws IOException {
        // 1200 × 800 = 960,000 pixels at 3 bytes each is 2,880,000 bytes raw, above 2,097,152; the
        // fixed seed makes each call repeat the same picture.
        BufferedImage img = new BufferedImage(1200, 800, BufferedImage.TYPE_INT_RGB);
        java.util.Random random = new java.util.Random(seed);
        for (int x = 0; x < img.getWidth(); x++) {
            for (int y = 0; y < img.getHeight(); y++) img.setRGB(x, y, random.nextInt());
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** An MP4 audio header whose mvhd box says the clip lasts this long. */
    static byte[] m4a(int seconds) {
        // A 16-byte ftyp box, then a 48-byte moov holding a 40-byte mvhd with timescale 1000 and
        // duration seconds × 1000, so m4a(3) declares 3000 units, 3 s; the last 12 bytes stay
        // zero, filling 64.
        ByteBuffer b = ByteBuffer.allocate(64);
        b.putInt(16).put("ftypM4A ".getBytes(StandardCharsets.US_ASCII)).putInt(0);
        b.putInt(48).put("moov".getBytes(StandardCharsets.US_ASCII)).putInt(40).put("mvhd".getBytes(StandardCharsets.US_ASCII));
        b.putInt(0).putInt(0).putInt(0).putInt(1000).putInt(seconds * 1000);
        return b.array();
    }

    /** A file stored on the replacement as its uploads are, as a picture record. */
    private static State.Img stored(State s, String name, byte[] data) {
        State.StoredFile f = new State.StoredFile();
        f.data = data;
        // Any name not ending in .png is labelled audio/mp4.
        f.contentType = name.endsWith(".png") ? "image/png" : "audio/mp4";
        State.Img img = new State.Img();
        img.id = s.newId();
        // With id 7 and front.png the paths are files/7/front.png and
        // files/7/front.png?size=small; only the big path is put into files.
        img.big = "files/" + img.id + "/" + name;
        img.small = img.big + "?size=small";
        s.files.put(img.big, f);
        return img;
    }

    /** GETs a path or URL the replacement serves. */
    private static byte[] fetch(String url) throws IOException {
        // Relative paths such as files/7/front.png get the server's base URL; URLs starting with
        // http are used as they are.
        String full = url.startsWith("http") ? url : Harness.server().baseUrl() + url;
        return new OkHttpClient().newCall(new Request.Builder().url(full).build()).execute().body().bytes();
    }
}
