/*
 * Static response handlers for the network calls built in MessageProcessor, each receiving either
 * the raw XML reply or a transport error text. A reply is parsed with Message.fromXML and usually
 * passed to MessageProcessor.process first, which stores its data in User; the handler then reads
 * that stored data back to fill a SpinnerAdapter or shows an AckMessage status through
 * PopupDialogUtil. A non-null result takes precedence over the error text, and when both are null
 * nothing happens. Parse or processing exceptions are only logged to Crashlytics under the
 * caller's tag, so the user sees no dialog for them.
 */
package com.dorrotor.mobile.clockwise.clockwisemobileandroid.model;

import android.app.FragmentManager;

import com.dorrotor.mobile.clockwise.clockwisemobileandroid.messages.AckMessage;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.messages.ChargeCodeListMessage;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.messages.Message;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class Listeners
{
	/**
	 * One Crashlytics instance is shared by every handler for exception logging.
	 */
	private static final FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();

	/**
	 * Processing a UserInfoMessage here is what marks the user validated and stores the employee
	 * device id; acks only produce a dialog for WARNING or ERROR, so an OK ack shows nothing.
	 */
	public static void validateUserListener( String result, String errorMessage, FragmentManager fragmentManager, String logTag)
	{
		if (result != null)
		{
			try
			{
				Message incomingMessage = Message.fromXML( result );
				MessageProcessor.process(incomingMessage);

				if( incomingMessage instanceof AckMessage)
				{
					AckMessage ack = (AckMessage) incomingMessage;

					switch (ack.getStatus())
					{
						case "WARNING":
							PopupDialogUtil.displayAlertDialog( "Warning", ack.getMessage(), "OK", fragmentManager );
							break;
						case "ERROR":
							PopupDialogUtil.displayAlertDialog( "Error", ack.getMessage(), "OK", fragmentManager );
							break;
					}
					return;
				}
			}
			catch( Exception error )
			{
				crashlytics.log("E/" + logTag + "Exception caught: " + error);
			}
		}
		else if( errorMessage != null )
		{
			PopupDialogUtil.displayAlertDialog( "Error", errorMessage, "OK", fragmentManager);
		}
	}

	/**
	 * Fills the leave-code spinner from the charge-code map stored in User, keeping a fixed
	 * placeholder as the first entry.
	 */
	public static void leaveCodeListRequestListener(String result, String errorMessage, FragmentManager fragmentManager, String logTag, SpinnerAdapter spinnerAdapter)
	{
		if (result != null)
		{
			try
			{
				Message incomingMessage = Message.fromXML( result );
				// Must run before User.getChargeCodes below, because processing a
				// ChargeCodeListMessage is what stores the received codes there.
				MessageProcessor.process(incomingMessage);

				if (incomingMessage instanceof ChargeCodeListMessage )
				{
					final Map<String, String> codeList = User.getChargeCodes();
					final List<String> texts = new ArrayList<>();
					final String[] arrayItems;

					//Placeholder first item so the spinner displays "Select leave code..."
					texts.add("Select leave code...");

					// An empty map still yields a one-item array holding only the placeholder,
					// alongside the error dialog.
					if( codeList.isEmpty() )
					{
						PopupDialogUtil.displayAlertDialog( "Error", "You have not been assigned any leave related codes. Please contact your supervisor if you believe this is in error.", "OK", fragmentManager );
					}
					else
					{
						// Entries follow the map's key iteration order and are neither sorted nor
						// de-duplicated, unlike the charge-code spinner.
						for( String key : codeList.keySet() )
						{
							texts.add( codeList.get( key ) );
						}
					}

					arrayItems = new String[texts.size()];
					texts.toArray(arrayItems);

					spinnerAdapter.setArrayItems(arrayItems);
				}

				if (incomingMessage instanceof AckMessage)
				{
					AckMessage ack = (AckMessage) incomingMessage;
					if (ack.getStatus().equals("ERROR"))
					{
						PopupDialogUtil.displayAlertDialog("Error", ack.getMessage(), "OK", fragmentManager);
					}
					else if (ack.getStatus().equals("WARNING"))
					{
						PopupDialogUtil.displayAlertDialog("Warning", ack.getMessage(), "OK", fragmentManager);
					}
				}
			}
			catch( Exception e )
			{
				crashlytics.log("E/" + logTag + "Exception caught: " + e);
			}
		}
		else if (errorMessage != null)
		{
			// On a transport error the spinner is reset to a single "No Selection" item before the
			// dialog is shown.
			spinnerAdapter.setArrayItems(new String[]{"No Selection"});
			PopupDialogUtil.displayAlertDialog("Error", errorMessage, "OK", fragmentManager);
		}
	}

	/**
	 * Unlike the other handlers, acks are not passed to MessageProcessor here, so an ERROR ack is
	 * only shown in a dialog and not written to the Android log.
	 */
	public static void requestScheduleListener(String result, String errorMessage, FragmentManager fragmentManager, String logTag)
	{
		if (result != null)
		{
			try
			{
				Message incomingMessage = Message.fromXML( result );

				if( incomingMessage instanceof AckMessage )
				{
					AckMessage ack = (AckMessage) incomingMessage;

					if( ack.getStatus().equals( "ERROR" ) )
					{
						PopupDialogUtil.displayAlertDialog( "Error", ack.getMessage(), "OK", fragmentManager );
					}
					else if( ack.getStatus().equals( "WARNING" ) )
					{
						PopupDialogUtil.displayAlertDialog( "Warning", ack.getMessage(), "OK", fragmentManager );
					}
				}
				else
				{
					// Any non-ack reply, such as a ScheduleMessage, is processed so its data lands
					// in User.
					MessageProcessor.process( incomingMessage );
				}
			}
			catch( Exception e )
			{
				crashlytics.log("E/" + logTag + "Exception caught: " + e);
			}
		}
		else if( errorMessage != null )
		{
			PopupDialogUtil.displayAlertDialog( "Error", errorMessage, "OK", fragmentManager );
		}
	}

	/**
	 * Rebuilds a spinner from either charge codes or tasks, depending on the code type carried by
	 * the reply.
	 */
	public static void chargeCodeListRequestListener(String result, String errorMessage, FragmentManager fragmentManager, String logTag, SpinnerAdapter spinnerAdapter)
	{
		if (result != null)
		{
			try
			{
				Message incomingMessage = Message.fromXML( result );
				MessageProcessor.process( incomingMessage );

				if (incomingMessage instanceof ChargeCodeListMessage )
				{
					// Sorted, de-duplicated spinner entries
					final TreeSet<String> texts = new TreeSet<>();
					final Map<String, String> codes;

					// Only the exact type "ChargeCode" reads charge codes; any other type reads
					// the task map.
					if( ((ChargeCodeListMessage) incomingMessage).getCodeType().equals( "ChargeCode" ) )
					{
						codes = User.getChargeCodes();
					}
					else
					{
						codes = User.getTasks();
					}

					// The "--" entry is sorted with the rest by String order, so it precedes
					// entries starting with a letter or digit but is not pinned to the front.
					texts.add("--");
					for (String key : codes.keySet())
					{
						texts.add(codes.get(key));
					}

					if( texts.size() != 0 )
					{
						final String[] arrayItems = new String[texts.size()];
						texts.toArray( arrayItems );
						spinnerAdapter.setArrayItems( arrayItems );
					}
				}
				else if( incomingMessage instanceof AckMessage)
				{
					AckMessage ack = (AckMessage) incomingMessage;
					if (ack.getStatus().equals("ERROR"))
					{
						PopupDialogUtil.displayAlertDialog("Error", ack.getMessage(), "OK", fragmentManager);
					}
					else if (ack.getStatus().equals("WARNING"))
					{
						PopupDialogUtil.displayAlertDialog("Warning", ack.getMessage(), "OK", fragmentManager);
					}
				}
			}
			catch( Exception e )
			{
				crashlytics.log("E/" + logTag + "Exception caught: " + e);
			}
		}
		else if (errorMessage != null)
		{
			PopupDialogUtil.displayAlertDialog("Error", errorMessage, "OK", fragmentManager);
		}
	}

	/**
	 * Returns true only for an OK ack, after a success dialog with an empty body; warnings,
	 * errors, non-ack replies, exceptions and transport errors all return false.
	 */
	public static boolean clockPunchRequestListener(String result, String errorMessage, FragmentManager fragmentManager, String logTag)
	{
		if (result != null)
		{
			try
			{
				Message incomingMessage = Message.fromXML( result );
				MessageProcessor.process( incomingMessage );

				if( incomingMessage instanceof AckMessage)
				{
					AckMessage ack = (AckMessage) incomingMessage;

					switch (ack.getStatus())
					{
						case "OK":
							PopupDialogUtil.displayAlertDialog( "Punch Successful", "", "OK", fragmentManager );
							return true;
						case "WARNING":
							PopupDialogUtil.displayAlertDialog( "Warning", ack.getMessage(), "OK", fragmentManager );
							break;
						case "ERROR":
							PopupDialogUtil.displayAlertDialog( "Error", ack.getMessage(), "OK", fragmentManager );
							break;
					}

				}
			}
			catch( Exception error )
			{
				crashlytics.log("E/" + logTag + "Exception caught: " + error);
			}
		}
		else if( errorMessage != null )
		{
			PopupDialogUtil.displayAlertDialog( "Error", errorMessage, "OK", fragmentManager );
		}
		return false;
	}

	/**
	 * Same result contract as the clock-punch handler: true only for an OK ack, false on every
	 * other path.
	 */
	public static boolean leaveRequestListener(String result, String errorMessage, FragmentManager fragmentManager, String logTag )
	{
		if (result != null)
		{
			try
			{
				Message incomingMessage = Message.fromXML( result );
				MessageProcessor.process( incomingMessage );

				if( incomingMessage instanceof AckMessage)
				{
					AckMessage ack = (AckMessage) incomingMessage;

					switch (ack.getStatus())
					{
						case "OK":
							PopupDialogUtil.displayAlertDialog("Success", "Your leave request has been successfully submitted", "OK", fragmentManager);
							return true;
						case "WARNING":
							PopupDialogUtil.displayAlertDialog( "Warning", ack.getMessage(), "OK", fragmentManager );
							break;
						case "ERROR":
							PopupDialogUtil.displayAlertDialog( "Error", ack.getMessage(), "OK", fragmentManager );
							break;
					}

				}
			}
			catch( Exception error )
			{
				crashlytics.log("E/" + logTag + "Exception caught: " + error);
			}
		}
		else if( errorMessage != null )
		{
			PopupDialogUtil.displayAlertDialog( "Error", errorMessage, "OK", fragmentManager );
		}
		return false;
	}

	/**
	 * Only stores the balance via MessageProcessor; an ack reply produces no dialog here, whatever
	 * its status.
	 */
	public static void requestLeaveBalanceListener(String result, String errorMessage, FragmentManager fragmentManager, String logTag)
	{
		if (result != null)
		{
			try
			{
				final Message incomingMessage = Message.fromXML( result );
				MessageProcessor.process( incomingMessage );
			}
			catch( Exception error )
			{
				crashlytics.log("E/" + logTag + "Exception caught: " + error);
			}
		}
		else if( errorMessage != null )
		{
			PopupDialogUtil.displayAlertDialog("Error", errorMessage, "OK", fragmentManager);
		}
	}

}
