/*
 * Wraps a list of DefaultChargeCode entries and can return a copy of it with repeated ids removed.
 */
package com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.timesheet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InPunchEditor {
    List<DefaultChargeCode> defaultChargeCodes;

    public InPunchEditor(List<DefaultChargeCode> defaultChargeCodes) {
        this.defaultChargeCodes = defaultChargeCodes;
    }

    public List<DefaultChargeCode> getDefaultChargeCodes() {
        return defaultChargeCodes;
    }

    public void setDefaultChargeCodes(List<DefaultChargeCode> defaultChargeCodes) {
        this.defaultChargeCodes = defaultChargeCodes;
    }

    /**
     * Keeps the first entry for each getId(); for ids 3, 1, 3 it returns the first 3 and the 1, in
     * HashMap order rather than input order. A null list throws NullPointerException, and the
     * returned list is new but shares its elements.
     */
    public List<DefaultChargeCode> getUniqueDefaultChargeCodeList(){
        Map<Integer, DefaultChargeCode> uniqueDefChargeCodes = new HashMap<>();

        for (DefaultChargeCode defaultChargeCode : getDefaultChargeCodes()) {
            if (!uniqueDefChargeCodes.containsKey(defaultChargeCode.getId())) {
                uniqueDefChargeCodes.put(defaultChargeCode.getId(), defaultChargeCode);
            }
        }
        return new ArrayList<>(uniqueDefChargeCodes.values());
    }
}
