/*
 * Runs the app's account flows end to end under Robolectric: login, sign-up, WeChat sign-in,
 * completing a person or company profile, changing the password and logging out. Each test types
 * into fields, taps views, follows the next screen with the inherited next helper, then checks
 * stored preferences and what the server at server.url() reports through call. Pickers and the
 * company search run for a result through forResult, which builds the opened screen from its start
 * intent and hands its result back to the form. Loaded rows, dialogs and toasts are awaited
 * through the inherited waitFor helpers.
 */
package com.syrarex.business.europebusiness;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.syrarex.business.europebusiness.ui.activity.*;
import com.syrarex.business.europebusiness.ui.net.IMy;
import com.syrarex.business.europebusiness.ui.net.IUser;
import com.syrarex.business.europebusiness.ui.utils.NetUtils;
import com.syrarex.business.europebusiness.ui.utils.SpUtils;
import com.syrarex.business.europebusiness.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.wildma.pictureselector.PictureSelectActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountsTest extends AppTest {

    /**
     * Both task flags at once. A started intent's flags are compared with this, masked or whole,
     * to check that the new screen replaces the task so back cannot reach the old screens.
     */
    private static final int NEW_TASK_CLEAR_TASK = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;

    /**
     * The Robolectric application, used for preferences, resources and the package manager.
     */
    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Resolves a string resource, so a toast check follows the app's resources instead of a copied
     * literal.
     */
    private static String string(int id) {
        return app().getString(id);
    }

    /**
     * A stored preference as a string. The tests read null as never stored, as before any login,
     * and "" as cleared, as after logout.
     */
    private static String pref(String key) {
        return SpUtils.getSpStringValue(app(), key);
    }

    /**
     * Saves agreement consent first, because a login with agree_private false only toasts the
     * agreement hint. It then builds the login screen through its full lifecycle.
     */
    private static LoginActivity loginScreen() {
        SpUtils.saveToSp(app(), "agree_private", true);
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Types account and password on the login screen and taps login. */
    private static LoginActivity logIn(String name, String password) {
        LoginActivity login = loginScreen();
        type(login, R.id.username_password, name);
        type(login, R.id.password, password);
        view(login, R.id.login).performClick();
        return login;
    }

    /**
     * Sets the text in one step instead of sending key events; text watchers on the field still
     * run, as they would for typed input.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) view(screen, id)).setText(text);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) view(screen, id)).getText().toString();
    }

    /**
     * Clears earlier toasts first, so a toast with the same text from a previous tap cannot
     * satisfy the wait.
     */
    private static void tap(Activity screen, int id, String toast) {
        ShadowToast.reset();
        view(screen, id).performClick();
        waitForToast(toast);
    }

    /**
     * Depth-first search for the first TextView, buttons included, whose whole text equals text.
     * It descends only into ViewGroups and returns null when nothing matches, which the callers'
     * waits rely on.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Clicks nothing until the newest dialog is showing and contains a view with the label.
     */
    private static void tapInDialog(String button) {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button) != null);
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button).performClick();
    }

    /** Taps id, lets user act on the screen it opens for a result, and hands the result back to the form. */
    private static <T extends Activity> void forResult(Activity form, int id, Class<T> screen, Consumer<T> user) {
        view(form, id).performClick();
        // A start for result is also recorded as a plain start; dropping it here keeps later
        // checks of the form's next screen from seeing the picker.
        shadowOf(form).getNextStartedActivity();
        IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
        // Fails at once if the tap opened some other screen.
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        // Built from the started intent itself, so any extras the form sent reach the picker.
        T opened = Robolectric.buildActivity(screen, started.intent).setup().get();
        user.accept(opened);
        // The picker must finish itself after the choice; its result code and intent are read only
        // after that.
        assertTrue(opened.isFinishing());
        // Delivers the result to the form as onActivityResult would receive it.
        shadowOf(form).receiveResult(started.intent, shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
    }

    /** Taps the list row showing text, once the list has loaded. */
    private static void tapRow(Activity list, String text) {
        View root = list.getWindow().getDecorView();
        waitFor(() -> {
            // Rows exist only once the RecyclerView is measured and laid out. Each check therefore
            // lays the window out at 1080 by 4000 pixels, tall enough for a short list to be laid
            // out in full, before searching.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 4000);
            return find(root, text) != null;
        });
        View row = find(root, text);
        // Climbs from the matched text to the row view that is the RecyclerView's direct child,
        // then clicks the row as a whole.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
    }

    private static <T extends Activity> void pick(Activity form, int id, Class<T> picker, String row) {
        // Shorthand for a picker whose only action is tapping one row.
        forResult(form, id, picker, opened -> tapRow(opened, row));
    }

    /** Searches the company name, then keeps the typed name in the dialog that going back shows. */
    private static void keepTypedName(Activity form, String name) {
        forResult(form, R.id.company_name_et, SearchActivity1.class, search -> {
            type(search, R.id.search_et, name);
            // Going back without searching makes the search screen ask what to do; the dialog's
            // keep-name button ends it with the typed name as the result.
            search.onBackPressed();
            tapInDialog("使用该名称");
        });
    }

    /** Searches key on the form's company name, taps the company's row and waits for its fields to load. */
    private static void pickCompany(Activity form, String key, String row, String mainBusiness) {
        forResult(form, R.id.company_name_et, SearchActivity1.class, search -> {
            type(search, R.id.search_et, key);
            // Starts the search; the result rows appear later, and tapRow waits for them.
            view(search, R.id.search_btn).performClick();
            tapRow(search, row);
        });
        // The main business field shows the company's value only once its record has loaded, so it
        // marks the pick as complete.
        waitFor(() -> mainBusiness.equals(text(form, R.id.company_mainbusiness_tv)));
    }

    /** Puts a picture in the app's pictures folder, picks it for the form's avatar and waits for the upload. */
    private static void pickPicture(Activity form) throws Exception {
        // A fresh 300 by 300 PNG in the app's external pictures folder gives the picker a file to
        // list.
        File folder = app().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, "me.png"))) {
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Reset before the pick, so only this upload's toast ends the wait.
        ShadowToast.reset();
        // The picker's content root holds a ListView of pictures; clicking entry 0, with null as
        // its view, chooses the first one.
        forResult(form, R.id.logo, PictureSelectActivity.class,
                picker -> ((ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).performItemClick(null, 0, 0));
        waitForToast(string(R.string.upload_success));
    }

    /** What the stand-in answers to a call the app makes. */
    private JsonObject call(String path) throws Exception {
        // OkHttp's post needs a body, so an empty one is sent; all parameters travel in the query
        // string of path.
        Request request = new Request.Builder().url(server.url() + path).post(RequestBody.create(null, new byte[0])).build();
        return json(new OkHttpClient().newCall(request).execute().body().string());
    }

    /**
     * Gson's fromJson reads leniently, so expected values can be written with unquoted keys and
     * single quotes, as the tests below do.
     */
    private static JsonObject json(String text) {
        return new Gson().fromJson(text, JsonObject.class);
    }

    /** The stand-in's login answer: errorCode, and data with id, type, person and company. */
    private JsonObject account(String name, String password) throws Exception {
        // The name is URL-encoded because accounts are phone numbers or e-mail addresses
        // containing '@'. The tests' passwords are plain letters and digits and go in as they are.
        return call("app/user/login?language=en&name=" + URLEncoder.encode(name, "UTF-8") + "&password=" + password);
    }

    private String data(String name, String password, String key) throws Exception {
        // Throws if the answer has no data object or lacks key, for example when the login was
        // refused.
        return account(name, password).getAsJsonObject("data").get(key).getAsString();
    }

    /** The company the account's profile names, as the profile forms load it. */
    private JsonObject companyOf(String name, String password) throws Exception {
        // Two calls are needed: the login answer gives only the company's id, while
        // companyInfoNotToken gives the full record, logo and plans included.
        String id = account(name, password).getAsJsonObject("data").getAsJsonObject("company").get("id").getAsString();
        return call("api/company/companyInfoNotToken?language=en&id=" + id).getAsJsonObject("data");
    }

    // ---- jobs ----

    @Test
    public void logInAsPersonAndAsCompanyReachesMainWithTokenTypeAndLogo() throws Exception {
        // The seed person's login stores type 11 and the avatar as logo. The stored token then
        // passes an authenticated call, which answers errorCode 1.
        next(logIn("13800000001", "person123"), MainActivity.class);
        assertEquals("11", pref("type"));
        assertEquals("img/avatar1.png", pref("logo"));
        assertEquals(1, NetUtils.getRetrofit(pref("token")).create(IMy.class).findOnePersonOrCompany("en").execute().body().getErrorCode());

        // A second login overwrites the same preferences with the company's type 21 and its logo.
        next(logIn("contact@nordwerk.example", "company123"), MainActivity.class);
        assertEquals("21", pref("type"));
        assertEquals("img/logo1.png", pref("logo"));
    }

    /** From the login screen's register text and the account kind row, the form filled with a fetched code. */
    private static RegActivity signUpForm(LoginActivity login, int kind, String name, String password) {
        view(login, R.id.reg).performClick();
        AuthAcitivity auth = next(login, AuthAcitivity.class);
        // The kind row picks the account type that the form registers.
        view(auth, kind).performClick();
        RegActivity reg = next(auth, RegActivity.class);
        type(reg, R.id.username_msg, name);
        tap(reg, R.id.get_code, "Verification code sent");
        // The fetched code is expected to be filled into the code field, six characters long, so
        // the tests never type it.
        assertEquals(6, text(reg, R.id.verify_code_msg).length());
        type(reg, R.id.passw_msg, password);
        return reg;
    }

    @Test
    public void signUpAsPersonThenAsChinaCompanyGoesOnToTheirProfileForms() throws Exception {
        // A person sign-up goes to the personal profile form carrying the phone number, and the
        // account is stored as type 11.
        RegActivity reg = signUpForm(loginScreen(), R.id.china_person, "13912345678", "secret1");
        view(reg, R.id.register).performClick();
        assertEquals("13912345678", next(reg, PerInfo.class).getIntent().getStringExtra("username"));
        assertEquals("11", data("13912345678", "secret1", "type"));

        reg = signUpForm(loginScreen(), R.id.china_company, "sales@newco.example", "secret2");
        view(reg, R.id.register).performClick();
        InfoCompanyActivity form = next(reg, InfoCompanyActivity.class);
        // A China company gets the company form with its city row shown, and the account is stored
        // as type 41.
        assertEquals(View.VISIBLE, view(form, R.id.city_lin).getVisibility());
        assertEquals("41", data("sales@newco.example", "secret2", "type"));
    }

    @Test
    public void signingUpAnExistingAccountAsksToBindAndThenLogsIn() throws Exception {
        // Registering a name that already has an account asks to bind instead; cancelling binds
        // nothing, as the old password check at the end shows.
        RegActivity reg = signUpForm(loginScreen(), R.id.europe_company, "contact@nordwerk.example", "newpass8");
        view(reg, R.id.register).performClick();
        tapInDialog("取消");
        // The dialog of a later attempt binds that attempt's password.
        type(reg, R.id.passw_msg, "newpass9");
        view(reg, R.id.register).performClick();
        tapInDialog("确定");
        // Binding logs straight into the existing account with its type and logo, and afterwards
        // only the newest password works.
        next(reg, MainActivity.class);
        assertEquals("21", pref("type"));
        assertEquals("img/logo1.png", pref("logo"));
        assertEquals(1, account("contact@nordwerk.example", "newpass9").get("errorCode").getAsInt());
        assertEquals(0, account("contact@nordwerk.example", "newpass8").get("errorCode").getAsInt());
    }

    /** Taps the WeChat icon with WeChat present (signed as the SDK checks); the SDK's request goes to it. */
    private static void wechatRequest(LoginActivity login) throws Exception {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // The SDK sends only to an installed WeChat whose signature matches the one it holds. The
        // test therefore reads that signature from the SDK's private field and installs a package
        // that carries it.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        wechat.signatures = new Signature[] {new Signature((String) signature.get(null))};
        shadowOf(app().getPackageManager()).installPackage(wechat);
        view(login, R.id.wechat).performClick();
        // The SDK's request should target WeChat's own entry activity and ask for the user-info
        // scope.
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm.plugin.base.stub.WXEntryActivity", request.getComponent().getClassName());
        assertEquals("snsapi_userinfo", request.getStringExtra("_wxapi_sendauth_req_scope"));
    }

    /** WeChat hands its sign-in answer to the app's WXEntryActivity through the SDK's channel. */
    private static void wechatAnswers(String code, int errCode) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app().getPackageName();
        args.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        args.bundle = bundle;
        // MMessageActV2.send starts the app's entry activity the way WeChat would; the test then
        // builds that activity from the intent and sees it finish at once.
        assertTrue(MMessageActV2.send(app(), args));
        Intent delivered = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), delivered.getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, delivered).setup().get().isFinishing());
    }

    @Test
    public void wechatSignInOfANewUserLeadsToSignUpWhichBindsTheOpenid() throws Exception {
        LoginActivity login = loginScreen();
        wechatRequest(login);
        wechatAnswers("newcomer", 0);
        AuthAcitivity auth = next(login, AuthAcitivity.class);
        // The code newcomer yields openid wx_newcomer and a 32-character token, both handed to the
        // account kind screen because the user is unbound.
        assertEquals("wx_newcomer", auth.getIntent().getStringExtra("openid"));
        assertEquals(32, auth.getIntent().getStringExtra("access_token").length());
        view(auth, R.id.china_person).performClick();
        RegActivity reg = next(auth, RegActivity.class);
        type(reg, R.id.username_msg, "13712345678");
        tap(reg, R.id.get_code, "Verification code sent");
        type(reg, R.id.passw_msg, "secret3");
        view(reg, R.id.register).performClick();
        next(reg, PerInfo.class);
        // Registering while the openid is pending binds it: logging in as the openid with an empty
        // password finds the same account id.
        assertEquals(data("13712345678", "secret3", "id"), data("wx_newcomer", "", "id"));
    }

    @Test
    public void wechatSignInOfABoundUserReachesMainAndARefusalDoesNothing() throws Exception {
        LoginActivity login = loginScreen();
        wechatRequest(login);
        wechatAnswers("", -4);
        // A refused answer, code -4 here, sends no broadcast, because WXEntryActivity broadcasts
        // only ERR_OK sign-in answers.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
        // A bound user's code logs straight in to the main screen with the person's avatar.
        wechatAnswers("demo-person", 0);
        next(login, MainActivity.class);
        assertEquals("img/avatar1.png", pref("logo"));
    }

    @Test
    public void completingAPersonalProfileWithPickersAndAvatarLogsInToMain() throws Exception {
        PerInfo form = next(logIn("13800000002", "welcome123"), PerInfo.class);
        // An account with no profile logs in to the personal form, and no token is stored until
        // the profile is done.
        assertNull(pref("token"));
        type(form, R.id.person_name_ed, "Li Hua");
        type(form, R.id.person_sex_ed, "Female");
        type(form, R.id.person_word_ed, "Buyer");
        keepTypedName(form, "Xiling Tea House");
        pick(form, R.id.company_sort, CompanySortActivity.class, "Trading company");
        pick(form, R.id.company_sector1, Sector1Activity.class, "Food & agriculture");
        pick(form, R.id.company_sector2, Sector2Activity.class, "Wine & beverages");
        pick(form, R.id.company_mainbusiness, MainBusinessActivity.class, "Red wine");
        pick(form, R.id.company_country, ProvinceActivity.class, "Zhejiang");
        pick(form, R.id.company_city, CityProvinceActivity.class, "Hangzhou");
        type(form, R.id.company_address_et, "1 Longjing Road");
        // The typed company name survived every pick made after it.
        assertEquals("Xiling Tea House", text(form, R.id.company_name_et));
        pickPicture(form);

        tap(form, R.id.info_to_main, "success");
        // Masking checks that both task flags are set, whatever other flags the main screen's
        // intent carries.
        assertEquals(NEW_TASK_CLEAR_TASK, next(form, MainActivity.class).getIntent().getFlags() & NEW_TASK_CLEAR_TASK);
        assertEquals("11", pref("type"));
        // ProgressDialog has no getter for its message, so the text is read from its private
        // mMessageView field. A shown dialog with the logging-in text proves the form logged in by
        // itself.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog
                && form.getString(R.string.info_logining).equals(ReflectionHelpers.<TextView>getField(d, "mMessageView").getText().toString())));
        assertTrue(pref("logo").startsWith("upload/"));
        JsonObject data = account("13800000002", "welcome123").getAsJsonObject("data");
        // The uploaded picture becomes the person's header image, while the new company's logo
        // stays empty: a personal profile's avatar belongs to the person.
        assertEquals(json("{personName: 'Li Hua', sex: 'Female', duty: 'Buyer', headerImage: '" + pref("logo") + "'}"), data.get("person"));
        assertEquals(json("{name: 'Xiling Tea House', sector1: 'Food & agriculture', sector2: 'Wine & beverages', companyCategory: 'Trading company',"
                + " address: '1 Longjing Road', country: 'Zhejiang', city: 'Hangzhou', mainBusiness: 'Red wine', logo: ''}"), data.get("company"));
    }

    @Test
    public void aPersonPicksAnExistingCompanyWithoutAvatarOrTypesANewNameAfterPickingOne() throws Exception {
        PerInfo form = next(logIn("13800000002", "welcome123"), PerInfo.class);
        type(form, R.id.person_name_ed, "Li Hua");
        type(form, R.id.person_sex_ed, "Female");
        type(form, R.id.person_word_ed, "Buyer");
        pickCompany(form, "lumiere", "Lumiere Optique SA", "Precision lenses");
        // Picking an existing company hides the avatar picker, and the profile then joins that
        // company, id 2, instead of creating one.
        assertEquals(View.GONE, view(form, R.id.logo).getVisibility());
        tap(form, R.id.info_to_main, "success");
        next(form, MainActivity.class);
        assertEquals("2", account("13800000002", "welcome123").getAsJsonObject("data").getAsJsonObject("company").get("id").getAsString());

        // A name typed after a pick drops the picked company: its fields clear, pickers and avatar work again.
        PerInfo again = Robolectric.buildActivity(PerInfo.class, form.getIntent()).setup().get();
        type(again, R.id.person_name_ed, "Li Hua");
        type(again, R.id.person_sex_ed, "Female");
        type(again, R.id.person_word_ed, "Buyer");
        pickCompany(again, "lumiere", "Lumiere Optique SA", "Precision lenses");
        keepTypedName(again, "Xiling Tea House");
        // A second form built from the first one's intent picks the company, then keeps a typed
        // name; the picked company's fields are cleared, main business included.
        assertEquals("", text(again, R.id.company_mainbusiness_tv));
        pick(again, R.id.company_sort, CompanySortActivity.class, "Trading company");
        pickPicture(again);
        tap(again, R.id.info_to_main, "success");
        next(again, MainActivity.class);
        JsonObject company = account("13800000002", "welcome123").getAsJsonObject("data").getAsJsonObject("company");
        // The profile now names a new company with the typed name and the chosen category.
        assertEquals("Xiling Tea House", company.get("name").getAsString());
        assertEquals("Trading company", company.get("companyCategory").getAsString());
    }

    /** A new account of the type, registered through the app's calls, logged in on the login screen. */
    private static InfoCompanyActivity companyForm(String email, int type) throws Exception {
        // Registers through the app's Retrofit calls, skipping the sign-up screens. The password
        // is pw followed by the type, so pw41 for 41, and the code comes back in getCode's data.
        IUser user = NetUtils.getRetrofit().create(IUser.class);
        Map<String, String> form = new HashMap<>();
        form.put("email", email);
        form.put("password", "pw" + type);
        form.put("type", String.valueOf(type));
        form.put("verifyCode", user.getCode(email, "en").execute().body().getData());
        assertEquals(1, user.register(form).execute().body().getErrorCode());
        // With no profile yet, logging in opens the company form and stores the type.
        InfoCompanyActivity company = next(logIn(email, "pw" + type), InfoCompanyActivity.class);
        assertEquals(String.valueOf(type), pref("type"));
        return company;
    }

    @Test
    public void completingAChinaCompanyProfileWithProvinceCityAndLogo() throws Exception {
        InfoCompanyActivity form = companyForm("info@guangdong.example", 41);
        // A China company form hides the investment checkbox and the typed city field, so the city
        // comes from the picker.
        assertEquals(View.GONE, view(form, R.id.company_cb).getVisibility());
        assertEquals(View.GONE, view(form, R.id.city_et).getVisibility());
        keepTypedName(form, "Pearl Audio Ltd");
        pick(form, R.id.company_sort, CompanySortActivity.class, "Manufacturer");
        pick(form, R.id.company_country, ProvinceActivity.class, "Guangdong");
        pick(form, R.id.company_city, CityProvinceActivity.class, "Shenzhen");
        pick(form, R.id.company_sector1, Sector1Activity.class, "Electronics");
        pick(form, R.id.company_sector2, Sector2Activity.class, "Audio & consumer electronics");
        pick(form, R.id.company_mainbusiness, MainBusinessActivity.class, "Loudspeakers");
        type(form, R.id.company_address_et, "8 Keyuan Road");
        pickPicture(form);
        view(form, R.id.info_to_main).performClick();
        next(form, MainActivity.class);

        assertTrue(pref("logo").startsWith("upload/"));
        JsonObject company = companyOf("info@guangdong.example", "pw41");
        // The company record gives the logo as server.url() followed by the relative path stored
        // as logo.
        assertEquals(server.url() + pref("logo"), company.get("logo").getAsString());
        // The province and city picks are stored together as one city, province first with a space
        // between, and the country becomes China.
        assertEquals(json("{name: 'Pearl Audio Ltd', country: 'China', city: 'Guangdong Shenzhen', address: '8 Keyuan Road', companyCategory: 'Manufacturer',"
                + " sector1: 'Electronics', sector2: 'Audio & consumer electronics', mainBusiness: 'Loudspeakers'}"), fields(company));
    }

    private static JsonObject fields(JsonObject company) {
        // Copies only these keys, so id, logo and plans stay out of the comparison. A key that the
        // record lacks is added as JSON null and fails against ''.
        JsonObject picked = new JsonObject();
        for (String key : new String[] {"name", "country", "city", "address", "companyCategory", "sector1", "sector2", "mainBusiness"}) {
            picked.add(key, company.get(key));
        }
        return picked;
    }

    @Test
    public void completingAnEuChinaCompanyProfileSendsTheTypedCityAndMainBusiness() throws Exception {
        InfoCompanyActivity form = companyForm("hello@bridge.example", 31);
        // A Europe-China company types its main business and has no sub-sector picker; its country
        // comes from the EU list and its city is typed.
        assertEquals(View.VISIBLE, view(form, R.id.company_mainbusiness_et).getVisibility());
        assertEquals(View.GONE, view(form, R.id.company_sector2).getVisibility());
        keepTypedName(form, "Bridge Solar GmbH");
        pick(form, R.id.company_sort, CompanySortActivity.class, "Service provider");
        pick(form, R.id.company_country, EUCountryActivity.class, "Germany");
        type(form, R.id.city_et, "Freiburg");
        pick(form, R.id.company_sector1, EUChinaSector1Activity.class, "New energy");
        type(form, R.id.company_mainbusiness_et, "Solar inverters");
        view(form, R.id.info_to_main).performClick();
        next(form, MainActivity.class);

        // Fields left unset come back as empty strings, not as missing keys.
        assertEquals(json("{name: 'Bridge Solar GmbH', country: 'Germany', city: 'Freiburg', address: '', companyCategory: 'Service provider',"
                + " sector1: 'New energy', sector2: '', mainBusiness: 'Solar inverters'}"), fields(companyOf("hello@bridge.example", "pw31")));
    }

    @Test
    public void aEuropeCompanyPicksAnExistingCompanyByNameAndStatesItsInvestmentPlans() throws Exception {
        InfoCompanyActivity form = companyForm("buyer@lumiere.example", 21);
        // A Europe company form shows the investment checkbox that the China form hides.
        assertEquals(View.VISIBLE, view(form, R.id.company_cb).getVisibility());
        forResult(form, R.id.company_name_et, SearchActivity1.class, search -> {
            type(search, R.id.search_et, "lumiere");
            view(search, R.id.search_btn).performClick();
            tapRow(search, "Lumiere Optique SA");
        });
        waitFor(() -> "Precision lenses".equals(text(form, R.id.company_mainbusiness_tv)));
        // The picked company's country fills in together with its other fields.
        assertEquals("France", text(form, R.id.company_country_tv));
        ((CheckBox) view(form, R.id.export_cb)).setChecked(true);
        ((CheckBox) view(form, R.id.will_cb)).setChecked(true);
        // Checking the will box reveals the investment plan fields.
        assertEquals(View.VISIBLE, view(form, R.id.is_will).getVisibility());
        type(form, R.id.money, "EUR 2 million");
        // With only the fund typed, submitting toasts the investment prompt; the remaining plan
        // fields must be filled first.
        tap(form, R.id.info_to_main, string(R.string.invest_content));
        type(form, R.id.invest, "30%");
        type(form, R.id.tech, "Coating line");
        type(form, R.id.area, "4000 m2");
        view(form, R.id.info_to_main).performClick();
        next(form, MainActivity.class);

        JsonObject company = companyOf("buyer@lumiere.example", "pw21");
        // The profile joined company 2 and kept that company's city. The checked export box is
        // stored as importChina '1' beside the typed plans.
        assertEquals("2", company.get("id").getAsString());
        assertEquals("Lyon", company.get("city").getAsString());
        assertEquals(json("{importChina: '1', projectFund: 'EUR 2 million', investmentRatio: '30%', techSpec: 'Coating line', factoryArea: '4000 m2'}"),
                company.get("plans"));
    }

    @Test
    public void aCompanyNameTypedAfterPickingOneMakesANewCompany() throws Exception {
        InfoCompanyActivity form = companyForm("team@lumen.example", 21);
        pickCompany(form, "lumiere", "Lumiere Optique SA", "Precision lenses");
        keepTypedName(form, "Lumen Trading");
        // Typing a new name after the pick cleared the picked fields, so submitting now asks for
        // the missing information.
        tap(form, R.id.info_to_main, string(R.string.info_input_info_please));
        pick(form, R.id.company_sort, CompanySortActivity.class, "Trading company");
        pick(form, R.id.company_country, EUCountryActivity.class, "France");
        pick(form, R.id.company_sector1, Sector1Activity.class, "Electronics");
        pick(form, R.id.company_sector2, Sector2Activity.class, "Audio & consumer electronics");
        pick(form, R.id.company_mainbusiness, MainBusinessActivity.class, "Loudspeakers");
        view(form, R.id.info_to_main).performClick();
        next(form, MainActivity.class);

        assertEquals(json("{name: 'Lumen Trading', country: 'France', city: '', address: '', companyCategory: 'Trading company',"
                + " sector1: 'Electronics', sector2: 'Audio & consumer electronics', mainBusiness: 'Loudspeakers'}"), fields(companyOf("team@lumen.example", "pw21")));
        // The picked company's own record keeps its name; the typed name created a separate
        // company.
        assertEquals("Lumiere Optique SA", call("api/company/companyInfoNotToken?language=en&id=2").getAsJsonObject("data").get("name").getAsString());
    }

    /** The main screen of the signed-in seed person, on the me tab once its header has loaded. */
    private static MainActivity meTab() throws Exception {
        signIn("13800000001", "person123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        view(main, R.id.my_rb).performClick();
        // The me tab's title shows the person's name only after the header loads, and the title
        // view may not exist before the tab is built.
        waitFor(() -> main.findViewById(R.id.titleTv) != null && "Chen Ming".equals(text(main, R.id.titleTv)));
        return main;
    }

    @Test
    public void changingThePasswordFromTheMeTabNeedsTheAccountsCodeAndReplacesTheOldOne() throws Exception {
        MainActivity main = meTab();
        view(main, R.id.change_pass).performClick();
        RetrievePassword password = next(main, RetrievePassword.class);
        type(password, R.id.ed1, "nobody@nowhere.example");
        // A name with no account is refused before any code is sent.
        tap(password, R.id.hqyzm, "There is no account with this name");
        type(password, R.id.ed1, "13800000001");
        tap(password, R.id.hqyzm, "验证码发送成功");
        String code = text(password, R.id.ed2);
        // The sent code lands in the code field, and any other six digits are wrong. The test
        // types 000000, or 111111 when the real code is 000000.
        type(password, R.id.ed2, "000000".equals(code) ? "111111" : "000000");
        type(password, R.id.ed3, "fresh456");
        tap(password, R.id.ok, "Wrong verification code");
        // A wrong code keeps the screen open.
        assertNull(shadowOf(password).getNextStartedActivity());
        type(password, R.id.ed2, code);
        tap(password, R.id.ok, "Password changed");
        // Unmasked here: the login screen's intent carries exactly these two flags and no others.
        assertEquals(NEW_TASK_CLEAR_TASK, next(password, LoginActivity.class).getIntent().getFlags());

        ShadowToast.reset();
        // The old password no longer logs in, while the new one does.
        logIn("13800000001", "person123");
        waitForToast("Wrong account name or password");
        next(logIn("13800000001", "fresh456"), MainActivity.class);
    }

    @Test
    public void logOutFromTheMeTabClearsTheSessionAndLeavesNoWayBack() throws Exception {
        MainActivity main = meTab();
        view(main, R.id.tv2).performClick();
        // Logout stores an empty token rather than removing it, so pref reads "" here, not null.
        assertEquals("", pref("token"));
        assertTrue(main.isFinishing());
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Exactly these flags, so nothing of the old task remains behind the login screen.
        assertEquals(NEW_TASK_CLEAR_TASK, login.getFlags());
    }

    // ---- rules ----

    @Test
    public void loginIsRefusedWithoutTheAgreementAnEmptyFieldOrTheRightPasswordAndOffersAForgottenPasswordLink() {
        LoginActivity login = loginScreen();
        // Consent withdrawn after the screen opened still blocks the tap, so consent is checked at
        // login time.
        SpUtils.saveToSp(app(), "agree_private", false);
        type(login, R.id.username_password, "13800000001");
        type(login, R.id.password, "person123");
        tap(login, R.id.login, string(R.string.hint_agree_private));
        SpUtils.saveToSp(app(), "agree_private", true);
        type(login, R.id.password, "");
        // An empty password gets the generic field check.
        tap(login, R.id.login, string(R.string.login_check));
        type(login, R.id.password, "person124");
        tap(login, R.id.login, "Wrong account name or password");
        type(login, R.id.username_password, "13800009999");
        // An unknown account gets the same message as a wrong password.
        tap(login, R.id.login, "Wrong account name or password");
        assertNull(shadowOf(login).getNextStartedActivity());
        // Failed logins start no screen and store no token.
        assertNull(pref("token"));
        view(login, R.id.zhmm).performClick();
        next(login, RetrievePassword.class);
    }

    @Test
    public void signUpChecksTheNameByKindTheCodeAndThePassword() {
        LoginActivity login = loginScreen();
        view(login, R.id.reg).performClick();
        AuthAcitivity auth = next(login, AuthAcitivity.class);
        view(auth, R.id.china_person).performClick();
        RegActivity reg = next(auth, RegActivity.class);
        // An empty name is refused before any code is fetched.
        tap(reg, R.id.get_code, string(R.string.name_check));
        type(reg, R.id.username_msg, "12345678901");
        // Eleven digits alone are not enough: this number starting with 12 is refused, while
        // numbers starting with 13 pass.
        tap(reg, R.id.get_code, string(R.string.name_check_phone));
        type(reg, R.id.username_msg, "13612345678");
        tap(reg, R.id.register, string(R.string.code_check));
        // The checks run in the order name, code, password. A three-digit code passes the form's
        // own check, and the wrong code is rejected only once a password has been typed.
        type(reg, R.id.verify_code_msg, "123");
        tap(reg, R.id.register, string(R.string.password_check));
        type(reg, R.id.passw_msg, "secret4");
        tap(reg, R.id.register, "Wrong verification code");
        assertNull(shadowOf(reg).getNextStartedActivity());

        view(auth, R.id.europe_china_company).performClick();
        reg = next(auth, RegActivity.class);
        // The kind screen stays alive underneath, so another kind opens a new form with sort 31.
        // Its name must be an e-mail address, so the phone number is refused.
        assertEquals(31, reg.getIntent().getIntExtra("sort", -1));
        type(reg, R.id.username_msg, "13612345678");
        tap(reg, R.id.get_code, string(R.string.name_check_email));
    }

    @Test
    public void profileFormsBlockMissingFieldsAndPickersOutOfOrder() throws Exception {
        PerInfo person = next(logIn("13800000002", "welcome123"), PerInfo.class);
        // Pickers used out of order toast a prompt: sub-sector and main business need a sector
        // first, and city needs a province.
        tap(person, R.id.company_sector2, string(R.string.info_select_sector_please));
        tap(person, R.id.company_mainbusiness, string(R.string.info_select_sector_please));
        tap(person, R.id.company_city, string(R.string.info_hint_select_province));
        type(person, R.id.person_name_ed, "Li Hua");
        tap(person, R.id.info_to_main, string(R.string.info_input_info_please));
        type(person, R.id.person_sex_ed, "Female");
        type(person, R.id.person_word_ed, "Buyer");
        // With all the text filled, the missing avatar is the last check.
        tap(person, R.id.info_to_main, string(R.string.input_avater_img));
        // Nothing was saved: the account still has no person.
        assertTrue(account("13800000002", "welcome123").getAsJsonObject("data").get("person").isJsonNull());

        InfoCompanyActivity company = companyForm("ops@canton.example", 41);
        tap(company, R.id.company_city, string(R.string.info_hint_select_province));
        keepTypedName(company, "Canton Ops");
        pick(company, R.id.company_sort, CompanySortActivity.class, "Distributor");
        pick(company, R.id.company_sector1, Sector1Activity.class, "Industry & services");
        // On the China form, main business needs the sub-sector, not only the main sector.
        tap(company, R.id.company_mainbusiness, string(R.string.info_select_sector2_please));
        tap(company, R.id.info_to_main, string(R.string.info_input_info_please));
        // No company was saved for the blocked form.
        assertTrue(account("ops@canton.example", "pw41").getAsJsonObject("data").get("company").isJsonNull());
    }
}
