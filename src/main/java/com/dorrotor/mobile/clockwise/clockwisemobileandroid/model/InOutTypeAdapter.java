/*
 * Serializes an InOut entry into a JSON object, treating zero ids as unset: a zero id is written
 * as an explicit null, while a zero charge-code or task id drops that key entirely.
 */
package com.dorrotor.mobile.clockwise.clockwisemobileandroid.model;

import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.timesheet.InOut;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class InOutTypeAdapter extends TypeAdapter<InOut>
{
	@Override
	public InOut read( JsonReader reader ) throws IOException
	{
		return null;
	}

	@Override
	public void write( JsonWriter writer, InOut inOut ) throws IOException
	{
		writer.beginObject();
		// Without this, JsonWriter silently skips a name followed by nullValue, so the explicit
		// null id below would vanish; the setting stays on this writer after the call.
		writer.setSerializeNulls( true );

		if (inOut.getId() != 0)
		{
			writer.name("id").value(inOut.getId());
		}
		else
		{
			writer.name("id").nullValue();
		}

		// Zero means no charge code, and unlike id the key is omitted instead of being sent as
		// null.
		if (inOut.getChargeCodeId() != 0)
		{
			writer.name( "chargeCodeId" ).value( inOut.getChargeCodeId() );
		}

		if (inOut.getTaskId() != 0)
		{
			writer.name( "taskId" ).value( inOut.getTaskId() );
		}

		writer.name( "rowNumber" ).value( inOut.getRowNumber() );
		writer.name( "in" ).value( inOut.getIn() );
		writer.name( "out" ).value( inOut.getOut() );
		writer.name( "updated" ).value( inOut.isUpdated() );

		writer.endObject();
	}
}
