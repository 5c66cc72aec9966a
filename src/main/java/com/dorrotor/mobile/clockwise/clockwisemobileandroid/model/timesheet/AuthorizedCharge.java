/*
 * Models one chargeable timesheet line: the group, charge code, organization, pay type and
 * optional task it books to, plus a list of per-day hours entries. Day lookups match HoursWorked
 * entries by exact Date comparison. Edits through updateHoursForDay mark entries modified, so the
 * two modified checks can report pending changes. equals and hashCode identify a charge only by
 * the ids of its group, charge code, pay type, organization and task. They ignore id, start date
 * and hours, so two charges that differ only in hours compare equal.
 */
package com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.timesheet;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class AuthorizedCharge {

    private int id;
    private Date startDate;
    private boolean addable;
    private EmpTask empTask;
    private Organization organization;
    private boolean dollarAmount;
    private Task task;
    private boolean chargeByHour;
    private PayType payType;
    private List<HoursWorked> hoursWorked;
    private ChargeCode chargeCode;
    private Group group;

    // Transient info for populating UI
    private transient int simulatedRowIndex;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public boolean isAddable() {
        return addable;
    }

    public void setAddable(boolean addable) {
        this.addable = addable;
    }

    public EmpTask getEmpTask() {
        return empTask;
    }

    public void setEmpTask(EmpTask empTask) {
        this.empTask = empTask;
    }

    public Organization getOrganization() {
        return organization;
    }

    public void setOrganization(Organization organization) {
        this.organization = organization;
    }

    public boolean isDollarAmount() {
        return dollarAmount;
    }

    public void setDollarAmount(boolean dollarAmount) {
        this.dollarAmount = dollarAmount;
    }

    public Task getTask() {
        return task;
    }

    public void setTask(Task task) {
        this.task = task;
    }

    public boolean isChargeByHour() {
        return chargeByHour;
    }

    public void setChargeByHour(boolean chargeByHour) {
        this.chargeByHour = chargeByHour;
    }

    public PayType getPayType() {
        return payType;
    }

    public void setPayType(PayType payType) {
        this.payType = payType;
    }

    public List<HoursWorked> getHoursWorked() {
        return hoursWorked;
    }

    public void setHoursWorked(List<HoursWorked> hoursWorked) {
        this.hoursWorked = hoursWorked;
    }

    public ChargeCode getChargeCode() {
        return chargeCode;
    }

    public void setChargeCode(ChargeCode chargeCode) {
        this.chargeCode = chargeCode;
    }

    public Group getGroup() {
        return group;
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    public int getSimulatedRowIndex() {
        return simulatedRowIndex;
    }

    public void setSimulatedRowIndex(int simulatedRowIndex) {
        this.simulatedRowIndex = simulatedRowIndex;
    }

    /**
     * Copies from the argument, not from this instance. Only the hours list is rebuilt as new
     * HoursWorked objects; the task, organization, pay type, group, charge code and emp task
     * references are shared with the source, so editing those objects affects both charges.
     */
    public AuthorizedCharge copyAuthorizedCharge(AuthorizedCharge authorizedCharge) {
        AuthorizedCharge copiedCharge = new AuthorizedCharge();
        copiedCharge.setId(authorizedCharge.getId());
        copiedCharge.setStartDate(authorizedCharge.getStartDate());
        copiedCharge.setAddable(authorizedCharge.isAddable());
        copiedCharge.setEmpTask(authorizedCharge.getEmpTask());
        copiedCharge.setOrganization(authorizedCharge.getOrganization());
        copiedCharge.setDollarAmount(authorizedCharge.isDollarAmount());
        copiedCharge.setTask(authorizedCharge.getTask());
        copiedCharge.setChargeByHour(authorizedCharge.isChargeByHour());
        copiedCharge.setPayType(authorizedCharge.getPayType());

        // deep copy hours worked
        List<HoursWorked> oldHoursWorked = authorizedCharge.getHoursWorked();
        List<HoursWorked> hoursWorkedCopy = new ArrayList<>();
        // The source's hours list must be non-null, or iteration throws. An empty list gives an
        // empty copy.
        for (HoursWorked originalHoursWorked : oldHoursWorked) {
            hoursWorkedCopy.add(new HoursWorked(originalHoursWorked.getId(),
                    originalHoursWorked.getHours(),
                    originalHoursWorked.getComment(),
                    originalHoursWorked.getDate(),
                    originalHoursWorked.isModified()));
        }
        copiedCharge.setHoursWorked(hoursWorkedCopy);

        copiedCharge.setGroup(authorizedCharge.getGroup());
        copiedCharge.setChargeCode(authorizedCharge.getChargeCode());
        copiedCharge.setSimulatedRowIndex(authorizedCharge.getSimulatedRowIndex());

        return copiedCharge;
    }

    /**
     * Matches by compareTo, so the Date must equal the entry to the millisecond; a date at another
     * time of the same day finds nothing. Returns null when no entry matches, and the last match
     * when several do.
     */
    public HoursWorked getHoursWorkedForDay(Date day) {
        HoursWorked result = null;
        for (HoursWorked item : this.hoursWorked) {
            if (item.getDate().compareTo(day) == 0) {
                result = item;
            }
        }
        return result;
    }

    /**
     * Returns 0.0 when no entry matches the day, so a missing day and a zero-hour day look the
     * same to callers.
     */
    public Double getHoursForDay(Date day) {
        Double hoursForDay = 0.0;
        for (HoursWorked item : getHoursWorked()) {
            if (item.getDate().compareTo(day) == 0) {
                hoursForDay = item.getHours(); // should only have one item / row in the hours worked list
            }
        }
        return hoursForDay;
    }

    /**
     * Every entry whose Date matches exactly gets the new hours and is flagged modified. With no
     * match, nothing changes and no entry is added.
     */
    public void updateHoursForDay(Date day, Double hours) {
        for (HoursWorked item : getHoursWorked()) {
            if (item.getDate().compareTo(day) == 0) {
                item.setHours(hours);
                item.setModified(true);
            }
        }
    }

    /**
     * Replaces the whole list with one fresh entry per given date, so any earlier hours and
     * modified flags are dropped. Five dates give five entries in the same order.
     */
    public void buildNewHoursWorkedList(List<Date> datesForWeek) {
        List<HoursWorked> hoursWorkedList = new ArrayList<>();

        for (Date day : datesForWeek) {
            hoursWorkedList.add(new HoursWorked(null, "", day));
        }
        this.hoursWorked = hoursWorkedList;
    }

    /**
     * @return true if the hours for the given day have been edited
     */
    public boolean isDaysAuthorizedChargeModified(Date day) {
        // The day must have an entry, since getHoursWorkedForDay returns null otherwise and the
        // call on it throws.
        return getHoursWorkedForDay(day).isModified(); // should only be one entry
    }

    /**
     * @return false if none of the hours in any of the days have been modified.
     */
    public boolean isAuthorizedChargeModified() {
        // Returns at the first modified entry. An empty list counts as unmodified.
        for (HoursWorked hoursWorkedItem : getHoursWorked()) {
            if (hoursWorkedItem.isModified()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean equals(Object obj) {
        if(obj == this) {
            return true;
        }

        if(!(obj instanceof AuthorizedCharge)) {
            return false;
        }

        AuthorizedCharge authorizedCharge = (AuthorizedCharge) obj;

            // Both charges must have a non-null group, charge code, pay type and organization, or
            // these lookups throw. The group id is compared with equals, the other ids with !=.
            if(!this.getGroup().getId().equals(authorizedCharge.getGroup().getId())) return false;
            if(this.getChargeCode().getId() != authorizedCharge.getChargeCode().getId()) return false;
            if(this.getPayType().getId() != authorizedCharge.getPayType().getId()) return false;
            if(this.getOrganization().getId() != authorizedCharge.getOrganization().getId()) return false;

            // Task rules: both present means the ids must match, and both absent means equal. If
            // one task is missing, the charges are still equal when the other task has id 0; for
            // example, a task with id 0 against null returns true, but a task with id 5 against
            // null falls through to false.
            if(this.getTask()!=null && authorizedCharge.getTask()!=null){
                if(this.getTask().getId() != authorizedCharge.getTask().getId()) return false;
            }
            if(this.getTask()!=null&&this.getTask().getId()==0&&authorizedCharge.getTask()==null
                    || authorizedCharge.getTask()!=null&&authorizedCharge.getTask().getId()==0&&this.getTask()==null){
                return true;
            }
            if((this.getTask()!=null&&authorizedCharge.getTask()==null)
                    || (this.getTask()==null&&authorizedCharge.getTask()!=null)){
                return false;
            }
        return true;
    }

    @Override
    public int hashCode() {
        // An absent task hashes as id 0, which equals takes as the same.
        return Objects.hash(getGroup().getId(), getChargeCode().getId(), getPayType().getId(),
                getOrganization().getId(), getTask() == null ? 0 : getTask().getId());
    }
}
