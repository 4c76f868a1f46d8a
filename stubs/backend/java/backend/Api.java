// Stand-in for the app's backend, which can't be had here: the endpoints the app's ui/net
// interfaces call, worked out from the callers. Answers use the envelope
// {errorCode, errorMessage, data}: 1 success, 0 refused (bad input, unknown id), 2 not signed in,
// 10 WeChat openid not bound (login) or account exists (register), 1003 page past the end.
// addAdvice alone answers 0 when it stores the advice and -1 when it refuses it.
// JSON keys follow the app's getters: getNewsTile -> newsTile, getVatID -> vatID.
package backend;

import backend.Store.Account;
import backend.Store.Collect;
import backend.Store.Company;
import backend.Store.Country;
import backend.Store.Follow;
import backend.Store.Message;
import backend.Store.Named;
import backend.Store.News;
import backend.Store.Person;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.Predicate;
import javax.imageio.ImageIO;

/**
 * Answers the app's requests from an in-memory store. handle() picks a handler by request path,
 * holding a lock on the store so that handlers never run at the same time. Each handler reads the
 * store, changes it and returns either an {errorCode, errorMessage, data} map, a File for image
 * and upload paths, or null for a path it does not know. Lists are cut into pages by page(), which
 * uses the page and size keys each caller names. Sign-in is a random token mapped to an account id
 * in the store's sessions; signedIn() looks up that token before it runs the handler it guards.
 */
final class Api {

    /** A file answer (images and uploads) instead of JSON. */
    static final class File {
        final String contentType;
        final byte[] bytes;

        File(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    private static final int OK = 1;
    private static final int REFUSED = 0;
    private static final int NOT_SIGNED_IN = 2;
    private static final int WECHAT_NOT_BOUND = 10;
    private static final int ACCOUNT_EXISTS = 10;
    private static final int NO_MORE = 1003;
    private static final int ADVICE_STORED = 0;
    private static final int ADVICE_REFUSED = -1;
    private static final Set<String> ACCOUNT_TYPES = Set.of("11", "21", "31", "41");
    private static final List<String> PERSON_COMPANY_KEYS =
            List.of("name", "sector1", "sector2", "companyCategory", "address", "country", "city", "mainBusiness");
    private static final List<String> COMPANY_PLAN_KEYS =
            List.of("importChina", "exportItaly", "projectFund", "investmentRatio", "techSpec", "factoryArea");

    private final Store store;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, byte[]> images = new HashMap<>();

    Api(Store store) {
        this.store = store;
    }

    /** The answer to a request: a JSON-able map, a File, or null for an unknown path (404). */
    Object handle(Request r) {
        synchronized (store) {
            switch (r.path) {
                case "app/user/verifyPhoneOrEmailMessage": return sendCode(r, r.p("phoneOrEmail"), false);
                case "app/user/sendEmailOrPhoneToFindAccount": return sendCode(r, r.p("emailOrPhone"), true);
                case "app/user/register": return register(r);
                case "app/user/login": return login(r);
                case "app/user/updatePasswordAccount": return updatePassword(r);
                case "app/user/uploadLogo": return uploadLogo(r);
                case "app/user/improvePersonInformation": return improvePerson(r);
                case "app/user/improveCompanyInformation":
                case "app/user/improveEuropeCompany": return improveCompany(r);
                case "app/user/getCountryList": return page(r, "pageNum", "pageSize", countryRows(r));
                case "app/user/getCountryEuropeList": return page(r, "page", "rows", europeanCountryRows());
                case "app/user/getProvinceList":
                    return page(r, "page", "pageSize", regionRows(store.provinces, r.p("countryId"), r));
                case "app/user/getAllCityByProvinceId":
                    return page(r, "page", "pageSize", regionRows(store.cities, r.p("provinceId"), r));
                case "api/company/sector1List": return page(r, "page", "rows", sector1Rows(r));
                case "api/company/sector2List": return page(r, "page", "rows", sector2Rows(r));
                case "api/company/getEUChinaSector1List": return page(r, "page", "rows", euChinaSectorRows());
                case "api/company/getCompanyCategory": return page(r, "page", "rows", categoryRows());
                case "api/company/getHeadcount": return ok(r, headcountRows(r));
                case "api/company/getMainBusiness": return page(r, "page", "rows", mainBusinessRows(r));
                case "api/company/getCompanyById":
                case "api/company/getCompanyByName":
                    return page(r, "page", "rows", companyRows(r, c -> matchesFilters(c, r)));
                case "api/company/searchCompanyName":
                    return page(r, "page", "rows", companyRows(r, c -> contains(c.name, r.p("msg"))));
                case "api/company/searchCompanyByMsg":
                    return page(r, "page", "rows", companyRows(r, c -> containsMsg(c, r)));
                case "api/company/list": return page(r, "page", "rows", companyRows(r, c -> c.type.startsWith("2")));
                case "api/company/companyInfoNotToken": return companyInfoNotToken(r);
                case "api/company/companyInfo": return signedIn(r, false, this::companyInfo);
                case "api/company/getAllDialogue": return signedIn(r, true, this::dialogue);
                case "api/company/addDialogue": return signedIn(r, false, this::addDialogue);
                case "app/follow/updateFollow": return signedIn(r, false, this::follow);
                case "app/follow/updateFollowByOut": return signedIn(r, false, this::unfollow);
                case "app/follow/getFollow": return signedIn(r, true, this::followList);
                case "app/myself/addCollectCompany": return signedIn(r, false, this::collect);
                case "app/myself/deleteCollectCompany": return signedIn(r, false, this::uncollect);
                case "app/myself/findMyCollectByPage": return signedIn(r, true, this::collectList);
                case "app/myself/findOnePersonOrCompany":
                    return signedIn(r, false, (req, me) -> ok(req, userData(req, me, req.token)));
                case "app/myself/addAdvice": return signedIn(r, false, this::addAdvice);
                case "app/myself/getHelpCenterContent": return ok(r, store.help.get(r.lang()));
                case "app/myself/getPrivilegeFunctionVipSpent":
                    return signedIn(r, false, (req, me) -> ok(req, store.vipPrice));
                case "app/alipay/appPay": return signedIn(r, false, this::alipayOrder);
                case "api/WeChatPay/wxPaySign": return signedIn(r, false, this::wechatOrder);
                case "api/home/getHome": return home(r);
                case "api/home/getNewsByPage": return page(r, "page", "rows", newsRows(r));
                case "api/home/getAgreement":
                    return ok(r, obj("newsTile", t(r, "隐私政策", "Privacy policy"),
                            "newsContent", store.agreement.get(r.lang())));
                case "sns/oauth2/access_token": return wechatToken(r);
                default: return file(r);
            }
        }
    }

    // ---- accounts ----

    private Object sendCode(Request r, String name, boolean mustExist) {
        if (name.isEmpty()) return refuse(r, "请输入手机号或邮箱", "Enter a phone number or e-mail address");
        if (mustExist && store.accountByName(name) == null) return refuse(r, "该账号不存在", "There is no account with this name");
        String code = String.format("%06d", random.nextInt(1_000_000));
        store.codes.put(name.toLowerCase(), code);
        return envelope(OK, t(r, "验证码已发送", "Verification code sent"), code);
    }

    private boolean codeMatches(String name, String code) {
        return !code.isEmpty() && code.equals(store.codes.get(name.toLowerCase()));
    }

    private Object register(Request r) {
        String name = r.p("mobile").isEmpty() ? r.p("email") : r.p("mobile");
        String password = r.p("password");
        if (name.isEmpty() || password.isEmpty()) return refuse(r, "请填写账号和密码", "Enter an account name and a password");
        if (!ACCOUNT_TYPES.contains(r.p("type"))) return refuse(r, "账号类型无效", "Unknown account type");
        if (!codeMatches(name, r.p("verifyCode"))) return refuse(r, "验证码错误", "Wrong verification code");
        Account a = store.accountByName(name);
        if (a != null && !"1".equals(r.p("isForceBinding"))) {
            return envelope(ACCOUNT_EXISTS, t(r, "该账号已存在，是否绑定", "This account already exists. Bind it?"), null);
        }
        store.codes.remove(name.toLowerCase());
        if (a == null) {
            a = new Account();
            a.id = store.nextId();
            a.name = name;
            a.type = r.p("type");
            store.accounts.add(a);
        }
        a.password = password; // when binding an existing account, the verification code proved the owner
        String openid = r.p("openid");
        if (!openid.isEmpty()) {
            for (Account other : store.accounts) if (openid.equals(other.openid)) other.openid = null;
            a.openid = openid;
        }
        return envelope(OK, t(r, "注册成功", "Registered"), userData(r, a, newSession(a)));
    }

    /** By phone or e-mail and password; an empty password means the name is a WeChat openid. */
    private Object login(Request r) {
        String name = r.p("name");
        String password = r.p("password");
        if (name.isEmpty()) return refuse(r, "请输入账号", "Enter an account name");
        Account a;
        if (password.isEmpty()) {
            a = store.accountByOpenid(name);
            if (a == null) {
                return envelope(WECHAT_NOT_BOUND, t(r, "该微信尚未绑定账号", "This WeChat account is not bound yet"), null);
            }
        } else {
            a = store.accountByName(name);
            if (a == null || !a.password.equals(password)) return refuse(r, "账号或密码错误", "Wrong account name or password");
        }
        return envelope(OK, t(r, "登录成功", "Signed in"), userData(r, a, newSession(a)));
    }

    private Object updatePassword(Request r) {
        String name = r.p("phoneOrEmail");
        Account a = store.accountByName(name);
        if (a == null) return refuse(r, "该账号不存在", "There is no account with this name");
        if (!codeMatches(name, r.p("verifyCode"))) return refuse(r, "验证码错误", "Wrong verification code");
        if (r.p("password").isEmpty()) return refuse(r, "请输入新密码", "Enter a new password");
        a.password = r.p("password");
        store.codes.remove(name.toLowerCase());
        return envelope(OK, t(r, "密码修改成功", "Password changed"), null);
    }

    private Object uploadLogo(Request r) {
        Request.Upload logo = r.files.get("logo");
        if (logo == null || logo.bytes.length == 0) return refuse(r, "请选择图片", "Choose a picture");
        String name = logo.filename.toLowerCase();
        String extension = name.matches(".*\\.(png|jpe?g|gif)$") ? name.substring(name.lastIndexOf('.')) : ".jpg";
        String path = "upload/" + store.nextId() + extension;
        store.uploads.put(path, logo.bytes);
        return envelope(OK, t(r, "上传成功", "Uploaded"), path);
    }

    private Object improvePerson(Request r) {
        Account a = store.account(r.p("accountVoId"));
        if (a == null) return refuse(r, "账号不存在", "Unknown account");
        if (!"11".equals(a.type)) return refuse(r, "该账号不是个人账号", "This is not a personal account");
        if (r.p("personName").isEmpty() || r.p("sex").isEmpty() || r.p("duty").isEmpty()) {
            return refuse(r, "请填写完整信息", "Please fill in all fields");
        }
        Person p = new Person();
        p.personName = r.p("personName");
        p.sex = r.p("sex");
        p.duty = r.p("duty");
        p.headerImage = r.p("headImage");
        Company picked = store.company(r.p("id"));
        if (picked != null) {
            p.companyId = picked.id;
        } else if (!r.p("name").isEmpty()) {
            p.company = new LinkedHashMap<>();
            for (String key : PERSON_COMPANY_KEYS) p.company.put(key, r.p(key));
        }
        a.person = p;
        return envelope(OK, t(r, "保存成功", "Saved"), null);
    }

    /** Creates the account's company, or updates the existing company picked by id; sector and category fields carry ids. */
    private Object improveCompany(Request r) {
        Account a = store.account(r.p("accountVoId"));
        if (a == null) return refuse(r, "账号不存在", "Unknown account");
        if ("11".equals(a.type)) return refuse(r, "个人账号没有企业信息", "A personal account has no company profile");
        if (r.p("name").isEmpty()) return refuse(r, "请填写企业名称", "Enter the company name");
        Country country = countryByLabel(r.p("country"));
        if (!r.p("country").isEmpty() && country == null) return refuse(r, "国家无效", "Unknown country");
        Company c = store.company(r.p("id"));
        if (c == null) {
            c = new Company();
            c.id = store.nextId();
            c.type = a.type;
            store.companies.add(c);
        }
        c.name = r.p("name");
        if (country != null) c.countryId = country.id;
        c.city = givenOr(r, "city", c.city);
        c.address = givenOr(r, "address", c.address);
        c.logo = givenOr(r, "logo", c.logo);
        c.categoryId = givenOr(r, "companyCategory", c.categoryId);
        c.sector1Id = givenOr(r, "sector1", c.sector1Id);
        c.sector2Id = givenOr(r, "sector2", c.sector2Id);
        if (!r.p("mainBusiness").isEmpty()) {
            Named known = Store.find(store.mainBusinesses, r.p("mainBusiness"));
            c.mainBusiness = known == null ? r.p("mainBusiness") : known.label(r.lang());
        }
        for (String key : COMPANY_PLAN_KEYS) if (!r.p(key).isEmpty()) c.plans.put(key, r.p(key));
        a.companyId = c.id;
        return envelope(OK, t(r, "保存成功", "Saved"), null);
    }

    private static String givenOr(Request r, String key, String current) {
        return r.p(key).isEmpty() ? current : r.p(key);
    }

    private Country countryByLabel(String label) {
        for (Country c : store.countries) if (c.name.equals(label) || c.country.equalsIgnoreCase(label)) return c;
        return null;
    }

    private String newSession(Account a) {
        String token = hex(16);
        store.sessions.put(token, a.id);
        return token;
    }

    /** UserLogin.data: person and company stay null until the profile is done; headerImage and logo are relative paths. */
    private Map<String, Object> userData(Request r, Account a, String token) {
        Map<String, Object> person = null;
        Object company = null;
        String companyId = a.companyId;
        if (a.person != null) {
            Person p = a.person;
            person = obj("personName", p.personName, "sex", p.sex, "duty", p.duty, "headerImage", p.headerImage);
            companyId = p.companyId;
            if (p.company != null) {
                Map<String, Object> typed = new LinkedHashMap<>(p.company);
                typed.put("logo", "");
                company = typed;
            }
        }
        Company c = companyId == null ? null : store.company(companyId);
        if (c != null) company = companyDetail(r, c, c.logo);
        return obj("id", a.id, "token", token, "type", a.type, "person", person, "company", company);
    }

    private Object signedIn(Request r, boolean listAnswer, BiFunction<Request, Account, Object> handler) {
        Account me = store.account(store.sessions.getOrDefault(r.token, ""));
        if (me == null) return envelope(NOT_SIGNED_IN, t(r, "请先登录", "Please sign in"), listAnswer ? new ArrayList<>() : null);
        return handler.apply(r, me);
    }

    // ---- lists for pickers and filters ----

    /** European countries with both labels (name in Chinese, country in English), after an "any" row with id -1. */
    private List<Object> europeanCountryRows() {
        List<Object> rows = new ArrayList<>();
        rows.add(obj("id", -1, "name", "不限", "country", "Any"));
        for (Country c : store.countries) if (c.europe) rows.add(obj("id", c.id, "name", c.name, "country", c.country));
        return rows;
    }

    /** All countries with the label of the request's language. */
    private List<Object> countryRows(Request r) {
        List<Object> rows = new ArrayList<>();
        for (Country c : store.countries) rows.add(obj("id", c.id, "name", "zh".equals(r.lang()) ? c.name : c.country));
        return rows;
    }

    private List<Object> regionRows(List<Named> regions, String parentId, Request r) {
        List<Object> rows = new ArrayList<>();
        for (Named n : regions) {
            if (n.parentId.equals(parentId)) rows.add(obj("id", Integer.parseInt(n.id), "name", n.label(r.lang())));
        }
        return rows;
    }

    private List<Object> sector1Rows(Request r) {
        List<Object> rows = new ArrayList<>();
        rows.add(obj("sector1id", "-1", "sector1name", t(r, "全部行业", "All sectors")));
        for (Named n : store.sectors1) rows.add(obj("sector1id", n.id, "sector1name", n.label(r.lang())));
        return rows;
    }

    private List<Object> sector2Rows(Request r) {
        List<Object> rows = new ArrayList<>();
        for (Named n : store.sectors2) {
            if (n.parentId.equals(r.p("sector1Id"))) {
                rows.add(obj("sector2id", n.id, "sector2name", n.label(r.lang()), "sector1id", n.parentId));
            }
        }
        return rows;
    }

    private List<Object> euChinaSectorRows() {
        List<Object> rows = new ArrayList<>();
        rows.add(obj("id", "-1", "sector1Zh", "全部行业", "sector1En", "All sectors"));
        for (Named n : store.euChinaSectors) rows.add(obj("id", n.id, "sector1Zh", n.zh, "sector1En", n.en));
        return rows;
    }

    private List<Object> categoryRows() {
        List<Object> rows = new ArrayList<>();
        rows.add(obj("id", "-1", "category", "Any", "categoryCh", "不限"));
        for (Named n : store.categories) rows.add(obj("id", n.id, "category", n.en, "categoryCh", n.zh));
        return rows;
    }

    private List<Object> headcountRows(Request r) {
        List<Object> rows = new ArrayList<>();
        rows.add(obj("id", -1, "name", t(r, "不限", "Any")));
        for (Store.Headcount h : store.headcounts) rows.add(obj("id", h.id, "name", h.name));
        return rows;
    }

    private List<Object> mainBusinessRows(Request r) {
        String sector1Id = r.filter("sector1Id");
        String sector2Id = r.filter("sector2Id");
        List<Object> rows = new ArrayList<>();
        for (Named n : store.mainBusinesses) {
            Named sector2 = Store.find(store.sectors2, n.parentId);
            boolean fits = !sector2Id.isEmpty() ? n.parentId.equals(sector2Id)
                    : sector1Id.isEmpty() || (sector2 != null && sector2.parentId.equals(sector1Id));
            if (fits) rows.add(obj("id", n.id, "main_business", n.en, "main_businessCh", n.zh, "sector2Id", n.parentId));
        }
        return rows;
    }

    // ---- companies ----

    /**
     * getCompanyById filters: type, msg (name or main business), sector2Id (an EU-China sector id
     * for type 3), countryId, companyCategoryId, headcountId.
     */
    private boolean matchesFilters(Company c, Request r) {
        String sector = r.filter("sector2Id");
        String country = r.filter("countryId");
        String category = r.filter("companyCategoryId");
        String headcount = r.filter("headcountId");
        return c.type.startsWith(r.p("type"))
                && containsMsg(c, r)
                && (sector.isEmpty() || sector.equals(c.euChina() ? c.sector1Id : c.sector2Id))
                && (country.isEmpty() || country.equals(String.valueOf(c.countryId)))
                && (category.isEmpty() || category.equals(c.categoryId))
                && (headcount.isEmpty() || headcount.equals(c.headcountId));
    }

    /** The keyword msg is in the name or the main business; an empty msg matches all. */
    private static boolean containsMsg(Company c, Request r) {
        return contains(c.name, r.p("msg")) || contains(c.mainBusiness, r.p("msg"));
    }

    private static boolean contains(String text, String part) {
        return text.toLowerCase().contains(part.toLowerCase());
    }

    private List<Object> companyRows(Request r, Predicate<Company> filter) {
        List<Object> rows = new ArrayList<>();
        for (Company c : store.companies) if (filter.test(c)) rows.add(companyRow(r, c));
        return rows;
    }

    /** A company in a list; these screens load the logo as given, so it is an absolute URL. */
    private Map<String, Object> companyRow(Request r, Company c) {
        return obj("id", c.id, "name", c.name, "logo", absolute(r, c.logo), "mainBusiness", c.mainBusiness,
                "country", countryName(r, c), "city", c.city);
    }

    private Map<String, Object> companyDetail(Request r, Company c, String logo) {
        Named category = Store.find(store.categories, c.categoryId);
        String headcount = "";
        for (Store.Headcount h : store.headcounts) if (String.valueOf(h.id).equals(c.headcountId)) headcount = h.name;
        Named sector1 = Store.find(c.euChina() ? store.euChinaSectors : store.sectors1, c.sector1Id);
        Named sector2 = c.euChina() ? null : Store.find(store.sectors2, c.sector2Id);
        return obj("id", c.id, "type", c.type, "name", c.name, "logo", logo,
                "countryId", c.countryId, "country", countryName(r, c), "city", c.city, "address", c.address,
                "website", c.website, "vatID", c.vatID,
                "companyCategoryId", c.categoryId, "companyCategory", category == null ? "" : category.label(r.lang()),
                "headcountId", c.headcountId, "headcount", headcount,
                "sakesStaff", c.sakesStaff, "turnOver", c.turnOver, "establishedYear", c.establishedYear,
                "description", c.description, "mainBusiness", c.mainBusiness,
                "sector1Id", c.sector1Id, "sector1", sector1 == null ? "" : sector1.label(r.lang()),
                "sector2Id", c.sector2Id, "sector2", sector2 == null ? "" : sector2.label(r.lang()));
    }

    private String countryName(Request r, Company c) {
        Country country = store.country(c.countryId);
        if (country == null) return "";
        return "zh".equals(r.lang()) ? country.name : country.country;
    }

    /** For the profile forms, which load the logo as given. */
    private Object companyInfoNotToken(Request r) {
        Company c = store.company(r.p("id"));
        if (c == null) return refuse(r, "企业不存在", "Unknown company");
        Map<String, Object> data = companyDetail(r, c, absolute(r, c.logo));
        data.put("plans", c.plans);
        return ok(r, data);
    }

    /** For the company page, which prefixes relative logos itself; adds the user's favourite and follow state. */
    private Object companyInfo(Request r, Account me) {
        Company c = store.company(r.p("id"));
        if (c == null) return refuse(r, "企业不存在", "Unknown company");
        Map<String, Object> data = companyDetail(r, c, c.logo);
        Collect collect = collectOf(me, c.id);
        data.put("collectVo", collect == null ? null : obj("id", collect.id, "companyId", c.id));
        String mine = Store.party(me);
        String theirs = "c" + c.id;
        boolean iFollow = store.follows(mine, theirs);
        boolean theyFollow = store.follows(theirs, mine);
        int status = iFollow && theyFollow ? 3 : iFollow ? 1 : theyFollow ? 2 : 0;
        data.put("followVO", status == 0 ? null : obj("status", status));
        return ok(r, data);
    }

    // ---- dialogues, follows, favourites, feedback, payment ----

    /** Messages between the user and company id (0 = online service); acceptId is id for the user's own messages. */
    private Object dialogue(Request r, Account me) {
        int id = r.i("id", 0);
        if (id != 0 && store.company(String.valueOf(id)) == null) return refuseList(r, "企业不存在", "Unknown company");
        String mine = Store.party(me);
        String theirs = id == 0 ? "service" : "c" + id;
        int myNumber = Integer.parseInt(mine.substring(1));
        List<Object> rows = new ArrayList<>();
        for (Message m : store.messages) {
            if (m.from.equals(mine) && m.to.equals(theirs)) rows.add(obj("acceptId", id, "content", m.content));
            if (m.from.equals(theirs) && m.to.equals(mine)) rows.add(obj("acceptId", myNumber, "content", m.content));
        }
        return page(r, "page", "rows", rows);
    }

    private Object addDialogue(Request r, Account me) {
        int id = r.i("id", 0);
        if (r.p("content").isEmpty()) return refuse(r, "请输入留言内容", "Enter a message");
        if (id != 0 && store.company(String.valueOf(id)) == null) return refuse(r, "企业不存在", "Unknown company");
        Message m = new Message();
        m.from = Store.party(me);
        m.to = id == 0 ? "service" : "c" + id;
        m.content = r.p("content");
        store.messages.add(m);
        return envelope(OK, t(r, "发送成功", "Sent"), obj("acceptId", id, "content", m.content));
    }

    private Object follow(Request r, Account me) {
        Company c = store.company(r.p("id2"));
        if (c == null) return refuse(r, "企业不存在", "Unknown company");
        String mine = Store.party(me);
        String theirs = "c" + c.id;
        if (mine.equals(theirs)) return refuse(r, "不能关注自己", "You cannot follow yourself");
        if (!store.follows(mine, theirs)) {
            Follow f = new Follow();
            f.from = mine;
            f.to = theirs;
            store.follows.add(f);
        }
        return envelope(OK, t(r, "关注成功", "Followed"), null);
    }

    private Object unfollow(Request r, Account me) {
        Company c = store.company(r.p("id2"));
        if (c == null) return refuse(r, "企业不存在", "Unknown company");
        String mine = Store.party(me);
        store.follows.removeIf(f -> f.from.equals(mine) && f.to.equals("c" + c.id));
        return envelope(OK, t(r, "已取消关注", "Unfollowed"), null);
    }

    /** status 1: companies the user follows; 2: companies following the user; 3: both ways. */
    private Object followList(Request r, Account me) {
        String mine = Store.party(me);
        List<String> followed = new ArrayList<>();
        List<String> following = new ArrayList<>();
        for (Follow f : store.follows) {
            if (f.from.equals(mine) && f.to.startsWith("c")) followed.add(f.to.substring(1));
            if (f.to.equals(mine) && f.from.startsWith("c")) following.add(f.from.substring(1));
        }
        List<String> ids;
        if ("1".equals(r.p("status"))) {
            ids = followed;
        } else if ("2".equals(r.p("status"))) {
            ids = following;
        } else if ("3".equals(r.p("status"))) {
            ids = new ArrayList<>(followed);
            ids.retainAll(following);
        } else {
            return refuseList(r, "状态无效", "Unknown status");
        }
        List<Object> rows = new ArrayList<>();
        for (String id : ids) {
            Company c = store.company(id);
            if (c != null) rows.add(obj("id", c.id, "companyVO", companyRow(r, c)));
        }
        return page(r, "page", "row", rows);
    }

    private Collect collectOf(Account me, String companyId) {
        for (Collect c : store.collects) if (c.accountId.equals(me.id) && c.companyId.equals(companyId)) return c;
        return null;
    }

    private Object collect(Request r, Account me) {
        Company company = store.company(r.p("companyId"));
        if (company == null) return refuse(r, "企业不存在", "Unknown company");
        if (collectOf(me, company.id) == null) {
            Collect c = new Collect();
            c.id = store.nextId();
            c.accountId = me.id;
            c.companyId = company.id;
            store.collects.add(c);
        }
        return envelope(OK, t(r, "收藏成功", "Added to favourites"), null);
    }

    /** collectId may be the favourite's id (my collection) or the company's id (company page). */
    private Object uncollect(Request r, Account me) {
        String id = r.p("collectId");
        Collect found = null;
        for (Collect c : store.collects) if (c.accountId.equals(me.id) && c.id.equals(id)) found = c;
        if (found == null) found = collectOf(me, id);
        if (found == null) return refuse(r, "该收藏不存在", "This favourite does not exist");
        store.collects.remove(found);
        return envelope(OK, t(r, "已取消收藏", "Removed from favourites"), null);
    }

    private Object collectList(Request r, Account me) {
        List<Object> rows = new ArrayList<>();
        for (int i = store.collects.size() - 1; i >= 0; i--) {
            Collect c = store.collects.get(i);
            Company company = store.company(c.companyId);
            if (c.accountId.equals(me.id) && company != null) {
                rows.add(obj("id", c.id, "companyId", c.companyId, "companyVO", companyRow(r, company)));
            }
        }
        return page(r, "pageNum", "pageSize", rows);
    }

    /** Feedback takes errorCode 0 as success, so this answer differs: 0 stored, -1 refused. */
    private Object addAdvice(Request r, Account me) {
        if (r.p("advice").isEmpty()) return envelope(ADVICE_REFUSED, t(r, "请输入反馈内容", "Enter your feedback"), null);
        store.advices.add(Map.of("accountId", me.id, "advice", r.p("advice")));
        return envelope(ADVICE_STORED, t(r, "感谢您的反馈", "Thank you for your feedback"), null);
    }

    /** Payments only create orders: nothing here confirms a payment or marks an account as VIP. */
    private String newOrder(Account me, String channel) {
        String number = "VIP" + store.nextId();
        store.orders.add(Map.of("number", number, "accountId", me.id, "channel", channel, "amount", store.vipPrice));
        return number;
    }

    private Object alipayOrder(Request r, Account me) {
        String number = newOrder(me, "alipay");
        // Alipay's app pay takes an order string that carries app_id, method, biz_content and a
        // sign made with the merchant's private key. This stub returns an unsigned query string
        // with only the order number, the subject and the amount.
        return ok(r, "out_trade_no=" + number + "&subject=VIP&total_amount=" + store.vipPrice);
    }

    private Object wechatOrder(Request r, Account me) {
        String number = newOrder(me, "wechat");
        Map<String, Object> data = obj("partnerid", "stand-in", "prepayid", "wx" + number, "noncestr", hex(16),
                "timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        // WeChat Pay signs these parameters with the merchant key, by MD5 or HMAC-SHA256, and the
        // signed string includes appid and package. Here the sign is a plain SHA-256 with no key,
        // taken over only four fields.
        data.put("sign", sha256("noncestr=" + data.get("noncestr") + "&partnerid=stand-in&prepayid=" + data.get("prepayid")
                + "&timestamp=" + data.get("timestamp")));
        return ok(r, data);
    }

    // ---- home and news ----

    private Object home(Request r) {
        List<Object> news = new ArrayList<>();
        for (News n : sortedNews()) if (news.size() < 4) news.add(obj("newsVo", newsRow(r, n)));
        List<Object> companies = new ArrayList<>();
        for (String id : store.recommended) {
            Company c = store.company(id);
            if (c != null) {
                companies.add(obj("id", c.id, "companyName", c.name, "logo", absolute(r, c.logo), "city", c.city,
                        "country", countryName(r, c), "mainBusiness", c.mainBusiness));
            }
        }
        List<Object> hot = new ArrayList<>();
        for (String msg : store.hotSearches.get(r.lang())) hot.add(obj("msg", msg));
        return ok(r, obj("homeNewVOList", news, "homeRecommendedEnterprisesVOList", companies, "hotSearchVOList", hot));
    }

    private List<News> sortedNews() {
        List<News> news = new ArrayList<>(store.news);
        news.sort(Comparator.comparing((News n) -> n.updateTime).reversed());
        return news;
    }

    private List<Object> newsRows(Request r) {
        List<Object> rows = new ArrayList<>();
        for (News n : sortedNews()) rows.add(newsRow(r, n));
        return rows;
    }

    private Map<String, Object> newsRow(Request r, News n) {
        Map<String, String> text = "zh".equals(r.lang()) ? n.zh : n.en;
        return obj("id", n.id, "newsTile", text.get("newsTile"), "newLogo", absolute(r, n.newLogo),
                "updateTime", n.updateTime, "newsCategory", text.get("newsCategory"), "newsContent", text.get("newsContent"));
    }

    // ---- WeChat sign-in stand-in and files ----

    /** A plain stand-in of WeChat's code exchange: the openid is "wx_" + code, the access token is fresh. */
    private Object wechatToken(Request r) {
        if (r.p("code").isEmpty()) return obj("errcode", 41008, "errmsg", "invalid code");
        // WeChat's answer to this exchange also carries refresh_token and scope, which this stub
        // leaves out. The access token here is random hex that nothing in the store keeps.
        return obj("access_token", hex(16), "expires_in", 7200, "openid", "wx_" + r.p("code"));
    }

    private Object file(Request r) {
        if (!r.method.equals("GET") && !r.method.equals("HEAD")) return null;
        if (r.path.startsWith("upload/") && store.uploads.containsKey(r.path)) {
            String type = r.path.endsWith(".png") ? "image/png" : r.path.endsWith(".gif") ? "image/gif" : "image/jpeg";
            return new File(type, store.uploads.get(r.path));
        }
        if (r.path.startsWith("img/") && r.path.length() > 4) {
            return new File("image/png", images.computeIfAbsent(r.path, Api::solidPng));
        }
        return null;
    }

    /** A small PNG of one colour, picked from the name, so each logo looks different. */
    private static byte[] solidPng(String name) {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xffff) / 65536f, 0.55f, 0.85f));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    // ---- helpers ----

    private Map<String, Object> page(Request r, String pageKey, String sizeKey, List<Object> rows) {
        int page = Math.max(1, r.i(pageKey, 1));
        int size = r.i(sizeKey, 10) < 1 ? 10 : r.i(sizeKey, 10);
        long from = (long) (page - 1) * size;
        if (page > 1 && from >= rows.size()) return envelope(NO_MORE, t(r, "没有更多数据了", "No more data"), new ArrayList<>());
        return ok(r, new ArrayList<>(rows.subList((int) from, (int) Math.min(rows.size(), from + size))));
    }

    private static Map<String, Object> envelope(int code, String message, Object data) {
        return obj("errorCode", code, "errorMessage", message, "data", data);
    }

    private static Map<String, Object> ok(Request r, Object data) {
        return envelope(OK, t(r, "成功", "Success"), data);
    }

    private static Map<String, Object> refuse(Request r, String zh, String en) {
        return envelope(REFUSED, t(r, zh, en), null);
    }

    private static Map<String, Object> refuseList(Request r, String zh, String en) {
        return envelope(REFUSED, t(r, zh, en), new ArrayList<>());
    }

    private static String t(Request r, String zh, String en) {
        return "zh".equals(r.lang()) ? zh : en;
    }

    private static String absolute(Request r, String path) {
        return path.isEmpty() || path.startsWith("http") ? path : "http://" + r.host + "/" + path;
    }

    private static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    private static String sha256(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
            return HexFormat.of().withUpperCase().formatHex(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
