/*
 * Robolectric tests of start-up: the splash screen and where it leads with and without a saved
 * token, the privacy policy that login asks to be agreed on first start, the user agreement page,
 * and the five tabs of the main screen. splash() advances the main looper clock in two steps,
 * pinning the splash delay to more than two and at most three seconds before the finished activity
 * is handed to next.
 */
package com.syrarex.business.europebusiness;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.RadioButton;

import com.syrarex.business.europebusiness.ui.activity.LoginActivity;
import com.syrarex.business.europebusiness.ui.activity.MainActivity;
import com.syrarex.business.europebusiness.ui.activity.WebViewActivity;
import com.syrarex.business.europebusiness.ui.activity.WelcomeActivity;
import com.syrarex.business.europebusiness.ui.utils.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashTest extends AppTest {

    private static WelcomeActivity splash() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // After two seconds the splash must still be open, and after one more it must be
        // finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(welcome.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(welcome.isFinishing());
        return welcome;
    }

    @Test
    public void withoutTokenOpensLoginAndOnFirstStartThePrivacyPolicyToAgree() {
        LoginActivity login = next(splash(), LoginActivity.class);
        // With agree_private unset, login at once starts the policy page.
        WebViewActivity policy = next(login, WebViewActivity.class);
        WebView web = view(policy, R.id.web_view);
        assertThat(shadowOf(web).getLastLoadDataWithBaseURL().data, containsString("We do not share your personal data"));

        view(policy, R.id.agree).performClick();
        // Agreeing stores agree_private as true and closes the page.
        assertTrue(SpUtils.getSpBooleanValue(policy, "agree_private"));
        assertTrue(policy.isFinishing());
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // A second login with the policy agreed starts no further screen.
        assertEquals(null, shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void backDuringTheSplashOpensNothing() {
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        // Back is pressed one second in, before the splash delay ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        welcome.get().onBackPressed();
        welcome.pause().stop().destroy();
        // Three more seconds pass the splash delay; nothing must start, so the pending move on is
        // dropped once the activity is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(welcome.get()).getNextStartedActivity());
    }

    @Test
    public void aPrivacyPolicyThatCannotBeFetchedSaysSo() {
        // With the server stopped, login's fetch of the policy fails and the requst_failed string
        // is toasted.
        server.stop();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitForToast(login.getString(R.string.requst_failed));
    }

    @Test
    public void withTokenOpensMainWhoseFiveTabsEachOpen() throws Exception {
        // The saved session sends the splash to MainActivity instead of login.
        signIn("13800000001", "person123");
        MainActivity main = next(splash(), MainActivity.class);
        int[] buttons = {R.id.home_rb, R.id.eu_rb, R.id.cn_rb, R.id.att_rb, R.id.my_rb};
        String[] tags = {"HomeFragment", "EuropeFragment", "CnFragment", "AttFragment", "MyFragment"};
        for (int i = 0; i < buttons.length; i++) {
            ((RadioButton) view(main, buttons[i])).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            for (int j = 0; j < tags.length; j++) {
                Fragment tab = main.getSupportFragmentManager().findFragmentByTag(tags[j]);
                // After each click only the matching tab is visible; a fragment never added counts
                // as not visible, and the tag names the failing tab.
                assertEquals(tags[j], i == j, tab != null && tab.isVisible());
            }
        }
    }

    @Test
    public void userAgreementLinkOpensTheBundledPage() {
        // Agreeing in advance keeps login from opening the policy page, so the next start is the
        // agreement page.
        SpUtils.saveToSp(org.robolectric.RuntimeEnvironment.getApplication(), "agree_private", true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        view(login, R.id.agreement).performClick();
        WebViewActivity page = next(login, WebViewActivity.class);
        // The user agreement is a page bundled in the app's assets, loaded by URL rather than
        // fetched from the server.
        assertEquals("file:///android_asset/user.html", shadowOf((WebView) view(page, R.id.web_view)).getLastLoadedUrl());
    }
}
