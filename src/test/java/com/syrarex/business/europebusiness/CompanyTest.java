/*
 * Robolectric tests that drive the main screen, the follow lists, the company page, the favourites
 * list and the chat screen, then check both what the views show and what the server now holds. To
 * read the server state, the tests send their own OkHttp calls with the signed-in session token.
 * Every test first signs in through main or signIn, which stores the session in the token field
 * that api, names, favourites and dialogue all send as a cookie. After each click the helpers idle
 * the main looper, so fragment transactions and posted work run before any view is read. Network
 * results arrive later, so the helpers pass conditions to waitFor, and busy() keeps those
 * conditions false while a progress dialog is still showing.
 */
package com.syrarex.business.europebusiness;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syrarex.business.europebusiness.ui.activity.AttentionActivity;
import com.syrarex.business.europebusiness.ui.activity.CorporateInfoActivity;
import com.syrarex.business.europebusiness.ui.activity.LoginActivity;
import com.syrarex.business.europebusiness.ui.activity.MainActivity;
import com.syrarex.business.europebusiness.ui.activity.MsgActivity;
import com.syrarex.business.europebusiness.ui.activity.MyCollectionActivity;
import com.syrarex.business.europebusiness.ui.utils.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Company page, favourites, follows and messages (issue 5), on a screen tall enough to show whole lists. */
@Config(qualifiers = "w400dp-h2400dp")
public class CompanyTest extends AppTest {

    /**
     * Ids of the three tab labels inside the follows fragment, indexed 0 to 2 by followList. The
     * index also picks the child fragment tag there, so this array and that tag array must stay in
     * the same order, or a click opens one list while the lookup reads another.
     */
    private static final int[] TABS = {R.id.tv1, R.id.tv2, R.id.tv3};

    /**
     * Session of the last sign-in, sent by every server query in this class. Tests that call
     * signIn directly must assign it themselves before they use favourites, names or dialogue.
     */
    private String token;

    /**
     * Signs in before building MainActivity so the session is already stored when the activity
     * starts its first requests. setup() drives the activity through its start-up lifecycle.
     */
    private MainActivity main(String name, String password) throws Exception {
        token = signIn(name, password).getData().getToken();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * The looper must be idled after the click, because the fragment transaction only commits
     * then. Looking the tag up before that returns null, and so does a tag that doesn't match.
     */
    private static Fragment tab(MainActivity main, int button, String tag) {
        ((RadioButton) view(main, button)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The follows tab's list under tabs tv1..tv3 (index 0..2), once loaded. */
    private static RecyclerView followList(Fragment att, int index) {
        // Clicking a tab label swaps in a child fragment, and the idle lets that transaction
        // commit before the lookup below.
        att.getView().findViewById(TABS[index]).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Index 0 gives the tag "FellowFragment", 1 gives "FellowedFragment" and 2 gives
        // "FellowedEachFragment", matching TABS by position.
        final Fragment list = att.getChildFragmentManager().findFragmentByTag(
                new String[]{"FellowFragment", "FellowedFragment", "FellowedEachFragment"}[index]);
        // Waits for both the child view and at least one row. A list that never gets a row keeps
        // this condition false.
        waitFor(() -> list.getView() != null && ((RecyclerView) list.getView().findViewById(R.id.rv1)).getChildCount() > 0);
        return list.getView().findViewById(R.id.rv1);
    }

    /** The texts of each shown row, joined by "|"; the footer row too. */
    private static List<String> rows(RecyclerView list) {
        // Idling first lets pending layout and binding run, so the children read below match the
        // adapter's current data.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // The footer is a child like any other row, so it comes out as its own entry, e.g.
            // "Scroll up to load more" as the last element.
            rows.add(String.join("|", texts(list.getChildAt(i))));
        }
        return rows;
    }

    private static void tapRow(RecyclerView list, String text) {
        // Matches a whole text of a row through List.contains, not a substring, and clicks only
        // the first matching row. Only rows currently laid out are searched.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        // The failure message lists every shown row, so a misspelt name or a row not yet loaded is
        // easy to see.
        throw new AssertionError(text + " not in " + rows(list));
    }

    private static boolean busy() {
        // Looks through every dialog shown so far. Only a ProgressDialog that is still showing
        // counts, so dialogs that were already dismissed don't hold a wait open.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ProgressDialog && d.isShowing()) return true;
        }
        return false;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    /** Follows the start of the company page and waits for its data. */
    private static CorporateInfoActivity page(Activity from) {
        // Takes the CorporateInfoActivity started from the given activity.
        final CorporateInfoActivity page = next(from, CorporateInfoActivity.class);
        // The page counts as loaded only when no progress dialog is showing and the name field has
        // text. A check made on either condition alone could read fields that are still empty.
        waitFor(() -> !busy() && text(page, R.id.company_name).length() > 0);
        return page;
    }

    /** Taps a toggle of the page and waits until its label shows the state the stand-in answers again. */
    private static void toggle(final CorporateInfoActivity page, int button, final int label, final String expected) {
        view(page, button).performClick();
        // Requiring !busy() as well means the label must hold the expected text after the request
        // has ended, not just at some moment while it is still running.
        waitFor(() -> !busy() && expected.equals(text(page, label)));
    }

    /** Runs the action and waits for the toast it leads to. */
    private static String toastAfter(Runnable action) {
        // Counting the toasts first means an earlier toast with the same text can't satisfy the
        // wait. Only a toast shown after the action does.
        final int before = ShadowToast.shownToastCount();
        action.run();
        waitFor(() -> ShadowToast.shownToastCount() > before);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Scrolls a list to its end, which asks for the next page. */
    private static void scrollToEnd(RecyclerView list) {
        // 100000 pixels is far more than any list here, so the scroll always reaches the bottom
        // row.
        list.smoothScrollBy(0, 100000);
        // idleFor advances the main looper clock by two seconds, letting the smooth-scroll
        // animation and the scroll listeners that ask for the next page run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** A call to the stand-in as the given session: what it now holds. */
    private JsonObject api(String session, String pathAndQuery) throws Exception {
        // The session travels as a cookie on a plain GET. An empty session, as in the registration
        // test, sends the cookie with no value.
        okhttp3.Request request = new okhttp3.Request.Builder().url(server.url() + pathAndQuery)
                .header("Cookie", "jeesite.session.id=" + session).build();
        // The body must be a JSON object. An array body or a non-JSON body makes the parse or
        // getAsJsonObject throw, which fails the test.
        return new JsonParser().parse(new OkHttpClient().newCall(request).execute().body().string()).getAsJsonObject();
    }

    private List<String> names(String session, String pathAndQuery) throws Exception {
        List<String> names = new ArrayList<>();
        JsonArray data = api(session, pathAndQuery).getAsJsonArray("data");
        for (int i = 0; i < data.size(); i++) {
            // Collects each item's companyVO.name in the order the server returns them, so
            // assertions also check that order.
            names.add(data.get(i).getAsJsonObject().getAsJsonObject("companyVO").get("name").getAsString());
        }
        return names;
    }

    private List<String> favourites() throws Exception {
        // A page size of 100 gets the whole favourites list in one call in these tests.
        return names(token, "app/myself/findMyCollectByPage?pageNum=1&pageSize=100");
    }

    private List<String> dialogue(String session, String id) throws Exception {
        List<String> texts = new ArrayList<>();
        // rows=100 returns the whole conversation with the given company id, in server order.
        JsonArray data = api(session, "api/company/getAllDialogue?id=" + id + "&page=1&rows=100").getAsJsonArray("data");
        for (int i = 0; i < data.size(); i++) {
            texts.add(data.get(i).getAsJsonObject().get("content").getAsString());
        }
        return texts;
    }

    /** The chat as shown: "<" received on the left, ">" sent on the right. */
    private static List<String> chat(MsgActivity msg) {
        RecyclerView list = view(msg, R.id.recycler_view);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // A row is counted as received when its left layout is visible. The assertion on the
            // next line requires exactly one of the two sides to be visible.
            boolean left = row.findViewById(R.id.left_layout).getVisibility() == View.VISIBLE;
            assertTrue(left != (row.findViewById(R.id.right_layout).getVisibility() == View.VISIBLE));
            // The prefix is followed by the text view of the visible side, e.g. "> Thank you,
            // received." for a sent row.
            lines.add((left ? "< " : "> ") + ((TextView) row.findViewById(left ? R.id.received_msg : R.id.send_msg)).getText());
        }
        return lines;
    }

    /**
     * Types the message and presses send. The wait requires the row count to reach rowsAfter and
     * the input to be cleared, which marks a send the screen accepted.
     */
    private static void send(final MsgActivity msg, String message, final int rowsAfter) {
        ((EditText) view(msg, R.id.input)).setText(message);
        view(msg, R.id.send).performClick();
        waitFor(() -> chat(msg).size() == rowsAfter && text(msg, R.id.input).isEmpty());
    }

    private static MsgActivity chatScreen(Activity from, final int rows) {
        // Waits for the given number of history rows. A screen whose history fails to load is
        // taken with next instead, as in onlineServiceFromTheMeTab.
        final MsgActivity msg = next(from, MsgActivity.class);
        waitFor(() -> chat(msg).size() == rows);
        return msg;
    }

    @Test
    public void companyPageFromFollowListShowsEveryFieldWithWebsiteTrimmedToItsHost() throws Exception {
        MainActivity main = main("13800000001", "person123");
        // Index 1 selects the second follow list.
        RecyclerView followers = followList(tab(main, R.id.att_rb, "AttFragment"), 1);
        tapRow(followers, "Delta Haven Logistics B.V.");
        CorporateInfoActivity page = page(main);

        // Compares every text in the page's window in layout order, so any field added, dropped or
        // reordered fails this assertion.
        assertEquals(Arrays.asList("Details", "Delta Haven Logistics B.V.", "Netherlands - Rotterdam", "Message",
                "Industry & services", "Logistics", "Save", "Follow", "Company details",
                "Address", "Havenweg 300, 3089 Rotterdam", "Website", "https://deltahaven.example/",
                "VAT number: NL500000005B01", "Category", "Service provider", "Employees", "201-500",
                "Sales staff", "20", "Turnover", "EUR 40 million", "Established", "1999",
                "Main business", "Freight forwarding", "Description",
                "Sea and rail freight forwarding between the North Sea ports and inland China."),
                texts(page.getWindow().getDecorView()));
    }

    @Test
    public void companyPageHidesAnEmptySectorAndSendsAnExpiredSessionToLogIn() throws Exception {
        MainActivity main = main("13800000001", "person123");
        tapRow(followList(tab(main, R.id.att_rb, "AttFragment"), 2), "Rhein-Yangtze Technik GmbH");
        CorporateInfoActivity page = page(main);
        // slin1 is the sector line with a value. slin2 has none and must be GONE rather than
        // showing an empty row.
        assertEquals(View.VISIBLE, view(page, R.id.slin1).getVisibility());
        assertEquals("Machinery manufacturing", text(page, R.id.s1));
        assertEquals(View.GONE, view(page, R.id.slin2).getVisibility());

        // Replaces the stored token, so the next request from the page is sent with a session the
        // server doesn't accept.
        SpUtils.saveToSp(RuntimeEnvironment.getApplication(), "token", "expired");
        view(page, R.id.gz).performClick();
        waitForToast("Please sign in");
        next(page, LoginActivity.class);
        // Builds a second page from the same intent. Its initial load also meets the replaced
        // token, so it goes to login and leaves the name empty.
        CorporateInfoActivity again = Robolectric.buildActivity(CorporateInfoActivity.class,
                page.getIntent()).setup().get();
        waitForToast("Please sign in");
        next(again, LoginActivity.class);
        assertEquals("", text(again, R.id.company_name));
        // The field still holds the valid session, so this query shows that the rejected follow
        // click changed nothing: the status=3 list keeps its single company.
        assertEquals(Arrays.asList("Rhein-Yangtze Technik GmbH"), names(token, "app/follow/getFollow?page=1&row=8&status=3"));
    }

    @Test
    public void favouriteAndUnfavouriteFromTheCompanyPage() throws Exception {
        MainActivity main = main("13800000001", "person123");
        RecyclerView following = followList(tab(main, R.id.att_rb, "AttFragment"), 0);
        tapRow(following, "Lumiere Optique SA");
        CorporateInfoActivity page = page(main);
        // The page starts on "Save", and the first toggle below must turn it into "Saved".
        assertEquals("Save", text(page, R.id.sz_text));

        toggle(page, R.id.sz, R.id.sz_text, "Saved");
        // The newly saved company comes first, ahead of the two favourites the account already
        // had.
        assertEquals(Arrays.asList("Lumiere Optique SA", "Helios Sino Solar SAS", "Vigna Alta S.r.l."), favourites());
        // Opening the same company again from the list builds a fresh page, which must read the
        // saved state back from the server.
        tapRow(following, "Lumiere Optique SA");
        assertEquals("Saved", text(page(main), R.id.sz_text));

        // The toggles go back to the first page, so its own label state must keep following each
        // server answer.
        toggle(page, R.id.sz, R.id.sz_text, "Save");
        assertEquals(Arrays.asList("Helios Sino Solar SAS", "Vigna Alta S.r.l."), favourites());
        toggle(page, R.id.sz, R.id.sz_text, "Saved");
        assertEquals(Arrays.asList("Lumiere Optique SA", "Helios Sino Solar SAS", "Vigna Alta S.r.l."), favourites());
    }

    @Test
    public void followAndUnfollowFromTheCompanyPageUnlocksMessagesOnlyBothWays() throws Exception {
        MainActivity main = main("13800000001", "person123");
        Fragment att = tab(main, R.id.att_rb, "AttFragment");
        tapRow(followList(att, 1), "Fjordlys Medical AB");
        CorporateInfoActivity page = page(main);
        assertEquals("Follow", text(page, R.id.gz_text));
        // Without a mutual follow, the message button must show a notice instead of starting the
        // chat screen.
        view(page, R.id.liuyan).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertTrue(texts(notice.getWindow().getDecorView()).contains("Messages can be sent once you and this company follow each other."));
        // zdl closes the notice, and no activity may have been started, as the next line checks.
        notice.findViewById(R.id.zdl).performClick();
        assertFalse(notice.isShowing());
        assertNull(shadowOf(page).getNextStartedActivity());

        toggle(page, R.id.gz, R.id.gz_text, "Following");
        // After following, the company joins the status=3 list, the list that feeds the mutual tab
        // in these tests, and the message button opens the chat.
        assertEquals(Arrays.asList("Rhein-Yangtze Technik GmbH", "Fjordlys Medical AB"),
                names(token, "app/follow/getFollow?page=1&row=8&status=3"));
        view(page, R.id.liuyan).performClick();
        MsgActivity msg = next(page, MsgActivity.class);
        // The chat screen receives the company id as a String extra named "id".
        assertEquals("7", msg.getIntent().getStringExtra("id"));

        toggle(page, R.id.gz, R.id.gz_text, "Follow");
        // After unfollowing, the status=1 list holds only the two companies the account followed
        // at the start.
        assertEquals(Arrays.asList("Rhein-Yangtze Technik GmbH", "Lumiere Optique SA"),
                names(token, "app/follow/getFollow?page=1&row=8&status=1"));
        view(page, R.id.liuyan).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(page).getNextStartedActivity());
        tapRow(followList(att, 1), "Fjordlys Medical AB");
        // A fresh page opened from the list also reads "Follow", so the unfollow reached the
        // server and not just the old page's label.
        assertEquals("Follow", text(page(main), R.id.gz_text));
    }

    @Test
    public void followsTabShowsTheThreeListsAndATapOpensTheCompany() throws Exception {
        MainActivity main = main("13800000001", "person123");
        Fragment att = tab(main, R.id.att_rb, "AttFragment");
        // The first four texts are the screen title and the three tab labels, in order.
        assertEquals(Arrays.asList("My follows", "Following", "Followers", "Mutual"), texts(att.getView()).subList(0, 4));
        // Row texts are joined by "|", and each list ends with its footer row.
        assertEquals(Arrays.asList("Rhein-Yangtze Technik GmbH|Rail gearboxes|Germany-Duisburg",
                "Lumiere Optique SA|Precision lenses|France-Lyon", "Scroll up to load more"), rows(followList(att, 0)));
        assertEquals(Arrays.asList("Rhein-Yangtze Technik GmbH|Rail gearboxes|Germany-Duisburg",
                "Delta Haven Logistics B.V.|Freight forwarding|Netherlands-Rotterdam",
                "Fjordlys Medical AB|Diagnostic equipment|Sweden-Gothenburg", "Scroll up to load more"), rows(followList(att, 1)));
        RecyclerView mutual = followList(att, 2);
        assertEquals(Arrays.asList("Rhein-Yangtze Technik GmbH|Rail gearboxes|Germany-Duisburg", "Scroll up to load more"),
                rows(mutual));
        tapRow(mutual, "Rhein-Yangtze Technik GmbH");
        assertEquals("Rhein-Yangtze Technik GmbH", text(page(main), R.id.company_name));
    }

    @Test
    public void companyPageSaysTheRequestFailedWhenTheServerAnswersAnHttpError() throws Exception {
        MainActivity main = main("13800000001", "person123");
        tapRow(followList(tab(main, R.id.att_rb, "AttFragment"), 1), "Fjordlys Medical AB");
        CorporateInfoActivity page = page(main);
        // From here every request answers with an HTTP error until the call with false below.
        serverAnswersNotFound(true);
        String failed = "Request failed, please check your network";
        // The follow click, the favourite click and a newly built page must each raise the same
        // failure toast.
        assertEquals(failed, toastAfter(() -> view(page, R.id.gz).performClick()));
        assertEquals(failed, toastAfter(() -> view(page, R.id.sz).performClick()));
        assertEquals(failed, toastAfter(() -> Robolectric.buildActivity(CorporateInfoActivity.class, page.getIntent()).setup()));
        // Failed requests must leave both labels in their earlier state.
        assertEquals(Arrays.asList("Follow", "Save"), Arrays.asList(text(page, R.id.gz_text), text(page, R.id.sz_text)));

        serverAnswersNotFound(false);
        // Once the server answers normally again, the same page can follow without being rebuilt.
        toggle(page, R.id.gz, R.id.gz_text, "Following");
    }

    @Test
    public void aLongPressOnARowOfTheFollowScreenOpensNothingAndATapOpensTheCompany() throws Exception {
        token = signIn("13800000001", "person123").getData().getToken();
        AttentionActivity follows = Robolectric.buildActivity(AttentionActivity.class).setup().get();
        view(follows, R.id.tv2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // AttentionActivity keeps its lists in fragments tagged "View2" and so on, with the list
        // id rv rather than rv1.
        RecyclerView list = follows.getSupportFragmentManager().findFragmentByTag("View2").getView().findViewById(R.id.rv);
        // The second list shows exactly three rows here.
        waitFor(() -> list.getChildCount() == 3);
        // A long press on the second row must not start any activity.
        list.getChildAt(1).performLongClick();
        assertNull(shadowOf(follows).getNextStartedActivity());
        tapRow(list, "Delta Haven Logistics B.V.");
        assertEquals("Delta Haven Logistics B.V.", text(page(follows), R.id.company_name));
    }

    @Test
    public void followListsPageByEightUpToTheEnd() throws Exception {
        token = signIn("13800000001", "person123").getData().getToken();
        // Twenty follow requests, one for each company id from 1 to 20, set up enough rows for
        // several pages.
        for (int id = 1; id <= 20; id++) {
            api(token, "app/follow/updateFollow?id2=" + id);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView following = followList(tab(main, R.id.att_rb, "AttFragment"), 0);
        // Nine shown rows are eight companies and the footer.
        assertEquals(9, rows(following).size());
        scrollToEnd(following);
        // Each scroll to the end asks for the next page, so the adapter count grows by eight to 17
        // and then by four to 21.
        waitFor(() -> following.getAdapter().getItemCount() == 17);
        scrollToEnd(following);
        waitFor(() -> following.getAdapter().getItemCount() == 21);
        scrollToEnd(following);
        // A third scroll finds no further page, so the app raises this toast and the footer turns
        // to "All loaded".
        waitForToast("No more data");
        List<String> rows = rows(following);
        assertEquals("All loaded", rows.get(rows.size() - 1));
        assertEquals(21, following.getAdapter().getItemCount());
    }

    @Test
    public void messageACompanyBothFollow() throws Exception {
        MainActivity main = main("13800000001", "person123");
        tapRow(followList(tab(main, R.id.att_rb, "AttFragment"), 2), "Rhein-Yangtze Technik GmbH");
        CorporateInfoActivity page = page(main);
        view(page, R.id.liuyan).performClick();
        // The chat opens with three earlier messages: received, sent, then received.
        MsgActivity msg = chatScreen(page, 3);
        assertEquals(Arrays.asList("< Hello Mr Chen, thank you for following Rhein-Yangtze Technik.",
                "> Could you send me your catalogue of rail gearboxes?", "< Of course, we will e-mail it this week."), chat(msg));

        send(msg, "Thank you, received.", 4);
        assertEquals("> Thank you, received.", chat(msg).get(3));
        // The server conversation for company id 13 now holds the sent text as its fourth entry.
        assertEquals("Thank you, received.", dialogue(token, "13").get(3));

        // Pressing send with the input empty must add nothing, neither on screen nor on the
        // server.
        view(msg, R.id.send).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(4, chat(msg).size());
        assertEquals(4, dialogue(token, "13").size());
    }

    @Test
    public void onlineServiceFromTheMeTab() throws Exception {
        MainActivity main = main("13800000001", "person123");
        tab(main, R.id.my_rb, "MyFragment").getView().findViewById(R.id.zxkf).performClick();
        // The chat opened from the Me tab starts with one received greeting.
        MsgActivity msg = chatScreen(main, 1);
        assertEquals(Arrays.asList("< 您好，这里是在线客服。Hello, this is the online service."), chat(msg));

        send(msg, "How do I become a VIP member?", 2);
        assertEquals("> How do I become a VIP member?", chat(msg).get(1));
        // The online service conversation is read with id "0".
        assertEquals(Arrays.asList("您好，这里是在线客服。Hello, this is the online service.", "How do I become a VIP member?"),
                dialogue(token, "0"));
        view(msg, R.id.send).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, dialogue(token, "0").size());
        assertEquals(2, chat(msg).size());

        // the history fails to load (an HTTP error), yet a message the server takes is shown
        serverAnswersNotFound(true);
        // While the server answers with errors, the history fails to load, so the screen is taken
        // with next, which doesn't wait for rows.
        tab(main, R.id.my_rb, "MyFragment").getView().findViewById(R.id.zxkf).performClick();
        MsgActivity failed = next(main, MsgActivity.class);
        serverAnswersNotFound(false);
        // A send after recovery is still shown: the screen holds one row, and the server
        // conversation grows to three entries.
        send(failed, "Are you there?", 1);
        assertEquals(Arrays.asList("> Are you there?"), chat(failed));
        assertEquals(3, dialogue(token, "0").size());
    }

    @Test
    public void myFavouritesListOpensTheCompanyAndDeletes() throws Exception {
        MainActivity main = main("13800000001", "person123");
        Fragment me = tab(main, R.id.my_rb, "MyFragment");
        me.getView().findViewById(R.id.wdsc).performClick();
        MyCollectionActivity favourites = next(main, MyCollectionActivity.class);
        RecyclerView list = view(favourites, R.id.rv);
        // Each favourites row ends with a "Delete" label, as the next assertion shows.
        waitFor(() -> list.getChildCount() == 2);
        assertEquals(Arrays.asList("Helios Sino Solar SAS|Solar inverters|France-Toulouse|Delete",
                "Vigna Alta S.r.l.|Red wine|Italy-Verona|Delete"), rows(list));

        tapRow(list, "Vigna Alta S.r.l.");
        CorporateInfoActivity page = page(favourites);
        assertEquals("Vigna Alta S.r.l.", text(page, R.id.company_name));
        // A page opened from the favourites list shows the company as already saved.
        assertEquals("Saved", text(page, R.id.sz_text));

        // Deletes the second row's company. The list screen then restarts itself, and the old
        // instance finishes.
        list.getChildAt(1).findViewById(R.id.del).performClick();
        waitForToast("Removed from favourites");
        MyCollectionActivity reloaded = next(favourites, MyCollectionActivity.class);
        assertTrue(favourites.isFinishing());
        RecyclerView after = view(reloaded, R.id.rv);
        waitFor(() -> after.getChildCount() == 1);
        // The reloaded list shows only the remaining favourite, and it still opens the company
        // page.
        assertEquals(Arrays.asList("Helios Sino Solar SAS|Solar inverters|France-Toulouse|Delete"), rows(after));
        assertEquals(Arrays.asList("Helios Sino Solar SAS"), favourites());
        tapRow(after, "Helios Sino Solar SAS");
        page(reloaded);
    }

    @Test
    public void unfavouritingOnThePageRemovesTheFavouriteMyFavouritesListsAndTheReverse() throws Exception {
        MainActivity main = main("13800000001", "person123");
        Fragment me = tab(main, R.id.my_rb, "MyFragment");
        me.getView().findViewById(R.id.wdsc).performClick();
        MyCollectionActivity favourites = next(main, MyCollectionActivity.class);
        RecyclerView list = view(favourites, R.id.rv);
        waitFor(() -> list.getChildCount() == 2);
        tapRow(list, "Helios Sino Solar SAS");
        CorporateInfoActivity page = page(favourites);
        // Unsaving on the page removes the company from the server's favourites.
        toggle(page, R.id.sz, R.id.sz_text, "Save");
        assertEquals(Arrays.asList("Vigna Alta S.r.l."), favourites());

        toggle(page, R.id.sz, R.id.sz_text, "Saved");
        me.getView().findViewById(R.id.wdsc).performClick();
        MyCollectionActivity again = next(main, MyCollectionActivity.class);
        RecyclerView list2 = view(again, R.id.rv);
        waitFor(() -> list2.getChildCount() == 2);
        // After saving it again, the company is back as the first row of a newly opened list.
        assertEquals("Helios Sino Solar SAS|Solar inverters|France-Toulouse|Delete", rows(list2).get(0));
        list2.getChildAt(0).findViewById(R.id.del).performClick();
        waitForToast("Removed from favourites");
        assertEquals(Arrays.asList("Vigna Alta S.r.l."), favourites());
        // A page rebuilt after the delete in the list must read "Save", so changes made in the
        // list also reach the company page.
        CorporateInfoActivity reopened = Robolectric.buildActivity(CorporateInfoActivity.class, page.getIntent()).setup().get();
        waitFor(() -> !busy() && "Save".equals(text(reopened, R.id.sz_text)));
    }

    @Test
    public void myFavouritesPageByFifteenUpToTheEnd() throws Exception {
        token = signIn("13800000001", "person123").getData().getToken();
        for (int id = 1; id <= 20; id++) {
            // Twenty favourite requests, one for each company id from 1 to 20.
            api(token, "app/myself/addCollectCompany?companyId=" + id);
        }
        MyCollectionActivity favourites = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        RecyclerView list = view(favourites, R.id.rv);
        // The first page fills the adapter with 15 items, and one scroll to the end brings the
        // count to 21.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 15);
        scrollToEnd(list);
        waitFor(() -> list.getAdapter().getItemCount() == 21);
        scrollToEnd(list);
        waitForToast("No more data");
        assertEquals(21, list.getAdapter().getItemCount());
    }

    @Test
    public void aCompanyWithoutLogoIsMessagedItselfNotTheOnlineService() throws Exception {
        String email = "info@ohnelogo.example";
        // Asks for a verification code with no session, and the response data holds that code for
        // registration.
        String code = api("", "app/user/verifyPhoneOrEmailMessage?phoneOrEmail=" + email).get("data").getAsString();
        String other = api("", "app/user/register?email=" + email + "&password=pw123456&type=21&verifyCode=" + code)
                .getAsJsonObject("data").get("token").getAsString();
        String accountId = api(other, "app/myself/findOnePersonOrCompany").getAsJsonObject("data").get("id").getAsString();
        // Completes the new account's company profile with a name. The company id used in the
        // follows and chats below is then read back from the profile.
        api(other, "app/user/improveEuropeCompany?accountVoId=" + accountId + "&name=Ohne%20Logo%20GmbH&country=Germany");
        String companyId = api(other, "app/myself/findOnePersonOrCompany").getAsJsonObject("data")
                .getAsJsonObject("company").get("id").getAsString();
        // The new company follows company id 1. The other account then follows it back, which
        // makes the two mutual.
        api(other, "app/follow/updateFollow?id2=1");

        MainActivity main = main("contact@nordwerk.example", "company123");
        api(token, "app/follow/updateFollow?id2=" + companyId);
        tapRow(followList(tab(main, R.id.att_rb, "AttFragment"), 2), "Ohne Logo GmbH");
        CorporateInfoActivity page = page(main);
        view(page, R.id.liuyan).performClick();
        MsgActivity msg = next(page, MsgActivity.class);
        // Lets the chat screen's history request settle before the send.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        send(msg, "Guten Tag", 1);
        assertEquals(Arrays.asList("Guten Tag"), dialogue(token, companyId));
        // The message must be stored only under the company id, while the online service
        // conversation "0" stays empty.
        assertEquals(new ArrayList<String>(), dialogue(token, "0"));
    }
}
