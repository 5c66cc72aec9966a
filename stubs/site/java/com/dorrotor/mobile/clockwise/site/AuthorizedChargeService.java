package com.dorrotor.mobile.clockwise.site;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the site's authorized-charge pages and hours-worked rows: what an employee may
 * record hours worked to, and the rows of hours on a timesheet.
 *
 * The site's rules:
 * - Each employee has one group, GROUP_ID ("Direct Labor"), holding every charge code and task of
 *   the employee (SiteData). Every charge code has the pay types REG (Regular) and OT (Overtime)
 *   and the organization ORG_ID ("Headquarters").
 * - A charge is authorized when its group, charge code, pay type and organization are these, and
 *   it has no task or the task at the same position in the employee's task list as the charge
 *   code in the charge-code list (e.g. ENG with DES, QA with BLD); any other combination is
 *   refused (POST /authorizedCharge/getAuthorizedCharge.html answers 403).
 * - A row of hours worked is one authorized charge on one timesheet; it keeps its id once made.
 *   Its hours of a day are a SiteData.HoursLine of the timesheet (HoursLine.row says which row a
 *   line is on; a line made elsewhere goes on its charge code and task with pay type REG). The
 *   rows are kept on the timesheet record (TimesheetRecord.rows).
 * - POST /timesheet/calculateHoursWorked.do takes hours in quarter hours from 0 to 24
 *   (newHourWorked); others are refused with the formats the site takes. It totals the rows sent
 *   by row, by day and in all, with two decimals.
 */
public class AuthorizedChargeService {

    public static final String GROUP_ID = "DL";
    public static final int ORG_ID = 1;
    public static final int REG = 1;
    public static final int OT = 2;
    public static final String[] HOUR_FORMATS = {"Whole hours, e.g. 8", "Quarter hours, e.g. 7.25, 7.5 or 7.75", "From 0 to 24"};

    /** A row of hours worked: one authorized charge on one timesheet. */
    public static class Row {
        public final int id;
        public final String groupId;
        public final int chargeCodeId;
        public final int payTypeId;
        public final int organizationId;
        public final int taskId;

        public Row(int id, String groupId, int chargeCodeId, int payTypeId, int organizationId, int taskId) {
            this.id = id;
            this.groupId = groupId;
            this.chargeCodeId = chargeCodeId;
            this.payTypeId = payTypeId;
            this.organizationId = organizationId;
            this.taskId = taskId;
        }

        boolean is(String groupId, int chargeCodeId, int payTypeId, int organizationId, int taskId) {
            return this.groupId.equals(groupId) && this.chargeCodeId == chargeCodeId && this.payTypeId == payTypeId
                    && this.organizationId == organizationId && this.taskId == taskId;
        }
    }

    private final Site site;

    AuthorizedChargeService(Site site) {
        this.site = site;
        site.route("/authorizedCharge/loadData.html", site.signedIn(this::loadData));
        site.route("/authorizedCharge/getAuthorizedCharge.html", site.signedIn(this::getAuthorizedCharge));
        site.route("/timesheet/calculateHoursWorked.do", site.signedIn(this::calculateHoursWorked));
    }

    private void loadData(HttpExchange ex, SiteData.Account account) throws IOException {
        JsonObject data = new JsonObject();
        JsonArray groups = new JsonArray();
        groups.add(group());
        data.add("groups", groups);
        JsonArray chargeCodes = new JsonArray();
        JsonArray payTypes = new JsonArray();
        JsonArray organizations = new JsonArray();
        JsonArray defaultChargeCodes = new JsonArray();
        synchronized (site.data()) {
            for (SiteData.Code code : account.chargeCodes) {
                chargeCodes.add(codeJson(code));
                payTypes.add(payType(REG, code.id));
                payTypes.add(payType(OT, code.id));
                organizations.add(organization(code.id));
                JsonObject defaultCode = new JsonObject();
                defaultCode.addProperty("id", code.id);
                defaultCode.addProperty("chargeCodeId", code.id);
                defaultCode.addProperty("chargeCodeName", code.longDesc);
                defaultCode.addProperty("longDescription", code.longDesc);
                defaultCode.addProperty("activeChargeCode", true);
                defaultChargeCodes.add(defaultCode);
            }
            JsonArray tasks = new JsonArray();
            for (SiteData.Code task : account.tasks) {
                tasks.add(codeJson(task));
            }
            data.add("tasks", tasks);
        }
        data.add("chargeCodes", chargeCodes);
        data.add("payTypes", payTypes);
        data.add("organizations", organizations);
        JsonObject inPunchEditor = new JsonObject();
        inPunchEditor.add("defaultChargeCodes", defaultChargeCodes);
        data.add("inPunchEditor", inPunchEditor);
        Site.send(ex, 200, "application/json", data.toString());
    }

    private void getAuthorizedCharge(HttpExchange ex, SiteData.Account account) throws IOException {
        Map<String, String> form = Site.form(ex);
        String json;
        synchronized (site.data()) {
            int taskId = form.get("task").isEmpty() ? 0 : Integer.parseInt(form.get("task"));
            Row charge = new Row(Integer.parseInt(form.get("id")), form.get("group"), Integer.parseInt(form.get("chargeCode")),
                    Integer.parseInt(form.get("payType")), Integer.parseInt(form.get("org")), taskId);
            if (!authorized(account, charge)) {
                Site.send(ex, 403, "text/plain", "This charge is not authorized");
                return;
            }
            json = rowJson(account, charge).toString();
        }
        Site.send(ex, 200, "application/json", json);
    }

    private void calculateHoursWorked(HttpExchange ex, SiteData.Account account) throws IOException {
        String newHours = TimesheetEditService.query(ex).get("newHourWorked");
        JsonObject body = JsonParser.parseString(Site.body(ex)).getAsJsonObject();
        JsonObject answer = new JsonObject();
        if (newHours != null && !validHours(newHours)) {
            answer.addProperty("isValidHourWorked", false);
            JsonArray formats = new JsonArray();
            for (String format : HOUR_FORMATS) {
                formats.add(format);
            }
            answer.add("errorMessage", formats);
            Site.send(ex, 200, "application/json", answer.toString());
            return;
        }
        JsonArray rowTotals = new JsonArray();
        Map<Date, Double> byDay = new TreeMap<>();
        double grand = 0;
        for (JsonElement charge : body.getAsJsonArray("authorizedCharges")) {
            double rowTotal = 0;
            for (JsonElement day : charge.getAsJsonObject().getAsJsonArray("hoursWorked")) {
                Double hours = hours(day.getAsJsonObject().get("hours"));
                if (hours != null) {
                    byDay.merge(SiteData.parseDate(day.getAsJsonObject().get("date").getAsString()), hours, Double::sum);
                    rowTotal += hours;
                }
            }
            JsonObject rowTotalJson = new JsonObject();
            rowTotalJson.addProperty("rowIndex", charge.getAsJsonObject().get("rowIndex").getAsInt());
            rowTotalJson.addProperty("total", SiteData.formatHours(rowTotal));
            rowTotals.add(rowTotalJson);
            grand += rowTotal;
        }
        JsonArray dailyTotals = new JsonArray();
        for (Map.Entry<Date, Double> day : byDay.entrySet()) {
            dailyTotals.add(TimesheetService.dailyTotal(SiteData.formatDate(day.getKey()), day.getValue()));
        }
        answer.addProperty("isValidHourWorked", true);
        answer.add("errorMessage", new JsonArray());
        answer.add("rowTotals", rowTotals);
        answer.add("dailyTotals", dailyTotals);
        answer.addProperty("grandTotal", SiteData.formatHours(grand));
        Site.send(ex, 200, "application/json", answer.toString());
    }

    // ---- the site's rules

    static boolean validHours(String text) {
        try {
            BigDecimal quarters = new BigDecimal(text).multiply(BigDecimal.valueOf(4));
            return quarters.signum() >= 0 && quarters.compareTo(BigDecimal.valueOf(96)) <= 0
                    && quarters.stripTrailingZeros().scale() <= 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    static boolean authorized(SiteData.Account account, Row charge) {
        int code = indexOf(account.chargeCodes, charge.chargeCodeId);
        int task = charge.taskId == 0 ? code : indexOf(account.tasks, charge.taskId);
        return GROUP_ID.equals(charge.groupId) && code >= 0 && task == code
                && (charge.payTypeId == REG || charge.payTypeId == OT) && charge.organizationId == ORG_ID;
    }

    /** The timesheet's rows, every hours line placed on one. */
    static List<Row> rows(SiteData.TimesheetRecord record) {
        for (SiteData.HoursLine line : record.hoursWorked) {
            if (line.row == null) {
                line.row = row(record, new Row(0, GROUP_ID, line.chargeCodeId, REG, ORG_ID, line.taskId));
            }
        }
        return record.rows;
    }

    /** The timesheet's row of this charge, made when it has none. */
    public static Row row(SiteData.TimesheetRecord record, Row charge) {
        Row row = find(record, charge);
        if (row != null) {
            return row;
        }
        row = new Row(record.nextRowId(), charge.groupId, charge.chargeCodeId, charge.payTypeId, charge.organizationId, charge.taskId);
        record.rows.add(row);
        return row;
    }

    /** The timesheet's row with the charge's id (when it has one) or else with its charge, or null. */
    static Row find(SiteData.TimesheetRecord record, Row charge) {
        for (Row row : rows(record)) {
            if (charge.id != 0 ? row.id == charge.id
                    : row.is(charge.groupId, charge.chargeCodeId, charge.payTypeId, charge.organizationId, charge.taskId)) {
                return row;
            }
        }
        return null;
    }

    /** The row's hours line of the day, or null. */
    static SiteData.HoursLine line(SiteData.TimesheetRecord record, Row row, Date day) {
        for (SiteData.HoursLine line : record.hoursWorked) {
            if (line.row == row && line.date.equals(day)) {
                return line;
            }
        }
        return null;
    }

    /** Puts hours on the row's day; null hours remove them. */
    public static void setHours(SiteData.TimesheetRecord record, Row row, Date day, Double hours) {
        SiteData.HoursLine line = line(record, row, day);
        if (hours == null) {
            record.hoursWorked.remove(line);
        } else {
            if (line == null) {
                line = new SiteData.HoursLine();
                line.chargeCodeId = row.chargeCodeId;
                line.taskId = row.taskId;
                line.date = day;
                line.row = row;
                record.hoursWorked.add(line);
            }
            line.hours = String.valueOf(hours);
        }
    }

    // ---- JSON as the app's model classes read it

    /** The timesheet's rows as its "authorizedCharges". */
    static JsonArray rowsJson(SiteData.Account account, SiteData.TimesheetRecord record, List<Date> days) {
        JsonArray rows = new JsonArray();
        for (Row row : rows(record)) {
            JsonObject json = rowJson(account, row);
            for (Date day : days) {
                SiteData.HoursLine line = line(record, row, day);
                JsonObject hours = new JsonObject();
                if (line != null) {
                    hours.addProperty("hours", Double.valueOf(line.hours));
                }
                hours.addProperty("comment", "");
                hours.addProperty("date", SiteData.formatDate(day));
                json.getAsJsonArray("hoursWorked").add(hours);
            }
            rows.add(json);
        }
        return rows;
    }

    private static JsonObject rowJson(SiteData.Account account, Row row) {
        JsonObject json = new JsonObject();
        json.addProperty("id", row.id);
        json.addProperty("addable", true);
        json.addProperty("chargeByHour", true);
        json.addProperty("dollarAmount", false);
        json.add("group", group());
        json.add("chargeCode", codeJson(code(account.chargeCodes, row.chargeCodeId)));
        json.add("payType", payType(row.payTypeId, row.chargeCodeId));
        json.add("organization", organization(row.chargeCodeId));
        if (row.taskId != 0) {
            json.add("task", codeJson(code(account.tasks, row.taskId)));
        }
        json.add("hoursWorked", new JsonArray());
        return json;
    }

    private static JsonObject group() {
        JsonObject group = new JsonObject();
        group.addProperty("id", GROUP_ID);
        group.addProperty("name", "Direct Labor");
        return group;
    }

    /** A charge code or task. */
    private static JsonObject codeJson(SiteData.Code code) {
        JsonObject json = new JsonObject();
        json.addProperty("id", code.id);
        json.addProperty("name", code.shortDesc);
        json.addProperty("formattedName", code.longDesc);
        json.addProperty("associatedGroupId", GROUP_ID);
        return json;
    }

    static String payTypeName(int payTypeId) {
        return payTypeId == REG ? "REG" : "OT";
    }

    static String payTypeDescription(int payTypeId) {
        return payTypeId == REG ? "REG - Regular" : "OT - Overtime";
    }

    private static JsonObject payType(int payTypeId, int chargeCodeId) {
        JsonObject json = new JsonObject();
        json.addProperty("id", payTypeId);
        json.addProperty("name", payTypeName(payTypeId));
        json.addProperty("formattedName", payTypeDescription(payTypeId));
        json.addProperty("associatedGroupId", GROUP_ID);
        json.addProperty("associatedChargeCodeId", chargeCodeId);
        return json;
    }

    private static JsonObject organization(int chargeCodeId) {
        JsonObject json = new JsonObject();
        json.addProperty("id", ORG_ID);
        json.addProperty("name", "Headquarters");
        json.addProperty("associatedGroupId", GROUP_ID);
        json.addProperty("associatedChargeCodeId", chargeCodeId);
        return json;
    }

    // ---- small helpers

    static SiteData.Code code(List<SiteData.Code> codes, int id) {
        return codes.get(indexOf(codes, id));
    }

    private static int indexOf(List<SiteData.Code> codes, int id) {
        for (int i = 0; i < codes.size(); i++) {
            if (codes.get(i).id == id) {
                return i;
            }
        }
        return -1;
    }

    /** Hours as the app sends them: a number, or "" or nothing for none. */
    static Double hours(JsonElement hours) {
        return hours == null || hours.isJsonNull() || hours.getAsString().isEmpty() ? null : hours.getAsDouble();
    }
}
