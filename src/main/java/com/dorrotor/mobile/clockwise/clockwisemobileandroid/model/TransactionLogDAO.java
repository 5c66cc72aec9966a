/*
 * Declares the Room operations on the TransactionLog table: reading all rows with the highest
 * transaction_id first, inserting one or many rows, and deleting or updating a row matched by its
 * transaction_id.
 */
package com.dorrotor.mobile.clockwise.clockwisemobileandroid.model;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface TransactionLogDAO
{
    @Query("SELECT * FROM TransactionLog ORDER BY transaction_id DESC")
    List<TransactionLog> getAll();

    @Insert
    void insertAll(List<TransactionLog> transactionLog);

    @Insert
    void insertLog(TransactionLog transactionLog);

    @Delete
    void delete(TransactionLog transactionLog);

    @Update
    void update(TransactionLog transactionLog);
}
