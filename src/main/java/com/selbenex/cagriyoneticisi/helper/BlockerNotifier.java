/*
 * Manages the app's status-bar notifications: one ongoing notification under a fixed id that shows
 * while blocking is on, and one notification per blocked call. updateNotification reads the
 * preferences to show or cancel the ongoing one, and Home calls it after login.
 * showNotificationOfBlock posts a notification that reopens Home on the blocked-history tab, each
 * under a new id so that earlier ones remain.
 */
package com.selbenex.cagriyoneticisi.helper;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.selbenex.cagriyoneticisi.R;
import com.selbenex.cagriyoneticisi.activity.Home;
import com.selbenex.cagriyoneticisi.classes.BlockedCallHistory;

public class BlockerNotifier {
	/**
	 * Fixed id of the ongoing notification, shared by enableNotification and disableNotification.
	 */
	private static final int NOTIFICATION_ID = 1;

	private Context mContext;
	private SharedPreferences mSharedPreferences;
	private NotificationManager mNotificationManager;

	/**
	 * Starts at 2, above NOTIFICATION_ID, and rises after each blocked-call notification, so each
	 * one gets its own id and request code. The count restarts with every new BlockerNotifier.
	 */
	private int NOTIFICATIONCALL_ID = 2;

	/**
	 * Konstruktor
	 * @param context
	 */
	public BlockerNotifier(Context context) {
		mContext = context;
		mNotificationManager =
				(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

	}

	/**
	 * Verwaltet die Notificationanzeige
	 */
	public void updateNotification() {

		// Unset preferences count as true, so the notification shows on a fresh install. It is
		// cancelled only when both call and SMS blocking are off, or when showAppIcon is off.
		if ((mSharedPreferences.getBoolean("CallBlockEnabled", true) ||
				mSharedPreferences.getBoolean("SmsBlockEnabled", true)) &&
				mSharedPreferences.getBoolean("showAppIcon", true)) {
			enableNotification();
		} else {
			disableNotification();
		}
	}

	/**
	 * Zeigt die Notification in der Statuszeile an
	 */
	private void enableNotification() {
		Intent notificationIntent=new Intent(mContext, Home.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, notificationIntent, 0);
		Notification n=new Notification(R.drawable.icon,null,0);
		// Ongoing plus no-clear means the user cannot dismiss it from the status bar.
		n.flags|=Notification.FLAG_ONGOING_EVENT|Notification.FLAG_NO_CLEAR;
		n.setLatestEventInfo(mContext,mContext.getString(R.string.notification_title),mContext.getString(R.string.notification_text),pendingIntent);
		
		
		// disableNotification cancels this one by the same id.
		mNotificationManager.notify(NOTIFICATION_ID, n);
		
	}

	/**
	 * Versteckt die Notification in der Statuszeile
	 */
	private void disableNotification() {
		try {
			// Cancelling an id that is not showing does nothing; any exception here is ignored.
			mNotificationManager.cancel(NOTIFICATION_ID);			
		} catch (Exception e) {
		}
		
	}

	public void showNotificationOfBlock(BlockedCallHistory b) {

			// An unset showNotifications counts as true, so these notifications are on by default.
			if (mSharedPreferences.getBoolean("showNotifications", true)) {
	
				Intent notificationIntent=new Intent(mContext, Home.class);
				Bundle bx = new Bundle();
				// Tab 1 is the blocked-call history tab in the order that Home.setTabs adds tabs.
				bx.putInt("activeTab", 1);
	
				notificationIntent.putExtras(bx);
				// Its own request code, so Android does not hand back the status notification's intent, which has no extras.
				PendingIntent pendingIntent = PendingIntent.getActivity(mContext, NOTIFICATIONCALL_ID, notificationIntent, 0);
				Notification n=new Notification(R.drawable.ic_menu_blocked_user,null,0);
				// Only-alert-once stops sound or vibration from repeating if a notification with
				// the same id is updated.
				n.flags|=Notification.FLAG_ONLY_ALERT_ONCE;
				
				// Uses the name when it is non-empty, otherwise the number; for example, an empty
				// name with number "5551234" gives "5551234" followed by the isBlocked text.
				String title = ((b.getName()!=null && b.getName().length()>0)?b.getName():b.getNumber()) + " " + mContext.getString(R.string.isBlocked);
				n.setLatestEventInfo(mContext, title, mContext.getString(R.string.notificationBlockCall_text), pendingIntent);
				
				mNotificationManager.notify(NOTIFICATIONCALL_ID, n);
				// Incremented after posting, so the next blocked call neither replaces this
				// notification nor reuses its PendingIntent.
				NOTIFICATIONCALL_ID++;
		}
	}

}
