/*
 * Dispatches parsed server replies to handlers that store their data in User, and builds outgoing
 * request messages that are sent to the device service endpoint. Each request carries the device
 * id and employee device id read from User, is serialized with toXml and is POSTed as XML through
 * the NetworkHelper singleton together with the caller's listener and activity. The employee
 * device id is only stored once a UserInfoMessage has been processed, so requests other than the
 * login request depend on that reply having been handled first.
 */
package com.dorrotor.mobile.clockwise.clockwisemobileandroid.model;

import android.app.Activity;
import android.location.Location;
import android.text.TextUtils;
import android.util.Log;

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
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.messages.data.Schedule;

import java.util.Date;
import java.util.List;
import java.util.TreeMap;

public class MessageProcessor
{
	/**
	 * The single path used for every request type sent by this class.
	 */
	public static final String DEVICE_SERVICE_URI = "/servlet/DeviceRequestService";

	/**
	 * Dispatch is by runtime type; a message of any other type, or a null message, matches no
	 * branch and is ignored.
	 */
	public static void process( Message message )
	{
		if( message instanceof UserInfoMessage)
		{
			processUserInfoMessage((UserInfoMessage) message);
		}
		else if( message instanceof AckMessage)
		{
			processAckMessage((AckMessage) message);
		}
		else if( message instanceof ChargeCodeListMessage)
		{
			processChargeCodeListMessage((ChargeCodeListMessage) message);
		}
		else if( message instanceof LeaveBalanceMessage)
		{
			processLeaveBalanceMessage((LeaveBalanceMessage) message);
		}
		else if( message instanceof ScheduleMessage)
		{
			processScheduleMessage((ScheduleMessage) message);
		}
	}

	/**
	 * Rebuilds the whole schedule map keyed by schedule day, so days iterate in date order; two
	 * schedules with the same day keep only the later one from the list.
	 */
	private static void processScheduleMessage(ScheduleMessage message)
	{
		List<Schedule> schedule = (List<Schedule>) message.getSchedules();
		TreeMap<Date, Schedule> scheduleMap = new TreeMap<>();
		for (Schedule sched: schedule) {
			scheduleMap.put(sched.getScheduleDay(), sched);
		}
		User.setScheduleMap(scheduleMap);
	}

	private static void processLeaveBalanceMessage(LeaveBalanceMessage message)
	{
		User.setLeaveList(message.getLeaveList());
	}

	/**
	 * Only the types "ChargeCode" and "Task" with a non-null list update User; any other
	 * combination leaves the stored codes unchanged.
	 */
	private static void processChargeCodeListMessage(ChargeCodeListMessage message)
	{
		if( message.getCodeType().equals( "ChargeCode" ) && message.getChargeCodeList() != null )
		{
			User.setChargeCodes( message.getChargeCodeList() );
		}
		else if( message.getCodeType().equals( "Task" ) && message.getChargeCodeList() != null )
		{
			User.setTasks( message.getChargeCodeList() );
		}
	}

	/**
	 * Only ERROR acks are logged, under the tag "ACK"; other statuses are left to the Listeners
	 * handlers.
	 */
	private static void processAckMessage(AckMessage message)
	{
		if( message.getStatus().equals( "ERROR" ) )
		{
			Log.e( "ACK", message.getMessage() );
		}
	}

	/**
	 * Any UserInfoMessage sets the validated flag to true, so receiving this reply is the sole
	 * validation signal in this class.
	 */
	private static void processUserInfoMessage(UserInfoMessage message)
	{
		User.setEmployeeDeviceID( message.getEmployeeDeviceId() );
		User.setFirstName( message.getFirstName() );
		User.setLastName( message.getLastName() );
		User.setIsValidated( true );
	}

	public static void processUserInfoRequest(String username, String password, NetworkHelperListener listener, Activity activity)
	{
		UserInfoRequestMessage requestMessage = new UserInfoRequestMessage();
		requestMessage.setDeviceId( User.getDeviceId() );
		// No employee device id is stored before validation, so this fixed marker string fills the
		// field and the username and password are sent alongside it.
		requestMessage.setEmployeeDeviceId( "USE_USERNAME_INSTEAD_OF_EMPLOYEE_DEVICE_ID" );
		requestMessage.setEmployeeUsername( username );
		requestMessage.setEmployeePassword( password );
		sendNetworkRequest(listener, requestMessage.toXml(), activity);
	}

	public static void processClockPunchRequestFromLogin(String operation, Date timeStamp, String chargeCodeId, String taskId, Location location, String locationReason, NetworkHelperListener listener, Activity activity)
	{
		ClockPunchMessage requestMessage = new ClockPunchMessage();
		requestMessage.setDeviceId( User.getDeviceId() );
		requestMessage.setEmployeeDeviceId( User.getEmployeeDeviceID() );

		requestMessage.setOperation(operation);
		requestMessage.setChargeCodeId(chargeCodeId);
		requestMessage.setTaskId(taskId);

		// Coordinates are attached only with a positive accuracy; a location whose accuracy is 0
		// is treated as having no usable fix.
		if( location != null && location.getAccuracy() > 0.0)
		{
			requestMessage.setLatitude(location.getLatitude());
			requestMessage.setLongitude(location.getLongitude());
			requestMessage.setAccuracy(location.getAccuracy());
		}

		// The reason is sent only when there is no usable fix. For example, with accuracy 12.5 the
		// coordinates are sent and the reason is dropped, while with a null location and a
		// non-empty reason only the reason is sent.
		if( !TextUtils.isEmpty( locationReason ) && ( location == null || location.getAccuracy() == 0.0 ) )
		{
			requestMessage.setLocationReason(locationReason);
		}

		requestMessage.setTimestamp( Message.dateToString( timeStamp ) );

		sendNetworkRequest(listener, requestMessage.toXml(), activity);
	}

	public static void processChargeCodeListRequest( String codeType, Date timeStamp, NetworkHelperListener listener, Activity activity )
	{
		ChargeCodeListRequestMessage requestMessage = new ChargeCodeListRequestMessage();
		requestMessage.setDeviceId( User.getDeviceId() );
		requestMessage.setEmployeeDeviceId( User.getEmployeeDeviceID() );
		requestMessage.setCodeType( codeType );
		requestMessage.setTimestamp( Message.dateToString( timeStamp ) );
		// The display setting travels as the text "true" or "false".
		requestMessage.setLongDesc(Boolean.toString(Settings.isDisplayLongDesc()));

		sendNetworkRequest(listener, requestMessage.toXml(), activity);
	}

	public static void processLeaveBalanceRequest( NetworkHelperListener listener, Activity activity )
	{
		LeaveBalanceRequestMessage requestMessage = new LeaveBalanceRequestMessage();
		requestMessage.setDeviceId(User.getDeviceId());
		requestMessage.setEmployeeDeviceId( User.getEmployeeDeviceID() );
		sendNetworkRequest(listener, requestMessage.toXml(), activity);
	}

	public static void processLeaveCodeRequest( NetworkHelperListener listener, Activity activity )
	{
		LeaveCodeRequestMessage requestMessage = new LeaveCodeRequestMessage();
		requestMessage.setDeviceId(User.getDeviceId());
		requestMessage.setEmployeeDeviceId( User.getEmployeeDeviceID() );
		requestMessage.setLongDesc(Boolean.toString(Settings.isDisplayLongDesc()));
		sendNetworkRequest(listener, requestMessage.toXml(), activity);
	}

	/**
	 * Dates and hours are passed through as given, unlike the schedule request, which converts
	 * Date values with Message.dateToString.
	 */
	public static void processLeaveRequest(String startDate, String endDate, String chargeCodeId, String requestHours, NetworkHelperListener listener, Activity activity)
	{
		LeaveRequestMessage requestMessage = new LeaveRequestMessage();
		requestMessage.setDeviceId( User.getDeviceId() );
		requestMessage.setEmployeeDeviceId( User.getEmployeeDeviceID() );
		requestMessage.setStartDate(startDate);
		requestMessage.setEndDate(endDate);
		requestMessage.setChargeCodeId(chargeCodeId);
		requestMessage.setRequestHours(requestHours);
		sendNetworkRequest(listener, requestMessage.toXml(), activity);
	}

	public static void processScheduleRequestMessage(Date startDate, Date endDate, NetworkHelperListener listener, Activity activity)
	{
		ScheduleRequestMessage requestMessage = new ScheduleRequestMessage();
		requestMessage.setDeviceId( User.getDeviceId() );
		requestMessage.setEmployeeDeviceId( User.getEmployeeDeviceID() );
		requestMessage.setStartDate(Message.dateToString(startDate));
		requestMessage.setEndDate(Message.dateToString(endDate));
		sendNetworkRequest(listener, requestMessage.toXml(), activity);
	}

	/**
	 * Each builder above ends here, so every request shares the same endpoint, XML media type and
	 * NetworkHelper instance.
	 */
	private static void sendNetworkRequest(NetworkHelperListener listener, String xml, Activity activity)
	{
		NetworkHelper.getInstance().sendHttpPostRequest(DEVICE_SERVICE_URI, NetworkHelper.MEDIA_TYPE_XML, xml, listener, activity);
	}

}
