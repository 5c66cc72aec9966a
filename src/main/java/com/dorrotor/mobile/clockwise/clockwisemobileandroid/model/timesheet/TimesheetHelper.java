package com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.timesheet;

import android.app.Activity;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.HoursWorkedTypeAdapter;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.InOutTypeAdapter;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.NetworkHelper;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.NetworkHelperListener;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.User;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.timesheet.editing.ModifiedAuthorizedCharge;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.timesheet.editing.ModifiedTimesheet;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Helper class that provides methods to perform specific actions on the {@link Timesheet} object.
 */
public class TimesheetHelper {

    /**
     * Retrieve the in/outs total for a given date
     * @param date The date to retrieve the in/outs total for
     * @return The in/outs total for a given date
     */
    public static String getDaysInOutTotal(Date date) {
        String total = "0.0";
        List<DailyTotal> inoutDailyTotals = User.getTimesheet().getInoutDailyTotals().getDailyTotals();
        // When several totals share the date, the last non-empty one wins. Empty totals are
        // skipped, and "0.0" is returned when nothing usable matches.
        for (DailyTotal value : inoutDailyTotals) {
            if (value.getDate().compareTo(date) == 0) {
                if (!value.getTotal().isEmpty()) {
                    total = value.getTotal();
                }
            }
        }
        return total;
    }

    /**
     * Retrieve the hours worked total for a given date
     * @param date The date to retrieve the hours worked total for
     * @return The hours worked total for a given date
     */
    public static String getDaysHoursWorkedTotal(Date date) {
        String total = "0.0";
        List<DailyTotal> hoursWorkedDailyTotals = User.getTimesheet().getHoursWorkedTotals().getDailyTotals();
        // The same rule as getDaysInOutTotal, applied to the hours-worked totals.
        for (DailyTotal value : hoursWorkedDailyTotals) {
            if (value.getDate().compareTo(date) == 0) {
                if (!value.getTotal().isEmpty()) {
                    total = value.getTotal();
                }
            }
        }
        return total;
    }

    /**
     * Retrieve all the in/outs for a given day
     * @param date The date to retrieve the in/outs for
     * @return All the in/outs for a given day
     */
    public static List<InOut> getDaysInOuts(Date date) {

        // A date without a stored timestamp yields an empty list.
        DailyTimestamp dailyTimestamp = getDailyTimestampForDate(date);

        /* Return the in/outs of the daily timestamp for date */
        return dailyTimestamp.getInOuts();
    }

    /**
     *  Retrieve all the hours worked authorized charges that have hours worked for a given date
     * @param date The date to retrieve the authorized charges for
     * @return All the hours worked authorized charges that have hours worked for a given date
     */
    public static List<AuthorizedCharge> getDaysAuthorizedChargesWithHours(Date date) {
        List<AuthorizedCharge> authCharges = User.getTimesheet().getAuthorizedCharges();
        List<AuthorizedCharge> daysAuthCharges = new ArrayList<>();
        for (AuthorizedCharge value : authCharges) {
            List<HoursWorked> hoursWorkedList = value.getHoursWorked();
            for (HoursWorked hoursWorked : hoursWorkedList) {
                // A charge is added once for every HoursWorked entry on the date that has non-null
                // hours. A charge with two such entries on the same day therefore appears twice.
                if (hoursWorked.getDate().compareTo(date) == 0) {
                    if (hoursWorked.getHours() != null) {
                        daysAuthCharges.add(value);
                    }
                }
            }
        }
        return daysAuthCharges;
    }

    /**
     * Checks if a given authorized charge is already existing on the timesheet
     * @param authorizedCharge The authorized charge to verify on the timesheet
     * @return Whether the authorized charge is already existing on the timesheet
     */
    public static boolean authorizedChargeAlreadyExistsOnTimesheet(AuthorizedCharge authorizedCharge) {
        List<AuthorizedCharge> authCharges = User.getTimesheet().getAuthorizedCharges();
        for (AuthorizedCharge existingCharge : authCharges) {
            // Matching relies on AuthorizedCharge.equals rather than identity, so the argument can
            // be a separately built charge.
            if (existingCharge.equals(authorizedCharge)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Retrieve the existing authorized charge matching the provided charge
     * @param authorizedCharge The authorized charge to find a matching charge for on the timesheet
     * @return Retrieve the existing authorized charge matching the provided charge
     */
    public static AuthorizedCharge getMatchingExistingAuthorizedCharge(AuthorizedCharge authorizedCharge) {
        List<AuthorizedCharge> authCharges = User.getTimesheet().getAuthorizedCharges();
        for (AuthorizedCharge existingCharge : authCharges) {
            if (existingCharge.equals(authorizedCharge)) {
                // Returns the instance held by the timesheet, not the argument, so edits made to
                // the result change the timesheet. Returns null when nothing matches.
                return existingCharge;
            }
        }
        return null;
    }

    /**
     * Retrieve the daily timestamp for a given date
     * @param date The date to retrieve the daily timestamp for
     * @return The daily timestamp for a given date
     */
    public static DailyTimestamp getDailyTimestampForDate(Date date) {
        // When several timestamps share the date, the last one wins. If none matches, a new empty
        // DailyTimestamp is returned that is not added to the timesheet, so changes made to it are
        // not seen by later lookups.
        DailyTimestamp dailyTimestamp = null;
        List<DailyTimestamp> timestamps = User.getTimesheet().getDailyTimestamps();
        for (DailyTimestamp value : timestamps) {
            if (value.getDate().compareTo(date) == 0) {
                dailyTimestamp = value;
            }
        }

        /* Return daily timestamp for date */
        return (dailyTimestamp == null) ? new DailyTimestamp(date, new ArrayList<InOut>()) : dailyTimestamp;
    }

    /**
     * Retrieve the most recent in/out from the timesheet in a formatted way, similar to how it should look in the timesheet
     * @return The most recent in/out from the timesheet in a formatted way, similar to how it should look in the timesheet
     */
    public static String getFormattedLastInOut() {
        String formattedInOut = "";
        Date mostRecentInOutDate = null;

        List<Date> allTimesheetDates = User.getTimesheet().getDays();

        for (Date date: allTimesheetDates) {
            List<InOut> daysInOuts = getDaysInOuts(date);
            // Keeps the latest date whose in/out list is not empty, so the order of getDays() does
            // not matter. It stays null when no day has in/outs, and the method then returns "".
            if (!daysInOuts.isEmpty()  && (mostRecentInOutDate != null && mostRecentInOutDate.compareTo(date) < 0 || !daysInOuts.isEmpty()  && mostRecentInOutDate == null)) {
                mostRecentInOutDate = date;
            }
        }

        if (mostRecentInOutDate != null) {
            InOut mostRecentInOut = getMostRecentInOutForDay(mostRecentInOutDate);
            String formatInOut = "";
            String formatTime = "";
            if (mostRecentInOut != null) {
                // An out punch takes precedence over an in punch. When both are empty, the label
                // and time stay blank.
                if (mostRecentInOut.getOut().isEmpty() && !mostRecentInOut.getIn().isEmpty()) {
                    formatTime = mostRecentInOut.getIn();
                    formatInOut = "In";
                } else if (!mostRecentInOut.getOut().isEmpty()) {
                    formatTime = mostRecentInOut.getOut();
                    formatInOut = "Out";
                }

                // Relative wording: today, then yesterday by calendar year and day of year, then a
                // weekday name for the span between six days ago and yesterday, otherwise "Month
                // day". Both reference calendars keep the current time of day, so the range tests
                // compare full timestamps.
                if (DateUtils.isToday(mostRecentInOutDate.getTime())) {
                    formattedInOut = String.format("Last %s: Today at %s", formatInOut, formatTime);
                } else {
                    Calendar mostRecentInOutCal = Calendar.getInstance();
                    mostRecentInOutCal.setTime(mostRecentInOutDate);

                    Calendar yesterdayCal = Calendar.getInstance();
                    yesterdayCal.add(Calendar.DAY_OF_MONTH, -1);

                    Calendar aWeekAgoCal = Calendar.getInstance();
                    aWeekAgoCal.add(Calendar.DAY_OF_MONTH, -6);

                    if (mostRecentInOutCal.get(Calendar.YEAR) == yesterdayCal.get(Calendar.YEAR)
                            && mostRecentInOutCal.get(Calendar.DAY_OF_YEAR) == yesterdayCal.get(Calendar.DAY_OF_YEAR)) {
                        formattedInOut = String.format("Last %s: Yesterday at %s", formatInOut, formatTime);
                    } else if (mostRecentInOutDate.after(aWeekAgoCal.getTime()) && mostRecentInOutDate.before(yesterdayCal.getTime())) {
                        // Locale.ENGLISH keeps weekday and month names in English whatever the
                        // device locale is, matching the fixed English prefix text.
                        formattedInOut = String.format("Last %s: %s at %s", formatInOut, new SimpleDateFormat("EEEE", Locale.ENGLISH).format(mostRecentInOutDate), formatTime);
                    } else if (mostRecentInOutDate.before(aWeekAgoCal.getTime())) {
                        // A date matching none of the branches leaves the result as "".
                        formattedInOut = String.format("Last %s: %s at %s", formatInOut, new SimpleDateFormat("MMMM d", Locale.ENGLISH).format(mostRecentInOutDate), formatTime);
                    }
                }

            }
        }
        return formattedInOut;
    }

    /**
     * Retrieves the most recent {@link InOut} for a given day
     * @param date The date to retrieve the most recent in/out for
     * @return The most recent in/out for a given day
     */
    private static InOut getMostRecentInOutForDay(Date date) {
        InOut mostRecentInOut = null;

        List<InOut> daysInOuts = getDaysInOuts(date);
        for (InOut tmpInOut : daysInOuts) {
            // Picks the in/out with the highest row number. The strict "<" means that on equal row
            // numbers the earlier list entry is kept.
            if (mostRecentInOut == null && tmpInOut != null || mostRecentInOut != null && mostRecentInOut.getRowNumber() < tmpInOut.getRowNumber()) {
                mostRecentInOut = tmpInOut;
            }
        }

        return mostRecentInOut;
    }

    /**
     * This will convert each authorized charge in the timesheet into a modified authorized charge so that it can be sent to the backend.
     * @return A list of modified authorized charges
     */
    public static List<ModifiedAuthorizedCharge> convertAuthorizedChargeIntoModifiedAuthorizedCharge() {
        List<ModifiedAuthorizedCharge> authorizedChargeList = new ArrayList<>();
        List<AuthorizedCharge> timesheetAuthorizedCharges = User.getTimesheet().getAuthorizedCharges();
        for (AuthorizedCharge authorizedCharge:
                timesheetAuthorizedCharges) {
            ModifiedAuthorizedCharge modifiedAuthorizedCharge = new ModifiedAuthorizedCharge(authorizedCharge.getId(),
                    authorizedCharge.getGroup().getId(),
                    authorizedCharge.getChargeCode().getId(),
                    authorizedCharge.getPayType().getId(),
                    authorizedCharge.getOrganization().getId(),
                    (authorizedCharge.getTask() != null) ? authorizedCharge.getTask().getId() : 0,
                    authorizedCharge.getSimulatedRowIndex(),
                    authorizedCharge.isAuthorizedChargeModified(),
                    authorizedCharge.getHoursWorked());
            authorizedChargeList.add(modifiedAuthorizedCharge);
        }

        return authorizedChargeList;
    }

    /**
     * Perform a save of the timesheet.  Pass the information that we are concerned in persisting to the backend.  Execute the network call and call on the listener when the call is complete.
     * @param isSubmit Whether to submit the timesheet too
     * @param defaultAuthorizedCharges The value sent as the default authorized charges flag
     * @param comment The comment to save on the timesheet
     * @param deletedInOutIds The ids of in/outs to delete
     * @param requestedReasons The reasons to attach to the timesheet
     * @param inoutsModified The in/outs that have been modified
     * @param activity The activity passed on to the network request.
     * @param networkHelperListener The listener to add to callback with after the http request is complete.
     */
    public static void saveTimesheet(boolean isSubmit,
                                     boolean defaultAuthorizedCharges,
                                     String comment,
                                     List<Integer> deletedInOutIds,
                                     List<ReasonRequired> requestedReasons,
                                     List<DailyTimestamp> inoutsModified,
                                     NetworkHelperListener networkHelperListener,
                                     Activity activity) {

        Timesheet timesheet = User.getTimesheet();
        ModifiedTimesheet timesheetModified = new ModifiedTimesheet(timesheet.getId(),
                timesheet.getOwner(),
                timesheet.getStartDate(),
                timesheet.getEndDate(),
                deletedInOutIds,
                comment,
                requestedReasons,
                defaultAuthorizedCharges,
                inoutsModified,
                convertAuthorizedChargeIntoModifiedAuthorizedCharge());

        GsonBuilder gsonBuilder = new GsonBuilder();
        // Date fields in the JSON body use "MM/dd/yyyy". The in/out and hours-worked shapes come
        // from the registered adapters.
        gsonBuilder.setDateFormat("MM/dd/yyyy");
        gsonBuilder.registerTypeAdapter(InOut.class, new InOutTypeAdapter());
        gsonBuilder.registerTypeAdapter(HoursWorked.class, new HoursWorkedTypeAdapter());
        Gson gson = gsonBuilder.create();

        String jsonString = gson.toJson(timesheetModified);

        // Values are concatenated into the query string without URL encoding. The flags are sent
        // both here and in the JSON body.
        String params = "?timesheetId=" + timesheet.getId() + "&revision=" + timesheet.getRevision() + "&correction=" + timesheet.isCorrection() + "&ownerId=" + timesheet.getOwner().getUserId() +
                "&referenceDate=" + timesheet.getFormattedEndDate() + "&submitTimesheet=" + isSubmit + "&defaultAuthorizedCharges=" + defaultAuthorizedCharges;

        NetworkHelper.getInstance().sendHttpPostRequest("/timesheet/save.do" + params,
                NetworkHelper.MEDIA_TYPE_JSON,
                jsonString,
                networkHelperListener,
                activity);
    }

    /**
     * Perform a calculation for Punches in the timesheet.  Pass the information to execute the network call and call on the listener when the call is complete.
     * @param networkHelperListener The listener to add to callback with after the http request is complete.
     * @param activity The activity passed on to the network request.
     */
    public static void calculatePunches(NetworkHelperListener networkHelperListener, Activity activity) {
        Timesheet timesheet = User.getTimesheet();

        // Create a timesheet that has the same timesheet information as the current local timesheet in order to send up the current timesheet to calculate the punches
        // Also pass along the deleted in-outs that the timesheet has listed
        ModifiedTimesheet calculatePunchesTimesheet = new ModifiedTimesheet(timesheet.getId(),
                timesheet.getOwner(),
                timesheet.getStartDate(),
                timesheet.getEndDate(),
                timesheet.getDeletedInOuts(),
                "",
                new ArrayList<ReasonRequired>(),
                false,
                timesheet.getDailyTimestamps(),
                null);

        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setDateFormat("MM/dd/yyyy");
        gsonBuilder.registerTypeAdapter(InOut.class, new InOutTypeAdapter());
        Gson gson = gsonBuilder.create();

        String jsonString = gson.toJson(calculatePunchesTimesheet);

        NetworkHelper.getInstance().sendHttpPostRequest("/timesheet/calculatePunches.do",
                NetworkHelper.MEDIA_TYPE_JSON,
                jsonString,
                networkHelperListener,
                activity);
    }

    /**
     * Perform a calculation for Hours Worked in the timesheet.  Pass the information that we are concerned in persisting to the backend.  Execute the network call and call on the listener when the call is complete.
     * @param hours The hours to calculate against
     * @param authChargeRowIndex The row index identifier to tie to
     * @param networkHelperListener The listener to add to callback with after the http request is complete.
     * @param activity The activity passed on to the network request.
     */
    public static void calculateHours(Double hours, int authChargeRowIndex, NetworkHelperListener networkHelperListener, Activity activity) {

        Timesheet timesheet = User.getTimesheet();
        // Only the authorized charges carry data here; in/outs, deletions and reasons are sent
        // empty.
        ModifiedTimesheet calculateHoursTimesheet = new ModifiedTimesheet(timesheet.getId(),
                timesheet.getOwner(),
                timesheet.getStartDate(),
                timesheet.getEndDate(),
                new ArrayList<Integer>(),
                "",
                new ArrayList<ReasonRequired>(),
                false,
                new ArrayList<DailyTimestamp>(),
                convertAuthorizedChargeIntoModifiedAuthorizedCharge());

        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setDateFormat("MM/dd/yyyy");
        gsonBuilder.registerTypeAdapter(InOut.class, new InOutTypeAdapter());
        gsonBuilder.registerTypeAdapter(HoursWorked.class, new HoursWorkedTypeAdapter());
        Gson gson = gsonBuilder.create();

        String jsonString = gson.toJson(calculateHoursTimesheet);

        // newHourWorked and currRowIdx are added only when hours is non-null. For example, 7.5 and
        // row 2 append "&newHourWorked=7.5&currRowIdx=2".
        String params = "?referenceDate=" + timesheet.getFormattedEndDate() + "&submitTimesheet=false" +
                ((hours != null) ? "&newHourWorked=" + hours + "&currRowIdx=" + authChargeRowIndex : "");

        NetworkHelper.getInstance().sendHttpPostRequest("/timesheet/calculateHoursWorked.do" + params,
                NetworkHelper.MEDIA_TYPE_JSON,
                jsonString,
                networkHelperListener,
                activity);
    }

    /**
     * Get the latest in/out row number on given day
     * @param date The date to retrieve the most recent in/out row number for
     * @return The latest in/out row number on the given date
     */
    public static int getLatestInOutRowNumber(Date date) {
        List<InOut> inOuts = getDaysInOuts(date);
        // Returns 0 when the day has no in/outs, or when no row number is above 0.
        int rowIndex = 0;
        for (InOut inOut : inOuts) {
            if (inOut.getRowNumber() > rowIndex) {
                rowIndex = inOut.getRowNumber();
            }
        }

        return rowIndex;
    }

    /**
     * Add a new in/out to the timesheet for a given date
     * @param date The date to add the in/out to
     * @param inOut The in/out information to add
     */
    public static void addNewInOut(Date date, InOut inOut) {
        // The in/out is appended to the timestamp's list in place; a missing list is created and
        // set on the timestamp, and a timestamp new to the date is added to the timesheet.
        DailyTimestamp dailyTimestamp = getDailyTimestampForDate(date);
        if (!User.getTimesheet().getDailyTimestamps().contains(dailyTimestamp)) {
            User.getTimesheet().getDailyTimestamps().add(dailyTimestamp);
        }
        if (dailyTimestamp.getInOuts() != null) {
            dailyTimestamp.getInOuts().add(inOut);
        } else {
            List<InOut> dailyInOuts = new ArrayList<>();
            dailyInOuts.add(inOut);
            dailyTimestamp.setInOuts(dailyInOuts);
        }
    }

    /**
     * Retrieves the next index that we can use to add a new authorized charge to the timesheet.
     * @return The next index that we can use to add a new authorized charge to the timesheet.
     */
    public static int getNextIndexAfterLastHoursWorkedRowIndex() {
        List<AuthorizedCharge> authCharges = User.getTimesheet().getAuthorizedCharges();
        int rowIndex = 0;
        // Counts charges whose index is at or above the running value. After
        // assignSimulatedRowIndexesToAuthCharges gives 0,1,2, this returns 3, the next free index.
        // The result depends on list order, so indexes 2,0,1 give 2.
        for (AuthorizedCharge authCharge : authCharges) {
            if (authCharge.getSimulatedRowIndex() >= rowIndex) {
                rowIndex = rowIndex + 1;
            }
        }
        return rowIndex;
    }

    /**
     * Of the daily timestamps that are available in the timesheet we only collect the ones that are updated with either a new in/out or an in/out that has been modified.
     * @return The daily timestamps that are available in the timesheet after filtering out the inouts that are not updated.
     */
    public static List<DailyTimestamp> getChangedDailyTimestamps() {

        /* Instantiate updated in-out list */
        List<DailyTimestamp> updatedInOuts = new ArrayList<>();
        List<DailyTimestamp> dailyTimestamps = User.getTimesheet().getDailyTimestamps();
        for (DailyTimestamp timestamp : dailyTimestamps) {
            List<InOut> inOuts = timestamp.getInOuts();
            // Each changed day becomes a new DailyTimestamp holding only the updated in/outs. The
            // InOut objects themselves are shared with the timesheet, and days with no updates are
            // dropped.
            List<InOut> updatedInOut = new ArrayList<>();
            for (InOut inOut : inOuts) {
                if (inOut.isUpdated()) {
                    updatedInOut.add(inOut);
                }
            }

            if (updatedInOut.size() > 0) {
                updatedInOuts.add(new DailyTimestamp(timestamp.getDate(), updatedInOut));
            }
        }

        return updatedInOuts;
    }

    /**
     * Gets the charge code from the user auth charge data based off the charge code id
     * @param chargeCodeId The id of the charge code to retrieve
     * @return The charge code associated to the provided id
     */
    public static ChargeCode getChargeCodeByChargeCodeId(int chargeCodeId) {
        ChargeCode assocChargeCode = null;
        List<ChargeCode> chargeCodeList = User.getUserAuthorizedChargeData().getChargeCodes();
        for (ChargeCode chargeCode: chargeCodeList) {
            // When ids repeat, the last match wins; null is returned when the id is absent. The
            // same holds for the pay type, organization, task and group lookups below.
            if (chargeCode.getId() == chargeCodeId) {
                assocChargeCode = chargeCode;
            }
        }

        return assocChargeCode;
    }

    /**
     * Gets the pay type from the user auth charge data based off the pay type id
     * @param payTypeId the id of the pay type to retrieve
     * @return The pay type associated to the provided id
     */
    public static PayType getPayTypeByPayTypeId(int payTypeId) {
        PayType assocPayType = null;
        List<PayType> payTypeList = User.getUserAuthorizedChargeData().getPayTypes();
        for (PayType payType: payTypeList) {
            if (payType.getId() == payTypeId) {
                assocPayType = payType;
            }
        }

        return assocPayType;
    }

    /**
     * Gets the organization from the user auth charge data based off the organization id
     * @param orgId The id of the org to retrieve
     * @return The organization associated to the provided id
     */
    public static Organization getOrganizationByOrgId(int orgId) {
        Organization assocOrg = null;
        List<Organization> orgList = User.getUserAuthorizedChargeData().getOrganizations();
        for (Organization org: orgList) {
            if (org.getId() == orgId) {
                assocOrg = org;
            }
        }

        return assocOrg;
    }

    /**
     * Gets the task from the user auth charge data based off the task id
     * @param taskId The id of the task to retrieve
     * @return The task associated to the provided id
     */
    public static Task getTaskByTaskId(int taskId) {
        Task assocTask = null;
        List<Task> taskList = User.getUserAuthorizedChargeData().getTasks();
        for (Task task: taskList) {
            if (task.getId() == taskId) {
                assocTask = task;
            }
        }

        return assocTask;
    }

    /**
     * Retrieve the in/outs total for a given date
     * @param date The date to retrieve the in/outs total for
     * @return The in/outs total for the given date
     */
    public static String getInOutHoursTotalForDay(Date date) {
        List<DailyTotal> dailyInOutTotals = User.getTimesheet().getInoutDailyTotals().getDailyTotals();
        String defaultTotal = "0.0";
        String dailyTotal = "0.0";
        // Unlike getDaysInOutTotal, the last matching total is taken even if empty, and only then
        // replaced by "0.0".
        for (DailyTotal dailyValue: dailyInOutTotals) {
            if (dailyValue.getDate().compareTo(date) == 0) {
                dailyTotal = dailyValue.getTotal();
            }
        }

        return (!dailyTotal.isEmpty() ? dailyTotal : defaultTotal);
    }

    /**
     * Retrieve the hours worked total for a given date
     * @param date The date to retrieve the hours worked total for
     * @return The hours worked total for the given date
     */
    public static String getHoursWorkedHoursTotalForDay(Date date) {
        List<DailyTotal> dailyAuthChargeTotals = User.getTimesheet().getHoursWorkedTotals().getDailyTotals();
        String defaultTotal = "0.0";
        String dailyTotal = "0.0";
        // Takes the last matching total, with "0.0" substituted when it is empty or no date
        // matches.
        for (DailyTotal dailyValue: dailyAuthChargeTotals) {
            if (dailyValue.getDate().compareTo(date) == 0) {
                dailyTotal = dailyValue.getTotal();
            }
        }

        return (!dailyTotal.isEmpty() ? dailyTotal : defaultTotal);
    }

    /**
     *  Retrieves the group from the user auth charge data based off the provided group id
     * @param groupId The id of the group to retrieve
     * @return The group associated to the provided group id
     */
    public static Group getGroupByGroupId(String groupId) {
        Group assocGroup = null;
        List<Group> userGroupList = User.getUserAuthorizedChargeData().getGroups();
        for (Group group: userGroupList) {
            // Group ids are compared as strings with equals, so each stored id must be non-null.
            if (group.getId().equals(groupId)) {
                assocGroup = group;
            }
        }

        return assocGroup;
    }

    /**
     * Retrieve the list of charge codes that are associated to a given group id
     * @param groupId The id of the group to retrieve charge codes for
     * @return The list of charge codes that are associated to a given group id
     */
    public static List<ChargeCode> getChargeCodeListAssociatedToGroupId(String groupId) {
        List<ChargeCode> chargeCodes = User.getUserAuthorizedChargeData().getChargeCodes();
        List<ChargeCode> chargeCodeList = new ArrayList<>();
        for (ChargeCode chargeCode : chargeCodes) {
            // The filter is an exact string match on the associated group id; an unknown id gives
            // an empty list.
            if (chargeCode.getAssociatedGroupId().equals(groupId)) {
                chargeCodeList.add(chargeCode);
            }
        }

        return chargeCodeList;
    }

    /**
     * Retrieve the list of pay types that are associated to a given group id and charge code
     * @param groupId The group id to retrieve pay types for
     * @param chargeCodeId The charge code id to retrieve pay types for
     * @return The list of pay types that are associated to a given group id and charge code
     */
    public static List<PayType> getPayTypeListAssociatedWithGroupIdAndChargeCodeId(String groupId, int chargeCodeId) {
        List<PayType> payTypes = User.getUserAuthorizedChargeData().getPayTypes();
        List<PayType> payTypesList = new ArrayList<>();
        for (PayType payType: payTypes) {
            if (payType.getAssociatedGroupId().equals(groupId) && payType.getAssociatedChargeCodeId() == chargeCodeId) {
                payTypesList.add(payType);
            }
        }

        return payTypesList;
    }

    /**
     * Retrieve the list of organizations that are associated to a given group id and charge code
     * @param groupId The group id to retrieve organizations for
     * @param chargeCodeId The charge code id to retrieve organizations for
     * @return The list of organizations that are associated to a given group id and charge code
     */
    public static List<Organization> getOrganizationListAssociatedWithGroupIdAndChargeCodeId(String groupId, int chargeCodeId) {
        List<Organization> organizations = User.getUserAuthorizedChargeData().getOrganizations();
        List<Organization> organizationList = new ArrayList<>();
        for (Organization organization : organizations) {
            if (organization.getAssociatedGroupId().equals(groupId) && organization.getAssociatedChargeCodeId() == chargeCodeId) {
                organizationList.add(organization);
            }
        }

        return organizationList;
    }

    /**
     * Retrieve the list of tasks that are associated to a given group id
     * @param groupId The group id to retrieve tasks for
     * @return The list of tasks that are associated to a given group id
     */
    public static List<Task> getTaskListAssociatedWithGroupId(String groupId) {
        List<Task> tasks = User.getUserAuthorizedChargeData().getTasks();
        List<Task> taskList = new ArrayList<>();
        for (Task task : tasks) {
            if (task.getAssociatedGroupId().equals(groupId)) {
                taskList.add(task);
            }
        }

        return taskList;
    }

    /**
     * Format the hour and minute values as a 12-hour format time string
     * @param hour The hour in 24-hour format
     * @param minute The minute
     * @return The hour and minute in 12-hour format time string
     */
    public static String formatInOutTimeToString(int hour, int minute) {

        // Produces the same "h:mma"-style text that getInOutPunchAsDate parses. Examples: (0,5)
        // gives "12:05a", (12,0) gives "12:00p" and (13,30) gives "1:30p".
        String formatHour, formatMinute, amPm = "";
        // AM/PM is decided before hour 0 is rewritten to 12, so midnight stays "a".
        if (hour >= 12) {
            amPm = "p";
        } else {
            amPm = "a";
        }

        if (hour == 0) {
            hour = 12;
        }

        if (hour > 12) {
            formatHour = "" + (hour-12);
        } else {
            formatHour = "" + hour;
        }

        formatMinute = "" + minute;

        // Pads single-digit minutes, so 7 becomes "07"; the hour is left unpadded.
        if (formatMinute.length() < 2) {
            formatMinute = 0 + formatMinute;
        }

        return String.format("%s:%s%s", formatHour, formatMinute, amPm);
    }

    /**
     * Convert the execution date, which holds just the date component, into a more fully formatted {@link Date} with the time component retrieved from the in/out
     * @param inOutTime The in/out time with which to retrieve the time component from
     * @param executionDate The execution date with which to retrieve the date component from
     * @return The formatted date with all the date components retrieved from the execution date and the time components retrieved from the in/out
     * @throws ParseException When there is a problem formatting the execution date or building the new date
     */
    public static Date getInOutPunchAsDate(String inOutTime, Date executionDate) throws ParseException {
        // Returns null for a null or empty time so a row with only one punch can still be
        // compared.
        if (inOutTime != null && !inOutTime.isEmpty()) {

            /* Get the month/day/year section from the execution date */
            String dateFormatted = User.getTimesheet().formatDateToString(executionDate);

            /* Parse the hours/minutes/am-pm section from the in-out time */
            String amOrPm, minutesStr, hoursStr;
            // A four-character value is read as 24-hour "HHmm" with no colon or suffix, e.g.
            // "0930" gives hours 9 and minutes 30. A colon form therefore needs at least five
            // characters, as in "9:30a".
            if (inOutTime.length() == 4) {
                amOrPm = "";
                hoursStr = inOutTime.substring(0, 2);
                minutesStr = inOutTime.substring(2);
            } else {
                // Otherwise the value is taken as "h:mm" followed by a single a/p letter, as
                // produced by formatInOutTimeToString; "9:05p" gives hours "9", minutes "05" and
                // suffix "p".
                amOrPm = inOutTime.substring(inOutTime.length() - 1);
                hoursStr = inOutTime.substring(0, inOutTime.indexOf(":"));
                // Exactly two characters after the colon are taken as minutes.
                minutesStr = inOutTime.substring(inOutTime.indexOf(":") + 1, inOutTime.indexOf(":") + 3);
            }

            int hours = Integer.parseInt(hoursStr);
            // The suffix is lowercased so "P"/"A" also work. Examples: 9p becomes 21, 12p stays
            // 12, 12a becomes 0, and the four-digit form is never adjusted.
            if (!amOrPm.isEmpty() && (amOrPm.toLowerCase().equals("p") && hours != 12)) {
                hours = hours + 12;
            } else if (!amOrPm.isEmpty() && (amOrPm.toLowerCase().equals("a") && hours == 12)) {
                hours = 0;
            }

            int minutes = Integer.parseInt(minutesStr);

            /* Format date with execution date month, day, and year with in-out hours, minutes, and seconds */
            String dateToParse = dateFormatted + " " + hours + ":" + minutes + ":00";
            // The date part from formatDateToString must match the leading "MM/dd/yyyy" of this
            // pattern, or parse throws ParseException.
            return new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.ENGLISH).parse(dateToParse);
        }

        // A null or empty punch yields null rather than an exception; validateInOuts depends on
        // this for blank in or out values.
        return null;
    }

    /**
     * Validate the time of a single in-out against all other in-outs for a given date
     * @param inOutToValidate The in/out validation to validate
     * @param date The date to validate the in/out for
     * @return A result of the in/out validation
     * @throws ParseException When there is a problem parsing the dates that are used as part of the validation
     */
    public static InOutValidationEnum validateInOuts(InOut inOutToValidate, Date date) throws ParseException {

        // A blank in or out becomes null, and every comparison below skips null values, so
        // half-filled rows are only checked on the side that is filled.
        Date inTime, outTime;
        if (inOutToValidate.getIn().isEmpty()) {
            inTime = null;
        } else {
            inTime = getInOutPunchAsDate(inOutToValidate.getIn(), date);
        }

        if (inOutToValidate.getOut().isEmpty()) {
            outTime = null;
        } else {
            outTime = getInOutPunchAsDate(inOutToValidate.getOut(), date);
        }

        /* In must be less than out */
        if (inTime != null && outTime != null && inTime.compareTo(outTime) > 0) {
            return InOutValidationEnum.IN_GREATER_THAN_OUT;
        }

        /* In must be greater than previous inouts' in/out and out must be greater than previous inouts' in/out */
        List<InOut> inOuts = getDaysInOuts(date);
        // Each other row is compared only by row number. Rows with a number equal to the validated
        // one, including the validated in/out itself, match neither branch and are ignored.
        for (InOut inOut: inOuts) {

            // These are parsed for every row, before the row-number test, so any unparsable punch
            // on the day raises ParseException even if its row would be skipped.
            Date previousInTime = getInOutPunchAsDate(inOut.getIn(), date);
            Date previousOutTime = getInOutPunchAsDate(inOut.getOut(), date);

            // Checks run in a fixed order and return on the first failure, so a row that breaks
            // several rules reports only the first: IN_LESS_THAN_PREVIOUS before
            // OUT_LESS_THAN_PREVIOUS, then the future checks.
            if (inOut.getRowNumber() < inOutToValidate.getRowNumber()) {

                /* Previous inouts' in/out must be less than in */
                if (inTime != null) {
                    if ((previousInTime != null && previousInTime.compareTo(inTime) > 0) || (previousOutTime != null && previousOutTime.compareTo(inTime) > 0)) {
                        return InOutValidationEnum.IN_LESS_THAN_PREVIOUS;
                    }
                }

                /* Previous inouts' in/out must be less than out */
                if (outTime != null) {
                    if ((previousInTime != null && previousInTime.compareTo(outTime) > 0) || (previousOutTime != null && previousOutTime.compareTo(outTime) > 0)) {
                        return InOutValidationEnum.OUT_LESS_THAN_PREVIOUS;
                    }
                }
            }

            if (inOut.getRowNumber() > inOutToValidate.getRowNumber()) {

                /* Future inouts' in/out must be greater than in */
                if (inTime != null) {
                    if ((previousInTime != null && previousInTime.compareTo(inTime) < 0) || (previousOutTime != null && previousOutTime.compareTo(inTime) < 0)) {
                        return InOutValidationEnum.IN_GREATER_THAN_FUTURE;
                    }
                }

                /* Future inouts' in/out must be greater than out */
                if (outTime != null) {
                    if ((previousInTime != null && previousInTime.compareTo(outTime) < 0) || (previousOutTime != null && previousOutTime.compareTo(outTime) < 0)) {
                        return InOutValidationEnum.OUT_GREATER_THAN_FUTURE;
                    }
                }
            }

        }

        /* Valid inout */
        return InOutValidationEnum.IN_OUT_VALID;
    }

    /**
     * Get the in/out value for all previous rows on a given day
     * @param date The date to retrieve the previous rows on
     * @param rowNumber The row number to get all previous rows starting from
     * @return The in/out value as a string for all previous rows on a given day
     */
    public static String getInOrOutStringForPreviousRowsOnDay(Date date, int rowNumber) {
        String mostRecentOutValue = "";
        InOut mostRecentInOut = getPreviousRowsInOut(date, rowNumber);
        if (mostRecentInOut != null) {
            // The out value is preferred, then the in value. For example, a previous row with in
            // "8:00a" and no out yields "8:00a"; no previous row yields "".
            if (TextUtils.isEmpty(mostRecentInOut.getOut())) {
                if (TextUtils.isEmpty(mostRecentInOut.getIn())) {
                    mostRecentOutValue = "";
                } else {
                    mostRecentOutValue = mostRecentInOut.getIn();
                }
            } else {
                mostRecentOutValue = mostRecentInOut.getOut();
            }
        }

        return mostRecentOutValue;
    }

    /**
     * Retrieve the {@link InOut} for the previous row on a given day
     * @param date The date to retrieve the previous row on
     * @param rowNumber The row number to find the in/out for
     * @return The in/out for the previous row on a given day
     */
    private static InOut getPreviousRowsInOut(Date date, int rowNumber) {
        InOut mostRecentInOut = null;

        List<InOut> daysInOuts = getDaysInOuts(date);
        for (InOut tmpInOut : daysInOuts) {
            // Finds the row with the highest number strictly below rowNumber, or null when there
            // is none.
            if (tmpInOut.getRowNumber() < rowNumber && (mostRecentInOut != null && tmpInOut.getRowNumber() > mostRecentInOut.getRowNumber()
                    || mostRecentInOut == null)) {
                mostRecentInOut = tmpInOut;
            }
        }

        return mostRecentInOut;
    }

    /**
     * Retrieve the charge code total from the provided previous timesheet hours information
     * @param chargeCode The charge code to retrieve the total for
     * @return The total for the provided charge code
     */
    public static String getPreviousHoursChargeCodeTotalByName(String chargeCode) {
        HashMap<String,String> chargeCodeTotal = User.getTimesheet().getPreviousTimesheetHours().getAuthorizedChargesTotal();
        for (String key : chargeCodeTotal.keySet()) {
            // Exact, case-sensitive key match; "0.0" is returned when the name is absent.
            if (key.equals(chargeCode)) {
                return chargeCodeTotal.get(key);
            }
        }
        return "0.0";
    }

    /**
     * Retrieve the pay type total from the provided previous timesheet hours information
     * @param payType The pay type to retrieve the total for
     * @return The total for the provided pay type
     */
    public static String getPreviousHoursPayTypeTotalByName(String payType) {
        HashMap<String,String> payTypeTotal = User.getTimesheet().getPreviousTimesheetHours().getPayTypesTotal();
        for (String key : payTypeTotal.keySet()) {
            // Exact, case-sensitive key match; "0.0" is returned when the name is absent.
            if (key.equals(payType)) {
                return payTypeTotal.get(key);
            }
        }
        return "0.0";
    }

    /**
     * Go through all the existing authorized charges and for each one assign a row index that will be used as the identifier for the authorized row on the timesheet.
     */
    public static void assignSimulatedRowIndexesToAuthCharges() {
        // Indexes are zero-based in list order and overwrite any earlier values, so they must be
        // reassigned after charges are reordered or removed.
        int index = 0;
        for (AuthorizedCharge authorizedCharge : User.getTimesheet().getAuthorizedCharges()) {
            authorizedCharge.setSimulatedRowIndex(index);
            index++;
        }
    }

    /**
     * Check if there's an unsaved new comment
     * @return The comment that was recently added but has not been saved to the timesheet object
     */
    public static Comment getUnsavedComment() {
        Comment newComment = null;
        if (User.getTimesheet().getComments() != null) {
            if (User.getTimesheet().getComments().getCommentsArray().size() > 0) {
                // Only the last comment is checked; it counts as unsaved when it is marked
                // modified. Returns null when there are no comments.
                if (User.getTimesheet().getComments().getCommentsArray().get(User.getTimesheet().getComments().getCommentsArray().size() - 1).isModified()) {
                    List<Comment> commentsArray = User.getTimesheet().getComments().getCommentsArray();
                    newComment = commentsArray.get(commentsArray.size()-1);
                }
            }
        }
        return newComment;
    }

    /**
     * validateInOuts never returns IN_OUT_ERROR; each value's text is its display message.
     */
    public enum InOutValidationEnum {
        IN_GREATER_THAN_OUT("In punch must be less than the out punch"),
        IN_LESS_THAN_PREVIOUS("In punch is less than previous in/outs"),
        IN_GREATER_THAN_FUTURE("In punch is greater than future in/outs"),
        OUT_LESS_THAN_PREVIOUS("Out punch is less than previous in/outs"),
        OUT_GREATER_THAN_FUTURE("Out punch is greater than future in/outs"),
        IN_OUT_VALID("Valid In/Out"),
        IN_OUT_ERROR("Oops, Something went wrong when validating the in/outs.");

        private final String value;
        InOutValidationEnum(String value) {
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }
    }
}
