package com.syrarex.business.europebusiness;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.content.Context;

import com.syrarex.business.europebusiness.ui.bean.UserLogin;
import com.syrarex.business.europebusiness.ui.net.IUser;
import com.syrarex.business.europebusiness.ui.utils.NetUtils;
import com.syrarex.business.europebusiness.ui.utils.SpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.StandIn;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app in Robolectric against a fresh backend stand-in for each test; the "eb.server"
 * setting points the app's server addresses at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected StandIn server;

    @Before
    public void startServer() {
        server = StandIn.start();
        System.setProperty("eb.server", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Points the app at an address the stand-in doesn't serve (it answers 404, no JSON), or back. */
    protected void serverAnswersNotFound(boolean notFound) {
        System.setProperty("eb.server", server.url() + (notFound ? "gone/" : ""));
    }

    /**
     * Signs in at the stand-in through the app's own login call and stores the session as
     * LoginActivity does, so screens open as for a signed-in user.
     */
    protected static UserLogin signIn(String name, String password) throws Exception {
        UserLogin login = NetUtils.getRetrofit().create(IUser.class).login(name, password, "en").execute().body();
        Context context = RuntimeEnvironment.getApplication();
        SpUtils.saveToSp(context, "token", login.getData().getToken());
        SpUtils.saveToSp(context, "type", login.getData().getType());
        SpUtils.saveToSp(context, "agree_private", true);
        return login;
    }

    /** Runs the main looper until the condition holds (server answers arrive on other threads). */
    protected static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting");
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the activity to start another one, then creates, starts and resumes it. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(final Activity from, Class<T> expected) {
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadowOf(from).getNextStartedActivity();
                return started[0] != null;
            }
        });
        if (!expected.getName().equals(started[0].getComponent().getClassName())) {
            fail("started " + started[0].getComponent().getClassName());
        }
        return Robolectric.buildActivity(expected, started[0]).setup().get();
    }

    protected static void waitForToast(final String text) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** The texts of the shown TextViews under view, in layout order. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    protected static <T extends View> T view(Activity activity, int id) {
        T view = activity.findViewById(id);
        assertNotNull(view);
        return view;
    }
}
