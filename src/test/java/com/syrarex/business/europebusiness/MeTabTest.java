/*
 * Robolectric tests of the Me tab of MainActivity and the screens it opens, all run against the
 * HTTP server held by the inherited `server` field. Most tests sign in as the person or the
 * company account through meTab, which opens the tab and waits until the header shows that
 * account's name; me and tap then reach views inside the fragment tagged MyFragment. Pictures are
 * compared by the colour of their centre pixel: shown reads it from whatever drawable the view
 * holds, and served decodes the same file fetched from the server. held and neverUploaded use
 * reflection on the server's store, one to read lists the app writes but never reads back, the
 * other to null a picture before a screen loads it.
 */
package com.syrarex.business.europebusiness;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.request.target.SquaringDrawable;
import com.syrarex.business.europebusiness.ui.activity.Feedback;
import com.syrarex.business.europebusiness.ui.activity.HelpMainActivity;
import com.syrarex.business.europebusiness.ui.activity.LoginActivity;
import com.syrarex.business.europebusiness.ui.activity.MainActivity;
import com.syrarex.business.europebusiness.ui.activity.MyPersonActivity;
import com.syrarex.business.europebusiness.ui.activity.SystemInformationActivity;
import com.syrarex.business.europebusiness.ui.activity.VipActivity;
import com.syrarex.business.europebusiness.ui.activity.WebViewActivity;
import com.syrarex.business.europebusiness.ui.utils.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;


import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Me tab: header, profile, feedback, help centre, system messages, VIP and privacy policy. */
public class MeTabTest extends AppTest {

    /**
     * Sign-in names of the person account, which the server stores as account 1001, and the
     * company account, stored as 1002; meTab compares against PERSON to choose which header name
     * to wait for.
     */
    private static final String PERSON = "13800000001";
    private static final String COMPANY = "contact@nordwerk.example";

    /** Main screen of the signed-in user with the Me tab open and its header answered. */
    private static MainActivity meTab(String name, String password) throws Exception {
        // A null name skips both sign-in and the header wait, so the tab opens with whatever
        // session is already saved.
        if (name != null) {
            signIn(name, password);
        }
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioButton) view(main, R.id.my_rb)).performClick();
        // Idling runs the fragment transaction the click posted; without it me() would not find
        // MyFragment yet.
        shadowOf(Looper.getMainLooper()).idle();
        if (name != null) {
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // Any name other than PERSON is expected to show the company name, and the
                    // header fills only after its request answers, hence the wait rather than an
                    // immediate assertion.
                    return texts(me(main)).contains(name.equals(PERSON) ? "Chen Ming" : "Nordwerk Maschinenbau GmbH");
                }
            });
        }
        return main;
    }

    private static View me(MainActivity main) {
        // findFragmentByTag returns null until the Me tab has been opened, so this throws
        // NullPointerException on a main screen where meTab's click never happened.
        return main.getSupportFragmentManager().findFragmentByTag("MyFragment").getView();
    }

    private static void tap(MainActivity main, int id) {
        me(main).findViewById(id).performClick();
    }

    /** The colour in the middle of the image a view shows, or 0 while it shows no loaded bitmap. */
    private static int shown(ImageView view) {
        Drawable d = view.getDrawable();
        // The bitmap drawable can sit inside a SquaringDrawable; getCurrent returns the drawable
        // it wraps.
        if (d instanceof SquaringDrawable) {
            d = d.getCurrent();
        }
        Bitmap b = d instanceof GlideBitmapDrawable ? ((GlideBitmapDrawable) d).getBitmap()
                : d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap()
                : d instanceof RoundedBitmapDrawable ? ((RoundedBitmapDrawable) d).getBitmap() : null;
        // Only the centre pixel is read, so expected pictures must differ there; a loaded bitmap
        // whose centre pixel is fully transparent also yields 0 and is indistinguishable from no
        // bitmap.
        return b == null ? 0 : b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    /** The colour of an image the stand-in serves. */
    private int served(String path) throws Exception {
        // The picture is fetched over a plain URL connection, not through the app, so the expected
        // colour comes straight from the server; if the response is not an image, decodeStream
        // returns null and getPixel throws.
        try (InputStream in = new URL(server.url() + path).openStream()) {
            Bitmap b = BitmapFactory.decodeStream(in);
            return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        }
    }

    /** The profile's company rows: name, sector, sub-sector, country, city, address. */
    private static List<String> companyRows(MyPersonActivity profile) {
        List<String> rows = new ArrayList<>();
        // This order is the order every companyRows assertion lists its six expected strings in.
        for (int id : new int[] {R.id.company_name, R.id.sector1, R.id.sector2, R.id.company_country_tv, R.id.city, R.id.address}) {
            rows.add(((TextView) view(profile, id)).getText().toString());
        }
        return rows;
    }

    private static void waitForImage(final ImageView view, final int colour) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shown(view) == colour;
            }
        });
    }

    /** A list the stand-in keeps but serves to no one (advices, orders). */
    @SuppressWarnings("unchecked")
    private List<Map<String, String>> held(String name) throws Exception {
        // getDeclaredField finds only fields declared on the object's own class, so this reaches
        // server.api.store only while those fields are declared directly on those classes.
        Object s = field(field(server, "api"), "store");
        // Copying inside the lock on the store gives a snapshot; each call takes a fresh copy, so
        // calling held twice can see two different states.
        synchronized (s) {
            return new ArrayList<>((List<Map<String, String>>) field(s, name));
        }
    }

    /** Unsets a picture the stand-in holds for the record with this id, as for an account that never uploaded one. */
    private void neverUploaded(String list, String id, String... path) throws Exception {
        Object s = field(field(server, "api"), "store");
        synchronized (s) {
            // Every record with a matching id is changed, not only the first.
            for (Object record : (List<?>) field(s, list)) {
                // String.equals is false for any non-String value, so records whose id field is
                // not a String never match.
                if (id.equals(field(record, "id"))) {
                    // All path names but the last walk down nested objects and the last names the
                    // field set to null, e.g. ("person", "headerImage") nulls
                    // record.person.headerImage; an empty path makes path.length - 1 equal -1 and
                    // throws.
                    for (int i = 0; i < path.length - 1; i++) {
                        record = field(record, path[i]);
                    }
                    Field f = record.getClass().getDeclaredField(path[path.length - 1]);
                    f.setAccessible(true);
                    f.set(record, null);
                }
            }
        }
    }

    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static void waitForFinish(final android.app.Activity activity) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // True once the activity has called finish, which is how a screen closing itself
                // is awaited.
                return activity.isFinishing();
            }
        });
    }

    // ---- one test per job ----

    @Test
    public void headerShowsThePersonFromTheStandInWithoutVipRow() throws Exception {
        MainActivity main = meTab(PERSON, "person123");
        List<String> header = texts(me(main).findViewById(R.id.lin_auth));
        assertEquals(Arrays.asList("Chen Ming", "Purchasing manager"), header);
        // A person account gets no VIP row at all: GONE, not just invisible.
        assertEquals(View.GONE, me(main).findViewById(R.id.cwvip).getVisibility());
        // The header avatar must end up with the same centre colour as the avatar file the server
        // serves.
        waitForImage((ImageView) me(main).findViewById(R.id.logoIv), served("img/avatar1.png"));
    }

    @Test
    public void myProfileShowsNameSexDutyAvatarAndCompany() throws Exception {
        MainActivity main = meTab(PERSON, "person123");
        tap(main, R.id.lin_auth);
        MyPersonActivity profile = next(main, MyPersonActivity.class);
        assertEquals("Chen Ming", ((TextView) view(profile, R.id.my_name)).getText().toString());
        assertEquals("Male", ((TextView) view(profile, R.id.my_sex)).getText().toString());
        assertEquals("Purchasing manager", ((TextView) view(profile, R.id.my_duth)).getText().toString());
        assertEquals(Arrays.asList("Qiantang Home Trading Co., Ltd.", "Consumer goods", "Furniture", "Zhejiang",
                "Hangzhou", "88 Wensan Road"), companyRows(profile));
        waitForImage((ImageView) view(profile, R.id.logo), served("img/avatar1.png"));
    }

    @Test
    public void feedbackIsStoredAndTheScreenCloses() throws Exception {
        MainActivity main = meTab(PERSON, "person123");
        tap(main, R.id.yjfk);
        Feedback feedback = next(main, Feedback.class);
        ((EditText) view(feedback, R.id.ed)).setText("Please add more Polish companies.");
        // An entered text is sent; the toast below is awaited before the finishing check because
        // the screen closes only after the server answers.
        view(feedback, R.id.reg).performClick();
        waitForToast("Thank you for your feedback");
        assertTrue(feedback.isFinishing());
        // Exactly one stored advice, and its accountId 1001 ties it to the person account.
        assertEquals(1, held("advices").size());
        assertEquals("Please add more Polish companies.", held("advices").get(0).get("advice"));
        assertEquals("1001", held("advices").get(0).get("accountId"));
    }

    @Test
    public void helpCentreShowsASectionPerTabAndTapsToggleAnswers() throws Exception {
        MainActivity main = meTab(PERSON, "person123");
        tap(main, R.id.bzzx);
        final HelpMainActivity help = next(main, HelpMainActivity.class);
        int[] tabs = {R.id.lin1, R.id.lin2, R.id.lin3, R.id.lin4};
        final String[] first = {"How do I register?", "How do I complete my company profile?",
                "How do I message a company?", "What does VIP include?"};
        for (int i = 0; i < tabs.length; i++) {
            view(help, tabs[i]).performClick();
            final String question = first[i];
            // Each tab's list fills asynchronously, so the first question is awaited before the
            // row count is checked.
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return texts(help.findViewById(R.id.lin)).contains(question);
                }
            });
            List<String> shown = texts(help.findViewById(R.id.lin));
            // Each tab shows exactly two texts, its first question coming first.
            assertEquals(2, shown.size());
            assertEquals(question, shown.get(0));
        }
        // HelpView4 is the fragment of the last tab clicked, whose first row answers the VIP
        // question.
        RecyclerView list = (RecyclerView) help.getSupportFragmentManager().findFragmentByTag("HelpView4").getView().findViewById(R.id.rv);
        View row = list.getChildAt(0);
        View answer = row.findViewById(R.id.tv2);
        assertEquals(View.GONE, answer.getVisibility());
        row.findViewById(R.id.tv1).performClick();
        assertEquals(View.VISIBLE, answer.getVisibility());
        assertEquals("VIP members see more company contact details and are recommended first.", ((TextView) answer).getText().toString());
        row.findViewById(R.id.tv1).performClick();
        assertEquals(View.GONE, answer.getVisibility());
        // an open row's holder, recycled for the next question, shows it closed and opens it on a tap
        row.findViewById(R.id.tv1).performClick();
        // Rebinding the same holder to position 1 while it is open imitates recycling without
        // scrolling; the open state of the previous question must not carry over.
        list.getAdapter().bindViewHolder(list.getChildViewHolder(row), 1);
        assertEquals(View.GONE, answer.getVisibility());
        row.findViewById(R.id.tv1).performClick();
        assertEquals("Alipay and WeChat Pay.", ((TextView) answer).getText().toString());
        assertEquals(View.VISIBLE, answer.getVisibility());
    }

    @Test
    public void toolbarImageOpensSystemMessages() throws Exception {
        MainActivity main = meTab(PERSON, "person123");
        tap(main, R.id.right_img);
        SystemInformationActivity info = next(main, SystemInformationActivity.class);
        // The whole window holds only the title and the empty-list message.
        assertEquals(Arrays.asList("System messages", "No system messages"), texts(info.getWindow().getDecorView()));
    }

    @Test
    public void buyingVipWithAlipayGetsAnOrderButFailsAndStaysUnpaid() throws Exception {
        MainActivity main = meTab(COMPANY, "company123");
        tap(main, R.id.cwvip);
        VipActivity vip = next(main, VipActivity.class);
        assertEquals("Nordwerk Maschinenbau GmbH", ((TextView) view(vip, R.id.name)).getText().toString());
        waitForImage((ImageView) view(vip, R.id.iv), served("img/logo1.png"));
        // The price arrives from the server, so it is awaited before paying.
        waitFor(() -> "998.00 ¥".equals(((TextView) vip.findViewById(R.id.amount)).getText().toString()));
        // Alipay is the preselected payment channel.
        assertTrue(((CheckBox) view(vip, R.id.cb1)).isChecked());
        view(vip, R.id.zhifu).performClick();
        // String.valueOf turns a missing toast into "null" so the check keeps waiting instead of
        // throwing.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Payment failed: resultStatus={4000}"));
        // The order is stored on the server even though the payment itself fails, and the account
        // stays non-VIP.
        assertEquals(1, held("orders").size());
        assertEquals("alipay", held("orders").get(0).get("channel"));
        assertEquals("1002", held("orders").get(0).get("accountId"));
        assertEquals("You are not a VIP member yet", ((TextView) view(vip, R.id.is_vip)).getText().toString());
    }

    @Test
    public void privacyPolicyOpensTheStandInsPolicy() throws Exception {
        MainActivity main = meTab(PERSON, "person123");
        tap(main, R.id.private_policy);
        WebViewActivity page = next(main, WebViewActivity.class);
        assertTrue(texts(page.getWindow().getDecorView()).contains("Privacy policy"));
        // The policy page is loaded as data with a base URL, so the text is checked in what the
        // WebView was given rather than in views.
        assertThat(shadowOf((WebView) view(page, R.id.web_view)).getLastLoadDataWithBaseURL().data,
                containsString("We do not share your personal data with third parties"));
    }

    // ---- rules and error paths ----

    @Test
    public void companyAccountHeaderShowsCompanyAndLogoWithVipRowAndAProfileOfItsCompanyAlone() throws Exception {
        MainActivity main = meTab(COMPANY, "company123");
        // A company header holds one text only, with no duty line as a person's has.
        assertEquals(Arrays.asList("Nordwerk Maschinenbau GmbH"), texts(me(main).findViewById(R.id.lin_auth)));
        assertEquals(View.VISIBLE, me(main).findViewById(R.id.cwvip).getVisibility());
        waitForImage((ImageView) me(main).findViewById(R.id.logoIv), served("img/logo1.png"));
        // A company account has no person: the profile's person rows stay blank, its company rows are filled.
        tap(main, R.id.lin_auth);
        MyPersonActivity profile = next(main, MyPersonActivity.class);
        assertEquals("", ((TextView) view(profile, R.id.my_name)).getText().toString());
        assertEquals(Arrays.asList("Nordwerk Maschinenbau GmbH", "Machinery & equipment", "Industrial machinery",
                "Germany", "Stuttgart", "Industriestrasse 14, 70565 Stuttgart"), companyRows(profile));
    }

    @Test
    public void headerOfAnAccountThatNeverUploadedAPictureShowsTheAccountAndTheDefaultLogo() throws Exception {
        // The picture is nulled before sign-in so the very first header load already lacks it.
        neverUploaded("accounts", "1001", "person", "headerImage");
        MainActivity person = meTab(PERSON, "person123");
        assertEquals(Arrays.asList("Chen Ming", "Purchasing manager"), texts(me(person).findViewById(R.id.lin_auth)));

        // The company's main screen is built here rather than through meTab so its logo can be
        // unset between the home tab answering and the Me tab opening.
        signIn(COMPANY, "company123");
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the home tab's company list has answered before the logo is unset
        waitFor(() -> texts(main.getWindow().getDecorView()).contains("Nordwerk Maschinenbau GmbH"));
        neverUploaded("companies", "1", "logo");
        ((RadioButton) view(main, R.id.my_rb)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> texts(me(main)).contains("Nordwerk Maschinenbau GmbH"));
        assertEquals(View.VISIBLE, me(main).findViewById(R.id.cwvip).getVisibility());
        // With no logo on the server the header falls back to the bundled gslogo drawable,
        // compared by its centre pixel like any served picture.
        Bitmap gslogo = BitmapFactory.decodeResource(main.getResources(), R.drawable.gslogo);
        waitForImage((ImageView) me(main).findViewById(R.id.logoIv), gslogo.getPixel(gslogo.getWidth() / 2, gslogo.getHeight() / 2));
    }

    @Test
    public void aSessionTheStandInNoLongerKnowsLeadsToLogin() throws Exception {
        // With the policy already agreed, LoginActivity does not first start the policy page (see
        // SplashTest), so the login screen is the next start observed.
        SpUtils.saveToSp(RuntimeEnvironment.getApplication(), "agree_private", true);
        SpUtils.saveToSp(RuntimeEnvironment.getApplication(), "token", "forgotten");
        SpUtils.saveToSp(RuntimeEnvironment.getApplication(), "type", "21");
        // No sign-in: the header request goes out with a token the server does not know.
        MainActivity main = meTab(null, null);
        next(main, LoginActivity.class);
        // The toast text the app shows when the server rejects the saved session.
        assertEquals("你的账号在其他地方登录过，请重新登录", ShadowToast.getTextOfLatestToast());
        // The main screen closes itself after sending the user to login.
        assertTrue(main.isFinishing());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Opened directly with the same unknown session, the VIP screen also sends the user to
        // login, with a different toast.
        VipActivity vip = Robolectric.buildActivity(VipActivity.class).setup().get();
        next(vip, LoginActivity.class);
        assertEquals("Please sign in", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyFeedbackIsRefusedWithTheStandInsMessageAndTheScreenStays() throws Exception {
        MainActivity main = meTab(PERSON, "person123");
        tap(main, R.id.yjfk);
        Feedback feedback = next(main, Feedback.class);
        view(feedback, R.id.reg).performClick();
        waitForToast("Enter your feedback");
        // An empty text is refused: the screen stays open and the server stores nothing.
        assertFalse(feedback.isFinishing());
        assertTrue(held("advices").isEmpty());
    }

    @Test
    public void weChatChoiceGetsAWeChatOrderWhichNothingPays() throws Exception {
        MainActivity main = meTab(COMPANY, "company123");
        tap(main, R.id.cwvip);
        VipActivity vip = next(main, VipActivity.class);
        CheckBox alipay = view(vip, R.id.cb1);
        CheckBox weChat = view(vip, R.id.cb2);
        // Ticking WeChat unticks Alipay, so only one channel is ever chosen.
        weChat.performClick();
        assertTrue(weChat.isChecked());
        assertFalse(alipay.isChecked());
        view(vip, R.id.zhifu).performClick();
        // No toast marks this request, so the stored order count is awaited instead.
        waitFor(() -> held("orders").size() == 1);
        assertEquals("wechat", held("orders").get(0).get("channel"));
        // WeChat is not installed: the SDK refuses the request, no result comes back, the screen says nothing.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals("You are not a VIP member yet", ((TextView) view(vip, R.id.is_vip)).getText().toString());
    }
}
