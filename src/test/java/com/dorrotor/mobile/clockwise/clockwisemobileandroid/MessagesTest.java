package com.dorrotor.mobile.clockwise.clockwisemobileandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorrotor.mobile.clockwise.clockwisemobileandroid.messages.AckMessage;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.messages.ChargeCodeListMessage;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.messages.ChargeCodeListRequestMessage;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.messages.ClockPunchMessage;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.messages.LeaveBalanceMessage;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.messages.LeaveBalanceRequestMessage;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.messages.LeaveCodeRequestMessage;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.messages.LeaveRequestMessage;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.messages.Message;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.messages.ScheduleMessage;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.messages.ScheduleRequestMessage;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.messages.UserInfoMessage;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.messages.UserInfoRequestMessage;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.messages.data.InOut;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.messages.data.Schedule;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.MessageProcessor;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.User;
import com.dorrotor.mobile.clockwise.site.DeviceService;
import com.dorrotor.mobile.clockwise.site.LeaveScheduleService;
import com.dorrotor.mobile.clockwise.site.PunchService;
import com.dorrotor.mobile.clockwise.site.SiteData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Map;

/**
 * J18: every device message that passes between the app and the stand-in site, written with its
 * class's toXml and read back with Message.fromXML on the other side, to the values the site and
 * the screens use. Requests are built as MessageProcessor builds them, for the signed-in user;
 * replies come from the site's own services (the sign-in answer as DeviceService builds it), and
 * the app processes them with MessageProcessor.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    @Rule
    public final AppDriver app = new AppDriver();

    /** The message after a trip through its XML. */
    private static <T extends Message> T trip(Message message, Class<T> type) throws Exception {
        Message read = Message.fromXML(message.toXml());
        assertEquals(type, read.getClass());
        assertEquals(message.getMessageType(), read.getMessageType());
        return type.cast(read);
    }

    /** A request as the site reads it, and the site's answer as the app reads it (and processes it). */
    private static <T extends Message> T answer(Message request, Class<T> type) throws Exception {
        SiteData data = AppDriver.site().data();
        Message read = Message.fromXML(request.toXml());
        SiteData.Account account = data.accountByDeviceId(read.getEmployeeDeviceId());
        Message reply = read instanceof ChargeCodeListRequestMessage || read instanceof ClockPunchMessage
                ? PunchService.answer(data, read, account) : LeaveScheduleService.answer(data, read, account);
        T back = trip(reply, type);
        MessageProcessor.process(back);
        return back;
    }

    private static <T extends Message> T header(T message) {
        message.setDeviceId(User.getDeviceId());
        message.setEmployeeDeviceId(User.getEmployeeDeviceID());
        return message;
    }

    @Test
    public void everyMessageTypeRoundTrips() throws Exception {
        app.signIn("jsmith", "Summer42");
        assertEquals("ED-1001", User.getEmployeeDeviceID());

        // Sign-in: the request carries the credentials; the answer the names and device id.
        UserInfoRequestMessage signIn = new UserInfoRequestMessage();
        signIn.setDeviceId(User.getDeviceId());
        signIn.setEmployeeDeviceId(Message.USE_USERNAME_INSTEAD_OF_EMPLOYEE_DEVICE_ID);
        signIn.setEmployeeUsername("jsmith");
        signIn.setEmployeePassword("Summer42");
        UserInfoRequestMessage signInRead = trip(signIn, UserInfoRequestMessage.class);
        assertEquals(Arrays.asList("Mobile - jsmith", "jsmith", "Summer42"),
                Arrays.asList(signInRead.getDeviceId(), signInRead.getEmployeeUsername(), signInRead.getEmployeePassword()));
        UserInfoMessage info = trip(new UserInfoMessage(signIn.getDeviceId(), "ED-1001", "jsmith", "Smith", "John"), UserInfoMessage.class);
        assertEquals(Arrays.asList("ED-1001", "jsmith", "John", "Smith"),
                Arrays.asList(info.getEmployeeDeviceId(), info.getUserName(), info.getFirstName(), info.getLastName()));

        // An acknowledgement with its status and text.
        AckMessage ack = trip(DeviceService.ack(signIn, AckMessage.ERROR, DeviceService.INVALID_LOGIN), AckMessage.class);
        assertEquals(Arrays.asList(AckMessage.ERROR, DeviceService.INVALID_LOGIN), Arrays.asList(ack.getStatus(), ack.getMessage()));

        // Charge codes: the request's type, time and long-description flag; the site's list.
        ChargeCodeListRequestMessage codes = header(new ChargeCodeListRequestMessage());
        codes.setCodeType(ChargeCodeListMessage.CODE_TYPE_CHARGE);
        codes.setTimestamp(Message.dateToString(new Date()));
        codes.setLongDesc("true");
        ChargeCodeListRequestMessage codesRead = trip(codes, ChargeCodeListRequestMessage.class);
        assertEquals(Arrays.asList("ChargeCode", codes.getTimestamp(), true),
                Arrays.asList(codesRead.getCodeType(), codesRead.getTimestamp(), codesRead.isLongDesc()));
        String ops = String.valueOf(AppDriver.site().data().account("jsmith").chargeCodes.get(0).id);
        assertEquals(Collections.singletonMap(ops, "OPS - Operations"), answer(codes, ChargeCodeListMessage.class).getChargeCodeList());
        assertEquals(Collections.singletonMap(ops, "OPS - Operations"), User.getChargeCodes());

        // A punch with no location but its reason; the site accepts it.
        ClockPunchMessage punch = header(new ClockPunchMessage());
        punch.setOperation(ClockPunchMessage.CLOCK_IN);
        punch.setChargeCodeId(ops);
        punch.setTaskId("");
        punch.setTimestamp(Message.dateToString(new GregorianCalendar(2024, 2, 4, 13, 5).getTime()));
        punch.setLocationReason("Location permission denied");
        ClockPunchMessage punchRead = trip(punch, ClockPunchMessage.class);
        assertEquals(Arrays.asList("CLOCK_IN", ops, "202403040105PM", "Location permission denied", 0.0),
                Arrays.asList(punchRead.getOperation(), punchRead.getChargeCodeId(), punchRead.getTimestamp(),
                        punchRead.getLocationReason(), punchRead.getLatitude()));
        assertEquals(AckMessage.OK, answer(punch, AckMessage.class).getStatus());

        // Leave codes (long descriptions), a leave request, the balances it leaves.
        LeaveCodeRequestMessage leaveCodes = header(new LeaveCodeRequestMessage());
        leaveCodes.setLongDesc("true");
        assertTrue(trip(leaveCodes, LeaveCodeRequestMessage.class).isLongDesc());
        ChargeCodeListMessage leaveList = answer(leaveCodes, ChargeCodeListMessage.class);
        assertEquals("ChargeCode", leaveList.getCodeType());
        assertEquals("501 - Annual Leave (paid vacation)", leaveList.getChargeCodeList().get("501"));
        assertEquals("502 - Sick Leave (paid illness)", User.getChargeCodes().get("502"));

        LeaveRequestMessage leave = header(new LeaveRequestMessage());
        leave.setStartDate(Message.dateToString(new GregorianCalendar(2024, 2, 4).getTime()));
        leave.setEndDate(Message.dateToString(new GregorianCalendar(2024, 2, 5).getTime()));
        leave.setChargeCodeId("502");
        leave.setRequestHours("0730");
        LeaveRequestMessage leaveRead = trip(leave, LeaveRequestMessage.class);
        assertEquals(Arrays.asList("202403041200AM", "202403051200AM", "502", "0730"),
                Arrays.asList(leaveRead.getStartDate(), leaveRead.getEndDate(), leaveRead.getChargeCodeId(), leaveRead.getRequestHours()));
        assertEquals(AckMessage.OK, answer(leave, AckMessage.class).getStatus());

        LeaveBalanceRequestMessage balances = header(new LeaveBalanceRequestMessage());
        assertEquals("ED-1001", trip(balances, LeaveBalanceRequestMessage.class).getEmployeeDeviceId());
        Map<?, ?> leaveBalances = answer(balances, LeaveBalanceMessage.class).getLeaveList();
        assertEquals("40.00", leaveBalances.get("Annual Leave"));
        assertEquals("1.00", leaveBalances.get("Sick Leave"));
        assertEquals("1.00", User.getLeaveList().get("Sick Leave"));

        // The schedule of the week holding the leave: in/outs, hours, break, comment, offs.
        ScheduleRequestMessage week = header(new ScheduleRequestMessage());
        week.setStartDate(Message.dateToString(new GregorianCalendar(2024, 2, 4).getTime()));
        week.setEndDate(Message.dateToString(new GregorianCalendar(2024, 2, 10).getTime()));
        ScheduleRequestMessage weekRead = trip(week, ScheduleRequestMessage.class);
        assertEquals(Arrays.asList("202403041200AM", "202403101200AM"), Arrays.asList(weekRead.getStartDate(), weekRead.getEndDate()));
        ScheduleMessage schedule = answer(week, ScheduleMessage.class);
        assertEquals("John Smith", schedule.getFullName());
        assertEquals(7, schedule.getSchedules().size());
        assertEquals(7, User.getScheduleMap().size());
        Schedule monday = User.getScheduleMap().get(new GregorianCalendar(2024, 2, 4).getTime());
        assertEquals(Arrays.asList("8.00", "0.5", "Day shift"), Arrays.asList(monday.getTotalHours(), monday.getBreakDuration(), monday.getComments()));
        assertEquals(2, monday.getInOuts().size());
        InOut afternoon = monday.getInOuts().get(1);
        assertEquals(Arrays.asList("12:30p", "4:30p"), Arrays.asList(afternoon.getIn(), afternoon.getOut()));
        assertEquals(Arrays.asList("Sick Leave", "7.50"), Arrays.asList(monday.getOffsList().get(0).getLeaveName(), monday.getOffsList().get(0).getHours()));
        Schedule wednesday = User.getScheduleMap().get(new GregorianCalendar(2024, 2, 6).getTime());
        assertTrue(wednesday.getOffsList().isEmpty());
        Schedule sunday = User.getScheduleMap().get(new GregorianCalendar(2024, 2, 10).getTime());
        assertEquals(Arrays.asList("0.00", "0", "Not scheduled", 0), Arrays.asList(sunday.getTotalHours(),
                sunday.getBreakDuration(), sunday.getComments(), sunday.getInOuts().size()));
    }
}
