/*
 * StubBackend - a stand-in for the app's PHP backend (index_function.php). It is NOT the real server.
 *
 * The real server cannot be had, so this small replacement answers the same requests for runs and tests:
 * POST <base>/index_function.php with form fields (Retrofit @FormUrlEncoded), the field `tag` picks the action.
 * It listens on 127.0.0.1 only, keeps its state in memory and loads it at start from stubs/seed.json
 * (or the file named by the system property `stub.seed`). Every action works from what it is sent:
 * an added prospect can be listed and dialed, a saved call changes the dashboard, the lists, the history
 * and the reports. Replies are JSON {success, error, tag, msg, status, data...} with the field names of the
 * app's models (com.app.suvidhaaapp.models); dates go out as yyyy-MM-dd HH:mm:ss.
 *
 * Seed dates are "yyyy-MM-dd HH:mm:ss" or relative to the start day: "D-1 11:30:00", "D 09:00", "D+2 10:00:00".
 */
package com.app.suvidhaaapp.stub;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class StubBackend {

    /** Call statuses; the ids and names are fixed by the app (its adapters colour rows by these names). */
    static final String[] STATUS = {"", "Pending", "Busy", "S/off", "Intrested", "Not Intrested", "Ringing", "Followup", "Confirm Lead"};
    static final int PENDING = 1, NOT_INTERESTED = 5, FOLLOWUP = 7, CONFIRMED = 8, INTERESTED = 4, CUSTOM_FOLLOWUP = 7;
    static final DateTimeFormatter OUT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter DAY_OUT = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    /** Date-times the app sends: the call form (start dd-MM-yyyy hh:mm:ss a, follow-up dd-MM-yyyy hh:mm a) and the server form. */
    static final List<DateTimeFormatter> IN = formats("yyyy-MM-dd HH:mm:ss", "dd-MM-yyyy hh:mm:ss a", "dd-MM-yyyy hh:mm a",
            "dd-MM-yyyy, hh:mm a", "dd-MM-yyyy HH:mm:ss", "dd-MM-yyyy HH:mm", "yyyy-MM-dd HH:mm");
    static final List<DateTimeFormatter> IN_DAY = formats("dd-MM-yyyy", "yyyy-MM-dd");
    static final List<DateTimeFormatter> IN_TIME = formats("hh:mm a", "hh:mm:ss a", "HH:mm", "HH:mm:ss");
    static final Gson JSON = new GsonBuilder().disableHtmlEscaping().create();

    static class Caller {
        String id, username, password, name, mobile, companyId, companyName, companyLogo, themeColor;
        List<String> campaigns = new ArrayList<>();
        String uniqueNo;          // device of the current session
        String currentCampaign;   // the campaign last worked in (get_campaign_settings has only tid)
    }

    static class Campaign {
        String id, name, whatsappTemplate, brochureUrl, brochureFilename;
        int dailyCallTarget;
    }

    static class Prospect {
        String contactId, campaignId, callerId, prospectName, pMobileNo, sMobileNo, email, address, city, detail;
        @SerializedName("extra_1") String extra1;
        @SerializedName("extra_2") String extra2;
        @SerializedName("extra_3") String extra3;
        LocalDateTime prospectDate, followupDate;
        int callStatus;
        String remark, followup;
    }

    static class CallRec {
        String id, contactId, callerId, campaignId, followup, remark, callTime, callType;
        int callStatus;
        LocalDateTime followupDate, startRecDate, endRecDate, recDate;
    }

    static class FollowupType {
        String id, name;
        int minutes;
    }

    static class AppVersion {
        int latestVersionCode;
        String versionName, apkUrl, fileName;
    }

    static class Seed {
        List<Caller> callers = new ArrayList<>();
        List<Campaign> campaigns = new ArrayList<>();
        List<Prospect> prospects = new ArrayList<>();
        List<CallRec> calls = new ArrayList<>();
        List<FollowupType> followupTypes = new ArrayList<>();
        List<Map<String, String>> faqs = new ArrayList<>();
        List<Map<String, String>> templates = new ArrayList<>();
        AppVersion appVersion;
    }

    /** A refused request: answered with success 0 and this message. */
    static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Fail(String msg) {
            super(msg);
        }
    }

    private final Map<String, Caller> callers = new LinkedHashMap<>();
    private final Map<String, Campaign> campaigns = new LinkedHashMap<>();
    private final Map<String, Prospect> prospects = new LinkedHashMap<>();
    private final List<CallRec> calls = new ArrayList<>();
    private final Map<String, FollowupType> followupTypes = new LinkedHashMap<>();
    private final List<Map<String, String>> faqs, templates;
    private final List<Map<String, String>> supportQueries = new ArrayList<>();
    private final Map<String, Map<String, String>> loginDays = new LinkedHashMap<>();
    private final AppVersion appVersion;
    private int nextContactId, nextCallId;
    private HttpServer server;
    private ExecutorService executor;

    StubBackend(Seed seed) {
        seed.callers.forEach(c -> callers.put(c.id, c));
        seed.campaigns.forEach(c -> campaigns.put(c.id, c));
        seed.prospects.forEach(p -> prospects.put(p.contactId, p));
        seed.followupTypes.forEach(t -> followupTypes.put(t.id, t));
        for (CallRec c : seed.calls) {
            Prospect p = prospects.get(c.contactId);
            c.callerId = p.callerId;
            c.campaignId = p.campaignId;
            if (c.endRecDate == null) c.endRecDate = c.startRecDate.plusSeconds(seconds(c.callTime));
            if (c.recDate == null) c.recDate = c.endRecDate;
            calls.add(c);
        }
        faqs = seed.faqs;
        templates = seed.templates;
        appVersion = seed.appVersion;
        nextContactId = prospects.keySet().stream().mapToInt(Integer::parseInt).max().orElse(0) + 1;
        nextCallId = calls.stream().mapToInt(c -> Integer.parseInt(c.id)).max().orElse(0) + 1;
    }

    // ---------------------------------------------------------------- public API for runs and tests

    /** Starts the stand-in on 127.0.0.1 (port 0 = a free port) with the seed file. */
    public static StubBackend start(int port) throws IOException {
        Path seedFile = Path.of(System.getProperty("stub.seed", "stubs/seed.json"));
        StubBackend stub = new StubBackend(readSeed(seedFile));
        stub.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        stub.executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-backend");
            t.setDaemon(true);
            return t;
        });
        stub.server.setExecutor(stub.executor);
        stub.server.createContext("/", stub::handle);
        stub.server.start();
        return stub;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        StubBackend stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in backend (not the real server) at " + stub.baseUrl() + "index_function.php");
    }

    /** Copies of the stored prospects, as the prospect lists send them (plus campaign_id and tid). */
    public synchronized List<Map<String, Object>> prospects() {
        return prospects.values().stream().map(this::prospectRow).collect(Collectors.toList());
    }

    /** Copies of the stored calls, as call_history sends them (plus id, tid, campaign_id, call_type). */
    public synchronized List<Map<String, Object>> calls() {
        return calls.stream().map(this::callRow).collect(Collectors.toList());
    }

    public synchronized List<Map<String, String>> supportQueries() {
        return supportQueries.stream().map(LinkedHashMap::new).collect(Collectors.toList());
    }

    /** The day's start/end/break times sent by telecaller_login_data, one row per caller and day. */
    public synchronized List<Map<String, String>> loginDays() {
        return loginDays.values().stream().map(LinkedHashMap::new).collect(Collectors.toList());
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (!path.equals("/index_function.php") || !"POST".equals(ex.getRequestMethod())) {
            byte[] b = "Not found: POST <base>/index_function.php".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(404, b.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(b);
            }
            return;
        }
        Map<String, String> form = parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        byte[] b = JSON.toJson(dispatch(form)).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return form;
    }

    synchronized Map<String, Object> dispatch(Map<String, String> f) {
        String tag = f.getOrDefault("tag", "");
        try {
            switch (tag) {
                case "login": return login(f, tag);
                case "login_status": return loginStatus(f, tag);
                case "campaign_list": return campaignList(f, tag);
                case "get_campaign_settings": return campaignSettings(f, tag);
                case "dashboard_data": return dashboard(f, tag);
                case "today_performance": return todayPerformance(f, tag);
                case "prospect_statistics": return prospectStatistics(f, tag);
                case "call_duration": return callDuration(f, tag);
                case "campaign_detail_hundred": return campaignDetailHundred(f, tag);
                case "campaign_detail": return prospectList(f, tag, p -> p.callStatus == PENDING);
                case "search_prospect": return prospectList(f, tag, null);
                case "statuswise_prospect": {
                    int status = statusId(req(f, "statusid"));
                    return prospectList(f, tag, p -> p.callStatus == status);
                }
                case "confirm_lead_list": return prospectList(f, tag, p -> p.callStatus == CONFIRMED);
                case "interested_lead_list": return prospectList(f, tag, p -> p.callStatus == INTERESTED);
                case "followup_lead_list": return prospectList(f, tag, p -> p.callStatus == FOLLOWUP);
                case "status_list": return statusList(tag, 2);
                case "all_status_list": return statusList(tag, 1);
                case "followup_list":
                    return ok(tag, "Follow-up types", followupTypes.values().stream()
                            .map(t -> row("id", t.id, "name", t.name)).collect(Collectors.toList()));
                case "telecaller_followup_list": return followups(f, tag, p -> true);
                case "followup_filter": return followupFilter(f, tag);
                case "notification": {
                    LocalDateTime now = LocalDateTime.now();
                    return followups(f, tag, p -> !p.followupDate.isAfter(now));
                }
                case "add_prospect": return addProspect(f, tag);
                case "disconnected_call_detail": return saveCall(f, tag);
                case "disconnected_call_detail_hundred": return saveCalls(f, tag, false);
                case "disconnected_call_detail_hundred_copy": return saveCalls(f, tag, true);
                case "call_history": return callHistory(f, tag, false);
                case "call_history_filter": return callHistory(f, tag, true);
                case "call_history_more": return callHistoryMore(f, tag);
                case "add_support": return addSupport(f, tag);
                case "get_campaign_faqs": return campaignItems(f, tag, faqs, false);
                case "get_whatsapp_templates": return campaignItems(f, tag, templates, true);
                case "telecaller_login_data": return loginData(f, tag);
                case "check_app_version": return checkVersion(f, tag);
                default: throw new Fail(tag.isEmpty() ? "tag is required" : "Unknown tag: " + tag);
            }
        } catch (Fail e) {
            return reply(tag, 0, e.getMessage());
        } catch (RuntimeException e) {
            return reply(tag, 0, "Server error: " + e);
        }
    }

    // ---------------------------------------------------------------- actions

    private Map<String, Object> login(Map<String, String> f, String tag) {
        String username = req(f, "username"), password = req(f, "password"), device = req(f, "unique_no");
        Caller c = callers.values().stream().filter(x -> x.username.equalsIgnoreCase(username)).findFirst().orElse(null);
        if (c == null || !c.password.equals(password)) throw new Fail("Invalid username or password");
        c.uniqueNo = device;
        return ok(tag, "Login successful", List.of(row("id", c.id, "username", c.username, "password", c.password,
                "name", c.name, "mobile", c.mobile, "company_id", c.companyId, "company_name", c.companyName,
                "company_logo", c.companyLogo, "theme_color", c.themeColor)));
    }

    private Map<String, Object> loginStatus(Map<String, String> f, String tag) {
        Caller c = caller(f);
        String device = req(f, "unique_no");
        if (c.uniqueNo == null) throw new Fail("You are not signed in. Please login again.");
        if (!c.uniqueNo.equals(device)) throw new Fail("Your account was signed in on another device. Please login again.");
        return ok(tag, "Session active", new ArrayList<>());
    }

    private Map<String, Object> campaignList(Map<String, String> f, String tag) {
        Caller c = caller(f);
        List<Map<String, Object>> data = new ArrayList<>();
        for (String cid : c.campaigns) {
            long count = prospects.values().stream().filter(p -> p.callerId.equals(c.id) && p.campaignId.equals(cid)).count();
            data.add(row("campaign_id", cid, "campaign_name", campaigns.get(cid).name, "contact_count", String.valueOf(count)));
        }
        if (data.isEmpty()) throw new Fail("No campaign is assigned to you");
        return ok(tag, "Campaign list", data);
    }

    private Map<String, Object> campaignSettings(Map<String, String> f, String tag) {
        Caller c = caller(f);
        String cid = c.currentCampaign != null ? c.currentCampaign : c.campaigns.isEmpty() ? null : c.campaigns.get(0);
        if (cid == null) throw new Fail("No campaign is assigned to you");
        Campaign k = campaigns.get(cid);
        Map<String, Object> data = row("campaign_id", k.id, "whatsapp_template", s(k.whatsappTemplate), "brochure_url", s(k.brochureUrl),
                "brochure_filename", s(k.brochureFilename), "daily_call_target", k.dailyCallTarget,
                "company_name_dynamic", s(c.companyName), "telecaller_name_dynamic", s(c.name));
        return ok(tag, "Campaign settings", data);
    }

    private Map<String, Object> dashboard(Map<String, String> f, String tag) {
        Caller c = caller(f);
        Campaign k = campaign(c, req(f, "cid"));
        List<Prospect> mine = prospects.values().stream()
                .filter(p -> p.callerId.equals(c.id) && p.campaignId.equals(k.id)).collect(Collectors.toList());
        Map<String, Object> out = reply(tag, 1, "Dashboard data");
        for (int s = 1; s <= 8; s++) {
            int status = s;
            long n = mine.stream().filter(p -> p.callStatus == status).count();
            out.put("status" + s, STATUS[s]);
            out.put("total" + s, String.valueOf(n));
            out.put("percentage" + s, String.format(Locale.US, "%.2f", mine.isEmpty() ? 0.0 : n * 100.0 / mine.size()));
        }
        return out;
    }

    private Map<String, Object> todayPerformance(Map<String, String> f, String tag) {
        Caller c = caller(f);
        LocalDate today = LocalDate.now();
        List<CallRec> list = callsOf(c, null, today, today);
        Map<String, Object> data = counts("today_", list);
        int secs = list.stream().mapToInt(x -> seconds(x.callTime)).sum();
        data.put("total_call_duration", String.format(Locale.US, "%02d:%02d:%02d", secs / 3600, secs / 60 % 60, secs % 60));
        data.put("telecaller_name", s(c.name));
        return ok(tag, "Today's performance", List.of(data));
    }

    private Map<String, Object> prospectStatistics(Map<String, String> f, String tag) {
        Caller c = caller(f);
        Campaign k = campaign(c, req(f, "cid"));
        LocalDate today = LocalDate.now();
        Map<String, Object> data = counts("today_", callsOf(c, k.id, today, today));
        data.putAll(counts("yesterday_", callsOf(c, k.id, today.minusDays(1), today.minusDays(1))));
        data.putAll(counts("month_", callsOf(c, k.id, today.withDayOfMonth(1), today)));
        return ok(tag, "Prospect statistics", List.of(data));
    }

    private Map<String, Object> callDuration(Map<String, String> f, String tag) {
        Caller c = caller(f);
        LocalDate from = day(req(f, "from_date"), "from_date"), to = day(req(f, "to_date"), "to_date");
        if (to.isBefore(from)) throw new Fail("to_date is before from_date");
        Map<LocalDate, List<CallRec>> byDay = callsOf(c, null, from, to).stream()
                .collect(Collectors.groupingBy(x -> x.startRecDate.toLocalDate(), TreeMap::new, Collectors.toList()));
        List<Map<String, Object>> data = new ArrayList<>();
        byDay.forEach((d, list) -> {
            Map<String, Object> r = row("call_date", d.format(DAY_OUT), "dialed_calls", String.valueOf(list.size()),
                    "answered_calls", String.valueOf(list.stream().filter(StubBackend::answered).count()),
                    "interested_calls", String.valueOf(list.stream().filter(x -> x.callStatus == INTERESTED).count()),
                    "confirmed_calls", String.valueOf(list.stream().filter(x -> x.callStatus == CONFIRMED).count()),
                    "total_duration_min", String.format(Locale.US, "%.2f", list.stream().mapToInt(x -> seconds(x.callTime)).sum() / 60.0));
            data.add(r);
        });
        return ok(tag, data.isEmpty() ? "No calls in this period" : "Call duration", data);
    }

    private Map<String, Object> campaignDetailHundred(Map<String, String> f, String tag) {
        Caller c = caller(f);
        Campaign k = campaign(c, req(f, "cid"));
        // Pending first (oldest added first), then the ones to try again, the least recently called first.
        Comparator<Prospect> order = Comparator.comparing((Prospect p) -> p.callStatus == PENDING ? 0 : 1)
                .thenComparing(p -> lastCall(p) == null ? orElse(p.prospectDate, LocalDateTime.MIN) : lastCall(p).startRecDate)
                .thenComparing(p -> Integer.parseInt(p.contactId));
        List<Map<String, Object>> data = prospects.values().stream()
                .filter(p -> p.callerId.equals(c.id) && p.campaignId.equals(k.id))
                .filter(p -> p.callStatus != NOT_INTERESTED && p.callStatus != CONFIRMED)
                .sorted(order).limit(100).map(this::prospectRow).collect(Collectors.toList());
        return ok(tag, data.isEmpty() ? "No prospects left to call" : "Prospects to call", data);
    }

    private Map<String, Object> prospectList(Map<String, String> f, String tag, Predicate<Prospect> which) {
        Caller c = caller(f);
        String cid = which == null ? null : campaign(c, req(f, "cid")).id;
        List<Map<String, Object>> data = prospects.values().stream()
                .filter(p -> p.callerId.equals(c.id) && (cid == null || p.campaignId.equals(cid)))
                .filter(p -> which == null || which.test(p))
                .map(this::prospectRow).collect(Collectors.toList());
        return ok(tag, data.isEmpty() ? "No records found" : "Records found", data);
    }

    private Map<String, Object> statusList(String tag, int first) {
        List<Map<String, Object>> data = new ArrayList<>();
        for (int s = first; s < STATUS.length; s++) data.add(row("id", String.valueOf(s), "name", STATUS[s]));
        return ok(tag, "Status list", data);
    }

    /** The caller's prospects with a follow-up date (every campaign), soonest first; total = their count. */
    private Map<String, Object> followups(Map<String, String> f, String tag, Predicate<Prospect> which) {
        Caller c = caller(f);
        List<Map<String, Object>> data = prospects.values().stream()
                .filter(p -> p.callerId.equals(c.id) && p.followupDate != null && which.test(p))
                .sorted(Comparator.comparing(p -> p.followupDate)).map(this::prospectRow).collect(Collectors.toList());
        Map<String, Object> out = ok(tag, data.isEmpty() ? "No follow-ups found" : "Follow-ups found", data);
        out.put("total", String.valueOf(data.size()));
        return out;
    }

    private Map<String, Object> followupFilter(Map<String, String> f, String tag) {
        LocalDate d = day(req(f, "fdate"), "fdate");
        String ftime = f.getOrDefault("ftime", "").trim();
        LocalDateTime from = ftime.isEmpty() ? d.atStartOfDay() : d.atTime(time(ftime));
        return followups(f, tag, p -> p.followupDate.toLocalDate().equals(d) && !p.followupDate.isBefore(from));
    }

    private Map<String, Object> addProspect(Map<String, String> f, String tag) {
        Caller c = caller(f);
        Campaign k = campaign(c, req(f, "cid"));
        String name = req(f, "prospect_name"), mobile = req(f, "p_mobile_no");
        if (!mobile.matches("[0-9]{10}")) throw new Fail("Enter a valid 10-digit mobile number");
        Prospect p = new Prospect();
        p.contactId = String.valueOf(nextContactId++);
        p.campaignId = k.id;
        p.callerId = c.id;
        p.prospectName = name;
        p.pMobileNo = mobile;
        p.sMobileNo = opt(f, "s_mobile_no");
        p.email = opt(f, "email");
        p.address = opt(f, "address");
        p.city = opt(f, "city");
        p.detail = opt(f, "detail");
        p.extra1 = opt(f, "extra_1");
        p.extra2 = opt(f, "extra_2");
        p.extra3 = opt(f, "extra_3");
        p.prospectDate = LocalDateTime.now().withNano(0);
        p.callStatus = PENDING;
        p.remark = "";
        prospects.put(p.contactId, p);
        return ok(tag, "Prospect added successfully", row("contact_id", p.contactId));
    }

    private Map<String, Object> saveCall(Map<String, String> f, String tag) {
        CallRec c = storeCall(req(f, "contact_id"), opt(f, "call_status"), opt(f, "followup"), opt(f, "followup_date"),
                opt(f, "start_rec_date"), opt(f, "end_rec_date"), opt(f, "remark"), opt(f, "call_time"), opt(f, "call_type"));
        return ok(tag, "Call details saved", row("call_id", c.id));
    }

    private Map<String, Object> saveCalls(Map<String, String> f, String tag, boolean reportFailed) {
        JsonArray items;
        try {
            items = JsonParser.parseString(req(f, "hundred_call")).getAsJsonArray();
        } catch (RuntimeException e) {
            if (e instanceof Fail) throw e;
            throw new Fail("hundred_call must be a JSON list of calls");
        }
        List<Map<String, Object>> failed = new ArrayList<>();
        for (JsonElement e : items) {
            JsonObject o = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            try {
                storeCall(str(o, "contactId"), str(o, "callStatus"), str(o, "followupStatus"), str(o, "callDateTime"),
                        str(o, "startTime"), str(o, "endTime"), str(o, "remarks"), str(o, "duration"), str(o, "callType"));
            } catch (Fail x) {
                Map<String, Object> r = new LinkedHashMap<>();
                o.entrySet().forEach(en -> r.put(en.getKey(), en.getValue().isJsonNull() ? "" : en.getValue().getAsString()));
                r.put("reason", x.getMessage());
                failed.add(r);
            }
        }
        int saved = items.size() - failed.size();
        String msg = saved + " of " + items.size() + " calls saved";
        if (!reportFailed) return reply(tag, 1, msg);
        return ok(tag, msg, row("failed_inserts", failed, "status", failed.isEmpty() ? "all saved" : failed.size() + " failed"));
    }

    /** Stores one call; the prospect takes its status, remark and follow-up (from the type, or the given date for type 7). */
    private CallRec storeCall(String contactId, String status, String followup, String followupDate, String start,
                              String end, String remark, String callTime, String callType) {
        Prospect p = prospects.get(s(contactId).trim());
        if (p == null) throw new Fail("Unknown contact: " + s(contactId));
        if (s(status).trim().isEmpty() || "0".equals(status.trim())) throw new Fail("call_status is required");
        int st = statusId(status);
        CallRec c = new CallRec();
        c.id = String.valueOf(nextCallId++);
        c.contactId = p.contactId;
        c.callerId = p.callerId;
        c.campaignId = p.campaignId;
        c.callStatus = st;
        c.recDate = LocalDateTime.now().withNano(0);
        c.startRecDate = orElse(dateTime(start), c.recDate);
        c.callTime = s(callTime);
        c.endRecDate = orElse(dateTime(end), c.startRecDate.plusSeconds(seconds(c.callTime)));
        c.remark = s(remark);
        c.callType = s(callType);
        FollowupType type = followupTypes.get(s(followup).trim());
        c.followup = type == null ? "" : type.id;
        if (type != null) {
            c.followupDate = Integer.parseInt(type.id) == CUSTOM_FOLLOWUP ? dateTime(followupDate) : c.startRecDate.plusMinutes(type.minutes);
        }
        calls.add(c);
        p.callStatus = st;
        p.remark = c.remark;
        p.followup = c.followup;
        p.followupDate = c.followupDate;
        return c;
    }

    private Map<String, Object> callHistory(Map<String, String> f, String tag, boolean filtered) {
        Caller c = caller(f);
        Campaign k = campaign(c, req(f, "campaign_id"));
        LocalDate d = filtered ? day(req(f, "fdate"), "fdate") : null;
        String st = filtered ? f.getOrDefault("call_status", "").trim() : "";
        int status = st.isEmpty() || st.equals("0") ? 0 : statusId(st);
        List<Map<String, Object>> data = calls.stream()
                .filter(x -> x.callerId.equals(c.id) && x.campaignId.equals(k.id))
                .filter(x -> d == null || x.startRecDate.toLocalDate().equals(d))
                .filter(x -> status == 0 || x.callStatus == status)
                .sorted(Comparator.comparing((CallRec x) -> x.startRecDate).thenComparing(x -> Integer.parseInt(x.id)).reversed())
                .map(this::callRow).collect(Collectors.toList());
        return ok(tag, data.isEmpty() ? "No calls found" : "Call history", data);
    }

    private Map<String, Object> callHistoryMore(Map<String, String> f, String tag) {
        Caller c = caller(f);
        Prospect p = prospects.get(req(f, "contact_id"));
        if (p == null || !p.callerId.equals(c.id)) throw new Fail("Unknown contact: " + f.get("contact_id"));
        List<Map<String, Object>> data = calls.stream().filter(x -> x.contactId.equals(p.contactId))
                .sorted(Comparator.comparing((CallRec x) -> x.startRecDate).reversed())
                .map(this::callRow).collect(Collectors.toList());
        return ok(tag, data.isEmpty() ? "This prospect has not been called yet" : "Call history", data);
    }

    private Map<String, Object> addSupport(Map<String, String> f, String tag) {
        Caller c = caller(f);
        Map<String, String> q = new LinkedHashMap<>();
        q.put("tid", c.id);
        q.put("query_for", req(f, "query_for"));
        q.put("query_detail", req(f, "query_detail"));
        q.put("created", LocalDateTime.now().format(OUT));
        supportQueries.add(q);
        return reply(tag, 1, "Your query has been sent to support");
    }

    /** FAQs of a campaign, or its WhatsApp templates with the global ones (campaign_id 0). */
    private Map<String, Object> campaignItems(Map<String, String> f, String tag, List<Map<String, String>> items, boolean global) {
        Caller c = caller(f);
        Campaign k = campaign(c, req(f, "campaign_id"));
        List<Map<String, String>> data = items.stream()
                .filter(m -> k.id.equals(m.get("campaign_id")) || (global && "0".equals(m.get("campaign_id"))))
                .map(LinkedHashMap::new).collect(Collectors.toList());
        return ok(tag, data.isEmpty() ? "No records found" : "Records found", data);
    }

    private Map<String, Object> loginData(Map<String, String> f, String tag) {
        Caller c = caller(f);
        String today = LocalDate.now().format(DAY_OUT);
        Map<String, String> d = loginDays.computeIfAbsent(c.id + "|" + today, x -> new LinkedHashMap<>());
        d.put("tid", c.id);
        d.put("day", today);
        for (String k : new String[]{"start_day", "end_day", "break_in", "break_out"}) {
            if (!opt(f, k).isEmpty() || !d.containsKey(k)) d.put(k, opt(f, k));
        }
        return reply(tag, 1, "Login data saved");
    }

    private Map<String, Object> checkVersion(Map<String, String> f, String tag) {
        int current;
        try {
            current = Integer.parseInt(req(f, "current_version_code"));
        } catch (NumberFormatException e) {
            throw new Fail("current_version_code must be a number");
        }
        boolean newer = appVersion.latestVersionCode > current;
        return ok(tag, newer ? "A new version (" + appVersion.versionName + ") is available" : "You have the latest version",
                row("latest_version_code", appVersion.latestVersionCode, "version_name", s(appVersion.versionName),
                        "update_available", newer ? 1 : 0, "apk_url", baseUrl() + s(appVersion.apkUrl), "file_name", s(appVersion.fileName)));
    }

    // ---------------------------------------------------------------- rows

    private Map<String, Object> prospectRow(Prospect p) {
        CallRec last = lastCall(p);
        FollowupType type = followupTypes.get(s(p.followup));
        return row("contact_id", p.contactId, "coid", p.contactId, "campaign_id", p.campaignId, "tid", p.callerId,
                "campaign_name", campaigns.get(p.campaignId).name, "prospect_name", s(p.prospectName),
                "p_mobile_no", s(p.pMobileNo), "s_mobile_no", s(p.sMobileNo), "email", s(p.email), "address", s(p.address),
                "city", s(p.city), "detail", s(p.detail), "extra_1", s(p.extra1), "extra_2", s(p.extra2), "extra_3", s(p.extra3),
                "prospect_date", fmt(p.prospectDate), "call_status", String.valueOf(p.callStatus),
                "call_status_name", STATUS[p.callStatus], "remark", s(p.remark),
                "followup", type == null ? "" : type.name, "followup_date", fmt(p.followupDate), "last_followup_time", fmt(p.followupDate),
                "disposition", last == null ? "" : last.callType, "call_time", last == null ? "" : last.callTime,
                "start_rec_date", last == null ? "" : fmt(last.startRecDate), "end_rec_date", last == null ? "" : fmt(last.endRecDate),
                "rec_date", last == null ? "" : fmt(last.recDate), "show_alert", String.valueOf(last != null));
    }

    private Map<String, Object> callRow(CallRec c) {
        Prospect p = prospects.get(c.contactId);
        FollowupType type = followupTypes.get(s(c.followup));
        return row("id", c.id, "tid", c.callerId, "campaign_id", c.campaignId, "contact_id", c.contactId,
                "prospect_name", s(p.prospectName), "p_mobile_no", s(p.pMobileNo), "s_mobile_no", s(p.sMobileNo),
                "email", s(p.email), "address", s(p.address), "city", s(p.city), "prospect_date", fmt(p.prospectDate),
                "call_status", String.valueOf(c.callStatus), "call_status_name", STATUS[c.callStatus],
                "followup", type == null ? "" : type.name, "followup_date", fmt(c.followupDate),
                "start_rec_date", fmt(c.startRecDate), "end_rec_date", fmt(c.endRecDate), "rec_date", fmt(c.recDate),
                "remark", s(c.remark), "call_time", s(c.callTime), "call_type", s(c.callType));
    }

    /** dialed, answered (call_type Talk Over), interested and confirmed counts under the given prefix. */
    private static Map<String, Object> counts(String prefix, List<CallRec> list) {
        return row(prefix + "dialed", String.valueOf(list.size()),
                prefix + "answered", String.valueOf(list.stream().filter(StubBackend::answered).count()),
                prefix + "interested", String.valueOf(list.stream().filter(x -> x.callStatus == INTERESTED).count()),
                prefix + "confirmed", String.valueOf(list.stream().filter(x -> x.callStatus == CONFIRMED).count()));
    }

    // ---------------------------------------------------------------- helpers

    private Caller caller(Map<String, String> f) {
        Caller c = callers.get(req(f, "tid"));
        if (c == null) throw new Fail("Unknown user: " + f.get("tid"));
        return c;
    }

    /** A campaign assigned to the caller; it becomes the caller's current campaign. */
    private Campaign campaign(Caller c, String id) {
        Campaign k = campaigns.get(id);
        if (k == null || !c.campaigns.contains(id)) throw new Fail("Unknown campaign: " + id);
        c.currentCampaign = id;
        return k;
    }

    private List<CallRec> callsOf(Caller c, String cid, LocalDate from, LocalDate to) {
        return calls.stream().filter(x -> x.callerId.equals(c.id) && (cid == null || x.campaignId.equals(cid)))
                .filter(x -> !x.startRecDate.toLocalDate().isBefore(from) && !x.startRecDate.toLocalDate().isAfter(to))
                .collect(Collectors.toList());
    }

    private CallRec lastCall(Prospect p) {
        return calls.stream().filter(x -> x.contactId.equals(p.contactId))
                .max(Comparator.comparing((CallRec x) -> x.startRecDate).thenComparing(x -> Integer.parseInt(x.id))).orElse(null);
    }

    static boolean answered(CallRec c) {
        return "Talk Over".equalsIgnoreCase(s(c.callType).trim());
    }

    static int statusId(String v) {
        try {
            int s = Integer.parseInt(v.trim());
            if (s >= 1 && s < STATUS.length) return s;
        } catch (NumberFormatException ignored) {
            // answered below
        }
        throw new Fail("Unknown status: " + v);
    }

    static String req(Map<String, String> f, String key) {
        String v = f.get(key);
        if (v == null || v.trim().isEmpty()) throw new Fail(key + " is required");
        return v.trim();
    }

    static String opt(Map<String, String> f, String key) {
        return s(f.get(key)).trim();
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static String s(String v) {
        return v == null ? "" : v;
    }

    static <T> T orElse(T v, T other) {
        return v != null ? v : other;
    }

    static String fmt(LocalDateTime t) {
        return t == null ? "" : t.format(OUT);
    }

    /** Seconds of a call_time "mm:ss" (or "h:mm:ss"); 0 when unreadable. */
    static int seconds(String callTime) {
        int total = 0;
        for (String part : s(callTime).trim().split(":")) {
            try {
                total = total * 60 + Integer.parseInt(part.trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return total;
    }

    static List<DateTimeFormatter> formats(String... patterns) {
        List<DateTimeFormatter> list = new ArrayList<>();
        for (String p : patterns) list.add(new DateTimeFormatterBuilder().parseCaseInsensitive().appendPattern(p).toFormatter(Locale.ENGLISH));
        return list;
    }

    /** A date-time in one of the forms the app sends, or null. */
    static LocalDateTime dateTime(String v) {
        for (DateTimeFormatter fm : IN) {
            try {
                return LocalDateTime.parse(s(v).trim(), fm);
            } catch (RuntimeException ignored) {
                // try the next form
            }
        }
        return null;
    }

    static LocalDate day(String v, String field) {
        for (DateTimeFormatter fm : IN_DAY) {
            try {
                return LocalDate.parse(v.trim(), fm);
            } catch (RuntimeException ignored) {
                // try the next form
            }
        }
        throw new Fail(field + " must be a date dd-MM-yyyy");
    }

    static LocalTime time(String v) {
        for (DateTimeFormatter fm : IN_TIME) {
            try {
                return LocalTime.parse(v.trim(), fm);
            } catch (RuntimeException ignored) {
                // try the next form
            }
        }
        throw new Fail("ftime must be a time like 10:30 AM");
    }

    static Map<String, Object> row(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> reply(String tag, int success, String msg) {
        return row("success", success, "error", success == 1 ? 0 : 1, "tag", tag, "msg", msg, "status", success == 1 ? "true" : "false");
    }

    static Map<String, Object> ok(String tag, String msg, Object data) {
        Map<String, Object> m = reply(tag, 1, msg);
        m.put("data", data);
        return m;
    }

    // ---------------------------------------------------------------- seed

    private static final Pattern RELATIVE = Pattern.compile("D([+-]\\d+)?\\s+(\\d{1,2}:\\d{2}(:\\d{2})?)");

    static Seed readSeed(Path file) throws IOException {
        LocalDate start = LocalDate.now();
        JsonDeserializer<LocalDateTime> seedDate = (json, type, ctx) -> {
            String v = json.getAsString().trim();
            Matcher m = RELATIVE.matcher(v);
            if (m.matches()) {
                int days = m.group(1) == null ? 0 : Integer.parseInt(m.group(1));
                return start.plusDays(days).atTime(LocalTime.parse(m.group(2).length() == 5 ? m.group(2) + ":00" : m.group(2)));
            }
            LocalDateTime t = dateTime(v);
            if (t == null) throw new IllegalArgumentException("Bad seed date: " + v);
            return t;
        };
        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .registerTypeAdapter(LocalDateTime.class, seedDate).create();
        try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            return gson.fromJson(r, Seed.class);
        }
    }
}
