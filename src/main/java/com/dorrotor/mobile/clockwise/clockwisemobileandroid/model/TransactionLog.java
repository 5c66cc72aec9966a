package com.dorrotor.mobile.clockwise.clockwisemobileandroid.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Date;

/**
 * One row of the transaction log: a punch, timesheet action, document upload or leave request sent
 * to the site by a user, with whether it succeeded and when.
 */
@Entity
public class TransactionLog
{
    /**
     * Transaction types, shown as they are in the log list
     */
    public static final String CLOCK_IN = "Clock In";
    public static final String CLOCK_OUT = "Clock Out";
    public static final String TIMESHEET_SAVE = "Timesheet Save";
    public static final String TIMESHEET_SUBMIT = "Timesheet Submit";
    public static final String TIMESHEET_UNSUBMIT = "Timesheet Unsubmit";
    public static final String ATTACH_DOCUMENT = "Attach Document";
    public static final String LEAVE_REQUEST = "Leave Request";

    /**
     * 0 until the row is inserted; the database then picks the key.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "transaction_id")
    private int transaction_id;

    @ColumnInfo(name = "username")
    private String username;

    @ColumnInfo(name = "transaction_type")
    private String transactionType;

    @ColumnInfo(name = "transaction_data")
    private String transactionData;

    @ColumnInfo(name = "transaction_success")
    private boolean transactionSuccess;

    @ColumnInfo(name = "timestamp")
    private Date timestamp;

    public TransactionLog(String username, String transactionType, String transactionData,
                          boolean transactionSuccess, Date timestamp)
    {
        this.username = username;
        this.transactionType = transactionType;
        this.transactionData = transactionData;
        this.transactionSuccess = transactionSuccess;
        this.timestamp = timestamp;
    }

    public int getTransaction_id()
    {
        return transaction_id;
    }

    public void setTransaction_id(int transaction_id)
    {
        this.transaction_id = transaction_id;
    }

    public String getUsername()
    {
        return username;
    }

    public String getTransactionType()
    {
        return transactionType;
    }

    public String getTransactionData()
    {
        return transactionData;
    }

    public boolean isTransactionSuccess()
    {
        return transactionSuccess;
    }

    public Date getTimestamp()
    {
        return timestamp;
    }
}
