/*
 * Builds the app's three-tab main screen (blacklist, blocked-call history, settings) behind an
 * optional password. onCreate reads the requested start tab from the intent extras, starts an
 * analytics session and then calls checkPassword, which either shows a login dialog or goes
 * straight to loggedSuccess. Only after login does loggedSuccess add the tabs, refresh the
 * status-bar notification, store a SIM-based country code if none is saved, and show the MyApps
 * notification. The analytics session opened in onCreate is closed in onStop.
 */
package com.selbenex.cagriyoneticisi.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.selbenex.cagriyoneticisi.R;
import com.selbenex.cagriyoneticisi.helper.AnaliticsTool;
import com.selbenex.cagriyoneticisi.helper.BlockerNotifier;
import com.zeroneframework.myapps.MyAppsNotification;

public class Home extends TabActivity{



	Activity act=this;
	ListView listView;
	AnaliticsTool anlt;
	SharedPreferences prefs;




	boolean checkedAll=true;
	/**
	 * Index of the tab to show first; it stays 0 unless the launching intent carries an
	 * "activeTab" extra, which BlockerNotifier sets to 1 for blocked-call notifications.
	 */
	int activeTab=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The progress feature is requested before setTabs adds any content, because window
		// features must be requested before content exists.
		super.onCreate(savedInstanceState);requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		Bundle b = getIntent().getExtras();
		// getInt returns 0 when the key is absent, so extras without "activeTab" open the first
		// tab.
		if (b !=null) activeTab = b.getInt("activeTab");
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Analytics starts before the password check, so a session is opened even if the user then
		// cancels the login.
		prepareFirst();

		checkPassword();


	}




	
	
	/**
	 * After a match has been stored, later launches skip the SIM lookup. If nothing matched,
	 * nothing is stored and the lookup runs again on the next launch.
	 */
	private void setCountryCode() {
		String countryCode =prefs.getString("countryCode", null);
		if (countryCode==null){
			setCountryCode(this, prefs);

		}
	}

	/**
	 * An empty or unset "setPassword" preference skips the dialog. Otherwise the entered text is
	 * compared case-insensitively, so typing "Abc" matches a stored "abc".
	 */
	private void checkPassword(){
		final String password =prefs.getString("setPassword","");
		if (password.length()>0) {

			LayoutInflater li = (LayoutInflater) getApplicationContext().getSystemService(this.LAYOUT_INFLATER_SERVICE);
			View promptsView = li.inflate(R.layout.login, (ViewGroup)this.findViewById(R.id.login_root));
			final EditText editText_passsword = (EditText) promptsView.findViewById(R.id.editText_passsword);


			new AlertDialog.Builder(this)
			.setView(promptsView)
			.setTitle(R.string.loginDialog)
			.setPositiveButton(R.string.login, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					try {
						// a wrong password shows the login dialog again
						if (editText_passsword==null || !password.equalsIgnoreCase(editText_passsword.getText().toString())){
							checkPassword();
						}else{
							loggedSuccess();
						}
					} catch (NullPointerException e) {
						System.out.println(">>> getText(): " + e);
					}
				}
			})
			.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Cancel ends the whole process rather than just this activity, so the tabs,
					// which only loggedSuccess adds, are never reached.
					System.exit(0);		
				}
			})
			.show();
		}else{

			loggedSuccess();
		}

	}

	/**
	 * Runs only after the password passes or when none is set; the tabs are created here and
	 * nowhere else.
	 */
	private void loggedSuccess() {
		setTabs();
		BlockerNotifier mNotifier=new BlockerNotifier(this);
		// Shows or cancels the ongoing status-bar notification according to the current
		// preferences.
		mNotifier.updateNotification();
		setCountryCode();
		// The package name is taken from the R class name, e.g. "com.selbenex.cagriyoneticisi.R"
		// becomes "com.selbenex.cagriyoneticisi".
		MyAppsNotification myapps=new MyAppsNotification(act,R.drawable.icon, R.class.getName().replace(".R", ""), "tr");
		myapps.showAll();

	}

	/**
	 * The tabs are added in a fixed order, so activeTab 0, 1 and 2 select the blacklist, the
	 * blocked-call history and the settings tab.
	 */
	private void setTabs() {
		TabHost tabHost = getTabHost(); 
		tabHost.addTab(tabHost.newTabSpec("tab1") 
				.setIndicator(getResources().getString(R.string.blackList), getResources().getDrawable(R.drawable.ic_menu_blocked_user))
				.setContent(new Intent(this, ContactList.class)));

		tabHost.addTab(tabHost.newTabSpec("tab2") 
				.setIndicator(getResources().getString(R.string.blockedHistory), getResources().getDrawable(android.R.drawable.ic_menu_recent_history)) 
				.setContent(new Intent(this, BlockedCallList.class)));

		tabHost.addTab(tabHost.newTabSpec("tab3") 
				.setIndicator(getResources().getString(R.string.settings), getResources().getDrawable(R.drawable.ic_menu_settings_holo_light))
				.setContent(new Intent(this, BlockerPreferenceActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))); 


		// Selected only after all three tabs exist, so an activeTab of 1 or 2 refers to a real
		// tab.
		tabHost.setCurrentTab(activeTab);


		// Child indices 0 to 2 follow the order of the addTab calls above; each title is set to a
		// fixed size of 16.
		TextView tab1 = (TextView) tabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.title);
		tab1.setTextSize(16);
		TextView tab2 = (TextView) tabHost.getTabWidget().getChildAt(1).findViewById(android.R.id.title);
		tab2.setTextSize(16);
		TextView tab3 = (TextView) tabHost.getTabWidget().getChildAt(2).findViewById(android.R.id.title);
		tab3.setTextSize(16);
		// Only logs the dimension resource; the title sizes above are fixed at 16 and do not read
		// it.
		Log.d("dimension", getResources().getDimension(R.dimen.TabhostTextSize)+"");
	}


	/**
	 * Matches the SIM's ISO country code against the first comma-separated field of each
	 * countryCodes entry and stores the whole matching entry. For example, an entry "xx,rest" is
	 * stored for ISO "xx". Any exception, such as a null TelephonyManager, ends the lookup with
	 * nothing stored.
	 */
	private void setCountryCode(Context context, SharedPreferences prefs){
		  try {
		    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		    String countryIso = tm.getSimCountryIso();
		    String[] codes = context.getResources().getStringArray(R.array.countryCodes);
		    for (String c : codes) {
		      if ((c.split(",")[0]).equalsIgnoreCase(countryIso)) {
		    	  SharedPreferences.Editor editor = prefs.edit();
					editor.putString("countryCode", c);
					editor.commit();

		    	  // Stops at the first match, so later entries with the same first field are never
		    	  // stored.
		    	  return;
		      }
		    }
		  } catch (Exception e) {
		    return;
		  }
		  return;
		}
	private void prepareFirst() {
		anlt=new AnaliticsTool(act);
		anlt.startSession();
	}

	@Override
	protected void onStop() {
		super.onStop();
		anlt.stopSession();
	}
}
