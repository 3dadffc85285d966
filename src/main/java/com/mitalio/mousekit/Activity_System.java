/*
 * Lets the user connect to a PC by typed address and port, or by a quick connect when either field
 * is empty, and keeps a newest-first list of recent addresses in the "option" preferences.
 * onResume reloads that list and applies the theme and the language. The Connect button either
 * starts a ProgressBarExecute task or releases the current connection. The task's result code
 * picks the message, and after a successful connect and authorization the address is saved and the
 * tab screen opens. An edit toggle changes what tapping a recent entry does: fill the fields, or
 * open the delete menu.
 */
package com.mitalio.mousekit;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitalio.mousekit.util.GoogleAnalyticsApplication;
import com.mitalio.mousekit.util.MouseKitAnalytics;

import java.util.ArrayList;
import java.util.Locale;

public class Activity_System extends TCP_Activity {
	
	//Members
	ArrayList<String> addrList;
	
	//UI
	private Button button_Back;
	private Button button_Connect;
	private Button button_Edit;
	private EditText text_Ip;
	private EditText text_Port;
	private TextView label_ip;
	private TextView label_port;
	private TextView ip_address;
	private TextView recently_used;
	private ProgressBar progressBar;
	private ListView tableView;
	private RelativeLayout layout_system;
	private TextView line1;
	private TextView line2;
	private TextView line3;
	private TextView line4;
	private TextView line5;
	/**
	 * When true, tapping a recent entry opens the delete context menu instead of copying it into
	 * the fields; only buttonClick_Edit toggles it.
	 */
	private boolean isEditState;
	
    @SuppressWarnings("ResourceType")
	public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system);
        
        //Remove ActionBar Under Line
        getSupportActionBar().setElevation(0);
        
        //Init Values
        isEditState = false;
                
        //Link UIButton
        layout_system = (RelativeLayout)findViewById(R.id.layout_system);
        button_Back = (Button)findViewById(R.id.button_system_back);
        button_Connect = (Button)findViewById(R.id.button_system_connect);
        button_Edit = (Button)findViewById(R.id.button_system_edit);
        
        text_Ip = (EditText)findViewById(R.id.editText_ip);
        text_Port = (EditText)findViewById(R.id.editText_port);
        
        // One watcher on both fields keeps the Connect button label in step with whether both
        // fields hold text.
        text_Ip.addTextChangedListener(textWatcher);
        text_Port.addTextChangedListener(textWatcher);
        
        label_ip = (TextView)findViewById(R.id.text_ip);
        label_port = (TextView)findViewById(R.id.text_port);
        
        ip_address = (TextView)findViewById(R.id.textView_system_ipaddress);
        recently_used = (TextView)findViewById(R.id.textView_system_recentlyused);
        
        line1 = (TextView)findViewById(R.id.line_system_1);
        line2 = (TextView)findViewById(R.id.line_system_2);
        line3 = (TextView)findViewById(R.id.line_system_3);
        line4 = (TextView)findViewById(R.id.line_system_4);
        line5 = (TextView)findViewById(R.id.line_system_5);
        
        progressBar = (ProgressBar)findViewById(R.id.progressBar_system);
        tableView = (ListView)findViewById(R.id.listView_addrList);

		MouseKitAnalytics.startAnalytics((GoogleAnalyticsApplication) getApplication(), "SYSTEM");
    }

    @Override
    public void onResume(){
        super.onResume();
       
        //Load Preference
        SharedPreferences pref = getSharedPreferences("option", Context.MODE_PRIVATE);
        int length = pref.getInt("addrListLength", 0);
        addrList = new ArrayList<String>();
        for (int i = 0; i < length; i ++)
        	addrList.add(pref.getString("addrList"+i, " : "));
        
        //Button Text
        Log.i("MOUSE","isConnect : "+tcp.isConnect());
        if (tcp.isConnect())
        	button_Connect.setText(getString(R.string.disconnect));
        else
        	button_Connect.setText(getString(R.string.connect));
        
        //RecentList
        String skinName = pref.getString("theme", "");
        // The text colour comes from a color resource named after the theme, e.g. theme "x" reads
        // "x_font". getIdentifier returns 0 for an unknown name and getColor then throws, so every
        // theme needs this resource.
        final int fontGroundColor = getResources().getColor(getResources().getIdentifier(skinName+"_font", "color", getPackageName()));
        // A fresh adapter is made on each resume around the newly loaded addrList, and getView
        // sets the theme colour on every row, recycled ones included.
        tableView.setAdapter(new ArrayAdapter<String>(this,R.layout.list_text, addrList){
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
               View view =super.getView(position, convertView, parent);
               TextView text=(TextView) view.findViewById(R.id.list_cell);
               text.setTextColor(fontGroundColor);
               return view;
            }
        });
         
        tableView.setOnItemClickListener(listClickListener);
        tableView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        
        progressBar.setVisibility(View.INVISIBLE);
        
        // Registering the list lets a long press, or showContextMenuForChild in edit mode, open
        // the Delete/Cancel menu.
        registerForContextMenu(tableView);
        setSkin();
        // setLocale runs last because it reloads the button and heading texts in the chosen
        // language, replacing the label set above.
        setLocale();
    }
    
    
    public void buttonClick_Back(View view){
    	finish();
    }
    
    public void buttonClick_Connect(View view){
    	keyboardHide();
    	
    	// When not connected, the connect attempt runs as a background task; when connected, the
    	// button disconnects instead.
    	if (tcp.isConnect() == false)
    		new ProgressBarExecute().execute();
    	
    	else
    	{
    		// Code 0 shows the disconnected message and 1 the not-connected message; any other
    		// code shows nothing. The label goes back to Connect in every case.
    		switch (tcp.ReleaseConnection())
    		{
    		case 0:
    			PopUpMessageWithMsg(getString(R.string.disconnected_to_pc));
    			break;
    			
    		case 1:
    			PopUpMessageWithMsg(getString(R.string.not_connected_to_pc));
    		}
    		
    		button_Connect.setText(getString(R.string.connect));
    	}
    }
    
    public void buttonClick_Edit(View view){
    	// Only the button label changes here; listClickListener reads the flag on the next tap.
    	isEditState = !isEditState;

    	if (isEditState)
    	{
    		button_Edit.setText(getString(R.string.done));
    	}
    	else
    	{
           	button_Edit.setText(getString(R.string.edit));
    	}
    }
    
    public void keyboardHide(){
    }
    
    //Save connected address as recent
    public void connectedWithIPPort(String ipaddr, String port){
    	//Save Current Data
    	if (text_Ip.getText().toString().compareTo("") == 0 || text_Port.getText().toString().compareTo("") == 0)
    		return;
    	
    	// The early return above tests the text fields, not the arguments, so a quick connect made
    	// with empty fields is never recorded; the only caller passes that same field text.
    	SharedPreferences pref = getSharedPreferences("option", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        // Entries are stored as ip + " : " + port, e.g. "pc" and "5000" give "pc : 5000", the form
        // listClickListener splits apart again.
        String tempString = ipaddr+" : "+port;

        // A duplicate is neither added again nor moved to the top. A new entry goes to index 0,
        // which shifts every stored index, so the length and all entries are written again.
        if (addrList.contains(tempString) == false)
        {
        	addrList.add(0, tempString);
            edit.putInt("addrListLength", addrList.size());
            
            for (int i = 0; i < addrList.size(); i ++)
                edit.putString("addrList"+i, addrList.get(i));
        }
        
        // recentAddr is written on every save, even for an address already in the list.
        edit.putString("recentAddr", tempString);
        // commit writes synchronously before the adapter refresh; onResume rebuilds addrList from
        // these keys, so any change kept only in memory would be lost.
        edit.commit();
        ((ArrayAdapter<?>) tableView.getAdapter()).notifyDataSetChanged();
    }
    
    public void connectionSuccess(){
    	
    	SharedPreferences pref = getSharedPreferences("option", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        // Records that a connection has succeeded at least once.
        edit.putBoolean("isUsed", true);
        edit.commit();
    	
    	//Go Tab Bar Activity
    	Intent intent = new Intent(this, Activity_Tabbar.class);
    	// The tab screen is started on top and this activity is not finished here.
    	startActivity(intent);
    }
    
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo){
    	super.onCreateContextMenu(menu, v, menuInfo);
    	menu.setHeaderTitle(getString(R.string.notice));
    	// Item id 0 is Delete and 1 is Cancel; onContextItemSelected switches on these ids.
    	menu.add(0,0,0,getString(R.string.delete));
    	menu.add(0,1,0,getString(R.string.cancel));
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item){
    	super.onContextItemSelected(item);
    	
    	switch (item.getItemId()){
    	case 0:
    	{
    		// The position is the long-pressed or edit-mode-tapped row, and it indexes addrList
    		// directly because the adapter shows the list in order.
    		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        	int index = menuInfo.position;
        	
        	addrList.remove(index);
        	
    		SharedPreferences pref = getSharedPreferences("option", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = pref.edit();
            
            // After the removal the remaining entries shift down one place, so the new length and
            // each index key are written again.
            edit.putInt("addrListLength", addrList.size());
            
            for (int i = 0; i < addrList.size(); i ++)
                edit.putString("addrList"+i, addrList.get(i));
            
            edit.commit();
            ((ArrayAdapter<?>) tableView.getAdapter()).notifyDataSetChanged();
    	}
    		break;
    		
    	case 1:
    		// Cancel only closes the menu; true is returned for both items.
    		break;
   	}
    	
        return true;
    }
    
    //Listener
    TextWatcher textWatcher = new TextWatcher(){

		
		@Override
		public void afterTextChanged(Editable s) {
			// Priority: a live connection shows Disconnect; otherwise both fields filled shows
			// Connect; otherwise Auto Connect, which matches the quick-connect path in
			// doInBackground.
			if (tcp.isConnect())
				button_Connect.setText(getString(R.string.disconnect));
			
			else if (text_Ip.getText().toString().length() > 0 && text_Port.getText().toString().length() > 0)
				button_Connect.setText(getString(R.string.connect));
			
			else
				button_Connect.setText(getString(R.string.auto_connect));
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {}
    	
    };
    
    class ProgressBarExecute extends AsyncTask<Void, Void, Integer>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// Disabling the button stops a second connect task from starting while this one runs;
			// onPostExecute enables it again.
			button_Connect.setEnabled(false);
			progressBar.setVisibility(View.VISIBLE);
		}
    	
		@Override
		protected Integer doInBackground(Void... params) {
			// -1 stays the result if any exception is thrown, e.g. a port "abc" failing parseInt,
			// so that case is shown as a connection failure.
			int result = -1;
			
			try
			{
				if(text_Ip.getText().toString().compareTo("")!=0 && text_Port.getText().toString().compareTo("")!=0){
					// When both fields are filled the typed address is used; otherwise
					// QuickConnect is tried.
					result = tcp.ConnectToServerWithIPPort(text_Ip.getText().toString(), Integer.parseInt(text_Port.getText().toString()));
				}
				
				else
					result = tcp.QuickConnect();
			}
			catch (Exception e){
				
			}
		
			return result;
		}
		
		@Override
		protected void onPostExecute(Integer result){
			super.onPostExecute(result);
			
			button_Connect.setEnabled(true);
			progressBar.setVisibility(View.INVISIBLE);
			// Codes map to messages: 0 connected, 1 already connected, -1 failure, -2 timeout; any
			// other value is reported as a failure.
			switch (result)
	        {
	        case 0:
				button_Connect.setText(getString(R.string.disconnect));
				
				// If authorize fails, the label still reads Disconnect but nothing is saved and
				// the tab screen does not open. On success the order is message, save the address,
				// then open the tabs.
				if (tcp.authorize())
				{
					PopUpMessageWithMsg(getString(R.string.connected_to_pc));
					connectedWithIPPort(text_Ip.getText().toString(), text_Port.getText().toString());
					connectionSuccess();
				}
				break;
				
			case 1:
				PopUpMessageWithMsg(getString(R.string.already_connected_to_pc));
				break;
				
			case -1:
				PopUpMessageWithMsg(getString(R.string.connection_failure));            	
				break;
				
			case -2:
				PopUpMessageWithMsg(getString(R.string.connection_failure_timeout));
				break;
				
			default:
				PopUpMessageWithMsg(getString(R.string.connection_failure));
				break;
	        }
		}
    }
    
    private AdapterView.OnItemClickListener listClickListener = new AdapterView.OnItemClickListener() {
    	@Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
    		
    		if (isEditState == false)
    		{
    			// Splits on the stored separator, e.g. "pc : 5000" gives "pc" and "5000".
    			String[] addrTok = ((String)parent.getItemAtPosition(position)).split(" : ");
	            text_Ip.setText(addrTok[0]);
	            text_Port.setText(addrTok[1]);
    		}
    		
    		else
    			parent.showContextMenuForChild(v);
    	}
    };
    
    /**
     * Each view takes a resource named theme prefix + suffix: for theme "x", "x_background" for
     * the screen and list, "x_line" or "x_line2" for the divider lines and labels, and "x_font2"
     * for button text. Each of these must exist for every theme, or the lookup throws.
     */
    private void setSkin(){
    	SharedPreferences pref = getSharedPreferences("option", Context.MODE_PRIVATE);
    	String skinName = pref.getString("theme", "");
    	
    	//Set BackgroundColor
		layout_system.setBackgroundColor(
				getResources().getColor(getResources().getIdentifier(skinName+"_background", "color", getPackageName())));
		
		//Button Skin
		button_Back.setBackgroundResource(getResources().getIdentifier(skinName+"_icon_back", "drawable", getPackageName()));
		
		button_Edit.setBackgroundResource(getResources().getIdentifier(skinName+"_smallbutton", "drawable", getPackageName()));
		button_Edit.setTextColor(getResources().getColor(getResources().getIdentifier(skinName+"_font2", "color", getPackageName())));
		// setBackgroundResource can take padding from the new drawable, so padding is zeroed after
		// each button background is set.
		button_Edit.setPadding(0, 0, 0, 0);
		
		button_Connect.setBackgroundResource(getResources().getIdentifier(skinName+"_button2", "drawable", getPackageName()));
		button_Connect.setTextColor(getResources().getColor(getResources().getIdentifier(skinName+"_font2", "color", getPackageName())));
		button_Connect.setPadding(0, 0, 0, 0);
		
		//Set lines
		line1.setBackgroundColor(getResources().getColor(getResources().getIdentifier(skinName+"_line", "color", getPackageName())));
		line2.setBackgroundColor(getResources().getColor(getResources().getIdentifier(skinName+"_line2", "color", getPackageName())));
		line3.setBackgroundColor(getResources().getColor(getResources().getIdentifier(skinName+"_line", "color", getPackageName())));
		line4.setBackgroundColor(getResources().getColor(getResources().getIdentifier(skinName+"_line", "color", getPackageName())));
		line5.setBackgroundColor(getResources().getColor(getResources().getIdentifier(skinName+"_line", "color", getPackageName())));
		
		tableView.setBackgroundColor(getResources().getColor(getResources().getIdentifier(skinName+"_background", "color", getPackageName())));
		
		label_ip.setTextColor(getResources().getColor(getResources().getIdentifier(skinName+"_line2", "color", getPackageName())));
		label_port.setTextColor(getResources().getColor(getResources().getIdentifier(skinName+"_line2", "color", getPackageName())));
		
		ip_address.setTextColor(getResources().getColor(getResources().getIdentifier(skinName+"_line", "color", getPackageName())));
		recently_used.setTextColor(getResources().getColor(getResources().getIdentifier(skinName+"_line", "color", getPackageName())));
    }
    
	@SuppressWarnings("deprecation")
	private void setLocale(){
		SharedPreferences pref = getSharedPreferences("option", Context.MODE_PRIVATE);
		// The stored code defaults to "en". The locale becomes the JVM default and is pushed into
		// the base context's resources, so the getString calls below return text in the chosen
		// language.
		Locale locale = Localization.getLocaleFromCode(pref.getString("language", "en"));
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
		
    	// Edit mode is not reset here, so the label follows it.
    	button_Edit.setText(getString(isEditState ? R.string.done : R.string.edit));
    	
		// Same three-way label rule as textWatcher, repeated so the label is reloaded after the
		// language changes.
		if (tcp.isConnect())
			button_Connect.setText(getString(R.string.disconnect));
		else if (text_Ip.getText().toString().length() > 0 && text_Port.getText().toString().length() > 0)
			button_Connect.setText(getString(R.string.connect));
		else
			button_Connect.setText(getString(R.string.auto_connect));
    	
    	ip_address.setText(getString(R.string.ip_address));
    	recently_used.setText(getString(R.string.recently_used));
	}
}
