package com.dorrotor.mobile.clockwise.site;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the site's timesheet editing pages (/timesheet/...): other periods, the previous
 * period's hours, save and submit, unsubmit, the in/out recalculation and documents. They answer
 * the signed-in session's employee from SiteData's timesheet records, each with its Sheet
 * (documents, signatures, given reasons); the timesheet JSON is TimesheetService's, completed by
 * addEditingFields.
 *
 * The site's rules:
 * - previous.do / next.do give the period before the one holding referenceDate (the shown start
 *   date) / after the one holding it (the shown end date); archive.do the period holding it.
 * - A period is numbered within its year (the year of its start date): "Period: 3 of 26".
 *   previousTimesheetHours.do totals the hours worked of the period before the one starting on
 *   endDate (yyyy-MM-dd) by charge code and by pay type.
 * - save.do applies deleted, changed and new in/outs, hours worked per row and day, and a new
 *   comment, all or nothing, to an unsubmitted timesheet; with submitTimesheet=true it also
 *   submits it (approval status 2, the employee's signature). It is refused with {"errors":[...]}
 *   when:
 *     - an in/out sent has its out punch before its in punch;
 *     - a day would have more than 24 hours worked;
 *     - a row's charge is not authorized (AuthorizedChargeService);
 *     - on submit, a day has an in/out with only one of its punches.
 *   Changing or removing hours worked that were already saved needs a reason; without one (given
 *   for that row and day) it answers {"reasonRequired":[...]} and changes nothing. Otherwise it
 *   answers the saved timesheet, and keeps the reasons given.
 * - unsubmit.do reopens a submitted timesheet as a new revision without signatures; a timesheet
 *   that is not submitted gives {"MESSAGE": NOT_SUBMITTED, "TYPE": "ERROR"}.
 * - calculatePunches.do totals the in/outs sent (less the deleted ones) by day and in all: the
 *   time from in to out of each complete pair, in hours with two decimals.
 * - document/attachDocument.do keeps the multipart "file" on the timesheet "timesheetId";
 *   document/deleteDocument.do (deleteParams {"timesheetId":..,"documentIds":[..]}) deletes them.
 *   A file without a name or content, or an unknown document, is refused.
 */
public class TimesheetEditService {

    public static final String SUBMITTAL_TEXT = "I certify that this timesheet is complete and correct.";
    public static final String NOT_SUBMITTED = "This timesheet is not submitted";
    public static final String SUBMITTED = "This timesheet is submitted and can't be changed";

    /** A document attached to a timesheet. */
    public static class Document {
        public final int id;
        public final String name;
        public final String type;
        public final byte[] content;

        Document(int id, String name, String type, byte[] content) {
            this.id = id;
            this.name = name;
            this.type = type;
            this.content = content;
        }
    }

    /** A signature; the field names are those of the app's Signature. */
    public static class Signature {
        public String signatureRole;
        public String firstName;
        public String lastName;
        public String activityTimestamp;
    }

    /** A reason given for changing saved hours. */
    public static class Reason {
        public Date date;
        public int authorizedChargeId;
        public Double originalHours;
        public Double newHours;
        public String reason;
    }

    /** What the site keeps of a timesheet for editing: TimesheetRecord.sheet. */
    public static class Sheet {
        public final List<Document> documents = new ArrayList<>();
        public final List<Signature> signatures = new ArrayList<>();
        public final List<Reason> reasons = new ArrayList<>();
    }

    private static final Gson GSON = new Gson();

    private final Site site;

    TimesheetEditService(Site site) {
        this.site = site;
        new AuthorizedChargeService(site);
        site.route("/timesheet/previous.do", site.signedIn((ex, account) -> period(ex, account, -1)));
        site.route("/timesheet/next.do", site.signedIn((ex, account) -> period(ex, account, 1)));
        site.route("/timesheet/archive.do", site.signedIn((ex, account) -> period(ex, account, 0)));
        site.route("/timesheet/previousTimesheetHours.do", site.signedIn(this::previousTimesheetHours));
        site.route("/timesheet/save.do", site.signedIn(this::save));
        site.route("/timesheet/unsubmit.do", site.signedIn(this::unsubmit));
        site.route("/timesheet/calculatePunches.do", site.signedIn(this::calculatePunches));
        site.route("/timesheet/document/attachDocument.do", site.signedIn(this::attachDocument));
        site.route("/timesheet/document/deleteDocument.do", site.signedIn(this::deleteDocument));
    }

    public static Sheet sheet(SiteData.TimesheetRecord record) {
        return record.sheet;
    }

    // ---- periods

    private void period(HttpExchange ex, SiteData.Account account, int days) throws IOException {
        Date day = addDays(SiteData.parseDate(Site.form(ex).get("referenceDate")), days);
        String json;
        synchronized (site.data()) {
            json = TimesheetService.timesheetJson(account, site.data().timesheet(account, day)).toString();
        }
        Site.send(ex, 200, "application/json", json);
    }

    private void previousTimesheetHours(HttpExchange ex, SiteData.Account account) throws IOException {
        Date day;
        try {
            day = addDays(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(Site.form(ex).get("endDate")), -1);
        } catch (ParseException e) {
            Site.send(ex, 400, "text/plain", "Invalid date");
            return;
        }
        Map<String, String> chargeCodes = new TreeMap<>();
        Map<String, String> chargeCodeTotals = new TreeMap<>();
        Map<String, String> payTypes = new TreeMap<>();
        Map<String, String> payTypeTotals = new TreeMap<>();
        double total = 0;
        SiteData.TimesheetRecord previous = null;
        synchronized (site.data()) {
            for (SiteData.TimesheetRecord record : account.timesheets.values()) {
                if (!day.before(record.startDate) && !day.after(record.endDate)) {
                    previous = record;
                }
            }
            if (previous != null) {
                Map<String, Double> byCode = new HashMap<>();
                Map<String, Double> byPayType = new HashMap<>();
                AuthorizedChargeService.rows(previous);
                for (SiteData.HoursLine line : previous.hoursWorked) {
                    SiteData.Code code = AuthorizedChargeService.code(account.chargeCodes, line.row.chargeCodeId);
                    String payType = AuthorizedChargeService.payTypeName(line.row.payTypeId);
                    chargeCodes.put(code.shortDesc, code.longDesc);
                    payTypes.put(payType, AuthorizedChargeService.payTypeDescription(line.row.payTypeId));
                    byCode.merge(code.shortDesc, Double.valueOf(line.hours), Double::sum);
                    byPayType.merge(payType, Double.valueOf(line.hours), Double::sum);
                    total += Double.parseDouble(line.hours);
                }
                byCode.forEach((code, hours) -> chargeCodeTotals.put(code, SiteData.formatHours(hours)));
                byPayType.forEach((payType, hours) -> payTypeTotals.put(payType, SiteData.formatHours(hours)));
            }
        }
        JsonObject json = new JsonObject();
        json.addProperty("timesheetFound", previous != null);
        json.addProperty("showCCDescription", false);
        json.addProperty("showPTDescription", false);
        json.add("authorizedCharges", GSON.toJsonTree(chargeCodes));
        json.add("authorizedChargesTotal", GSON.toJsonTree(chargeCodeTotals));
        json.add("payTypes", GSON.toJsonTree(payTypes));
        json.add("payTypesTotal", GSON.toJsonTree(payTypeTotals));
        json.addProperty("dailyHoursTotal", SiteData.formatHours(total));
        Site.send(ex, 200, "application/json", json.toString());
    }

    /** The fields of the timesheet JSON that editing needs, added to TimesheetService's. */
    static void addEditingFields(JsonObject ts, SiteData.Account account, SiteData.TimesheetRecord record, List<Date> days) {
        JsonArray timestamps = new JsonArray();
        for (Date day : days) {
            JsonObject timestamp = new JsonObject();
            timestamp.addProperty("date", SiteData.formatDate(day));
            timestamp.add("inOuts", GSON.toJsonTree(record.punches.getOrDefault(day, new ArrayList<>())));
            timestamps.add(timestamp);
        }
        // Every day has its in/out list, so that the app can add in/outs to any day.
        ts.add("dailyTimestamps", timestamps);
        ts.add("authorizedCharges", AuthorizedChargeService.rowsJson(account, record, days));

        Calendar year = Calendar.getInstance();
        year.setTime(record.startDate);
        year.set(year.get(Calendar.YEAR), Calendar.JANUARY, 1);
        long first = firstPeriodFrom(year.getTime());
        year.add(Calendar.YEAR, 1);
        ts.addProperty("period", periodIndex(record.startDate) - first + 1);
        ts.addProperty("totalPeriod", firstPeriodFrom(year.getTime()) - first);
        ts.addProperty("submittalText", SUBMITTAL_TEXT);

        Sheet sheet = sheet(record);
        ts.add("signatures", GSON.toJsonTree(sheet.signatures));
        JsonArray documents = new JsonArray();
        for (Document document : sheet.documents) {
            documents.add(documentJson(document));
        }
        JsonObject documentList = new JsonObject();
        documentList.add("data", documents);
        ts.add("documents", documentList);

        JsonObject cfg = ts.getAsJsonObject("cfg");
        cfg.getAsJsonObject("flags").addProperty("showPreviousTimesheetHours", true);
        JsonObject accessType = new JsonObject();
        accessType.addProperty("inOuts", "EDIT");
        accessType.addProperty("organization", "EDIT");
        accessType.addProperty("task", "EDIT");
        accessType.addProperty("comments", "EDIT");
        cfg.add("accessType", accessType);
    }

    private static long periodIndex(Date day) {
        return Math.floorDiv(daysBetween(SiteData.parseDate(SiteData.PERIOD_ANCHOR), day), SiteData.PERIOD_DAYS);
    }

    /** The index of the first period starting on or after the day. */
    private static long firstPeriodFrom(Date day) {
        return Math.floorDiv(daysBetween(SiteData.parseDate(SiteData.PERIOD_ANCHOR), day) + SiteData.PERIOD_DAYS - 1, SiteData.PERIOD_DAYS);
    }

    // ---- save, submit, unsubmit

    private void save(HttpExchange ex, SiteData.Account account) throws IOException {
        Map<String, String> query = query(ex);
        JsonObject body = JsonParser.parseString(Site.body(ex)).getAsJsonObject();
        String answer;
        synchronized (site.data()) {
            SiteData.TimesheetRecord record = record(account, query.get("timesheetId"));
            if (record == null || record.approvalStatus != 0) {
                answer = message(record == null ? "Unknown timesheet" : SUBMITTED);
            } else {
                answer = save(account, record, body, "true".equals(query.get("submitTimesheet")));
            }
        }
        Site.send(ex, 200, "application/json", answer);
    }

    /** A change of a row's hours on a day; the row is a charge not yet on the timesheet when its id is 0. */
    private static class Change {
        AuthorizedChargeService.Row row;
        Date date;
        Double before;
        Double after;
        Reason reason;
    }

    private String save(SiteData.Account account, SiteData.TimesheetRecord record, JsonObject body, boolean submit) {
        List<String> errors = new ArrayList<>();

        // In/outs: the day's punches as they would be, and the rules on them.
        List<Integer> deleted = deletedInOuts(body);
        Map<Integer, JsonObject> changed = new HashMap<>();
        Map<Date, List<String[]>> punches = new TreeMap<>();
        for (JsonElement timestamp : body.getAsJsonArray("dailyTimestamps")) {
            Date date = SiteData.parseDate(timestamp.getAsJsonObject().get("date").getAsString());
            for (JsonElement inOut : timestamp.getAsJsonObject().getAsJsonArray("inOuts")) {
                JsonObject punch = inOut.getAsJsonObject();
                if (punch.get("id").isJsonNull()) {
                    punches.computeIfAbsent(date, d -> new ArrayList<>()).add(new String[]{text(punch, "in"), text(punch, "out")});
                } else {
                    changed.put(punch.get("id").getAsInt(), punch);
                }
                String in = text(punch, "in");
                String out = text(punch, "out");
                if (SiteData.hours(in, out) < 0) {
                    errors.add("On " + SiteData.formatDate(date) + " the out punch " + out + " is before the in punch " + in);
                }
            }
        }
        for (Map.Entry<Date, List<SiteData.Punch>> day : record.punches.entrySet()) {
            for (SiteData.Punch punch : day.getValue()) {
                JsonObject change = changed.get(punch.id);
                if (!deleted.contains(punch.id)) {
                    punches.computeIfAbsent(day.getKey(), d -> new ArrayList<>()).add(change == null
                            ? new String[]{Objects.toString(punch.in, ""), Objects.toString(punch.out, "")}
                            : new String[]{text(change, "in"), text(change, "out")});
                }
            }
        }
        if (submit) {
            for (Map.Entry<Date, List<String[]>> day : punches.entrySet()) {
                for (String[] punch : day.getValue()) {
                    if (punch[0].isEmpty() != punch[1].isEmpty()) {
                        errors.add("On " + SiteData.formatDate(day.getKey()) + " an in/out has only one punch");
                    }
                }
            }
        }

        // Hours worked: the changes by row and day, and the rules on them.
        List<Change> changes = new ArrayList<>();
        Map<Date, Double> daily = TimesheetService.hoursWorkedByDay(record);
        for (JsonElement element : body.getAsJsonArray("authorizedCharges")) {
            JsonObject charge = element.getAsJsonObject();
            AuthorizedChargeService.Row key = new AuthorizedChargeService.Row(charge.get("id").getAsInt(),
                    charge.get("groupId").getAsString(), charge.get("chargeCodeId").getAsInt(), charge.get("payTypeId").getAsInt(),
                    charge.get("organizationId").getAsInt(), charge.get("taskId").getAsInt());
            AuthorizedChargeService.Row row = AuthorizedChargeService.find(record, key);
            if (row == null && !AuthorizedChargeService.authorized(account, key)) {
                errors.add("The charge on row " + (charge.get("rowIndex").getAsInt() + 1) + " is not authorized");
                continue;
            }
            for (JsonElement hours : charge.getAsJsonArray("hoursWorked")) {
                Change change = new Change();
                change.row = row == null ? key : row;
                change.date = SiteData.parseDate(hours.getAsJsonObject().get("date").getAsString());
                SiteData.HoursLine line = row == null ? null : AuthorizedChargeService.line(record, row, change.date);
                change.before = line == null ? null : Double.valueOf(line.hours);
                change.after = AuthorizedChargeService.hours(hours.getAsJsonObject().get("hours"));
                if (!Objects.equals(change.before, change.after)) {
                    changes.add(change);
                    daily.merge(change.date, value(change.after) - value(change.before), Double::sum);
                }
            }
        }
        for (Map.Entry<Date, Double> day : daily.entrySet()) {
            if (day.getValue() > 24) {
                errors.add("On " + SiteData.formatDate(day.getKey()) + " the hours worked come to "
                        + SiteData.formatHours(day.getValue()) + ", more than 24");
            }
        }
        if (!errors.isEmpty()) {
            JsonArray messages = new JsonArray();
            for (String error : errors) {
                JsonObject message = new JsonObject();
                message.addProperty("message", error);
                messages.add(message);
            }
            JsonObject answer = new JsonObject();
            answer.add("errors", messages);
            return answer.toString();
        }

        // Saved hours changed: each needs a reason given for its row and day.
        JsonArray reasonRequired = new JsonArray();
        for (Change change : changes) {
            if (change.before != null) {
                for (JsonElement given : body.getAsJsonArray("reasonRequired")) {
                    JsonObject reason = given.getAsJsonObject();
                    if (reason.get("authorizedChargeId").getAsInt() == change.row.id
                            && SiteData.parseDate(reason.get("date").getAsString()).equals(change.date)
                            && !text(reason, "reason").isEmpty()) {
                        change.reason = new Reason();
                        change.reason.date = change.date;
                        change.reason.authorizedChargeId = change.row.id;
                        change.reason.originalHours = change.before;
                        change.reason.newHours = change.after;
                        change.reason.reason = text(reason, "reason");
                    }
                }
                if (change.reason == null) {
                    reasonRequired.add(reasonRequired(account, change));
                }
            }
        }
        if (reasonRequired.size() > 0) {
            JsonObject answer = new JsonObject();
            answer.add("reasonRequired", reasonRequired);
            return answer.toString();
        }

        // All rules kept: apply the changes.
        for (List<SiteData.Punch> day : record.punches.values()) {
            day.removeIf(punch -> deleted.contains(punch.id));
            for (SiteData.Punch punch : day) {
                JsonObject change = changed.get(punch.id);
                if (change != null) {
                    copy(change, punch);
                }
            }
        }
        for (JsonElement timestamp : body.getAsJsonArray("dailyTimestamps")) {
            Date date = SiteData.parseDate(timestamp.getAsJsonObject().get("date").getAsString());
            for (JsonElement inOut : timestamp.getAsJsonObject().getAsJsonArray("inOuts")) {
                if (inOut.getAsJsonObject().get("id").isJsonNull()) {
                    copy(inOut.getAsJsonObject(), site.data().addPunch(account, date, "", ""));
                }
            }
        }
        for (Change change : changes) {
            AuthorizedChargeService.setHours(record, AuthorizedChargeService.row(record, change.row), change.date, change.after);
            if (change.reason != null) {
                sheet(record).reasons.add(change.reason);
            }
        }
        String comment = text(body, "comment");
        if (!comment.isEmpty()) {
            SiteData.CommentRecord saved = new SiteData.CommentRecord();
            saved.timestamp = now();
            saved.username = account.username;
            saved.comment = comment;
            record.comments.add(saved);
        }
        if (submit) {
            record.approvalStatus = 2;
            Signature signature = new Signature();
            signature.signatureRole = "Employee";
            signature.firstName = account.firstName;
            signature.lastName = account.lastName;
            signature.activityTimestamp = now();
            sheet(record).signatures.add(signature);
        }
        return TimesheetService.timesheetJson(account, record).toString();
    }

    private static JsonObject reasonRequired(SiteData.Account account, Change change) {
        JsonObject reason = new JsonObject();
        reason.addProperty("authorizedChargeId", change.row.id);
        reason.addProperty("groupId", change.row.groupId);
        reason.addProperty("chargeCodeId", change.row.chargeCodeId);
        reason.addProperty("payTypeId", change.row.payTypeId);
        reason.addProperty("organizationId", change.row.organizationId);
        reason.addProperty("taskId", change.row.taskId);
        reason.addProperty("taskName", change.row.taskId == 0 ? "" : AuthorizedChargeService.code(account.tasks, change.row.taskId).shortDesc);
        reason.addProperty("date", SiteData.formatDate(change.date));
        reason.addProperty("originalHours", change.before);
        reason.addProperty("newHours", value(change.after));
        return reason;
    }

    private void unsubmit(HttpExchange ex, SiteData.Account account) throws IOException {
        Map<String, String> form = Site.form(ex);
        String answer;
        synchronized (site.data()) {
            SiteData.TimesheetRecord record = record(account, form.get("timesheetId"));
            if (record == null || record.approvalStatus != 2) {
                answer = message(NOT_SUBMITTED);
            } else {
                record.approvalStatus = 0;
                record.revision++;
                sheet(record).signatures.clear();
                answer = TimesheetService.timesheetJson(account, record).toString();
            }
        }
        Site.send(ex, 200, "application/json", answer);
    }

    private void calculatePunches(HttpExchange ex, SiteData.Account account) throws IOException {
        JsonObject body = JsonParser.parseString(Site.body(ex)).getAsJsonObject();
        List<Integer> deleted = deletedInOuts(body);
        JsonArray dailyTotals = new JsonArray();
        double grand = 0;
        for (JsonElement timestamp : body.getAsJsonArray("dailyTimestamps")) {
            double hours = 0;
            for (JsonElement element : timestamp.getAsJsonObject().getAsJsonArray("inOuts")) {
                JsonObject inOut = element.getAsJsonObject();
                if (inOut.get("id").isJsonNull() || !deleted.contains(inOut.get("id").getAsInt())) {
                    hours += SiteData.hours(text(inOut, "in"), text(inOut, "out"));
                }
            }
            dailyTotals.add(TimesheetService.dailyTotal(timestamp.getAsJsonObject().get("date").getAsString(), hours));
            grand += hours;
        }
        Site.send(ex, 200, "application/json", TimesheetService.totals(dailyTotals, grand).toString());
    }

    // ---- documents

    private void attachDocument(HttpExchange ex, SiteData.Account account) throws IOException {
        Map<String, String[]> parts = multipart(ex);
        String[] file = parts.get("file");
        String answer;
        synchronized (site.data()) {
            SiteData.TimesheetRecord record = record(account, parts.containsKey("timesheetId") ? parts.get("timesheetId")[2] : null);
            if (record == null || file == null || file[0].isEmpty() || file[2].isEmpty()) {
                answer = error("The document could not be attached");
            } else {
                Document document = new Document(site.data().nextId(), file[0], file[1], file[2].getBytes(StandardCharsets.ISO_8859_1));
                sheet(record).documents.add(document);
                JsonObject json = new JsonObject();
                json.addProperty("success", true);
                json.add("document", documentJson(document));
                answer = json.toString();
            }
        }
        Site.send(ex, 200, "application/json", answer);
    }

    private void deleteDocument(HttpExchange ex, SiteData.Account account) throws IOException {
        JsonObject params = JsonParser.parseString(Site.form(ex).get("deleteParams")).getAsJsonObject();
        String answer = error("No such document");
        synchronized (site.data()) {
            SiteData.TimesheetRecord record = record(account, params.get("timesheetId").getAsString());
            for (JsonElement id : params.getAsJsonArray("documentIds")) {
                if (record != null && sheet(record).documents.removeIf(document -> document.id == id.getAsInt())) {
                    answer = "{\"success\":true}";
                }
            }
        }
        Site.send(ex, 200, "application/json", answer);
    }

    private static JsonObject documentJson(Document document) {
        JsonObject json = new JsonObject();
        json.addProperty("id", document.id);
        json.addProperty("name", document.name);
        return json;
    }

    /**
     * A multipart/form-data body by part name: file name (or ""), content type (or ""), content
     * (bytes as ISO-8859-1 text).
     */
    private static Map<String, String[]> multipart(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length());
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        Map<String, String[]> parts = new LinkedHashMap<>();
        for (String part : body.split(Pattern.quote(boundary))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            if (headersEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headersEnd);
            Matcher name = Pattern.compile(" name=\"([^\"]*)\"").matcher(headers);
            Matcher fileName = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            Matcher contentType = Pattern.compile("(?i)Content-Type: *(\\S+)").matcher(headers);
            if (name.find()) {
                parts.put(name.group(1), new String[]{fileName.find() ? fileName.group(1) : "",
                        contentType.find() ? contentType.group(1) : "",
                        part.substring(headersEnd + 4, part.length() - 2)});
            }
        }
        return parts;
    }

    // ---- small helpers

    /** The account's timesheet with this id, or null. */
    private static SiteData.TimesheetRecord record(SiteData.Account account, String id) {
        for (SiteData.TimesheetRecord record : account.timesheets.values()) {
            if (String.valueOf(record.id).equals(id)) {
                return record;
            }
        }
        return null;
    }

    /** The request's query parameters. */
    static Map<String, String> query(HttpExchange ex) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return query;
    }

    /** The ids of the in/outs the body deletes. */
    private static List<Integer> deletedInOuts(JsonObject body) {
        List<Integer> deleted = new ArrayList<>();
        for (JsonElement id : body.getAsJsonArray("deletedInOuts")) {
            deleted.add(id.getAsInt());
        }
        return deleted;
    }

    private static void copy(JsonObject inOut, SiteData.Punch punch) {
        punch.in = text(inOut, "in");
        punch.out = text(inOut, "out");
        punch.rowNumber = inOut.get("rowNumber").getAsInt();
        punch.chargeCodeId = inOut.has("chargeCodeId") ? inOut.get("chargeCodeId").getAsInt() : 0;
        punch.taskId = inOut.has("taskId") ? inOut.get("taskId").getAsInt() : 0;
    }

    private static String text(JsonObject json, String name) {
        return json.has(name) && !json.get(name).isJsonNull() ? json.get(name).getAsString() : "";
    }

    private static double value(Double hours) {
        return hours == null ? 0 : hours;
    }

    private static String message(String text) {
        JsonObject message = new JsonObject();
        message.addProperty("MESSAGE", text);
        message.addProperty("TYPE", "ERROR");
        return message.toString();
    }

    private static String error(String text) {
        JsonObject error = new JsonObject();
        error.addProperty("error", text);
        return error.toString();
    }

    private static String now() {
        return new SimpleDateFormat("MM/dd/yyyy h:mm a", Locale.ENGLISH).format(new Date());
    }

    static Date addDays(Date day, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(day);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    private static long daysBetween(Date from, Date to) {
        return Math.round((to.getTime() - from.getTime()) / (24.0 * 3600 * 1000));
    }
}
