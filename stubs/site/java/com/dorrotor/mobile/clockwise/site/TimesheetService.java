package com.dorrotor.mobile.clockwise.site;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the site's timesheet pages (/timesheet/...). They answer the signed-in session's
 * employee only; without a signed-in session they redirect to the login page (Site.signedIn).
 *
 * The timesheet's rules:
 * - POST /timesheet/getTimesheetInfo.do gives the timesheet of the period holding endDate
 *   (MM/dd/yyyy), or today's period when endDate is empty, as the JSON the app's Timesheet class
 *   reads with Gson (dates MM/dd/yyyy), built from the site's records (SiteData).
 * - The in/out total of a day is the time between the in and out of its complete pairs; the
 *   hours-worked total of a day is the sum of its hours lines; both in hours with two decimals.
 * - An unsubmitted timesheet (approvalStatus 0) can be saved and submitted, a submitted one (2)
 *   unsubmitted.
 */
public class TimesheetService {

    private static final Gson GSON = new GsonBuilder().setDateFormat("MM/dd/yyyy").create();

    private final Site site;

    public TimesheetService(Site site) {
        this.site = site;
        site.route("/timesheet/getTimesheetInfo.do", site.signedIn(this::getTimesheetInfo));
    }

    private void getTimesheetInfo(HttpExchange ex, SiteData.Account account) throws IOException {
        String endDate = Site.form(ex).get("endDate");
        Date day = endDate == null || endDate.isEmpty() ? SiteData.today() : SiteData.parseDate(endDate);
        String json;
        synchronized (site.data()) {
            json = timesheetJson(account, site.data().timesheet(account, day)).toString();
        }
        Site.send(ex, 200, "application/json", json);
    }

    /** The timesheet as the app reads it. */
    static JsonObject timesheetJson(SiteData.Account account, SiteData.TimesheetRecord record) {
        JsonObject ts = new JsonObject();
        ts.addProperty("id", record.id);
        ts.addProperty("revision", record.revision);
        ts.addProperty("approvalStatus", record.approvalStatus);
        ts.addProperty("submitted", record.approvalStatus == 2);
        ts.add("startDate", GSON.toJsonTree(record.startDate));
        ts.add("endDate", GSON.toJsonTree(record.endDate));

        List<Date> days = SiteData.days(record.startDate, record.endDate);
        ts.add("days", GSON.toJsonTree(days));

        JsonArray inOutTotals = new JsonArray();
        double inOutGrand = 0;
        for (Map.Entry<Date, List<SiteData.Punch>> entry : record.punches.entrySet()) {
            double hours = 0;
            for (SiteData.Punch punch : entry.getValue()) {
                hours += SiteData.hours(punch.in, punch.out);
            }
            inOutTotals.add(dailyTotal(SiteData.formatDate(entry.getKey()), hours));
            inOutGrand += hours;
        }
        ts.add("inoutDailyTotals", totals(inOutTotals, inOutGrand));

        JsonArray hoursTotals = new JsonArray();
        double hoursGrand = 0;
        for (Map.Entry<Date, Double> day : hoursWorkedByDay(record).entrySet()) {
            if (day.getValue() > 0) {
                hoursTotals.add(dailyTotal(SiteData.formatDate(day.getKey()), day.getValue()));
                hoursGrand += day.getValue();
            }
        }
        ts.add("hoursWorkedTotals", totals(hoursTotals, hoursGrand));

        JsonObject comments = new JsonObject();
        comments.add("commentsArray", GSON.toJsonTree(record.comments));
        ts.add("comments", comments);

        JsonObject owner = new JsonObject();
        owner.addProperty("userId", account.userId);
        ts.add("owner", owner);

        JsonObject labels = new JsonObject();
        labels.addProperty("TAG_CHARGE_CODE_CUSTOM", "Charge Code");
        labels.addProperty("TAG_TASK_NUMBER_CUSTOM", "Task");
        labels.addProperty("TAG_PAY_TYPE_CUSTOM", "Pay Type");
        labels.addProperty("TAG_GROUP_CUSTOM", "Group");
        labels.addProperty("TAG_ORGANIZATION_CUSTOM", "Organization");
        ts.add("customLabels", labels);

        JsonObject flags = new JsonObject();
        flags.addProperty("allowInPunchEditByEmployee", true);
        flags.addProperty("inPunchEditAllowed", true);
        JsonObject cfg = new JsonObject();
        cfg.add("flags", flags);
        cfg.add("labels", new JsonObject());
        ts.add("cfg", cfg);

        JsonArray actions = new JsonArray();
        if (record.approvalStatus == 0) {
            actions.add("SAVE");
            actions.add("SUBMIT");
        } else {
            actions.add("UNSUBMIT");
        }
        ts.add("timesheetActions", actions);
        TimesheetEditService.addEditingFields(ts, account, record, days);
        return ts;
    }

    /** The hours worked of each day that has hours lines, in date order. */
    static Map<Date, Double> hoursWorkedByDay(SiteData.TimesheetRecord record) {
        Map<Date, Double> byDay = new TreeMap<>();
        for (SiteData.HoursLine line : record.hoursWorked) {
            byDay.merge(line.date, Double.valueOf(line.hours), Double::sum);
        }
        return byDay;
    }

    /** A day's total: the date (MM/dd/yyyy) and its hours. */
    static JsonObject dailyTotal(String date, double hours) {
        JsonObject total = new JsonObject();
        total.addProperty("date", date);
        total.addProperty("total", SiteData.formatHours(hours));
        return total;
    }

    static JsonObject totals(JsonArray dailyTotals, double grandTotal) {
        JsonObject totals = new JsonObject();
        totals.add("dailyTotals", dailyTotals);
        totals.addProperty("grandTotal", SiteData.formatHours(grandTotal));
        return totals;
    }
}
