/*
 * Lets a user add, change or delete one in/out punch pair for a single timesheet day, with an
 * optional charge code and task. onCreateView reads the day and, for an edit, the row position
 * from the fragment arguments. Whether curInOut ends up null decides add or update mode for the
 * title, the options menu and the row number. Punch times come from time pickers and the charge
 * code and task from list dialogs; they are held in the text views and the chargeCodeId and taskId
 * fields until a menu action. Add, update and delete each change the day's in/out data first, then
 * call requestCalculatePunches, whose callback stores the returned totals, marks the timesheet as
 * changed and closes the activity.
 */
package com.dorrotor.mobile.clockwise.clockwisemobileandroid.ui.timesheet.timesheetediting;

import android.app.Dialog;
import android.app.Fragment;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorrotor.mobile.clockwise.clockwisemobileandroid.R;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.ConfirmationDialogListener;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.NetworkHelperListener;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.PopupDialogUtil;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.SimpleDividerItemDecoration;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.User;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.timesheet.AuthorizedCharge;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.timesheet.ChargeCode;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.timesheet.DailyTotal;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.timesheet.InOut;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.timesheet.Task;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.timesheet.TimesheetHelper;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.ui.OnSingleItemSelectedListener;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.ui.fragmentadapters.PickDefaultChargeCodeItemListAdapter;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.ui.fragmentadapters.PickTaskOnInPunchItemListAdapter;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimesheetInOutEditFragment extends Fragment
{
    @BindView(R.id.inOutEditChargeCodeTag) TextView inOutEditChargeCodeTag;
    @BindView(R.id.inOutEditInPunchText) TextView inOutEditInPunchText;
    @BindView(R.id.inOutEditOutPunchText) TextView inOutEditOutPunchText;
    @BindView(R.id.inOutEditChargeCodeText) TextView inOutEditChargeCodeText;
    @BindView(R.id.inOutEditTaskTag) TextView inOutEditTaskTag;
    @BindView(R.id.inOutEditTaskText) TextView inOutEditTaskText;
    @BindView(R.id.inOutEditTaskLayout) LinearLayout inOutEditTaskLayout;
    @BindView(R.id.inOutEditChargeCodeLayout) LinearLayout inOutEditChargeCodeLayout;

    /**
     * Shared by the charge code and task pickers, so each picker's listener and clear button can
     * dismiss the dialog that is currently open; opening a picker replaces the previous reference.
     */
    private Dialog dialog;

    /**
     * Loaded in onCreateView and used only to find curInOut by position.
     */
    private List<InOut> inOutList;
    private int position;
    /**
     * Stays null when adding a new pair; every add-versus-update decision in this class (title,
     * menu, row number) tests this field.
     */
    private InOut curInOut;
    private Date tsDate;
    /**
     * Selected charge code and task ids, with 0 meaning none selected. They start as 0 for a new
     * pair, are copied from curInOut when editing, are changed by the pickers and are written to
     * the in/out only after validation passes.
     */
    private int chargeCodeId;
    private int taskId;

    private static final String TAG = "TS_INOUT_EDIT";

    @Override public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Without this the framework does not call onCreateOptionsMenu, so the add, update and
        // delete actions would never appear.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_timesheet_inout_edit, container, false);
        ButterKnife.bind(this, rootView);

        // Charge code and task rows are hidden when the timesheet config does not allow employees
        // to edit in punches; otherwise their labels and hints take the timesheet's custom tag
        // names, e.g. a hint of "Add " plus the charge code tag.
        if (User.getTimesheet() != null && !User.getTimesheet().getCfg().getFlags().isAllowInPunchEditByEmployee())
        {
            inOutEditChargeCodeLayout.setVisibility(View.GONE);
            inOutEditTaskLayout.setVisibility(View.GONE);
        }
        else
        {
            inOutEditChargeCodeTag.setText(User.getTimesheet().getCustomLabels().getChargeCodeTag());
            inOutEditTaskTag.setText(User.getTimesheet().getCustomLabels().getTaskNumberTag());
            inOutEditChargeCodeText.setHint("Add " + User.getTimesheet().getCustomLabels().getChargeCodeTag());
            inOutEditTaskText.setHint("Add " + User.getTimesheet().getCustomLabels().getTaskNumberTag());
        }

        // The day arrives as epoch milliseconds under the "tsDate" argument and is used for every
        // TimesheetHelper lookup in this class.
        tsDate = new Date(getArguments().getLong("tsDate"));
        inOutList = TimesheetHelper.getDaysInOuts(tsDate);

        //if user is updating an existing in/out (versus creating a new one)
        if (!getArguments().getBoolean("newItem", true))
        {
            // An edit needs the "position" argument; newItem defaults to true, so a caller that
            // omits it gets add mode and curInOut stays null.
            position = getArguments().getInt("position");
            curInOut = inOutList.get(position);

            // Null punch strings become empty text, so the later isEmpty checks treat a missing
            // punch and a blank one the same way.
            inOutEditInPunchText.setText(curInOut.getIn() == null ? "" : curInOut.getIn());
            inOutEditOutPunchText.setText(curInOut.getOut() == null ? "" : curInOut.getOut());

            // A charge code or task id of 0 means none is set, so the lookup and the text are
            // skipped and the matching field keeps its default of 0.
            if (curInOut.getChargeCodeId() != 0)
            {
                ChargeCode chargeCode = TimesheetHelper.getChargeCodeByChargeCodeId(curInOut.getChargeCodeId());
                inOutEditChargeCodeText.setText(chargeCode.getFormattedName());
                chargeCodeId = curInOut.getChargeCodeId();
            }

            if (curInOut.getTaskId() != 0)
            {
                Task task = TimesheetHelper.getTaskByTaskId(curInOut.getTaskId());
                inOutEditTaskText.setText(task.getFormattedName());
                taskId = curInOut.getTaskId();
            }
        }

        // Title follows the mode set above: "Update In/Out" when an existing pair was loaded,
        // otherwise "Add In/Out".
        getActivity().setTitle(curInOut != null ? "Update In/Out" : "Add In/Out");

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // Only the items for the current mode are made visible here: update and delete for an
        // existing pair, add for a new one.
        inflater.inflate(R.menu.timesheet_in_out_action_menu, menu);
        if (curInOut != null)
        {
            menu.findItem(R.id.timesheet_update_in_out_item).setVisible(true);
            menu.findItem(R.id.timesheet_delete_in_out_item).setVisible(true);
        }
        else
        {
            menu.findItem(R.id.timesheet_add_in_out_item).setVisible(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Add and update both need at least one punch; a pair with only an in or only an out
        // passes this check and goes on to the full validation.
        if (item.getItemId() == R.id.timesheet_add_in_out_item)
        {
            if (inOutEditInPunchText.getText().toString().isEmpty() && inOutEditOutPunchText.getText().toString().isEmpty())
            {
                PopupDialogUtil.displayAlertDialog("Invalid In/Out",
                      "Please enter at least one in/out punch",
                      "OK",
                      getFragmentManager());
            }
            else
            {
                addNewInOut();
            }
        }
        else if (item.getItemId() == R.id.timesheet_update_in_out_item)
        {
            if (inOutEditInPunchText.getText().toString().isEmpty() && inOutEditOutPunchText.getText().toString().isEmpty())
            {
                PopupDialogUtil.displayAlertDialog("Invalid In/Out",
                      "Please enter at least one in/out punch",
                      "OK",
                      getFragmentManager());
            }
            else
            {
                updateExistingInOut();
            }
        }
        else if (item.getItemId() == R.id.timesheet_delete_in_out_item)
        {
            // Deletion happens only from onPositiveClick; the negative and neutral handlers do
            // nothing, so the pair and the screen are left as they are.
            PopupDialogUtil.createConfirmationDialog("Deleting In/Out",
                  "Are you sure you want to delete this in/out pair?",
                  "Yes",
                  "No",
                  false,
                  new ConfirmationDialogListener()
                  {
                      @Override
                      public void onPositiveClick()
                      {
                          deleteInOut();
                      }

                      @Override
                      public void onNegativeClick()
                      {

                      }

                      @Override
                      public void onNeutralClick()
                      {
                      }
                  }).show(getFragmentManager(), "confirm_dialog");
        }
        // Every branch falls through to the superclass result, after any dialog or save call above
        // has started.
        return super.onOptionsItemSelected(item);
    }

    private void addNewInOut()
    {
        // Builds the candidate from the text views and the computed row number so validation sees
        // it at the row it will take.
        InOut newInOut = new InOut();

        String in = inOutEditInPunchText.getText().toString();
        String out = inOutEditOutPunchText.getText().toString();

        newInOut.setIn(in);
        newInOut.setOut(out);
        newInOut.setRowNumber(getRowNumberOfCurrentlySelectedInOut());

        // Any result other than IN_OUT_VALID shows that result's getValue() text and returns
        // before the pair is added, so nothing changes on a failed check.
        TimesheetHelper.InOutValidationEnum validationEnum = getInOutValidationEnum(newInOut);
        if (validationEnum != TimesheetHelper.InOutValidationEnum.IN_OUT_VALID)
        {
            PopupDialogUtil.displayAlertDialog("Invalid In/Out",
                  validationEnum.getValue(),
                  "OK",
                  getFragmentManager());
            return;
        }
        else
        {
            // Charge code, task and the updated flag are set only on a valid pair, just before it
            // is handed to TimesheetHelper for the day.
            newInOut.setChargeCodeId(chargeCodeId);
            newInOut.setTaskId(taskId);
            newInOut.setUpdated(true);

            TimesheetHelper.addNewInOut(tsDate, newInOut);

            //be sure to calculate punches after adding new in/outs but before closing view
            requestCalculatePunches();
        }
    }

    /**
     * Wraps TimesheetHelper.validateInOuts so a ParseException turns into IN_OUT_ERROR; since that
     * is not IN_OUT_VALID, callers show its message instead of saving, and the exception is logged
     * to Crashlytics.
     */
    private TimesheetHelper.InOutValidationEnum getInOutValidationEnum(InOut inOutToValidate)
    {
        TimesheetHelper.InOutValidationEnum validationEnum = TimesheetHelper.InOutValidationEnum.IN_OUT_VALID;
        try
        {
            validationEnum = TimesheetHelper.validateInOuts(inOutToValidate, tsDate);
        } catch (ParseException e)
        {
            FirebaseCrashlytics.getInstance().log("E/" + TAG + "Exception caught: " + e);
            validationEnum = TimesheetHelper.InOutValidationEnum.IN_OUT_ERROR;
        }

        return validationEnum;
    }

    private void updateExistingInOut()
    {
        String in = inOutEditInPunchText.getText().toString();
        String out = inOutEditOutPunchText.getText().toString();

        // Validation runs on a temporary copy with the same row number, so curInOut is left
        // untouched when the new times are rejected.
        InOut inOutToValidate = new InOut();
        inOutToValidate.setRowNumber(getRowNumberOfCurrentlySelectedInOut());
        inOutToValidate.setIn(in);
        inOutToValidate.setOut(out);

        TimesheetHelper.InOutValidationEnum validationEnum = getInOutValidationEnum(inOutToValidate);
        if (validationEnum != TimesheetHelper.InOutValidationEnum.IN_OUT_VALID)
        {
            PopupDialogUtil.displayAlertDialog("Invalid In/Out",
                  validationEnum.getValue(),
                  "OK",
                  getFragmentManager());
            return;
        }
        else
        {
            // On success the loaded curInOut object itself is changed, which is the same object
            // held in the list it was read from in onCreateView.
            curInOut.setChargeCodeId(chargeCodeId);
            curInOut.setTaskId(taskId);
            curInOut.setIn(in);
            curInOut.setOut(out);
            curInOut.setUpdated(true);

            //be sure to calculate punches after adding updating in/out but before closing view
            requestCalculatePunches();
        }
    }

    private void deleteInOut()
    {
        // An id of 0 is not added to the timesheet's deleted ids; in either case the pair is
        // removed from the day's in/out list.
        if (curInOut.getId() != 0)
        {
            User.getTimesheet().getDeletedInOuts().add(curInOut.getId());
        }

        // Removal is by object, so it works on the same curInOut instance fetched in onCreateView.
        TimesheetHelper.getDaysInOuts(tsDate).remove(curInOut);

        //be sure to calculate punches after removing in/out but before closing view
        requestCalculatePunches();

    }

    /**
     * New pairs take the next row after the day's latest, e.g. a latest row number of 3 gives 4;
     * existing pairs keep their own row number.
     */
    private int getRowNumberOfCurrentlySelectedInOut()
    {
        if (curInOut == null)
        {
            return TimesheetHelper.getLatestInOutRowNumber(tsDate) + 1;
        }
        else
        {
            return curInOut.getRowNumber();
        }
    }

    private void sendUserBackToPreviousFragment()
    {
        // Closing is done by finishing the host activity, not by popping this fragment.
        getActivity().finish();
    }

    private void requestCalculatePunches()
    {
        // The activity is closed only from this callback after a parsed result; on an error or a
        // JSON failure a dialog is shown and the user stays on this screen. The local add, update
        // or delete made before this call is not undone in those cases.
        TimesheetHelper.calculatePunches(new NetworkHelperListener()
        {
            @Override
            public void CallBack(String result, String errorMessage)
            {
                if (result != null)
                {
                    try
                    {
                        GsonBuilder gsonBuilder = new GsonBuilder();
                        // Any Date fields in the returned daily totals are parsed with the
                        // MM/dd/yyyy pattern.
                        gsonBuilder.setDateFormat("MM/dd/yyyy");
                        Gson gson = gsonBuilder.create();
                        JSONObject jsonObject = new JSONObject(result);

                        if (jsonObject.has("dailyTotals"))
                        {
                            JSONArray dailyTotalsArray = jsonObject.getJSONArray("dailyTotals");

                            // Stored daily totals are replaced only by a non-empty array; a
                            // missing or empty dailyTotals keeps the previous ones, and grandTotal
                            // is likewise updated only when present.
                            if (dailyTotalsArray.length() > 0)
                            {
                                Type type = new TypeToken<ArrayList<DailyTotal>>(){}.getType();
                                List<DailyTotal> dailyTotals = gson.fromJson(dailyTotalsArray.toString(), type);
                                User.getTimesheet().getInoutDailyTotals().setDailyTotals(dailyTotals);
                            }
                        }
                        if (jsonObject.has("grandTotal"))
                        {
                            String total = jsonObject.getString("grandTotal");
                            User.getTimesheet().getInoutDailyTotals().setGrandTotal(total);
                        }

                        //set that timesheet has unsaved changes
                        User.getTimesheet().setUnsavedChanges(true);
                        // The day is recorded as modified and the timesheet flagged as having
                        // unsaved changes before the screen closes, and only after a successful
                        // parse.
                        User.getTimesheet().getModifiedDays().add(tsDate);

                        sendUserBackToPreviousFragment();
                    }
                    catch (JSONException e)
                    {
                        FirebaseCrashlytics.getInstance().log("E/" + TAG + "Exception caught: " + e);
                        PopupDialogUtil.displayAlertDialog("Error", "Unable to calculate the hours. Please try again.", "OK", getFragmentManager());
                    }
                }
                else
                {
                    PopupDialogUtil.displayAlertDialog("Error",
                        errorMessage,
                        "OK",
                        getFragmentManager());
                }
            }
        }, getActivity());
    }

    @OnClick(R.id.inOutEditInPunchLayout)
    public void onInPunchLayoutClick()
    {
        // Picker start time falls back in order: the current in text, then the punch string
        // TimesheetHelper gives for earlier rows on this day, then 0:00.
        Integer[] hoursAndMinutesDuration = new Integer[]{0, 0};

        if (!TextUtils.isEmpty(inOutEditInPunchText.getText().toString()))
        {
            hoursAndMinutesDuration = splitTimeStringForHoursAndMinutes(inOutEditInPunchText.getText().toString());
        }
        else if (!TimesheetHelper.getInOrOutStringForPreviousRowsOnDay(tsDate, getRowNumberOfCurrentlySelectedInOut()).isEmpty())
        {
            hoursAndMinutesDuration = splitTimeStringForHoursAndMinutes(TimesheetHelper.getInOrOutStringForPreviousRowsOnDay(tsDate, getRowNumberOfCurrentlySelectedInOut()));
        }

        TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener()
        {
            public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute)
            {
                inOutEditInPunchText.setText(TimesheetHelper.formatInOutTimeToString(selectedHour, selectedMinute));
            }
        };

        // The last argument false opens the picker in 12 hour mode; the chosen time is written
        // back as text via TimesheetHelper.formatInOutTimeToString.
        final TimePickerDialog timePicker = new TimePickerDialog(getActivity(), TimePickerDialog.THEME_HOLO_LIGHT, timePickerListener, hoursAndMinutesDuration[0], hoursAndMinutesDuration[1], false);

        // A Clear button is added only when there is a punch to clear; pressing it empties the
        // text, which add and update then read as no punch.
        if (!inOutEditInPunchText.getText().toString().isEmpty())
        {
            timePicker.setButton(DialogInterface.BUTTON_NEGATIVE, "Clear", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    inOutEditInPunchText.setText("");
                }
            });
        }

        timePicker.show();
    }

    @OnClick(R.id.inOutEditOutPunchLayout)
    public void onOutPunchLayoutClick()
    {
        // Same fallback as the in punch, with the in text added as a second choice, so an empty
        // out picker starts at the in time, e.g. an in of "8:30a" opens the out picker at 8:30.
        Integer[] hoursAndMinutesDuration = new Integer[]{0, 0};

        if (!TextUtils.isEmpty(inOutEditOutPunchText.getText().toString()))
        {
            hoursAndMinutesDuration = splitTimeStringForHoursAndMinutes(inOutEditOutPunchText.getText().toString());
        }
        else if (!inOutEditInPunchText.getText().toString().isEmpty())
        {
            hoursAndMinutesDuration = splitTimeStringForHoursAndMinutes(inOutEditInPunchText.getText().toString());
        }
        else if (!TimesheetHelper.getInOrOutStringForPreviousRowsOnDay(tsDate, getRowNumberOfCurrentlySelectedInOut()).isEmpty()) {
            hoursAndMinutesDuration = splitTimeStringForHoursAndMinutes(TimesheetHelper.getInOrOutStringForPreviousRowsOnDay(tsDate, getRowNumberOfCurrentlySelectedInOut()));
        }

        TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener()
        {
            public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute)
            {
                inOutEditOutPunchText.setText(TimesheetHelper.formatInOutTimeToString(selectedHour, selectedMinute));
            }
        };

        final TimePickerDialog timePicker = new TimePickerDialog(getActivity(), TimePickerDialog.THEME_HOLO_LIGHT, timePickerListener, hoursAndMinutesDuration[0], hoursAndMinutesDuration[1], false);

        if (!inOutEditOutPunchText.getText().toString().isEmpty())
        {
            timePicker.setButton(DialogInterface.BUTTON_NEGATIVE, "Clear", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    inOutEditOutPunchText.setText("");
                }
            });
        }

        timePicker.show();
    }

    /**
     *
     * @param stringTime - this string is either H:mm followed by an a/p suffix or HHmm 24 hour format e.g. 1015
     */
    private Integer[] splitTimeStringForHoursAndMinutes(String stringTime)
    {
        // Both parts start at 0 and are filled by one of two formats told apart by length alone.
        int hours = 0;
        int minutes = 0;

        // Four characters are read as HHmm, e.g. "1015" gives hours 10 and minutes 15.
        if (stringTime.length() == 4) //confirmed this time is formatted in 24 HOUR format
        {
            hours = Integer.parseInt(stringTime.substring(0, 2));
            minutes = Integer.parseInt(stringTime.substring(2));
        }
        else
        {
            // Only the last character is checked: "a" in either case means AM, and any other
            // suffix is handled as PM.
            String amPm = stringTime.substring(stringTime.length()-1);
            if (amPm.toLowerCase().equals("a")) // check for a/p instead of am/pm so both cases covered
            {
                hours = Integer.parseInt(stringTime.substring(0, stringTime.indexOf(":")));
                // 12 AM maps to hour 0, e.g. "12:30a" gives {0, 30}.
                if (hours == 12)
                {
                    hours = 0; //midnight special case
                }
            }
            else // case for PM
            {
                hours = Integer.parseInt(stringTime.substring(0, stringTime.indexOf(":")));
                // PM hours below 12 gain 12 while 12 PM stays 12, e.g. "1:05p" gives {13, 5} and
                // "12:10p" gives {12, 10}.
                if (hours < 12)
                {
                    hours += 12;
                }
            }
            // Minutes are the two characters after the colon, so "9:07a" gives 7; the suffix after
            // them is ignored.
            minutes = Integer.parseInt(stringTime.substring(stringTime.indexOf(":") + 1, stringTime.indexOf(":")+3));
        }

        return new Integer[]{hours, minutes};
    }

    @OnClick(R.id.inOutEditChargeCodeLayout)
    public void onChargeCodeLayoutClick()
    {
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pick_single_item_dialog_fragment);
        // Not cancelable, so the dialog closes only through an item choice or the clear button,
        // both of which dismiss it.
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        OnSingleItemSelectedListener listener = new OnSingleItemSelectedListener()
        {
            @Override
            public void onSingleItemSelected(int chargeCode)
            {
                // A chosen value of 0 clears the charge code the same way the clear button does;
                // any other id is looked up for its display name.
                if (chargeCode == 0)
                {
                    chargeCodeId = 0;
                    inOutEditChargeCodeText.setText("");
                }
                else
                {
                    chargeCodeId = chargeCode;
                    ChargeCode chargeCodeItem = TimesheetHelper.getChargeCodeByChargeCodeId(chargeCode);
                    inOutEditChargeCodeText.setText(chargeCodeItem.getFormattedName());
                }

                dialog.dismiss();
            }

            @Override
            public void onAuthorizedChargeItemSelected(AuthorizedCharge selectedAuthorizedCharge)
            {
              // Not Used.
            }

            @Override
            public void onSingleGroupItemSelected(String groupId)
            {
              // Not Used.
            }
        };

        TextView titleText = dialog.findViewById(R.id.pickSingleItemTitleText);
        RecyclerView recyclerView = dialog.findViewById(R.id.pickSingleItemRecyclerView);
        Button clearButton = dialog.findViewById(R.id.pickSingleItemClearButton);

        // With nothing selected the button reads CANCEL, but it runs the same clear handler, which
        // is harmless because the id is already 0.
        if (chargeCodeId == 0)
        {
            clearButton.setText("CANCEL"); //Change clear button to cancel because there is nothing to clear
        }

        PickDefaultChargeCodeItemListAdapter adapter = new PickDefaultChargeCodeItemListAdapter(listener);

        // Title uses the timesheet's custom charge code tag, matching the labels set in
        // onCreateView.
        titleText.setText("Select " + User.getTimesheet().getCustomLabels().getChargeCodeTag());
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        clearButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                chargeCodeId = 0;
                inOutEditChargeCodeText.setText("");
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @OnClick(R.id.inOutEditTaskLayout)
    public void onTaskLayoutClick()
    {
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pick_single_item_dialog_fragment);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        OnSingleItemSelectedListener listener = new OnSingleItemSelectedListener()
        {
            @Override
            public void onSingleItemSelected(int taskNumber)
            {
                // Unlike the charge code picker there is no branch for 0 here; every chosen id is
                // looked up and its formatted name shown.
                taskId = taskNumber;

                Task task = TimesheetHelper.getTaskByTaskId(taskNumber);
                inOutEditTaskText.setText(task.getFormattedName());

                dialog.dismiss();
            }

            @Override
            public void onAuthorizedChargeItemSelected(AuthorizedCharge selectedAuthorizedCharge)
            {
              // Not Used.
            }

            @Override
            public void onSingleGroupItemSelected(String groupId)
            {
              // Not Used.
            }
        };

        TextView titleText = dialog.findViewById(R.id.pickSingleItemTitleText);
        RecyclerView recyclerView = dialog.findViewById(R.id.pickSingleItemRecyclerView);
        Button clearButton = dialog.findViewById(R.id.pickSingleItemClearButton);

        // As with charge codes, CANCEL is shown when no task is set, and the button still clears
        // taskId and the text.
        if (taskId == 0)
        {
            clearButton.setText("CANCEL"); //Change clear button to cancel because there is nothing to clear
        }

        PickTaskOnInPunchItemListAdapter adapter = new PickTaskOnInPunchItemListAdapter(listener);

        titleText.setText("Select " + User.getTimesheet().getCustomLabels().getTaskNumberTag());
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        clearButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Clearing sets taskId back to 0, so the next save writes no task to the in/out.
                taskId = 0;
                inOutEditTaskText.setText("");
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
