package com.dorrotor.mobile.clockwise.clockwisemobileandroid.model;

import androidx.room.TypeConverter;

import java.util.Date;

/**
 * Room converter that stores a Date as its milliseconds since the epoch. Null stays null both ways.
 */
public class DateTypeConverter
{
    @TypeConverter
    public static Date toDate(Long value)
    {
        return value == null ? null : new Date(value);
    }

    @TypeConverter
    public static Long toLong(Date value)
    {
        return value == null ? null : value.getTime();
    }
}
