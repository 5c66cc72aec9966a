/*
 * Checks that each device message class keeps its values when written with toXml and read back
 * with Message.fromXML, and that the MessageXmlParser lookups skip and find elements correctly.
 * Several static helpers feed the tests. header fills the two ids each message carries, and
 * schedule builds one Schedule day. trip writes a message, parses it back, checks the parsed
 * class, message type and device id, and returns the typed copy for field checks. The second test
 * edits the XML by hand to check that the schedule reader and both parser styles, pull and DOM,
 * stay in step when lists are absent or an element holds text and children together.
 */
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
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.messages.MessageXmlParser;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.messages.ScheduleMessage;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.messages.ScheduleRequestMessage;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.messages.UserInfoMessage;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.messages.UserInfoRequestMessage;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.messages.data.InOut;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.messages.data.Off;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.messages.data.Schedule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.kxml2.io.KXmlParser;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * J18: each device message type that passes between the app and the site, built with values,
 * written with its class's toXml and read back with Message.fromXML, to the same values.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    /**
     * The device and employee ids used throughout; trip compares the device id after each read.
     */
    private static final String DEVICE = "Mobile - jsmith";
    private static final String EMPLOYEE = "ED-1001";

    /** The message after a trip through its XML. */
    private static <T extends Message> T trip(Message message, Class<T> type) throws Exception {
        // fromXML gets only the text, so the class it returns must be chosen from the XML; the
        // class check below shows the written message type selects the same class on the way back.
        Message read = Message.fromXML(message.toXml());
        assertEquals(type, read.getClass());
        // Both fields are compared as one list, so a failure shows the whole pair.
        assertEquals(Arrays.asList(message.getMessageType(), DEVICE), Arrays.asList(read.getMessageType(), read.getDeviceId()));
        // The cast cannot fail, because the class was just checked equal to type.
        return type.cast(read);
    }

    /**
     * Sets the device and employee ids and returns the same message, so a new message can be built
     * and filled in one expression.
     */
    private static <T extends Message> T header(T message) {
        message.setDeviceId(DEVICE);
        message.setEmployeeDeviceId(EMPLOYEE);
        return message;
    }

    /**
     * Builds one schedule day; the in/out pairs come as an array so that the leave entries can
     * follow as varargs, and an empty array with no offs gives a day with neither.
     */
    private static Schedule schedule(Date day, String totalHours, String breakDuration, String comment, InOut[] inOuts, Off... offs) {
        Schedule schedule = new Schedule();
        schedule.setScheduleDay(day);
        schedule.setTotalHours(totalHours);
        schedule.setBreakDuration(breakDuration);
        schedule.setComments(comment);
        schedule.setInOuts(Arrays.asList(inOuts));
        schedule.setOffsList(Arrays.asList(offs));
        return schedule;
    }

    @Test
    public void everyMessageTypeRoundTrips() throws Exception {
        // Sign-in: the request carries the credentials with the marker id; the answer the names.
        UserInfoRequestMessage signIn = new UserInfoRequestMessage();
        signIn.setDeviceId(DEVICE);
        // The sign-in request has no employee id yet, so it carries the marker constant and sends
        // the username and password instead.
        signIn.setEmployeeDeviceId(Message.USE_USERNAME_INSTEAD_OF_EMPLOYEE_DEVICE_ID);
        signIn.setEmployeeUsername("jsmith");
        signIn.setEmployeePassword("Summer42");
        UserInfoRequestMessage signInRead = trip(signIn, UserInfoRequestMessage.class);
        assertEquals(Arrays.asList("jsmith", "Summer42"), Arrays.asList(signInRead.getEmployeeUsername(), signInRead.getEmployeePassword()));
        UserInfoMessage info = trip(new UserInfoMessage(DEVICE, EMPLOYEE, "jsmith", "Smith", "John"), UserInfoMessage.class);
        assertEquals(Arrays.asList(EMPLOYEE, "jsmith", "John", "Smith"),
                Arrays.asList(info.getEmployeeDeviceId(), info.getUserName(), info.getFirstName(), info.getLastName()));

        // An acknowledgement with its status and text.
        AckMessage ack = new AckMessage(DEVICE, EMPLOYEE, AckMessage.ERROR);
        ack.setMessage("Invalid username or password");
        AckMessage ackRead = trip(ack, AckMessage.class);
        assertEquals(Arrays.asList(AckMessage.ERROR, "Invalid username or password"), Arrays.asList(ackRead.getStatus(), ackRead.getMessage()));

        // Charge codes: the request's type, time and long-description flag; the list.
        ChargeCodeListRequestMessage codes = header(new ChargeCodeListRequestMessage());
        codes.setCodeType(ChargeCodeListMessage.CODE_TYPE_CHARGE);
        // GregorianCalendar months count from zero, so 2 is March; the expected "202403040800AM"
        // shows dateToString writes 2024, 03, 04, 08, 00 and AM with no separators.
        codes.setTimestamp(Message.dateToString(new GregorianCalendar(2024, 2, 4, 8, 0).getTime()));
        // The flag is set as the text "true" and read back through isLongDesc as a boolean.
        codes.setLongDesc("true");
        ChargeCodeListRequestMessage codesRead = trip(codes, ChargeCodeListRequestMessage.class);
        // The expected "ChargeCode" is the value CODE_TYPE_CHARGE is written as.
        assertEquals(Arrays.asList("ChargeCode", "202403040800AM", true),
                Arrays.asList(codesRead.getCodeType(), codesRead.getTimestamp(), codesRead.isLongDesc()));
        ChargeCodeListMessage list = trip(new ChargeCodeListMessage(DEVICE, EMPLOYEE, ChargeCodeListMessage.CODE_TYPE_CHARGE,
                Collections.singletonMap("7", "OPS - Operations")), ChargeCodeListMessage.class);
        // The list is a map from code id to display text, and it compares by its entries.
        assertEquals(Collections.singletonMap("7", "OPS - Operations"), list.getChargeCodeList());

        // Punches: one with a location, one with only the reason for none.
        ClockPunchMessage located = trip(new ClockPunchMessage(DEVICE, EMPLOYEE, "7", "", ClockPunchMessage.CLOCK_IN,
                "202403040105PM", null, 40.5, -74.25, 12.5f, null), ClockPunchMessage.class);
        // The coordinates come back as the same double and float values; the boxed types in the
        // list must match, since 12.5f equals only a Float, not a Double.
        assertEquals(Arrays.asList("CLOCK_IN", "7", "202403040105PM", 40.5, -74.25, 12.5f),
                Arrays.asList(located.getOperation(), located.getChargeCodeId(), located.getTimestamp(),
                        located.getLatitude(), located.getLongitude(), located.getAccuracy()));
        // This punch sets no coordinates, only a reason, and its latitude reads back as 0.0.
        ClockPunchMessage reasoned = header(new ClockPunchMessage());
        reasoned.setOperation(ClockPunchMessage.CLOCK_OUT);
        reasoned.setChargeCodeId("7");
        reasoned.setTimestamp("202403040505PM");
        reasoned.setLocationReason("Location permission denied");
        ClockPunchMessage reasonedRead = trip(reasoned, ClockPunchMessage.class);
        assertEquals(Arrays.asList("CLOCK_OUT", "Location permission denied", 0.0),
                Arrays.asList(reasonedRead.getOperation(), reasonedRead.getLocationReason(), reasonedRead.getLatitude()));

        // Leave codes, a leave request, the balances.
        LeaveCodeRequestMessage leaveCodes = header(new LeaveCodeRequestMessage());
        leaveCodes.setLongDesc("true");
        // The leave-code request carries only the header and the long-description flag.
        assertTrue(trip(leaveCodes, LeaveCodeRequestMessage.class).isLongDesc());
        // Leave request for charge code 502, with start and end in the same timestamp form and the
        // hours as the text "0730".
        LeaveRequestMessage leave = trip(new LeaveRequestMessage(DEVICE, EMPLOYEE, "502", "202403041200AM", "202403051200AM", "0730"),
                LeaveRequestMessage.class);
        assertEquals(Arrays.asList("202403041200AM", "202403051200AM", "502", "0730"),
                Arrays.asList(leave.getStartDate(), leave.getEndDate(), leave.getChargeCodeId(), leave.getRequestHours()));
        // The balance request carries nothing beyond the header, so only the employee id is
        // checked.
        assertEquals(EMPLOYEE, trip(header(new LeaveBalanceRequestMessage()), LeaveBalanceRequestMessage.class).getEmployeeDeviceId());
        Map<String, String> balances = new HashMap<>();
        balances.put("Annual Leave", "40.00");
        balances.put("Sick Leave", "1.00");
        // Map equality ignores order, so the order in which the XML writes the balances does not
        // matter.
        assertEquals(balances, trip(new LeaveBalanceMessage(DEVICE, EMPLOYEE, balances), LeaveBalanceMessage.class).getLeaveList());

        // A schedule request and a schedule: a day with in/outs and leave, a day with neither.
        ScheduleRequestMessage week = header(new ScheduleRequestMessage());
        week.setStartDate("202403041200AM");
        week.setEndDate("202403101200AM");
        ScheduleRequestMessage weekRead = trip(week, ScheduleRequestMessage.class);
        assertEquals(Arrays.asList("202403041200AM", "202403101200AM"), Arrays.asList(weekRead.getStartDate(), weekRead.getEndDate()));
        // These are midnight local time on 4 and 10 March 2024; the days read back must equal
        // these Date values for the map lookups below to find them.
        Date monday = new GregorianCalendar(2024, 2, 4).getTime();
        Date sunday = new GregorianCalendar(2024, 2, 10).getTime();
        // The schedule message takes its message type explicitly, here the SCHEDULE_MESSAGE
        // constant.
        ScheduleMessage schedule = new ScheduleMessage(Message.SCHEDULE_MESSAGE, DEVICE, EMPLOYEE, Arrays.asList(
                schedule(monday, "8.00", "0.5", "Day shift", new InOut[]{new InOut("8:00a", "12:00p"), new InOut("12:30p", "4:30p")},
                        new Off(502, "Sick Leave", "7.50")),
                schedule(sunday, "0.00", "0", "Not scheduled", new InOut[0])));
        schedule.setFullName("John Smith");
        ScheduleMessage scheduleRead = trip(schedule, ScheduleMessage.class);
        assertEquals("John Smith", scheduleRead.getFullName());
        // Days are keyed by date rather than taken by position, so the checks do not depend on the
        // order in which the days come back.
        Map<Date, Schedule> days = new HashMap<>();
        for (Object day : scheduleRead.getSchedules()) {
            days.put(((Schedule) day).getScheduleDay(), (Schedule) day);
        }
        // Two distinct keys show that both days were read and both dates survived.
        assertEquals(2, days.size());
        Schedule mondayRead = days.get(monday);
        assertEquals(Arrays.asList("8.00", "0.5", "Day shift"),
                Arrays.asList(mondayRead.getTotalHours(), mondayRead.getBreakDuration(), mondayRead.getComments()));
        assertEquals(2, mondayRead.getInOuts().size());
        // The second pair is checked so that the order of in/outs within a day is shown to be
        // kept.
        InOut afternoon = mondayRead.getInOuts().get(1);
        assertEquals(Arrays.asList("12:30p", "4:30p"), Arrays.asList(afternoon.getIn(), afternoon.getOut()));
        Off off = mondayRead.getOffsList().get(0);
        // Leave code 502 is not compared; only the count, the leave name and the hours are.
        assertEquals(Arrays.asList(1, "Sick Leave", "7.50"), Arrays.asList(mondayRead.getOffsList().size(), off.getLeaveName(), off.getHours()));
        Schedule sundayRead = days.get(sunday);
        // A day with neither in/outs nor leave reads back with empty lists rather than missing
        // ones, so both sizes are 0.
        assertEquals(Arrays.asList("0.00", "0", "Not scheduled", 0, 0), Arrays.asList(sundayRead.getTotalHours(),
                sundayRead.getBreakDuration(), sundayRead.getComments(), sundayRead.getInOuts().size(), sundayRead.getOffsList().size()));
    }

    @Test
    public void parsersKeepInStepWithTheElements() throws Exception {
        // A schedule of a day alone, then a full one: both are read.
        Date sunday = new GregorianCalendar(2024, 2, 10).getTime();
        Date monday = new GregorianCalendar(2024, 2, 11).getTime();
        ScheduleMessage week = new ScheduleMessage(Message.SCHEDULE_MESSAGE, DEVICE, EMPLOYEE, Arrays.asList(
                schedule(sunday, "0.00", "0", "", new InOut[0]),
                schedule(monday, "8.00", "0.5", "Day shift", new InOut[]{new InOut("8:00a", "4:30p")})));
        // The lazy .*? cuts from the first <inout-list> to the nearest </offs-list> after it, so
        // the first day loses both lists while the second keeps its own; the reader must still
        // find the second day and its in/out.
        ScheduleMessage read = (ScheduleMessage) Message.fromXML(week.toXml().replaceFirst("<inout-list>.*?</offs-list>", ""));
        Map<Date, Schedule> days = new HashMap<>();
        for (Object day : read.getSchedules()) {
            days.put(((Schedule) day).getScheduleDay(), (Schedule) day);
        }
        // Both dates must be present: a reader that lost its place after the day without lists
        // would miss the next day or misread it.
        assertEquals(new HashSet<>(Arrays.asList(sunday, monday)), days.keySet());
        assertEquals("4:30p", days.get(monday).getInOuts().get(0).getOut());

        // The pull lookups step over an element with text and children; the DOM ones read the document.
        String xml = "<eems-msg><role-list>Roles<role><roleid>4</roleid><rolename>Employee</rolename></role></role-list>"
                + "<message-type>ACK</message-type></eems-msg>";
        KXmlParser parser = new KXmlParser();
        parser.setInput(new StringReader(xml));
        // getList is called here only to move the pull parser past role-list; its result is not
        // used.
        MessageXmlParser.getList(parser, "role-list");
        // Reading message-type next shows that getList stopped at the end of role-list, not inside
        // it and not past the next element.
        assertEquals("ACK", MessageXmlParser.getTagText(parser, "message-type"));
        // The same text parsed into a DOM document, for the instance lookups.
        MessageXmlParser dom = new MessageXmlParser(DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))));
        assertEquals("ACK", dom.getTagText("message-type"));
        // The DOM list maps roleid to rolename, and the Roles text does not become an entry.
        assertEquals(Collections.singletonMap("4", "Employee"), dom.getList("role-list"));
    }
}
