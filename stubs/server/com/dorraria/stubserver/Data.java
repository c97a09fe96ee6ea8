package com.dorraria.stubserver;

import com.google.gson.Gson;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The replacement server's state: what seed.json holds, kept in memory and changed by the calls.
 * Dates in the seed may be written relative to the day the server starts: "@+5d 09:00" is the
 * date five days from today followed by " 09:00", "@-3d" is three days ago.
 */
public class Data {

    public static class User {
        public int id;
        public String usernumber = "", mobile = "", email = "", password = "", type = "1", time = "";
        public String username = "", sex = "", age = "", country = "", userInfo = "";
        public String language = "", education1 = "", workyears = "", othercountry = "", usertechnical = "";
        public String labelSystem = "", labelUser = "", logoimage = "", golds = "0";
        public String video, videoImage;
        public int statusIm;
        public List<Price> prices = new ArrayList<>();
        public List<Image> images = new ArrayList<>();
        public List<Work> works = new ArrayList<>();
        public Account account = new Account();
    }

    public static class Price {
        public int id;
        public String language;
        public double quotePrice;
    }

    public static class Image {
        public int id;
        public String imageUrl;
    }

    public static class Work {
        public int id;
        public String beginTime, endTime, content;
    }

    public static class Account {
        public String bankName = "", idCard = "", accountName = "", bankCardno = "";
    }

    /** A customer's order; one line per language wanted. */
    public static class Order {
        public String serviceid, customerId = "", meetinguser = "", meetinguserphone = "", meetingcity = "", meetingaddress = "";
        public String servcetimebegin = "", servcetimeend = "", categoryType = "", nodebook = "", supplement = "";
        public String travelNum = "", time = "", orderType = "1", pay = "0";
        public double serviceDays = 1, serviceRate = 0.1;
        public List<Line> langs = new ArrayList<>();
    }

    public static class Line {
        public String orderLangId, language;
        public int askNum = 1;
        /** the customer's reference price per day, shown until a translator quotes */
        public double quotePrice;
        /** still taking enrolments (shown on the Find tab) */
        public boolean open;
    }

    /**
     * A translator on an order line. status: 1 enrolled, 2 not chosen, 3 booked, 4 cancelled by the
     * customer, 6 withdrawn, 7 booked directly and awaiting the translator, 8 served and awaiting
     * the translator's evaluation, 9 finished, 10 confirmed by the translator and awaiting payment,
     * 11 enrolment cancelled by the translator, 12 enrolment ended, 13 returned by the translator.
     */
    public static class Enrollment {
        public int id, userId;
        public String serviceid, orderLangId, status = "1", confirmStatus = "0", finishTime = "";
        public double quotePrice;
    }

    /** A customer's evaluation of a translator. */
    public static class Evaluation {
        public int userId;
        public String serviceId = "", mobile = "", isshow = "1", created = "", other = "";
        public double score = 5;
    }

    /** The translator's evaluation of a customer (addCustomerEvaluate). */
    public static class CustomerEvaluation {
        public int userId;
        public String serviceId, score, other, created;
    }

    /** A day the translator marked offline. */
    public static class Day {
        public int id, userId;
        public String time, remarks = "";
    }

    public static class Withdrawal {
        public int id, userId;
        public List<Integer> ids = new ArrayList<>();
        public double amount;
        public String time;
        public Account account = new Account();
    }

    public static class Banner {
        public String imageName = "", imageUrl = "", skipUrl = "";
    }

    public static class Qiniu {
        public String accessKey = "", secretKey = "", bucket = "";
    }

    public List<User> users = new ArrayList<>();
    public List<Order> orders = new ArrayList<>();
    public List<Enrollment> enrollments = new ArrayList<>();
    public List<Evaluation> evaluations = new ArrayList<>();
    public List<CustomerEvaluation> customerEvaluations = new ArrayList<>();
    public List<Day> days = new ArrayList<>();
    public List<Withdrawal> withdrawals = new ArrayList<>();
    public List<Banner> banners = new ArrayList<>();
    public List<String> labels = new ArrayList<>();
    public List<String> languages = new ArrayList<>();
    /** phones / e-mails that may register directly; any other answers 210 (apply to join first) */
    public List<String> approvedAccounts = new ArrayList<>();
    /** joinResume applications, field name → value as sent */
    public List<Map<String, String>> applications = new ArrayList<>();
    public Qiniu qiniu = new Qiniu();
    /** next id handed out for anything created at run time */
    public int nextId = 9001;

    static final String DAY = "yyyy-MM-dd";
    static final String MINUTE = "yyyy-MM-dd HH:mm";
    static final String SECOND = "yyyy-MM-dd HH:mm:ss";

    static Data load(String path) throws IOException {
        String text = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("@([+-]?\\d+)d").matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH, Integer.parseInt(m.group(1).replace("+", "")));
            m.appendReplacement(sb, format(c.getTime(), DAY));
        }
        m.appendTail(sb);
        return new Gson().fromJson(sb.toString(), Data.class);
    }

    int newId() {
        return nextId++;
    }

    // ---- look-ups ----

    User userByAccount(String account) {
        if (account == null || account.trim().isEmpty()) {
            return null;
        }
        for (User u : users) {
            if (account.trim().equalsIgnoreCase(u.mobile) || account.trim().equalsIgnoreCase(u.email)) {
                return u;
            }
        }
        return null;
    }

    Order order(String serviceid) {
        for (Order o : orders) {
            if (o.serviceid.equals(serviceid)) {
                return o;
            }
        }
        return null;
    }

    Line line(Order o, String orderLangId, String language) {
        if (o == null) {
            return null;
        }
        for (Line l : o.langs) {
            if (orderLangId != null ? l.orderLangId.equals(orderLangId) : l.language.equals(language)) {
                return l;
            }
        }
        return null;
    }

    Enrollment enrollment(int userId, String orderLangId) {
        for (Enrollment e : enrollments) {
            if (e.userId == userId && e.orderLangId.equals(orderLangId)) {
                return e;
            }
        }
        return null;
    }

    Enrollment enrollment(int userId, String idText, boolean required) {
        for (Enrollment e : enrollments) {
            if (e.userId == userId && String.valueOf(e.id).equals(idText)) {
                return e;
            }
        }
        if (required) {
            throw new ApiError("400", "订单不存在");
        }
        return null;
    }

    /** translators counted on a line: every enrolment not cancelled, refused or returned */
    int acceptedNum(Line l) {
        int n = 0;
        for (Enrollment e : enrollments) {
            if (e.orderLangId.equals(l.orderLangId) && !in(e.status, "2,4,11,13")) {
                n++;
            }
        }
        return n;
    }

    List<Enrollment> enrollmentsOf(int userId, String statuses) {
        List<Enrollment> list = new ArrayList<>();
        for (int i = enrollments.size() - 1; i >= 0; i--) {
            Enrollment e = enrollments.get(i);
            if (e.userId == userId && (statuses == null || in(e.status, statuses))) {
                list.add(e);
            }
        }
        return list;
    }

    // ---- money: order price = days × daily quote, service fee = order price × rate ----

    double orderPrice(Order o, double quote) {
        return round(o.serviceDays * quote);
    }

    double servicePrice(Order o, double quote) {
        return round(orderPrice(o, quote) * o.serviceRate);
    }

    double income(Enrollment e) {
        Order o = order(e.serviceid);
        return round(orderPrice(o, e.quotePrice) - servicePrice(o, e.quotePrice));
    }

    String finishTime(Enrollment e) {
        if (!e.finishTime.isEmpty()) {
            return e.finishTime;
        }
        return order(e.serviceid).servcetimeend + ":00";
    }

    double sumIncome(int userId, String statuses, String monthPrefix) {
        double sum = 0;
        for (Enrollment e : enrollmentsOf(userId, statuses)) {
            if (monthPrefix == null || finishTime(e).startsWith(monthPrefix)) {
                sum += income(e);
            }
        }
        return round(sum);
    }

    double withdrawn(int userId) {
        double sum = 0;
        for (Withdrawal w : withdrawals) {
            if (w.userId == userId) {
                sum += w.amount;
            }
        }
        return round(sum);
    }

    // ---- resume completeness: four sections, 25 % each ----

    static boolean filled(String... values) {
        for (String v : values) {
            if (v == null || v.trim().isEmpty()) {
                return false;
            }
        }
        return true;
    }

    boolean isInfo(User u) {
        return filled(u.username, u.sex, u.age, u.country, u.userInfo);
    }

    boolean isTranslate(User u) {
        return filled(u.language, u.education1, u.workyears, u.othercountry, u.usertechnical);
    }

    boolean isLabels(User u) {
        return filled(u.labelSystem) || filled(u.labelUser);
    }

    boolean isWork(User u) {
        return !u.works.isEmpty();
    }

    int resumeComple(User u) {
        return 25 * ((isInfo(u) ? 1 : 0) + (isTranslate(u) ? 1 : 0) + (isLabels(u) ? 1 : 0) + (isWork(u) ? 1 : 0));
    }

    // ---- helpers ----

    /** whether status is one of a comma-separated list */
    static boolean in(String status, String list) {
        return ("," + list + ",").contains("," + status + ",");
    }

    static double round(double d) {
        return Math.round(d * 100) / 100.0;
    }

    /** a JSON number without a needless ".0" */
    static Number num(double d) {
        return d == Math.rint(d) ? (Number) Long.valueOf((long) d) : (Number) Double.valueOf(d);
    }

    static String money(double d) {
        return String.valueOf(num(d));
    }

    static String format(Date d, String pattern) {
        return new SimpleDateFormat(pattern).format(d);
    }

    static String now(String pattern) {
        return format(new Date(), pattern);
    }

    static Date parse(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            m.put((String) keyValues[i], keyValues[i + 1]);
        }
        return m;
    }

    /** An answer other than success: only status and msg go out (never digits that read as 200/801). */
    public static class ApiError extends RuntimeException {
        final String status;

        ApiError(String status, String msg) {
            super(msg);
            this.status = status;
        }
    }
}
