package com.dorrotor.mobile.clockwise.site;

import com.dorrotor.mobile.clockwise.clockwisemobileandroid.messages.AckMessage;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.messages.ChargeCodeListMessage;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.messages.ChargeCodeListRequestMessage;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.messages.ClockPunchMessage;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.messages.Message;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for the site's punch and code-list device messages, answered through DeviceService
 * from the employee's records in SiteData.
 *
 * The site's rules:
 * - CHARGE_CODE_LIST_REQUEST_MESSAGE with code type ChargeCode or Task: a CHARGE_CODE_LIST_MESSAGE
 *   of the employee's codes of that type, id to short description, or to long description when
 *   the request's longdesc flag is "true". Any other code type: ACK ERROR.
 * - CLOCK_PUNCH_MESSAGE: the punch time is the message's timestamp (yyyyMMddhhmma).
 *   CLOCK_IN adds an in/out row to that day with only the in time, on the given charge code and
 *   task; an empty id means the employee's first code of that type (none if there is none); an id
 *   that is not one of the employee's codes is refused. A clock-in while a row is still open is
 *   refused.
 *   CLOCK_OUT puts the out time on the employee's open row (the last row, when it has no out);
 *   with no open row it is refused. Other operations are refused.
 *   Each in and out keeps where it was made (latitude, longitude, accuracy) or the reason the
 *   device gave for having no location (LOCATIONS). The answer is ACK OK, or ACK ERROR with the
 *   reason; a refused punch changes nothing.
 */
public class PunchService {

    public static final String UNKNOWN_CODE_TYPE = "Unknown code type";
    public static final String UNKNOWN_CHARGE_CODE = "Unknown charge code";
    public static final String UNKNOWN_TASK = "Unknown task";
    public static final String ALREADY_IN = "You are already clocked in";
    public static final String NOT_IN = "You are not clocked in";
    public static final String BAD_TIMESTAMP = "Invalid punch time";
    public static final String BAD_OPERATION = "Unsupported punch operation";

    /**
     * Where each punch's in and out were made, by row ("in" or "out" to the location text). Kept
     * here because the site's punch rows hold no location; rows of records dropped by a reset
     * drop out by themselves.
     */
    public static final Map<SiteData.Punch, Map<String, String>> LOCATIONS = Collections.synchronizedMap(new WeakHashMap<>());

    /** The answer to a code-list request or a punch from the given employee. */
    public static Message answer(SiteData data, Message message, SiteData.Account account) {
        if (account == null) {
            return DeviceService.ack(message, AckMessage.ERROR, DeviceService.UNKNOWN_EMPLOYEE);
        }
        synchronized (data) {
            if (message instanceof ChargeCodeListRequestMessage) {
                return codeList((ChargeCodeListRequestMessage) message, account);
            }
            String error = punch(data, (ClockPunchMessage) message, account);
            return error == null ? DeviceService.ack(message, AckMessage.OK, "")
                    : DeviceService.ack(message, AckMessage.ERROR, error);
        }
    }

    private static Message codeList(ChargeCodeListRequestMessage request, SiteData.Account account) {
        List<SiteData.Code> codes;
        if (ChargeCodeListMessage.CODE_TYPE_CHARGE.equals(request.getCodeType())) {
            codes = account.chargeCodes;
        } else if (ChargeCodeListMessage.CODE_TYPE_TASK.equals(request.getCodeType())) {
            codes = account.tasks;
        } else {
            return DeviceService.ack(request, AckMessage.ERROR, UNKNOWN_CODE_TYPE);
        }
        Map<String, String> list = new HashMap<>();
        for (SiteData.Code code : codes) {
            list.put(String.valueOf(code.id), request.isLongDesc() ? code.longDesc : code.shortDesc);
        }
        return new ChargeCodeListMessage(request.getDeviceId(), request.getEmployeeDeviceId(), request.getCodeType(), list);
    }

    /** Records the punch; the reason it is refused, or null. */
    private static String punch(SiteData data, ClockPunchMessage punch, SiteData.Account account) {
        Date time = punch.getTimestamp() == null ? null : Message.StringToDate(punch.getTimestamp());
        if (time == null) {
            return BAD_TIMESTAMP;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(time);
        String timeOfDay = SiteData.timeOfDay(calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE));
        SiteData.Punch open = openPunch(account);

        SiteData.Punch row;
        String side;
        if (ClockPunchMessage.CLOCK_IN.equals(punch.getOperation())) {
            SiteData.Code chargeCode = code(account.chargeCodes, punch.getChargeCodeId());
            SiteData.Code task = code(account.tasks, punch.getTaskId());
            if (chargeCode == null && !punch.getChargeCodeId().isEmpty()) {
                return UNKNOWN_CHARGE_CODE;
            }
            if (task == null && !punch.getTaskId().isEmpty()) {
                return UNKNOWN_TASK;
            }
            if (open != null) {
                return ALREADY_IN;
            }
            row = data.addPunch(account, SiteData.day(time), timeOfDay, "");
            row.chargeCodeId = chargeCode == null ? 0 : chargeCode.id;
            row.taskId = task == null ? 0 : task.id;
            side = "in";
        } else if (ClockPunchMessage.CLOCK_OUT.equals(punch.getOperation())) {
            if (open == null) {
                return NOT_IN;
            }
            open.out = timeOfDay;
            row = open;
            side = "out";
        } else {
            return BAD_OPERATION;
        }

        String location = punch.getAccuracy() > 0 ? punch.getLatitude() + "," + punch.getLongitude() + " (" + punch.getAccuracy() + " m)"
                : punch.getLocationReason();
        LOCATIONS.computeIfAbsent(row, r -> new HashMap<>()).put(side, location);
        return null;
    }

    /** The code with the id, the first code for an empty id, or null. */
    private static SiteData.Code code(List<SiteData.Code> codes, String id) {
        for (SiteData.Code code : codes) {
            if (id.isEmpty() || String.valueOf(code.id).equals(id)) {
                return code;
            }
        }
        return null;
    }

    /** The employee's last in/out row when it has an in and no out, or null. */
    private static SiteData.Punch openPunch(SiteData.Account account) {
        SiteData.Punch last = null;
        for (SiteData.TimesheetRecord timesheet : account.timesheets.values()) {
            for (List<SiteData.Punch> day : timesheet.punches.values()) {
                if (!day.isEmpty()) {
                    last = day.get(day.size() - 1);
                }
            }
        }
        return last != null && last.in != null && !last.in.isEmpty() && (last.out == null || last.out.isEmpty()) ? last : null;
    }
}
