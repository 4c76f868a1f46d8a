// Stand-in for the app's backend, which can't be had here: the data it holds in memory, seeded
// from the class-path resource backend/seed.json. Every access goes through Api, which
// synchronizes on the store.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Store {

    static final class Country {
        int id;
        String name;    // Chinese label
        String country; // English label
        boolean europe;
    }

    /** A bilingual row with an optional parent: provinces, cities, sectors, categories, main businesses. */
    static final class Named {
        String id;
        String parentId = "";
        String zh;
        String en;

        String label(String lang) {
            return "zh".equals(lang) ? zh : en;
        }
    }

    static final class Headcount {
        int id;
        String name;
    }

    static final class Company {
        String id;
        String type; // "2"/"21" Europe, "3"/"31" EU-China, "41" China
        String name = "";
        String logo = ""; // relative path
        int countryId;
        String city = "";
        String address = "";
        String website = "";
        String vatID = "";
        String categoryId = "";
        String headcountId = "";
        String sakesStaff = "";
        String turnOver = "";
        String establishedYear = "";
        String description = "";
        String sector1Id = ""; // for EU-China companies this is an EU-China sector id
        String sector2Id = "";
        String mainBusiness = "";
        Map<String, String> plans = new HashMap<>(); // trade and will-invest fields of the profile form

        boolean euChina() {
            return type.startsWith("3");
        }
    }

    static final class Person {
        String personName = "";
        String sex = "";
        String duty = "";
        String headerImage = "";
        String companyId;             // set when the person picked an existing company
        Map<String, String> company;  // otherwise the company texts the person typed
    }

    static final class Account {
        String id;
        String name;     // phone number or e-mail
        String password;
        String type;     // "11", "21", "31" or "41"
        String openid;
        String companyId;
        Person person;
    }

    static final class Collect {
        String id;
        String accountId;
        String companyId;
    }

    /**
     * A follow or a message goes between parties: "a<accountId>" for people and for accounts
     * without a company, "c<companyId>" for companies, "service" for the online service.
     */
    static final class Follow {
        String from;
        String to;
    }

    static final class Message {
        String from;
        String to;
        String content;
    }

    static final class News {
        String id;
        String newLogo;
        String updateTime;
        Map<String, String> zh; // newsTile, newsCategory, newsContent
        Map<String, String> en;
    }

    List<Country> countries;
    List<Named> provinces;
    List<Named> cities;
    List<Named> sectors1;
    List<Named> sectors2;
    List<Named> mainBusinesses;
    List<Named> euChinaSectors;
    List<Named> categories;
    List<Headcount> headcounts;
    List<Company> companies;
    List<Account> accounts;
    List<Follow> follows;
    List<Collect> collects;
    List<Message> messages;
    List<News> news;
    List<String> recommended;
    Map<String, List<String>> hotSearches;
    Map<String, JsonElement> help;
    Map<String, String> agreement;
    String vipPrice;

    final transient Map<String, String> sessions = new HashMap<>();   // token -> account id
    final transient Map<String, String> codes = new HashMap<>();      // phone or e-mail -> code
    final transient Map<String, byte[]> uploads = new HashMap<>();    // "upload/<n>.jpg" -> bytes
    final transient List<Map<String, String>> advices = new ArrayList<>();
    final transient List<Map<String, String>> orders = new ArrayList<>();
    transient int lastId;

    static Store load() {
        try (Reader in = new InputStreamReader(
                Store.class.getClassLoader().getResourceAsStream("backend/seed.json"), StandardCharsets.UTF_8)) {
            Store store = new Gson().fromJson(in, Store.class);
            for (Company c : store.companies) store.lastId = Math.max(store.lastId, Integer.parseInt(c.id));
            for (Account a : store.accounts) store.lastId = Math.max(store.lastId, Integer.parseInt(a.id));
            for (Collect c : store.collects) store.lastId = Math.max(store.lastId, Integer.parseInt(c.id));
            return store;
        } catch (Exception e) {
            throw new IllegalStateException("cannot read backend/seed.json", e);
        }
    }

    /** Ids of new accounts, companies, favourites, uploads and orders come from one counter, so they never collide. */
    String nextId() {
        return String.valueOf(++lastId);
    }

    Company company(String id) {
        for (Company c : companies) if (c.id.equals(id)) return c;
        return null;
    }

    Account account(String id) {
        for (Account a : accounts) if (a.id.equals(id)) return a;
        return null;
    }

    Account accountByName(String name) {
        for (Account a : accounts) if (a.name.equalsIgnoreCase(name)) return a;
        return null;
    }

    Account accountByOpenid(String openid) {
        for (Account a : accounts) if (openid.equals(a.openid)) return a;
        return null;
    }

    Country country(int id) {
        for (Country c : countries) if (c.id == id) return c;
        return null;
    }

    static Named find(List<Named> rows, String id) {
        for (Named n : rows) if (n.id.equals(id)) return n;
        return null;
    }

    /** The follow party of an account: its company once the profile is done, else the account itself. */
    static String party(Account a) {
        return a.companyId != null ? "c" + a.companyId : "a" + a.id;
    }

    boolean follows(String from, String to) {
        for (Follow f : follows) if (f.from.equals(from) && f.to.equals(to)) return true;
        return false;
    }
}
