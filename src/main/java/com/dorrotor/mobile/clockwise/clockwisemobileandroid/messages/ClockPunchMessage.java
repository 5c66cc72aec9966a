/*
 * Records a single time punch: an operation string (the class offers CLOCK_IN, CLOCK_OUT,
 * CLOCK_UNKNOWN and SWITCH_CHARGE_CODE), plus a charge code, task, timestamp, reason, optional
 * amount and an optional device location. Incoming punches are rebuilt by the protected
 * constructor, which reads every field through the protected static tag helpers and parses
 * latitude, longitude and accuracy from text. Outgoing punches are built through the public
 * constructors, all of which funnel into initValues. toXml and toLog then emit the fields in a
 * fixed order, and toLog leaves out username and password.
 */
package com.dorrotor.mobile.clockwise.clockwisemobileandroid.messages;

public class ClockPunchMessage extends Message {

  /**
   * These operation values are offered for the operation tag; no code here checks the stored
   * operation against them.
   */
  public static final String CLOCK_IN = "CLOCK_IN";
  public static final String CLOCK_OUT = "CLOCK_OUT";
  public static final String CLOCK_UNKNOWN = "CLOCK_UNKNOWN";
  public static final String SWITCH_CHARGE_CODE = "SWITCH_CHARGE_CODE";

  protected static final String CHARGE_CODE_ID_TAG = "charge-code-id";
  protected static final String OPERATION_TAG = "operation";
  protected static final String TIMESTAMP_TAG = "timestamp";
  protected static final String REASON_TAG = "reason";
  protected static final String AMOUNT_TYPE_TAG = "amount-type";
  protected static final String AMOUNT_TAG = "amount";
  protected static final String SYSTEM_TIME_TAG = "system-time";
  protected static final String TASK_ID_TAG = "task-id";

  protected static final String LATITUDE_TAG = "latitude";
  protected static final String LONGITUDE_TAG = "longitude";
  protected static final String ACCURACY_TAG = "accuracy";
  protected static final String LOCATION_REASON_TAG = "location-reason";

  /**
   * All values here are held as text, even the amount and the times, and written as-is; only the
   * location fields are numeric.
   */
  String chargeCodeId;
  String taskId;
  String amountType;
  String amount;
  String timestamp;
  String operation;
  String reason;
  String systemTime;

  /**
   * Every constructor except the location one and the XML one sets these to zero and the location
   * reason to "", so a punch without a location is sent as 0.0 values.
   */
  double latitude;
  double longitude;
  float accuracy;
  String locationReason;

  public ClockPunchMessage() {
    super("CLOCK_PUNCH_MESSAGE");
    // Every String field starts as "" rather than null, and every number starts at zero.
    initValues("", "", "", "", "", "", 0.0, 0.0, 0, "");
  }

  /**
   * String fields missing from the document come through as whatever getTagText returns, but the
   * three location values are always numeric because their parsers fall back to zero.
   */
  protected ClockPunchMessage(MessageXMLDocument xml) {
    super(xml);

    chargeCodeId = getChargeCodeId(xml);
    taskId = getTaskId(xml);

    amountType = getAmountType(xml);
    amount = getAmount(xml);

    timestamp = getTimestamp(xml);
    operation = getOperation(xml);
    reason = getReason(xml);
    systemTime = getSystemTime(xml);

    latitude = getLatitude(xml);
    longitude = getLongitude(xml);
    accuracy = getAccuracy(xml);
    locationReason = getLocationReason(xml);
  }

  public ClockPunchMessage(String deviceId, String employeeDeviceId, String chargeCodeId, String taskId, String operation, String timestamp, String reason) {
    super("CLOCK_PUNCH_MESSAGE", deviceId, employeeDeviceId);

    // This variant has no system time or location: systemTime becomes "" and the location fields
    // stay zero.
    initValues(chargeCodeId, taskId, operation, timestamp, reason, "", 0.0, 0.0, 0, "");
  }

  public ClockPunchMessage(String deviceId, String employeeDeviceId, String chargeCodeId, String taskId, String operation, String timestamp, String reason, String systemTime) {
    super("CLOCK_PUNCH_MESSAGE", deviceId, employeeDeviceId);

    initValues(chargeCodeId, taskId, operation, timestamp, reason, systemTime, 0.0, 0.0, 0, "");
  }

  /**
   * This is the location variant; systemTime is set to "" here.
   */
  public ClockPunchMessage(String deviceId, String employeeDeviceId, String chargeCodeId, String taskId, String operation, String timestamp, String reason, double latitude, double longitude, float accuracy, String locationReason) {
    super("CLOCK_PUNCH_MESSAGE", deviceId, employeeDeviceId);

    initValues(chargeCodeId, taskId, operation, timestamp, reason, "", latitude, longitude, accuracy, locationReason);
  }

  /**
   * Shared by all non-XML constructors. amountType and amount are always reset to "", so an
   * outgoing punch carries an amount only if the setters are called afterwards.
   */
  private void initValues(String chargeCodeId, String taskId, String operation, String timestamp, String reason, String systemTime, double latitude, double longitude, float accuracy, String locationReason) {
    this.chargeCodeId = chargeCodeId;
    this.taskId = taskId;
    this.operation = operation;
    this.timestamp = timestamp;
    this.reason = reason;
    amountType = "";
    amount = "";
    this.systemTime = systemTime;
    this.latitude = latitude;
    this.longitude = longitude;
    this.accuracy = accuracy;
    this.locationReason = locationReason;
  }


  /**
   * Null is replaced by "" and stored back, so later reads and toXml see "" instead of null;
   * getTaskId and getReason follow the same rule.
   */
  public String getChargeCodeId() {
    if (chargeCodeId == null)
      chargeCodeId = "";

    return chargeCodeId;
  }

  protected static String getChargeCodeId(MessageXMLDocument xml) {
    return xml.getTagText(CHARGE_CODE_ID_TAG);
  }

  public void setChargeCodeId(String chargeCodeId) {
    this.chargeCodeId = chargeCodeId;
  }

  public String getTaskId() {
    if (taskId == null)
      taskId = "";

    return taskId;
  }

  protected static String getTaskId(MessageXMLDocument xml) {
    return xml.getTagText(TASK_ID_TAG);
  }

  public void setTaskId(String taskId) {
    this.taskId = taskId;
  }

  public String getOperation() {
    return operation;
  }

  protected static String getOperation(MessageXMLDocument xml) {
    return xml.getTagText(OPERATION_TAG);
  }

  public void setOperation(String operation) {
    this.operation = operation;
  }

  public String getReason() {
    if (reason == null)
      reason = "";

    return reason;
  }

  protected static String getReason(MessageXMLDocument xml) {
    return xml.getTagText(REASON_TAG);
  }

  public void setReason(String reason) {
    this.reason = reason;
  }

  public String getTimestamp() {
    return timestamp;
  }

  protected static String getTimestamp(MessageXMLDocument xml) {
    return xml.getTagText(TIMESTAMP_TAG);
  }

  public void setTimestamp(String timestamp) {
    this.timestamp = timestamp;
  }

  public String getSystemTime() {
    return systemTime;
  }

  protected static String getSystemTime(MessageXMLDocument xml) {
    return xml.getTagText(SYSTEM_TIME_TAG);
  }

  public void setSystemTime(String systemTime) {
    this.systemTime = systemTime;
  }

  public String getAmountType() {
    return amountType;
  }

  protected static String getAmountType(MessageXMLDocument xml) {
    return xml.getTagText(AMOUNT_TYPE_TAG);
  }

  public void setAmountType(String amountType) {
    this.amountType = amountType;
  }

  public String getAmount() {
    return amount;
  }

  protected static String getAmount(MessageXMLDocument xml) {
    return xml.getTagText(AMOUNT_TAG);
  }

  public void setAmount(String amount) {
    this.amount = amount;
  }

  public double getLatitude() {
    return latitude;
  }

  protected static double getLatitude(MessageXMLDocument xml) {
    try {
      // Null or empty tag text falls back to "0.0", and text that fails to parse, such as "abc",
      // lands in the catch; both yield 0.0, while "51.5" yields 51.5. getTagText is called up to
      // three times for the same tag.
      return Double.parseDouble(((xml.getTagText(LATITUDE_TAG) != null) && (!xml.getTagText(LATITUDE_TAG).isEmpty())) ? xml.getTagText(LATITUDE_TAG) : "0.0");
    }
    catch (NumberFormatException e) {
      return 0.0;
    }
  }

  public void setLatitude(double latitude) {
    this.latitude = latitude;
  }

  public double getLongitude() {
    return longitude;
  }

  protected static double getLongitude(MessageXMLDocument xml) {
    try {
      return Double.parseDouble(((xml.getTagText(LONGITUDE_TAG) != null) && (!xml.getTagText(LONGITUDE_TAG).isEmpty())) ? xml.getTagText(LONGITUDE_TAG) : "0.0");
    }
    catch (NumberFormatException e) {
      return 0.0;
    }
  }

  public void setLongitude(double longitude) {
    this.longitude = longitude;
  }

  public float getAccuracy() {
    return accuracy;
  }

  protected static float getAccuracy(MessageXMLDocument xml) {
    try {
      // Uses the same fallback as latitude but parses a float, so "12.5" gives 12.5f and missing
      // or unparsable text gives 0.
      return Float.parseFloat(((xml.getTagText(ACCURACY_TAG) != null) && (!xml.getTagText(ACCURACY_TAG).isEmpty())) ? xml.getTagText(ACCURACY_TAG) : "0.0");
    }
    catch (NumberFormatException e) {
      return 0;
    }
  }

  public void setAccuracy(float accuracy) {
    this.accuracy = accuracy;
  }

  public String getLocationReason() {
    // Unlike the getters above, this maps null to "" without storing it, so the field itself stays
    // null.
    if (locationReason == null)
      return "";

    return locationReason;
  }

  protected static String getLocationReason(MessageXMLDocument xml) {
    return xml.getTagText(LOCATION_REASON_TAG);
  }

  public void setLocationReason(String locationReason) {
    this.locationReason = locationReason;
  }

  public String toXml() {
    StringBuffer xml = new StringBuffer();
    xml.append("<eems-msg>");
    xml.append(Message.tagedValue("message-type", getMessageType()));
    xml.append(Message.tagedValue("device-id", getDeviceId()));
    xml.append(Message.tagedValue("employee-device-id", getEmployeeDeviceId()));
    // The username and password tags appear only when the employee device id is the literal marker
    // string.
    if (getEmployeeDeviceId().equals("USE_USERNAME_INSTEAD_OF_EMPLOYEE_DEVICE_ID")) {
    	xml.append(Message.tagedValue("employee-username", getEmployeeUsername()));
    	xml.append(Message.tagedValue("employee-password", getEmployeePassword()));
    }

    xml.append(Message.tagedValue(OPERATION_TAG, getOperation()));
    xml.append(Message.tagedValue(CHARGE_CODE_ID_TAG, getChargeCodeId()));
    xml.append(Message.tagedValue(TASK_ID_TAG, getTaskId()));
    xml.append(Message.tagedValue(AMOUNT_TYPE_TAG, getAmountType()));
    xml.append(Message.tagedValue(AMOUNT_TAG, getAmount()));
    xml.append(Message.tagedValue(TIMESTAMP_TAG, getTimestamp()));
    xml.append(Message.tagedValue(REASON_TAG, getReason()));
    xml.append(Message.tagedValue(SYSTEM_TIME_TAG, getSystemTime()));

    // String.valueOf turns the numbers back into text, for example 0.0 becomes "0.0". The parsers
    // above read that back unchanged, so location values survive a round trip through XML.
    xml.append(Message.tagedValue(LATITUDE_TAG, String.valueOf(getLatitude())));
    xml.append(Message.tagedValue(LONGITUDE_TAG, String.valueOf(getLongitude())));
    xml.append(Message.tagedValue(ACCURACY_TAG, String.valueOf(getAccuracy())));
    xml.append(Message.tagedValue(LOCATION_REASON_TAG, getLocationReason()));

    xml.append("</eems-msg>");
    return xml.toString();
  }

  public String toLog() {
    StringBuffer log = new StringBuffer();
    log.append("<eems-msg>");
    log.append(Message.tagedValue("message-type", getMessageType()));
    log.append(Message.tagedValue("device-id", getDeviceId()));
    log.append(Message.tagedValue("employee-device-id", getEmployeeDeviceId()));
    
    log.append(Message.tagedValue(OPERATION_TAG, getOperation()));
    log.append(Message.tagedValue(CHARGE_CODE_ID_TAG, getChargeCodeId()));
    log.append(Message.tagedValue(TASK_ID_TAG, getTaskId()));
    log.append(Message.tagedValue(AMOUNT_TYPE_TAG, getAmountType()));
    log.append(Message.tagedValue(AMOUNT_TAG, getAmount()));
    log.append(Message.tagedValue(TIMESTAMP_TAG, getTimestamp()));
    log.append(Message.tagedValue(REASON_TAG, getReason()));
    log.append(Message.tagedValue(SYSTEM_TIME_TAG, getSystemTime()));

    // The log copy keeps the location and amount fields in full; only the credential tags differ
    // from toXml.
    log.append(Message.tagedValue(LATITUDE_TAG, String.valueOf(getLatitude())));
    log.append(Message.tagedValue(LONGITUDE_TAG, String.valueOf(getLongitude())));
    log.append(Message.tagedValue(ACCURACY_TAG, String.valueOf(getAccuracy())));
    log.append(Message.tagedValue(LOCATION_REASON_TAG, getLocationReason()));

    log.append("</eems-msg>");
    return log.toString();
  }
}
