package com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.timesheet;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Everything a user may charge to: groups, and the charge codes, pay types, organizations and
 * tasks tied to them, plus the default charge codes for in-punches.
 */
public class UserAuthorizedChargeData {
    private List<Group> groups;
    private List<ChargeCode> chargeCodes;
    private List<PayType> payTypes;
    private List<Organization> organizations;
    private List<Task> tasks;
    private InPunchEditor inPunchEditor;

    public List<Group> getGroups() {
        return groups;
    }

    public List<ChargeCode> getChargeCodes() {
        return chargeCodes;
    }

    public List<PayType> getPayTypes() {
        return payTypes;
    }

    public List<Organization> getOrganizations() {
        return organizations;
    }

    public List<Task> getTasks() {
        return tasks;
    }

    public InPunchEditor getInPunchEditor() {
        return inPunchEditor;
    }

    /**
     * Keeps the first task per id, in list order, so a task listed under several groups appears
     * once. Returns null when there is no task list.
     */
    public List<Task> getUniqueTaskList() {
        if (tasks == null) {
            return null;
        }
        Map<Integer, Task> uniqueTasks = new LinkedHashMap<>();
        for (Task task : tasks) {
            if (!uniqueTasks.containsKey(task.getId())) {
                uniqueTasks.put(task.getId(), task);
            }
        }
        return new ArrayList<>(uniqueTasks.values());
    }
}
