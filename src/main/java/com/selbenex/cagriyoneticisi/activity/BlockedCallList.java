/*
 * Shows the stored list of blocked calls and blocked SMS messages. The user can filter it by name
 * or number, re-sort it, wipe it, move a blocked SMS into the phone's inbox or call the number
 * back. Each resume starts ListLoaderTask, which reads the whole list from JSON storage into
 * allContents off the UI thread and sorts it newest first. When the task finishes it runs search,
 * which copies the matching entries into contents and refreshes the adapter. allContents is the
 * full set and contents the filtered view that the adapter reads. Each action here that changes
 * the stored list either clears both lists or reloads them.
 */
package com.selbenex.cagriyoneticisi.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selbenex.cagriyoneticisi.R;
import com.selbenex.cagriyoneticisi.SectionListAdapter;
import com.selbenex.cagriyoneticisi.SortType;
import com.selbenex.cagriyoneticisi.classes.BlockedCallHistory;
import com.selbenex.cagriyoneticisi.classes.BlockedCallHistoryLst;
import com.selbenex.cagriyoneticisi.data.BlockedCallData;
import com.selbenex.cagriyoneticisi.data.JsonData;
import com.selbenex.cagriyoneticisi.helper.ComparerBlockedCallHistory;
import com.selbenex.cagriyoneticisi.helper.Formatter;
import com.zeroneframework.advertisement.Advertisement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class BlockedCallList extends Activity{
	/**
	 * Points back at this activity so the inner listeners, the banner and the loader's progress
	 * dialog can use it as a Context.
	 */
	BlockedCallList act;
	private ListAdapter adapter;
	private ListLoaderTask listTask = null;
    ListView listView;
    /**
     * Entries currently shown, in display order. search rebuilds it from allContents, and the sort
     * menu reorders it in place.
     */
    List<BlockedCallHistory> contents = new ArrayList<BlockedCallHistory>();    
    /**
     * Every entry read from storage, sorted newest first by the loader; this is the source each
     * search filters.
     */
    List<BlockedCallHistory> allContents = new ArrayList<BlockedCallHistory>();
    int totalResults;
    /**
     * Text of the last applied search. The watcher compares new text against it, and the loader
     * applies it again after each reload so the filter survives a refresh.
     */
    String lastSearchedText = "";
    Advertisement adv;
    
    public BlockedCallList() {
		super();
		this.act = this; 
	}   
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        // The window feature has to be requested before setContentView, which is why this call
        // comes first.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        
        setContentView(R.layout.blocked_call_history);
        
		adapter = new ListAdapter();        
        listView = (ListView) findViewById(R.id.listview);        
        listView.setAdapter(adapter);
        // The adapter is also registered as the item-click listener, but each row view also gets
        // its own click handler in getView.
        listView.setOnItemClickListener(adapter);
	
        SetButtons();
        
        prepareFirst();
	}
    
    /**
     * Puts an advertisement banner into the layout's container. It needs the content view to be
     * set already, so onCreate calls it last.
     */
    private void prepareFirst() {
    	LinearLayout l = (LinearLayout)findViewById(R.id.linearLayout_advertisement2);
   	    adv = new Advertisement(act,l,R.string.addmobAppCode,R.string.addmobAppCode);
   	    adv.setAdvBanner();
	}
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_blockedcallhistory, menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
    	// The superclass handler runs for every item before the switch. For ids not handled here
    	// it runs again in the default branch and its result is returned; handled ids return true.
    	super.onOptionsItemSelected(item);
    	boolean result = true;
     
        switch(item.getItemId()) {
        case R.id.menu_sort:
       		showSortMenu();
       		break;
        case R.id.menu_deleteAll:
       		deleteAll();
       		break;
        default:
            result = super.onOptionsItemSelected(item);
        } 
             
        return result;
    }
    
    /**
     * Writes an empty list over the stored one and empties both in-memory lists. The search text
     * is left as it was.
     */
    private void deleteAll(){
    	BlockedCallHistoryLst c = new BlockedCallHistoryLst();
		c.setList(new ArrayList<BlockedCallHistory>());
		JsonData d = new JsonData(BlockedCallHistoryLst.class,BlockedCallList.this);
		d.setList(c);
		contents = new ArrayList<BlockedCallHistory>();    
	    allContents = new ArrayList<BlockedCallHistory>();
    	// The adapter reads the contents field on each call, so pointing it at a new empty list
    	// and notifying is enough to clear the screen.
    	adapter.notifyDataSetChanged();
    }
        
    private void SetButtons() {    	
    	final TextView editText_search = (TextView)findViewById(R.id.editTextSearch); 
    	editText_search.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {}	
            public void afterTextChanged(Editable arg0) {
            	// A search runs only when the text differs from the last searched text ignoring
            	// case. For example, going from "ab" to "AB" keeps the current results, while
            	// going from "ab" to "a" filters again.
            	if(	lastSearchedText != null && 
            		editText_search.getText() != null &&
            		!lastSearchedText.equalsIgnoreCase(editText_search.getText().toString())){
            		lastSearchedText = editText_search.getText().toString();
            		startSearch();
            	}
            }

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        });
    	
    	final Button btn_aramatextsil = (Button)findViewById(R.id.btn_aramatextsil);
    	btn_aramatextsil.setOnClickListener(new OnClickListener() {
        	
            public void onClick(View v) {
            	// Emptying the field fires the watcher, which shows every entry again unless the
            	// last search was already empty.
            	editText_search.setText("");
            }
        });
	}	
    
	/**
	 * Offers six orders plus close. The tapped label is matched back to a SortType by comparing
	 * strings, so the labels must stay distinct from each other.
	 */
	private void showSortMenu(){
    	final String [] items = new String [] {
    			getResources().getString(R.string.byNameAsc),
    			getResources().getString(R.string.byNameDsc),
    			getResources().getString(R.string.byNumberAsc),
    			getResources().getString(R.string.byNumberDsc),
    			getResources().getString(R.string.byDateAsc),
    			getResources().getString(R.string.byDateDsc),
    			getResources().getString(R.string.close)
    		};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.select));
		builder.setItems(items, new DialogInterface.OnClickListener() {	
				public void onClick(DialogInterface dialog, int item) {
					SortType st = null;
				    if(getResources().getString(R.string.byNameAsc).equals(items[item])){
				    	st = SortType.byNameAsc;
				    }	
					else if(getResources().getString(R.string.byNameDsc).equals(items[item])){
				    	st = SortType.byNameDsc;
				    }
				    else if(getResources().getString(R.string.byNumberAsc).equals(items[item])){
				    	st = SortType.byNumberAsc;
				    }
					else if(getResources().getString(R.string.byNumberDsc).equals(items[item])){
				    	st = SortType.byNumberDsc;
				    }
				    if(getResources().getString(R.string.byDateAsc).equals(items[item])){
						st = SortType.byDateAsc;
					} 
				    else if(getResources().getString(R.string.byDateDsc).equals(items[item])){
				    	st = SortType.byDateDsc;
				    } 
				    // Close matches no branch, so st stays null and nothing is sorted. Only
				    // contents is reordered: the next search rebuilds it from allContents, which
				    // stays newest first, so the chosen order does not last past that.
				    if(st != null){
				    	Collections.sort(contents, new ComparerBlockedCallHistory(st));
		    			adapter.notifyDataSetChanged();
		    			dialog.dismiss();
				    }
				}
		 });
		 
		AlertDialog alert = builder.create();
		alert.show();
    }
    
    /**
     * Shows the blocked message body in an inflated layout, with the number as the dialog message.
     * Because the dialog is not cancelable, back and outside touches do not close it; only its
     * single button does, and that button's handler adds no other work.
     */
    private void showSms(BlockedCallHistory content) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		
		final View layout = inflater.inflate(R.layout.dialog_message, (ViewGroup) findViewById(R.id.layout_root));

		final TextView textView_message = (TextView)layout.findViewById(R.id.textView_message);
		textView_message.setText(content.getBlockedSms().getMessage());
    	
		builder.setView(layout);
 	    
		builder.setMessage(content.getNumber())
		       .setCancelable(false)
		       .setPositiveButton("Tamam", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		        	   
		           }
		       });
		
		final AlertDialog alert_message = builder.create();
		alert_message.show();	
	}
    
    /**
     * Menu for an SMS row; getView only routes rows whose blocked SMS is non-null here. When the
     * message body is empty, show and move-to-inbox are left out, so only call back and close
     * remain.
     */
    private void showBlockedSmsMenu(final BlockedCallHistory content){
    	String [] itemsDefault = new String [] {
    			getResources().getString(R.string.showSms),
    			getResources().getString(R.string.moveToInbox),
    			getResources().getString(R.string.callBack),
    			getResources().getString(R.string.close)
    		};
    	final String [] itemsSmsTextNone = new String [] {
    			getResources().getString(R.string.callBack),
    			getResources().getString(R.string.close)
    		};
    	if(content.getBlockedSms().getMessage().length() <= 0){
    		itemsDefault = itemsSmsTextNone;
    	}
    	final String [] items = itemsDefault; 
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.select));
		builder.setItems(items, new DialogInterface.OnClickListener() {	
				public void onClick(DialogInterface dialog, int item) {
				    if(getResources().getString(R.string.showSms).equals(items[item])){
				    	showSms(content);
				    } 
					else if(getResources().getString(R.string.moveToInbox).equals(items[item])){
						// Writes the message into the system SMS inbox with its number, timestamp
						// and body. Then it drops the entry from allContents, saves the remaining
						// list and reloads from storage, which also rebuilds the filtered view.
						ContentValues values = new ContentValues();
						values.put("address", content.getNumber()); // sender number
						values.put("date", content.getBlockedSms().getTimestamp());
						values.put("body", content.getBlockedSms().getMessage());
						getContentResolver().insert(Uri.parse("content://sms/inbox"), values);
						// content is the same object that search copied out of allContents, so
						// remove can find it there.
						allContents.remove(content);
						BlockedCallHistoryLst lst = new BlockedCallHistoryLst();
						lst.setList(allContents);
						BlockedCallData b = new BlockedCallData(act);
						b.saveBlockedCallList(lst);
						startLoader();
				    }
				    else if(getResources().getString(R.string.callBack).equals(items[item])){
				    	try {
				    		// ACTION_CALL places the call directly instead of opening the dialer.
				    		// Any exception from startActivity is swallowed, so a failed call
				    		// shows nothing to the user.
				    		Intent intent = new Intent(Intent.ACTION_CALL);
				    		String tel = "tel:" + content.getNumber();
				    		intent.setData(Uri.parse(tel));
				    		startActivity(intent);
						} catch (Exception e) {
							
						}
				    }
				}
		 });
		 
		AlertDialog alert = builder.create();
		alert.show();
    }
    
    /**
     * Menu for a call row, offering only call back and close; close matches no branch and does
     * nothing.
     */
    private void showBlockedCallMenu(final BlockedCallHistory content){
    	final String [] items = new String [] {
    			getResources().getString(R.string.callBack),
    			getResources().getString(R.string.close)
    		};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.select));
		builder.setItems(items, new DialogInterface.OnClickListener() {	
				public void onClick(DialogInterface dialog, int item) {
				    if(getResources().getString(R.string.callBack).equals(items[item])){				    	
				    	try {
				    		Intent intent = new Intent(Intent.ACTION_CALL);
				    		String tel = "tel:" + content.getNumber();
				    		intent.setData(Uri.parse(tel));
				    		startActivity(intent);
						} catch (Exception e) {
							
						}
				    }
				}
		 });
		 
		AlertDialog alert = builder.create();
		alert.show();
    }
    
    /**
     * Runs on the loader's background thread. When JsonData returns null, allContents keeps
     * whatever list it already held.
     */
    private void getList(){
		JsonData d = new JsonData(BlockedCallHistoryLst.class,this);
		Object o = d.getList();
    	if(o != null){
    		BlockedCallHistoryLst lst = (BlockedCallHistoryLst)o;
    		allContents = lst.getList();
    	}        
    } 
    
    private void startSearch(){
        search(lastSearchedText); 
	}
    
    /**
     * Builds a fresh contents list from allContents. Empty text copies everything; otherwise an
     * entry is kept when its name or number contains the text, ignoring case, and a null name or
     * number never matches. For example, text "12" keeps an entry numbered 3412 even if its name
     * is null.
     */
    private void search(String text) {
    	contents = new ArrayList<BlockedCallHistory>();
    	// text must be non-null; lastSearchedText starts as "" and is only ever set from the
    	// field's text.
    	if(text.length()<=0){
    		contents.addAll(allContents);
    	}
    	else{
    		contents = new ArrayList<BlockedCallHistory>();
    		for (BlockedCallHistory content : allContents) {
    			if( (content.getName() != null && // İsim
    					content.getName().toLowerCase().indexOf(text.toLowerCase())> -1) || 
    				(content.getNumber() != null && // Numara
    					content.getNumber().toLowerCase().indexOf(text.toLowerCase())> -1)){
    				contents.add(content);
    			}
    		}
    	}
    	// contents now refers to a new list, so the adapter must be told before the ListView
    	// redraws.
    	adapter.notifyDataSetChanged();
	}
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// Reloading on every resume picks up anything written to storage while the activity was in
    	// the background.
    	startLoader();
    }
    
    @Override
	protected void onStart() {
		super.onStart();
	}	
    
    /**
     * contents is emptied first so nothing stale is listed until the task's search refills it. A
     * new task is made on each call because an AsyncTask instance can be executed only once.
     */
    private void startLoader() {
		contents = new ArrayList<BlockedCallHistory>();		
		listTask = new ListLoaderTask();
		listTask.execute();
	}
		
	/**
	 * Presents contents as a single section, so row is a direct index into contents.
	 */
	private class ListAdapter extends SectionListAdapter {
		private static final int CONTENTS = 0;

		@Override
		public int getSectionCount() {
			return 1;
		}

		@Override
		public int getRowCount(int section) {
			int result = 0;
			switch (section) {
			case CONTENTS:
				if (contents != null) {
					result = contents.size();
				}
				break;
			}
			return result;
		}
		
		@Override
		public View getView(int section, int row, View convertView,  ViewGroup parent) {
			// A new row is inflated on every call; convertView is not reused.
			LinearLayout item = (LinearLayout) ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.listview_item_blockedcallhistory, null);
			final TextView textView_number = (TextView)item.findViewById(R.id.textView_number);
			final TextView textView_name = (TextView)item.findViewById(R.id.textView_name);
			final TextView textView_date = (TextView)item.findViewById(R.id.textView_date);
			final ImageView imageView_sms = (ImageView)item.findViewById(R.id.imageView_sms); 
			final ImageView imageView_phone = (ImageView)item.findViewById(R.id.imageView_phone);
			
			// If anything in this block throws, such as a row index past the end of contents, the
			// exception is swallowed and the convertView passed in is returned instead of the new
			// row.
			try {
				final BlockedCallHistory content = contents.get(row);
				
				textView_number.setText(content.getNumber());
				textView_name.setText(content.getName());    		
				textView_date.setText(Formatter.GetDate(new Date(content.getDate())));
				convertView = item;
				
				// A blocked SMS row hides the phone icon and opens the SMS menu; a call row hides
				// the SMS icon and opens the call menu.
				if(content.getBlockedSms() != null){
					imageView_phone.setVisibility(View.GONE);
					item.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							showBlockedSmsMenu(content);
						}
					});
				} else {
					imageView_sms.setVisibility(View.GONE);
					item.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							showBlockedCallMenu(content);
						}
					});
				}
				
				
			} catch (Exception e) {}
			
			return convertView;
		}
		
		@Override
		public boolean isEnabled(int section, int row) {
			return true;
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int section, int row, long id) {
			super.onItemClick(parent, view, section, row, id);
		}
		
		/**
		 * Long presses are not consumed.
		 */
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,int section, int row, long id) {
			return false;
		}

	}
	
	/**
	 * Hides the list behind a progress dialog and loads and sorts allContents off the UI thread.
	 * Then, back on the UI thread, it closes the dialog, shows the list and applies the current
	 * search text.
	 */
	private class ListLoaderTask extends AsyncTask<Integer, Void, Void> {
		
		/**
		 * Created when the task object is constructed, which startLoader does on the UI thread.
		 */
		ProgressDialog prgd = new ProgressDialog(act);
		
		public ListLoaderTask() {}
		@Override
		protected void onPreExecute() {
			listView.setVisibility(View.GONE);
			prgd.setMessage(getResources().getString(R.string.loading));
			prgd.show();
		}
		@Override
		protected Void doInBackground(Integer... params) {
			getList();
			// Sorting allContents newest first here means every later search lists its matches in
			// that order.
			Collections.sort(allContents, new ComparerBlockedCallHistory(SortType.byDateDsc));				
			return null;
		}
        
		@Override
		protected void onPostExecute(Void result) {
			try {
				totalResults = contents.size();
				prgd.hide();
				prgd.dismiss();
				listView.setVisibility(View.VISIBLE);
				
				// search replaces contents and notifies the adapter, so the list shows the
				// reloaded data filtered by the field's current text.
				search(lastSearchedText);
			} catch (Exception e) {}
		}
	}
  
}
