/*
 * Loads one ECG recording (a text file with one number per line) from external storage, filters
 * it, and plots it with AChartEngine at Fs = 600 samples per second. onCreate reads screen metrics
 * and Settings.txt, builds the plot, loads default low-pass coefficients and calls
 * filtering_function. filtering_function runs each sample through an optional 50/60 Hz notch or
 * moving average, then two low-pass biquads, then two high-pass biquads. It can also remove
 * baseline wander by interpolating between local minima found from second-derivative troughs. The
 * filter menu rewrites the shared id fields and the in-use coefficient arrays and then calls
 * filtering_function again. The gain buttons and the two-point measurement only rebuild the series
 * from arrays that are already computed.
 */
package com.example.plot_achart;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.achartengine.tools.PanListener;
import org.achartengine.tools.ZoomEvent;
import org.achartengine.tools.ZoomListener;

/**
 * All field initializers, including the coefficient tables and the chart objects declared near the
 * end of the class, run when the Activity is constructed. They are therefore already filled when
 * onCreate copies from them.
 */
public class Pag2 extends Activity {

	public LinearLayout.LayoutParams layoutParams;
	public LinearLayout layout_graph; 
	/**
	 * Series 1 of the dataset. It holds the selection markers, two points per chosen sample, drawn
	 * by the red circle renderer.
	 */
	public XYSeries point_12 = new XYSeries("selection");
	
	/**
	 * Plot text sizes and line width in pixels. onCreate picks them from one of three densityDpi
	 * bands.
	 */
	public int size_ChartTitleTextSize;
	public int size_AxisTitleTextSize;
	public int size_LineWidth ;
	public int size_LabelsTextSize;
	
	/**
	 * Screen size in pixels, the densityDpi value, and the diagonal in inches derived from them in
	 * onCreate.
	 */
	public double width;
	public double height;
	public int pixel_density;
	public double screenInches;
	
	public EditText edit_1;
	public Button get_1;
	public Button get_2;
	public Button clear1;
	public Button button_filter2;
	public Button button_gain_plus;
	public Button button_gain_minus;
	public TextView tx_gain;
	public TextView tx_pt_12;
	
	/**
	 * Name of the file inside files_folder, taken from the "scelta" intent extra.
	 */
	public String file_name;
	/**
	 * Set to 1 once the first (done_1) or second (done_2) measurement point holds a valid
	 * selection. The dX/dY text is shown only when both are set.
	 */
	public int done_1;
	public int done_2;
	/**
	 * First character of Settings.txt. A value of 1 turns baseline removal on at start; any other
	 * digit turns it off.
	 */
	public int lead;
	
	/**
	 * Samples read from the file. After loading they are shifted so their mean is zero, and
	 * filtering_function only reads them.
	 */
	public double[] vector;
	/**
	 * Output of the notch, low-pass and high-pass chain, one value per input sample. It is
	 * overwritten on every filtering_function call.
	 */
	public double[] vector_low_high_pass_filtered;
	/**
	 * Value of each baseline anchor point, that is, the minimum found before a second-derivative
	 * trough.
	 */
	public double[] PQ;
	/**
	 * Linear interpolation between the PQ anchors, one value per sample. It is subtracted from the
	 * filtered signal when wandering_id is non-zero.
	 */
	public double[] PQ_interp;
	/**
	 * Sample index of each PQ anchor, in the same order as PQ.
	 */
	public int[] PQ_x;
	/**
	 * Capacity of PQ and PQ_x: one anchor per 40 samples. The detection loop stops adding anchors
	 * once ind_PQ reaches it.
	 */
	public int n_PQ;
	/**
	 * Number of anchors found in the last filtering_function run. Only the first ind_PQ entries of
	 * PQ and PQ_x are interpolated.
	 */
	public int ind_PQ;
	public int delta_interp_x;
	public double delta_interp_y;
	
	public int numero_step_asse_x = 15;
	/**
	 * Selects the low-pass coefficient set (25, 35, 40, 100 or 150). A value of 0 bypasses both
	 * low-pass stages in filtering_function.
	 */
	public int low_pass_filter_id = 40;
	/**
	 * Selects the high-pass coefficient set (1010 to 1100). It starts at 0, so the first plot
	 * bypasses the high-pass stages even though the 1010 coefficients are loaded.
	 */
	public int high_pass_filter_id = 0;
	/**
	 * Non-zero means filtering_function builds PQ_interp and every plot path subtracts it from the
	 * signal.
	 */
	public int wandering_id = 1;
	/**
	 * With a notch frequency chosen, 1 replaces the notch biquads with a plain moving average over
	 * one mains period.
	 */
	public int notch_MA = 0;
	/**
	 * The chart title is plot_title_0 + 1 + 2 + 3 + plot_title_50_60. The menu handlers rewrite
	 * the pieces separately.
	 */
	public String plot_title_1 = "ECG - band: 0.1";
	public String plot_title_2 = "-40 Hz";
	public String plot_title_3 = " - baseline removed";
	public String plot_title_0 = "";
	public String plot_title_50_60 = "";
	/**
	 * Sampling rate, in samples per second. It converts sample indices to seconds and milliseconds
	 * in the labels and in the dX readout.
	 */
	public int Fs = 600;
	/**
	 * Vertical scale applied when the series is built. It moves in steps of 0.5 within 0.5 to 5.0.
	 */
	public double gain_x = 1.0;
	public String files_folder = "ECG_Files";
	
	// coefficienti dei filtri attualmente in uso
	public double[] filter_hB1 = new double[3];
	/**
	 * Filled element by element from one of the coefficient tables at the end of the class. Index
	 * 0 of the A arrays is never read by the filter formula.
	 */
	public double[] filter_hA1 = new double[3];
	public double[] filter_hB2 = new double[3];
	public double[] filter_hA2 = new double[3];
	public double[] filter_lB1 = new double[3];
	public double[] filter_lA1 = new double[3];
	public double[] filter_lB2 = new double[3];
	public double[] filter_lA2 = new double[3];
	/**
	 * Delay lines for the four biquads. Each B buffer holds the last three inputs with the newest
	 * at [0]. Each A buffer holds the previous two outputs at [1] and [2].
	 */
	public double[] buffer_fhB1 = {0, 0, 0};
	public double[] buffer_flB1 = {0, 0, 0};
	public double[] buffer_fhA1 = {0, 0, 0};
	public double[] buffer_flA1 = {0, 0, 0};
	public double[] buffer_fhB2 = {0, 0, 0};
	public double[] buffer_flB2 = {0, 0, 0};
	public double[] buffer_fhA2 = {0, 0, 0};
	public double[] buffer_flA2 = {0, 0, 0};
	/**
	 * Gains that multiply only the numerator sum of each biquad, copied from the matching G
	 * constants.
	 */
	public double G1_high = 1;
	public double G2_high = 1;
	public double G1_low = 1;
	public double G2_low = 1;
	/**
	 * Last output of each biquad stage. The next sample shifts it into the matching A buffer
	 * before the new output is computed.
	 */
	public double output_low1 = 0;
	public double output_low2 = 0;
	public double output_high1 = 0;
	public double output_high2 = 0;
	/**
	 * Outputs of the four cascaded notch sections. output4_50_60 is the value passed on to the
	 * low-pass stage, whichever notch mode ran.
	 */
	public double output1_50_60 = 0;
	public double output2_50_60 = 0;
	public double output3_50_60 = 0;
	public double output4_50_60 = 0;
	/**
	 * 0 means no mains filtering, otherwise 50 or 60. It comes from Settings.txt or from the
	 * filter menu.
	 */
	public int notch50or60 = 0;
	
	// buffer e coefficienti per derivata prima e seconda
	public double[] buffer_der1 = {0, 0, 0, 0, 0};
	public double[] buffer_der2 = {0, 0, 0, 0, 0};
	/**
	 * Five-tap difference kernel. buffer[k] holds the sample k steps back, so one pass gives the
	 * negated slope; applying it twice cancels the sign.
	 */
	public double[] der = {-2, -1, 0, 1, 2};
	public double output_der1 = 0;
	public double output_der2 = 0;
	/**
	 * The last 200 second-derivative values, newest at [0]. Index 100 is the sample tested for a
	 * trough, with 100 newer and 99 older neighbours around it.
	 */
	public double[] buffer_wandering = new double[200];
	/**
	 * Sum of absolute second-derivative values and the trough threshold derived from it. Both are
	 * recomputed for every candidate sample.
	 */
	public double summ = 0;
	public double threshold = 0;
	
	// coefficienti dei notch 50/100 Hz e 60/120 Hz
	double[] num_filter_50 = {1, -1.73168804769603, 0.999790560489761};
	/**
	 * Each notch uses num as the numerator, den[1] and den[2] as feedback, and G as the numerator
	 * gain. The same biquad runs twice in series for each of the two frequencies.
	 */
	double[] den_filter_50 = {1, -1.695774820284193, 0.958550747036629};
	double G_filter_50 = 0.9801104055521309;
	double[] num_filter_100 = {1, -0.99979056048976, 0.999790560489761};
	double[] den_filter_100 = {1, -0.979056048976068, 0.958550747036629};
	double G_filter_100 = 0.9794899854086989;
	double[] num_filter_60 = {1, -1.617695108503741, 0.999790560489761};
	double[] den_filter_60 = {1, -1.58414596413446, 0.958550747036629};
	double G_filter_60 = 0.9798734714962504;
	double[] num_filter_120 = {1, -0.61790454801398, 0.999790560489761};
	double[] den_filter_120 = {1, -0.605089915158392, 0.958550747036629};
	double G_filter_120 = 0.9794336030555506;
	/**
	 * Delay lines for the first pass of each notch. filtering_function never clears them, so they
	 * carry state from one call to the next.
	 */
	double[] buffer_num_filter_50 = {0, 0, 0};
	double[] buffer_den_filter_50 = {0, 0, 0};
	double[] buffer_num_filter_60 = {0, 0, 0};
	double[] buffer_den_filter_60 = {0, 0, 0};
	double[] buffer_num_filter_100 = {0, 0, 0};
	double[] buffer_den_filter_100 = {0, 0, 0};
	double[] buffer_num_filter_120 = {0, 0, 0};
	double[] buffer_den_filter_120 = {0, 0, 0};
	/**
	 * Delay lines for the second, identical pass of each notch section.
	 */
	double[] buffer2_num_filter_50 = {0, 0, 0};
	double[] buffer2_den_filter_50 = {0, 0, 0};
	double[] buffer2_num_filter_60 = {0, 0, 0};
	double[] buffer2_den_filter_60 = {0, 0, 0};
	double[] buffer2_num_filter_100 = {0, 0, 0};
	double[] buffer2_den_filter_100 = {0, 0, 0};
	double[] buffer2_num_filter_120 = {0, 0, 0};
	double[] buffer2_den_filter_120 = {0, 0, 0};
	// buffer delle medie mobili (12 campioni per 50 Hz, 10 per 60 Hz)
	double[] buffer0_50 = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
	double[] buffer0_60 = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
	
	
	/**
	 * Lays out the page and sizes the text from the screen metrics. It then applies Settings.txt,
	 * wires the buttons and menu, loads and centers the file, and builds the chart. Every step
	 * from the file read onward sits in one try block, so a failure there is reported and closes
	 * the page.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pag2);
		
		// A new page starts with no measurement points chosen.
		done_1 = 0;
		done_2 = 0;
		
		// The extra is required. The file path and the chart title are built from it.
		file_name = getIntent().getStringExtra("scelta");

		edit_1 = (EditText) findViewById(R.id.edit_value1);

		get_1 = (Button)findViewById(R.id.get_value1);
		get_2 = (Button)findViewById(R.id.get_value2);
		clear1 = (Button)findViewById(R.id.clear1);
		
		button_filter2 = (Button)findViewById(R.id.button_filter2);
		
		layout_graph = (LinearLayout) findViewById(R.id.graph2);
		
		button_gain_plus = (Button)findViewById(R.id.gain_plus);
		button_gain_minus = (Button)findViewById(R.id.gain_minus);
		tx_gain = (TextView) findViewById(R.id.textGain);
		tx_pt_12 = (TextView) findViewById(R.id.text_pt_12);
		
		// The file name forms the first part of every chart title.
		plot_title_0 = file_name + ";  "; 
		 

		// rend il box su cui compare la scritta di selezione non editabile
		edit_1.setEnabled(false);		
		button_gain_plus.setEnabled(true);		
		button_gain_minus.setEnabled(true);		
		
		// caricamento dei dati dal file .txt presente nella memoria del dispositivo
		File file_dir = Environment.getExternalStorageDirectory();
		// The path is external storage root + "/ECG_Files/" + file_name. readFromFile builds the
		// same path again on its own.
		File file = new File(file_dir.getAbsolutePath() + "/" + files_folder, file_name);  

		// definizione dei valori di dimensionedel font dei tag del grafico
		DisplayMetrics dm = new DisplayMetrics();
		// Any failure while reading the metrics leaves pixel_density at 480, which falls in the
		// middle size band, and screenInches at 0.
		try{
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			width = dm.widthPixels;		// larghezza dello schermo in pixel
			height = dm.heightPixels; 	// altezza dello schermo in pixel
			pixel_density =  dm.densityDpi;
			
			// Diagonal from the pixel sizes and densityDpi. For example, 1080x1920 at 480 dpi
			// gives 2.25 by 4.0 inches and a diagonal of about 4.59, so the middle text size is
			// used.
			double wi=width/pixel_density;		// larghezza dello schermo in inch
			double hi=height/pixel_density;		// altezza dello schermo in inch
			screenInches = Math.sqrt(Math.pow(wi,2) + Math.pow(hi,2));
		}catch (Exception e){ pixel_density= 480; }
		
		// Above 650 dpi the large sizes are used, below 330 the small ones, and the values in
		// between take the middle set.
		if (pixel_density > 650){
			size_LabelsTextSize = 35;
			size_LineWidth	= 18;
			size_AxisTitleTextSize = 40;
			size_ChartTitleTextSize = 45;
		}else if (pixel_density < 330){
			size_LabelsTextSize = 13;
			size_LineWidth	= 5;
			size_AxisTitleTextSize = 13;
			size_ChartTitleTextSize = 15;	
		}else{
			size_LabelsTextSize = 25;
			size_LineWidth	= 10;
			size_AxisTitleTextSize = 30;
			size_ChartTitleTextSize = 35;
		}
		
		// Widget text grows on diagonals over 6 inches and shrinks under 4. The buttons stay 2 sp
		// larger than the text fields in every band.
		if (screenInches > 6.0){
			edit_1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			tx_gain.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			tx_pt_12.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			button_gain_plus.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			button_gain_minus.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);	
			button_filter2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			clear1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			get_1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			get_2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		}else if (screenInches < 4.0){
			edit_1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
			tx_gain.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
			tx_pt_12.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
			button_gain_plus.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			button_gain_minus.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);	
			button_filter2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			clear1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			get_1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			get_2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		}else{
			edit_1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			tx_gain.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			tx_pt_12.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			button_gain_plus.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			button_gain_minus.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);	
			button_filter2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			clear1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			get_1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			get_2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		}



		// correzione impostazioni di default, lette e modificate dal tab 'Settings'
		 try {
			 // Settings.txt is read from app-private storage and its lines are joined with no
			 // separator. A missing file or an unparsable character is swallowed by the empty
			 // catch, and the field defaults stay.
			 File file_for_settings = getFilesDir();
		     File f_Settings= new File(file_for_settings, "Settings.txt");

		        InputStream inputStream = new FileInputStream(f_Settings);
		 
		         if ( inputStream != null ) {
		             InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
		             BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
		             String read_settings ;
		             StringBuilder builder_settings = new StringBuilder();
		 
		             while ( (read_settings = bufferedReader.readLine()) != null ) {
		                 builder_settings.append(read_settings);
		             }
		 
		             String settings_string = builder_settings.toString();
		             // Character 0 must be a digit. A non-digit throws and skips the rest of the
		             // settings.
		             lead=  Integer.parseInt(String.valueOf(settings_string.charAt(0)));
		             
		             // Character 2 maps as follows: 0 means no notch, 6 means 60 Hz, and any other
		             // digit means 50 Hz. For example, "1 5" gives lead 1 and a 50 Hz notch.
		             int temp_notch50or60 = Integer.parseInt(String.valueOf(settings_string.charAt(2)));
		             if (temp_notch50or60 == 0){
		            	 notch50or60 = 0;
		             }else if (temp_notch50or60 == 6){
		            	 notch50or60 = 60;
		             }else{
		            	 notch50or60 = 50;
		             }

		             
		             // lead 1 enables baseline removal; any other value disables it and clears its
		             // title part.
		             if (lead == 1 ){
		            	 wandering_id = 1;
		            	 plot_title_3 = " - baseline removed";
		             }else{
		            	 wandering_id = 0;
		            	 plot_title_3 = "";
		             }
		             
		             // Only the title suffix is set here. notch_MA stays 0, so a notch chosen from
		             // settings uses the biquad notch, not the moving average.
		             if (notch50or60 == 50)	  plot_title_50_60 = " ~ 50 Hz";
		             else if (notch50or60 == 60) plot_title_50_60 = " ~ 60 Hz";
		             else if (notch50or60 == 0) plot_title_50_60 = " ~ none";

		             bufferedReader.close();
		             inputStream.close();
		         }
		 } catch (Exception e) {}
		
		
		
		
		
		
		
		// bottone get_1- va a bottoni indietro, avanti e get disabilitati x la scelta
		get_1.setOnClickListener(new OnClickListener() {
			// Arms selection of the first measurement point. The next tap on the chart picks the
			// point and restores normal interaction.
			@Override
			public void onClick(View v){
				// Zoom, pan and both pick buttons are off while waiting, so the tap can only mean
				// a selection.
				mRenderer.setZoomEnabled(false,false);
				get_1.setEnabled(false);
				get_2.setEnabled(false);
				mRenderer.setZoomButtonsVisible(false);
		    	mRenderer.setPanEnabled(false);
				// The chart's click listener is replaced on every arming, so only the most
				// recently pressed pick button decides which point is set.
				mChart.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						// A null result means the tap was not near a plotted point. In that case
						// the first point is invalidated and the message is shown.
						SeriesSelection seriesSelection = mChart.getCurrentSeriesAndPoint();
						// The markers are rebuilt from scratch after each tap, using whichever
						// points are still valid.
						point_12.clear();
						if (seriesSelection == null){
							edit_1.setText("no point selected");
							done_1 = 0;
						}else{
							// x is a sample index and y is the plotted (gain-scaled) value.
							x_1 = seriesSelection.getXValue(); 
							y_1 = seriesSelection.getValue();
							// dX converts samples to milliseconds: 300 samples apart gives
							// 300*1000/600 = 500 ms. dY is the plain difference of the plotted
							// values, so it includes gain_x.
							if (done_2 > 0)
								edit_1.setText("dX=" + String.format("%.0f", ((x_2-x_1)*1000/Fs)) + " [ms], dY=" + String.format("%.1f",(y_2-y_1)) + " [mV]");
							else
								edit_1.setText("");
							done_1 = 1;
						}

						// Interaction is restored whether or not a point was found.
						mRenderer.setZoomEnabled(true,true);
						get_1.setEnabled(true);
						get_2.setEnabled(true);
						mRenderer.setZoomButtonsVisible(true);
				    	mRenderer.setPanEnabled(true);
				    	if (done_1 >0){
				    		// Each marker is a pair of points one sample apart, so the renderer
				    		// draws a short thick segment as well as circles.
				    		point_12.add(x_1, y_1);
				    		point_12.add(x_1 + 1, y_1);
				    	}
				    	if (done_2 >0){
				    		point_12.add(x_2, y_2);
				    		point_12.add(x_2 + 1, y_2);
				    	}
					    // Repaint is required because the series was changed after the chart was
					    // built.
					    mChart.repaint();
					}
				});
				
			}
		});
		
		
		
		get_2.setOnClickListener(new OnClickListener() {
			// Same flow as get_1, but it fills x_2/y_2 and done_2. Either point can be chosen
			// first.
			@Override
			public void onClick(View v){
				mRenderer.setZoomEnabled(false,false);
				get_1.setEnabled(false);
				get_2.setEnabled(false);
				mRenderer.setZoomButtonsVisible(false);
		    	mRenderer.setPanEnabled(false);
				mChart.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						SeriesSelection seriesSelection = mChart.getCurrentSeriesAndPoint();
						point_12.clear();
						if (seriesSelection == null){
							edit_1.setText("no point selected");
							done_2 = 0;
						}else{
							x_2 = seriesSelection.getXValue(); 
							y_2 = seriesSelection.getValue();
							if (done_1 > 0)
								edit_1.setText("dX=" + String.format("%.0f", ((x_2-x_1)*1000/Fs)) + " [ms], dY=" + String.format("%.1f",(y_2-y_1)) + " [mV]");
							else
								edit_1.setText("");
							done_2 = 1;
							}
							
						mRenderer.setZoomEnabled(true,true);
						get_1.setEnabled(true);
						get_2.setEnabled(true);
						mRenderer.setZoomButtonsVisible(true);
				    	mRenderer.setPanEnabled(true);
				    	if (done_1 >0){
				    		point_12.add(x_1, y_1);
				    		point_12.add(x_1 + 1, y_1);
				    	}
				    	if (done_2 >0){
				    		point_12.add(x_2, y_2);
				    		point_12.add(x_2 + 1, y_2);
				    	}
					    mChart.repaint();
					}
				});
				
			}
		});
		
		
		
		clear1.setOnClickListener(new OnClickListener() {
			// Drops both points and their markers and re-enables zoom, pan and picking, even when
			// a pick was left half done.
			@Override
			public void onClick(View v) {
				mRenderer.setZoomEnabled(true,true);
				get_1.setEnabled(true);
		    	get_2.setEnabled(true);
		    	mRenderer.setZoomButtonsVisible(true);
		    	mRenderer.setPanEnabled(true);
		    	point_12.clear();
				done_1 = 0;
				done_2 = 0;
				mChart.repaint();
		    	edit_1.setText("");
			}			
		});
		
		
		
		button_gain_plus.setOnClickListener(new OnClickListener() {
			// Rescales the stored filtered signal without running filtering_function again. Any
			// measurement is discarded because its y values used the old gain.
			@Override
			public void onClick(View v) {
				// Steps of 0.5 are exact in binary, so the equality tests against 5.0 and 0.5
				// below match reliably.
				gain_x += .5; 
				tx_gain.setText("Gain: x " + String.valueOf(gain_x));
				// At 5.0 the plus button is disabled. The other button is always re-enabled so the
				// gain can move back.
				if (gain_x == 5.0)	button_gain_plus.setEnabled(false);
				button_gain_minus.setEnabled(true);
				xSeries.clear();
				// Every second sample is plotted, with x as the sample index, which halves the
				// point count. The baseline is subtracted first when wandering_id is set.
				for (int i=0; i < vector_low_high_pass_filtered.length;i=i+2)
					if (wandering_id!=0) xSeries.add(i, (vector_low_high_pass_filtered[i]-PQ_interp[i])*gain_x);  
					else					xSeries.add(i, vector_low_high_pass_filtered[i]*gain_x);  
				// The signal is re-added as series 0 and the markers as series 1, so they keep
				// matching renderer 0 (blue line) and renderer 1 (red circles).
				dataset.clear();
				dataset.addSeries(0,xSeries);
				// The old selection is dropped because its y values no longer match the rescaled
				// curve.
				point_12.clear();
				edit_1.setText("");
				done_1 = 0;
				done_2 = 0;
				dataset.addSeries(1,point_12);
				mChart.repaint();
			}
		});

		
		
		button_gain_minus.setOnClickListener(new OnClickListener() {
			// Mirror of the plus handler. It disables itself at 0.5 and re-enables the plus
			// button.
			@Override
			public void onClick(View v) {
				gain_x -= .5; 
				tx_gain.setText("Gain: x " + String.valueOf(gain_x));
				if (gain_x == .5)	button_gain_minus.setEnabled(false);
				button_gain_plus.setEnabled(true);
				xSeries.clear();
				for (int i=0; i < vector_low_high_pass_filtered.length;i=i+2)
					if (wandering_id!=0) xSeries.add(i, (vector_low_high_pass_filtered[i]-PQ_interp[i])*gain_x);  
					else					xSeries.add(i, vector_low_high_pass_filtered[i]*gain_x);  
				dataset.clear();
				dataset.addSeries(0,xSeries);
				point_12.clear();
				edit_1.setText("");
				done_1 = 0;
				done_2 = 0;
				dataset.addSeries(1,point_12);
				mChart.repaint();
			}
		});
		
		
		
		// Opens the filter menu. Each choice updates the filter ids, flags and title parts, copies
		// the matching coefficients into the in-use arrays, and recomputes the whole plot.
		button_filter2.setOnClickListener(
				 new View.OnClickListener() {
					 
					 @Override
					 public void onClick(View view) {
					 	PopupMenu popup = new PopupMenu(Pag2.this,button_filter2);
					 	popup.getMenuInflater().inflate(R.menu.menu_filter_2, popup.getMenu());
					 	popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
							@Override
					 		public boolean onMenuItemClick(MenuItem item) {
								// Menu items change only the settings they name. For example,
								// picking a high-pass band keeps the current low-pass and notch
								// choices.
								switch (item.getItemId()){
									// Turns every stage off. Both ids become 0, so
									// filtering_function passes samples straight through apart
									// from the gain.
									case R.id.filter1_2:
										high_pass_filter_id = 0;
										low_pass_filter_id = 0;
										wandering_id = 0;
										notch50or60 = 0;
										notch_MA = 0;
										plot_title_1 ="ECG - band: 0.1";
										plot_title_2 = "-40 Hz";
										plot_title_3 = "";
										plot_title_50_60 = "";
										break;	
									// Turns baseline removal on. This menu never turns it off
									// except through the reset items.
									case R.id.filter_base_line:
										wandering_id = 1;
										plot_title_3 = " - baseline removed";
										break;
									// High-pass ids 1010 to 1100 only pick a coefficient set in
									// the switch below. Any non-zero id enables the stage.
									case R.id.filter2_2:
										high_pass_filter_id = 1010;
										plot_title_1 ="ECG - band: 0.1";
										break;
									case R.id.filter3_2:
										high_pass_filter_id = 1015;
										plot_title_1 ="ECG - band: 0.15";
										break;
									case R.id.filter4_2:
										high_pass_filter_id = 1025;
										plot_title_1 ="ECG - band: 0.25";
										break;
									case R.id.filter5_2:
										high_pass_filter_id = 1050;
										plot_title_1 ="ECG - band: 0.5";
										break;
									case R.id.filter6_2:
										high_pass_filter_id = 1100;
										plot_title_1 ="ECG - band: 1";
										break;
									// Low-pass choices take effect at once. While the moving
									// average is active the title keeps "-25 Hz", because of the
									// notch_MA checks.
									case R.id.filter7_2:
										low_pass_filter_id = 25;
										plot_title_2 ="-25 Hz";
										break;
									case R.id.filter8_2:
										low_pass_filter_id = 35;
										if (notch_MA == 0) plot_title_2 ="-35 Hz";
										break;
									case R.id.filter9_2:
										low_pass_filter_id = 40;
										if (notch_MA == 0) plot_title_2 ="-40 Hz";
										break;
									case R.id.filter10_2:
										low_pass_filter_id = 100;
										if (notch_MA == 0)plot_title_2 ="-100 Hz";
										break;
									case R.id.filter11_2:
										low_pass_filter_id = 150;
										if (notch_MA == 0) plot_title_2 ="-150 Hz";
										break;
									// Moving-average mode for 50 Hz. It replaces the notch biquads
									// with a 12-sample mean, and the title's upper band reads "-25
									// Hz".
									case R.id.filter12_2:
										notch50or60 = 50;
										notch_MA = 1;
										plot_title_50_60 = " ~ 50 Hz";
										plot_title_2 = "-25 Hz";
										break;
									case R.id.filter13_2:
										notch50or60 = 60;
										notch_MA = 1;
										plot_title_50_60 = " ~ 60 Hz";
										plot_title_2 = "-25 Hz";
										break;
									// Biquad notch mode. It clears the moving-average flag but
									// leaves the low-pass title as it was.
									case R.id.filter14_2:
										notch50or60 = 50;
										notch_MA = 0;
										plot_title_50_60 = " ~ 50 Hz";
										break;
									case R.id.filter15_2:
										notch50or60 = 60;
										notch_MA = 0;
										plot_title_50_60 = " ~ 60 Hz";
										break;
									// Removes mains filtering and also bypasses the low-pass
									// stage, since the id becomes 0.
									case R.id.filter16_2:
										notch50or60 = 0;
										notch_MA = 0;
										plot_title_50_60 = "";
										low_pass_filter_id = 0;
										plot_title_2 = "-40 Hz";
										break;
									// Any other item resets everything like filter1_2, with a
									// different title.
									default:
										high_pass_filter_id = 0;
										low_pass_filter_id = 0;
										wandering_id = 0;
										notch50or60 = 0;
										plot_title_1 ="No digital filter / ECG - band: 0.1";
										plot_title_2 = "-40 Hz";
										plot_title_3 = "";
										plot_title_50_60 = "";
										notch_MA = 0;
										break;	
									}
					 	
								
								
								
								
								

								 	// uso dei filtri precedentemente definiti
								 	switch(low_pass_filter_id){							
									// The chosen coefficient set is copied element by element into
									// the in-use arrays, so the tables themselves are never
									// changed.
									case 25:
										filter_lB1[0] 	= B1_low25[0];	filter_lB1[1] 	= B1_low25[1];	filter_lB1[2] 	= B1_low25[2];
										filter_lA1[0] 	= A1_low25[0];	filter_lA1[1]	= A1_low25[1];	filter_lA1[2] 	= A1_low25[2];
										filter_lB2[0] 	= B2_low25[0];	filter_lB2[1]	= B2_low25[1];	filter_lB2[2] 	= B2_low25[2];
										filter_lA2[0] 	= A2_low25[0];	filter_lA2[1]	= A2_low25[1];	filter_lA2[2] 	= A2_low25[2];
										G1_low			= G1_low25;		G2_low			= G2_low25;
										break;
									case 35:
										filter_lB1[0] 	= B1_low35[0];	filter_lB1[1] 	= B1_low35[1];	filter_lB1[2] 	= B1_low35[2];
										filter_lA1[0] 	= A1_low35[0];	filter_lA1[1]	= A1_low35[1];	filter_lA1[2] 	= A1_low35[2];
										filter_lB2[0] 	= B2_low35[0];	filter_lB2[1]	= B2_low35[1];	filter_lB2[2] 	= B2_low35[2];
										filter_lA2[0] 	= A2_low35[0];	filter_lA2[1]	= A2_low35[1];	filter_lA2[2] 	= A2_low35[2];
										G1_low			= G1_low35;		G2_low			= G2_low35;
										break;
									case 40:
										filter_lB1[0] 	= B1_low40[0];	filter_lB1[1] 	= B1_low40[1];	filter_lB1[2] 	= B1_low40[2];
										filter_lA1[0] 	= A1_low40[0];	filter_lA1[1]	= A1_low40[1];	filter_lA1[2] 	= A1_low40[2];
										filter_lB2[0] 	= B2_low40[0];	filter_lB2[1]	= B2_low40[1];	filter_lB2[2] 	= B2_low40[2];
										filter_lA2[0] 	= A2_low40[0];	filter_lA2[1]	= A2_low40[1];	filter_lA2[2] 	= A2_low40[2];
										G1_low			= G1_low40;		G2_low			= G2_low40;
										break;
									case 100:
										filter_lB1[0] 	= B1_low100[0];	filter_lB1[1] 	= B1_low100[1];	filter_lB1[2] 	= B1_low100[2];
										filter_lA1[0] 	= A1_low100[0];	filter_lA1[1]	= A1_low100[1];	filter_lA1[2] 	= A1_low100[2];
										filter_lB2[0] 	= B2_low100[0];	filter_lB2[1]	= B2_low100[1];	filter_lB2[2] 	= B2_low100[2];
										filter_lA2[0] 	= A2_low100[0];	filter_lA2[1]	= A2_low100[1];	filter_lA2[2] 	= A2_low100[2];
										G1_low			= G1_low100;	G2_low			= G2_low100;
										break;
									case 150:
										filter_lB1[0] 	= B1_low150[0];	filter_lB1[1] 	= B1_low150[1];	filter_lB1[2] 	= B1_low150[2];
										filter_lA1[0] 	= A1_low150[0]; filter_lA1[1]	= A1_low150[1];	filter_lA1[2] 	= A1_low150[2];
										filter_lB2[0] 	= B2_low150[0];	filter_lB2[1]	= B2_low150[1];	filter_lB2[2] 	= B2_low150[2];
										filter_lA2[0] 	= A2_low150[0];	filter_lA2[1]	= A2_low150[1];	filter_lA2[2] 	= A2_low150[2];
										G1_low			= G1_low150;	G2_low			= G2_low150;
										break;
									// Reached for id 0 too. The 150 set is loaded, but
									// filtering_function skips the stage when the id is 0.
									default:
										filter_lB1[0] 	= B1_low150[0];	filter_lB1[1] 	= B1_low150[1];	filter_lB1[2] 	= B1_low150[2];
										filter_lA1[0] 	= A1_low150[0];	filter_lA1[1] 	= A1_low150[1];	filter_lA1[2] 	= A1_low150[2];
										filter_lB2[0] 	= B2_low150[0];	filter_lB2[1] 	= B2_low150[1];	filter_lB2[2] 	= B2_low150[2];
										filter_lA2[0] 	= A2_low150[0];	filter_lA2[1] 	= A2_low150[1];	filter_lA2[2] 	= A2_low150[2];
										G1_low			= G1_low150;	G2_low 			= G2_low150;
										break;
									}
								 	
									
									
								 	// Same copy scheme for the two high-pass biquads. The default
								 	// branch loads the 1100 set for id 0, which filtering_function
								 	// then bypasses.
								 	switch(high_pass_filter_id){							
									case 1010:
										filter_hB1[0] = B1_high1010[0];	filter_hB1[1] = B1_high1010[1];	filter_hB1[2] = B1_high1010[2];
										filter_hA1[0] = A1_high1010[0];	filter_hA1[1] = A1_high1010[1];	filter_hA1[2] = A1_high1010[2];
										filter_hB2[0] = B2_high1010[0];	filter_hB2[1] = B2_high1010[1];	filter_hB2[2] = B2_high1010[2];
										filter_hA2[0] = A2_high1010[0];	filter_hA2[1] = A2_high1010[1];	filter_hA2[2] = A2_high1010[2];
										G1_high		  = G1_high1010;	G2_high = G2_high1010;
										break;
									case 1015:
										filter_hB1[0] = B1_high1015[0];	filter_hB1[1] = B1_high1015[1];	filter_hB1[2] = B1_high1015[2];
										filter_hA1[0] = A1_high1015[0];	filter_hA1[1] = A1_high1015[1];	filter_hA1[2] = A1_high1015[2];
										filter_hB2[0] = B2_high1015[0];	filter_hB2[1] = B2_high1015[1];	filter_hB2[2] = B2_high1015[2];
										filter_hA2[0] = A2_high1015[0];	filter_hA2[1] = A2_high1015[1];	filter_hA2[2] = A2_high1015[2];
										G1_high		  = G1_high1015;	G2_high = G2_high1015;
										break;
									case 1025:
										filter_hB1[0] = B1_high1025[0];	filter_hB1[1] = B1_high1025[1];	filter_hB1[2] = B1_high1025[2];
										filter_hA1[0] = A1_high1025[0];	filter_hA1[1] = A1_high1025[1];	filter_hA1[2] = A1_high1025[2];
										filter_hB2[0] = B2_high1025[0];	filter_hB2[1] = B2_high1025[1];	filter_hB2[2] = B2_high1025[2];
										filter_hA2[0] = A2_high1025[0];	filter_hA2[1] = A2_high1025[1];	filter_hA2[2] = A2_high1025[2];
										G1_high		  = G1_high1025;	G2_high = G2_high1025;
										break;
									case 1050:
										filter_hB1[0] = B1_high1050[0];	filter_hB1[1] = B1_high1050[1];	filter_hB1[2] = B1_high1050[2];
										filter_hA1[0] = A1_high1050[0];	filter_hA1[1] = A1_high1050[1];	filter_hA1[2] = A1_high1050[2];
										filter_hB2[0] = B2_high1050[0];	filter_hB2[1] = B2_high1050[1];	filter_hB2[2] = B2_high1050[2];
										filter_hA2[0] = A2_high1050[0];	filter_hA2[1] = A2_high1050[1];	filter_hA2[2] = A2_high1050[2];
										G1_high		  = G1_high1050;	G2_high = G2_high1050;
										break;
									case 1100:
										filter_hB1[0] = B1_high1100[0];	filter_hB1[1] = B1_high1100[1];	filter_hB1[2] = B1_high1100[2];
										filter_hA1[0] = A1_high1100[0];	filter_hA1[1] = A1_high1100[1];	filter_hA1[2] = A1_high1100[2];
										filter_hB2[0] = B2_high1100[0];	filter_hB2[1] = B2_high1100[1];	filter_hB2[2] = B2_high1100[2];
										filter_hA2[0] = A2_high1100[0];	filter_hA2[1] = A2_high1100[1];	filter_hA2[2] = A2_high1100[2];
										G1_high		  = G1_high1100;	G2_high		  = G2_high1100;
										break;
									default:
										filter_hB1[0] = B1_high1100[0];	filter_hB1[1] = B1_high1100[1];	filter_hB1[2] = B1_high1100[2];
										filter_hA1[0] = A1_high1100[0];	filter_hA1[1] = A1_high1100[1];	filter_hA1[2] = A1_high1100[2];
										filter_hB2[0] = B2_high1100[0];	filter_hB2[1] = B2_high1100[1];	filter_hB2[2] = B2_high1100[2];
										filter_hA2[0] = A2_high1100[0];	filter_hA2[1] = A2_high1100[1];	filter_hA2[2] = A2_high1100[2];
										G1_high		  = G1_high1100;	G2_high		  = G2_high1100;
										break;
									}
								 	
								 	
								 	
								 	//					 REFRESH DELLA PAGINA
									xSeries.clear();
									filtering_function();
									dataset.clear();
									// Updates the title from the pieces set by the switch above.
									mRenderer.setChartTitle(plot_title_0 +plot_title_1 + plot_title_2 + plot_title_3+ plot_title_50_60);
									dataset.addSeries(0,xSeries);
									point_12.clear();
									edit_1.setText("");
									done_1 = 0;
									done_2 = 0;
									dataset.addSeries(1,point_12);
									mChart.repaint();
									
					 				// Returning true marks the menu click as handled.
					 				return true;
								}
							});
					 	// The listener above runs only after the user picks an item from the
					 	// popup.
					 	popup.show();
					}
				});
		
		
		
		
		
		// Importazione del file selezionato all'interno di un vettore
		int length_signal = (int) (file.length()/19);
		
		
		// A warning only. 18000 samples is 30 s at Fs, and loading goes on regardless.
		if (length_signal > 18000) Toast.makeText(getApplication(), "File dimension high! The App may slow down!", Toast.LENGTH_LONG).show();
		try{
    		// readFromFile returns a new array of exactly length_signal values.
    		vector=readFromFile(length_signal, file_name);
    		vector_low_high_pass_filtered = new double[vector.length];

    		// One anchor slot per 40 samples. For example, 1000 samples gives 25 anchor slots.
    		n_PQ = vector.length/40;
    		PQ = new double[n_PQ];
    		PQ_x = new int[n_PQ];
    		// Allocated once per page. filtering_function zeroes it and then fills the ranges it
    		// interpolates.
    		PQ_interp = new double[vector.length];
            
    		// centratura del vettore attorno allo zero
            double sum_vector=0; int i;
            // The mean is subtracted. For example, samples 1, 2 and 3 become -1, 0 and 1, which
            // centers the curve on the default y range.
            for(i=0; i< vector.length; i++ ){
            	sum_vector = sum_vector + vector[i];
            }
            double mean_vector = sum_vector/vector.length;
            for(i=0; i< vector.length; i++ ){
            	vector[i] = vector[i]-mean_vector;
            }
            
    		// definizioni delle coordinate xy x_settato il dataset del grafico
    		//una per la serie di dati per gli x appartenenti al vettore importato, l'altra va solo a definire il punto in selezione 
    		
			final XYSeriesRenderer Xrenderer = new XYSeriesRenderer();	 				//render relativo a tutto ciò che riguarda xSeries 
			Xrenderer.setColor(Color.BLUE);											//colore della linea che unisce i punti
			Xrenderer.setDisplayChartValues(false);									//non compaiono sul grafico i valori dei punti
			Xrenderer.setLineWidth(size_LineWidth); 									//grandezza della linea che unisce i punti
			
			// The marker renderer uses twice the signal line width, so the selection stands out
			// over the trace.
			final XYSeriesRenderer point_renderer = new XYSeriesRenderer();	 				//render relativo al punto.. permette un grosso controllo su di esso
			point_renderer.setColor(Color.RED);	
			point_renderer.setPointStyle(PointStyle.CIRCLE);
			point_renderer.setFillPoints(true); 
			point_renderer.setLineWidth(size_LineWidth*2);
			
			
			mRenderer.setMarginsColor(Color.WHITE); 			  						//colore dei margini
			mRenderer.setXLabelsColor(Color.BLACK);
			mRenderer.setYLabelsColor(0, Color.BLACK);	 	
			mRenderer.setLabelsColor(Color.BLACK);
			mRenderer.setChartTitle(plot_title_0 + plot_title_1 + plot_title_2 + plot_title_3 + plot_title_50_60); 		  			//titolo del grafico
			mRenderer.setXTitle("time [s] ");
			mRenderer.setYTitle("mV"); 
			mRenderer.setZoomButtonsVisible(true); 										//rende visibili i bottoni di zoom 
			// No automatic axis labels are drawn. The time and mV labels come only from
			// plot_grid_function after a pan or zoom.
			mRenderer.setXLabels(0); 
			mRenderer.setYLabels(0);
			
			mRenderer.setPanEnabled(true);												//le due righe sottostanti permettono lo scorrimento
			mRenderer.setZoomEnabled(true, true);

			mRenderer.setClickEnabled(false);						
			
			// Renderer indices must match the series indices used in every addSeries call: 0 is
			// the signal and 1 is the markers.
			mRenderer.addSeriesRenderer(0,Xrenderer);
			mRenderer.addSeriesRenderer(1,point_renderer);
			
			mRenderer.setShowLegend(false);											//nasconde la legenda
			mRenderer.setGridColor(Color.BLACK);										//colore della griglia
			
			mRenderer.setYLabelsAngle(270);
			
			//setting della grandezza del testo dei tag
			mRenderer.setLabelsTextSize(size_LabelsTextSize);
			mRenderer.setAxisTitleTextSize( size_AxisTitleTextSize);
			mRenderer.setChartTitleTextSize(size_ChartTitleTextSize);
			
			
			
			// filtro passabasso di default (40 Hz)
			filter_lB1[0] 	= B1_low40[0];	filter_lB1[1] 	= B1_low40[1];	filter_lB1[2] 	= B1_low40[2];
			filter_lA1[0] 	= A1_low40[0];	filter_lA1[1]	= A1_low40[1];	filter_lA1[2] 	= A1_low40[2];
			filter_lB2[0] 	= B2_low40[0];	filter_lB2[1]	= B2_low40[1];	filter_lB2[2] 	= B2_low40[2];
			filter_lA2[0] 	= A2_low40[0];	filter_lA2[1]	= A2_low40[1];	filter_lA2[2] 	= A2_low40[2];
			G1_low = G1_low40;	G2_low = G2_low40;
			// filtro passaalto di default (0.1 Hz)
			filter_hB1[0] = B1_high1010[0];	filter_hB1[1] = B1_high1010[1];	filter_hB1[2] = B1_high1010[2];
			filter_hA1[0] = A1_high1010[0];	filter_hA1[1] = A1_high1010[1];	filter_hA1[2] = A1_high1010[2];
			filter_hB2[0] = B2_high1010[0];	filter_hB2[1] = B2_high1010[1];	filter_hB2[2] = B2_high1010[2];
			filter_hA2[0] = A2_high1010[0];	filter_hA2[1] = A2_high1010[1];	filter_hA2[2] = A2_high1010[2];
			G1_high		  = G1_high1010;	G2_high = G2_high1010;
			
			// Analisi del vettore importato, dei picchi P e Q, costruzione 
			// per la linea di baseline, applicazione del filtro ad essa
			// e sottrazione della baseline al segnale proveniente . dal file

			filtering_function();
			
			// The chart is created only after filtering_function has filled xSeries. Until this
			// line mChart is null, and the button handlers rely on it.
			dataset.addSeries(0,xSeries);
			dataset.addSeries(1,point_12);
			mChart = ChartFactory.getLineChartView(getBaseContext(), dataset, mRenderer);
			layout_graph.addView(mChart);

			// Half-height of the initial y window, tied to the screen aspect ratio. For 1080x1920,
			// 20/0.5625/2 is about 17.8, so the window runs from about -3.56 to +3.56.
			double axis_y_delta = (20/(width/height))/2;
			
			// The first view shows samples 1 to 8*Fs, that is, 8 seconds.
			mRenderer.setXAxisMin(1);
			mRenderer.setXAxisMax(8*Fs);
			mRenderer.setYAxisMin(-axis_y_delta*.2);
			mRenderer.setYAxisMax(axis_y_delta*.2);

			
			// After every pan or zoom the axis ratio and the custom grid labels are recomputed.
			mChart.addPanListener(new PanListener() {
	    		@Override public void panApplied() { plot_grid_function();	}
	    		});
			mChart.addZoomListener(new ZoomListener() {
	    		@Override public void zoomApplied(ZoomEvent e) { plot_grid_function(); }
	    		@Override public void zoomReset() {}
				}, true, true);
	        }catch(Exception e){
	        	Toast.makeText(getApplication(), "Impossible to plot the file!", Toast.LENGTH_LONG).show();
	        	finish();
	        }
	}


		
	
	/**
	 * Parses one double per line into an array of length_signal values. The first bad line, or a
	 * line beyond the array's end, throws and ends reading; earlier values are kept and unfilled
	 * slots stay 0.
	 */
	private double[] readFromFile(int length_signal, String nameFILE) {
		double[] ret = new double[length_signal];
		
		
		
		        try {
		        	// Next slot to fill, which is also the number of lines parsed so far.
		        	int indice = 0;
		    		File file_dir = Environment.getExternalStorageDirectory();
		    		// Same folder and name as the File built in onCreate.
		    		File f = new File(file_dir.getAbsolutePath() + "/" + files_folder, nameFILE);  		//il folder è "ECG_Files"

		            InputStream inputStream = new FileInputStream(f);
		 
		             if ( inputStream != null ) {
		                 InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
		                 BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
		                 String receiveString ;
		 
		                 try {
		                 while ( (receiveString = bufferedReader.readLine()) != null ) {
		                	 // Each line must hold one number with nothing else on it.
		                	 ret[indice] = Double.parseDouble(receiveString);		                	 
		                	 indice++;
		                 }
		                 } finally { inputStream.close(); }
		             }
		         }
		         catch (Exception e) {}
		
		// Always length_signal long, even when the file could not be opened.
		return ret;
		}
	


	/**
	 * Keeps the grid at a fixed scale of 0.2 s per 0.5 mV for the layout's shape by stretching one
	 * axis around its center. It then rebuilds the custom tick labels.
	 */
	void plot_grid_function(){

		// The current view bounds are read once. The label loops below use these values, not the
		// adjusted ones.
		double starty = mRenderer.getYAxisMin();
		double stopy = mRenderer.getYAxisMax();
		double startx = mRenderer.getXAxisMin();
		double stopx = mRenderer.getXAxisMax();



		double layout_width = layout_graph.getWidth();
		double layout_height = layout_graph.getHeight();
		// Layout width over height, used to convert a span on one axis into the span that keeps
		// the scale on the other.
		double display_ratio = layout_width/layout_height;
		double centreY = (stopy - starty)/2 + starty;
		double centreX = (stopx -startx)/2 + startx;
		

		// Compares the y span as seconds at 0.5 mV per 0.2 s with the x span in seconds. If the
		// time span is larger, y is widened, otherwise x is.
		if ( (stopy-starty)*0.5/0.2 <  ((stopx-startx)/(Fs))) {
			// For example, a span of 4800 samples and a ratio of 2 gives 4800/120/2*0.5 = 10 mV of
			// y range.
			double y_lenght_mV = (stopx -startx)/(0.2*Fs)/display_ratio*0.5;		// adatta l'asse y alla finestra dell'asse x
			mRenderer.setYAxisMin(centreY-y_lenght_mV/2);
			mRenderer.setYAxisMax(centreY+y_lenght_mV/2);
			
			}else{
				// For example, a 4 mV span with a ratio of 2 gives 16 mV-equivalents, so x spans
				// 16*0.2*600 = 1920 samples.
				double y_lenght_mV = (stopy-starty)/0.5/(1/display_ratio);
				double x_lenght = y_lenght_mV*0.2*Fs;
				mRenderer.setXAxisMin(centreX- x_lenght/2);
				mRenderer.setXAxisMax(centreX + x_lenght/2);

				}
		
    		
    		// Old labels are always cleared. When the view is 5 s or wider no new ones are added,
    		// so the axes show no ticks.
    		mRenderer.clearXTextLabels();
    		mRenderer.clearYTextLabels();
    	

    	// Labels only when less than 5*Fs = 3000 samples are shown.
    	if (stopx-startx < Fs*5){
    		// A seconds label every 0.2*Fs = 120 samples, offset by 0.9 samples. The next two
    		// loops add blank labels at 1.8 and 2.7 samples, which drawn grid lines make a thicker
    		// major line.
    		for (double i = startx; i <= stopx; i=i+.2*Fs)
    			{mRenderer.addXTextLabel(i+.0015*Fs, String.format("%.2f", i/Fs));}

    		for (double i = startx; i <= stopx; i=i+.2*Fs)
				{mRenderer.addXTextLabel(i+.0030*Fs, "");}

    		for (double i = startx; i <= stopx; i=i+.2*Fs)
				{mRenderer.addXTextLabel(i+.0045*Fs, "");}
    		
        	// Minor grid lines every 0.04*Fs = 24 samples, that is, 40 ms.
        	for (double i = startx; i <= stopx; i=i+0.04*Fs)
       			{mRenderer.addXTextLabel(i, "");}
       			
        	// Value labels every 0.5 mV above zero, starting from 0 and not from starty. The two
        	// blank sets add small offsets that thicken each major line.
        	for (double i = 0; i <= stopy; i=i+0.5) 											//regola tacca in ordinata
        		{mRenderer.addYTextLabel(i+0.003, String.format("%.1f", i));}
        	for (double i = 0; i <= stopy; i=i+.5)							
		    	{mRenderer.addYTextLabel(i+.006, "");}
        	for (double i = 0; i <= stopy; i=i+.5)							
        		{mRenderer.addYTextLabel(i+.009, "");}   
        
        	for (double i = 0; i <= stopy; i=i+0.1)											//regola tracciato in ordinata
        		{mRenderer.addYTextLabel(i, "");}
    
        	// Same pattern going down from 0 to starty for the negative values.
        	for (double i =0; i >= starty; i=i-.5)											//regola tacca in ordinata
        		{mRenderer.addYTextLabel(i+0.003, String.format("%.1f", i));}
        	for (double i = 0; i >= starty; i=i-.5)							
		    	{mRenderer.addYTextLabel(i+.006, "");}
        	for (double i = 0; i >= starty; i=i-.5)							
        		{mRenderer.addYTextLabel(i+.009, "");}   

        	for (double i = 0; i > starty; i=i-0.1)											//regola tracciato in ordinata
        		{mRenderer.addYTextLabel(i, "");}
    				
        	// Custom text labels are drawn as grid lines only once this is set, which first
        	// happens on a view narrower than 5 s.
        	mRenderer.setShowCustomTextGrid(true);

        	}
    	}


	
    
    /**
     * Recomputes vector_low_high_pass_filtered from vector with the current ids and coefficients,
     * then rebuilds PQ_interp if baseline removal is on. It appends the result, scaled by gain_x,
     * to xSeries, which callers must clear first.
     */
    void filtering_function(){
	

		
		// settaggio a zero dei buffer intermediari
		for (int i = 0; i < 3; i++){
			// Only the low-pass and high-pass delay lines and outputs are cleared. The notch,
			// moving-average, derivative and buffer_wandering state keep their values from the
			// previous call.
			buffer_fhB1[i]=0; buffer_flB1[i]=0;
			buffer_fhA1[i]=0; buffer_flA1[i]=0;
			buffer_fhB2[i]=0; buffer_flB2[i]=0;
			buffer_fhA2[i]=0; buffer_flA2[i]=0;
			output_low1=0; output_low2=0; output_high1=0; output_high2=0;
		}
		
		// One pass in sample order. Each stage's output feeds the next stage within the same
		// iteration.
		for (int i=0; i < vector.length; i++){
			
			
		// 50 Hz mode runs either the moving average or four biquads in series: two passes of the
		// 50 section, then two of the 100 section.
		if (notch50or60 == 50 ) {// caso 50 Hz	    		    
	    	if (notch_MA == 1){
	    		// The window shifts one place, oldest first, so no value is overwritten before it
	    		// is copied.
	    		buffer0_50[11] =buffer0_50[10]; buffer0_50[10] =buffer0_50[9]; buffer0_50[9] =buffer0_50[8]; buffer0_50[8] =buffer0_50[7];
	    		buffer0_50[7] =buffer0_50[6]; buffer0_50[6] =buffer0_50[5]; buffer0_50[5] =buffer0_50[4]; 
	    		buffer0_50[4] =buffer0_50[3]; buffer0_50[3] =buffer0_50[2]; buffer0_50[2] =buffer0_50[1]; buffer0_50[1] =buffer0_50[0];
	    		buffer0_50[0] = vector[i]; 
	    		// Mean of the last 12 samples. At 600 samples per second that is 20 ms, one full
	    		// 50 Hz period.
	    		output4_50_60 = ( (buffer0_50[0]+ buffer0_50[1]+ buffer0_50[2]+ buffer0_50[3]+ buffer0_50[4]+ buffer0_50[5]+
    	    					buffer0_50[6]+ buffer0_50[7]+ buffer0_50[8]+ buffer0_50[9]+ buffer0_50[10]+ buffer0_50[11]	)/12);			
	    	}else{						// notch 50/100 Hz
	    		// Biquad step: shift the inputs, put the previous output into den buffer [1], then
	    		// y = G*(n0*x0 + n1*x1 + n2*x2) - d1*y1 - d2*y2.
	    		buffer_num_filter_50[2]=buffer_num_filter_50[1]; buffer_num_filter_50[1]=buffer_num_filter_50[0];
	    		buffer_num_filter_50[0]=vector[i];
	    		buffer_den_filter_50[2]=buffer_den_filter_50[1]; buffer_den_filter_50[1]=output1_50_60;
	    		output1_50_60 = G_filter_50*( buffer_num_filter_50[0]*num_filter_50[0] + buffer_num_filter_50[1]*num_filter_50[1] + buffer_num_filter_50[2]*num_filter_50[2]) -
	    					   buffer_den_filter_50[1]*den_filter_50[1] - buffer_den_filter_50[2]*den_filter_50[2] ;
	    		
		    	// The second pass takes the first pass's output as its input, with its own delay
		    	// lines.
		    	buffer2_num_filter_50[2]=buffer2_num_filter_50[1]; buffer2_num_filter_50[1]=buffer2_num_filter_50[0];
	    		buffer2_num_filter_50[0]=output1_50_60;
	    		buffer2_den_filter_50[2]=buffer2_den_filter_50[1]; buffer2_den_filter_50[1]=output2_50_60;
	    		output2_50_60 = G_filter_50*( buffer2_num_filter_50[0]*num_filter_50[0] + buffer2_num_filter_50[1]*num_filter_50[1] + buffer2_num_filter_50[2]*num_filter_50[2]) -
	    					   buffer2_den_filter_50[1]*den_filter_50[1] - buffer2_den_filter_50[2]*den_filter_50[2] ;
		    	
		    	// The 100 section runs twice in the same way, and its last output becomes
		    	// output4_50_60.
		    	buffer_num_filter_100[2]=buffer_num_filter_100[1]; buffer_num_filter_100[1]=buffer_num_filter_100[0];
	    		buffer_num_filter_100[0]=output2_50_60;
	    		buffer_den_filter_100[2]=buffer_den_filter_100[1]; buffer_den_filter_100[1]=output3_50_60;
	    		output3_50_60 = G_filter_100*( buffer_num_filter_100[0]*num_filter_100[0] + buffer_num_filter_100[1]*num_filter_100[1] + buffer_num_filter_100[2]*num_filter_100[2]) -
	    					   buffer_den_filter_100[1]*den_filter_100[1] - buffer_den_filter_100[2]*den_filter_100[2] ;
	    		
		    	buffer2_num_filter_100[2]=buffer2_num_filter_100[1]; buffer2_num_filter_100[1]=buffer2_num_filter_100[0];
	    		buffer2_num_filter_100[0]=output3_50_60;
	    		buffer2_den_filter_100[2]=buffer2_den_filter_100[1]; buffer2_den_filter_100[1]=output4_50_60;
	    		output4_50_60 = G_filter_100*( buffer2_num_filter_100[0]*num_filter_100[0] + buffer2_num_filter_100[1]*num_filter_100[1] + buffer2_num_filter_100[2]*num_filter_100[2]) -
	    					   buffer2_den_filter_100[1]*den_filter_100[1] - buffer2_den_filter_100[2]*den_filter_100[2] ;
		    	
	    	}
		}else if (notch50or60 == 60 ){						// caso 60 Hz		
			// 60 Hz mode mirrors the 50 Hz branch: a 10-sample mean (1/60 s at 600 samples per
			// second), or two 60 passes followed by two 120 passes.
			if (notch_MA == 1){	    		
	    		buffer0_60[9] =buffer0_60[8]; buffer0_60[8] =buffer0_60[7]; buffer0_60[7] =buffer0_60[6]; buffer0_60[6] =buffer0_60[5]; buffer0_60[5] =buffer0_60[4]; buffer0_60[4] =buffer0_60[3]; 
	    		buffer0_60[3] =buffer0_60[2]; buffer0_60[2] =buffer0_60[1]; buffer0_60[1] =buffer0_60[0];
	    		buffer0_60[0] = vector[i]; 
	    		output4_50_60 = ((buffer0_60[0]+ buffer0_60[1]+ buffer0_60[2]+ buffer0_60[3]+ buffer0_60[4]+	buffer0_60[5]+ buffer0_60[6]+ buffer0_60[7]+ buffer0_60[8]+ buffer0_60[9])/10) ;			
	    	}else{			
	    		buffer_num_filter_60[2]=buffer_num_filter_60[1]; buffer_num_filter_60[1]=buffer_num_filter_60[0];
	    		buffer_num_filter_60[0]=vector[i];
	    		buffer_den_filter_60[2]=buffer_den_filter_60[1]; buffer_den_filter_60[1]=output1_50_60;
	    		output1_50_60 = G_filter_60*( buffer_num_filter_60[0]*num_filter_60[0] + buffer_num_filter_60[1]*num_filter_60[1] + buffer_num_filter_60[2]*num_filter_60[2]) -
	    					   buffer_den_filter_60[1]*den_filter_60[1] - buffer_den_filter_60[2]*den_filter_60[2] ;
	    		
		    	buffer2_num_filter_60[2]=buffer2_num_filter_60[1]; buffer2_num_filter_60[1]=buffer2_num_filter_60[0];
	    		buffer2_num_filter_60[0]=output1_50_60;
	    		buffer2_den_filter_60[2]=buffer2_den_filter_60[1]; buffer2_den_filter_60[1]=output2_50_60;
	    		output2_50_60 = G_filter_60*( buffer2_num_filter_60[0]*num_filter_60[0] + buffer2_num_filter_60[1]*num_filter_60[1] + buffer2_num_filter_60[2]*num_filter_60[2]) -
	    					   buffer2_den_filter_60[1]*den_filter_60[1] - buffer2_den_filter_60[2]*den_filter_60[2] ;
	    		
	    		buffer_num_filter_120[2]=buffer_num_filter_120[1]; buffer_num_filter_120[1]=buffer_num_filter_120[0];
	    		buffer_num_filter_120[0]=output2_50_60;
	    		buffer_den_filter_120[2]=buffer_den_filter_120[1]; buffer_den_filter_120[1]=output3_50_60;
	    		output3_50_60 = G_filter_120*( buffer_num_filter_120[0]*num_filter_120[0] + buffer_num_filter_120[1]*num_filter_120[1] + buffer_num_filter_120[2]*num_filter_120[2]) -
	    					   buffer_den_filter_120[1]*den_filter_120[1] - buffer_den_filter_120[2]*den_filter_120[2] ;
	    		
		    	buffer2_num_filter_120[2]=buffer2_num_filter_120[1]; buffer2_num_filter_120[1]=buffer2_num_filter_120[0];
	    		buffer2_num_filter_120[0]=output3_50_60;
	    		buffer2_den_filter_120[2]=buffer2_den_filter_120[1]; buffer2_den_filter_120[1]=output4_50_60;
	    		output4_50_60 = G_filter_120*( buffer2_num_filter_120[0]*num_filter_120[0] + buffer2_num_filter_120[1]*num_filter_120[1] + buffer2_num_filter_120[2]*num_filter_120[2]) -
	    					   buffer2_den_filter_120[1]*den_filter_120[1] - buffer2_den_filter_120[2]*den_filter_120[2] ;
			}
		}else{	//senza notch
			// With no notch the sample passes through unchanged into the low-pass stage.
			output4_50_60 = vector[i];
		}
    	
    	// Two low-pass biquads in series. Any non-zero low_pass_filter_id enables them with
    	// whatever coefficients the in-use arrays hold.
    	if (low_pass_filter_id != 0){ // primo filtro
    		buffer_flB1[2]=buffer_flB1[1]; buffer_flB1[1]=buffer_flB1[0]; buffer_flB1[0]=output4_50_60;
    		// The A buffer takes the previous output before output_low1 is recomputed, so the
    		// feedback terms use y[n-1] and y[n-2].
    		buffer_flA1[2]=buffer_flA1[1]; buffer_flA1[1]=output_low1;  	// CALCOLA PRIMA LA PARTE CON I COEFFICIENTI "B"
    		output_low1 = G1_low*( buffer_flB1[0]*filter_lB1[0] + buffer_flB1[1]*filter_lB1[1]+buffer_flB1[2]*filter_lB1[2]) - buffer_flA1[1]*filter_lA1[1] - buffer_flA1[2]*filter_lA1[2] ;
    	
    		// secondo filtro
    		buffer_flB2[2]=buffer_flB2[1]; buffer_flB2[1]=buffer_flB2[0]; buffer_flB2[0]=output_low1;
    		// Second stage: same update order, fed by output_low1.
    		buffer_flA2[2]=buffer_flA2[1]; buffer_flA2[1]=output_low2;
    		output_low2 = G2_low*( buffer_flB2[0]*filter_lB2[0] + buffer_flB2[1]*filter_lB2[1]+buffer_flB2[2]*filter_lB2[2]) - buffer_flA2[1]*filter_lA2[1] - buffer_flA2[2]*filter_lA2[2] ;
    		}else{
    			// Bypass keeps the chain connected, since the high-pass stage always reads
    			// output_low2.
    			output_low2 = output4_50_60;
    		}
    	
    	// Two high-pass biquads in series, fed by the low-pass result.
    	if (high_pass_filter_id != 0){ // primo filtro
	    	buffer_fhB1[2]=buffer_fhB1[1]; buffer_fhB1[1]=buffer_fhB1[0]; buffer_fhB1[0]=output_low2;
	    	buffer_fhA1[2]=buffer_fhA1[1]; buffer_fhA1[1]=output_high1;
	    	output_high1 = G1_high*( buffer_fhB1[0]*filter_hB1[0] + buffer_fhB1[1]*filter_hB1[1]+buffer_fhB1[2]*filter_hB1[2]) - buffer_fhA1[1]*filter_hA1[1] - buffer_fhA1[2]*filter_hA1[2] ;
	    
	    	// secondo filtro
	    	buffer_fhB2[2]=buffer_fhB2[1]; buffer_fhB2[1]=buffer_fhB2[0]; buffer_fhB2[0]=output_high1;
	    	buffer_fhA2[2]=buffer_fhA2[1]; buffer_fhA2[1]=output_high2;
	    	output_high2 = G2_high*( buffer_fhB2[0]*filter_hB2[0] + buffer_fhB2[1]*filter_hB2[1]+buffer_fhB2[2]*filter_hB2[2]) - buffer_fhA2[1]*filter_hA2[1] - buffer_fhA2[2]*filter_hA2[2] ;
    	}else{
    		// Bypass when high_pass_filter_id is 0, as at startup.
    		output_high2 = output_low2;
    	}
	    // creazione di un vettore con il segnale filtrato
    	vector_low_high_pass_filtered[i] = output_high2;
	          
		}
		

	// definizione della baseline
		
	ind_PQ = 0;
	
	// Baseline search: second-derivative troughs mark anchor points, and the lowest sample shortly
	// before each trough becomes a baseline point.
	if (wandering_id != 0){
	
	
	// derivazione (primo e secondo), ricerca di picchi negativi
	// della derivata seconda e calcolo del minimo prima di tale punto
	// al fine di create un vettore che in corrispondenza dei punti estremi
	// dei processi PQ definisca il loro minimo
	
		for (int i = 0; i < vector_low_high_pass_filtered.length; i++){
			
			// First difference, newest sample at [0].
			buffer_der1[4]		= buffer_der1[3];
			buffer_der1[3]		= buffer_der1[2];
			buffer_der1[2]		= buffer_der1[1];
			buffer_der1[1]		= buffer_der1[0];
			buffer_der1[0]		= vector_low_high_pass_filtered[i];
			// Each pass delays the result by about 2 samples, and the sign is inverted until the
			// second pass.
			output_der1			= buffer_der1[0]*der[0] + buffer_der1[1]*der[1] + buffer_der1[2]*der[2] + buffer_der1[3]*der[3] + buffer_der1[4]*der[4];
			
			buffer_der2[4]		= buffer_der2[3];
			buffer_der2[3]		= buffer_der2[2];
			buffer_der2[2]		= buffer_der2[1];
			buffer_der2[1]		= buffer_der2[0];
			buffer_der2[0]		= output_der1;
			// Second difference of the first, so troughs here mark where the slope falls most
			// sharply.
			output_der2			= buffer_der2[0]*der[0] + buffer_der2[1]*der[1] + buffer_der2[2]*der[2] + buffer_der2[3]*der[3] + buffer_der2[4]*der[4];
			
			// riempimento vettore indicante il valore della derivata seconda
			for (int y=0; y < 199; y++){
				// Shifts the 200-value window by one, from the top down, so no value is
				// overwritten before it is copied.
				buffer_wandering[(199-y)] = buffer_wandering[(199-y-1)];
			}
			buffer_wandering[0] = output_der2;
		
		
	// condizione sulla derivata seconda per individuare un picco:
	// deve essere negativa, oltre una soglia calcolata sugli ultimi
	// 200 campioni, e minimo relativo nell'intorno di 10 campioni
			
	if (i > 200 && i < vector_low_high_pass_filtered.length - 200 && ind_PQ < n_PQ){
				// Tests skip the first and last 200 samples and stop once n_PQ anchors are stored.
				// The lower bound also keeps i-145 non-negative for the search below.
				summ = 0;
				for(int y =0; y< 199; y++)	summ = summ + Math.abs(buffer_wandering[y]);
					
				// Four times the mean absolute value over 199 entries, divided by 200. For
				// example, a sum of 99.5 gives a threshold of 1.99.
				threshold = summ*2*2/200;	
			
				// A trough is accepted when the value 100 samples back is below -threshold and
				// strictly lower than each of the 10 values on either side.
				if (-buffer_wandering[100] > threshold && buffer_wandering[100] < buffer_wandering[90] && buffer_wandering[100] < buffer_wandering[91] 
						&& buffer_wandering[100] < buffer_wandering[92] && buffer_wandering[100] < buffer_wandering[93] && buffer_wandering[100] < buffer_wandering[94]
						&& buffer_wandering[100] < buffer_wandering[95] && buffer_wandering[100] < buffer_wandering[96] && buffer_wandering[100] < buffer_wandering[97]
						&& buffer_wandering[100] < buffer_wandering[98] && buffer_wandering[100] < buffer_wandering[99] && buffer_wandering[100] < buffer_wandering[101]
						&& buffer_wandering[100] < buffer_wandering[102] && buffer_wandering[100] < buffer_wandering[103] && buffer_wandering[100] < buffer_wandering[104]
						&& buffer_wandering[100] < buffer_wandering[105] && buffer_wandering[100] < buffer_wandering[106] && buffer_wandering[100] < buffer_wandering[107]
						&& buffer_wandering[100] < buffer_wandering[108] && buffer_wandering[100] < buffer_wandering[109] && buffer_wandering[100] < buffer_wandering[110]){

						// The anchor starts at the trough's sample in the filtered signal.
						PQ[ind_PQ]	= vector_low_high_pass_filtered[(i-100)];
						PQ_x[ind_PQ]= (i-100);
						
						// Then it moves to the lowest filtered sample between 11 and 45 samples
						// before the trough.
						for (int z = 10; z < 45; z++){
							if( PQ[ind_PQ] > vector_low_high_pass_filtered[(i-100-z-1)]){
								PQ[ind_PQ]	= vector_low_high_pass_filtered[(i-100-z-1)];
								PQ_x[ind_PQ]= (i-100-z-1);}
							}

						// Anchors are stored in increasing index order, because the scan runs
						// forward in time.
						ind_PQ++;
					}
	
				}
			}
	
		
	
		
		// messa a zero di tutta la baseline e
		// interpolazione tra i punti più bassi dei processi P e Q
		// adiacenti tali da formare una baseline
		for(int i = 0; i< PQ_interp.length; i++)	PQ_interp[i] =0;
		// Linear interpolation between consecutive anchors. Samples before the first anchor and
		// from the last one on stay zero.
		for(int ind_PQ_x = 1; ind_PQ_x < ind_PQ; ind_PQ_x++)
			for(int xi = PQ_x[ind_PQ_x-1]; xi < PQ_x[ind_PQ_x]; xi++){
					delta_interp_x = (PQ_x[ind_PQ_x]-PQ_x[ind_PQ_x-1]);
					delta_interp_y = (PQ[ind_PQ_x]-PQ[ind_PQ_x-1]);
					// For example, anchors at 100 (value -0.2) and 700 (value 0.4) give
					// 0.6*300/600 - 0.2 = 0.1 at sample 400.
					PQ_interp[xi] = delta_interp_y*(xi-PQ_x[ind_PQ_x-1])/delta_interp_x + PQ[ind_PQ_x-1];
					}
	
		
		}

	
    	// Same decimated, gain-scaled build as the gain buttons, with the baseline subtracted when
    	// wandering_id is set.
    	for (int i=0; i < vector_low_high_pass_filtered.length;i=i+2)   
    		if (wandering_id!=0)	xSeries.add(i, (vector_low_high_pass_filtered[i]-PQ_interp[i])*gain_x);
    		else					xSeries.add(i,vector_low_high_pass_filtered[i]*gain_x);
    	
    	}


    


    	/**
    	 * Low-pass coefficient sets, two cascaded biquads each. The menu and onCreate copy them
    	 * into the in-use arrays. Only A[1] and A[2] reach the formula.
    	 */
    	double[] A1_low25 = { 1 , -1.757753609482727 , 0.819760442927314};
    	/**
    	 * Every low-pass numerator is 1, 2, 1. The G constants set the overall level.
    	 */
    	double[] B1_low25 = { 1 , 2 , 1};
    	double[] A2_low25 = { 1 , -1.559054301141692 , 0.614051781937882};
    	double[] B2_low25 = { 1 , 2 , 1};
    	double G1_low25 = 0.015501708361147;
    	double G2_low25 = 0.013749370199048;

    	double[] A1_low35 = { 1 , -1.641977617376592 , 0.758796104516994};
    	double[] B1_low35 = { 1 , 2 , 1};
    	double[] A2_low35 = { 1 , -1.402731984362635 , 0.502529342464571};
    	double[] B2_low35 = { 1 , 2 , 1};
    	double G1_low35 = 0.0292046217851;
    	double G2_low35 = 0.024949339525484;

    	double[] A1_low40 = { 1 , -1.581005271466872 , 0.730625726656938};
    	double[] B1_low40 = { 1 , 2 , 1};
    	double[] A2_low40 = { 1 , -1.328044221785862 , 0.453725384627135};
    	double[] B2_low40 = { 1 , 2 , 1};
    	double G1_low40 = 0.037405113797517;
    	double G2_low40 = 0.031420290710318;

    	double[] A1_low100 = { 1 , -0.75108142165694 , 0.50216284331388};
    	double[] B1_low100 = { 1 , 2 , 1};
    	double[] A2_low100 = { 1 , -0.555523722444109 , 0.111047444888218};
    	double[] B2_low100 = { 1 , 2 , 1};
    	double G1_low100 = 0.187770355414235;
    	double G2_low100 = 0.138880930611027;

    	double[] A1_low150 = { 1 , 0 , 0.44646269217169};
    	double[] B1_low150 = { 1 , 2 , 1};
    	double[] A2_low150 = { 1 , 0 , 0.03956612989658};
    	double[] B2_low150 = { 1 , 2 , 1};
    	double G1_low150 = 0.361615673042922;
    	double G2_low150 = 0.259891532474145;


    	/**
    	 * High-pass sets for ids 1010 to 1100, with the same two-biquad layout as the low-pass
    	 * sets.
    	 */
    	double[] A1_high1010 = { 1 , -1.999197734721228 , 0.999198830904549};
    	/**
    	 * High-pass numerators are 1, -2, 1, which sum to zero, so a constant input gives zero
    	 * output once the stage settles.
    	 */
    	double[] B1_high1010 = { 1 , -2 , 1};
    	double[] A2_high1010 = { 1 , -1.998065806264844 , 0.998066901827515};
    	double[] B2_high1010 = { 1 , -2 , 1};
    	double G1_high1010 = 0.999599141406445;
    	double G2_high1010 = 0.99903317702309;

    	double[] A1_high1015 = { 1 , -1.998796021366643 , 0.99879848728493};
    	double[] B1_high1015 = { 1 , -2 , 1};
    	double[] A2_high1015 = { 1 , -1.997099290226235 , 0.997101754051262};
    	double[] B2_high1015 = { 1 , -2 , 1};
    	double G1_high1015 = 0.999398627162893;
    	double G2_high1015 = 0.998550261069374;

    	double[] A1_high1025 = { 1 , -1.997991434939058 , 0.997998281967313};
    	double[] B1_high1025 = { 1 , -2 , 1};
    	double[] A2_high1025 = { 1 , -1.995167418322513 , 0.995174255672988};
    	double[] B2_high1025 = { 1 , -2 , 1};
    	double G1_high1025 = 0.998997429226593;
    	double G2_high1025 = 0.997585418498875;

    	double[] A1_high1050 = { 1 , -1.995973219799735 , 0.996000580481828};
    	double[] B1_high1050 = { 1 , -2 , 1};
    	double[] A2_high1050 = { 1 , -1.990344492411856 , 0.990371775935689};
    	double[] B2_high1050 = { 1 , -2 , 1};
    	double G1_high1050 = 0.997993450070391;
    	double G2_high1050 = 0.995179067086886;

    	double[] A1_high1100 = { 1 , -1.991908009819602 , 0.99201723338842};
    	double[] B1_high1100 = { 1 , -2 , 1};
    	double[] A2_high1100 = { 1 , -1.980727460109226 , 0.980836070607794};
    	double[] B2_high1100 = { 1 , -2 , 1};
    	double G1_high1100 = 0.995981310802006;
    	double G2_high1100 = 0.990390882679255;





		// creazione del grafico
		public XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		/**
		 * Shared renderer for both series. onCreate configures it, the pick handlers toggle zoom
		 * and pan on it, and plot_grid_function rewrites its axes and labels.
		 */
		public XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();
		/**
		 * Null until onCreate reaches the chart creation, and replaced by nothing afterwards.
		 */
		public GraphicalView mChart; 
		
		/**
		 * Series 0, the plotted signal. It is emptied and refilled by filtering_function and the
		 * gain handlers.
		 */
		public XYSeries xSeries = new XYSeries("X Series");								//serie per i dati sull'asse x

		/**
		 * Boxed coordinates of the two measurement points, null until first chosen. They are
		 * unboxed only when the matching done flag shows they were set.
		 */
		public Double x_1, y_1, x_2, y_2;
}
