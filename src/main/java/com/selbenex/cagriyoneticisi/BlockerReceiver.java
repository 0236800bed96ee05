/*
 * Decides, for each incoming SMS or ringing call, whether to block it, and if so records the block
 * and aborts the broadcast. onReceive loads the default shared preferences into a field and takes
 * the sender number from the SMS PDUs or from the phone-state extras. It then passes that number
 * to isBlocking, which combines the prefix, hidden-number, out-of-contacts and black-list rules.
 * The name field is shared state: it is reset for each broadcast, filled by the phone-book lookup
 * or a black-list match, and copied into the history record. IntService is started only for
 * blocked calls.
 */
package com.selbenex.cagriyoneticisi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.telephony.gsm.SmsMessage;
import android.util.Log;

import com.selbenex.cagriyoneticisi.classes.BlockedCallHistory;
import com.selbenex.cagriyoneticisi.classes.BlockedSms;
import com.selbenex.cagriyoneticisi.classes.Contact;
import com.selbenex.cagriyoneticisi.classes.ContactLst;
import com.selbenex.cagriyoneticisi.data.BlockedCallData;
import com.selbenex.cagriyoneticisi.data.JsonData;
import com.selbenex.cagriyoneticisi.helper.BlockerNotifier;

import java.util.Date;

public class BlockerReceiver extends BroadcastReceiver {
	/**
	 * Created lazily on the first broadcast and reused for as long as this receiver instance
	 * lives.
	 */
	BlockerNotifier notifier;
	SharedPreferences prefs;

	/**
	 * Display name of the blocked sender, set only by the phone-book lookup or a black-list match.
	 */
	String name = "";

	@Override
	public void onReceive(Context context, Intent intent) {
		prefs = PreferenceManager.getDefaultSharedPreferences(context);

		// Early exit when both features are off; each branch below checks its own flag again.
		if (!prefs.getBoolean("CallBlockEnabled", false) && !prefs.getBoolean("SmsBlockEnabled", false)) {
			return;
		}

		boolean isSms = false;
		SmsMessage[] msgs = null;
		String number = "";
		name = "";

		if (notifier == null) {
			notifier = new BlockerNotifier(context);
		}

		// Any action other than SMS_RECEIVED is handled as a phone-state change.
		if (intent.getAction().equalsIgnoreCase("android.provider.Telephony.SMS_RECEIVED")) {
			if (!prefs.getBoolean("SmsBlockEnabled", false)) {
				return;
			}

			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				Object[] pdus = (Object[]) bundle.get("pdus");
				msgs = new SmsMessage[pdus.length];

				for (int i=0; i<pdus.length; i++){
					msgs[i] = SmsMessage.createFromPdu((byte[])pdus[i]);

				}

				// Only the first message's sender is used. A null bundle leaves isSms false and
				// number empty.
				if (msgs.length > 0) {
					isSms = true;
					number = msgs[0].getOriginatingAddress();
				}
			}

		} else {
			if (!prefs.getBoolean("CallBlockEnabled", false)) {
				return;
			}

			String phone_state = intent.getStringExtra("state");
			number = intent.getStringExtra("incoming_number");

			// Only the ringing state goes on; the incoming number can be null for a hidden caller.
			if (!phone_state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
				return;
			}
		}

		if (isBlocking(context, number, isSms)){
			addBlockedHistory(context,number,msgs);

			abortBroadcast();

			// msgs stays null only on the call path, so IntService starts just for blocked calls.
			if (msgs==null)
				context.startService(new Intent(context, IntService.class));
		}
	}

	/**
	 * Queries newest first and deletes only that one row by its _id, so only the latest entry with
	 * exactly this number goes; any failure is logged and swallowed.
	 */
	public static void deleteLastCallLog(Context context, String phoneNumber){
		try {

			String[] strNumberOne = {phoneNumber};

			Cursor cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, null,"number = ? ", strNumberOne, "date DESC");

			if ( cursor.moveToFirst())
			{
				int idOfRowToDelete = cursor.getInt(cursor.getColumnIndex( CallLog.Calls._ID ));
				context.getContentResolver().delete(CallLog.Calls.CONTENT_URI,"_id = ? ", new String[] {String.valueOf(idOfRowToDelete)} );
			}
			cursor.close();

		} catch (Exception ex) {
			Log.v("deleteNumber", "Exception, unable to remove # from call log: " + ex.toString());
		}
	}

	/**
	 * A null number stores no number and uses the hidden-number label as the name. For an SMS, the
	 * first message's body is kept unless deleteBlockedSmsText is on.
	 */
	private void addBlockedHistory(Context context,String number,SmsMessage[] msgs){
		BlockedCallHistory c = new BlockedCallHistory();
		c.setDate(new Date().getTime());

		if (number!=null){
			c.setNumber(number);
			c.setName(name);
		}else{
			c.setName(context.getResources().getString(R.string.hiddenNumber));
		}

		if (msgs!=null){
			c.setSms(true);
			BlockedSms sms = new BlockedSms();

			if (!prefs.getBoolean("deleteBlockedSmsText", false)){
				sms.setMessage(msgs[0].getMessageBody());
			}else{
				sms.setMessage("");
			}
			sms.setTimestamp(msgs[0].getTimestampMillis());
			c.setBlockedSms(sms);
		}

		BlockedCallData b =new BlockedCallData(context);
		b.addBlockedCall(c);
		notifier.showNotificationOfBlock(c);
	}

	private boolean isBlocking(Context context, String number, boolean isSms){

		// blockAllCalls blocks every call and SMS outright, but still looks up the contact name
		// for the record.
		if (prefs.getBoolean("blockAllCalls", false)){
			getNameOfNumberFromPhoneBook(context, number);
			return true;
		}

		boolean block=false;

		// Each rule below can only switch block on, never off, so a matched prefix stays blocked
		// even for a saved contact.
		if (number!=null && isInBlockStartedWith(context, number,isSms))
			block=true;

		// A hidden number is null, empty or the literal text "null".
		if (prefs.getBoolean("blockHiddenNumber", false) &&
				(number==null || number.length()<=0 || number.equalsIgnoreCase("null")))
			block=true;

		if (prefs.getBoolean("blockOutOfContacts", false) && number!=null){
			block= (block || !isInContactList(context, number));
		}

		if (prefs.getBoolean("blockBlackList", false) && number!=null){
			block= (block ||isInBlackList(context, number,isSms));
		}

		return block;
	}

	private void getNameOfNumberFromPhoneBook(Context context,String number){
		Cursor c = context.getContentResolver().query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, number), null, null, null, null);
		// Leaves name unchanged when no contact matches.
		if (c.moveToFirst())
		{
			name = c.getString(c.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
		}
		c.close();
	}

	private boolean isInContactList(Context context,String number){
		Cursor c = context.getContentResolver().query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, number), null, null, null,null );
		int count = c.getCount();
		c.close();
		return count > 0;
	}

	/**
	 * Returns the second comma-separated field when there is one, else the whole string: "A,44"
	 * gives "44".
	 */
	private String getCountryCode(){
		String countryCode=prefs.getString("countryCode", "");
		if (countryCode.length()>0){
			String[] c=countryCode.split(",");
			if (c.length >1){
				countryCode=countryCode.split(",")[1];
			}
		}
		return countryCode;
	}

	private boolean isInBlockStartedWith(Context context,String number,boolean isSms){
		// Empty entries are skipped; prefixes "0850,0900" match "08501234" because indexOf is 0.
		String[] startNumbers =prefs.getString("blockStartedWith", "").split(",");

		for (String val:startNumbers){
			try{
				if (val.length()>0)
					if (number.indexOf(val)==0)
						return true;
			}catch(Exception ex){

			}
		}
		return false;
	}

	private boolean isInBlackList(Context context,String number,boolean isSms){
		JsonData d = new JsonData(ContactLst.class, context);
		Object o = d.getList();
		boolean block=false;

		if (o!=null && number!=null && number.length() > 0){
			ContactLst lst = (ContactLst) o;
			String countryCode=getCountryCode();

			for (Contact ctc:lst.getList()){

				// A contact applies only if its SMS or call flag fits this event, it is enabled
				// and its number is non-empty.
				if ((ctc.isBlockSms() && isSms) ||
					(ctc.isBlockCall() && !isSms)){

					if (ctc.getNumber()!=null && ctc.getNumber().length()>0 && ctc.isEnabled()){
						// On no exact match, the stored number loses its first digit and gains "+"
						// and the country code: stored 0123 with code 44 becomes +44123.
						if (!ctc.getNumber().equalsIgnoreCase(number)){
							// compare the stored local number with the international form
							if (("+" + countryCode+ctc.getNumber().substring(1,ctc.getNumber().length()))
									.equalsIgnoreCase(number)){
								// The first match wins: it sets name and stops the loop.
								name=ctc.getName();
								block=true;
								break;
							}
						}else{
							name=ctc.getName();
							block=true;
							break;
						}
					}
				}
			}
		}

		return block;
	}
}
