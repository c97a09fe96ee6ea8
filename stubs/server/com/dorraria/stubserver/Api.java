package com.dorraria.stubserver;

import com.dorraria.stubserver.Data.Account;
import com.dorraria.stubserver.Data.ApiError;
import com.dorraria.stubserver.Data.Day;
import com.dorraria.stubserver.Data.Enrollment;
import com.dorraria.stubserver.Data.Evaluation;
import com.dorraria.stubserver.Data.Line;
import com.dorraria.stubserver.Data.Order;
import com.dorraria.stubserver.Data.User;
import com.dorraria.stubserver.Data.Work;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static com.dorraria.stubserver.Data.in;
import static com.dorraria.stubserver.Data.map;
import static com.dorraria.stubserver.Data.money;
import static com.dorraria.stubserver.Data.num;

/** Every path the app calls, answered from {@link Data} and changing it as the call says. */
class Api {

    interface Endpoint {
        Object run(Req r);
    }

    /** one call: its parameters (query and form body) and, for calls that need one, the user */
    static class Req {
        final Map<String, String> p;
        User user;
        String token;

        Req(Map<String, String> p) {
            this.p = p;
        }

        String get(String key) {
            String v = p.get(key);
            return v == null ? "" : v.trim();
        }

        boolean has(String key) {
            return p.containsKey(key);
        }

        int page() {
            return Math.max(1, toInt(get("n"), 1));
        }

        int size() {
            return Math.max(1, toInt(get("s"), 10));
        }
    }

    private static final String R = "/R2houtai/";
    private final StubServer server;
    private final Data d;
    private final Map<String, Endpoint> open = new HashMap<>();
    private final Map<String, Endpoint> auth = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    Api(StubServer server) {
        this.server = server;
        this.d = server.data;
        // user / auth
        open.put(R + "user/userLogin", this::userLogin);
        open.put(R + "user/setphonecode", r -> sendCode(r.get("phonenumber"), true));
        open.put(R + "user/sendEmailCode", r -> sendCode(r.get("email"), false));
        open.put(R + "user/userRegister", r -> register(r, r.get("mobile"), true));
        open.put(R + "user/userRegisterForEmail", r -> register(r, r.get("email"), false));
        open.put(R + "user/callbackpasswd", this::callbackpasswd);
        open.put(R + "user/userSignOut", this::userSignOut);
        auth.put("/R2Customer/im/updateUserImStatus", this::updateUserImStatus);
        open.put(R + "language/getLanguageList", this::languages);
        open.put(R + "resume/joinResume", this::joinResume);
        // find tab / enrolment
        open.put(R + "indexImage/getIndexImageList", this::banners);
        auth.put(R + "resume/order/getEnrollList", this::getEnrollList);
        auth.put(R + "resume/order/getEnrollDetail", this::getEnrollDetail);
        auth.put(R + "resume/order/judgeEnrollByResume", r -> {
            checkEnrol(r.user, r.get("serviceId"), r.get("orderLangId"));
            return ok(null);
        });
        auth.put(R + "resume/order/checkEmptySupplement", this::checkEmptySupplement);
        auth.put(R + "resume/order/addEnrollByResume", this::addEnrollByResume);
        auth.put(R + "resume/order/modifyOrderPriceByResume", this::modifyOrderPriceByResume);
        auth.put(R + "resume/order/updateEnrollByResume", this::updateEnrollByResume);
        auth.put(R + "resume/order/cancelEnrollByResume", this::cancelEnrollByResume);
        // my orders
        auth.put(R + "resume/order/getOrderStatusNumById", this::getOrderStatusNumById);
        auth.put(R + "resume/order/getOrderList", this::getOrderList);
        auth.put(R + "resume/order/getOrderDetail", this::getOrderDetail);
        auth.put(R + "resume/order/modifyOrderByResume", this::modifyOrderByResume);
        // evaluations
        auth.put(R + "resume/evaluate/addCustomerEvaluate", this::addCustomerEvaluate);
        auth.put(R + "resume/evaluate/getResumeEvaluateUserList", this::getResumeEvaluateUserList);
        // profile / resume
        auth.put(R + "resume/getResumeDetail", this::getResumeDetail);
        auth.put(R + "resume/getPersonalResume", this::getPersonalResume);
        auth.put(R + "resume/updatePersonalResume", this::updatePersonalResume);
        open.put(R + "resume/label/getLabelList", r -> ok(map("systemLabelList", d.labels,
                "userLabelList", new ArrayList<>())));
        auth.put(R + "resume/getResumeWorks", this::getResumeWorks);
        auth.put(R + "resume/andOrUpdateResumeWorks", this::andOrUpdateResumeWorks);
        auth.put(R + "resume/deleteResumeWorks", this::deleteResumeWorks);
        auth.put(R + "resume/updateResumePrice", this::updateResumePrice);
        auth.put(R + "resume/addResumeImages", this::addResumeImages);
        auth.put(R + "resume/deleteResumeImages", this::deleteResumeImages);
        auth.put(R + "qiniu/getuptoken", r -> ok(map("token", qiniuToken())));
        auth.put(R + "resume/updateResumeVideo", this::updateResumeVideo);
        // schedule
        auth.put(R + "resume/getResumeUserDate", this::getResumeUserDate);
        auth.put(R + "resume/setResumeDate", this::setResumeDate);
        auth.put(R + "resume/setDateToggle", this::setDateToggle);
        auth.put(R + "resume/addResumeRemarks", this::addResumeRemarks);
        // wallet
        auth.put(R + "resume/cash/getResumeCashDetail", this::getResumeCashDetail);
        auth.put(R + "resume/cash/getResumeIncomeList", this::getResumeIncomeList);
        auth.put(R + "resume/cash/getResumeCashList", this::getResumeCashList);
        auth.put(R + "resume/cash/judgeResumeOrderCash", r -> {
            if (d.sumIncome(r.user.id, "9", null) <= 0) {
                throw new ApiError("400", "暂无可提现金额");
            }
            return ok(null);
        });
        auth.put(R + "resume/cash/getResumeOrderCash", this::getResumeOrderCash);
        auth.put(R + "resume/cash/addResumeOrderCash", this::addResumeOrderCash);
    }

    /** the answer to one call, or null for an unknown path */
    Object call(String path, Map<String, String> params, String token) {
        Req r = new Req(params);
        r.token = token;
        try {
            Endpoint e = open.get(path);
            if (e == null) {
                e = auth.get(path);
                if (e == null) {
                    return null;
                }
                Integer userId = token == null ? null : server.tokens.get(token);
                r.user = userId == null ? null : userById(userId);
                if (r.user == null) {
                    throw new ApiError("801", "登录已失效，请重新登录");
                }
            }
            return e.run(r);
        } catch (ApiError err) {
            return map("status", err.status, "msg", err.getMessage());
        } catch (IllegalStateException | UnsupportedOperationException | NumberFormatException err) {
            // a JSON parameter whose elements are not of the type the app sends
            return map("status", "400", "msg", "参数格式错误");
        }
    }

    private static Map<String, Object> ok(Object result) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("result", result);
        return map("status", "200", "msg", "成功", "data", data);
    }

    private static Map<String, Object> page(List<?> all, Req r, boolean totalpageAsText) {
        int s = r.size();
        int from = Math.min((r.page() - 1) * s, all.size());
        int totalpage = (all.size() + s - 1) / s;
        return map("datas", new ArrayList<>(all.subList(from, Math.min(from + s, all.size()))),
                "totalpage", totalpageAsText ? (Object) String.valueOf(totalpage) : (Object) totalpage,
                "total", all.size());
    }

    private User userById(int id) {
        for (User u : d.users) {
            if (u.id == id) {
                return u;
            }
        }
        return null;
    }

    // ======== user / auth ========

    private Object userLogin(Req r) {
        User u = d.userByAccount(r.get("mobile"));
        if (u == null || !u.password.equals(r.get("password"))) {
            throw new ApiError("400", "账号或密码错误");
        }
        return loginAnswer(u);
    }

    private Object loginAnswer(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        server.tokens.put(token, u.id);
        Map<String, Object> info = map("id", String.valueOf(u.id), "userid", String.valueOf(u.id),
                "type", u.type, "username", u.username, "usernumber", u.usernumber,
                "userphonenumber", u.mobile, "useremail", u.email, "language", u.language,
                "userInfo", u.userInfo, "country", u.country, "time", u.time, "age", u.age, "sex", u.sex,
                "logoimage", u.logoimage, "workyears", u.workyears, "education1", u.education1,
                "othercountry", u.othercountry, "usertechnical", u.usertechnical,
                "labelSystem", u.labelSystem, "labelUser", u.labelUser, "evaluateScore", evaluateScore(u),
                "statusIm", u.statusIm, "appflag", 1, "servicetime", 0, "addtimes", 0, "isshow", 1);
        return ok(map("token", token, "tokenIm", UUID.randomUUID().toString().replace("-", ""),
                "statusIm", String.valueOf(u.statusIm), "step", u.prices.isEmpty() ? 0 : 1,
                "userid", u.id, "userInfo", info));
    }

    private Object sendCode(String account, boolean phone) {
        if (phone ? !account.matches("^1[3-9]\\d{9}$") : !account.matches("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$")) {
            throw new ApiError("400", phone ? "请输入正确的手机号码" : "邮箱地址不正确");
        }
        // The code is only printed to standard output and stored in server.codes under the
        // lower-cased account; no SMS or e-mail is sent, so when testing, registration or password
        // recovery needs the code read from the console.
        String code = String.valueOf(100000 + random.nextInt(900000));
        server.codes.put(account.toLowerCase(), code);
        System.out.println("[stub-server] " + (phone ? "SMS" : "E-mail") + " code for " + account + " : " + code);
        return ok(null);
    }

    private void checkCode(String account, String code) {
        String sent = server.codes.get(account.toLowerCase());
        if (sent == null || !sent.equals(code)) {
            throw new ApiError("400", "验证码错误");
        }
    }

    private static void checkPassword(String password) {
        if (!password.matches("^[A-Za-z0-9]{3,16}$")) {
            throw new ApiError("400", "密码应为数字、字母的任意组合");
        }
    }

    private Object register(Req r, String account, boolean phone) {
        checkCode(account, r.get("code"));
        checkPassword(r.get("password"));
        if (d.userByAccount(account) != null) {
            throw new ApiError("400", phone ? "该手机号已注册" : "该邮箱已注册");
        }
        boolean approved = false;
        for (String a : d.approvedAccounts) {
            approved |= a.equalsIgnoreCase(account);
        }
        if (!approved) {
            throw new ApiError("210", "您还不是那啥译员，请先申请加入");
        }
        server.codes.remove(account.toLowerCase());
        User u = new User();
        u.id = d.newId();
        u.usernumber = "NS" + u.id;
        u.mobile = phone ? account : "";
        u.email = phone ? "" : account;
        u.password = r.get("password");
        u.time = Data.now(Data.SECOND);
        d.users.add(u);
        return loginAnswer(u);
    }

    private Object callbackpasswd(Req r) {
        String account = r.get("phonenumber");
        User u = d.userByAccount(account);
        if (u == null || !account.equalsIgnoreCase("2".equals(r.get("type")) ? u.email : u.mobile)) {
            throw new ApiError("400", "该账号未注册");
        }
        checkCode(account, r.get("phonecode"));
        checkPassword(r.get("passwd"));
        if (!r.get("passwd").equals(r.get("confirmPwd"))) {
            throw new ApiError("400", "两次密码不一致");
        }
        server.codes.remove(account.toLowerCase());
        u.password = r.get("passwd");
        return ok(null);
    }

    private Object userSignOut(Req r) {
        if (r.token != null) {
            server.tokens.remove(r.token);
        }
        return ok(null);
    }

    private Object updateUserImStatus(Req r) {
        if (!in(r.get("statusIm"), "0,1")) {
            throw new ApiError("400", "状态错误");
        }
        r.user.statusIm = Integer.parseInt(r.get("statusIm"));
        return ok(null);
    }

    private Object languages(Req r) {
        List<Object> list = new ArrayList<>();
        for (String name : d.languages) {
            list.add(map("name", name));
        }
        return ok(list);
    }

    private Object joinResume(Req r) {
        if (r.get("username").isEmpty() || (r.get("userphonenumber").isEmpty() && r.get("useremail").isEmpty())) {
            throw new ApiError("400", "请填写完整的申请信息");
        }
        Map<String, String> application = new LinkedHashMap<>(r.p);
        application.remove("token");
        application.put("time", Data.now(Data.SECOND));
        d.applications.add(application);
        System.out.println("[stub-server] application to join: " + application);
        return ok(null);
    }

    // ======== find tab / enrolment ========

    private Object banners(Req r) {
        List<Object> list = new ArrayList<>();
        for (Data.Banner b : d.banners) {
            list.add(map("imageName", b.imageName, "imageUrl", b.imageUrl, "skipUrl", b.skipUrl));
        }
        return ok(list);
    }

    private Object getEnrollList(Req r) {
        List<Order> orders = new ArrayList<>(d.orders);
        orders.sort(Comparator.comparing((Order o) -> o.time).reversed());
        List<Object> rows = new ArrayList<>();
        for (Order o : orders) {
            for (Line l : o.langs) {
                if (!l.open) {
                    continue;
                }
                Enrollment e = d.enrollment(r.user.id, l.orderLangId);
                double quote = e != null ? e.quotePrice : l.quotePrice;
                rows.add(map("serviceid", o.serviceid, "orderLangId", l.orderLangId,
                        "status", e != null ? e.status : "0", "language", l.language,
                        "askNum", String.valueOf(l.askNum), "acceptedNum", String.valueOf(d.acceptedNum(l)),
                        "meetingcity", o.meetingcity, "servcetimebegin", o.servcetimebegin,
                        "servcetimeend", o.servcetimeend, "time", o.time, "categoryType", o.categoryType,
                        "serviceDays", num(o.serviceDays), "serviceRate", num(o.serviceRate),
                        "quotePrice", Math.round(quote), "orderPrice", num(d.orderPrice(o, quote)),
                        "servicePrice", num(d.servicePrice(o, quote))));
            }
        }
        return ok(page(rows, r, false));
    }

    private Order orderOf(String serviceid) {
        Order o = d.order(serviceid);
        if (o == null) {
            throw new ApiError("400", "订单不存在");
        }
        return o;
    }

    /** the order detail of one line as this translator sees it (OrderDetailInfo) */
    private Object detail(Order o, Line l, Enrollment e) {
        double quote = e != null ? e.quotePrice : l.quotePrice;
        String status = e != null ? e.status : l.open ? "0" : "12";
        boolean booked = e != null && in(e.status, "3,6,8,9,10");
        String accepted = String.valueOf(d.acceptedNum(l));
        List<Object> askInfo = new ArrayList<>();
        askInfo.add(map("askNum", String.valueOf(l.askNum), "acceptedNum", accepted, "language", l.language,
                "status", e != null && "1".equals(e.status) ? "1" : "0"));
        return ok(map("id", e != null ? String.valueOf(e.id) : "", "serviceid", o.serviceid,
                "orderLangId", l.orderLangId, "language", l.language, "categoryType", o.categoryType,
                "orderType", o.orderType, "status", status, "confirmStatus", e != null ? e.confirmStatus : "0",
                "customerId", o.customerId, "meetingcity", o.meetingcity,
                "meetinguser", booked ? o.meetinguser : "", "meetinguserphone", booked ? o.meetinguserphone : "",
                "meetingaddress", booked ? o.meetingaddress : "", "time", o.time,
                "servcetimebegin", o.servcetimebegin, "servcetimeend", o.servcetimeend,
                "serviceDays", money(o.serviceDays), "serviceRate", money(o.serviceRate),
                "quotePrice", num(quote), "orderPrice", num(d.orderPrice(o, quote)),
                "servicePrice", num(d.servicePrice(o, quote)), "nodebook", o.nodebook, "supplement", o.supplement,
                "travelNum", o.travelNum, "pay", o.pay, "payflag", "1".equals(o.pay) ? 1 : 0, "deleteflag", 0,
                "askNum", String.valueOf(l.askNum), "acceptedNum", accepted,
                "askInfostr", l.language + ":" + l.askNum, "askInfo", askInfo));
    }

    private Object getEnrollDetail(Req r) {
        Order o = orderOf(r.get("serviceid"));
        Line l = d.line(o, null, r.get("language"));
        if (l == null) {
            l = o.langs.get(0);
        }
        return detail(o, l, d.enrollment(r.user.id, l.orderLangId));
    }

    /** whether this translator may enrol on the line: 901 resume incomplete, 903 refused */
    private Line checkEnrol(User u, String serviceId, String orderLangId) {
        Line l = d.line(orderOf(serviceId), orderLangId, null);
        if (l == null) {
            throw new ApiError("400", "订单不存在");
        }
        if (d.resumeComple(u) < 100) {
            throw new ApiError("901", "您的简历还未完善，请先完善简历");
        }
        if (!l.open) {
            throw new ApiError("903", "该订单已停止报名");
        }
        Enrollment e = d.enrollment(u.id, l.orderLangId);
        if (e != null && !"11".equals(e.status)) {
            throw new ApiError("903", "您已报名过该订单");
        }
        boolean speaks = u.language.contains(l.language);
        for (Data.Price p : u.prices) {
            speaks |= p.language.equals(l.language);
        }
        if (!speaks) {
            throw new ApiError("903", "您的语种与订单要求不符，暂不能报名");
        }
        return l;
    }

    private Object checkEmptySupplement(Req r) {
        Order o = orderOf(r.get("serviceId"));
        boolean seen = (o.nodebook.isEmpty() || o.nodebook.trim().equals(r.get("orderComment")))
                && (o.supplement.isEmpty() || o.supplement.trim().equals(r.get("supplement")));
        return ok(seen);
    }

    private static double price(String text) {
        double p;
        try {
            p = Double.parseDouble(text.replace(",", ""));
        } catch (NumberFormatException e) {
            p = 0;
        }
        if (!(p > 0)) {
            throw new ApiError("400", "请输入正确的报价");
        }
        return p;
    }

    private Object addEnrollByResume(Req r) {
        Line l = checkEnrol(r.user, r.get("serviceId"), r.get("orderLangId"));
        double quote = price(r.get("orderPrice"));
        Enrollment e = d.enrollment(r.user.id, l.orderLangId);
        if (e == null) {
            e = new Enrollment();
            e.id = d.newId();
            e.userId = r.user.id;
            e.serviceid = r.get("serviceId");
            e.orderLangId = l.orderLangId;
            d.enrollments.add(e);
        }
        e.status = "1";
        e.confirmStatus = "0";
        e.quotePrice = quote;
        return ok(null);
    }

    private Enrollment mine(Req r, String states, String refusal) {
        Enrollment e = d.enrollment(r.user.id, r.get("id"), true);
        if (!in(e.status, states)) {
            throw new ApiError("400", refusal);
        }
        return e;
    }

    private Object modifyOrderPriceByResume(Req r) {
        Enrollment e = mine(r, "1,7", "当前订单不能修改报价");
        e.quotePrice = price(r.get("price"));
        return ok(null);
    }

    private Object updateEnrollByResume(Req r) {
        mine(r, "1", "当前订单不能确认报名").confirmStatus = "0";
        return ok(null);
    }

    private Object cancelEnrollByResume(Req r) {
        Enrollment e = mine(r, "1", "当前订单不能取消报名");
        e.status = "11";
        e.confirmStatus = "0";
        return ok(null);
    }

    // ======== my orders ========

    private Object getOrderStatusNumById(Req r) {
        int id = r.user.id;
        return ok(map("statusYBM", d.enrollmentsOf(id, "1").size(), "statusDQR", d.enrollmentsOf(id, "7").size(),
                "statusYYY", d.enrollmentsOf(id, "3").size(), "statusDPJ", d.enrollmentsOf(id, "8").size()));
    }

    private Object getOrderList(Req r) {
        List<Enrollment> list = d.enrollmentsOf(r.user.id, r.get("orderState").isEmpty() ? null : r.get("orderState"));
        list.sort(Comparator.comparing((Enrollment e) -> d.order(e.serviceid).servcetimebegin).reversed());
        List<Object> rows = new ArrayList<>();
        for (Enrollment e : list) {
            Order o = d.order(e.serviceid);
            rows.add(map("id", String.valueOf(e.id), "serviceid", o.serviceid, "customerId", o.customerId,
                    "language", d.line(o, e.orderLangId, null).language, "meetingcity", o.meetingcity,
                    "servcetimebegin", o.servcetimebegin, "servcetimeend", o.servcetimeend,
                    "serviceDays", num(o.serviceDays), "serviceRate", num(o.serviceRate),
                    "quotePrice", num(e.quotePrice), "orderPrice", num(d.orderPrice(o, e.quotePrice)),
                    "servicePrice", num(d.servicePrice(o, e.quotePrice)), "status", e.status,
                    "confirmStatus", e.confirmStatus));
        }
        return ok(page(rows, r, false));
    }

    private Object getOrderDetail(Req r) {
        Enrollment e = null;
        if (!r.get("id").isEmpty()) {
            e = d.enrollment(r.user.id, r.get("id"), true);
        } else {
            for (Enrollment x : d.enrollmentsOf(r.user.id, null)) {
                if (x.serviceid.equals(r.get("serviceId")) && (e == null || in(x.status, "3,10"))) {
                    e = x;
                }
            }
            if (e == null) {
                throw new ApiError("400", "订单不存在");
            }
        }
        Order o = d.order(e.serviceid);
        return detail(o, d.line(o, e.orderLangId, null), e);
    }

    private Object modifyOrderByResume(Req r) {
        Enrollment e = mine(r, "7", "当前订单不能操作");
        if ("2".equals(r.get("type"))) {
            if (!r.get("price").isEmpty()) {
                e.quotePrice = price(r.get("price"));
            }
            e.status = "10";
        } else if ("3".equals(r.get("type"))) {
            e.status = "13";
        } else {
            throw new ApiError("400", "操作类型错误");
        }
        return ok(null);
    }

    // ======== evaluations ========

    private Object addCustomerEvaluate(Req r) {
        Enrollment e = null;
        for (Enrollment x : d.enrollmentsOf(r.user.id, "8")) {
            if (x.serviceid.equals(r.get("serviceId"))) {
                e = x;
            }
        }
        if (e == null) {
            throw new ApiError("400", "该订单不能评价");
        }
        if (r.get("other").isEmpty()) {
            throw new ApiError("400", "请输入评价内容");
        }
        double score = toDouble(r.get("score"), 5);
        if (score < 1 || score > 5) {
            throw new ApiError("400", "评分应为一到五星");
        }
        Data.CustomerEvaluation ce = new Data.CustomerEvaluation();
        ce.userId = r.user.id;
        ce.serviceId = e.serviceid;
        ce.score = r.get("score");
        ce.other = r.get("other");
        ce.created = Data.now(Data.SECOND);
        d.customerEvaluations.add(ce);
        e.status = "9";
        return ok(null);
    }

    private List<Evaluation> evaluationsOf(User u) {
        List<Evaluation> list = new ArrayList<>();
        for (Evaluation e : d.evaluations) {
            if (e.userId == u.id) {
                list.add(e);
            }
        }
        list.sort(Comparator.comparing((Evaluation e) -> e.created).reversed());
        return list;
    }

    private String evaluateScore(User u) {
        List<Evaluation> list = evaluationsOf(u);
        double sum = 0;
        for (Evaluation e : list) {
            sum += e.score;
        }
        return list.isEmpty() ? "0" : String.format("%.1f", sum / list.size());
    }

    private List<Object> evaluationRows(List<Evaluation> list) {
        List<Object> rows = new ArrayList<>();
        for (Evaluation e : list) {
            Date created = Data.parse(e.created, Data.SECOND);
            rows.add(map("mobile", e.mobile, "isshow", e.isshow, "score", money(e.score),
                    "created", String.valueOf(created == null ? 0 : created.getTime()), "other", e.other,
                    "serviceId", e.serviceId, "resumeId", String.valueOf(e.userId)));
        }
        return rows;
    }

    private Object getResumeEvaluateUserList(Req r) {
        return ok(map("page", page(evaluationRows(evaluationsOf(r.user)), r, true)));
    }

    // ======== profile / resume ========

    private Object getResumeDetail(Req r) {
        User u = r.user;
        List<Evaluation> evaluations = evaluationsOf(u);
        Map<String, Object> resume = map("resumeId", u.id, "usernumber", u.usernumber, "username", u.username,
                "logoimage", u.logoimage, "golds", u.golds, "evaluate", String.valueOf(evaluations.size()),
                "evaluateScore", evaluateScore(u), "resumeComple", String.valueOf(d.resumeComple(u)),
                "video", u.video, "videoImage", u.videoImage,
                // expected: booked and confirmed orders; total: all income earned
                "monthPrice", money(d.sumIncome(u.id, "3,10", null)), "totalCash", money(d.sumIncome(u.id, "6,8,9", null)));
        List<Object> prices = new ArrayList<>();
        for (Data.Price p : u.prices) {
            prices.add(map("id", p.id, "resumeId", u.id, "language", p.language, "quotePrice", num(p.quotePrice)));
        }
        return ok(map("resume", resume, "languagePriceList", prices, "imageList", imageRows(u),
                "evaluateList", evaluationRows(evaluations.subList(0, Math.min(3, evaluations.size())))));
    }

    private Object getPersonalResume(Req r) {
        User u = r.user;
        return ok(map("username", u.username, "sex", u.sex, "age", u.age, "country", u.country,
                "userInfo", u.userInfo, "language", u.language, "education1", u.education1,
                "workyears", u.workyears, "othercountry", u.othercountry, "usertechnical", u.usertechnical,
                "labelSystem", u.labelSystem, "labelUser", u.labelUser,
                "isInfo", d.isInfo(u) ? "1" : "0", "isTranslate", d.isTranslate(u) ? "1" : "0",
                "isWork", d.isWork(u) ? "1" : "0"));
    }

    /** each screen sends its own subset of fields: only those that arrive change */
    private Object updatePersonalResume(Req r) {
        User u = r.user;
        if (r.has("username") && r.get("username").isEmpty()) {
            throw new ApiError("400", "姓名不能为空");
        }
        if (r.has("username")) u.username = r.get("username");
        if (r.has("sex")) u.sex = r.get("sex");
        if (r.has("age")) u.age = r.get("age");
        if (r.has("country")) u.country = r.get("country");
        if (r.has("userInfo")) u.userInfo = r.get("userInfo");
        if (r.has("language")) u.language = r.get("language");
        if (r.has("education1")) u.education1 = r.get("education1");
        if (r.has("workyears")) u.workyears = r.get("workyears");
        if (r.has("othercountry")) u.othercountry = r.get("othercountry");
        if (r.has("usertechnical")) u.usertechnical = r.get("usertechnical");
        if (r.has("labelSystem")) u.labelSystem = r.get("labelSystem");
        if (r.has("labelUser")) u.labelUser = r.get("labelUser");
        if (r.has("logoimage")) u.logoimage = r.get("logoimage");
        return ok(null);
    }

    private Object getResumeWorks(Req r) {
        List<Work> works = new ArrayList<>(r.user.works);
        works.sort(Comparator.comparing((Work w) -> w.beginTime).reversed());
        List<Object> rows = new ArrayList<>();
        for (Work w : works) {
            rows.add(map("id", String.valueOf(w.id), "beginTime", w.beginTime, "endTime", w.endTime,
                    "content", w.content));
        }
        return ok(page(rows, r, false));
    }

    private Work work(Req r) {
        for (Work w : r.user.works) {
            if (String.valueOf(w.id).equals(r.get("id"))) {
                return w;
            }
        }
        throw new ApiError("400", "工作经历不存在");
    }

    private Object andOrUpdateResumeWorks(Req r) {
        if (r.get("content").isEmpty() || r.get("beginTime").isEmpty() || r.get("endTime").isEmpty()) {
            throw new ApiError("400", "请填写完整的工作经历");
        }
        Work w;
        if (r.get("id").isEmpty()) {
            w = new Work();
            w.id = d.newId();
            r.user.works.add(w);
        } else {
            w = work(r);
        }
        w.beginTime = r.get("beginTime");
        w.endTime = r.get("endTime");
        w.content = r.get("content");
        return ok(null);
    }

    private Object deleteResumeWorks(Req r) {
        r.user.works.remove(work(r));
        return ok(null);
    }

    private Object updateResumePrice(Req r) {
        JsonArray items = array(r, "paramsPrice", "报价格式错误");
        if (items.size() == 0 || items.size() > 2) {
            throw new ApiError("400", "请设置一到两个语种的报价");
        }
        List<Data.Price> prices = new ArrayList<>();
        for (JsonElement item : items) {
            JsonObject o = item.getAsJsonObject();
            Data.Price p = new Data.Price();
            p.language = text(o, "language");
            if (p.language.isEmpty() || !d.languages.contains(p.language)) {
                throw new ApiError("400", "请补全语种");
            }
            for (Data.Price q : prices) {
                if (q.language.equals(p.language)) {
                    throw new ApiError("400", "语种不能重复");
                }
            }
            p.quotePrice = price(text(o, "quotePrice"));
            p.id = d.newId();
            for (Data.Price old : r.user.prices) {
                if (String.valueOf(old.id).equals(text(o, "id"))) {
                    p.id = old.id;
                }
            }
            prices.add(p);
        }
        r.user.prices = prices;
        return ok(null);
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
    }

    private List<Object> imageRows(User u) {
        List<Object> rows = new ArrayList<>();
        for (Data.Image i : u.images) {
            rows.add(map("id", i.id, "imageUrl", i.imageUrl));
        }
        return rows;
    }

    private Object addResumeImages(Req r) {
        List<String> urls = new ArrayList<>();
        for (JsonElement e : array(r, "images", "照片格式错误")) {
            urls.add(e.getAsString());
        }
        if (urls.isEmpty() || r.user.images.size() + urls.size() > 9) {
            throw new ApiError("400", "最多上传九张照片");
        }
        for (String url : urls) {
            Data.Image i = new Data.Image();
            i.id = d.newId();
            i.imageUrl = url;
            r.user.images.add(i);
        }
        return ok(imageRows(r.user));
    }

    private Object deleteResumeImages(Req r) {
        for (Iterator<Data.Image> it = r.user.images.iterator(); it.hasNext(); ) {
            if (String.valueOf(it.next().id).equals(r.get("id"))) {
                it.remove();
                return ok(imageRows(r.user));
            }
        }
        throw new ApiError("400", "照片不存在");
    }

    /** "<ak>:<sign>:<base64url(put policy)>", the form the Qiniu SDK parses for bucket and deadline */
    private String qiniuToken() {
        String policy = server.gson.toJson(map("scope", d.qiniu.bucket,
                "deadline", new Date().getTime() / 1000 + 3600));
        String encoded = Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(d.qiniu.secretKey.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            String sign = Base64.getUrlEncoder().encodeToString(mac.doFinal(encoded.getBytes(StandardCharsets.UTF_8)));
            return d.qiniu.accessKey + ":" + sign + ":" + encoded;
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private Object updateResumeVideo(Req r) {
        if (r.get("video").isEmpty()) {
            throw new ApiError("400", "视频地址为空");
        }
        r.user.video = r.get("video");
        r.user.videoImage = r.get("videoImage");
        return ok(null);
    }

    // ======== schedule: days marked offline (flag 3) and days of booked orders (flag 1) ========

    private Object getResumeUserDate(Req r) {
        List<Object> rows = new ArrayList<>();
        for (Enrollment e : d.enrollmentsOf(r.user.id, "3,10")) {
            Order o = d.order(e.serviceid);
            Date begin = Data.parse(o.servcetimebegin.split(" ")[0], Data.DAY);
            Date end = Data.parse(o.servcetimeend.split(" ")[0], Data.DAY);
            int i = 0;
            for (long t = begin.getTime(); t <= end.getTime(); t += 24L * 3600 * 1000, i++) {
                rows.add(map("id", String.valueOf(e.id * 100 + i), "time", Data.format(new Date(t), Data.DAY),
                        "flag", "1", "remarks", "", "serviceid", o.serviceid));
            }
        }
        for (Day day : d.days) {
            if (day.userId == r.user.id) {
                rows.add(map("id", String.valueOf(day.id), "time", day.time, "flag", "3", "remarks", day.remarks,
                        "serviceid", ""));
            }
        }
        return ok(rows);
    }

    private List<Integer> ids(Req r) {
        List<Integer> ids = new ArrayList<>();
        for (JsonElement e : array(r, "ids", "请选择日期")) {
            ids.add(e.getAsInt());
        }
        return ids;
    }

    private Object setResumeDate(Req r) {
        List<String> dates = new ArrayList<>();
        for (JsonElement e : array(r, "arrdata", "日期格式错误")) {
            Date date = Data.parse(e.getAsString(), Data.DAY);
            if (date == null) {
                throw new ApiError("400", "日期格式错误");
            }
            dates.add(Data.format(date, Data.DAY));
        }
        if (dates.isEmpty()) {
            throw new ApiError("400", "请选择开始时间和结束时间");
        }
        List<Integer> ids = new ArrayList<>();
        for (String date : dates) {
            Day day = null;
            for (Day x : d.days) {
                if (x.userId == r.user.id && x.time.equals(date)) {
                    day = x;
                }
            }
            if (day == null) {
                day = new Day();
                day.id = d.newId();
                day.userId = r.user.id;
                day.time = date;
                d.days.add(day);
            }
            ids.add(day.id);
        }
        return ok(ids);
    }

    private Object setDateToggle(Req r) {
        List<Integer> ids = ids(r);
        if ("0".equals(r.get("toggle"))) {
            d.days.removeIf(day -> day.userId == r.user.id && ids.contains(day.id));
        }
        return ok(null);
    }

    private Object addResumeRemarks(Req r) {
        List<Integer> ids = ids(r);
        for (Day day : d.days) {
            if (day.userId == r.user.id && ids.contains(day.id)) {
                day.remarks = r.get("remarks");
            }
        }
        return ok(null);
    }

    // ======== wallet: income = order price - service fee of served orders; state 9 may be withdrawn ========

    private Object getResumeCashDetail(Req r) {
        User u = r.user;
        return ok(map("username", u.username, "usernumber", u.usernumber, "logoimage", u.logoimage,
                "ableCash", money(d.sumIncome(u.id, "9", null)),
                "monthPrice", money(d.sumIncome(u.id, "6,8,9", Data.now("yyyy-MM"))),
                "totalCash", money(d.withdrawn(u.id)), "incomeList", new ArrayList<>()));
    }

    /**
     * cash rows newest first, paged by row (the wallet asks for the latest 5 and offers "查看更多"
     * when total is above 5), each page's rows grouped by month ("yyyy-MM" of finishTime)
     */
    private Object months(Req r, List<Map<String, Object>> cashRows) {
        cashRows.sort(Comparator.comparing((Map<String, Object> m) -> (String) m.get("finishTime")).reversed());
        Map<String, Object> page = page(cashRows, r, false);
        Map<String, List<Object>> byMonth = new LinkedHashMap<>();
        for (Object row : (List<?>) page.get("datas")) {
            String month = ((String) ((Map<?, ?>) row).get("finishTime")).substring(0, 7);
            byMonth.computeIfAbsent(month, k -> new ArrayList<>()).add(row);
        }
        List<Object> months = new ArrayList<>();
        for (Map.Entry<String, List<Object>> m : byMonth.entrySet()) {
            months.add(map("month", m.getKey(), "cashList", m.getValue()));
        }
        page.put("datas", months);
        return ok(map("page", page));
    }

    private Object getResumeIncomeList(Req r) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Enrollment e : d.enrollmentsOf(r.user.id, "2".equals(r.get("type")) ? "9" : "6,8,9")) {
            rows.add(map("id", String.valueOf(e.id), "serviceId", e.serviceid, "incomeMoney", money(d.income(e)),
                    "finishTime", d.finishTime(e)));
        }
        return months(r, rows);
    }

    private Object getResumeCashList(Req r) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Data.Withdrawal w : d.withdrawals) {
            if (w.userId != r.user.id) {
                continue;
            }
            for (int id : w.ids) {
                Enrollment e = server.enrollment(id);
                rows.add(map("id", String.valueOf(id), "serviceId", e == null ? "" : e.serviceid,
                        "incomeMoney", money(e == null ? 0 : d.income(e)), "finishTime", w.time));
            }
        }
        return months(r, rows);
    }

    /** the entries picked for a withdrawal: this user's, finished (9) and not yet withdrawn */
    private List<Enrollment> cashEntries(Req r) {
        List<Enrollment> list = new ArrayList<>();
        for (String id : r.get("ids").split(",")) {
            if (id.trim().isEmpty()) {
                continue;
            }
            Enrollment e = d.enrollment(r.user.id, id.trim(), false);
            if (e == null || !"9".equals(e.status)) {
                throw new ApiError("400", "提现单无效，请刷新后重试");
            }
            if (!list.contains(e)) {
                list.add(e);
            }
        }
        return list;
    }

    private Object getResumeOrderCash(Req r) {
        cashEntries(r);
        Account a = r.user.account;
        return ok(map("bankName", a.bankName, "idCard", a.idCard, "accountName", a.accountName,
                "bankCardno", a.bankCardno));
    }

    private Object addResumeOrderCash(Req r) {
        List<Enrollment> entries = cashEntries(r);
        if (entries.isEmpty()) {
            throw new ApiError("400", "请选择提现单");
        }
        Account a = new Account();
        a.bankName = r.get("bankName");
        a.idCard = r.get("idCard");
        a.accountName = r.get("accountName");
        a.bankCardno = r.get("bankCardno");
        if (!Data.filled(a.bankName, a.idCard, a.accountName, a.bankCardno)) {
            throw new ApiError("400", "请填写完整的账户信息");
        }
        Data.Withdrawal w = new Data.Withdrawal();
        w.id = d.newId();
        w.userId = r.user.id;
        w.time = Data.now(Data.SECOND);
        w.account = a;
        for (Enrollment e : entries) {
            w.ids.add(e.id);
            w.amount = Data.round(w.amount + d.income(e));
            e.status = "6";
        }
        d.withdrawals.add(w);
        r.user.account = a;
        return ok(null);
    }

    // ======== helpers ========

    /** a parameter holding JSON array text, its elements of the type the app sends */
    private static JsonArray array(Req r, String key, String refusal) {
        try {
            return JsonParser.parseString(r.get(key)).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new ApiError("400", refusal);
        }
    }

    private static int toInt(String text, int fallback) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static double toDouble(String text, double fallback) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
