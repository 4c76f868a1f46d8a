/*
 * Drives the signed-in app in Robolectric against the StandIn backend through the home tab, news
 * list, keyword and name searches, the Europe and China lists, their filter popups and the
 * same-sector list, checking row labels, header labels, toasts and the screens that open. Each
 * test first builds a screen through main() or directly, then reads lists through rows() and polls
 * them with waitRows() or waitFor(). Filtering goes through open() and popup(), which find the
 * popup's list among the windows added to the activity's window manager. settle() runs between
 * steps so posted answers, layout passes and smooth scrolls finish before the next read or tap.
 */
package com.syrarex.business.europebusiness;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.syrarex.business.europebusiness.ui.activity.CompanyListActivity;
import com.syrarex.business.europebusiness.ui.activity.CompanySortActivity;
import com.syrarex.business.europebusiness.ui.activity.CorporateInfoActivity;
import com.syrarex.business.europebusiness.ui.activity.EUChinaSector1Activity;
import com.syrarex.business.europebusiness.ui.activity.EUCountryActivity;
import com.syrarex.business.europebusiness.ui.activity.MainActivity;
import com.syrarex.business.europebusiness.ui.activity.MainSearchActivity;
import com.syrarex.business.europebusiness.ui.activity.MoreNewsAcitivty;
import com.syrarex.business.europebusiness.ui.activity.NewsWebViewActivity;
import com.syrarex.business.europebusiness.ui.activity.SearchActivity1;
import com.syrarex.business.europebusiness.ui.activity.Sector1Activity;
import com.syrarex.business.europebusiness.ui.activity.Sector2Activity;
import com.syrarex.business.europebusiness.ui.fragment.CnFragment;
import com.syrarex.business.europebusiness.ui.fragment.EuropeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.StandIn;

import static android.os.Looper.getMainLooper;
import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 4: the home tab, news, company search, the Europe and China lists, the same-sector list. */
public class BrowseTest extends AppTest {

    /**
     * The first page of eight companies, in the order the backend sends them; both the unfiltered
     * Europe tab and the keyword search for "a" show it, and tests expect it back after every
     * filter is cleared.
     */
    private static final String[] EUROPE_PAGE_1 = {"Nordwerk Maschinenbau GmbH", "Lumiere Optique SA", "Vigna Alta S.r.l.",
            "Sol de Levante S.L.", "Delta Haven Logistics B.V.", "Baltyk Meble Sp. z o.o.", "Fjordlys Medical AB", "Alpenklang Audio GmbH"};

    /**
     * Signing in comes first, so the token, account type and privacy flag are already in shared
     * preferences when MainActivity is created.
     */
    private static MainActivity main() throws Exception {
        signIn("13800000001", "person123");
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * The tag must match the one MainActivity adds the fragment under; any other tag gives a null
     * fragment and fails on getView. The settle lets the fragment transaction and its first
     * request run.
     */
    private static View tab(MainActivity main, int button, String tag) {
        ((RadioButton) view(main, button)).performClick();
        settle();
        return main.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /** Runs frames (layout, animations, smooth scrolls) as well as posted answers. */
    private static void settle() {
        // idleFor also advances the looper clock by 500 ms, so delayed tasks such as frame
        // callbacks run, not just the tasks already due, as with idle().
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The first text of each data row the list's adapter binds (footer rows left out). */
    @SuppressWarnings("unchecked")
    private static List<String> rows(RecyclerView list) {
        // Each data row gets a fresh holder that is created and bound here, so rows that are off
        // screen or not yet laid out are still read. View type 0 marks a data row; footer types
        // are skipped. For six news rows plus a footer, getItemCount is 7 and six labels come
        // back. A row that binds no visible text makes get(0) throw.
        List<String> rows = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            if (adapter.getItemViewType(i) == 0) {
                RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
                adapter.bindViewHolder(holder, i);
                rows.add(texts(holder.itemView).get(0));
            }
        }
        return rows;
    }

    private static void waitRows(final RecyclerView list, String... expected) {
        final List<String> want = Arrays.asList(expected);
        // A timeout is turned into assertEquals, so the failure shows the expected and actual rows
        // instead of only "timed out waiting". Called with no labels, it waits for an empty list.
        try {
            waitFor(() -> rows(list).equals(want));
        } catch (AssertionError e) {
            assertEquals(want, rows(list));
        }
    }

    private static void tapRow(RecyclerView list, String label) {
        // findViewHolderForAdapterPosition returns only laid-out rows, so the row is scrolled to
        // and settled before it is clicked. indexOf picks the first row when two rows share a
        // label.
        waitFor(() -> rows(list).contains(label));
        int position = rows(list).indexOf(label);
        list.scrollToPosition(position);
        settle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Scrolls to the list's last row and lets it settle, which asks for the next page. */
    private static void scrollToEnd(RecyclerView list) {
        // getItemCount includes the footer, so for eight data rows this scrolls to position 8, the
        // footer.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        settle();
    }

    /** A finger drawn up a list already at its end (or too short to scroll), which asks for the next page. */
    private static void swipeUp(View list) {
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        float y = list.getHeight() / 2f;
        // All three events share down time t and start from the view's centre. The move and the up
        // sit 100 px higher, so the gesture reads as a drag toward the end of the list.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y - 100, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y - 100, 0));
        settle();
    }

    /** A tap on a filter header as Android delivers it (down, then up), and the popup's list. */
    private static RecyclerView open(Activity activity, View header) {
        long t = SystemClock.uptimeMillis();
        // The point (1, 1) lies inside the header's own coordinates, so the header itself receives
        // the press.
        header.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        header.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        settle();
        // The first-level list is always looked up under section1; sub-sector lists are fetched
        // with popup() and section2.
        return popup(activity, R.id.section1);
    }

    /** The list of the popup shown over the activity (section1, or section2 for sub-sectors). */
    private static RecyclerView popup(Activity activity, int section) {
        // The views are scanned from the last one added back to the first, so the newest popup
        // wins over an older window that holds a list with the same id. With no match, null is
        // returned and the caller fails on it.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            RecyclerView list = windows.get(i).findViewById(section);
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    /** Opens the filter under header and picks the row labelled label. */
    private static void filter(Activity activity, View bar, int header, String label) {
        tapRow(open(activity, bar.findViewById(header)), label);
        // The settle lets the popup close and the filtered request go out before the caller reads
        // the results.
        settle();
    }

    private static String label(View bar, int id) {
        return ((TextView) bar.findViewById(id)).getText().toString();
    }

    private static CorporateInfoActivity companyPage(Activity from, String id, String name) {
        CorporateInfoActivity page = next(from, CorporateInfoActivity.class);
        // The detail page gets the company id as the companyId extra; the wait passes once its
        // answer has arrived and the name is shown.
        assertEquals(id, page.getIntent().getStringExtra("companyId"));
        waitFor(() -> texts(page.getWindow().getDecorView()).contains(name));
        return page;
    }

    private static void assertArticle(Activity from, String title, String time, String type, String body) {
        NewsWebViewActivity article = next(from, NewsWebViewActivity.class);
        assertEquals(title, ((TextView) view(article, R.id.title)).getText().toString());
        assertEquals(time, ((TextView) view(article, R.id.time)).getText().toString());
        assertEquals(type, ((TextView) view(article, R.id.type)).getText().toString());
        // The body is checked as a substring of the HTML from the last loadDataWithBaseURL call,
        // not of a loaded URL.
        assertThat(shadowOf((WebView) view(article, R.id.web_view)).getLastLoadDataWithBaseURL().data, containsString(body));
    }

    @Test
    public void homeShowsHotSearchesRecommendedCompaniesAndNewsThatOpen() throws Exception {
        MainActivity main = main();
        View home = tab(main, R.id.home_rb, "HomeFragment");
        RecyclerView companies = home.findViewById(R.id.recomand_company);
        // The recommended companies are polled; the news list below is then read once without
        // polling, after this wait.
        waitRows(companies, "Nordwerk Maschinenbau GmbH", "Rhein-Yangtze Technik GmbH", "Vigna Alta S.r.l.",
                "Helios Sino Solar SAS", "Fjordlys Medical AB", "Lotus Medica B.V.");
        assertThat(String.join("|", texts(home.findViewById(R.id.nav))), containsString("machine tools"));
        RecyclerView news = home.findViewById(R.id.recomand_news);
        assertEquals(Arrays.asList("China-Europe rail freight reaches a new high", "European machinery fair opens next month",
                "Wine import duties explained", "New rules for medical device registration"), rows(news));

        tapRow(companies, "Rhein-Yangtze Technik GmbH");
        // The fragment's row click starts the page through MainActivity, so the intent is read
        // from main.
        companyPage(main, "13", "Rhein-Yangtze Technik GmbH");
        tapRow(news, "European machinery fair opens next month");
        assertArticle(main, "European machinery fair opens next month", "2024-04-22", "Trade fair", "eight hundred exhibitors, 20% more than last year, are expected");
    }

    @Test
    public void newsListPagesToItsEndAndOpensTheTappedArticle() throws Exception {
        MainActivity main = main();
        settle();
        view(main, R.id.news_more).performClick();
        MoreNewsAcitivty more = next(main, MoreNewsAcitivty.class);
        RecyclerView list = view(more, R.id.rv);
        // The first page holds six articles; scrolling to the footer asks for page 2, whose empty
        // answer raises the toast.
        waitFor(() -> rows(list).size() == 6);
        scrollToEnd(list);
        waitForToast("No more data");
        // a tap on the footer row past the data opens nothing
        list.findViewHolderForAdapterPosition(6).itemView.performClick();
        assertNull(shadowOf(more).getNextStartedActivity());
        // The footer tap also leaves the list screen open.
        assertTrue(!more.isFinishing());

        // the last answer (page 2) was 1003 with no rows: the tap reads the row shown
        tapRow(list, "Review of the new-energy matchmaking day");
        assertArticle(more, "Review of the new-energy matchmaking day", "2024-02-26", "Event", "thirty European and Chinese companies");
    }

    @Test
    public void searchPagesThroughAllResultsOfAKeywordAndOpensACompany() throws Exception {
        MainActivity main = main();
        settle();
        view(main, R.id.ssk).performClick();
        MainSearchActivity search = next(main, MainSearchActivity.class);
        RecyclerView results = view(search, R.id.rv);

        // With the field empty, the search button sends nothing: the lin view stays visible and no
        // adapter is set on the results.
        view(search, R.id.tv1).performClick();
        settle();
        assertEquals(View.VISIBLE, view(search, R.id.lin).getVisibility());
        assertNull(results.getAdapter());

        ((TextView) view(search, R.id.ed)).setText("a");
        view(search, R.id.tv1).performClick();
        waitRows(results, EUROPE_PAGE_1);
        assertEquals(View.GONE, view(search, R.id.lin).getVisibility());
        // Page 2 appends three companies to the eight of page 1, giving eleven rows; a further
        // scroll gets the end-of-data toast.
        scrollToEnd(results);
        List<String> all = new ArrayList<>(Arrays.asList(EUROPE_PAGE_1));
        all.addAll(Arrays.asList("Brabant Chemie NV", "Atlantico Cortica Lda.", "Vltava Glassworks s.r.o."));
        waitRows(results, all.toArray(new String[0]));
        scrollToEnd(results);
        waitForToast("No more data");

        tapRow(results, "Atlantico Cortica Lda.");
        companyPage(search, "10", "Atlantico Cortica Lda.");
    }

    @Test
    public void searchFiltersNarrowTheResultsAndTheirAnyRowsClearThem() throws Exception {
        MainActivity main = main();
        settle();
        view(main, R.id.ssk).performClick();
        MainSearchActivity search = next(main, MainSearchActivity.class);
        View bar = view(search, R.id.filter);
        RecyclerView results = view(search, R.id.rv);
        ((TextView) view(search, R.id.ed)).setText("a");
        view(search, R.id.tv1).performClick();
        waitRows(results, EUROPE_PAGE_1);

        // Picking a top-level sector opens its sub-sectors in a second popup under section2.
        RecyclerView sectors = open(search, bar.findViewById(R.id.lin_industry));
        tapRow(sectors, "Consumer goods");
        // the end of the sub-sectors leaves both lists as they were
        RecyclerView subSectors = popup(search, R.id.section2);
        waitRows(subSectors, "Furniture", "Glass & ceramics", "Cork & natural materials");
        swipeUp(subSectors);
        waitForToast("No more data");
        assertEquals(7, rows(sectors).size());
        assertEquals(3, rows(subSectors).size());
        tapRow(subSectors, "Glass & ceramics");
        waitRows(results, "Vltava Glassworks s.r.o.");
        // The header shows the chosen sub-sector, and "All sectors" puts back the default
        // "Industry" label.
        assertEquals("Glass & ceramics", label(bar, R.id.industry));
        filter(search, bar, R.id.lin_industry, "All sectors");
        assertEquals("Industry", label(bar, R.id.industry));
        waitRows(results, EUROPE_PAGE_1);

        // The area, size and type filters combine: clearing one keeps the others. Size 201-500
        // gives two companies, and adding Manufacturer narrows that to one.
        filter(search, bar, R.id.lin_area, "Netherlands");
        waitRows(results, "Delta Haven Logistics B.V.");
        filter(search, bar, R.id.lin_area, "Any");
        filter(search, bar, R.id.lin_scope, "201-500");
        waitRows(results, "Delta Haven Logistics B.V.", "Baltyk Meble Sp. z o.o.");
        filter(search, bar, R.id.lin_type, "Manufacturer");
        assertEquals("Manufacturer", label(bar, R.id.type));
        assertEquals("201-500", label(bar, R.id.scope));
        waitRows(results, "Baltyk Meble Sp. z o.o.");
        // the end of the types says so in its footer, and a further swipe asks for nothing
        RecyclerView types = open(search, bar.findViewById(R.id.lin_type));
        // The toast record is reset so each check sees only the toast raised by the swipe that
        // follows it.
        ShadowToast.reset();
        swipeUp(types);
        waitForToast("No more data");
        ShadowToast.reset();
        swipeUp(types);
        assertNull(ShadowToast.getLatestToast());
        assertEquals(search.getString(R.string.list_more_load_comlete), ((TextView) types.findViewById(R.id.loading)).getText().toString());
        tapRow(types, "Any");
        // Clearing the type puts back the two results of the size filter alone.
        waitRows(results, "Delta Haven Logistics B.V.", "Baltyk Meble Sp. z o.o.");
        filter(search, bar, R.id.lin_scope, "Any");
        assertEquals(Arrays.asList("Industry", "Area", "Type", "Size"), Arrays.asList(label(bar, R.id.industry),
                label(bar, R.id.area), label(bar, R.id.type), label(bar, R.id.scope)));
        waitRows(results, EUROPE_PAGE_1);
    }

    @Test
    public void europeTabPagesFiltersInFourWaysClearsAndOpensACompany() throws Exception {
        MainActivity main = main();
        View europe = tab(main, R.id.eu_rb, "EuropeFragment");
        RecyclerView list = europe.findViewById(R.id.company_rv);
        waitRows(list, EUROPE_PAGE_1);
        scrollToEnd(list);
        // Page 2 brings the list to twelve rows, four more than page 1; the next scroll gets the
        // end-of-data toast.
        waitFor(() -> rows(list).size() == 12);
        scrollToEnd(list);
        waitForToast("No more data");

        tapRow(open(main, europe.findViewById(R.id.lin_industry)), "Consumer goods");
        tapRow(popup(main, R.id.section2), "Furniture");
        waitRows(list, "Baltyk Meble Sp. z o.o.");
        assertEquals("Furniture", label(europe, R.id.industry));
        filter(main, europe, R.id.lin_industry, "All sectors");
        waitRows(list, EUROPE_PAGE_1);

        // Size 51-200 with "Trading company" leaves one company, and adding Germany leaves none.
        // Clearing the type then leaves size and Germany, which match only Nordwerk.
        filter(main, europe, R.id.lin_scope, "51-200");
        waitRows(list, "Nordwerk Maschinenbau GmbH", "Sol de Levante S.L.", "Fjordlys Medical AB",
                "Atlantico Cortica Lda.", "Vltava Glassworks s.r.o.");
        filter(main, europe, R.id.lin_type, "Trading company");
        waitRows(list, "Sol de Levante S.L.");
        filter(main, europe, R.id.lin_area, "Germany");
        waitRows(list);
        filter(main, europe, R.id.lin_type, "Any");
        waitRows(list, "Nordwerk Maschinenbau GmbH");
        filter(main, europe, R.id.lin_scope, "Any");
        filter(main, europe, R.id.lin_area, "Any");
        waitRows(list, EUROPE_PAGE_1);
        assertEquals("Area", label(europe, R.id.area));

        tapRow(list, "Fjordlys Medical AB");
        companyPage(main, "7", "Fjordlys Medical AB");
    }

    @Test
    public void chinaTabFiltersByTheEuChinaSectorsAndTheOtherThreeAndOpensACompany() throws Exception {
        MainActivity main = main();
        View china = tab(main, R.id.cn_rb, "CnFragment");
        RecyclerView list = china.findViewById(R.id.company_rv);
        String[] all = {"Rhein-Yangtze Technik GmbH", "Helios Sino Solar SAS", "Dolce Oriente Foods S.r.l.", "Lotus Medica B.V.",
                "Silkroad Parcel Sp. z o.o.", "Danube Lantern Travel GmbH", "Iberia Jade Trading S.L.", "Nordic Panda Energy AB"};
        waitRows(list, all);

        RecyclerView sectors = open(main, china.findViewById(R.id.lin_industry));
        // The China tab's sector popup has seven rows, with cross-border e-commerce sixth, at
        // index 5.
        waitFor(() -> rows(sectors).size() == 7);
        assertEquals("Cross-border e-commerce", rows(sectors).get(5));
        tapRow(sectors, "Cross-border e-commerce");
        waitRows(list, "Silkroad Parcel Sp. z o.o.", "Iberia Jade Trading S.L.");
        assertEquals("Cross-border e-commerce", label(china, R.id.industry));
        filter(main, china, R.id.lin_type, "Trading company");
        waitRows(list, "Iberia Jade Trading S.L.");
        filter(main, china, R.id.lin_industry, "All sectors");
        // Clearing the sector keeps "Trading company", which on its own matches two companies.
        waitRows(list, "Dolce Oriente Foods S.r.l.", "Iberia Jade Trading S.L.");
        filter(main, china, R.id.lin_type, "Any");
        RecyclerView areas = open(main, china.findViewById(R.id.lin_area));
        waitFor(() -> rows(areas).size() == 8);
        // Austria is not among the first eight areas, so the popup is scrolled to load its next
        // page before the row is tapped.
        scrollToEnd(areas);
        tapRow(areas, "Austria");
        waitRows(list, "Danube Lantern Travel GmbH");
        filter(main, china, R.id.lin_scope, "11-50");
        waitRows(list);
        filter(main, china, R.id.lin_area, "Any");
        waitRows(list, "Helios Sino Solar SAS", "Dolce Oriente Foods S.r.l.");
        filter(main, china, R.id.lin_scope, "Any");
        waitRows(list, all);
        // a tap on the area popup's footer row picks nothing
        RecyclerView moreAreas = open(main, china.findViewById(R.id.lin_area));
        waitFor(() -> rows(moreAreas).size() == 8);
        // Position 8 is the footer after data rows 0 to 7; it is scrolled to so its holder is laid
        // out.
        moreAreas.scrollToPosition(8);
        settle();
        moreAreas.findViewHolderForAdapterPosition(8).itemView.performClick();
        settle();
        waitRows(list, all);

        tapRow(list, "Lotus Medica B.V.");
        companyPage(main, "16", "Lotus Medica B.V.");
    }

    @Test
    public void europeTabAsksForAFailedPageAgainAndItsPopupsSayWhereTheirListsEnd() throws Exception {
        MainActivity main = main();
        View europe = tab(main, R.id.eu_rb, "EuropeFragment");
        RecyclerView list = europe.findViewById(R.id.company_rv);
        waitRows(list, EUROPE_PAGE_1);
        // Stopping the server makes the page-2 request fail with the network toast. A new StandIn
        // is then started and eb.server is set to its URL. The list goes back to the top and down
        // to the end again, so page 2 is asked for anew and the list reaches twelve rows.
        server.stop();
        scrollToEnd(list);
        waitForToast("Request failed, please check your network");
        server = StandIn.start();
        System.setProperty("eb.server", server.url());
        list.scrollToPosition(0);
        settle();
        scrollToEnd(list);
        waitFor(() -> rows(list).size() == 12);

        popupsSayWhereTheirListsEnd(main, europe);
    }

    @Test
    public void chinaTabPopupsSayWhereTheirListsEnd() throws Exception {
        MainActivity main = main();
        View china = tab(main, R.id.cn_rb, "CnFragment");
        popupsSayWhereTheirListsEnd(main, china);
    }

    /** The area popup pages to its end and says so, as does the one-page type popup. */
    private static void popupsSayWhereTheirListsEnd(MainActivity main, View tab) {
        // The area popup grows from eight rows to sixteen over two pages, and the third scroll
        // gets the toast and the "All loaded" footer. The six-row type popup shows that footer as
        // soon as it is scrolled.
        RecyclerView areas = open(main, tab.findViewById(R.id.lin_area));
        waitFor(() -> rows(areas).size() == 8);
        scrollToEnd(areas);
        waitFor(() -> rows(areas).size() == 16);
        scrollToEnd(areas);
        waitForToast("No more data");
        waitFor(() -> texts(areas).contains("All loaded"));
        RecyclerView types = open(main, tab.findViewById(R.id.lin_type));
        waitFor(() -> rows(types).size() == 6);
        scrollToEnd(types);
        waitFor(() -> texts(types).contains("All loaded"));
    }

    @Test
    public void aSectorLabelOnACompanyPageOpensTheListOfThatSector() throws Exception {
        MainActivity main = main();
        RecyclerView europe = tab(main, R.id.eu_rb, "EuropeFragment").findViewById(R.id.company_rv);
        tapRow(europe, "Vigna Alta S.r.l.");
        CorporateInfoActivity wine = companyPage(main, "3", "Vigna Alta S.r.l.");
        // The sector label opens CompanyListActivity holding exactly one EuropeFragment, filtered
        // to that sector, with the sector shown in its industry header.
        view(wine, R.id.s2).performClick();
        CompanyListActivity sameSector = next(wine, CompanyListActivity.class);
        assertEquals(1, sameSector.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof EuropeFragment).count());
        View shown = sameSector.getSupportFragmentManager().findFragmentByTag("EuropeFragment").getView();
        waitRows((RecyclerView) shown.findViewById(R.id.company_rv), "Vigna Alta S.r.l.");
        assertEquals("Wine & beverages", label(shown, R.id.industry));

        RecyclerView china = tab(main, R.id.cn_rb, "CnFragment").findViewById(R.id.company_rv);
        tapRow(china, "Helios Sino Solar SAS");
        CorporateInfoActivity solar = companyPage(main, "14", "Helios Sino Solar SAS");
        // For a China company, the same kind of label opens the list with a visible CnFragment.
        // The settle runs before the fragments are counted.
        view(solar, R.id.s1).performClick();
        sameSector = next(solar, CompanyListActivity.class);
        settle();
        assertEquals(1, sameSector.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof CnFragment).count());
        shown = sameSector.getSupportFragmentManager().findFragmentByTag("CnFragment").getView();
        assertTrue(shown.isShown());
        waitRows((RecyclerView) shown.findViewById(R.id.company_rv), "Helios Sino Solar SAS", "Nordic Panda Energy AB");
        assertEquals("New energy", label(shown, R.id.industry));
    }

    @Test
    public void pickersShowAnErrorAnswerAsAFailedRequest() throws Exception {
        // The backend now answers 404 with no JSON, and each picker must report that as the
        // network toast. The toast record is reset for each picker, so an earlier picker's toast
        // cannot satisfy the wait.
        serverAnswersNotFound(true);
        for (Class<? extends Activity> picker : Arrays.asList(CompanySortActivity.class, Sector1Activity.class,
                Sector2Activity.class, EUChinaSector1Activity.class, EUCountryActivity.class)) {
            ShadowToast.reset();
            Robolectric.buildActivity(picker).setup();
            waitForToast("Request failed, please check your network");
        }
    }

    @Test
    public void nameSearchAsksAgainForAPageThatFailedAndGoingBackOffersTheNameTyped() throws Exception {
        SearchActivity1 search = Robolectric.buildActivity(SearchActivity1.class).setup().get();
        RecyclerView list = view(search, R.id.rv1);
        ((TextView) view(search, R.id.search_et)).setText("a");
        view(search, R.id.search_btn).performClick();
        // The first page gives fifteen rows; the page-2 request fails under the 404 setting.
        // Because the list is already at its end, a swipe rather than a scroll asks again, and
        // this brings eighteen rows, with Nordic Panda Energy AB last.
        waitFor(() -> rows(list).size() == 15);
        serverAnswersNotFound(true);
        scrollToEnd(list);
        waitForToast("Request failed, please check your network");
        serverAnswersNotFound(false);
        swipeUp(list);
        waitFor(() -> rows(list).size() == 18);
        assertEquals("Nordic Panda Energy AB", rows(list).get(17));

        // The first back press shows a dialog, which is cancelled. After a name is typed, the next
        // back press offers that name in its dialog.
        search.onBackPressed();
        ShadowDialog.getLatestDialog().cancel();
        ((TextView) view(search, R.id.search_et)).setText("Nordic Star");
        search.onBackPressed();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Use this company name? Nordic Star"));
    }

    @Test
    @Config(qualifiers = "zh")
    public void inChineseTheListsAndFiltersShowTheChineseTexts() throws Exception {
        // With the zh qualifier, the news rows, hot searches, filter rows and header labels show
        // the Chinese texts. The location line joins the Chinese area name to the city with a
        // hyphen.
        MainActivity main = main();
        View home = tab(main, R.id.home_rb, "HomeFragment");
        waitRows((RecyclerView) home.findViewById(R.id.recomand_news), "中欧班列货运量创新高", "欧洲机械展即将开幕",
                "葡萄酒进口关税政策解读", "医疗器械注册新规发布");
        assertThat(String.join("|", texts(home.findViewById(R.id.nav))), containsString("葡萄酒"));

        View europe = tab(main, R.id.eu_rb, "EuropeFragment");
        RecyclerView types = open(main, europe.findViewById(R.id.lin_type));
        waitFor(() -> rows(types).contains("贸易公司"));
        tapRow(types, "贸易公司");
        filter(main, europe, R.id.lin_area, "西班牙");
        assertEquals("贸易公司", label(europe, R.id.type));
        assertEquals("西班牙", label(europe, R.id.area));
        RecyclerView list = europe.findViewById(R.id.company_rv);
        waitRows(list, "Sol de Levante S.L.");
        assertTrue(texts(list).contains("西班牙-Valencia"));
    }
}
