package com.zenribex.dmcsdk.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Error code plus one page of recent-file records.
 */
public class DMFileRecordPage {
    /**
     * There are no getters, so both fields can be read only from within com.zenribex.dmcsdk.model.
     */
    int errorCode;
    List<DMFileRecord> records;

    public DMFileRecordPage(int errorCode, DMFileRecord[] records) {
        this.errorCode = errorCode;
        // A null array gives an empty list; otherwise the records are copied into a new, resizable
        // ArrayList.
        this.records = records == null ? new ArrayList<DMFileRecord>() : new ArrayList<>(Arrays.asList(records));
    }
}
