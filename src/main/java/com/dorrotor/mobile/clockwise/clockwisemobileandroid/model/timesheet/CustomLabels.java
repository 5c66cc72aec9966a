/*
 * Holds five label strings read from JSON, each field bound by @SerializedName to a fixed
 * upper-case key. A Java field can be renamed without affecting parsing, but changing an
 * annotation string breaks the match with incoming data.
 */
package com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.timesheet;

import com.google.gson.annotations.SerializedName;

public class CustomLabels {
    /**
     * Gson fills fields by key, and when a key such as this one is absent from the payload the
     * field stays null, so callers should expect null labels.
     */
    @SerializedName("TAG_TASK_NUMBER_CUSTOM")
    private String taskNumberTag;

    @SerializedName("TAG_PAY_TYPE_CUSTOM")
    private String payTypeTag;

    @SerializedName("TAG_CHARGE_CODE_CUSTOM")
    private String chargeCodeTag;

    @SerializedName("TAG_GROUP_CUSTOM")
    private String groupTag;

    @SerializedName("TAG_ORGANIZATION_CUSTOM")
    private String organizationTag;

    /**
     * The five arguments are all Strings in a fixed order, so swapping two compiles silently; keep
     * every call in step with this order.
     */
    public CustomLabels(String taskNumberTag, String payTypeTag, String chargeCodeTag, String groupTag, String organizationTag) {
        this.taskNumberTag = taskNumberTag;
        this.payTypeTag = payTypeTag;
        this.chargeCodeTag = chargeCodeTag;
        this.groupTag = groupTag;
        this.organizationTag = organizationTag;
    }

    public String getTaskNumberTag() {
        return taskNumberTag;
    }

    public void setTaskNumberTag(String taskNumberTag) {
        this.taskNumberTag = taskNumberTag;
    }

    public String getPayTypeTag() {
        return payTypeTag;
    }

    public void setPayTypeTag(String payTypeTag) {
        this.payTypeTag = payTypeTag;
    }

    public String getChargeCodeTag() {
        return chargeCodeTag;
    }

    public void setChargeCodeTag(String chargeCodeTag) {
        this.chargeCodeTag = chargeCodeTag;
    }

    public String getGroupTag() {
        return groupTag;
    }

    public void setGroupTag(String groupTag) {
        this.groupTag = groupTag;
    }

    public String getOrganizationTag() {
        return organizationTag;
    }

    public void setOrganizationTag(String organizationTag) {
        this.organizationTag = organizationTag;
    }
}
