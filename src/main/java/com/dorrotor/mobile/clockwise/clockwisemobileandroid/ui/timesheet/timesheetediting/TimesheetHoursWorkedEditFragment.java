/*
 * Lets the user add, change or delete the hours booked against one authorized charge on one
 * timesheet day. The user picks group, charge code, pay type, organization and task from list
 * dialogs, where each choice filters and can reset the choices below it, and types hours or steps
 * them with the plus and minus buttons. Saving edits the shared User timesheet in place, posts the
 * charge to the backend for its flags, then asks for recalculated totals. Success finishes the
 * activity; each failure path shown copies back a backup of every charge, taken when the view was
 * created. Selection state lives in the id fields and in one shared dialog field.
 */
package com.dorrotor.mobile.clockwise.clockwisemobileandroid.ui.timesheet.timesheetediting;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorrotor.mobile.clockwise.clockwisemobileandroid.R;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.ConfirmationDialogListener;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.NetworkHelper;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.NetworkHelperListener;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.PopupDialogUtil;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.SimpleDividerItemDecoration;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.User;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.timesheet.AuthorizedCharge;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.timesheet.DailyTotal;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.timesheet.HoursWorked;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.timesheet.Organization;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.timesheet.RowTotal;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.timesheet.TimesheetHelper;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.ui.OnSingleItemSelectedListener;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.ui.fragmentadapters.PickChargeCodeItemListAdapter;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.ui.fragmentadapters.PickGroupItemListAdapter;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.ui.fragmentadapters.PickOrganizationItemListAdapter;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.ui.fragmentadapters.PickPayTypeItemListAdapter;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.ui.fragmentadapters.PickPreviousAuthChargeItemListAdapter;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.ui.fragmentadapters.PickTaskItemListAdapter;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads three arguments in onCreateView: tsDate as epoch milliseconds of the day being edited,
 * newItem (treated as true when absent) and position, an index into that day's charges that have
 * hours.
 */
public class TimesheetHoursWorkedEditFragment extends Fragment {

    //region StateVariables
    private final static String TAG = "TS_HW_EDIT";

    /**
     * Set only in edit mode; null means add mode, which picks the activity title and which menu
     * items are made visible.
     */
    private AuthorizedCharge originalAuthorizedCharge;
    /**
     * Filled with copies of the timesheet's charges as the last step of onCreateView, before any
     * save can change them, so that failed backend calls can put the earlier state back.
     */
    private List<AuthorizedCharge> authorizedChargesBackup = new ArrayList<>();  //Contains a backup of all authorized charges

    /**
     * Compared to each HoursWorked date with compareTo, so a day only matches when the millisecond
     * values are equal.
     */
    private Date currentlySelectedDate;

    /**
     * Assigned only by addNewHoursWorked and updateHoursWorked from the edit text; it is passed to
     * the hours calculation and quoted in its error messages.
     */
    private Double hours;

    /**
     * Each int id uses 0 to mean nothing is chosen; validation and the enabling of rows test for
     * exactly that value.
     */
    private int selectedChargeCodeId;
    /**
     * Group ids are strings, so the empty string plays the role that 0 plays for the other ids.
     */
    private String selectedGroupId = "";
    private int selectedPayTypeId;
    private int selectedOrganizationId;
    private int selectedTaskId;

    /**
     * Holds the last picker built by displaySelectionDialog; every select and clear callback
     * dismisses through this field, so it always refers to the most recently opened picker.
     */
    private Dialog dialog;
    //endregion


    //region UI Assignments
    @BindView(R.id.hoursWorkedEditGroupText)
    TextView groupText;
    /**
     * Each tag view shows the customer-configured label for its field, set in
     * setLabelViewsToMatchCustomerConfiguration.
     */
    @BindView(R.id.hoursWorkedEditGroupTag)
    TextView groupTag;

    @BindView(R.id.hoursWorkedEditChargeCodeText)
    TextView chargeCodeText;
    @BindView(R.id.hoursWorkedEditChargeCodeTag)
    TextView chargeCodeTag;

    @BindView(R.id.hoursWorkedEditPayTypeText)
    TextView payTypeText;
    @BindView(R.id.hoursWorkedEditPayTypeTag)
    TextView payTypeTag;

    @BindView(R.id.hoursWorkedEditOrganizationText)
    TextView organizationText;
    @BindView(R.id.hoursWorkedEditOrganizationTag)
    TextView organizationTag;

    @BindView(R.id.hoursWorkedEditTaskText)
    TextView taskText;
    @BindView(R.id.hoursWorkedEditTaskTag)
    TextView taskTag;

    /**
     * These row layouts are the click targets for the pickers; disableOrEnableInactiveFields
     * switches their enabled state and background to enforce the pick order.
     */
    @BindView(R.id.hoursWorkedEditGroupLayout)
    LinearLayout groupLayout;
    @BindView(R.id.hoursWorkedEditChargeCodeLayout)
    LinearLayout chargeCodeLayout;
    @BindView(R.id.hoursWorkedEditPayTypeLayout)
    LinearLayout payTypeLayout;
    @BindView(R.id.hoursWorkedEditOrganizationLayout)
    LinearLayout organizationLayout;
    @BindView(R.id.hoursWorkedEditTaskLayout)
    LinearLayout taskLayout;
    /**
     * Opens a picker over earlier authorized charges; hidden when the timesheet has none.
     */
    @BindView(R.id.hoursWorkedEditPrevChargesTextView)
    TextView prevChargesTextView;

    @BindView(R.id.hoursWorkedEditHoursEditText)
    EditText hoursEditText;
    @BindView(R.id.hoursWorkedEditIncreaseButton)
    ImageView increaseButton;
    @BindView(R.id.hoursWorkedEditDeductButton)
    ImageView decreaseButton;
    //endregion

    //region BindingAnnotations
    @OnClick(R.id.hoursWorkedEditIncreaseButton)
    public void onIncreaseOnClick() {
        // An empty box counts as zero, so the first tap on an empty field shows 1.0; text that is
        // not a number makes parseDouble throw NumberFormatException.
        String stringHours = hoursEditText.getText().toString();
        double originalHours = stringHours.isEmpty() ? 0.0 : Double.parseDouble(stringHours);
        // BigDecimal.valueOf goes through Double.toString, so 7.5 plus one is formatted as 8.5
        // rather than a long binary fraction.
        BigDecimal updatedHours = BigDecimal.valueOf(originalHours).add(new BigDecimal(1));
        hoursEditText.setText(String.format("%s", updatedHours));
    }

    @OnClick(R.id.hoursWorkedEditDeductButton)
    public void onDeductOnClick() {
        String stringHours = hoursEditText.getText().toString();
        double originalHours = stringHours.isEmpty() ? 0.0 : Double.parseDouble(stringHours);
        // There is no lower bound here: 0.5 minus one gives -0.5, which is left for the backend
        // calculation to accept or reject.
        BigDecimal updatedHours = BigDecimal.valueOf(originalHours).subtract(new BigDecimal(1));
        hoursEditText.setText(String.format("%s", updatedHours));
    }

    @OnClick(R.id.hoursWorkedEditGroupLayout)
    public void onGroupLayoutClick() {
        // Group ids are strings, so only onSingleGroupItemSelected does anything; the other two
        // callbacks are left empty.
        OnSingleItemSelectedListener listener = new OnSingleItemSelectedListener() {
            @Override
            public void onSingleItemSelected(int id) {

            }

            @Override
            public void onSingleGroupItemSelected(String id) {
                // Charge code, pay type, organization and task lists are filtered by group, so
                // choosing a different group clears all four; picking the same group again keeps
                // them.
                if (!selectedGroupId.equals(id)) {
                    selectedChargeCodeId = 0;
                    chargeCodeText.setText("");
                    selectedPayTypeId = 0;
                    payTypeText.setText("");
                    selectedOrganizationId = 0;
                    organizationText.setText("");
                    selectedTaskId = 0;
                    taskText.setText("");
                }
                selectedGroupId = id;
                // Shows the group's plain name, while charge code, pay type and task rows show
                // formatted names.
                groupText.setText(TimesheetHelper.getGroupByGroupId(id).getName());
                // Must run after the ids change so the charge code row unlocks as soon as a group
                // exists and the lower rows lock again after a reset.
                disableOrEnableInactiveFields();
                dialog.dismiss();
            }

            @Override
            public void onAuthorizedChargeItemSelected(AuthorizedCharge authorizedCharge) {

            }
        };

        PickGroupItemListAdapter itemListAdapter = new PickGroupItemListAdapter(listener);
        String title = String.format("Select %s", User.getTimesheet().getCustomLabels().getGroupTag());
        // Clearing the group resets every selection below it as well, leaving the form as it is
        // for a new entry.
        View.OnClickListener clearOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedGroupId = "";
                groupText.setText("");
                selectedChargeCodeId = 0;
                chargeCodeText.setText("");
                selectedPayTypeId = 0;
                payTypeText.setText("");
                selectedOrganizationId = 0;
                organizationText.setText("");
                selectedTaskId = 0;
                taskText.setText("");
                disableOrEnableInactiveFields();
                dialog.dismiss();
            }
        };

        // With no group selected the dialog button reads CANCEL, otherwise CLEAR; the same
        // listener runs either way, and with nothing selected its resets leave the fields as they
        // were.
        displaySelectionDialog(itemListAdapter, title, clearOnClickListener, selectedGroupId.isEmpty());
    }

    @OnClick(R.id.hoursWorkedEditChargeCodeLayout)
    public void onChargeCodeLayoutClick() {
        OnSingleItemSelectedListener listener = new OnSingleItemSelectedListener() {
            @Override
            public void onSingleItemSelected(int id) {
                // A different charge code resets pay type, organization and task but keeps the
                // group, since only those three depend on the code.
                if (selectedChargeCodeId != id) {
                    selectedPayTypeId = 0;
                    payTypeText.setText("");
                    selectedOrganizationId = 0;
                    organizationText.setText("");
                    selectedTaskId = 0;
                    taskText.setText("");
                }
                selectedChargeCodeId = id;
                chargeCodeText.setText(TimesheetHelper.getChargeCodeByChargeCodeId(id).getName());
                disableOrEnableInactiveFields();
                dialog.dismiss();
            }

            @Override
            public void onSingleGroupItemSelected(String id) {

            }

            @Override
            public void onAuthorizedChargeItemSelected(AuthorizedCharge authorizedCharge) {

            }
        };

        // The list is built for the current group id, which is why this row stays disabled until a
        // group is picked.
        PickChargeCodeItemListAdapter itemListAdapter = new PickChargeCodeItemListAdapter(listener, selectedGroupId);
        String title = String.format("Select %s", User.getTimesheet().getCustomLabels().getChargeCodeTag());
        View.OnClickListener clearOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedChargeCodeId = 0;
                chargeCodeText.setText("");
                selectedPayTypeId = 0;
                payTypeText.setText("");
                selectedOrganizationId = 0;
                organizationText.setText("");
                selectedTaskId = 0;
                taskText.setText("");
                disableOrEnableInactiveFields();
                dialog.dismiss();
            }
        };

        displaySelectionDialog(itemListAdapter, title, clearOnClickListener, selectedChargeCodeId == 0);
    }

    @OnClick(R.id.hoursWorkedEditPayTypeLayout)
    public void onPayTypeLayoutClick() {
        OnSingleItemSelectedListener listener = new OnSingleItemSelectedListener() {
            @Override
            public void onSingleItemSelected(int id) {
                // No cascade here, because no other field's list is filtered by pay type.
                selectedPayTypeId = id;
                payTypeText.setText(TimesheetHelper.getPayTypeByPayTypeId(id).getName());
                disableOrEnableInactiveFields();
                dialog.dismiss();
            }

            @Override
            public void onSingleGroupItemSelected(String id) {

            }

            @Override
            public void onAuthorizedChargeItemSelected(AuthorizedCharge authorizedCharge) {

            }
        };

        // Pay types are filtered by both group and charge code.
        PickPayTypeItemListAdapter itemListAdapter = new PickPayTypeItemListAdapter(listener, selectedGroupId, selectedChargeCodeId);
        String title = String.format("Select %s", User.getTimesheet().getCustomLabels().getPayTypeTag());
        View.OnClickListener clearOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPayTypeId = 0;
                payTypeText.setText("");
                disableOrEnableInactiveFields();
                dialog.dismiss();
            }
        };

        displaySelectionDialog(itemListAdapter, title, clearOnClickListener, selectedPayTypeId == 0);
    }

    @OnClick(R.id.hoursWorkedEditOrganizationLayout)
    public void onOrganizationLayoutClick() {
        OnSingleItemSelectedListener listener = new OnSingleItemSelectedListener() {
            @Override
            public void onSingleItemSelected(int id) {
                // As with pay type, choosing an organization leaves the other selections
                // untouched.
                selectedOrganizationId = id;
                Organization organization = TimesheetHelper.getOrganizationByOrgId(id);
                organizationText.setText(organization.getName());
                disableOrEnableInactiveFields();
                dialog.dismiss();
            }

            @Override
            public void onSingleGroupItemSelected(String id) {

            }

            @Override
            public void onAuthorizedChargeItemSelected(AuthorizedCharge authorizedCharge) {

            }
        };

        // Organizations are filtered by group and charge code, the same pair used for the
        // automatic pick when the organization row is hidden.
        PickOrganizationItemListAdapter itemListAdapter = new PickOrganizationItemListAdapter(listener, selectedGroupId, selectedChargeCodeId);
        String title = String.format("Select %s", User.getTimesheet().getCustomLabels().getOrganizationTag());
        View.OnClickListener clearOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedOrganizationId = 0;
                organizationText.setText("");
                disableOrEnableInactiveFields();
                dialog.dismiss();
            }
        };

        displaySelectionDialog(itemListAdapter, title, clearOnClickListener, selectedOrganizationId == 0);
    }

    @OnClick(R.id.hoursWorkedEditTaskLayout)
    public void onTaskLayoutClick() {
        OnSingleItemSelectedListener listener = new OnSingleItemSelectedListener() {
            @Override
            public void onSingleItemSelected(int id) {
                selectedTaskId = id;
                // Tasks are optional: validation never checks selectedTaskId, so leaving it at 0
                // still allows saving.
                taskText.setText(TimesheetHelper.getTaskByTaskId(id).getFormattedName());
                disableOrEnableInactiveFields();
                dialog.dismiss();
            }

            @Override
            public void onSingleGroupItemSelected(String id) {

            }

            @Override
            public void onAuthorizedChargeItemSelected(AuthorizedCharge authorizedCharge) {

            }
        };

        // Unlike pay type and organization, the task list is filtered by group only.
        PickTaskItemListAdapter itemListAdapter = new PickTaskItemListAdapter(listener, selectedGroupId);
        String title = String.format("Select %s", User.getTimesheet().getCustomLabels().getTaskNumberTag());
        View.OnClickListener clearOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedTaskId = 0;
                taskText.setText("");
                disableOrEnableInactiveFields();
                dialog.dismiss();
            }
        };

        displaySelectionDialog(itemListAdapter, title, clearOnClickListener, selectedTaskId == 0);
    }

    @OnClick(R.id.hoursWorkedEditPrevChargesTextView)
    public void onPrevChargesViewClick() {
        OnSingleItemSelectedListener listener = new OnSingleItemSelectedListener() {
            @Override
            public void onSingleItemSelected(int id) {

            }

            @Override
            public void onSingleGroupItemSelected(String id) {

            }

            @Override
            public void onAuthorizedChargeItemSelected(AuthorizedCharge authorizedCharge) {
                // Copies all parts of an earlier charge in one step, replacing whatever was chosen
                // before without the per-field cascade.
                selectedGroupId = authorizedCharge.getGroup().getId();
                groupText.setText(authorizedCharge.getGroup().getName());
                selectedChargeCodeId = authorizedCharge.getChargeCode().getId();
                chargeCodeText.setText(authorizedCharge.getChargeCode().getFormattedName());
                selectedPayTypeId = authorizedCharge.getPayType().getId();
                payTypeText.setText(authorizedCharge.getPayType().getFormattedName());
                selectedOrganizationId = authorizedCharge.getOrganization().getId();
                organizationText.setText(authorizedCharge.getOrganization().getName());
                // A charge without a task becomes task id 0 and shows a dash instead of an empty
                // text.
                selectedTaskId = authorizedCharge.getTask() != null ? authorizedCharge.getTask().getId() : 0;
                taskText.setText(authorizedCharge.getTask() != null ? authorizedCharge.getTask().getFormattedName() : "-");
                disableOrEnableInactiveFields();
                dialog.dismiss();
            }
        };

        PickPreviousAuthChargeItemListAdapter itemListAdapter = new PickPreviousAuthChargeItemListAdapter(listener);
        String title = "Select Authorized Charge";
        View.OnClickListener clearOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is reset here: the button only closes the picker, and because
                // showCancelText is passed as true it always reads CANCEL.
                disableOrEnableInactiveFields();
                dialog.dismiss();
            }
        };

        displaySelectionDialog(itemListAdapter, title, clearOnClickListener, true);
    }

    /**
     * Builds a new dialog on each call and stores it in the dialog field that the adapters'
     * callbacks and the clear listener dismiss; the layout must contain the title, list and button
     * ids looked up below.
     */
    private void displaySelectionDialog(RecyclerView.Adapter adapter, String title, View.OnClickListener clearOnClickListener, boolean showCancelText) {
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pick_single_item_dialog_fragment);
        // requireNonNull makes a dialog without a window fail at once with a NullPointerException
        // instead of at a later call.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);

        TextView titleText = dialog.findViewById(R.id.pickSingleItemTitleText);
        RecyclerView recyclerView = dialog.findViewById(R.id.pickSingleItemRecyclerView);
        Button clearButton = dialog.findViewById(R.id.pickSingleItemClearButton);
        // showCancelText is true when the field has nothing to clear, so the label tells the user
        // the button only closes the dialog.
        clearButton.setText(showCancelText ? "CANCEL" : "CLEAR");

        titleText.setText(title);
        // Each dialog gets its own RecyclerView, so adding the divider decoration here does not
        // stack decorations across openings.
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        clearButton.setOnClickListener(clearOnClickListener);
        dialog.show();
    }
    //endregion

    //region LifeCycleMethods
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this call onCreateOptionsMenu is never invoked and the add, update and delete
        // items never appear.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_timesheet_hoursworked_edit, container, false);

        // Binding must happen before any bound view is used, including by the label and enabling
        // calls that follow.
        ButterKnife.bind(this, view);
        ScrollView scrollView = view.findViewById(R.id.hoursWorkedEditScrollViewLayout);
        // Any touch on the scroll area hides the soft keyboard; returning false leaves the event
        // unconsumed so scrolling still works.
        scrollView.setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        hideKeyboard(view);
                        return false;
                    }
                }
        );
        setLabelViewsToMatchCustomerConfiguration();
        // Runs before existing values are loaded, so a new entry starts with only the group row
        // active; edit mode then enables the lower rows directly in
        // setViewTextToMatchExistingValuesInAuthorizedCharge.
        disableOrEnableInactiveFields();

        // Bundle.getLong returns 0 when tsDate is absent, which would give the epoch date; this
        // must be set before the next call, which looks up charges by this date.
        currentlySelectedDate = new Date(getArguments().getLong("tsDate"));
        // Sets originalAuthorizedCharge, which the title on the next line and onCreateOptionsMenu
        // both test for null.
        setValuesForAuthorizedChargeIfModifyingAnExistingAuthorizedCharge();
        getActivity().setTitle(originalAuthorizedCharge != null ? "Update Hours" : "Add Hours");
        hideFieldsBasedOnCustomerConfiguration();

        // Taken after loading but before any save, so the backup reflects the timesheet as it was
        // when the screen opened.
        createCopyOfExistingAuthorizedChargesForUseAsBackup();

        return view;
    }

    private void createCopyOfExistingAuthorizedChargesForUseAsBackup() {
        for (AuthorizedCharge existingAuthChargeToCopy : User.getTimesheet().getAuthorizedCharges()) {
            // copyAuthorizedCharge is an instance method given its own receiver as the argument;
            // each copy is added to the backup list in timesheet order.
            AuthorizedCharge copiedAuthorizedChargeToBackup = existingAuthChargeToCopy.copyAuthorizedCharge(existingAuthChargeToCopy);
            authorizedChargesBackup.add(copiedAuthorizedChargeToBackup);
        }
    }

    private void hideFieldsBasedOnCustomerConfiguration() {
        //Hide input fields based on configuration
        if (!User.getTimesheet().getCfg().getAccessType().getOrganization().equals("EDIT")) {
            // Any organization access type other than exactly "EDIT" hides the row; at save time
            // populateOrganizationIdWithFirstResultIfOrganizationIsNotEditable tries to fill the
            // id instead.
            organizationLayout.setVisibility(View.GONE);
        }
        // Hide prev auth charges link if there are none
        if (User.getTimesheet().getAuthorizedCharges().size() == 0) {
            // Tested against the whole timesheet, not the selected day, so the link shows when any
            // charge exists on any day.
            prevChargesTextView.setVisibility(View.GONE);
        }
    }

    private void setValuesForAuthorizedChargeIfModifyingAnExistingAuthorizedCharge() {
        // If the operation/activity is modifying an existing entry, set variable for further use.
        if (!getArguments().getBoolean("newItem", true)) {
            // Reached only when newItem is explicitly false; position indexes the list
            // TimesheetHelper returns for this day, so it must come from that same ordering or the
            // wrong charge is edited.
            int position = getArguments().getInt("position");
            originalAuthorizedCharge = TimesheetHelper.getDaysAuthorizedChargesWithHours(currentlySelectedDate).get(position);

            setViewTextToMatchExistingValuesInAuthorizedCharge();
        }
    }

    private void setViewTextToMatchExistingValuesInAuthorizedCharge() {
        // Sets ids and texts together so the selected ids match what the rows show.
        groupText.setText(originalAuthorizedCharge.getGroup().getName());
        selectedGroupId = originalAuthorizedCharge.getGroup().getId();
        chargeCodeText.setText(originalAuthorizedCharge.getChargeCode().getFormattedName());
        selectedChargeCodeId = originalAuthorizedCharge.getChargeCode().getId();
        // Rows are enabled here by hand because disableOrEnableInactiveFields already ran in
        // onCreateView while the ids were still empty.
        chargeCodeLayout.setEnabled(true);
        chargeCodeLayout.setBackgroundResource(android.R.color.background_light);
        payTypeText.setText(originalAuthorizedCharge.getPayType().getFormattedName());
        selectedPayTypeId = originalAuthorizedCharge.getPayType().getId();
        payTypeLayout.setEnabled(true);
        payTypeLayout.setBackgroundResource(android.R.color.background_light);
        // Organization and task may be absent on an existing charge; an absent one becomes an
        // empty text and id 0, so saving without an organization then fails validation.
        organizationText.setText(originalAuthorizedCharge.getOrganization() != null ? originalAuthorizedCharge.getOrganization().getName() : "");
        selectedOrganizationId = originalAuthorizedCharge.getOrganization() != null ? originalAuthorizedCharge.getOrganization().getId() : 0;
        organizationLayout.setEnabled(true);
        organizationLayout.setBackgroundResource(android.R.color.background_light);
        taskText.setText(originalAuthorizedCharge.getTask() != null ? originalAuthorizedCharge.getTask().getFormattedName() : "");
        selectedTaskId = originalAuthorizedCharge.getTask() != null ? originalAuthorizedCharge.getTask().getId() : 0;
        taskLayout.setEnabled(true);
        taskLayout.setBackgroundResource(android.R.color.background_light);
        // Shows the stored hours for the selected day only, not any other day's hours of the same
        // charge.
        hoursEditText.setText(String.format("%s", originalAuthorizedCharge.getHoursForDay(currentlySelectedDate)));
    }

    private void setLabelViewsToMatchCustomerConfiguration() {
        //Set tag labels to match customer configuration
        groupTag.setText(User.getTimesheet().getCustomLabels().getGroupTag());
        // Hints reuse the same configured labels, e.g. a group tag of "Project" gives the hint
        // "Add Project".
        groupText.setHint(String.format("Add %s", User.getTimesheet().getCustomLabels().getGroupTag()));
        chargeCodeTag.setText(User.getTimesheet().getCustomLabels().getChargeCodeTag());
        chargeCodeText.setHint(String.format("Add %s", User.getTimesheet().getCustomLabels().getChargeCodeTag()));
        payTypeTag.setText(User.getTimesheet().getCustomLabels().getPayTypeTag());
        payTypeText.setHint(String.format("Add %s", User.getTimesheet().getCustomLabels().getPayTypeTag()));
        organizationTag.setText(User.getTimesheet().getCustomLabels().getOrganizationTag());
        organizationText.setHint(String.format("Add %s", User.getTimesheet().getCustomLabels().getOrganizationTag()));
        taskTag.setText(User.getTimesheet().getCustomLabels().getTaskNumberTag());
        taskText.setHint(String.format("Add %s", User.getTimesheet().getCustomLabels().getTaskNumberTag()));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.timesheet_hours_worked_action_menu, menu);

        // This method only turns items visible: add mode shows add, edit mode shows update and
        // delete.
        if (originalAuthorizedCharge == null) {
            menu.findItem(R.id.timesheet_add_hours_worked_item).setVisible(true);
        } else {
            menu.findItem(R.id.timesheet_update_hours_worked_item).setVisible(true);
            menu.findItem(R.id.timesheet_delete_hours_worked_item).setVisible(true);

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Add and update both refuse an empty hours box with an alert before any parsing happens.
        if (item.getItemId() == R.id.timesheet_add_hours_worked_item) {

            // Alert the user if hours are missing
            if (hoursEditText.getText() != null
                    && hoursEditText.getText().toString().isEmpty()) {
                // Empty text is caught here, but text that is not a number still reaches
                // Double.parseDouble in the save methods.
                PopupDialogUtil.displayAlertDialog("Missing hours", "Please enter an amount for hours", "OK", getFragmentManager());
            } else {
                addNewHoursWorked();
            }
        } else if (item.getItemId() == R.id.timesheet_update_hours_worked_item) {
            // Same empty-hours check as for adding.
            if (hoursEditText.getText() != null
                    && hoursEditText.getText().toString().isEmpty()) {
                PopupDialogUtil.displayAlertDialog("Missing hours", "Please enter an amount for hours", "OK", getFragmentManager());
            } else {
                updateHoursWorked();
            }
        } else if (item.getItemId() == R.id.timesheet_delete_hours_worked_item) {
            // Only the positive choice acts; declining or a neutral choice leaves the timesheet
            // untouched.
            ConfirmationDialogListener confirmationDialogListener = new ConfirmationDialogListener() {
                @Override
                public void onPositiveClick() {
                    deleteHoursWorked();
                }

                @Override
                public void onNegativeClick() {

                }

                @Override
                public void onNeutralClick() {

                }
            };
            // Deletion waits for confirmation, shown through the fragment manager under the tag
            // "confirm_dialog".
            PopupDialogUtil.createConfirmationDialog("Deleting Hours Worked", "Are you sure you want to delete these hours worked?", "Yes", "No", false, confirmationDialogListener)
                    .show(getFragmentManager(), "confirm_dialog");
        }
        // Always returns the superclass result, whichever item was handled.
        return super.onOptionsItemSelected(item);
    }
    //endregion

    //region NewHoursWorkedMethods

    private void addNewHoursWorked() {
        // Parsed here even when reached from updateHoursWorked, which parsed the same text just
        // before.
        hours = Double.parseDouble(hoursEditText.getText().toString());

        //In the event the Organization is not editable Use the first and only organization associated to the desired gorup and charge code.
        populateOrganizationIdWithFirstResultIfOrganizationIsNotEditable();

        //Prompt user with error dialog if items are missing from entered values
        if (noItemsMissingFromEnteredValuesForAuthorizedCharge()) {

            // The new object carries only the chosen parts and id 0; its hours list is built
            // later, and only on the path that adds it as a new row.
            AuthorizedCharge newAuthorizedCharge = createNewAuthorizedCharge();

            //If an existing authorized charge exists for the corresponding values in newAuthorizedCharge, modify that authorized charge values for the desired date
            if (TimesheetHelper.authorizedChargeAlreadyExistsOnTimesheet(newAuthorizedCharge)) {
                // When an equal charge already exists on the timesheet, the hours go into that row
                // instead of a duplicate; a null result from the lookup leads to the error alert
                // below.
                newAuthorizedCharge = updateAndReturnExistingAuthorizedChargeWithNewValues(newAuthorizedCharge);
            } else {//Else if no authoried charge exists create a new authorized charge

                // Adds the new row straight to the live timesheet list before the backend call;
                // failing calls restore the list from authorizedChargesBackup.
                populateNewAuthorizedChargeWithValuesAndAddToAuthorizedChargeList(newAuthorizedCharge);
            }

            //Request backend to create a newAuthorizedCharge
            if (newAuthorizedCharge != null) {
                // Continues the save chain: the backend response sets flags, then
                // requestCalculateHours recomputes totals.
                requestAuthorizedCharge(newAuthorizedCharge);
            } else {
                // Reached only when the matching existing charge could not be found.
                PopupDialogUtil.displayAlertDialog("ERROR", "Something went wrong while building the Authorized Charge.", "OK", getFragmentManager());
            }

        }


    }

    private void populateNewAuthorizedChargeWithValuesAndAddToAuthorizedChargeList(AuthorizedCharge newAuthorizedCharge) {
        //Inject the values for hours worked into each hours worked object
        newAuthorizedCharge.buildNewHoursWorkedList(User.getTimesheet().getDays());
        // buildNewHoursWorkedList creates entries for the timesheet's days; this loop then writes
        // the hours into the entry for the selected day.
        List<HoursWorked> hoursWorkedList = newAuthorizedCharge.getHoursWorked();
        for (HoursWorked hoursWorked : hoursWorkedList) {
            // compareTo equal to 0 needs the same instant, so a stored date with a different time
            // of day would not receive the hours.
            if (hoursWorked.getDate().compareTo(currentlySelectedDate) == 0) {
                // With hours null the day's entry is left as built, neither filled nor marked
                // modified.
                if (hours != null) {
                    hoursWorked.setHours(hours);
                    hoursWorked.setComment("");
                    // Sets an empty comment and the modified flag on the edited day's entry.
                    hoursWorked.setModified(true);
                }
            }
        }
        newAuthorizedCharge.setHoursWorked(hoursWorkedList);
        // The row index is one past the current last row; requestCalculateHours later identifies
        // the changed row by this value.
        newAuthorizedCharge.setSimulatedRowIndex(TimesheetHelper.getNextIndexAfterLastHoursWorkedRowIndex());
        // The new charge is now visible to all users of User.getTimesheet() before the backend has
        // answered.
        User.getTimesheet().getAuthorizedCharges().add(newAuthorizedCharge);
    }

    private AuthorizedCharge updateAndReturnExistingAuthorizedChargeWithNewValues(AuthorizedCharge newAuthorizedCharge) {
        // Looked up again because authorizedChargeAlreadyExistsOnTimesheet only reports whether a
        // match exists.
        AuthorizedCharge matchingAuthorizedCharge = TimesheetHelper.getMatchingExistingAuthorizedCharge(newAuthorizedCharge);

        if (matchingAuthorizedCharge != null) {
            // Read before the update so the toast can show the old and new values, e.g. 4.0 to
            // 6.0.
            Double originalHours = matchingAuthorizedCharge.getHoursForDay(currentlySelectedDate);

            // The toast only appears when the day already had hours; an empty day is filled
            // silently.
            if (originalHours != null && hours != null) {
                String alertText = "Changed existing authorized charge hours for day from " + originalHours + " to " + hours;
                Toast.makeText(getActivity(), alertText, Toast.LENGTH_LONG).show();
            }
            // Replaces the day's hours on the existing row, so hours from this screen overwrite
            // rather than add to what was there.
            matchingAuthorizedCharge.updateHoursForDay(currentlySelectedDate, hours);
            newAuthorizedCharge = matchingAuthorizedCharge;
        } else {
            // null tells addNewHoursWorked to show the building error instead of calling the
            // backend.
            newAuthorizedCharge = null;
        }
        return newAuthorizedCharge;
    }

    private void populateOrganizationIdWithFirstResultIfOrganizationIsNotEditable() {
        // Applies only when organizations are not editable and none was chosen, e.g. an existing
        // charge loaded without one.
        if (!User.getTimesheet().getCfg().getAccessType().getOrganization().equals("EDIT")
                && selectedOrganizationId == 0) {
            List<Organization> filteredOrganizationResults = TimesheetHelper.getOrganizationListAssociatedWithGroupIdAndChargeCodeId(selectedGroupId, selectedChargeCodeId);
            // Picks an organization only when exactly one matches; zero or several leave the id at
            // 0, and validation then reports the organization as missing.
            if (filteredOrganizationResults.size() == 1) {
                selectedOrganizationId = filteredOrganizationResults.get(0).getId();
            }
        }
    }

    /**
     * Builds a charge from the current selections only, without hours; both the add path and
     * changeMadeToOriginalAuthorizedCharge use it.
     */
    private AuthorizedCharge createNewAuthorizedCharge() {
        AuthorizedCharge newAuthorizedCharge = new AuthorizedCharge();
        // requestAuthorizedCharge sends this value as id=0 for a new charge.
        newAuthorizedCharge.setId(0);
        newAuthorizedCharge.setGroup(TimesheetHelper.getGroupByGroupId(selectedGroupId));
        newAuthorizedCharge.setPayType(TimesheetHelper.getPayTypeByPayTypeId(selectedPayTypeId));
        newAuthorizedCharge.setChargeCode(TimesheetHelper.getChargeCodeByChargeCodeId(selectedChargeCodeId));
        newAuthorizedCharge.setOrganization(TimesheetHelper.getOrganizationByOrgId(selectedOrganizationId));
        newAuthorizedCharge.setTask(TimesheetHelper.getTaskByTaskId(selectedTaskId));
        return newAuthorizedCharge;
    }

    /**
     * Collects every missing required part into one alert before returning; task is never checked,
     * so it stays optional.
     */
    private boolean noItemsMissingFromEnteredValuesForAuthorizedCharge() {
        StringBuilder missingItems = new StringBuilder();
        // Example: no group and pay type 0 give the message with two lines, the group label and
        // the pay type label, each on its own line after a newline and space.
        if (selectedGroupId.isEmpty()) {
            missingItems.append(String.format("\n %s", User.getTimesheet().getCustomLabels().getGroupTag()));
        }
        if (selectedChargeCodeId == 0) {
            missingItems.append(String.format("\n %s", User.getTimesheet().getCustomLabels().getChargeCodeTag()));
        }
        if (selectedPayTypeId == 0) {
            missingItems.append(String.format("\n %s", User.getTimesheet().getCustomLabels().getPayTypeTag()));
        }
        if (selectedOrganizationId == 0) {
            missingItems.append(String.format("\n %s", User.getTimesheet().getCustomLabels().getOrganizationTag()));
        }

        // Returns false after showing the alert, so callers only go on when all four parts are
        // present.
        if (missingItems.length() > 0) {
            PopupDialogUtil.displayAlertDialog("Missing Information", "The following items are required: " + missingItems, "OK", getFragmentManager());
            return false;
        }
        return true;
    }

    /**
     * Edit-mode save; it validates the selection first and then chooses between moving the hours
     * to another charge and changing them in place.
     */
    public void updateHoursWorked() {
        hours = Double.parseDouble(hoursEditText.getText().toString());


        // Validation runs here and again inside addNewHoursWorked on the move path; both see the
        // same selections.
        if (noItemsMissingFromEnteredValuesForAuthorizedCharge()) {
            // If any part of the selection differs from the original charge, the day's hours are
            // cleared from the original row and re-added under the new selection.
            if (changeMadeToOriginalAuthorizedCharge()) {
                // Clearing uses null rather than zero, which requestAuthorizedCharge sends as an
                // empty value for that day.
                originalAuthorizedCharge.updateHoursForDay(currentlySelectedDate, null);
                addNewHoursWorked();
            } else {
                // Unchanged selection: only the hours for this day change, and the backend flag
                // request is skipped.
                originalAuthorizedCharge.updateHoursForDay(currentlySelectedDate, hours);
                requestCalculateHours(originalAuthorizedCharge.getSimulatedRowIndex());
            }
        }
    }

    /**
     * Runs after the user confirms in the dialog; it clears the day on the original row and
     * recalculates that row's totals.
     */
    public void deleteHoursWorked() {
        // Only the selected day is cleared; the charge's hours on other days remain.
        originalAuthorizedCharge.updateHoursForDay(currentlySelectedDate, null);
        requestCalculateHours(originalAuthorizedCharge.getSimulatedRowIndex());
    }


    /**
     * Requests the authorized charge from the backend and updates its addable and
     * charge-by-hour flags with the response.
     * @param authorizedCharge the authorized charge to send
     * Once the response is received "requestCalculateHours" method is called
     */

    private void requestAuthorizedCharge(AuthorizedCharge authorizedCharge) {
        // Builds an application/x-www-form-urlencoded body by hand: charge parts, one field per
        // day, then fixed fields.
        StringBuilder formContentBuilder = new StringBuilder();

        // The numeric ids come from the charge object, so organization must be set; missing
        // organizations are blocked earlier by validation.
        formContentBuilder.append("id=");
        formContentBuilder.append(authorizedCharge.getId());
        formContentBuilder.append("&group=");
        formContentBuilder.append(authorizedCharge.getGroup().getId());
        formContentBuilder.append("&chargeCode=");
        formContentBuilder.append(authorizedCharge.getChargeCode().getId());
        formContentBuilder.append("&payType=");
        formContentBuilder.append(authorizedCharge.getPayType().getId());
        formContentBuilder.append("&org=");
        formContentBuilder.append(authorizedCharge.getOrganization().getId());
        formContentBuilder.append("&task=");
        // A charge with no task sends an empty task value.
        formContentBuilder.append((authorizedCharge.getTask() != null) ? authorizedCharge.getTask().getId() : "");

        // Each day becomes a field named by the timesheet's date formatting with that day's hours
        // as its value.
        for (HoursWorked day : authorizedCharge.getHoursWorked()) {
            formContentBuilder.append("&");
            formContentBuilder.append(User.getTimesheet().formatDateToString(day.getDate()));
            formContentBuilder.append("=");
            // Null hours, such as a day cleared by updateHoursWorked, become an empty value
            // instead of the text "null".
            if(day.getHours() == null){
                formContentBuilder.append("");
            }else{
                formContentBuilder.append(day.getHours());
            }

        }

        // chargeByHour is sent from the local charge, and the response may change it.
        formContentBuilder.append("&chargeByHour=");
        formContentBuilder.append(authorizedCharge.isChargeByHour());
        formContentBuilder.append("&total=");
        // total and the group, charge code, pay type and task date fields are always sent empty;
        // actions is always select.
        formContentBuilder.append("&actions=select");
        formContentBuilder.append("&startDate=");
        formContentBuilder.append(User.getTimesheet().getFormattedStartDate());
        formContentBuilder.append("&endDate=");
        formContentBuilder.append(User.getTimesheet().getFormattedEndDate());
        formContentBuilder.append("&groupStartDate=");
        formContentBuilder.append("&groupEndDate=");
        formContentBuilder.append("&chargeCodeStartDate=");
        formContentBuilder.append("&chargeCodeEndDate=");
        formContentBuilder.append("&payTypeStartDate=");
        formContentBuilder.append("&payTypeEndDate=");
        formContentBuilder.append("&taskStartDate=");
        formContentBuilder.append("&taskEndDate=");
        formContentBuilder.append("&employeeId=");
        formContentBuilder.append(User.getUserId());

        String formContent = formContentBuilder.toString();

        // Either result or error is used: a non-null result means success, otherwise error is
        // shown as the alert message.
        NetworkHelperListener listener = new NetworkHelperListener() {
            @Override
            public void CallBack(String result, String error) {
                if (result != null) {
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    // Dates in the response are parsed with the pattern MM/dd/yyyy.
                    gsonBuilder.setDateFormat("MM/dd/yyyy");
                    Gson addHoursWorkedGson = gsonBuilder.create();

                    AuthorizedCharge updatedAuthChargeFromBackend =
                            addHoursWorkedGson.fromJson(result, AuthorizedCharge.class);

                    // Only the addable and chargeByHour flags are copied from the response; the
                    // charge already in the timesheet list keeps all its other fields.
                    authorizedCharge.setAddable(updatedAuthChargeFromBackend.isAddable());
                    authorizedCharge.setChargeByHour(updatedAuthChargeFromBackend.isChargeByHour());
                    // Totals are recalculated only after the flags arrive, using the row index set
                    // when the charge was added or found.
                    requestCalculateHours(authorizedCharge.getSimulatedRowIndex());
                } else {
                    PopupDialogUtil.displayAlertDialog("Error", error, "OK", getFragmentManager());
                    // Restoring the backup also undoes the row added or hours changed just before
                    // this request.
                    User.getTimesheet().copyBackupAuthorizedChargesToTimesheetAuthorizedCharges(authorizedChargesBackup);
                }
            }
        };
        // Sent as a POST to the backend path shown, with the activity given to the network helper.
        NetworkHelper.getInstance().sendHttpPostRequest("/authorizedCharge/getAuthorizedCharge.html", NetworkHelper.MEDIA_TYPE_URLENCODED, formContent, listener, getActivity());
    }

    /**
     * Requests the calculation of hours worked and updates the timesheet totals with the result.
     * On success the user is sent back to the previous activity; on failure the backup
     * authorized charges are restored.
     * @param simulatedRowIndex row index of the changed authorized charge
     */
    private void requestCalculateHours(final int simulatedRowIndex) {
        // Sends the current hours and the changed row index; the callback parses the JSON
        // response, applies the totals on success and restores the backup on every failure path.
        TimesheetHelper.calculateHours(hours, simulatedRowIndex, new NetworkHelperListener() {
            @Override
            public void CallBack(String result, String error) {
                if (result != null) {
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    gsonBuilder.setDateFormat("MM/dd/yyyy");
                    Gson gson = gsonBuilder.create();

                    try {
                        List<String> errorMessage = new ArrayList<>();
                        JSONObject jsonObject = new JSONObject(result);
                        // A response without isValidHourWorked is treated as invalid.
                        boolean isCalculateHoursResponseValid = jsonObject.has("isValidHourWorked") ? jsonObject.getBoolean("isValidHourWorked") : false;

                        if (jsonObject.has("errorMessage")) {
                            JSONArray errorMessageJsonArray = jsonObject.getJSONArray("errorMessage");
                            // Messages are kept only when the array is non-empty and its first
                            // entry is non-empty text, so an array holding one empty string counts
                            // as no messages.
                            if (errorMessageJsonArray.length() > 0 && !((String) errorMessageJsonArray.get(0)).isEmpty()) {
                                Type errorMessageResponseType = new TypeToken<ArrayList<String>>() {
                                }.getType();
                                errorMessage = gson.fromJson(errorMessageJsonArray.toString(), errorMessageResponseType);
                            }
                        }

                        // Row, daily and grand totals are each replaced only when their key is
                        // present; absent keys keep the earlier totals.
                        if (isCalculateHoursResponseValid) {
                            if (jsonObject.has("rowTotals")) {
                                JSONArray rowTotalsJsonArray = jsonObject.getJSONArray("rowTotals");
                                Type rowTotalType = new TypeToken<ArrayList<RowTotal>>() {
                                }.getType();
                                List<RowTotal> rowTotalList = gson.fromJson(rowTotalsJsonArray.toString(), rowTotalType);
                                // Replaces the timesheet's row totals with the parsed list.
                                User.getTimesheet().getHoursWorkedTotals().setRowTotals(rowTotalList);
                            }

                            if (jsonObject.has("dailyTotals")) {
                                JSONArray dailyTotalsJsonArray = jsonObject.getJSONArray("dailyTotals");
                                Type dailyTotalType = new TypeToken<ArrayList<DailyTotal>>() {
                                }.getType();
                                List<DailyTotal> dailyTotalList = gson.fromJson(dailyTotalsJsonArray.toString(), dailyTotalType);
                                User.getTimesheet().getHoursWorkedTotals().setDailyTotals(dailyTotalList);
                            }

                            if (jsonObject.has("grandTotal")) {
                                String grandTotalString = jsonObject.getString("grandTotal");
                                User.getTimesheet().getHoursWorkedTotals().setGrandTotal(grandTotalString);
                            }

                            // Marks the timesheet as having unsaved changes and records the day as
                            // modified before leaving.
                            User.getTimesheet().setUnsavedChanges(true);
                            User.getTimesheet().getModifiedDays().add(currentlySelectedDate);
                            // Success always closes this screen, so no further edit can happen on
                            // the same backup.
                            sendUserBackToPreviousActivity();
                        } else {
                            // Example: hours 7.555 with two format messages gives one alert
                            // listing both messages, each on its own line, after the rejected
                            // value.
                            if (errorMessage.size() > 0) {
                                final StringBuilder errorMessageListString = new StringBuilder();
                                errorMessageListString
                                        .append(String.format("Value entered '%s' is not valid. \nPlease enter the value in one of the following formats:\n\n",
                                                hours));
                                for (String errorString : errorMessage) {
                                    errorMessageListString.append(String.format("%s\n", errorString));
                                }

                                // isAdded avoids showing the alert through a fragment that is no
                                // longer attached; the alert is posted to the UI thread.
                                if(isAdded()) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            PopupDialogUtil.displayAlertDialog("Error", errorMessageListString.toString(), "OK", getFragmentManager());
                                        }
                                    });
                                }
                                // The backup is restored even when the fragment is detached and no
                                // alert could be shown.
                                User.getTimesheet().copyBackupAuthorizedChargesToTimesheetAuthorizedCharges(authorizedChargesBackup);

                            } else {
                                // Used when the calculation is invalid but the backend sent no
                                // usable format messages.
                                PopupDialogUtil.displayAlertDialog("Error", String.format("Value entered '%s' is not valid.", hours), "OK", getFragmentManager());
                                User.getTimesheet().copyBackupAuthorizedChargesToTimesheetAuthorizedCharges(authorizedChargesBackup);
                            }
                        }

                    } catch (JSONException e) {
                        // A malformed response is only logged to Firebase Crashlytics; the user
                        // sees no alert, but the charges are still restored.
                        FirebaseCrashlytics.getInstance().log("E/" + TAG +
                                "Exception caught: " + e);
                        User.getTimesheet().copyBackupAuthorizedChargesToTimesheetAuthorizedCharges(authorizedChargesBackup);
                    }
                } else {
                    // Network-level failure: the helper's error text is shown as is.
                    PopupDialogUtil.displayAlertDialog("Error", error, "OK", getFragmentManager());
                    User.getTimesheet().copyBackupAuthorizedChargesToTimesheetAuthorizedCharges(authorizedChargesBackup);
                }
            }
        }, getActivity());
    }

    private void sendUserBackToPreviousActivity() {
        // getActivity() is null once the fragment is detached, so the screen is only closed while
        // attached.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Depends on AuthorizedCharge.equals to compare the original charge with one rebuilt from the
     * current selections; hours are not part of the rebuilt object.
     */
    private boolean changeMadeToOriginalAuthorizedCharge() {
        AuthorizedCharge newAuthorizedCharge = createNewAuthorizedCharge();
        // Equal means the user kept the same group, code, pay type, organization and task.
        if (originalAuthorizedCharge.equals(newAuthorizedCharge)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Enforces the pick order: a group unlocks the charge code row, and a group plus a charge code
     * unlock pay type, organization and task.
     */
    private void disableOrEnableInactiveFields() {
        //Disable fields based on missing values
        if (selectedChargeCodeId == 0 || selectedGroupId.isEmpty()) {
            // Example: group chosen but charge code 0 gives an enabled charge code row and
            // disabled pay type, organization and task rows.
            taskLayout.setEnabled(false);
            taskLayout.setBackgroundResource(android.R.color.transparent);
            payTypeLayout.setEnabled(false);
            payTypeLayout.setBackgroundResource(android.R.color.transparent);
            organizationLayout.setEnabled(false);
            organizationLayout.setBackgroundResource(android.R.color.transparent);
        } else {
            payTypeLayout.setEnabled(true);
            payTypeLayout.setBackgroundResource(android.R.color.background_light);
            organizationLayout.setEnabled(true);
            organizationLayout.setBackgroundResource(android.R.color.background_light);
            taskLayout.setEnabled(true);
            taskLayout.setBackgroundResource(android.R.color.background_light);
        }
        // Checked separately because the charge code row needs only a group.
        if (selectedGroupId.isEmpty()) {
            chargeCodeLayout.setEnabled(false);
            chargeCodeLayout.setBackgroundResource(android.R.color.transparent);
        } else {
            chargeCodeLayout.setEnabled(true);
            chargeCodeLayout.setBackgroundResource(android.R.color.background_light);
        }
    }
    //endregion

    /**
     * This method helps to hide the soft keyboard when the view is tapped
     * @param view the tapped view whose window token is used
     */
    private void hideKeyboard(View view) {
        // Looked up from the activity each time; a null manager is skipped without error.
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            // HIDE_NOT_ALWAYS leaves the keyboard up when the user opened it explicitly.
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }
}
