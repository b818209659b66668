/*
 * Screen for viewing and changing ECG recording settings: it reads lead, gain, notch and
 * filtered-save values from the launching intent's extras, shows them, and lets the user change
 * them. Popup menus change the lead, notch and save-mode fields and their labels at once; the gain
 * is read from its text box only when Save is pressed. Save checks the gain, copies all four
 * values into intent1, writes them as one space-separated line to Settings.txt in the app's
 * internal files directory, and returns result code 101. Back returns the same code with whatever
 * intent1 holds at that moment.
 */
package com.example.plot_achart;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class Pag1 extends Activity{
	
	/**
	 * Result intent shared by the Save handler and onBackPressed, so both hand the caller the same
	 * extras.
	 */
	public Intent intent1 = new Intent();
	private OutputStreamWriter outputStreamWriter_settings;
	public File File_settings;
	private FileOutputStream fOut_settings;
	
	/**
	 * Value codes used throughout: lead is 1, 2 or 3; notch50or60 is 0 for no filter, otherwise 50
	 * or 60 Hz; saveDataFiltered is 1 for filtered and 0 for unfiltered.
	 */
	public int lead;
	public int gain_coeff;
	public int notch50or60;
	public int saveDataFiltered;
	public String files_folder = "ECG_Files";
	
	
	
	public TextView text_lead;
	public TextView text_notch50or60;
	public TextView text_saveDataFiltered;
	public TextView text_gain_coeff;
	public TextView text_files_folder;
	
	public Button button_lead;
	public Button button_notch50or60;
	public Button button_saveDataFiltered;
	public Button button_help;
	
	public EditText edit_gain_coeff;
	public EditText edit_files_folder;
	
	public Button button_save;
	
	public int already_pressed = 0;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pag1);
		Bundle extras = getIntent().getExtras();
		
		// getInt gives 0 for a missing key, and lead 0 matches none of the label branches below,
		// so text_lead keeps its layout text.
		lead = extras.getInt("lead");
		gain_coeff = extras.getInt("gain_coeff");
		notch50or60 = extras.getInt("notch50or60");
		saveDataFiltered = extras.getInt("saveDataFiltered");
		// The result starts with the received settings, so Back returns them unchanged.
		intent1.putExtras(extras);
		
		//Defining buttons
		button_lead = (Button) findViewById(R.id.Button_lead); 
		text_lead = (TextView) findViewById(R.id.text_view_lead);
		button_notch50or60 = (Button) findViewById(R.id.Button_notch50or60); 
		text_notch50or60 = (TextView) findViewById(R.id.text_view_notch50or60);
		button_saveDataFiltered = (Button) findViewById(R.id.Button_saveDataFiltered);
		text_saveDataFiltered = (TextView) findViewById(R.id.text_view_saveDataFiltered);
		
		edit_files_folder = (EditText) findViewById(R.id.edit_files_folder);
		text_files_folder = (TextView) findViewById(R.id.text_view_files_folder);
		
		edit_gain_coeff = (EditText) findViewById(R.id.edit_gain_coeff);
		text_gain_coeff = (TextView) findViewById(R.id.text_view_gain_coeff);
		button_save = (Button) findViewById(R.id.Button_save);
		
		button_help = (Button) findViewById(R.id.Button_help);
		
		//Set the text with the values
		if(lead == 1){text_lead.setText("LEAD I (LI) : Yellow on Left Arm - Red on Right Arm");}
		else if(lead == 2){text_lead.setText("LEAD II (LII) : Yellow on Left Leg - Red on Right Arm");}
		else if(lead == 3){text_lead.setText("LEAD III (LIII) : Yellow on Left Leg - Red on Left Arm");}
		
		// A notch of 50 shows as "   50  Hz", and 0 shows as "No Filter".
		if(notch50or60 == 0){text_notch50or60.setText("  No Filter");} else{text_notch50or60.setText("   "+String.valueOf(notch50or60)+"  Hz");}
		
		if(saveDataFiltered == 1){text_saveDataFiltered.setText("  Filtered");}else{text_saveDataFiltered.setText("  UnFiltered");}
		
		edit_files_folder.setText(files_folder);
		edit_gain_coeff.setText(String.valueOf(gain_coeff));
		
		//Opening the file "help.pdf"
		button_help.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
					// The help file is looked up in external storage under the files_folder
					// field's value, which is "ECG_Files" unless that field is changed.
					File file = new File(Environment.getExternalStorageDirectory()+"/"+files_folder,"help.pdf");  
					if(file.exists()){
					    Uri path = Uri.fromFile(file);
					    Intent objIntent = new Intent(Intent.ACTION_VIEW);
					    objIntent.setDataAndType(path, "application/pdf");
					    objIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					    startActivity(objIntent);
					}
					else{Toast.makeText(getApplication(), "The file not exists! ", Toast.LENGTH_SHORT).show();}
				}
				catch(Exception e){Toast.makeText(getApplication(), "App can not be open the file!", Toast.LENGTH_SHORT).show();}
			}
		}); 
		
		
		
		//Define what to do when buttons option are pressed
		button_lead.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Creating the instance of PopupMenu  
				PopupMenu popup = new PopupMenu(Pag1.this,button_lead);  
				

				//Inflating the Popup using xml file  
				popup.getMenuInflater().inflate(R.menu.menu_leads, popup.getMenu());  

				//registering popup with OnMenuItemClickListener  
				popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {  
					@Override  
					public boolean onMenuItemClick(MenuItem item) {  

						// Each menu item sets the field and its label together, so the screen
						// always shows the value that Save will return.
						switch (item.getItemId()) {
						case R.id.LI:
							lead = 1;
							text_lead.setText("LEAD I (LI) : Yellow on Left Arm - Red on Right Arm");
							break;
						case R.id.LII:
							lead = 2;
							text_lead.setText("LEAD II (LII) : Yellow on Left Leg - Red on Right Arm");
							break;
						case R.id.LIII:
							lead = 3;
							text_lead.setText("LEAD III (LIII) : Yellow on Left Leg - Red on Left Arm");
							break;
						// An unknown item falls back to lead 1.
						default:
							lead = 1;
							text_lead.setText("LEAD I (LI) : Yellow on Left Arm - Red on Right Arm");
							break;
						}

						// Returning true marks the click as handled.
						return true;  
					}  
				});  

				popup.show();//showing popup menu  
			}

		}); 
		
		
		
		button_notch50or60.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Creating the instance of PopupMenu  
				PopupMenu popup = new PopupMenu(Pag1.this,button_notch50or60);  

				//Inflating the Popup using xml file  
				popup.getMenuInflater().inflate(R.menu.menu_notch, popup.getMenu());  

				//registering popup with OnMenuItemClickListener  
				popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {  
					@Override  
					public boolean onMenuItemClick(MenuItem item) {  
						switch (item.getItemId()) {
						case R.id.notch50:
							notch50or60 = 50;
							text_notch50or60.setText("   "+String.valueOf(notch50or60)+"  Hz");
							break;
						case R.id.notch60:
							notch50or60 = 60;
							text_notch50or60.setText("   "+String.valueOf(notch50or60)+"  Hz");
							break;
						case R.id.no_notch:
							notch50or60 = 0;
							text_notch50or60.setText("  No Filter");
							break;
						// An unknown item falls back to the 50 Hz notch.
						default:
							notch50or60 = 50;
							text_notch50or60.setText("   "+String.valueOf(notch50or60)+"  Hz");
							break;
						}

						return true;  
					}  
				});  

				popup.show();//showing popup menu  
			}

		}); 
		
		
		
		button_saveDataFiltered.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Creating the instance of PopupMenu  
				PopupMenu popup = new PopupMenu(Pag1.this,button_saveDataFiltered);  
				// Inflating the Popup using xml file  
				popup.getMenuInflater().inflate(R.menu.menu_savedatafiltered, popup.getMenu());  

				//registering popup with OnMenuItemClickListener  
				popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {  
					@Override  
					public boolean onMenuItemClick(MenuItem item) {  
						switch (item.getItemId()) {
						case R.id.savefilteredYes:
							saveDataFiltered = 1;
							text_saveDataFiltered.setText("  Filtered");
							break;
						case R.id.savefilteredNo:
							saveDataFiltered = 0;
							text_saveDataFiltered.setText("  UnFiltered");
							break;
						// An unknown item falls back to saving filtered data.
						default:
							saveDataFiltered = 1;
							text_saveDataFiltered.setText("  Filtered");
							break;
						}

						return true;  
					}  
				});  

				popup.show();//showing popup menu  
			}

		}); 
		
		
		button_save.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Stays 0 unless the gain parses to a positive integer, and only then are the
				// values returned and saved.
				int control_gain = 0 ;
				
				
				// Empty text skips parsing and shows its own toast; the activity stays open so the
				// user can correct the value.
				if(edit_gain_coeff.getText().toString().length() > 0){
					try {
						// 0, negatives and overflowing text throw NumberFormatException and are
						// reported.
						gain_coeff = Integer.parseInt(edit_gain_coeff.getText().toString());
						if (gain_coeff <= 0) throw new NumberFormatException();
						control_gain = 1 ; 
					} catch (NumberFormatException e) {
						Toast.makeText(getApplication()," GAIN must be an integer > 0 ",Toast.LENGTH_LONG).show();
					}
				}
				else{Toast.makeText(getApplication()," Please insert a GAIN value (an integer > 0) ",Toast.LENGTH_LONG).show();}
				// Values picked in the popups only live in fields until this point; they reach
				// intent1 only after a valid gain.
				if(control_gain == 1){
					intent1.putExtra("lead", lead);
					intent1.putExtra("gain_coeff", gain_coeff);
					intent1.putExtra("notch50or60", notch50or60);
					intent1.putExtra("saveDataFiltered", saveDataFiltered);
					
					String string_notch50or60 = "" ;
					// A zero notch is written as "00" so every notch value has two digits; for
					// example, lead 2, no notch, filtered, gain 5 gives the line "2 00 1 5".
					if(notch50or60 ==0){string_notch50or60 = "00";}else{string_notch50or60= String.valueOf(notch50or60);}
					try{
						String data_to_save = String.valueOf(lead)+" "+string_notch50or60+" "+String.valueOf(saveDataFiltered)+" "+String.valueOf(gain_coeff) ;
						File root1 = getFilesDir();
						// mkdirs makes sure the internal files directory exists before the file is
						// created in it.
						root1.mkdirs();
						File_settings = new File(root1 ,"Settings.txt") ;
						File_settings.createNewFile();
						// Opening FileOutputStream without append mode cuts the file to zero
						// length, so each save replaces the previous line instead of adding to it.
						fOut_settings =new FileOutputStream(File_settings) ;
						outputStreamWriter_settings = new OutputStreamWriter(fOut_settings);
						outputStreamWriter_settings.write(data_to_save);
						outputStreamWriter_settings.close() ;
						Toast.makeText(getApplication(), "Settings saved!", Toast.LENGTH_LONG).show();
					}
					catch (IOException e) {Toast.makeText(getApplication(), "Impossible to save the settings!", Toast.LENGTH_LONG).show();} 
					// The result is set even when writing the file failed, so the caller still
					// gets the new values for this session.
					setResult(101, intent1);
					finish();
				}
			}
		}); 
		
		
		
	}

	/**
	 * Back runs without checking or parsing the gain box, so text typed there is ignored.
	 */
	@Override
	public void onBackPressed() {
		// Back also returns 101 with intent1, which holds the received settings unless Save put
		// new ones in it.
		setResult(101, intent1); 
		finish();

	}

}
