package com.dorrotor.mobile.clockwise.site;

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
import java.util.TreeMap;

/**
 * Stand-in for the time-keeping site's database: every record the stand-in site answers from, set
 * up in one place (the constructor) and made anew by Site.reset(). Plain classes and maps; the
 * services read and change them under the SiteData lock (synchronized (data) { ... }). The one
 * record kept elsewhere is where each punch was made: PunchService.LOCATIONS, by punch row (a
 * weak map, so the rows of records a reset drops drop out of it by themselves).
 *
 * Records: accounts (username, password, names, user id, employee device id), their charge codes
 * and tasks, leave codes, weekday shift and recorded leave, and their timesheets, one per pay
 * period, holding the in/out punches of each day, hours-worked lines, their rows
 * (AuthorizedChargeService), comments, and documents, signatures and reasons
 * (TimesheetEditService). Pay periods are PERIOD_DAYS long and start on PERIOD_ANCHOR or a whole
 * number of periods from it. Punch times are texts such as "8:00a" (hour, minutes, a/p) or "0800"
 * (24-hour), the forms the app's timesheet shows and reads.
 */
public class SiteData {

    public static final int PERIOD_DAYS = 14;
    public static final String PERIOD_ANCHOR = "01/01/2024"; // a Monday

    /** One employee account. */
    public static class Account {
        public final int userId;
        public final String username;
        public final String password;
        public final String firstName;
        public final String lastName;
        public final String employeeDeviceId;
        /** Codes the employee may punch and record hours to. */
        public final List<Code> chargeCodes = new ArrayList<>();
        public final List<Code> tasks = new ArrayList<>();
        /** Timesheets by period start date. */
        public final Map<Date, TimesheetRecord> timesheets = new TreeMap<>();
        /** Leave codes by id. */
        final Map<String, LeaveCode> leaveCodes = new HashMap<>();
        /** Weekday shift: in, out, in, out, total hours, break hours, comment; null for none. */
        String[] shift;
        /** Recorded leave requests. */
        final List<LeaveRecord> leave = new ArrayList<>();

        Account(int userId, String username, String password, String firstName, String lastName, String employeeDeviceId) {
            this.userId = userId;
            this.username = username;
            this.password = password;
            this.firstName = firstName;
            this.lastName = lastName;
            this.employeeDeviceId = employeeDeviceId;
        }
    }

    /** A charge code or task: id, short description and long description. */
    public static class Code {
        public final int id;
        public final String shortDesc;
        public final String longDesc;

        Code(int id, String shortDesc, String longDesc) {
            this.id = id;
            this.shortDesc = shortDesc;
            this.longDesc = longDesc;
        }
    }

    /** One leave code of a user: id, short and long description, hours granted. */
    static class LeaveCode {
        final String id, desc, longDesc;
        final double granted;

        LeaveCode(String id, String desc, String longDesc, double granted) {
            this.id = id;
            this.desc = desc;
            this.longDesc = longDesc;
            this.granted = granted;
        }
    }

    /** One recorded leave request. */
    static class LeaveRecord {
        final LeaveCode code;
        final Date start, end;
        final double hoursPerDay;

        LeaveRecord(LeaveCode code, Date start, Date end, double hoursPerDay) {
            this.code = code;
            this.start = start;
            this.end = end;
            this.hoursPerDay = hoursPerDay;
        }
    }

    /** One pay period's timesheet; its rows take their ids from its SiteData (nextRowId). */
    public class TimesheetRecord {
        public final int id;
        public final Date startDate;
        public final Date endDate;
        /** 0 unsubmitted, 2 submitted (the app's approval status numbers). */
        public int approvalStatus;
        public int revision;
        /** Punches by day. */
        public final Map<Date, List<Punch>> punches = new TreeMap<>();
        public final List<HoursLine> hoursWorked = new ArrayList<>();
        public final List<CommentRecord> comments = new ArrayList<>();
        /** Rows of hours worked, each hours line on one (HoursLine.row). */
        final List<AuthorizedChargeService.Row> rows = new ArrayList<>();
        final TimesheetEditService.Sheet sheet = new TimesheetEditService.Sheet();

        TimesheetRecord(int id, Date startDate, Date endDate) {
            this.id = id;
            this.startDate = startDate;
            this.endDate = endDate;
        }

        int nextRowId() {
            synchronized (SiteData.this) {
                return ++lastRowId;
            }
        }
    }

    /** An in/out pair; the field names are those of the app's InOut, so Gson writes it as the app reads it. */
    public static class Punch {
        public int id;
        public int chargeCodeId;
        public int taskId;
        public int rowNumber;
        public String in;
        public String out;
    }

    /** Hours recorded to a charge code (and task) on one day. */
    public static class HoursLine {
        public int chargeCodeId;
        public int taskId;
        public Date date;
        public String hours;
        AuthorizedChargeService.Row row;
    }

    public static class CommentRecord {
        public String timestamp;
        public String username;
        public String comment;
    }

    public final Map<String, Account> accounts = new LinkedHashMap<>();
    private int lastId = 1000;
    private int lastRowId = 5000;

    public SiteData() {
        Account smith = add(new Account(11, "jsmith", "Summer42", "John", "Smith", "ED-1001"));
        smith.chargeCodes.add(new Code(nextId(), "OPS", "OPS - Operations"));
        smith.tasks.add(new Code(nextId(), "T01", "T01 - General duties"));

        Account jones = add(new Account(12, "mjones", "Winter17", "Mary", "Jones", "ED-1002"));
        jones.chargeCodes.add(new Code(nextId(), "ENG", "ENG - Engineering"));
        jones.chargeCodes.add(new Code(nextId(), "QA", "QA - Quality assurance"));
        jones.chargeCodes.add(new Code(nextId(), "TRN", "TRN - Training"));
        jones.tasks.add(new Code(nextId(), "DES", "DES - Design"));
        jones.tasks.add(new Code(nextId(), "BLD", "BLD - Build"));
        jones.tasks.add(new Code(nextId(), "REV", "REV - Review"));

        // jsmith has two leave codes; mjones has none, so the site answers "None Found" for her.
        smith.leaveCodes.put("501", new LeaveCode("501", "Annual Leave", "501 - Annual Leave (paid vacation)", 40));
        smith.leaveCodes.put("502", new LeaveCode("502", "Sick Leave", "502 - Sick Leave (paid illness)", 16));
        smith.shift = new String[]{"8:00a", "12:00p", "12:30p", "4:30p", "8.00", "0.5", "Day shift"};
        jones.shift = new String[]{"7:30a", "11:45a", "", "", "4.25", "0", "Morning shift"};

        // This morning's punches, so the current timesheet has a last punch.
        Date today = today();
        addPunch(smith, today, "8:00a", "12:00p");
        addPunch(jones, today, "7:30a", "11:45a");
    }

    private Account add(Account account) {
        accounts.put(account.username, account);
        return account;
    }

    public synchronized int nextId() {
        return ++lastId;
    }

    public Account account(String username) {
        return username == null ? null : accounts.get(username);
    }

    public Account accountByDeviceId(String employeeDeviceId) {
        for (Account account : accounts.values()) {
            if (account.employeeDeviceId.equals(employeeDeviceId)) {
                return account;
            }
        }
        return null;
    }

    /** The timesheet of the period holding the day, made empty when the site has none yet. */
    public synchronized TimesheetRecord timesheet(Account account, Date day) {
        Calendar start = Calendar.getInstance();
        start.setTime(parseDate(PERIOD_ANCHOR));
        long days = Math.floorDiv(day.getTime() - start.getTimeInMillis(), 24L * 3600 * 1000);
        start.add(Calendar.DAY_OF_MONTH, (int) Math.floorDiv(days, PERIOD_DAYS) * PERIOD_DAYS);
        TimesheetRecord record = account.timesheets.get(start.getTime());
        if (record == null) {
            Calendar end = (Calendar) start.clone();
            end.add(Calendar.DAY_OF_MONTH, PERIOD_DAYS - 1);
            record = new TimesheetRecord(nextId(), start.getTime(), end.getTime());
            account.timesheets.put(record.startDate, record);
        }
        return record;
    }

    /** Adds an in/out pair to a day as its last row. */
    public synchronized Punch addPunch(Account account, Date day, String in, String out) {
        List<Punch> punches = timesheet(account, day).punches.computeIfAbsent(day, d -> new ArrayList<>());
        Punch punch = new Punch();
        punch.id = nextId();
        punch.rowNumber = punches.size() + 1;
        punch.in = in;
        punch.out = out;
        punches.add(punch);
        return punch;
    }

    /** Today at midnight. */
    public static Date today() {
        return day(new Date());
    }

    /** The start of the date's day. */
    public static Date day(Date date) {
        return parseDate(formatDate(date));
    }

    /** The days from start to end, both included. */
    public static List<Date> days(Date start, Date end) {
        List<Date> days = new ArrayList<>();
        Calendar day = Calendar.getInstance();
        for (day.setTime(start); !day.getTime().after(end); day.add(Calendar.DAY_OF_MONTH, 1)) {
            days.add(day.getTime());
        }
        return days;
    }

    /** Dates as the app's timesheet JSON writes them. */
    public static String formatDate(Date date) {
        return new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH).format(date);
    }

    public static Date parseDate(String text) {
        try {
            return new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH).parse(text);
        } catch (ParseException e) {
            throw new IllegalArgumentException(text, e);
        }
    }

    /** "8:00a" or "0800" as minutes after midnight. */
    public static int minutesOfDay(String time) {
        if (time.length() == 4) {
            return Integer.parseInt(time.substring(0, 2)) * 60 + Integer.parseInt(time.substring(2));
        }
        int colon = time.indexOf(':');
        int hour = Integer.parseInt(time.substring(0, colon)) % 12;
        int minute = Integer.parseInt(time.substring(colon + 1, colon + 3));
        return (time.toLowerCase(Locale.ENGLISH).endsWith("p") ? hour + 12 : hour) * 60 + minute;
    }

    /** Minutes after midnight as "8:00a". */
    public static String timeOfDay(int minutes) {
        int hour = minutes / 60 % 12;
        return String.format(Locale.ENGLISH, "%d:%02d%s", hour == 0 ? 12 : hour, minutes % 60, minutes < 720 ? "a" : "p");
    }

    /** The hours from in to out of an in/out pair; none when it lacks either punch. */
    public static double hours(String in, String out) {
        return in == null || in.isEmpty() || out == null || out.isEmpty() ? 0 : (minutesOfDay(out) - minutesOfDay(in)) / 60.0;
    }

    /** Hours as the site writes them, with two decimals. */
    public static String formatHours(double hours) {
        return String.format(Locale.ENGLISH, "%.2f", hours);
    }
}
