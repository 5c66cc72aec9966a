package com.dorrotor.mobile.clockwise.site;

import com.dorrotor.mobile.clockwise.clockwisemobileandroid.messages.AckMessage;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.messages.ChargeCodeListMessage;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.messages.LeaveBalanceMessage;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.messages.LeaveBalanceRequestMessage;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.messages.LeaveCodeRequestMessage;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.messages.LeaveRequestMessage;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.messages.Message;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.messages.ScheduleMessage;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.messages.ScheduleRequestMessage;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.messages.data.InOut;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.messages.data.Off;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.messages.data.Schedule;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the site's leave and schedule services behind /servlet/DeviceRequestService:
 * LEAVE_BALANCE_REQUEST, LEAVE_CODE_REQUEST, LEAVE_REQUEST and SCHEDULE_REQUEST messages, read and
 * answered with the app's own message classes. The site's rules applied here:
 * - a balance is the hours granted for a leave code less the hours of the requests recorded on it;
 *   a user with no leave codes gets the single entry "None Found";
 * - a leave request covers every day from its start date to its end date at its hours per day
 *   (HHmm); it is refused with ACK ERROR for an unknown code, unreadable dates or hours, an end
 *   before the start, or more hours than the balance; otherwise it is recorded (ACK OK);
 * - the schedule lists every day asked for: weekdays carry the user's shift (in/outs, total hours,
 *   break in hours, comment), weekends none; recorded leave shows on its days as offs.
 */
public class LeaveScheduleService {

    public static final String UNKNOWN_LEAVE_CODE = "Unknown leave code";
    public static final String BAD_REQUEST = "Invalid leave dates or hours";
    public static final String END_BEFORE_START = "The end date is before the start date";

    /** The answer to a leave or schedule message from the given employee. */
    public static Message answer(SiteData data, Message message, SiteData.Account account) {
        if (account == null) {
            return DeviceService.ack(message, AckMessage.ERROR, DeviceService.UNKNOWN_EMPLOYEE);
        }
        synchronized (data) {
            List<SiteData.LeaveRecord> records = account.leave;
            Map<String, SiteData.LeaveCode> codes = account.leaveCodes;
            if (message instanceof LeaveBalanceRequestMessage) {
                return balances(message, codes, records);
            } else if (message instanceof LeaveCodeRequestMessage) {
                Map<String, String> list = new HashMap<>();
                for (SiteData.LeaveCode code : codes.values()) {
                    list.put(code.id, ((LeaveCodeRequestMessage) message).isLongDesc() ? code.longDesc : code.desc);
                }
                return new ChargeCodeListMessage(message.getDeviceId(), message.getEmployeeDeviceId(), ChargeCodeListMessage.CODE_TYPE_CHARGE, list);
            } else if (message instanceof LeaveRequestMessage) {
                return leaveRequest((LeaveRequestMessage) message, codes, records);
            }
            ScheduleMessage reply = new ScheduleMessage(Message.SCHEDULE_MESSAGE, message.getDeviceId(), message.getEmployeeDeviceId(),
                    schedule((ScheduleRequestMessage) message, account.shift, records));
            reply.setFullName(account.firstName + " " + account.lastName);
            return reply;
        }
    }

    private static LeaveBalanceMessage balances(Message request, Map<String, SiteData.LeaveCode> codes, List<SiteData.LeaveRecord> records) {
        Map<String, String> list = new HashMap<>();
        for (SiteData.LeaveCode code : codes.values()) {
            list.put(code.desc, SiteData.formatHours(balance(code, records)));
        }
        if (list.isEmpty()) {
            list.put("None Found", "0");
        }
        return new LeaveBalanceMessage(request.getDeviceId(), request.getEmployeeDeviceId(), list);
    }

    private static double balance(SiteData.LeaveCode code, List<SiteData.LeaveRecord> records) {
        double balance = code.granted;
        for (SiteData.LeaveRecord record : records) {
            if (record.code == code) {
                balance -= SiteData.days(record.start, record.end).size() * record.hoursPerDay;
            }
        }
        return balance;
    }

    private static AckMessage leaveRequest(LeaveRequestMessage request, Map<String, SiteData.LeaveCode> codes, List<SiteData.LeaveRecord> records) {
        SiteData.LeaveCode code = codes.get(request.getChargeCodeId());
        Date start = day(request.getStartDate());
        Date end = day(request.getEndDate());
        double hoursPerDay = -1;
        try {
            int hhmm = Integer.parseInt(request.getRequestHours());
            hoursPerDay = hhmm / 100 + (hhmm % 100) / 60.0;
        } catch (NumberFormatException e) {
            // refused below
        }
        String error = null;
        if (code == null) {
            error = UNKNOWN_LEAVE_CODE;
        } else if (start == null || end == null || hoursPerDay <= 0 || hoursPerDay > 24) {
            error = BAD_REQUEST;
        } else if (end.before(start)) {
            error = END_BEFORE_START;
        } else if (SiteData.days(start, end).size() * hoursPerDay > balance(code, records)) {
            error = "Requested " + SiteData.formatHours(SiteData.days(start, end).size() * hoursPerDay) + " hours exceed the "
                    + code.desc + " balance of " + SiteData.formatHours(balance(code, records)) + " hours";
        }
        if (error != null) {
            return DeviceService.ack(request, AckMessage.ERROR, error);
        }
        records.add(new SiteData.LeaveRecord(code, start, end, hoursPerDay));
        return DeviceService.ack(request, AckMessage.OK, "Leave request recorded");
    }

    /** Every day from the request's start to its end date. */
    private static List<Schedule> schedule(ScheduleRequestMessage request, String[] shift, List<SiteData.LeaveRecord> records) {
        List<Schedule> days = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        for (Date date : SiteData.days(day(request.getStartDate()), day(request.getEndDate()))) {
            calendar.setTime(date);
            int weekday = calendar.get(Calendar.DAY_OF_WEEK);
            boolean working = shift != null && weekday != Calendar.SATURDAY && weekday != Calendar.SUNDAY;
            List<InOut> inOuts = new ArrayList<>();
            for (int i = 0; working && i < 4 && !shift[i].isEmpty(); i += 2) {
                inOuts.add(new InOut(shift[i], shift[i + 1]));
            }
            List<Off> offs = new ArrayList<>();
            for (SiteData.LeaveRecord record : records) {
                if (!date.before(record.start) && !date.after(record.end)) {
                    offs.add(new Off(0, record.code.desc, SiteData.formatHours(record.hoursPerDay)));
                }
            }
            Schedule schedule = new Schedule();
            schedule.setScheduleDay(date);
            schedule.setInOuts(inOuts);
            schedule.setOffsList(offs);
            schedule.setTotalHours(working ? shift[4] : "0.00");
            schedule.setBreakDuration(working ? shift[5] : "0");
            schedule.setComments(working ? shift[6] : "Not scheduled");
            days.add(schedule);
        }
        return days;
    }

    /** The message's date text (Message.DATE_FORMAT) as the start of its day, or null. */
    private static Date day(String text) {
        Date date = text == null ? null : Message.StringToDate(text);
        return date == null ? null : SiteData.day(date);
    }
}
