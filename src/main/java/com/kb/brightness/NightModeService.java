/*
 * Runs night mode as a started service: a full-screen system overlay window whose window
 * brightness is lowered, plus an ongoing custom notification with on/off, plus and minus buttons.
 * onCreate builds the overlay and registers one receiver for the app's action strings.
 * onStartCommand then loads brightness, notification and auto-off settings from the default shared
 * preferences, rebuilds the notification and broadcasts the state. showOverlay and hideOverlay
 * flip the static isActive flag, broadcast it, and add or remove the static overlayView, and the
 * service is held in the foreground while the overlay shows. Brightness changes are posted through
 * a Handler to a separate runnable, and a daily repeating alarm raises the auto-off broadcast.
 */
package com.kb.brightness;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.os.Process;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RemoteViews;

import com.kb.brightness.infrastructure.CustomToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Covers deprecated platform members used below, such as ViewGroup.LayoutParams.FILL_PARENT.
 */
@SuppressWarnings("deprecation")
public class NightModeService extends Service {
    /**
     * Text color of the "on" percentage view in the notification when colors are not inverted.
     */
    private static final int yellowColor = Color.parseColor("#F6FF00");
    /**
     * Text color of that same view when invertNotificationColors is set.
     */
    private static final int orangeColor = Color.parseColor("#FF9400");
    /**
     * Intent key for brightness level as screen on.
     */
    static final String PARM_BRIGHTNESS = "com.kb.brightness.PARM_BRIGHTNESS";
    /**
     * Broadcast intent for brightness progress change event.
     */
    static final String BROADCAST_BRIGHTNESS_CHANGED = "com.kb.brightness.BRIGHTNESS_CHANGED";
    /**
     * Broadcast intent for change in service state event.
     */
    static final String BROADCAST_NIGHT_MODE_STATE_CHANGED = "com.kb.brightness.NIGHT_MODE_STATE_CHANGED";
    /**
     * Intent key for state - on/off.
     */
    static final String PARM_IS_ACTIVE = "PARM_IS_ACTIVE";
    /**
     * Log tag.
     */
    static final String logTag = NightModeService.class.getSimpleName();
	/**
     * Supported minimum brightness value.
     */
    static final int MIN_BRIGHTNESS_VALUE = 26;
    /**
     * Supported maximum brightness value.
     */
    static final int MAX_BRIGHTNESS_VALUE = 255;
    /**
     * Default brightness value.
     */
    static final int BRIGHTNESS_DEFAULT_VALUE = 192;
    /**
     * Overlay view for screen brightness.
     */
    static View overlayView = null;
    /**
     * Overlay parameters.
     */
    WindowManager.LayoutParams overlayParams;
    /**
     * Current brightness progress.
     */
    int brightness = MAX_BRIGHTNESS_VALUE;
    /**
     * Indicate is service active.
     * Initial state is OFF.
     */
    static Boolean isActive = false;
    /**
     * Indicate should night mode be displayed in notification bar.
     * Default value is TRUE.
     */
    Boolean showInNotificationBar = true;
    /**
     * Indicate should invert colors in notification view.
     * Default value is FALSE.
     */
    Boolean invertNotificationColors = false;
    /**
     * Notifications handler.
     */
    private NotificationManager notificationManager;
    /**
     * Notification view.
     */
    private RemoteViews notificationView;
    /**
     * Notification builder.
     */
    private NotificationCompat.Builder notificationBuilder;
    /**
     * Notification id.
     */
    private int notificationId = 369;
    /**
     * Handler for posting brightness updates.
     */
    private Handler handler;
    /**
     * Required for auto off scheduling (turn off every day at x).
     */
    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.UK);
    /**
     * Broadcast receiver for component state interaction.
     */
    private BroadcastReceiver actionReceiver = new NightModeServiceReceiver(this);
    
    /**
     * Runnable applying brightness changes.
     */
    private Runnable brightnessUpdater = new BrightnessAsyncRunnable(this);
    
    /**
     * Apply auto off settings change.
     * @param isEnabled Indicate is enabled or disabled.
     * @param timeInMillis Auto off time (hour\minutes).
     * @param fromApp Indicate if a toast message should be displayed.
     */
    final void applyAutoOff(Boolean isEnabled, long timeInMillis, Boolean fromApp) {
    	// Enabled schedules the daily alarm again, replacing any earlier one; disabled cancels it.
    	// fromApp only decides whether either path shows a toast.
    	if(isEnabled){
    		this.setAutoOff(timeInMillis, fromApp);
    	}
    	else{
    		this.cancelAutoOff(fromApp);
    	}
    }

    /**
     * Format brightness.
     * @param brightness Brightness value.
     * @return Progress text. 
     */
    public static String formatBrightness(int brightness) {
        // With MAX_BRIGHTNESS_VALUE at 255, this integer division yields 1, so the percentage
        // below is simply brightness / 255 * 100.
        int percentageInt = MAX_BRIGHTNESS_VALUE / 255;
        // Truncated, not rounded: 192 gives 75.29, so 75; 26 gives 10.19, so 10; 255 gives 100.
        int currentBrightnessPercentage = (int)((brightness / 255f) * percentageInt * 100);
        
        String text = currentBrightnessPercentage + "%";

        // Left-pads with spaces to four characters so the text keeps a fixed width: 75 becomes "
        // 75%", 5 becomes "  5%", and 100 stays "100%".
        if (currentBrightnessPercentage < 100)
            text = " " + text;

        if (currentBrightnessPercentage < 10)
            text = " " + text;

        return text;
    }

    /**
     * Set screen backlight.
     * @param value Backlight level.
     */
    final void setScreenBrightness(int value){
    	// Takes a 0-100 level and stores it as the window's 0.0-1.0 screenBrightness, so 20
    	// becomes 0.2. overlayView must not be null, and createOverlay in onCreate sets it.
    	// showOverlay passes these same params to addView.
    	this.overlayParams.screenBrightness = (float)value / 100;
    	NightModeService.overlayView.setLayoutParams(this.overlayParams);
    }
    
	/**
     * Initialise window overlay.
     */
    @SuppressLint("ClickableViewAccessibility")
	private void createOverlay(){
        try {
            // Create overlay properties.
        	LayoutInflater layoutInflater	= (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        	// Inflated against a throwaway LinearLayout with attachToRoot false, so the XML root
        	// gets layout params without being added to any parent; the window manager becomes its
        	// real parent.
        	NightModeService.overlayView = layoutInflater.inflate(R.layout.top_screen, new LinearLayout(this.getApplicationContext()), false);
        	
        	// The view refuses focus and clicks so it stays a passive layer over other apps.
        	NightModeService.overlayView.setFocusable(false);
        	NightModeService.overlayView.setClickable(false);
        	NightModeService.overlayView.setKeepScreenOn(false);
        	NightModeService.overlayView.setLongClickable(false);
        	NightModeService.overlayView.setFocusableInTouchMode(false);
        	
        	NightModeService.overlayView.setOnTouchListener(new ServiceTouchListener(this));
            
        	
            // The 1024x1024 size, type and flags given here are all reassigned just below, so only
            // the translucent pixel format is kept from this call.
            this.overlayParams = new WindowManager.LayoutParams(
                    1024,
                    1024,
                    WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                    PixelFormat.TRANSLUCENT);

            this.overlayParams.height = ViewGroup.LayoutParams.FILL_PARENT;
            this.overlayParams.width = ViewGroup.LayoutParams.FILL_PARENT;
            // FLAG_NOT_TOUCHABLE lets touches pass through to whatever is underneath, and
            // FLAG_LAYOUT_IN_SCREEN with FLAG_FULLSCREEN lets the layer span the whole display.
            this.overlayParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
            		| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
            		| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
            this.overlayParams.windowAnimations = android.R.style.Animation_Toast;
            this.overlayParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
            
            this.overlayParams.x = 0;
            this.overlayParams.y = 0;
            this.overlayParams.verticalWeight = 1.0F;
            this.overlayParams.horizontalWeight = 1.0F;
            this.overlayParams.verticalMargin = 0;
            this.overlayParams.horizontalMargin = 0;
            // Starts at zero; onStartCommand then sets it from the stored active backlight level
            // through setScreenBrightness.
            this.overlayParams.screenBrightness = 0.0F; // 0 - 1
            this.overlayParams.buttonBrightness = 0.0F; // 0 - 1
            // The background starts fully transparent. getBackground must be non-null here, or the
            // exception is caught and only logged.
            NightModeService.overlayView.getBackground().setAlpha(0);
        }
        catch(Exception ex){
            Log.e(logTag, "Failed on StartBrightnessOverlay: " + ex.toString());
        }
    }
    
    /**
     * Show overlay over the entire screen.
     */
    final void showOverlay(){
        try{
        	// The flag is set and broadcast before the view is added, so listeners already see ON
        	// when the following steps run.
        	NightModeService.isActive = true;
        	this.publishServiceState();
        	// Must run before startForeground: with isActive now true, it builds
        	// notificationBuilder when notificationView is still null.
        	this.updateNotification();
        	// Rebuilt only when it is null, after onDestroy cleared it or when an earlier creation
        	// did not set it; normally onCreate has already built it.
        	if(NightModeService.overlayView == null){
        		this.createOverlay();
        	}
        	
        	WindowManager wm = (WindowManager)getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        	// addView throws if the view is already attached, and the catch below then skips
        	// startForeground and the toast.
        	wm.addView(NightModeService.overlayView, this.overlayParams);
        	// Show service in foreground.
        	this.startForeground(this.notificationId, this.notificationBuilder.build());
        	
    		// For brightness 192 the toast reads "Night Mode ON ( 75%)".
    		CustomToast.showToast(this,"Night Mode ON (" + NightModeService.formatBrightness(brightness) + ")");
        }
        catch(Exception ex){
            Log.e(logTag, "Failed on InitBrightnessOverlay: " + ex.toString());
        }
    }
    
    /**
     * Hide night mode overlay over the entire screen.
     * A toast is shown if night mode was active.
     */
    final void hideOverlay(){
        try{
        	// Keeps the previous state so the off toast appears only on a real ON to OFF change,
        	// not when an already hidden overlay is hidden again.
        	Boolean isBacklightOn = NightModeService.isActive;
        	NightModeService.isActive = false;
        	this.publishServiceState();
        	if (NightModeService.overlayView != null){
        		WindowManager mWindowManager = (WindowManager)this.getSystemService(WINDOW_SERVICE);
        		try{
        			// removeView throws when the view is not attached; that case is ignored so the
        			// rest of this shutdown still runs.
        			mWindowManager.removeView(NightModeService.overlayView);
        		}
        		catch(Exception ex){}
        	}
        	// Gone from foreground.
        	this.stopForeground(true);
        	// stopForeground(true) has just removed the notification. This posts it again in its
        	// OFF look when showInNotificationBar is set, or cancels it otherwise.
        	this.updateNotification();
        	if(isBacklightOn){
        		CustomToast.showToast(this, R.string.toast_night_mode_off);
        	}
        }
        catch(Exception ex){
            Log.e(logTag, "Failed on StopBrightnessOverlay: " + ex.toString());
        }
    }
    
    /**
     * Ensured night mode overlay is still visible.
     * Create it again if did not show.
     */
    final void ensureOverlayShown(){
    	try{
            // Acts only while night mode is on; when it is off, nothing is added back.
            if(NightModeService.isActive){
            	if(NightModeService.overlayView == null){
            		this.createOverlay();
            	}
	            // isShown is false while the view is detached from a window, and then it is added
	            // again with the current overlayParams.
	            if(!NightModeService.overlayView.isShown()){
	            	WindowManager wm = (WindowManager)getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
	            	wm.addView(NightModeService.overlayView, this.overlayParams);
	            }
            }
    	}
        catch(Exception ex){
            Log.e(logTag, "Failed on EnsureOverlayViewIsShown: " + ex.toString());
        }
    }

    /**
     * Get notification manager.
     * @return Notification manager.
     */
    private NotificationManager getNotificationManager(){
    	// Fetched once and cached; onDestroy clears the cache.
    	if(this.notificationManager == null){
    		this.notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
    	}
    	return this.notificationManager;
    }
    
    /**
     * Raise event intent for current brightness progress.
     */
    final void publishBrightness(){
        try{
        	Intent serviceBrightnessIntent = new Intent(BROADCAST_BRIGHTNESS_CHANGED);
        	// The extra key is the literal "PARM_BRIGHTNESS", not the string held by the
        	// PARM_BRIGHTNESS constant, so receivers must read this literal key.
        	serviceBrightnessIntent.putExtra("PARM_BRIGHTNESS", this.brightness);
	        // Sent as a normal broadcast through the application context; the management activity
	        // registers a receiver for BROADCAST_BRIGHTNESS_CHANGED.
	        this.getApplicationContext().sendBroadcast(serviceBrightnessIntent);
    	}
        catch (Exception ex) {
        	Log.e(logTag, "Failed on PublishCurrentBrightness: " + ex.toString());
		}
    }

    /**
     * Raise event intent for state change - on/off.
     */
    final void publishServiceState(){
    	try{
        	Intent stateIntent = new Intent(BROADCAST_NIGHT_MODE_STATE_CHANGED);
        	// Carries the static isActive flag as a Boolean extra under PARM_IS_ACTIVE.
        	stateIntent.putExtra(PARM_IS_ACTIVE, NightModeService.isActive);
        	this.getApplicationContext().sendBroadcast(stateIntent);
    	}
	    catch (Exception ex) {
			Log.e(logTag, "Failed on PublishServiceSateIntent: " + ex.toString());
		}
    }

    /**
     * Update notification bar controls.
     * Includes text and images.
     * Removes the notification when it should not be shown.
     */
    final void updateNotification() {
    	try {
	    	// The notification stays whenever night mode is active, even with always-show turned
	    	// off; when both are false it is cancelled.
	    	if (this.showInNotificationBar || NightModeService.isActive){
	    		// Built here only when missing; onStartCommand builds it again on every start.
	    		if (this.notificationView == null){
	    			// Init notification view.
	    			this.buildNotification();
	    		}
	    		// Update brightness values.
	    		String brightnessText = formatBrightness(this.brightness);
	    		// Both percentage views get the same text, and the state below decides which one
	    		// is visible.
	    		this.notificationView.setTextViewText(R.id.txtNotificationPercentageOn, brightnessText);
	    		this.notificationView.setTextViewText(R.id.txtNotificationPercentageOff, brightnessText);
	    		
	    		// Active shows the on switch and the "On" percentage view, inactive shows the off
	    		// switch and the "Off" view, and white switch icons are used when colors are
	    		// inverted.
	    		if(NightModeService.isActive){
	    			if(this.invertNotificationColors){
	    				this.notificationView.setImageViewResource(R.id.notification_on_off_switch, R.drawable.on_white);
	    			}
	    			else{
	    				this.notificationView.setImageViewResource(R.id.notification_on_off_switch, R.drawable.on);
	    			}
	    			
	    			this.notificationView.setViewVisibility(R.id.txtNotificationPercentageOn, View.VISIBLE);
	    			this.notificationView.setViewVisibility(R.id.txtNotificationPercentageOff, View.GONE);
	    		}
	    		else{
	    			if(this.invertNotificationColors){
	    				this.notificationView.setImageViewResource(R.id.notification_on_off_switch, R.drawable.off_white);
	    			}
	    			else{
	    				this.notificationView.setImageViewResource(R.id.notification_on_off_switch, R.drawable.off);
	    			}
	    			
	    			this.notificationView.setViewVisibility(R.id.txtNotificationPercentageOn, View.GONE);
	    			this.notificationView.setViewVisibility(R.id.txtNotificationPercentageOff, View.VISIBLE);
	    		}
	    		
	    		// Inverted colors pair white plus and minus icons with orange "On" text; otherwise
	    		// the default icons go with yellow text.
	    		if(this.invertNotificationColors){
	    			this.notificationView.setImageViewResource(R.id.notification_increas, R.drawable.plus_white);
	    			this.notificationView.setImageViewResource(R.id.notification_decrease, R.drawable.minus_white);
	    			this.notificationView.setTextColor(R.id.txtNotificationPercentageOn, orangeColor);
                }    		
	    		else{
	    			this.notificationView.setImageViewResource(R.id.notification_increas, R.drawable.plus);
	                this.notificationView.setImageViewResource(R.id.notification_decrease, R.drawable.minus);
	    			this.notificationView.setTextColor(R.id.txtNotificationPercentageOn, yellowColor);
	    		}
	            
	    		// notify with the fixed notificationId replaces any earlier notification;
	    		// startForeground and cancelNotification use the same id.
	    		Notification notification = this.notificationBuilder.build();
	
	    		this.getNotificationManager().notify(this.notificationId, notification);
	    	}
	    	else{
	    		this.cancelNotification();
	    	}
    	}
	    catch (Exception ex) {
			Log.e(logTag, ex.toString());
		}
    }

    /**
     * Initialise notification view.
     * Use custom xml notification view.
     */
    public void buildNotification(){
    	try{
    		Intent settingsIntent = new Intent(this, NightModeManagementActivity.class);
    		// Tapping the notification body opens the management activity.
    		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, settingsIntent,0);
    		
    		this.notificationView = new RemoteViews(this.getPackageName(), R.layout.notification_custom_view);
    		
    		// Toggle:
    		Intent toggleIntent = new Intent("com.kb.brightness.TOGGLE_NIGHT_MODE_ON_OFF");
    		// Each button gets a broadcast PendingIntent with request code 0. They stay distinct
    		// because their actions differ, and each action is in the filter registered in
    		// onCreate.
    		PendingIntent toggleActionIntent = PendingIntent.getBroadcast(this, 0, toggleIntent, 0);
    		this.notificationView.setOnClickPendingIntent(R.id.notification_on_off_switch, toggleActionIntent);

            // Increase brightness:
            Intent increasBrightnessIntent = new Intent("com.kb.brightness.BRIGHTNESS_INC");
    		PendingIntent increasBrightnessActionIntent = PendingIntent.getBroadcast(this, 0, increasBrightnessIntent, 0);
    		this.notificationView.setOnClickPendingIntent(R.id.notification_increas, increasBrightnessActionIntent);
    		
    		//Decrease brightness:
    		Intent decreaseBrightnessIntent = new Intent("com.kb.brightness.BRIGHTNESS_DEC");
    		PendingIntent decreaseBrightnessActionIntent = PendingIntent.getBroadcast(this, 0,
                    decreaseBrightnessIntent, 0);
    		this.notificationView.setOnClickPendingIntent(R.id.notification_decrease, decreaseBrightnessActionIntent);
    		
    		// The builder uses notificationView as its content, at minimum priority and marked
    		// ongoing so the user cannot swipe it away.
    		this.notificationBuilder = new NotificationCompat.Builder(this)
    		.setContentTitle("System Night Mode")
    		.setSmallIcon(R.drawable.app_icon_notification_bw).setContent(this.notificationView)
    		.setContentIntent(contentIntent)
    		.setPriority(Notification.PRIORITY_MIN)
    		.setOngoing(true);
		}
	    catch (Exception ex) {
	    	Log.e(logTag, ex.toString());
		}
    }
    
    /**
     * Update window background.
     * @param brightness Brightness level, clamped to the supported range.
     */
    public void setBrightness(int brightness) {
        // Clamps into 26-255: 10 becomes 26, and 300 becomes 255.
        if(brightness < NightModeService.MIN_BRIGHTNESS_VALUE){
            brightness = NightModeService.MIN_BRIGHTNESS_VALUE;
        }
        if(brightness > NightModeService.MAX_BRIGHTNESS_VALUE){
            brightness = NightModeService.MAX_BRIGHTNESS_VALUE;
        }
        try {
            // With no overlay or an unchanged value nothing happens, and the brightness field
            // keeps its old value.
            if (NightModeService.overlayView != null) {
            	if(this.brightness != brightness) {
                    // Stored first, then the runnable is posted to apply it. handler must already
                    // exist; onCreate creates it, and a null handler ends in the catch below.
                    this.brightness = brightness;
            		// Apply the change through the handler.
            		this.handler.post(this.brightnessUpdater);
                }
            }
        }
        catch(Exception ex){
            Log.e(logTag, "Failed on setBrightness: " + ex.toString());
        }
	}
    
    /**
     * Initiate automatic night mode turn off.
     * @param toastAlartEnabled Indicate if toast message should be displayed.
     * @param timeInMillis Time in millis as milliseconds ticks.
     */
    public void setAutoOff(long timeInMillis, Boolean toastAlartEnabled) {
    	try {
            // Custom time range.
    		Calendar nowCalendar = new GregorianCalendar();
    		nowCalendar.setTimeInMillis(System.currentTimeMillis());
    		
    		Calendar autoOffTimeCalendar = new GregorianCalendar();
    		// Only the hour and minute of this time are used; its date is ignored.
    		autoOffTimeCalendar.setTimeInMillis(timeInMillis);
    		
    		Calendar calendarSet = new GregorianCalendar();
    		calendarSet.add(Calendar.DAY_OF_YEAR,nowCalendar.get(Calendar.DAY_OF_YEAR));
    		calendarSet.set(Calendar.HOUR_OF_DAY,autoOffTimeCalendar.get(Calendar.HOUR_OF_DAY));
        	calendarSet.set(Calendar.MINUTE,autoOffTimeCalendar.get(Calendar.MINUTE));
	        calendarSet.set(Calendar.SECOND,0);
	        calendarSet.set(Calendar.MILLISECOND,0);
	        
	        // These three set calls overwrite the date shifted by the earlier DAY_OF_YEAR add, so
	        // the result is today at the chosen hour and minute with zero seconds and
	        // milliseconds.
	        calendarSet.set(Calendar.DAY_OF_MONTH, nowCalendar.get(Calendar.DAY_OF_MONTH));
			calendarSet.set(Calendar.MONTH, nowCalendar.get(Calendar.MONTH));
			calendarSet.set(Calendar.YEAR, nowCalendar.get(Calendar.YEAR));

			// A time already past today moves to tomorrow: at 22:00 with a 06:30 setting the first
			// alarm is tomorrow at 06:30, while a 23:15 setting stays today at 23:15.
			if(calendarSet.before(nowCalendar)){
	            calendarSet.add(Calendar.DAY_OF_MONTH,1);
	        }

	        Intent autoOffIntent = new Intent("com.kb.brightness.NIGHT_MODE_AUTO_OFF_1");
	    	// The action and request code must match those in cancelAutoOff so both build an equal
	    	// PendingIntent; setRepeating then replaces an existing alarm rather than adding
	    	// another one.
	    	PendingIntent pending = PendingIntent.getBroadcast(getApplicationContext(), 279869, autoOffIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	    	
	    	AlarmManager manager = (AlarmManager)getSystemService(ALARM_SERVICE);

	    	// RTC_WAKEUP fires on wall-clock time even while the device sleeps, then repeats every
	    	// INTERVAL_DAY. The broadcast's action is in this service's own receiver filter.
	    	manager.setRepeating(AlarmManager.RTC_WAKEUP, calendarSet.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pending);

	    	if(toastAlartEnabled){
	        	// Shows the HH:mm of the first trigger, for example "Turn off every day at 06:30".
	        	CustomToast.showToast(getApplicationContext(), "Turn off every day at " + this.timeFormat.format(calendarSet.getTime()));
	    	}
    	}
	    catch (Exception ex) {
			Log.e(logTag, "Failed on SetAutoOff: " + ex.toString());
		}
    }
    
    /**
     * Cancel automatic night mode turn off.
     * @param toastAlartEnabled Indicate if toast message should be displayed.
     */
    public void cancelAutoOff(Boolean toastAlartEnabled){
       	try {
       		Intent autoOffIntent = new Intent("com.kb.brightness.NIGHT_MODE_AUTO_OFF_1");
    	    PendingIntent pending = PendingIntent.getBroadcast(getApplicationContext(), 279869, autoOffIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    	    AlarmManager alarm = (AlarmManager)getSystemService(ALARM_SERVICE);
    	    // Removes any alarm that uses an equal PendingIntent; when none is set, this has no
    	    // effect.
    	    alarm.cancel(pending);

    	    if(toastAlartEnabled){
    	    	CustomToast.showToast(this.getApplicationContext(), R.string.toast_automatic_turn_off_disabled);
    	    }
    	}
	    catch (Exception ex) {
			Log.e(logTag, "Failed on CancelAutoOff: " + ex.toString());
		}
    }

    /**
     * Remove notification.
     */
    public void cancelNotification(){
    	try{
	        NotificationManager nMgr = this.getNotificationManager();
	        // Uses the same notificationId as notify and startForeground.
	        nMgr.cancel(this.notificationId);
    	}
	    catch (Exception ex) {
	    	Log.e(logTag, ex.toString());
		}
    }

    @Override
    public IBinder onBind(Intent arg0) {
    	// Binding is not supported: onBind returns null, so clients reach this service only
    	// through start intents and broadcasts.
    	Log.e(logTag, "on bind....");
        return null;
    }

    @Override
    public void onCreate() {
    	try {
    		Log.e(logTag, "on create....");
    		super.onCreate();
           
    		// The overlay is built once here, but only showOverlay or ensureOverlayShown adds it
    		// to the window.
    		this.createOverlay();
    		
    		IntentFilter filter = new IntentFilter();
    		filter.addAction("com.kb.brightness.ACTIVITY_BRIGHTNESS_SET");
    		filter.addAction("com.kb.brightness.ACTIVITY_REQUEST_STATE");
    		filter.addAction("com.kb.brightness.INTENT_SETTINGS_SHOW_NOTIFICATION");
    		filter.addAction("com.kb.brightness.INTENT_SETTINGS_AUTO_OFF");
    		filter.addAction("com.kb.brightness.INTENT_SETTINGS_DISABLE_BUTTONS_BACKLIGHT");
            filter.addAction("com.kb.brightness.INTENT_SETTINGS_INVERT_NOTIFICATION_COLORS");
    		filter.addAction("com.kb.brightness.INTENT_SETTINGS_BACKLIGHT");
    		filter.addAction("com.kb.brightness.NIGHT_MODE_AUTO_OFF_1");
            filter.addAction("com.kb.brightness.TOGGLE_NIGHT_MODE_ON_OFF");
            filter.addAction("com.kb.brightness.BRIGHTNESS_DEC");
            filter.addAction("com.kb.brightness.BRIGHTNESS_INC");
    		filter.addAction(Intent.ACTION_SHUTDOWN);
    		// One receiver handles every action above: activity requests, settings changes,
    		// notification buttons, the auto-off alarm and shutdown.
    		this.registerReceiver(this.actionReceiver, filter);
    		
    		// Created on the thread that runs onCreate, so posted brightness updates run there;
    		// setBrightness relies on this handler being set.
    		this.handler = new Handler();
    		// Clears any notification left under the same id before onStartCommand posts a new
    		// one.
    		this.cancelNotification();
    	}
	    catch (Exception ex) {
			Log.e(logTag, "Failed on onCreate: " + ex.toString()); 
		}
    }
    
    @Override
    public void onDestroy() {
    	try{
    		this.stopForeground(true);
    		super.onDestroy();

    		// Stopping the service also drops the daily auto-off alarm, with no toast.
    		this.cancelAutoOff(false);
    		this.unregisterReceiver(this.actionReceiver);
    		
    		this.cancelNotification();
    		
        	if (NightModeService.overlayView != null){
        		WindowManager mWindowManager = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
        		try{
        			mWindowManager.removeView(NightModeService.overlayView);
        		}
        		catch(Exception ex){}
        		// Cleared because the field is static: otherwise a later service instance would
        		// reuse this detached view instead of building a new one.
        		NightModeService.overlayView = null;
        	}
        	
    		this.overlayParams = null;
    		NightModeService.isActive = false;
    		this.notificationManager = null;
    		this.notificationView = null;
    		this.notificationBuilder = null;
    		this.timeFormat = null;
            // Pending brightness runs are removed before the handler is dropped.
            this.handler.removeCallbacks(this.brightnessUpdater);
    		this.handler = null;
    		
    		this.stopSelf();

    		// Ends the whole app process, so any activity running in the same process ends with
    		// it.
    		Process.killProcess(Process.myPid());
    	}
	    catch (Exception ex) {
			Log.e(logTag, "Failed on onDestroy: " + ex.toString()); 
		}
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId){
    	try{
    		// This default applies when the intent is null, which happens when the system restarts
    		// this sticky service.
    		int localBrightness = MAX_BRIGHTNESS_VALUE;
    		if(intent != null){
    			localBrightness  = intent.getIntExtra(PARM_BRIGHTNESS, MAX_BRIGHTNESS_VALUE);
    		}
    		
    		SharedPreferences prefs =   PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
    		if(prefs != null){
    			// An explicit extra wins; otherwise the stored screen-on backlight is used, and
    			// 192 when none is stored.
    			if(intent == null || !intent.hasExtra(PARM_BRIGHTNESS))
    				localBrightness = prefs.getInt(SettingsFragment.PREFERENCE_SCREEN_ON_BACKLIGHT, BRIGHTNESS_DEFAULT_VALUE);
    			this.showInNotificationBar = prefs.getBoolean(SettingsFragment.ALWAYS_SHOW_IN_NOTIFICATION_BAR_PREFERENCE_KEY, SettingsFragment.defaultAlwaysShowInNotification);
                this.invertNotificationColors = prefs.getBoolean(SettingsFragment.INVERT_COLORS_PREFERENCE_KEY, SettingsFragment.defaultInvertColors);
                // Applied again on every start with no toast. When enabled with no stored time,
                // the current time is used; setAutoOff zeroes its seconds, so that time has
                // normally just passed and the first alarm lands a day later.
                this.applyAutoOff(prefs.getBoolean(SettingsFragment.AUTO_TURN_OFF_IN_SPECIFIC_TIME_PREFERENCE_KEY, SettingsFragment.defaultAutoTurnOff), prefs.getLong(SettingsFragment.AUTO_TURN_OFF_TIME_PREFERENCE_KEY, System.currentTimeMillis()),false);
    			// Active-screen backlight on a 0-100 scale, default 20, which gives window
    			// brightness 0.2.
    			this.setScreenBrightness(prefs.getInt(SettingsFragment.PREFERENCE_ACTIVE_SCREEN_BACKLIGHT, 20));
    		}

    		this.setBrightness(localBrightness);
    		// The notification is built anew on every start and then filled with the current
    		// state.
    		this.buildNotification();
    		this.updateNotification();
    		this.publishServiceState();
    	}
		catch(Exception ex){
			Log.e(logTag, "Failed on onStartCommand: " + ex.toString()); 
		}
		// START_STICKY asks the system to recreate the service after it is killed, calling
		// onStartCommand again with a null intent.
		return START_STICKY;
    }
}
