package com.example.plot_achart;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

/**
 * Start screen: opens a recording of ECG_Files in Pag2, or the settings in Pag1, whose result 101
 * becomes the current settings.
 */
public class MainActivity extends Activity{
	
	// lead 1 and no notch are what Pag2 does when there is no Settings.txt
	public int lead = 1;
	public int gain_coeff = 1;
	public int notch50or60 = 0;
	public int saveDataFiltered = 1;
	
	public EditText edit_file_name;
	public Button button_open;
	public Button button_set;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		edit_file_name = (EditText) findViewById(R.id.edit_file_name);
		button_open = (Button) findViewById(R.id.Button_open);
		button_set = (Button) findViewById(R.id.Button_set);
		
		//Opening the recording in the plot screen
		button_open.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent2 = new Intent(MainActivity.this, Pag2.class);
				intent2.putExtra("scelta", edit_file_name.getText().toString());
				startActivity(intent2);
			}
		}); 
		
		//Opening the settings with the current values
		button_set.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent1 = new Intent(MainActivity.this, Pag1.class);
				intent1.putExtra("lead", lead);
				intent1.putExtra("gain_coeff", gain_coeff);
				intent1.putExtra("notch50or60", notch50or60);
				intent1.putExtra("saveDataFiltered", saveDataFiltered);
				startActivityForResult(intent1, 101);
			}
		}); 
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Back returns the settings Pag1 was given; a result without extras keeps each value.
		if(resultCode == 101){
			lead = data.getIntExtra("lead", lead);
			gain_coeff = data.getIntExtra("gain_coeff", gain_coeff);
			notch50or60 = data.getIntExtra("notch50or60", notch50or60);
			saveDataFiltered = data.getIntExtra("saveDataFiltered", saveDataFiltered);
		}
	}

}
