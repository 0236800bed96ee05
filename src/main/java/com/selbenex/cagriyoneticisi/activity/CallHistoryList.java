/*
 * Lets the user pick one entry from the call history and hands it back to the activity that opened
 * this screen. Tapping a row stores the entry as a Serializable under "CallHistory" in the
 * launching intent, sets RESULT_OK and finishes. Each start runs ListLoaderTask, which reads the
 * history through CallData off the UI thread into allContents and then applies the search text on
 * the UI thread. allContents holds every entry and contents the filtered, displayed subset the
 * adapter reads. The search field filters by name or number, and the menu sorts the displayed
 * entries.
 */
package com.selbenex.cagriyoneticisi.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selbenex.cagriyoneticisi.R;
import com.selbenex.cagriyoneticisi.SectionListAdapter;
import com.selbenex.cagriyoneticisi.SortType;
import com.selbenex.cagriyoneticisi.classes.CallHistory;
import com.selbenex.cagriyoneticisi.data.CallData;
import com.selbenex.cagriyoneticisi.helper.ComparerCallHistory;
import com.selbenex.cagriyoneticisi.helper.Formatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class CallHistoryList extends Activity {
	private static final int PICK_CONTACT=1;
	private ListAdapter adapter;
	private ListLoaderTask listTask = null;
    ListView listView;
    /**
     * This activity, kept for use as the Context of the loader's progress dialog.
     */
    CallHistoryList act;
    /**
     * Entries shown, rebuilt by search and reordered in place by the sort menu.
     */
    List<CallHistory> contents = new ArrayList<CallHistory>(); 
    /**
     * Every call-history entry from the last load; the source that search filters.
     */
    List<CallHistory> allContents = new ArrayList<CallHistory>();
    int totalResults;
	boolean checkedAll = true;	
	/**
	 * Created with this activity as its argument when the instance is constructed, before onCreate
	 * runs.
	 */
	CallData callData = new CallData(this);
    SearchTask searchTask = new SearchTask();
	/**
	 * Last applied search text; it is compared ignoring case before searching again and is applied
	 * once more after each load.
	 */
	String lastSearchedText = "";
	
    public CallHistoryList() {
		super();
		this.act = this; 
	} 
       
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        // Must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        
        setContentView(R.layout.call_history);
        
		adapter = new ListAdapter();        
        listView = (ListView) findViewById(R.id.listview);        
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);
	
        SetButtons();
	}
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_callhistory, menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
    	// The superclass handler runs before the switch for every item and again in the default
    	// branch, whose result is returned; sort returns true.
    	super.onOptionsItemSelected(item);
    	boolean result = true;
     
        switch(item.getItemId()) {
        case R.id.menu_sort:
       		showSortMenu();
       		break;
		default:
            result = super.onOptionsItemSelected(item);
        }
             
        return result;
    }
    
    private void SetButtons() {    	
    	final TextView editText_search = (TextView)findViewById(R.id.editTextSearch); 
    	editText_search.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {}	
            // Searches only when the text changed other than in letter case; going from "ab" to
            // "AB" keeps the current results.
            public void afterTextChanged(Editable arg0) {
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
            	// Emptying the field fires the watcher, which lists every entry again unless the
            	// search was already empty.
            	editText_search.setText("");
            }
        });
	}	
    
	/**
	 * The tapped label is mapped back to a SortType by string comparison, so the labels must stay
	 * distinct.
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
				    else if(getResources().getString(R.string.byDateAsc).equals(items[item])){
						st = SortType.byDateAsc;
					} 
				    else if(getResources().getString(R.string.byDateDsc).equals(items[item])){
				    	st = SortType.byDateDsc;
				    } 
				    // Close leaves st null, so nothing is sorted. Only contents is reordered, and
				    // the next search rebuilds it from allContents in load order.
				    if(st != null){
				    	Collections.sort(contents, new ComparerCallHistory(st));
		    			adapter.notifyDataSetChanged();
		    			dialog.dismiss();
				    }
				}
		 });
		 
		AlertDialog alert = builder.create();
		alert.show();
    }
    
    /**
     * Runs on the loader's background thread. contents gets every entry too, until the loader
     * applies the search when it is done.
     */
    private void getList(){
		allContents = callData.getCallHistoryList();
    	contents.addAll(allContents);
    } 
    
    private void startSearch(){
        search(lastSearchedText); 
	}
    
    /**
     * Same filter as the blocked list: empty text copies all entries; otherwise a case-insensitive
     * substring match on name or number keeps an entry, and null fields never match. For example,
     * "12" keeps a number 3412.
     */
    private void search(String text) {
    	contents = new ArrayList<CallHistory>();
    	// text must be non-null; lastSearchedText starts as "" and is only set from the field's
    	// text.
    	if(text.length()<=0){
    		contents.addAll(allContents);
    	}
    	else{
    		contents = new ArrayList<CallHistory>();
    		for (CallHistory content : allContents) {
    			if( (content.getName() != null && 
    					content.getName().toLowerCase().indexOf(text.toLowerCase())> -1) || 
    				(content.getNumber() != null && 
    					content.getNumber().toLowerCase().indexOf(text.toLowerCase())> -1)){
    				contents.add(content);
    			}
    		}
    	}
    	adapter.notifyDataSetChanged();
	}
    
    @Override
	protected void onStart() {
		super.onStart();
		// Loading happens on each start rather than in onCreate, so returning to this screen reads
		// the call history again.
		startLoader();
	}
    
    /**
     * contents is emptied before the task starts. A fresh task is needed each time because an
     * AsyncTask runs only once.
     */
    private void startLoader() {
		contents = new ArrayList<CallHistory>();		
		listTask = new ListLoaderTask();
		listTask.execute();
	}

	/**
	 * One section backed by contents, so row indexes contents directly.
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
			// A new row is inflated each time; convertView is not reused.
			LinearLayout item = (LinearLayout) ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.listview_item_callhistory, null);
			final TextView textView_number = (TextView)item.findViewById(R.id.textView_number);
			final TextView textView_name = (TextView)item.findViewById(R.id.textView_name);
			final TextView textView_date = (TextView)item.findViewById(R.id.textView_date);
			
			final CallHistory content = contents.get(row);
				
			textView_number.setText(content.getNumber());
			textView_name.setText(content.getName());    		
			textView_date.setText(Formatter.GetDate(new Date(content.getDate())));    			
							
			// Tapping returns the entry: it goes into this activity's own launching intent, which
			// is then passed to setResult. A caller that started this screen for a result receives
			// it in onActivityResult under "CallHistory".
			item.setOnClickListener(new OnClickListener() {					
				public void onClick(View v) {
					Bundle bdl = new Bundle();
					bdl.putSerializable("CallHistory", content);
					getIntent().putExtras(bdl);
				    setResult(Activity.RESULT_OK, getIntent());
					finish();
				}
			});	
			
			convertView = item;	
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
		
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,int section, int row, long id) {
			// Long presses are not consumed.
			return false;
		}
	}
	
	/**
	 * Shows a progress dialog and hides the list while CallData is read off the UI thread, then
	 * filters and shows the list on the UI thread.
	 */
	private class ListLoaderTask extends AsyncTask<Integer, Void, Void> {
		
		/**
		 * Built when the task is constructed in startLoader, on the UI thread.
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
			return null;
		}
	        
		@Override
		protected void onPostExecute(Void result) {
			try {
				// contents was filled off the UI thread; the search field's text is applied again
				// and the adapter told here on the UI thread.
				search(lastSearchedText);
				// Read after search, so it counts only the entries that match the current text.
				totalResults = contents.size();
				prgd.hide();
				prgd.dismiss();
				listView.setVisibility(View.VISIBLE);
			} catch (Exception e) {}
		}
	}
    
	class SearchTask extends AsyncTask<Integer, Void, Void> {
		 
		public SearchTask() {}
		
		@Override
		protected void onPreExecute() {
			setProgressBarIndeterminateVisibility(true);
		}
		
		@Override
		protected Void doInBackground(Integer... params) {
			try {
				search(lastSearchedText);
			} catch (Exception e) {}
			return null;
		}
	       
		@Override
		protected void onPostExecute(Void result) {
			try {
				adapter.notifyDataSetChanged();
				setProgressBarIndeterminateVisibility(false);
			} catch (Exception e) {}           
		}
	}
	
}
