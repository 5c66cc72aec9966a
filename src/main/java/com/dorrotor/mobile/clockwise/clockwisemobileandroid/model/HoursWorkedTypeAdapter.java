/*
 * Serializes an HoursWorked value into a JSON object with id, hours, comment and date fields,
 * formatting the date as month/day/year text.
 */
package com.dorrotor.mobile.clockwise.clockwisemobileandroid.model;

import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.timesheet.HoursWorked;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.text.SimpleDateFormat;

public class HoursWorkedTypeAdapter extends TypeAdapter<HoursWorked>
{
	@Override
	public HoursWorked read( JsonReader reader ) throws IOException
	{
		return null;
	}

	@Override
	public void write( JsonWriter writer, HoursWorked hoursWorked ) throws IOException
	{
		writer.beginObject();

		writer.name( "id" ).value( hoursWorked.getId() );

		// A missing hours value is written as an empty string rather than JSON null, so the hours
		// key is always present in the output.
		if (hoursWorked.getHours() == null)
		{
			writer.name("hours").value("");
		}
		else
		{
			writer.name("hours").value(hoursWorked.getHours());
		}

		writer.name( "comment" ).value( hoursWorked.getComment() );

		// A new formatter is built on each call, so no SimpleDateFormat instance is shared between
		// threads; the pattern gives two-digit month and day and a four-digit year.
		final SimpleDateFormat formatter = new SimpleDateFormat( "MM/dd/yyyy" );
		final String dateAsString = formatter.format( hoursWorked.getDate() );
		writer.name( "date" ).value( dateAsString );

		writer.endObject();
	}
}
