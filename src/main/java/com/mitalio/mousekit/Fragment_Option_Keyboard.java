/*
 * Lets the user choose labels for eight upper-row shortcut buttons by picking from 28 lower-row
 * buttons, and stores the choices in the "option" preferences under the keys UserButton1 to
 * UserButton8. The two click listeners share setButton, the upper button currently selected as the
 * target. Tapping an upper button moves the selection to it. Tapping a lower button copies its
 * text onto the target and saves it under that button's slot. onCreateView must run first to fill
 * the arrays, onStart writes default labels and shows them, and onResume resets the selection to
 * the first slot and applies the theme colours and language.
 */
package com.mitalio.mousekit;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Locale;

public class Fragment_Option_Keyboard extends Fragment {
	
	/**
	 * Upper-row slots in display order; index i matches preference key "UserButton"+(i+1), so slot
	 * 0 is stored as UserButton1.
	 */
	private Button[] button_up=new Button[8];
	private Button button_optkeyboard_up1;
	private Button button_optkeyboard_up2;
	private Button button_optkeyboard_up3;
	private Button button_optkeyboard_up4;
	private Button button_optkeyboard_up5;
	private Button button_optkeyboard_up6;
	private Button button_optkeyboard_up7;
	private Button button_optkeyboard_up8;
	/**
	 * The 28 choices in the lower row; only their text is used, and it becomes the label and saved
	 * value of the selected slot.
	 */
	private Button[] button_down=new Button[28];
	private Button button_optkeyboard_down1;
	private Button button_optkeyboard_down2;
	private Button button_optkeyboard_down3;
	private Button button_optkeyboard_down4;
	private Button button_optkeyboard_down5;
	private Button button_optkeyboard_down6;
	private Button button_optkeyboard_down7;
	private Button button_optkeyboard_down8;
	private Button button_optkeyboard_down9;
	private Button button_optkeyboard_down10;
	private Button button_optkeyboard_down11;
	private Button button_optkeyboard_down12;
	private Button button_optkeyboard_down13;
	private Button button_optkeyboard_down14;
	private Button button_optkeyboard_down15;
	private Button button_optkeyboard_down16;
	private Button button_optkeyboard_down17;
	private Button button_optkeyboard_down18;
	private Button button_optkeyboard_down19;
	private Button button_optkeyboard_down20;
	private Button button_optkeyboard_down21;
	private Button button_optkeyboard_down22;
	private Button button_optkeyboard_down23;
	private Button button_optkeyboard_down24;
	private Button button_optkeyboard_down25;
	private Button button_optkeyboard_down26;
	private Button button_optkeyboard_down27;
	private Button button_optkeyboard_down28;
	private TextView label_line;
	private RelativeLayout layout_optkeyboard;
	private LinearLayout layout_optkeyboard_up;
	private LinearLayout layout_optkeyboard_down;
	
	/**
	 * Moves the single selection: the old target is cleared before the new one is marked, so at
	 * most one upper button shows as selected. setButton must already be set, which onResume does
	 * before the user can tap.
	 */
	View.OnClickListener buttonSelectUp=new View.OnClickListener(){
		@Override
		public void onClick(View v){
			setButton.setSelected(false);
			setButton=(Button)v;
			setButton.setSelected(true);
		}
	};
	
	/**
	 * The label is shown on the target right away, then the target's index is found by reference
	 * in button_up so the same text is saved to its key. For example, with the fourth slot
	 * selected, tapping a lower button labelled "F5" finds i=3 and saves "F5" as UserButton4. A
	 * target not in button_up would change its label without saving anything.
	 */
	View.OnClickListener buttonSelectDown=new View.OnClickListener(){
		@Override
		public void onClick(View v){
			setButton.setText(((Button)v).getText().toString());
			for(int i=0;i<button_up.length;i++)
				if(button_up[i]==setButton){
					save(i,((Button)v).getText().toString());
					break;
				}
		}
	};
	
	/**
	 * The upper button that the next lower-row tap will relabel; shared by both listeners and
	 * reset in onResume.
	 */
	private Button setButton;
	
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
		// Each view is looked up by its ID and then copied into the arrays, so the loops in this
		// fragment can handle every button by index.
		View layout=inflater.inflate(R.layout.fragment_option_keyboard,container,false);
		this.layout_optkeyboard=(RelativeLayout)layout.findViewById(R.id.layout_optkeyboard);
		this.layout_optkeyboard_up=(LinearLayout)layout.findViewById(R.id.layout_optkeyboard_up);
		this.layout_optkeyboard_down=(LinearLayout)layout.findViewById(R.id.layout_optkeyboard_down);
		this.label_line=(TextView)layout.findViewById(R.id.line_optkeyboard);
		this.button_optkeyboard_up1=(Button)layout.findViewById(R.id.button_optkeyboard_up1);
		this.button_optkeyboard_up2=(Button)layout.findViewById(R.id.button_optkeyboard_up2);
		this.button_optkeyboard_up3=(Button)layout.findViewById(R.id.button_optkeyboard_up3);
		this.button_optkeyboard_up4=(Button)layout.findViewById(R.id.button_optkeyboard_up4);
		this.button_optkeyboard_up5=(Button)layout.findViewById(R.id.button_optkeyboard_up5);
		this.button_optkeyboard_up6=(Button)layout.findViewById(R.id.button_optkeyboard_up6);
		this.button_optkeyboard_up7=(Button)layout.findViewById(R.id.button_optkeyboard_up7);
		this.button_optkeyboard_up8=(Button)layout.findViewById(R.id.button_optkeyboard_up8);
		this.button_optkeyboard_down1=(Button)layout.findViewById(R.id.button_optkeyboard_down1);
		this.button_optkeyboard_down2=(Button)layout.findViewById(R.id.button_optkeyboard_down2);
		this.button_optkeyboard_down3=(Button)layout.findViewById(R.id.button_optkeyboard_down3);
		this.button_optkeyboard_down4=(Button)layout.findViewById(R.id.button_optkeyboard_down4);
		this.button_optkeyboard_down5=(Button)layout.findViewById(R.id.button_optkeyboard_down5);
		this.button_optkeyboard_down6=(Button)layout.findViewById(R.id.button_optkeyboard_down6);
		this.button_optkeyboard_down7=(Button)layout.findViewById(R.id.button_optkeyboard_down7);
		this.button_optkeyboard_down8=(Button)layout.findViewById(R.id.button_optkeyboard_down8);
		this.button_optkeyboard_down9=(Button)layout.findViewById(R.id.button_optkeyboard_down9);
		this.button_optkeyboard_down10=(Button)layout.findViewById(R.id.button_optkeyboard_down10);
		this.button_optkeyboard_down11=(Button)layout.findViewById(R.id.button_optkeyboard_down11);
		this.button_optkeyboard_down12=(Button)layout.findViewById(R.id.button_optkeyboard_down12);
		this.button_optkeyboard_down13=(Button)layout.findViewById(R.id.button_optkeyboard_down13);
		this.button_optkeyboard_down14=(Button)layout.findViewById(R.id.button_optkeyboard_down14);
		this.button_optkeyboard_down15=(Button)layout.findViewById(R.id.button_optkeyboard_down15);
		this.button_optkeyboard_down16=(Button)layout.findViewById(R.id.button_optkeyboard_down16);
		this.button_optkeyboard_down17=(Button)layout.findViewById(R.id.button_optkeyboard_down17);
		this.button_optkeyboard_down18=(Button)layout.findViewById(R.id.button_optkeyboard_down18);
		this.button_optkeyboard_down19=(Button)layout.findViewById(R.id.button_optkeyboard_down19);
		this.button_optkeyboard_down20=(Button)layout.findViewById(R.id.button_optkeyboard_down20);
		this.button_optkeyboard_down21=(Button)layout.findViewById(R.id.button_optkeyboard_down21);
		this.button_optkeyboard_down22=(Button)layout.findViewById(R.id.button_optkeyboard_down22);
		this.button_optkeyboard_down23=(Button)layout.findViewById(R.id.button_optkeyboard_down23);
		this.button_optkeyboard_down24=(Button)layout.findViewById(R.id.button_optkeyboard_down24);
		this.button_optkeyboard_down25=(Button)layout.findViewById(R.id.button_optkeyboard_down25);
		this.button_optkeyboard_down26=(Button)layout.findViewById(R.id.button_optkeyboard_down26);
		this.button_optkeyboard_down27=(Button)layout.findViewById(R.id.button_optkeyboard_down27);
		this.button_optkeyboard_down28=(Button)layout.findViewById(R.id.button_optkeyboard_down28);
		button_up[0]=button_optkeyboard_up1;
		button_up[1]=button_optkeyboard_up2;
		button_up[2]=button_optkeyboard_up3;
		button_up[3]=button_optkeyboard_up4;
		button_up[4]=button_optkeyboard_up5;
		button_up[5]=button_optkeyboard_up6;
		button_up[6]=button_optkeyboard_up7;
		button_up[7]=button_optkeyboard_up8;
		button_down[0]=button_optkeyboard_down1;
		button_down[1]=button_optkeyboard_down2;
		button_down[2]=button_optkeyboard_down3;
		button_down[3]=button_optkeyboard_down4;
		button_down[4]=button_optkeyboard_down5;
		button_down[5]=button_optkeyboard_down6;
		button_down[6]=button_optkeyboard_down7;
		button_down[7]=button_optkeyboard_down8;
		button_down[8]=button_optkeyboard_down9;
		button_down[9]=button_optkeyboard_down10;
		button_down[10]=button_optkeyboard_down11;
		button_down[11]=button_optkeyboard_down12;
		button_down[12]=button_optkeyboard_down13;
		button_down[13]=button_optkeyboard_down14;
		button_down[14]=button_optkeyboard_down15;
		button_down[15]=button_optkeyboard_down16;
		button_down[16]=button_optkeyboard_down17;
		button_down[17]=button_optkeyboard_down18;
		button_down[18]=button_optkeyboard_down19;
		button_down[19]=button_optkeyboard_down20;
		button_down[20]=button_optkeyboard_down21;
		button_down[21]=button_optkeyboard_down22;
		button_down[22]=button_optkeyboard_down23;
		button_down[23]=button_optkeyboard_down24;
		button_down[24]=button_optkeyboard_down25;
		button_down[25]=button_optkeyboard_down26;
		button_down[26]=button_optkeyboard_down27;
		button_down[27]=button_optkeyboard_down28;
		// Every button gets the same listener for its row; the listener tells the buttons apart by
		// the clicked view or by its array position, not by ID.
		for(int i=0;i<button_up.length;i++)
			button_up[i].setOnClickListener(buttonSelectUp);
		for(int i=0;i<button_down.length;i++)
			button_down[i].setOnClickListener(buttonSelectDown);
		return layout;
	}
	
	@Override
	public void onStart(){
		super.onStart();
		
		// An empty stored string counts as unset, so a default is written only for slots that have
		// no value. Labels the user already chose are never replaced here.
		SharedPreferences pref=getActivity().getSharedPreferences("option",Context.MODE_PRIVATE);
		SharedPreferences.Editor edit=pref.edit();
		
		if(pref.getString("UserButton1","").equals(""))
			edit.putString("UserButton1","TAB");
		if(pref.getString("UserButton2","").equals(""))
			edit.putString("UserButton2","CANCEL");
		if(pref.getString("UserButton3","").equals(""))
			edit.putString("UserButton3","F2");
		if(pref.getString("UserButton4","").equals(""))
			edit.putString("UserButton4","F5");
		if(pref.getString("UserButton5","").equals(""))
			edit.putString("UserButton5","HOME");
		if(pref.getString("UserButton6","").equals(""))
			edit.putString("UserButton6","PAGE UP");
		if(pref.getString("UserButton7","").equals(""))
			edit.putString("UserButton7","PAGE DN");
		if(pref.getString("UserButton8","").equals(""))
			edit.putString("UserButton8","END");
		// commit writes synchronously, so the reads below return the defaults just added as well
		// as any saved labels.
		edit.commit();
		
		// Labels come from preferences each time the fragment starts, so they reflect what save
		// last stored.
		button_optkeyboard_up1.setText(pref.getString("UserButton1",""));
		button_optkeyboard_up2.setText(pref.getString("UserButton2",""));
		button_optkeyboard_up3.setText(pref.getString("UserButton3",""));
		button_optkeyboard_up4.setText(pref.getString("UserButton4",""));
		button_optkeyboard_up5.setText(pref.getString("UserButton5",""));
		button_optkeyboard_up6.setText(pref.getString("UserButton6",""));
		button_optkeyboard_up7.setText(pref.getString("UserButton7",""));
		button_optkeyboard_up8.setText(pref.getString("UserButton8",""));
	}
	
	@Override
	public void onResume(){
		super.onResume();
		
		// Clears the old highlight before choosing the first slot again. After coming back to this
		// screen, the target is always UserButton1, whatever was selected before.
		if(setButton!=null) setButton.setSelected(false);
		setButton=button_optkeyboard_up1;
		setButton.setSelected(true);
		setSkin();
		setLocale();
	}
	
	/**
	 * i is the zero-based slot index, turned into the one-based key; i=7 writes UserButton8. The
	 * commit runs synchronously on the calling thread.
	 */
	private void save(int i,String text){
		SharedPreferences pref=getActivity().getSharedPreferences("option",Context.MODE_PRIVATE);
		SharedPreferences.Editor edit=pref.edit();
		edit.putString("UserButton"+(i+1),text);
		edit.commit();
	}
	
	/**
	 * Builds resource names from the stored theme name plus a fixed suffix and looks each one up
	 * by name in this package. A theme value of "dark" would read the colours dark_line,
	 * dark_font2 and dark_background and the drawables dark_bg_panel and dark_panelbutton. The
	 * stored theme must match an existing resource prefix, or the colour lookups fail with a
	 * resource-not-found error.
	 */
	public void setSkin(){
		SharedPreferences pref=getActivity().getSharedPreferences("option",Context.MODE_PRIVATE);
		String skin=pref.getString("theme","");
		int color_line=getResources().getColor(getResources().getIdentifier(skin+"_line","color",getActivity().getPackageName()));
		int color_font=getResources().getColor(getResources().getIdentifier(skin+"_font2","color",getActivity().getPackageName()));
		this.layout_optkeyboard.setBackgroundColor(getResources().getColor(getResources().getIdentifier(skin+"_background","color",getActivity().getPackageName())));
		this.layout_optkeyboard_up.setBackgroundResource(getResources().getIdentifier(skin+"_bg_panel","drawable",getActivity().getPackageName()));
		// Padding is set after the background because setting a drawable background can apply the
		// drawable's own padding, which would replace this value.
		this.layout_optkeyboard_up.setPadding(8,8,8,8);
		this.layout_optkeyboard_down.setBackgroundResource(getResources().getIdentifier(skin+"_bg_panel","drawable",getActivity().getPackageName()));
		this.layout_optkeyboard_down.setPadding(8,8,8,8);
		this.label_line.setBackgroundColor(color_line);
		for(int i=0;i<button_up.length;i++){
			this.button_up[i].setBackgroundResource(getResources().getIdentifier(skin+"_panelbutton","drawable",getActivity().getPackageName()));
			// Clears any padding the panel-button drawable brings with it, so the label text has
			// the whole button area.
			this.button_up[i].setPadding(0,0,0,0);
			this.button_up[i].setTextColor(color_font);
		}
		for(int i=0;i<button_down.length;i++){
			this.button_down[i].setBackgroundResource(getResources().getIdentifier(skin+"_panelbutton","drawable",getActivity().getPackageName()));
			this.button_down[i].setPadding(0,0,0,0);
			this.button_down[i].setTextColor(color_font);
		}
	}
	
	/**
	 * Uses English when no language is stored. The Locale comes from Localization, becomes the JVM
	 * default, and is pushed into the activity's base resources so later string lookups use that
	 * language.
	 */
	private void setLocale(){
		SharedPreferences pref=getActivity().getSharedPreferences("option",Context.MODE_PRIVATE);
		String codeLang=pref.getString("language","en");
		Locale locale=Localization.getLocaleFromCode(codeLang);
		Locale.setDefault(locale);
		// A new Configuration is used with only its locale set, and it is passed together with the
		// current display metrics.
		Configuration config=new Configuration();
		config.locale=locale;
		getActivity().getBaseContext().getResources().updateConfiguration(config,getActivity().getBaseContext().getResources().getDisplayMetrics());
	}
}
