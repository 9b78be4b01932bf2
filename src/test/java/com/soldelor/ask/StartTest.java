/*
 * Starts MainActivity through AppHost.launch once Harness.server() has run, then checks the main
 * screen as a user who has not signed in. setUp makes a new activity for each test, and tearDown
 * calls Harness.quiet after it. One test checks the pager and the bottom bar on the home tab. The
 * other taps through the remaining tabs and reads what each one shows.
 */
package com.soldelor.ask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.soldelor.ask.fragment.MsgFragment;
import com.soldelor.ask.fragment.MyFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import askhost.AppHost;

/** The start path: SplashActivity to MainActivity with its four tabs, each seen by a guest. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Assigned again in setUp before each test; both tests and fragment() read their views from
     * it.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        // Called ahead of AppHost.launch, so whatever Harness.server() prepares exists before
        // MainActivity starts.
        Harness.server();
        main = AppHost.launch();
    }

    @After
    public void tearDown() {
        Harness.quiet();
    }

    @Test
    public void homeTabShowsTheSeedBannerAndFieldsAboveFourTabs() {
        ViewPager pager = main.findViewById(R.id.vp_content);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(4, ((ViewGroup) main.findViewById(R.id.ll_bottom)).getChildCount());
        RecyclerView fields = main.findViewById(R.id.rv_exp_field);
        // The expected row count is read from the server's seed state, so this check holds for
        // however many fields are seeded.
        int seedFields = Harness.server().state().fields.size();
        // The rows come from a load that finishes later, so the condition is polled through
        // Harness.idleUntil with a limit of 10000, and its boolean result is asserted.
        assertTrue(Harness.idleUntil(() -> Harness.rows(fields) == seedFields, 10000));
        assertTrue(AppHost.texts(main.getWindow().getDecorView()).contains("登录定制你的课程"));
    }

    @Test
    public void eachTabShowsItsGuestView() {
        ViewGroup bottom = main.findViewById(R.id.ll_bottom);
        ViewPager pager = main.findViewById(R.id.vp_content);

        bottom.getChildAt(1).performClick();
        // The result of idleUntil is not asserted here; if the tab never switches, the text check
        // on the next line fails instead.
        Harness.idleUntil(() -> pager.getCurrentItem() == 1, 2000);
        assertTrue(AppHost.texts(main.getWindow().getDecorView()).contains("请先注册或登录"));

        bottom.getChildAt(2).performClick();
        Harness.idleUntil(() -> pager.getCurrentItem() == 2, 2000);
        View msg = fragment(MsgFragment.class).getView();
        assertEquals("消息", ((TextView) msg.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView messages = msg.findViewById(R.id.rv_msg);
        // Passes with no adapter or with at most one item, so a single placeholder row is allowed.
        assertTrue(messages.getAdapter() == null || messages.getAdapter().getItemCount() <= 1);

        bottom.getChildAt(3).performClick();
        Harness.idleUntil(() -> pager.getCurrentItem() == 3, 2000);
        assertEquals("登录", ((TextView) fragment(MyFragment.class).getView().findViewById(R.id.tv_user_name)).getText().toString());
    }

    /**
     * Returns the first fragment of this type that the activity's fragment manager holds, and
     * fails the test with an AssertionError when there is none.
     */
    private Fragment fragment(Class<? extends Fragment> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError(type.getSimpleName() + " is not shown");
    }
}
