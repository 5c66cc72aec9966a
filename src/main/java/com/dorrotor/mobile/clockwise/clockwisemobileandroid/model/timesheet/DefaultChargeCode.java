/*
 * Describes one default charge code, carrying two separate integer identifiers, a name, a long
 * description and an active flag.
 */
package com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.timesheet;

public class DefaultChargeCode {
    /**
     * InPunchEditor removes duplicates by this id, not by chargeCodeId, so two entries that share
     * a chargeCodeId but have different ids both survive.
     */
    private int id;
    private String chargeCodeName;
    private int chargeCodeId;
    private String longDescription;
    private boolean activeChargeCode;

    /**
     * id and chargeCodeId are both ints, so passing them in each other's slots compiles without
     * warning.
     */
    public DefaultChargeCode(int id, String chargeCodeName, int chargeCodeId, String longDescription, boolean activeChargeCode) {
        this.id = id;
        this.chargeCodeName = chargeCodeName;
        this.chargeCodeId = chargeCodeId;
        this.longDescription = longDescription;
        this.activeChargeCode = activeChargeCode;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getChargeCodeName() {
        return chargeCodeName;
    }

    public void setChargeCodeName(String chargeCodeName) {
        this.chargeCodeName = chargeCodeName;
    }

    public int getChargeCodeId() {
        return chargeCodeId;
    }

    public void setChargeCodeId(int chargeCodeId) {
        this.chargeCodeId = chargeCodeId;
    }

    public String getLongDescription() {
        return longDescription;
    }

    public void setLongDescription(String longDescription) {
        this.longDescription = longDescription;
    }

    public boolean isActiveChargeCode() {
        return activeChargeCode;
    }

    public void setActiveChargeCode(boolean activeChargeCode) {
        this.activeChargeCode = activeChargeCode;
    }
}
