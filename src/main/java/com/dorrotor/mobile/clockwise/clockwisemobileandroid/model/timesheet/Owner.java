/*
 * Describes a user by id plus names and employee details, but only userId takes part in
 * serialization because the other five fields are transient.
 */
package com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.timesheet;

public class Owner {
    private int userId;
    /**
     * Gson and Java serialization skip transient fields by default, so an Owner written out
     * carries only userId, and one read back has these five fields null until they are set.
     */
    private transient  String firstName;
    private transient String lastName;
    private transient String exemptStatus;
    private transient String employeeClass;
    private transient String employeeNumber;

    /**
     * The constructor still fills every field, so an instance built here in memory has the names
     * and employee details that a serialized copy lacks.
     */
    public Owner(int userId, String firstName, String lastName, String exemptStatus, String employeeClass, String employeeNumber) {
        this.userId = userId;
        this.firstName = firstName;
        this.lastName = lastName;
        this.exemptStatus = exemptStatus;
        this.employeeClass = employeeClass;
        this.employeeNumber = employeeNumber;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getExemptStatus() {
        return exemptStatus;
    }

    public void setExemptStatus(String exemptStatus) {
        this.exemptStatus = exemptStatus;
    }

    public String getEmployeeClass() {
        return employeeClass;
    }

    public void setEmployeeClass(String employeeClass) {
        this.employeeClass = employeeClass;
    }

    public String getEmployeeNumber() {
        return employeeNumber;
    }

    public void setEmployeeNumber(String employeeNumber) {
        this.employeeNumber = employeeNumber;
    }
}
