/*
 * Runs the camera-effects recording screen. It asks for camera and then audio permission, and only
 * when both are granted does it build the output folder, views, effect pickers and ad consent.
 * Record clicks queue start and stop work onto the camera view's renderer. The camera view and
 * AppSettings report back through recordHandler: message 0 starts the on-screen timer, message 1
 * ends a recording, and message 2 resumes a paused camera view. A finished video is scanned and
 * previewed, after an interstitial if one is loaded, or it is deleted when onPause set
 * discardVideo.
 */
package com.torridex.effectsvideo;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import effects.EffectHub;
import recording.AppSettings;
import recording.RecordConfig;
import ui.MessageDialog;
import ui.ProgressHelper;
import util.MediaFormatter;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.torridex.commonlib.ui.AppWallListActivity;
import com.torridex.effectsvideo.widget.CameraSurfaceView;

import java.io.File;

public class MainActivity extends Activity implements OnClickListener
{
	/**
	 * Set only by handler messages 0 and 1, by onPause, and in initViews from AppSettings, so it
	 * can lag a click until the renderer reports.
	 */
	private boolean			isRecording;
	private boolean			torchOn;
	/**
	 * Set in onPause and cleared in onResume; while it is true, message 1 deletes the file instead
	 * of opening the preview.
	 */
	private boolean			discardVideo;
	/**
	 * Set by a camera switch and consumed by handler message 2, so a message 2 without a pending
	 * switch does nothing.
	 */
	private boolean			resumeCameraPending;
	/**
	 * Set last in onDestroy so that messages arriving after teardown are ignored.
	 */
	private boolean			destroyed;
	private ImageButton		recordButton;
	private ImageButton		torchButton;
	private ImageButton		switchCameraButton;
	private CameraSurfaceView	cameraView;
	private ImageView		focusIndicator;
	private Button			settingsButton = null;
	private String			videoPath;
	private String			videoDir;
	private ProgressHelper	progressDialog;
	private AlertDialog	ratingDialog = null;
	/**
	 * Marks that PreviewActivity was started, so that the next onResume counts a chance to show
	 * the rating dialog.
	 */
	private boolean		previewPending = false;
	/**
	 * Stays false until permissions are granted and startCamera runs; onPause and onResume skip
	 * camera work until then.
	 */
	private boolean		cameraStarted = false;
	private AlertDialog	permissionDialog = null;

	/**
	 * Holds a loaded interstitial until it has been shown once; it is cleared when the ad is
	 * dismissed or fails to show.
	 */
	private InterstitialAd	interstitialAd = null;
	private AdView		bannerAd = null;

	private AlertDialog	exitDialog = null;

	private LinearLayout		optionsPanel;
	private TextView			    timerText;
	private HorizontalScrollView	effectTypeScroll;
	private HorizontalScrollView	effectItemScroll;
	private View				selectedTypeButton	= null;
	private View				selectedEffectButton = null;
	private View				firstEffectButton = null;
	/**
	 * Wall-clock milliseconds summed between timer ticks; lastTickTime is the time of the previous
	 * tick.
	 */
	private long				elapsedMillis;
	private long				lastTickTime;

	private ConsentInformation  consentInformation;


	/**
	 * Ads may start at once if consent stored earlier already allows them, before the update
	 * request returns; a failed update is ignored.
	 */
	private void requestConsent()
	{
		ConsentRequestParameters params = new ConsentRequestParameters.Builder()
				.setTagForUnderAgeOfConsent(false)
				.build();

		consentInformation = UserMessagingPlatform.getConsentInformation(this);
		consentInformation.requestConsentInfoUpdate( this, params, this::showConsentForm, MainActivity::ignoreConsentError );

		if (consentInformation.canRequestAds())
			loadAds();
	}

	/**
	 * Legacy showDialog path: only id 1 builds a dialog, and every other id returns null.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;
	 
		switch (id)
		{
		case 1:
			dialog = buildRateDialog();
		}

		return dialog;
	}

	private Dialog buildRateDialog()
	{
		return new MessageDialog.Builder(this)
			.setTitle( R.string.prompt_rate_title )
			.setStyle( 1 )
			.setNeutralButton(R.string.rate_now, null)
			.setNegativeButton(R.string.later_on, (dlg, id) -> RatePrompt.setShouldPromptRate(MainActivity.this, false))
			.setPositiveButton(R.string.never, (dlg, id) -> {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
					startActivity(intent);
				}
				catch (Exception ignored) {}
			})
			.create();
	}

	/**
	 * Prefers DCIM/EffectsVideo, which is accepted only if a probe file can be created in it. A
	 * missing or failing path, or any exception such as a null DCIM path, leaves dir_ok false and
	 * falls back. On Android Q and later the fallback is the app's external files folder. On older
	 * versions it is the storage root if mounted, otherwise the internal files folder.
	 */
	@SuppressWarnings("AccessStaticViaInstance")
	private void prepareOutputDir()
	{
		boolean dir_ok = false;
		try
		{
			File defPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
			if( isZteDevice() )
			{
				if( defPath.exists() )
					this.videoDir = defPath + "/" + "EffectsVideo";
				else
				{
					// Only paths containing "/sdcard/" change, e.g. "/sdcard/DCIM" becomes
					// "/sdcard-ext/DCIM"; other paths stay as they are.
					String p = defPath.getPath().replace( "/sdcard/", "/sdcard-ext/" );
					this.videoDir = p + "/" + "EffectsVideo";
				}
			}
			else
				this.videoDir = defPath + "/"+ "EffectsVideo";

			dir_ok = this.isDirWritable( this.videoDir );
		}
		catch( Exception ignored ) {}

		if( !dir_ok )
		{
			if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q )
			{
				this.videoDir = this.getExternalFilesDir(null).getAbsolutePath() + "/" + "EffectsVideo" + "/";
			}
			else if( Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) )
			{
				this.videoDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "EffectsVideo";
				if( !this.isDirWritable(this.videoDir) )
					this.videoDir = this.getFilesDir().getAbsolutePath() + "/" + "EffectsVideo";
			}
			else
				this.videoDir = this.getFilesDir().getAbsolutePath() + "/" + "EffectsVideo";

			File dir = new File( this.videoDir );
			// Only fallback folders are created here; the DCIM path was already created by
			// isDirWritable's mkdirs.
			if( !dir.exists() ) dir.mkdirs();
		}
	}

	/**
	 * Button size and spacing scale with display height, e.g. a 1920 px display gives 192 px
	 * buttons with 32 px side margins (twice 1920/120).
	 */
	private void populateEffectTypes()
	{
		WindowManager wm = this.getWindowManager();
		Display display = wm.getDefaultDisplay();
		int spacing = display.getHeight() / 120;
		int btnsize = display.getHeight() / 10;

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(btnsize, btnsize);
		lp.setMargins( spacing*2, 2, spacing*2, 2 );

		LinearLayout llScroll = effectTypeScroll.findViewById( R.id.scrollLayout );
		// Cleared first so repeated calls do not add duplicate buttons.
		llScroll.removeAllViews();
		for( int i=0; i<ResourceIds.effectTypeIconIds.length; i++ )
		{
			try
			{
				ImageButton btn = new ImageButton( this );
				btn.setImageResource( ResourceIds.effectTypeIconIds[i] );
				btn.setScaleType( ScaleType.FIT_CENTER );
				btn.setLayoutParams( lp );
				// The tag is the type index; the click listener treats index 0 as "no effect", and
				// index 1 starts selected with its items listed.
				btn.setTag( i );
				btn.setOnClickListener( effectTypeClickListener );
				btn.setBackgroundResource( R.drawable.bg_selector );
				if( i==1 )
				{
					btn.setSelected(true);
					selectedTypeButton = btn;
				}
				llScroll.addView( btn );
			}
			catch( Exception ignored ) {}
		}

		this.populateEffectItems(1);
	}

	/**
	 * Runs from startCamera each time permissions pass. The output folder is set before anything
	 * reads videoDir. The record handler is registered with the camera view and AppSettings.
	 * isRecording is restored from AppSettings so the record button matches a recording already
	 * running. Consent is requested last.
	 */
	private void initViews()
	{
		this.prepareOutputDir();

		this.resumeCameraPending = false;
		this.destroyed = false;
		
		this.cameraView = findViewById( R.id.cameraView );
		this.cameraView.setOnTouchListener( this.cameraTouchListener );
		this.cameraView.setObserverHandler( this.recordHandler );

		this.recordButton = findViewById( R.id.recordButton );
		this.recordButton.setOnClickListener( this );

		this.torchButton = findViewById( R.id.modeButton );
		this.torchButton.setOnClickListener( this );
		this.torchOn = false;
		// The torch button is clickable only while camera id 0 is selected; onClick keeps this in
		// step when the camera is switched.
		if( EffectHub.getCameraId() == 0 )
		{
			this.torchButton.setImageResource( R.drawable.mode_cont_btn_selector );
			this.torchButton.setClickable( true );
		}
		else
		{
			this.torchButton.setImageResource( R.drawable.mode_burst_btn_selector );
			this.torchButton.setClickable( false );
		}

		this.switchCameraButton = findViewById( R.id.filterButton );
		this.switchCameraButton.setOnClickListener( this );
		if( !EffectHub.getInstance().canSwitchCamera() )
		{
			this.switchCameraButton.setImageResource( R.drawable.filter_btn_off_selector );
			this.switchCameraButton.setClickable( false );
		}

		settingsButton = findViewById(R.id.settingsButton);
		settingsButton.setOnClickListener( new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Settings, the video list and the app wall all refuse to open while recording.
				if( isRecording ) return;
				Intent intent = new Intent( MainActivity.this, SettingsActivity.class );
				startActivity( intent );
			}
		} );
		
		View settingsArrowButton = findViewById(R.id.settingsArrowButton);
		settingsArrowButton.setOnClickListener( this );

		this.focusIndicator = findViewById( R.id.focusIndicator );
		this.focusIndicator.setVisibility( View.GONE );

		this.videoListButton = findViewById( R.id.videoListButton );
		this.videoListButton.setOnClickListener( new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if( isRecording ) return;
				Intent listIntent = new Intent( MainActivity.this, VideoListActivity.class );
				listIntent.putExtra( "video_dir", videoDir );
				startActivity( listIntent );
			}
		} );

		this.optionsPanel = findViewById( R.id.optionsPanel );
		// Starts hidden; the arrow button and Back toggle it.
		this.optionsPanel.setVisibility( View.GONE );
		
		this.effectTypeScroll = findViewById( R.id.effectsScrollView1 );
		this.effectItemScroll = findViewById( R.id.effectsScrollView2 );
		this.populateEffectTypes();

		this.progressDialog = new ProgressHelper( this );
		this.timerText = findViewById( R.id.timerText );

		this.elapsedMillis = 0;
		this.lastTickTime = 0;
		AppSettings.getInstance().registerHandler( this.recordHandler );
		this.isRecording = AppSettings.getInstance().isRecordingActive();
		this.updateRecordButton();

		requestConsent();
	}

	/**
	 * Each type shows ten effects whose tags are effect ids. For example, type 2 gives start 10
	 * and buttons tagged 11 to 20, so id 0 is never listed here. A missing icon index throws, and
	 * that button is skipped. Values of 0 or below return early.
	 */
	private void populateEffectItems( int type_idx )
	{
		if( type_idx <= 0 ) return;

		firstEffectButton = null;
		
		WindowManager wm = this.getWindowManager();
		Display display = wm.getDefaultDisplay();
		int spacing = display.getHeight() / 160;
		int btnsize = display.getHeight() / 12;

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(btnsize, btnsize);
		lp.setMargins( spacing*2, 2, spacing*2, 2 );

		LinearLayout llScroll = effectItemScroll.findViewById( R.id.scrollLayout2 );
		llScroll.removeAllViews();
		final int start = (type_idx - 1)*10;
		final int end = start + 10;
		for( int i=(start+1); i<=end; i++ )
		{
			try
			{
				ImageButton btn = new ImageButton( this );
				btn.setImageResource( ResourceIds.effectIconIds[i] );
				btn.setScaleType( ScaleType.FIT_CENTER );
				btn.setLayoutParams( lp );
				btn.setTag( i );
				btn.setOnClickListener( effectItemClickListener );
				btn.setBackgroundResource( R.drawable.bg_selector );
				if( i==((start + 1)) )
					firstEffectButton = btn;
				llScroll.addView( btn );
			}
			catch( Exception ignored ) {}
		}
		
		// Posted so it runs after layout, when getLeft and getTop are valid, and scrolls the list
		// back to its first button.
		effectItemScroll.post(new Runnable()
		{
		    @Override
		    public void run()
		    {
		    	if( firstEffectButton != null )
				{
					int l = firstEffectButton.getLeft();
					int t = firstEffectButton.getTop();
					effectItemScroll.scrollTo(l, t);
				}
		    }
		});
		
		// The old buttons are gone, so none is highlighted, though the camera view keeps the
		// effect it had.
		this.selectedEffectButton = null;
	}

	private ImageButton videoListButton;

	/**
	 * Created on the main thread with the activity, so its messages and the timerTask it posts run
	 * on the UI thread.
	 */
	private Handler recordHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if( destroyed ) return;

			switch( msg.what )
			{
				case 0:
				{
					// Keeps the screen on while recording; message 1 and onDestroy clear the flag.
					getWindow().addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
					isRecording = true;

					elapsedMillis = 0;
					lastTickTime = System.currentTimeMillis();
					timerText.setVisibility( View.VISIBLE );
					timerText.setText( MediaFormatter.formatDuration( 0 ) );

					// Ticks every 500 ms; the shown seconds come from measured time, not from
					// counting ticks.
					recordHandler.postDelayed( timerTask, 500 );
					updateRecordButton();
				}
				break;
				
				case 1:
					getWindow().clearFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
					isRecording = false;
					updateRecordButton();
					// Closes the "saving" progress shown when the record button stopped the
					// recording.
					progressDialog.dismiss();
					if( !discardVideo )
					{
						try
						{
							MediaFormatter.scanFile( MainActivity.this, videoPath );
						}
						catch( Exception ignored ) {}
						// When an interstitial is loaded, the preview opens only after it is
						// dismissed, or at once if it fails to show.
						if( interstitialAd != null )
							interstitialAd.show( MainActivity.this );
						else
						{
							Intent intent = new Intent( MainActivity.this, PreviewActivity.class );
							intent.putExtra( "video_path", videoPath );
							startActivity( intent );
							previewPending = true;
						}
					}
					else
					{
						try
						{
							File f = new File( videoPath );
							// Deletes the file of a recording stopped by onPause.
							f.delete();
						}
						catch( Exception ignored ) {}
					}
				break;
					
				case 2:
					if( resumeCameraPending )
					{
						cameraView.onResume();
						resumeCameraPending = false;
					}
				break;
			}
		}
	};

	/**
	 * Truncates, e.g. 2999 ms gives 2 s.
	 */
	private long elapsedSeconds()
	{
		return( this.elapsedMillis / 1000 );
	}
	
	/**
	 * Adds the real time since the last tick, so late ticks do not skew the clock; e.g. ticks at
	 * 0, 520 and 1010 ms give 1010 ms, shown as 1 s. It reposts itself until removeCallbacks runs
	 * in the stop click, onPause or onDestroy.
	 */
	private Runnable timerTask = new Runnable()
	{
		@Override
		public void run()
		{
			long now = System.currentTimeMillis();
			elapsedMillis += ( now - lastTickTime );
			lastTickTime = now;
			
			timerText.setText( MediaFormatter.formatDuration( (int)(elapsedSeconds()) ) );
			recordHandler.postDelayed( timerTask, 500 );
		}
	};

    private OnClickListener effectTypeClickListener = new OnClickListener()
    {
		@Override
		public void onClick(View view)
		{
			// Type 0 resets the effect and clears the item highlight, but leaves the type
			// highlight and item list as they are.
			if( view == selectedTypeButton ) return;
			int typeIdx = ((Integer)view.getTag() );
			if( typeIdx == 0 )
			{
				cameraView.setEffect( 0 );
				if( selectedEffectButton != null )
				{
					selectedEffectButton.setSelected( false );
					selectedEffectButton = null;
				}
			}
			else
			{
				view.setSelected( true );
				if( selectedTypeButton != null ) selectedTypeButton.setSelected( false );
				populateEffectItems( typeIdx );
				selectedTypeButton = view;
			}
		}
    };

    private OnClickListener effectItemClickListener = new OnClickListener()
    {
		@Override
		public void onClick(View view)
		{
			// The button's tag, set in populateEffectItems, is the effect id sent to the camera
			// view.
			if( selectedEffectButton == view ) return;
			int idx = ((Integer)view.getTag() );
			view.setSelected(true);
			if( selectedEffectButton != null ) selectedEffectButton.setSelected( false );
			selectedEffectButton = view;
			cameraView.setEffect( idx );
		}
    };

    /**
     * Consumes every event on the camera view, but only ACTION_DOWN moves the indicator and asks
     * for focus; other views get false.
     */
    private View.OnTouchListener cameraTouchListener = new View.OnTouchListener()
    {
		@Override
		public boolean onTouch(View view, MotionEvent event)
		{
			switch( view.getId() )
			{
				case( R.id.cameraView ):
					if( event.getActionMasked() == MotionEvent.ACTION_DOWN )
					{
						showFocusIndicator( view, event );
						EffectHub.getInstance().onFocusTouch( view, event );
					}
				return true;
			}
			return false;
		}
    };

	/**
	 * Case-insensitive substring match on the device model name.
	 */
	static public boolean isZteDevice()
	{
		return( Build.MODEL.toLowerCase().indexOf( "zte" ) != -1 );
	}

	/**
	 * Creates the folder if needed, then creates and deletes a probe file. It returns true if the
	 * file was created or already existed, and false on any Throwable.
	 */
	private boolean isDirWritable( String dirPath )
	{
		boolean ret = false;
		try
		{
			File dir = new File( dirPath );
			if( !dir.exists() )
				dir.mkdirs();
			String fileName = dirPath + "/" + "evTesting.tmp";
			File f = new File( fileName );
			if( !f.exists() ) ret = f.createNewFile();
			else ret = true;
			f.delete();
		}
		catch( Throwable ignored ) {}
		return( ret );
	}

	/**
	 * Asks for one permission at a time: camera (101), then audio (102).
	 * onRequestPermissionsResult calls back here, so the camera starts only after both are
	 * granted.
	 */
	public void requestCameraPermissions()
	{
		boolean camera_permission 	= ContextCompat.checkSelfPermission( this, Manifest.permission.CAMERA ) == PackageManager.PERMISSION_GRANTED;
		boolean audio_permission 	= ContextCompat.checkSelfPermission( this, Manifest.permission.RECORD_AUDIO ) == PackageManager.PERMISSION_GRANTED;

		if( !camera_permission )
			ActivityCompat.requestPermissions( this, new String[]{ Manifest.permission.CAMERA }, 101 );
		else if( !audio_permission )
			ActivityCompat.requestPermissions( this, new String[]{ Manifest.permission.RECORD_AUDIO }, 102 );
		else
			this.startCamera();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		switch( requestCode )
		{
			case( 101 ):
			{
				// An empty result, as when the request is interrupted, counts as a denial and
				// shows the permission dialog.
				if( grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED )
					this.requestCameraPermissions();
				else
					this.showPermissionDialog();
			}
			return;

		case( 102 ):
		{
			if( grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED )
				this.startCamera();
			else
				this.showPermissionDialog();
		}
		return;
	}
	}

	/**
	 * Passed as the listener for the consent form's dismissal, so ads load once the form closes if
	 * consent now allows them.
	 */
	private void onConsentFormError(FormError formError)
	{
		if (consentInformation.canRequestAds())
			loadAds();
	}

	private void showConsentForm()
	{
		UserMessagingPlatform.loadAndShowConsentFormIfRequired( this, this::onConsentFormError );
	}

	private static void ignoreConsentError(FormError formError) {}

	/**
	 * The interstitial load is asynchronous; the banner is created at once.
	 */
	private void loadAds()
	{
		// Consent may allow ads at once and again when its form completes; they load only once.
		if( this.bannerAd != null )
			return;
		try
		{
			InterstitialAd.load(this, "YOUR_INTERSTITIAL_AD_UNIT_ID", new AdRequest.Builder().build(),
				new InterstitialAdLoadCallback()
				{
				@Override
				public void onAdLoaded(@NonNull InterstitialAd interstitialAd)
				{
					MainActivity.this.interstitialAd = interstitialAd;
					// Only registers the full-screen callback; the ad itself is shown when handler
					// message 1 ends a recording.
					showInterstitialAd();
				}

				@Override
				public void onAdFailedToLoad(@NonNull LoadAdError loadAdError)
				{
					MainActivity.this.interstitialAd = null;
				}
				});
		}
		catch( Exception ignored ) {}

		loadBannerAd();
	}
	/**
	 * Sets bannerAd before the load result is known, which is what stops loadAds from running
	 * twice. The banner becomes visible when it loads, but it is placed only inside the exit
	 * dialog.
	 */
	private void loadBannerAd()
	{
		try
		{
			this.bannerAd = new AdView( this );
			this.bannerAd.setAdUnitId( "YOUR_BANNER_AD_UNIT_ID" );
			this.bannerAd.setAdListener( new AdListener()
			{
				@Override
				public void onAdLoaded()
				{
					MainActivity.this.bannerAd.setVisibility( View.VISIBLE );
				}
			} );
			AdRequest adRequest = new AdRequest.Builder().build();
			AdSize adSize = AdSize.MEDIUM_RECTANGLE;
			this.bannerAd.setAdSize( adSize );
			this.bannerAd.loadAd( adRequest );
		}
		catch( Exception ignored ) {}
	}
	private void showInterstitialAd()
	{
		if( this.interstitialAd == null )
			return;

		this.interstitialAd.setFullScreenContentCallback( new FullScreenContentCallback()
		{
			@Override
			public void onAdClicked()
			{
			}

			@Override
			public void onAdDismissedFullScreenContent()
			{
				// Since loadAds will not run again while bannerAd is set, later recordings open
				// the preview directly.
				MainActivity.this.interstitialAd = null;
				Intent intent = new Intent( MainActivity.this, PreviewActivity.class );
				intent.putExtra( "video_path", MainActivity.this.videoPath );
				startActivity( intent );
				MainActivity.this.previewPending = true;
			}

			@Override
			public void onAdFailedToShowFullScreenContent(@NonNull AdError adError)
			{
				MainActivity.this.interstitialAd = null;
				// The preview opens as it does after a dismissed ad.
				onAdDismissedFullScreenContent();
			}

			@Override
			public void onAdImpression()
			{
			}

			@Override
			public void onAdShowedFullScreenContent()
			{
			}
		} );
	}

	public void onClickAppWallIcon(View view)
	{
		if( this.isRecording ) return;
		Intent intent = new Intent( this, AppWallListActivity.class );
		this.startActivity( intent );
	}

	/**
	 * A result for request code 1 runs the permission chain again.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult( requestCode, resultCode, data );
		if( requestCode == 1 )
			this.requestCameraPermissions();
	}

	/**
	 * cameraStarted is set first so the lifecycle hooks act from now on; the pause and resume
	 * cycle then starts the camera view with the new views in place.
	 */
	private void startCamera()
	{
		this.cameraStarted = true;
		this.initViews();

		this.cameraView.onPause();
		this.cameraView.onResume();
	}

	/**
	 * Any earlier dialog is replaced. An outside touch cannot close it, and both buttons finish
	 * the activity; "allow" first opens this app's system settings page.
	 */
	private	void showPermissionDialog()
	{
		if( this.permissionDialog != null )
		{
			this.permissionDialog.dismiss();
			this.permissionDialog = null;
		}

		this.permissionDialog = new AlertDialog.Builder( this ).create();
		this.permissionDialog.setCanceledOnTouchOutside( false );
		this.permissionDialog.show();
		Window win = this.permissionDialog.getWindow();
		LayoutParams wlp = win.getAttributes();
		win.addFlags( WindowManager.LayoutParams.FLAG_DIM_BEHIND );
		wlp.gravity = Gravity.CENTER;
		wlp.dimAmount = 0.45f;
		win.setAttributes( wlp );
		win.setContentView( R.layout.permissions_dialog_layout );
		win.setBackgroundDrawable(new ColorDrawable( Color.TRANSPARENT ));

		TextView tv = win.findViewById( R.id.tvMsg );
		tv.setText( R.string.perm_message );

		Button btn = win.findViewById( R.id.btnAllow );
		btn.setOnClickListener( new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				permissionDialog.dismiss();
				permissionDialog = null;

				Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				i.setData(Uri.fromParts("package", MainActivity.this.getPackageName(), null));
				MainActivity.this.startActivity(i);
				MainActivity.this.finish();
			}
		} );
		btn = win.findViewById( R.id.btnClose );
		btn.setOnClickListener( new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				permissionDialog.dismiss();
				permissionDialog = null;
				MainActivity.this.finish();
			}
		} );
	}

	/**
	 * The star and "rate now" both open the store listing and turn off further prompts; "close"
	 * only dismisses, so prompting goes on.
	 */
	private void showRatingDialog()
	{
		if( this.ratingDialog != null )
		{
			this.ratingDialog.dismiss();
			this.ratingDialog = null;
		}

		this.ratingDialog = new AlertDialog.Builder( this ).create();
		this.ratingDialog.setCanceledOnTouchOutside( true );
		this.ratingDialog.show();
		Window win = this.ratingDialog.getWindow();
		LayoutParams wlp = win.getAttributes();
		win.addFlags( WindowManager.LayoutParams.FLAG_DIM_BEHIND );
		wlp.gravity = Gravity.CENTER;
		wlp.dimAmount = 0.45f;
		win.setAttributes( wlp );
		win.setContentView( R.layout.rate_app_layout );
		win.setBackgroundDrawable(new ColorDrawable( Color.TRANSPARENT ));

		ImageView iv = win.findViewById( R.id.imgStar );
		iv.setOnClickListener( new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try
				{
					Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse( "market://details?id=" + getPackageName() ) );
					startActivity( intent );
				}
				catch( Exception ignored ) {}
				ratingDialog.dismiss();
				ratingDialog = null;
				RatePrompt.setShouldPromptRate(MainActivity.this, false);
			}
		} );
		Button btn = win.findViewById( R.id.btnRateNow );
		btn.setOnClickListener( new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try
				{
					Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse( "market://details?id=" + getPackageName() ) );
					startActivity( intent );
				}
				catch( Exception ignored ) {}
				ratingDialog.dismiss();
				ratingDialog = null;
				RatePrompt.setShouldPromptRate(MainActivity.this, false);
			}
		} );
		btn = win.findViewById( R.id.btnRateClose );
		btn.setOnClickListener( new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ratingDialog.dismiss();
				ratingDialog = null;
			}
		} );
	}

	/**
	 * Built once and later shown again; "cancel" hides rather than dismisses, so the dialog and
	 * the banner added to it are kept. The banner is attached only if it existed when the dialog
	 * was first built.
	 */
	public void showExitDialog()
	{
		if( this.exitDialog == null )
		{
			this.exitDialog = new AlertDialog.Builder( this ).create();
			this.exitDialog.setCanceledOnTouchOutside( true );
			this.exitDialog.show();
			Window win = this.exitDialog.getWindow();
			LayoutParams wlp = win.getAttributes();
			win.addFlags( WindowManager.LayoutParams.FLAG_DIM_BEHIND );
			wlp.gravity = Gravity.CENTER;
			wlp.dimAmount = 0.45f;
			win.setAttributes( wlp );
			win.setContentView( R.layout.activity_exit_layout );
			win.setBackgroundDrawable(new ColorDrawable( Color.TRANSPARENT ));

			if( this.bannerAd != null )
			{
				LinearLayout ll = win.findViewById( R.id.llAdRibbon );
				ll.addView( bannerAd );
			}

			Button btn = win.findViewById( R.id.btnExit );
			btn.setOnClickListener( new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					finish();
				}
			} );
			btn = win.findViewById( R.id.btnCancel );
			btn.setOnClickListener( new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					try
					{
						if( exitDialog != null )
							exitDialog.hide();
					}
					catch( Exception ignored ) {}
				}
			} );
		}
		else
			this.exitDialog.show();
	}

	/**
	 * Centres the indicator on the touch point and shrinks it from 1 to 0.8 over one second,
	 * hiding it when the animation ends.
	 */
	public void showFocusIndicator( View view, MotionEvent event )
	{
		this.focusIndicator.setX( event.getX() - this.focusIndicator.getWidth()/2 );
		this.focusIndicator.setY( event.getY() - this.focusIndicator.getHeight()/2 );
		this.focusIndicator.setVisibility( View.VISIBLE );

		AnimationSet animation = new AnimationSet( true );
		Animation anim = new ScaleAnimation( 1, 0.8f, 1, 0.8f,
							Animation.ABSOLUTE, event.getX(), Animation.ABSOLUTE, event.getY() );
		anim.setDuration( 1000 );
		animation.addAnimation( anim );

		animation.setAnimationListener( new AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation arg0) {}
			@Override
			public void onAnimationRepeat(Animation arg0) {}
			
			@Override
			public void onAnimationEnd(Animation arg0)
			{
				focusIndicator.setVisibility( View.GONE );
			}
		});
		this.focusIndicator.startAnimation( animation );
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView( R.layout.activity_main );
		// Views are built only after the permission chain reaches startCamera.
		this.requestCameraPermissions();
	}

	/**
	 * The timer is removed and the handler unregistered before the camera shuts down; destroyed
	 * then makes any late message a no-op.
	 */
	@Override
	protected void onDestroy()
	{
		getWindow().clearFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );

		if( this.exitDialog != null )
		{
			this.exitDialog.dismiss();
			this.exitDialog = null;
		}
		if( this.ratingDialog != null )
		{
			this.ratingDialog.dismiss();
			this.ratingDialog = null;
		}
		if( this.permissionDialog != null )
		{
			this.permissionDialog.dismiss();
			this.permissionDialog = null;
		}
		if( this.progressDialog != null )
		{
			this.progressDialog.dismiss();
			this.progressDialog = null;
		}
		if( this.bannerAd != null )
		{
			this.bannerAd.destroy();
			this.bannerAd = null;
		}

		if( this.recordHandler != null )
			this.recordHandler.removeCallbacks( timerTask );
		AppSettings.getInstance().registerHandler( null );
		if( this.cameraView != null )
			this.cameraView.shutdown();

		this.timerText = null;

		this.destroyed = true;
		this.firstEffectButton = null;

		super.onDestroy();
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void onClick( View v)
	{
		int id = v.getId();
		switch( id )
		{
		case( R.id.settingsArrowButton ):
			if( this.optionsPanel.getVisibility() == View.GONE )
				this.optionsPanel.setVisibility( View.VISIBLE );
			else
				this.optionsPanel.setVisibility( View.GONE );
		break;

		case( R.id.recordButton ):
			if( !this.isRecording )
			{
				// The path is chosen before the start runnable is queued, and message 1 later
				// scans, previews or deletes it.
				this.videoPath = FileNames.buildUniquePath( this.videoDir + "/", "VID_", ".mp4" );
				this.cameraView.queueEvent( new Runnable()
				{
					@Override
					public void run()
					{
						// The width is fixed at 720 and the height follows the view's aspect
						// ratio, truncated; e.g. a 1080x1920 view gives 720/0.5625 = 1280.
						int height = (int)(720 / ((float)cameraView.getWidth() / cameraView.getHeight()));
						// round the height down to an even number
						int odd = height % 2;
						if( odd != 0 )
							height -= odd;

						// The last argument is 2*1024*1024 = 2,097,152.
						cameraView.getRenderer().startRecording(new RecordConfig( new File(videoPath), 720, height, 2*1024*1024 ));
					}
				} );
			}
			// isRecording is not changed here, so this runnable reads it when it runs on the
			// renderer thread; it flips only when message 0 or 1 arrives.
			this.cameraView.queueEvent( new Runnable()
			{
				@Override
				public void run()
				{
					cameraView.getRenderer().setRecording( !isRecording );
				}
			} );
			// Stopping shows a non-cancelable "saving" progress that message 1 dismisses, and
			// resets the timer at once.
			if( this.isRecording )
			{
				this.progressDialog.setCancelable( false );
				this.progressDialog.setMessage( this.getString( R.string.saving_video ) );
				this.progressDialog.show();

				this.timerText.setVisibility( View.GONE );
				this.recordHandler.removeCallbacks( timerTask );
				this.elapsedMillis = 0;
				this.lastTickTime = 0;
			}
		break;

		case( R.id.filterButton ):
			if( this.isRecording ) return;
			if( EffectHub.getCameraId() == 1 )
			{
				EffectHub.setCameraId( 0 );
				this.torchButton.setImageResource( R.drawable.mode_cont_btn_selector );
				this.torchButton.setClickable( true );
			}
			else
			{
				EffectHub.setCameraId( 1 );
				this.torchButton.setImageResource( R.drawable.mode_burst_btn_selector );
				this.torchButton.setClickable( false );
			}
			// The torch state is reset whenever the camera changes.
			this.torchOn = false;
			// The camera view is paused so the other camera opens; message 2 from the record
			// handler resumes it only while this flag is set.
			this.resumeCameraPending = true;
			this.cameraView.onPause();
		break;
		
		case( R.id.modeButton ):
			this.torchOn = !this.torchOn;
			EffectHub.getInstance().setTorch( this.torchOn );
			this.torchButton.setImageResource( (this.torchOn) ?
					R.drawable.mode_toggle_btn_selector : R.drawable.mode_cont_btn_selector );
		break;
		}
	}
	
	/**
	 * Before the camera has started, only the default handling runs. Otherwise discardVideo is set
	 * before the stop is queued, so the message 1 that follows deletes the file. isRecording is
	 * cleared here rather than waiting for the handler.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onPause()
	{
		if( !this.cameraStarted )
		{
			super.onPause();
			return;
		}

		if( this.bannerAd != null && this.bannerAd.getVisibility() == View.VISIBLE )
			this.bannerAd.pause();

		this.cameraView.onPause();
	
		this.discardVideo = true;
		if( this.isRecording )
		{
			this.isRecording = false;
			this.cameraView.queueEvent(new Runnable()
			{
				@Override
				public void run()
				{
					cameraView.getRenderer().stopRecording();
				}
			});

			this.timerText.setVisibility( View.GONE );
			this.recordHandler.removeCallbacks( timerTask );
			this.elapsedMillis = 0;
			this.lastTickTime = 0;
		}

		if( this.torchOn )
		{
			this.torchOn = false;
			this.torchButton.setImageResource( R.drawable.mode_cont_btn_selector );
		}
	
		super.onPause();
	}
	
	public void updateRecordButton()
	{
		// Shows the record icon while recording and the shutter icon otherwise.
		if( this.isRecording )
			this.recordButton.setImageResource( R.drawable.record_btn_selector );
		else
			this.recordButton.setImageResource( R.drawable.shutter_btn_selector );
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back first closes the options panel and otherwise shows the exit dialog, and it never
		// passes back to the default handling.
		if( keyCode == KeyEvent.KEYCODE_BACK )
		{
			if( this.optionsPanel != null && this.optionsPanel.getVisibility() == View.VISIBLE )
				this.optionsPanel.setVisibility( View.GONE );
			else
				this.showExitDialog();
			return( true );
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Clearing discardVideo lets later recordings be kept. The rating count is read before it is
	 * stored plus one: returns with counts 0, 3 and 6 show the dialog, and a count of 7 turns
	 * prompting off for good.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		if( !this.cameraStarted ) return;

		if( this.bannerAd != null && this.bannerAd.getVisibility() == View.VISIBLE )
			this.bannerAd.resume();

		this.discardVideo = false;
		this.cameraView.onResume();
		this.updateRecordButton();

		if( this.previewPending )
		{
			if( RatePrompt.shouldPromptRate(this) )
			{
				int count = RatePrompt.getRateChanceCount(this);
				RatePrompt.setRateChanceCount(this, count + 1);

				if( count > 6 )
					RatePrompt.setShouldPromptRate(this, false);
				else
				{
					if( (count % 3) == 0 )
						this.showRatingDialog();
				}
			}
		}

		this.previewPending = false;
	}
}
