package com.kb.brightness;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.kb.brightness.infrastructure.AdMobManager;

public class NightModeManagementActivity extends Activity {
	/**
	 * Log tag.
	 */
	static final String logTag = NightModeManagementActivity.class.getSimpleName();
	
    /**
     * Current brightness value.
     */
    int brightness;

    /**
     * Night mode toggle.
     */
    private Button toggleButton;

    /**
     * Percentage bar - showing current night mode brightness setting.
     */
    SeekBar brightnessBar;
    /**
     * Percentage text view.
     */
    private TextView percentageText;
    /**
     * Ads controller.
     */
    private AdMobManager adsController;
    /**
     * App settings.
     */
    private SharedPreferences preferences;
    /**
     * Indicate enabled style color.
     */
    private int activeColor = Color.parseColor("#FFFFFF");
    /**
     * Indicate disabled style color.
     */
    private int inactiveColor = Color.parseColor("#606060");
    /**
     * Handler for toggle screen on/off click.
     */
    private View.OnClickListener toggleListener = new ToggleNightModeClickListener(this);
    /**
     * Handler for exit button clicks and the power key.
     */
    private View.OnClickListener exitListener = new StopServiceClickListener(this);
    /**
     * Handler for settings button clicks.
     */
    private View.OnClickListener settingsListener = new SettingsClickListener(this);
    /**
     * Handler updating screen brightness on scroll.
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener = new BrightnessSeekBarListener(this);
    /**
     * Handler for changes in night mode services state: either brightness setting or active state.
     */
    private BroadcastReceiver stateReceiver = new ManagementBroadcastReceiver(this);
    /**
     * Handler for notify on changes in application preferences.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = new SettingsChangeListener(this);

    /**
     * Check if service is running.
     * @param serviceClass Service class to check.
     * @return True if service is running, False if not.
     */
    private boolean isServiceRunning(Class serviceClass) {
    	try{
	        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
	        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE))
	            if (serviceClass.getName().equals(service.service.getClassName()))
	                return true;
    	}
	    catch (Exception ex) {
    		Log.e(logTag, ex.toString());
    	}
        return false;
    }

    /**
     * Update texts and colors according to state - on/off
     * @param isOn Indicate ON or OFF state.
     */
    void updateState(Boolean isOn) {
    	try{
	        toggleButton.setText(isOn ? R.string.state_btn_active_text : R.string.state_btn_not_active_text);
	        toggleButton.setBackgroundResource(isOn ? R.drawable.state_button_active_bg : R.drawable.state_button_not_active_bg);
	        Rect bounds = brightnessBar.getProgressDrawable().getBounds();
	        brightnessBar.setProgressDrawable(isOn ? getResources().getDrawable(R.drawable.seekbar_progress_yellow) : getResources().getDrawable(R.drawable.seekbar_progress_grey));
	        brightnessBar.getProgressDrawable().setBounds(bounds);
	        percentageText.setTextColor(isOn ? activeColor : inactiveColor);
    	}
	    catch (Exception ex) {
			Log.e(logTag, ex.toString());
		}
    }

    /**
     * Get app preference from storage.
     * @return App preferences store.
     */
    
    final SharedPreferences getAppPreferences() {
        if (this.preferences == null) {
            this.preferences = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        }
        return this.preferences;
    }

    /**
     * Update percentage view according to current brightness progress.
     */
    final void updateBrightnessText() {
    	try{
    		percentageText.setText(NightModeService.formatBrightness(brightness));
    	}
        catch (Exception ex) {
        	Log.e(logTag, ex.toString());
        }
    }

    /**
     * Init ads.
     */
    public void initAds() {
    	try {
    		// Look up the AdView as a resource.
	        AdView adView = (AdView)this.findViewById(R.id.adView);
	        adsController = new AdMobManager(this, adView);
    	}
	    catch (Exception ex) {
    		Log.e(logTag, "Failed initind ads", ex);
    	}
    }

    /**
     * Handler for device hardware keys.
     * Currently handle just the power key, treated like the exit button.
     *  @param event Event.
     */ 
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
    	if (event.getKeyCode() == KeyEvent.KEYCODE_POWER){
    		this.exitListener.onClick(null);
    	}
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm;
    	try{
    		fm = getFragmentManager();
	        if(fm.getBackStackEntryCount() > 0){
	        	fm.popBackStack();
	        }
	        else{
	        	super.onBackPressed();
	        }
    	}
	    catch (Exception ex) {
	    	Log.e(logTag, ex.toString());
		}
    }
    
    /**
     * Activity creation.
     * Set brightness and percentage controls.
     * Listen to state change intents.
     * Start service.
     * Set ads.
     * @param savedInstanceState State.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	try {
        	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        	super.onCreate(savedInstanceState);

        	this.setContentView(R.layout.main);

        	// Initialise brightness and percentage controls.
	        brightnessBar = (SeekBar)findViewById(R.id.brightbar);
	        
	        percentageText = (TextView)findViewById(R.id.txtPercentage);
	        toggleButton = (Button)findViewById(R.id.btn_start_nght_mode);

	        // Set fonts.
	        Typeface font = Typeface.createFromAsset(this.getAssets(), "helvetica-neue-ultra-light.ttf");
	        percentageText.setTypeface(font);
	        toggleButton.setTypeface(font);

	        // Seek bar range starts at the minimum supported brightness.
	        brightnessBar.setMax(NightModeService.MAX_BRIGHTNESS_VALUE - NightModeService.MIN_BRIGHTNESS_VALUE);
	        brightnessBar.setKeyProgressIncrement(1);
	        brightnessBar.setOnSeekBarChangeListener(this.seekBarListener);

	        // Click handlers.
	        this.toggleButton.setOnClickListener(this.toggleListener);
	        ImageButton exitButton = (ImageButton)findViewById(R.id.btn_exit);
	        exitButton.setOnClickListener(this.exitListener);
	        ImageButton settingsButton = (ImageButton)findViewById(R.id.btn_settings);
	        settingsButton.setOnClickListener(this.settingsListener);

	        // Fade in.
	        LinearLayout mainContainer = (LinearLayout)findViewById(R.id.nightModeContent);
	        Animation fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fadein);
	        mainContainer.startAnimation(fadeInAnimation);
	        exitButton.startAnimation(fadeInAnimation);

	        // Listen to brightness broadcast intents.
	        IntentFilter filter = new IntentFilter();
	        filter.addAction(NightModeService.BROADCAST_NIGHT_MODE_STATE_CHANGED);
	        filter.addAction(NightModeService.BROADCAST_BRIGHTNESS_CHANGED);
	        filter.addAction(Intent.ACTION_SHUTDOWN);
	        this.registerReceiver(this.stateReceiver, filter);

	        // Start ad manager.
        	this.initAds();
        	
        	SharedPreferences prefs = this.getAppPreferences();
        	prefs.registerOnSharedPreferenceChangeListener(this.preferenceListener);

        	if (!this.isServiceRunning(NightModeService.class)){
     		   // Set brightness seek bar and it's associated text.
        		this.brightness = prefs.getInt(SettingsFragment.PREFERENCE_SCREEN_ON_BACKLIGHT, NightModeService.BRIGHTNESS_DEFAULT_VALUE);
     		   
        		brightnessBar.setProgress(this.brightness - NightModeService.MIN_BRIGHTNESS_VALUE);
        		this.updateBrightnessText();
        		this.updateState(false);

	            // Enable notification color inversion by default on API 21 and above.
	            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !prefs.contains(SettingsFragment.INVERT_COLORS_PREFERENCE_KEY)) {
	                SharedPreferences.Editor edit = prefs.edit();
	                edit.putBoolean(SettingsFragment.INVERT_COLORS_PREFERENCE_KEY, true);
	                edit.commit();
	            }
        		
        		// Start service.
	 		    Intent serviceBrightnessIntent = new Intent(this, NightModeService.class);
			    serviceBrightnessIntent.putExtra(NightModeService.PARM_BRIGHTNESS, this.brightness);
			    this.startService(serviceBrightnessIntent);
        	}
        	else{
        		// Request the current state from the running service.
			    Intent serviceBrightnessIntent = new Intent("com.kb.brightness.ACTIVITY_REQUEST_STATE");
			    this.getApplicationContext().sendBroadcast(serviceBrightnessIntent);
        	}
        	// Show full screen ad.
        	adsController.showInterstitialAd();
    	}
	    catch (Exception ex) {
    		Log.e(logTag , ex.toString());
    	}
    }

    /**
     * Menu creation.
     * @param menu Menu
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }
    
    @Override
    protected void onDestroy() {
    	try {
	    	this.unregisterReceiver(this.stateReceiver);
	    	SharedPreferences prefs = this.getAppPreferences();
        	prefs.unregisterOnSharedPreferenceChangeListener(preferenceListener);
	    	super.onDestroy();
    	}
	    catch (Exception ex) {
    		Log.e(logTag, ex.toString());
    	}
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	boolean result;
    	try {
	        switch (item.getItemId()) {
			        case R.id.menu_settings:
			            getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).addToBackStack("settings").commit();
			            result = true;
			            break;
			        default:
			            result = super.onOptionsItemSelected(item);
			            break;
			    }
    	}
    	catch (Exception ex) {
			Log.e(logTag,ex.toString());
			result = super.onOptionsItemSelected(item);
		}
    	return result;
    }

    /**
     * On activity pause, pause ad manager.
     */
    @Override
    protected void onPause() {
    	try {
	        if (this.adsController != null) {
	            this.adsController.pauseAds();
	        }
	        super.onPause();
    	}
	    catch (Exception ex) {
	    	Log.e(logTag, "Error on pausing application", ex);
		}
    }

    /**
     * On activity resume, resume ad manager.
     */
    @Override
    protected void onResume() {
    	try {
	        if (this.adsController != null) {
	            this.adsController.resumeAds();
	        }
	        super.onResume();
    	}
	    catch (Exception ex) {
    		Log.e(logTag, ex.toString());
    	}
    }
}
