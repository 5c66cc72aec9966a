package com.dorrotor.mobile.clockwise.site;

import com.dorrotor.mobile.clockwise.clockwisemobileandroid.messages.AckMessage;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.messages.Message;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.messages.UserInfoMessage;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.HashGen;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

/**
 * Stand-in for the site's device request service (POST /servlet/DeviceRequestService): the body
 * is an eems-msg XML read with the app's own Message.fromXML, and the answer is another message
 * written with the app's own toXml. No session is needed; each message names its employee.
 *
 * The service's rules:
 * - USER_REQUEST_MESSAGE carries a username and password; on a legacy site (version 7 and below)
 *   the password comes hashed with the app's HashGen and is checked the same way. Good credentials
 *   give a USER_INFO_MESSAGE with the names and the employee device id; bad ones an ACK_MESSAGE
 *   with status ERROR and the message INVALID_LOGIN.
 * - Other messages name their employee by employee-device-id (employee(message)); the services
 *   answer an unknown one with ACK ERROR UNKNOWN_EMPLOYEE.
 * - Message types the site does not serve get ACK ERROR "Unsupported message type: ...".
 */
public class DeviceService {

    public static final String PATH = "/servlet/DeviceRequestService";
    public static final String INVALID_LOGIN = "Invalid user name or password";
    public static final String UNKNOWN_EMPLOYEE = "Unknown employee device id";

    private final Site site;

    DeviceService(Site site) {
        this.site = site;
        site.route(PATH, this::handle);
    }

    private void handle(HttpExchange ex) throws IOException {
        String reply;
        try {
            Message message = Message.fromXML(Site.body(ex));
            reply = message == null ? ack(null, AckMessage.ERROR, "Unsupported message type").toXml() : answer(message).toXml();
        } catch (Exception e) {
            reply = ack(null, AckMessage.ERROR, "Unreadable message: " + e.getMessage()).toXml();
        }
        Site.send(ex, 200, "text/xml", reply);
    }

    /** The answer to one message, by its type. */
    private Message answer(Message message) throws Exception {
        switch (message.getMessageType().toUpperCase()) {
            case Message.USER_REQUEST_MESSAGE:
                return userInfo(message);
            // The punch, leave and schedule issues answer their types here, in their own classes:
            case Message.CHARGE_CODE_LIST_REQUEST_MESSAGE:
            case Message.CLOCK_PUNCH_MESSAGE:
                return PunchService.answer(site.data(), message, employee(message));
            case Message.LEAVE_CODE_REQUEST_MESSAGE:
            case Message.LEAVE_BALANCE_REQUEST_MESSAGE:
            case Message.LEAVE_REQUEST_MESSAGE:
            case Message.SCHEDULE_REQUEST_MESSAGE:
                return LeaveScheduleService.answer(site.data(), message, employee(message));
            default:
                return ack(message, AckMessage.ERROR, "Unsupported message type: " + message.getMessageType());
        }
    }

    private Message userInfo(Message request) throws Exception {
        SiteData.Account account = site.data().account(request.getEmployeeUsername());
        String expected = account == null ? null
                : site.isLegacy() ? HashGen.Encrypt(account.password) : account.password;
        if (expected == null || !expected.equals(request.getEmployeePassword())) {
            return ack(request, AckMessage.ERROR, INVALID_LOGIN);
        }
        return new UserInfoMessage(request.getDeviceId(), account.employeeDeviceId,
                account.username, account.lastName, account.firstName);
    }

    /** The account a message names by its employee-device-id, or null. */
    private SiteData.Account employee(Message message) {
        return site.data().accountByDeviceId(message.getEmployeeDeviceId());
    }

    /** An ACK_MESSAGE to the message's device and employee. */
    public static AckMessage ack(Message to, String status, String text) {
        AckMessage ack = new AckMessage(to == null ? "" : to.getDeviceId(),
                to == null || to.getEmployeeDeviceId() == null ? "" : to.getEmployeeDeviceId(), status);
        ack.setMessage(text);
        return ack;
    }
}
