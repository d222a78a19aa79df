/*
 * Stand-in for the school web service that this machine lacks: the central training server
 * (training.example, the school list) and each school's server (sch1.example, ...), told apart by
 * the Host header. It listens on 127.0.0.1:8080, reads its data from stubs/server/school-data.json
 * and keeps what the app sends (sign-ins, reports, feedback, passwords, tokens) in memory.
 * Answers follow WsConst: {"FT-XIAOQI_WS": result, "FT-XIAOQI_WS_DATA": data, "FT-XIAOQI_MESSAGE": text}.
 */
package schoolserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class SchoolServer {

    static final int OK = 1, NG = 0, INVALID_TOKEN = 3;
    static final String DATA_FILE = "stubs/server/school-data.json";
    static final DateTimeFormatter YMD = DateTimeFormatter.ofPattern("yyyyMMdd");

    private static HttpServer server;
    /** The data file, changed in memory by what the app sends. */
    static JsonObject data;
    /** token -> user */
    static final Map<String, JsonObject> tokens = new HashMap<>();

    /** Starts the server once, and (re)loads its data from the file on every call. */
    public static synchronized void start() throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(new File(DATA_FILE).toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        tokens.clear();
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8080), 0);
            server.createContext("/", SchoolServer::handle);
            server.start();
        }
    }

    static class Answer extends RuntimeException {
        final int result;

        Answer(int result, String message) {
            super(message);
            this.result = result;
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        byte[] out;
        int status = 200;
        String type = "application/json; charset=UTF-8";
        String path = ex.getRequestURI().getPath();
        synchronized (SchoolServer.class) {
            JsonObject ans = new JsonObject();
            try {
                if (path.startsWith("/docs/")) {
                    out = docs(path.substring("/docs/".length()));
                    type = "application/octet-stream";
                    if (out == null) {
                        status = 404;
                        out = new byte[0];
                    }
                } else {
                    String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                    JsonObject req = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
                    String host = ex.getRequestHeaders().getFirst("Host");
                    host = host == null ? "" : host.replaceAll(":\\d+$", "");
                    JsonElement res = call(path.substring(1), host, req);
                    ans.addProperty("FT-XIAOQI_WS", OK);
                    ans.add("FT-XIAOQI_WS_DATA", res == null ? JsonNull.INSTANCE : res);
                    out = ans.toString().getBytes(StandardCharsets.UTF_8);
                }
            } catch (Answer a) {
                ans.addProperty("FT-XIAOQI_WS", a.result);
                ans.addProperty("FT-XIAOQI_MESSAGE", a.getMessage());
                out = ans.toString().getBytes(StandardCharsets.UTF_8);
            } catch (RuntimeException e) {
                e.printStackTrace();
                ans.addProperty("FT-XIAOQI_WS", NG);
                ans.addProperty("FT-XIAOQI_MESSAGE", "系统繁忙中，请稍候再试！");
                out = ans.toString().getBytes(StandardCharsets.UTF_8);
            }
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** One web-service method: prgId/method with the request from the given host. */
    static JsonElement call(String method, String host, JsonObject req) {
        switch (method) {
            case "wc0010/initSch":
                return data.getAsJsonArray("schools");
            case "wc0010/loginBySchStu":
            case "wc0010/loginBySchTea":
                return login(host, req);
            // ---- no token: login and passwords
            case "wc0010/resetPwd":
                return resetPwd(host, req);
            case "wc0020/changePwd":
                return changePwd(host, req);
            case "wc0080/getAboutInfo":
                return data.getAsJsonObject("login").getAsJsonObject("about").get(str(req, "aboutFlg"));

            default:
                break;
        }
        JsonObject user = user(req);
        switch (method) {
            // ---- home and my page
            case "wc0080/feedback":
                return feedback(user, req);
            case "wc0080/getAllColl":
                return allColl(user);
            case "wc0020/uploadPhoto":
                return uploadPhoto(user, req);

            // ---- internship
            case "ws0040/basicInfo":
                return signInfo(user);
            case "ws0040/setSignIn":
                return signIn(user, req);
            case "ws0040/setSignOut":
                return signOut(user, req);
            case "ws0040/getAttendanceInfo":
                return attendance(user);

            // ---- reports
            case "wc0010/getExtPrcExtYearTeamList":
                return terms();
            case "ws0040/getDailyInfo":
                return rptList(user, req, "1");
            case "ws0040/getWeeklyInfo":
                return rptList(user, req, "2");
            case "ws0040/getMonthlyInfo":
                return rptList(user, req, "3");
            case "ws0040/getTermWeeks":
                return termWeeksInfo(req);
            case "ws0040/saveRptInfo":
                return saveRpt(user, req);
            case "ws0040/getRptDetail":
                return rptDetail(user, req);

            // ---- jobs
            case "ws0030/getJobCls2Info":
                return data.getAsJsonObject("jobs").get("cls2");
            case "ws0030/getJobList":
                return jobList(req);

            default:
                throw new Answer(NG, "no such method: " + method);
        }
    }

    /** The school whose server the host name is. */
    static JsonObject school(String host) {
        for (JsonElement e : data.getAsJsonArray("schools")) {
            if (e.getAsJsonObject().get("schUrl").getAsString().equals(host)) {
                return e.getAsJsonObject();
            }
        }
        throw new Answer(NG, "未知的学校");
    }

    static JsonObject findUser(String schId, String inSchId) {
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if (u.get("schId").getAsString().equals(schId) && u.get("inSchId").getAsString().equalsIgnoreCase(inSchId)) {
                return u;
            }
        }
        return null;
    }

    /** Whether the record (with schId and inSchId) is the user's. */
    static boolean isUsers(JsonObject rec, JsonObject user) {
        return str(rec, "schId").equals(str(user, "schId")) && str(rec, "inSchId").equals(str(user, "inSchId"));
    }

    /** The logged-in user whose token the request carries. */
    static JsonObject user(JsonObject req) {
        JsonObject u = tokens.get(str(req, "XQ_TOKEN"));
        if (u == null) {
            throw new Answer(INVALID_TOKEN, "登录已失效，请重新登录");
        }
        return u;
    }

    static JsonElement login(String host, JsonObject req) {
        JsonObject sch = school(host);
        JsonObject u = findUser(sch.get("schId").getAsString(), str(req, "inSchId"));
        if (u == null || !u.get("password").getAsString().equals(str(req, "password"))) {
            throw new Answer(NG, "学号或密码错误");
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, u);
        JsonObject dto = u.deepCopy();
        dto.remove("password");
        dto.remove("mobilePhoneNo");
        dto.addProperty("schNm", sch.get("schNm").getAsString());
        dto.addProperty("appTokenKey", token);
        dto.addProperty("updateDt", now("yyyyMMddHHmmss"));
        return dto;
    }

    /** A file that the app downloads from /docs/. */
    static byte[] docs(String photoPath) {
        JsonObject photos = data.getAsJsonObject("home").getAsJsonObject("photos");
        if (photos.has(photoPath)) {
            return java.util.Base64.getDecoder().decode(str(photos, photoPath));
        }
        File file = new File("stubs/server/docs", photoPath);
        try {
            return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
        } catch (IOException e) {
            return null;
        }
    }

    /** The school years, each term's dates counted from today: offsetDays from today's week. */
    static JsonArray terms() {
        JsonArray list = new JsonArray();
        LocalDate today = LocalDate.now();
        for (JsonElement y : data.getAsJsonArray("schoolYears")) {
            JsonObject year = y.getAsJsonObject();
            boolean thisYear = false;
            JsonArray yearTerms = new JsonArray();
            for (JsonElement t : year.getAsJsonArray("terms")) {
                JsonObject src = t.getAsJsonObject();
                LocalDate begin = today.plusDays(src.get("offsetDays").getAsInt()).with(DayOfWeek.MONDAY);
                LocalDate end = begin.plusDays(src.get("weeks").getAsInt() * 7L - 1);
                boolean thisTerm = !today.isBefore(begin) && !today.isAfter(end);
                thisYear |= thisTerm;
                JsonObject term = new JsonObject();
                term.addProperty("schYearId", year.get("schYearId").getAsString());
                term.addProperty("schYearNm", year.get("schYearNm").getAsString());
                term.addProperty("termId", src.get("termId").getAsString());
                term.addProperty("termNm", src.get("termNm").getAsString());
                term.addProperty("thisTermFlg", thisTerm ? "1" : "0");
                term.addProperty("beginDate", begin.format(YMD));
                term.addProperty("endDate", end.format(YMD));
                term.addProperty("weeks", String.valueOf(src.get("weeks").getAsInt()));
                yearTerms.add(term);
            }
            for (JsonElement t : yearTerms) {
                t.getAsJsonObject().addProperty("thisYearFlg", thisYear ? "1" : "0");
                list.add(t);
            }
        }
        return list;
    }

    /** The term of the school year and term ids, or today's term when they are null. */
    static JsonObject term(String schYearId, String termId) {
        for (JsonElement t : terms()) {
            JsonObject term = t.getAsJsonObject();
            if (schYearId == null ? "1".equals(str(term, "thisTermFlg"))
                    : schYearId.equals(str(term, "schYearId")) && termId != null && termId.equals(str(term, "termId"))) {
                return term;
            }
        }
        throw new Answer(NG, "没有该学期");
    }

    /** The weeks of a term: [{weekNo, beginDate, endDate}] in yyyyMMdd. */
    static JsonArray termWeeks(JsonObject term) {
        JsonArray weeks = new JsonArray();
        LocalDate begin = LocalDate.parse(str(term, "beginDate"), YMD);
        for (int i = 0; i < Integer.parseInt(str(term, "weeks")); i++) {
            JsonObject week = new JsonObject();
            week.addProperty("weekNo", String.valueOf(i + 1));
            week.addProperty("beginDate", begin.plusDays(i * 7L).format(YMD));
            week.addProperty("endDate", begin.plusDays(i * 7L + 6).format(YMD));
            weeks.add(week);
        }
        return weeks;
    }

    // ==== login

    /** AC0011: a new password when the mobile phone number is the user's. */
    static JsonElement resetPwd(String host, JsonObject req) {
        JsonObject u = findUser(school(host).get("schId").getAsString(), str(req, "inSchId"));
        if (u == null || !u.get("mobilePhoneNo").getAsString().equals(str(req, "mobilePhoneNo"))) {
            throw new Answer(NG, "工号与手机号码不符");
        }
        u.addProperty("password", str(req, "newPwd"));
        return null;
    }

    /** AC0022: the old password must match; the first login is then over. */
    static JsonElement changePwd(String host, JsonObject req) {
        JsonObject u = findUser(school(host).get("schId").getAsString(), str(req, "inSchId"));
        if (u == null || !u.get("password").getAsString().equals(str(req, "oldPwd"))) {
            throw new Answer(NG, "原密码错误");
        }
        u.addProperty("password", str(req, "newPwd"));
        u.addProperty("firstLoginFlg", "0");
        return null;
    }

    // ==== home and my page

    /** Keeps the feedback with its sender and time. */
    static JsonElement feedback(JsonObject user, JsonObject req) {
        JsonObject f = new JsonObject();
        f.addProperty("schId", str(user, "schId"));
        f.addProperty("inSchId", str(user, "inSchId"));
        f.addProperty("feedbackWords", str(req, "feedbackWords"));
        f.addProperty("createDt", now("yyyyMMddHHmmss"));
        data.getAsJsonObject("home").getAsJsonArray("feedback").add(f);
        return null;
    }

    /** The user's favourites: [{id, type, title, releaseDate}]. */
    static JsonElement allColl(JsonObject user) {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonObject("home").getAsJsonArray("favourites")) {
            JsonObject f = e.getAsJsonObject();
            if (isUsers(f, user)) {
                list.add(f);
            }
        }
        return list;
    }

    /** Stores the photo (served at /docs/<photoPath>) and makes it the user's photo. */
    static JsonElement uploadPhoto(JsonObject user, JsonObject req) {
        String photoPath = "photo/" + str(user, "inSchId") + "_" + now("yyyyMMddHHmmssSSS") + "." + str(req, "picFileType");
        data.getAsJsonObject("home").getAsJsonObject("photos").addProperty(photoPath, str(req, "photoByteString"));
        user.addProperty("photoPath", photoPath);
        JsonObject ret = new JsonObject();
        ret.addProperty("photoPath", photoPath);
        return ret;
    }

    // ==== internship

    /** The user's sign-in records; seeded ones are dated daysAgo from today. */
    static JsonArray workTimes(JsonObject user) {
        JsonArray mine = new JsonArray();
        for (JsonElement e : data.getAsJsonObject("internship").getAsJsonArray("workTimes")) {
            JsonObject rec = e.getAsJsonObject();
            if (rec.has("daysAgo")) {
                rec.addProperty("workDate", LocalDate.now().minusDays(rec.remove("daysAgo").getAsLong()).format(YMD));
            }
            if (isUsers(rec, user)) {
                mine.add(rec);
            }
        }
        return mine;
    }

    static JsonObject todayWorkTime(JsonObject user) {
        for (JsonElement e : workTimes(user)) {
            if (now("yyyyMMdd").equals(str(e.getAsJsonObject(), "workDate"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonElement signInfo(JsonObject user) {
        JsonObject term = term(null, null);
        JsonObject dto = new JsonObject();
        dto.addProperty("serviceTime", now("yyyyMMdd"));
        dto.addProperty("beginDate", str(term, "beginDate"));
        dto.addProperty("endDate", str(term, "endDate"));
        dto.add("termWeekDtoList", termWeeks(term));
        for (JsonElement e : data.getAsJsonObject("internship").getAsJsonArray("coaches")) {
            JsonObject coach = e.getAsJsonObject();
            if (isUsers(coach, user)) {
                dto.add("teaInfoList", coach.get("tea"));
            }
        }
        dto.add("tPrcWorkTime", todayWorkTime(user));
        return dto;
    }

    static JsonElement signIn(JsonObject user, JsonObject req) {
        JsonObject rec = new JsonObject();
        rec.addProperty("schId", str(user, "schId"));
        rec.addProperty("inSchId", str(user, "inSchId"));
        rec.addProperty("workDate", now("yyyyMMdd"));
        rec.addProperty("beginTime", now("HHmm"));
        for (String key : new String[] {"checkinPos", "checkinPosNm", "cmpCoachTeaId", "cmpCoachTeaNm", "stuNm", "cmpId"}) {
            rec.add(key, req.get(key));
        }
        data.getAsJsonObject("internship").getAsJsonArray("workTimes").add(rec);
        return null;
    }

    static JsonElement signOut(JsonObject user, JsonObject req) {
        JsonObject rec = todayWorkTime(user);
        if (rec == null) {
            throw new Answer(NG, "今天还没有签到");
        }
        rec.addProperty("endTime", now("HHmm"));
        for (String key : new String[] {"checkOutPos", "checkOutPosNm", "abnormalPosFlg"}) {
            rec.add(key, req.get(key));
        }
        return null;
    }

    /** The user's records, newest first. */
    static JsonElement attendance(JsonObject user) {
        java.util.List<JsonElement> list = workTimes(user).asList();
        list.sort((a, b) -> str(b.getAsJsonObject(), "workDate").compareTo(str(a.getAsJsonObject(), "workDate")));
        return toJson(list);
    }

    // ==== reports

    /**
     * The user's reports: {rptId, prcKbn, day, rptContent[, rptFileNm, empRemark, empDay, teaRemark,
     * teaDay]}, day / empDay / teaDay the report's and remarks' days as offsets from today.
     */
    static JsonArray reports(JsonObject user) {
        JsonObject all = data.getAsJsonObject("reports");
        if (!all.has(str(user, "inSchId"))) {
            all.add(str(user, "inSchId"), new JsonArray());
        }
        return all.getAsJsonArray(str(user, "inSchId"));
    }

    /** The report as its info dto: rptDate, its term's ids, its week of the term, prcMonth. */
    static JsonObject rptDto(JsonObject r) {
        JsonObject dto = r.deepCopy();
        LocalDate day = LocalDate.now().plusDays(r.get("day").getAsInt());
        dto.addProperty("rptDate", day.toString());
        dto.addProperty("prcMonth", day.toString().substring(0, 7));
        for (JsonElement e : terms()) {
            JsonObject t = e.getAsJsonObject();
            LocalDate begin = LocalDate.parse(str(t, "beginDate"), YMD);
            if (!day.isBefore(begin) && !day.isAfter(LocalDate.parse(str(t, "endDate"), YMD))) {
                long week = (day.toEpochDay() - begin.toEpochDay()) / 7;
                dto.addProperty("schYearId", str(t, "schYearId"));
                dto.addProperty("termId", str(t, "termId"));
                dto.addProperty("prcYear", String.valueOf(begin.plusWeeks(week).getYear()));
                dto.addProperty("prcWeek", week + 1);
                dto.addProperty("beginDate", begin.plusWeeks(week).toString());
                dto.addProperty("endDate", begin.plusWeeks(week).plusDays(6).toString());
            }
        }
        return dto;
    }

    /** One kind's reports of the term, filtered, ordered and paged by 10. */
    static JsonElement rptList(JsonObject user, JsonObject req, String kbn) {
        JsonObject term = term(str(req, "schYearId"), str(req, "termId"));
        String flg = str(req, "evaluateFlg");
        String from = str(req, "KEY_FILTER_BEGIN");
        String to = str(req, "KEY_FILTER_END");
        // 1 report date, 2 newest company remark, 3 newest school remark; newest first
        String by = "2".equals(str(req, "orderType")) ? "empDay" : "3".equals(str(req, "orderType")) ? "teaDay" : "day";
        java.util.List<JsonObject> list = new java.util.ArrayList<>();
        for (JsonElement e : reports(user)) {
            JsonObject dto = rptDto(e.getAsJsonObject());
            if (!kbn.equals(str(dto, "prcKbn")) || !(str(term, "schYearId") + str(term, "termId"))
                    .equals(str(dto, "schYearId") + str(dto, "termId"))) {
                continue;
            }
            // evaluateFlg 1 / 2: school remark there or not, 3 / 4: company remark
            boolean remark = dto.has("1".equals(flg) || "2".equals(flg) ? "teaRemark" : "empRemark");
            // the filter: days yyyyMMdd, week numbers, months yyyyMM
            int key = "2".equals(kbn) ? dto.get("prcWeek").getAsInt()
                    : Integer.parseInt(str(dto, "1".equals(kbn) ? "rptDate" : "prcMonth").replace("-", ""));
            if ((flg == null || remark == ("1".equals(flg) || "3".equals(flg)))
                    && (from == null || key >= Integer.parseInt(from)) && (to == null || key <= Integer.parseInt(to))) {
                list.add(dto);
            }
        }
        list.sort(java.util.Comparator.comparingInt((JsonObject r) -> r.has(by) ? r.get(by).getAsInt() : Integer.MIN_VALUE)
                .thenComparingInt(r -> r.get("day").getAsInt()).reversed());
        int page = Integer.parseInt(str(req, "current_page_no"));
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * 10; i < Math.min(list.size(), page * 10); i++) {
            rows.add(list.get(i));
        }
        JsonObject ans = new JsonObject();
        ans.addProperty("totalPageNo", (list.size() + 9) / 10);
        ans.add("detailDtoList", rows);
        if (list.isEmpty()) {
            ans.addProperty("noData", "没有符合条件的报告");
        }
        return ans;
    }

    static JsonElement termWeeksInfo(JsonObject req) {
        JsonObject term = term(str(req, "schYearId"), str(req, "termId"));
        JsonObject ans = new JsonObject();
        ans.addProperty("weeks", str(term, "weeks"));
        ans.addProperty("termNm", str(term, "termNm"));
        return ans;
    }

    /** A new report on its day: the date, the week's first day, or the month's first day in the term. */
    static JsonElement saveRpt(JsonObject user, JsonObject req) {
        String kbn = str(req, "prcKbn");
        JsonObject dto = req.getAsJsonObject(new String[] {"dailyInfoDto", "weeklyInfoDto", "monthlyInfoDto"}[Integer.parseInt(kbn) - 1]);
        LocalDate begin = LocalDate.parse(str(term(str(req, "schYearId"), str(req, "termId")), "beginDate"), YMD);
        LocalDate day = "1".equals(kbn) ? LocalDate.parse(str(dto, "rptDate"), YMD)
                : "2".equals(kbn) ? begin.plusWeeks(dto.get("prcWeek").getAsInt() - 1)
                : LocalDate.parse(str(dto, "prcMonth") + "01", YMD);
        JsonObject r = new JsonObject();
        r.addProperty("rptId", UUID.randomUUID().toString());
        r.addProperty("prcKbn", kbn);
        r.addProperty("day", (day.isBefore(begin) ? begin : day).toEpochDay() - LocalDate.now().toEpochDay());
        r.addProperty("rptContent", str(dto, "rptContent"));
        reports(user).add(r);
        JsonObject ans = new JsonObject();
        ans.addProperty("rptId", str(r, "rptId"));
        return ans;
    }

    static JsonElement rptDetail(JsonObject user, JsonObject req) {
        for (JsonElement e : reports(user)) {
            if (str(e.getAsJsonObject(), "rptId").equals(str(req, "rptId"))) {
                return rptDto(e.getAsJsonObject());
            }
        }
        throw new Answer(NG, "没有该报告");
    }

    // ==== jobs

    /** The jobs of the class cls2Id ("" or none: all) whose name holds jobNm, released daysAgo before today. */
    static JsonArray jobList(JsonObject req) {
        String cls2Id = str(req, "cls2Id");
        String jobNm = str(req, "jobNm");
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonObject("jobs").getAsJsonArray("list")) {
            JsonObject j = e.getAsJsonObject();
            if ((cls2Id == null || cls2Id.isEmpty() || cls2Id.equals(str(j, "cls2Id")))
                    && (jobNm == null || str(j, "jobNm").contains(jobNm))) {
                JsonObject job = new JsonObject();
                job.addProperty("jobId", str(j, "jobId"));
                job.addProperty("jobNm", str(j, "jobNm"));
                job.addProperty("cmpNm", str(j, "cmpNm"));
                job.addProperty("releaseDate", LocalDate.now().minusDays(j.get("daysAgo").getAsInt()).format(YMD));
                list.add(job);
            }
        }
        return list;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    static JsonElement toJson(Object o) {
        return new Gson().toJsonTree(o);
    }
}
