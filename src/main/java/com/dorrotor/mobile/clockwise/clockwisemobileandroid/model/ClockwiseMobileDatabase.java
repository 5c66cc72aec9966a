package com.dorrotor.mobile.clockwise.clockwisemobileandroid.model;

import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

/**
 * The app's Room database, holding the transaction log. Settings.getDatabase builds the one
 * instance.
 */
@Database(entities = {TransactionLog.class}, version = 1)
@TypeConverters({DateTypeConverter.class})
public abstract class ClockwiseMobileDatabase extends RoomDatabase
{
    public abstract TransactionLogDAO transactionLogDAO();
}
