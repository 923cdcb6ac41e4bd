package com.brabelor.musiclib.v2;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.brabelor.dm.DownloadActivity;
import com.brabelor.dm.DownloadManager;
import com.brabelor.dm.Downloader;
import com.brabelor.musiclib.BaseActivity;
import com.brabelor.musiclib.FavouriteListActivity;
import com.brabelor.musiclib.helper.NotificationService;
import com.brabelor.musiclib.template.AudioCls;
import com.brabelor.musiclib.template.HomeItemCls;
import com.brabelor.musiclib.v2.fragment.AboutUsFragment;
import com.brabelor.musiclib.v2.fragment.FavouriteListFragment;
import com.brabelor.musiclib.v2.fragment.SongExpListFragment;
import com.brabelor.musiclib.v2.fragment.SongListFragment;
import com.brabelor.musiclib.v2.fragment.SongListPagerFragment;
import com.brabelor.musiclib.v2.fragment.VideoListFragment;
import com.brabelor.musiclib.v2.fragment.WallpaperGridFragment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

import unnamed.AnalyticsTracker;
import unnamed.PathProvider;
import unnamed.PlaybackCallback;
import unnamed.AudioPlayer;
import unnamed.ParcelItem;
import unnamed.AppConstants;
import unnamed.Logger;
import unnamed.AppUtils;
import unnamed.MoreAppsAdapter;
import unnamed.ThemeConfig;
import unnamed.FragmentListener;
import unnamed.FavouriteStore;

/**
 * Extends DownloadActivity, which supplies getDownloadManager and declares the download callbacks
 * overridden near the end of this class.
 */
public class BaseAct extends DownloadActivity
{
	private final String logTag = "BaseAct";

	/**
	 * Intent extra keys read in onCreate and openInitialFragment: HOME_ITEMS_KEY and MORE_APPS_KEY
	 * carry parcelable lists, FIRST_FRAGMENT_KEY an index into alHomeItemList, and HEADER_TEXT_KEY
	 * a header that replaces the item title for pager and favourite pages.
	 */
	public static final String HOME_ITEMS_KEY = "com.brabelor.musiclib.v2.HOME_ITEMS_LIST";
	public static final String MORE_APPS_KEY = "com.brabelor.musiclib.v2.MORE_APPS_LIST";
	public static final String FIRST_FRAGMENT_KEY = "com.brabelor.musiclib.v2.FIRST_FRAGMENT_INDEX";
	public static final String HEADER_TEXT_KEY = "com.brabelor.musiclib.v2.HEADER_TEXT";

	/**
	 * openFragment sets this to true in a fragment's arguments whenever the fragment already has
	 * an argument bundle.
	 */
	public static final String REPLACE_FRAGMENT_KEY = "REPLACE_FRAGMENT";
	public static String playbackExtraKey = "";
	/**
	 * The now-playing notification puts this extra as true; onCreate reads it so that a reopen
	 * from the notification does not arm the auto-ad timer.
	 */
	public static String notificationClickKey = "NOTIFICATION_CLICK";

	/**
	 * Static, so the more-apps panel state is shared by every instance; the toggle's click
	 * listener flips it together with the recycler's visibility.
	 */
	public static boolean bMoreAppsVisible = false;

	/**
	 * The playback queue. openInitialFragment fills it only while it is null, so a queue already
	 * playing survives opening another page; next, previous and completion all index into it with
	 * iCurrentSongIndex.
	 */
	public static ArrayList<AudioCls> alSongList;
	/**
	 * Above 1, openInitialFragment and onOptionsItemSelected treat the leading home items as
	 * per-artist song lists and use artistId to pick one.
	 */
	public static int numOfArtists = 1;
	/**
	 * Holds artistId as it was when alSongList was filled, recording which artist page owns the
	 * playback queue.
	 */
	public static int baseArtistId;
	public static int artistId;
	/**
	 * Number of seconds startCountdown waits before starting a stream whose saved quality index is
	 * not above 0.
	 */
	public final int countdownLimit = 15;

	/**
	 * True between onResume and onPause; the auto-ad runnable and the interstitial callbacks check
	 * it so ads act only while this screen is in front.
	 */
	public static boolean isResumed = false;
	/**
	 * Set false when the auto-ad runnable opens the launch activity; onResume then re-arms the
	 * timer once and sets it back to true.
	 */
	public static boolean bFirstResume = true;
	/**
	 * Static, so only the first onCreate in the process arms the auto-ad timer and later instances
	 * skip it.
	 */
	public static boolean bStartupDone = false;
	/**
	 * One player shared by every instance through this static; initPlayerViews re-registers its
	 * listeners whenever an instance builds its views.
	 */
	public static AudioPlayer mediaPlayer;

	/**
	 * Set by setAppConfig before launch; onCreate finishes the activity when it is still null.
	 */
	static ThemeConfig appConfig;

	/**
	 * Next and previous keep this equal to iCurrentSongIndex; onCreate may seed it from the
	 * PLAY_SONG_NUMBER extra.
	 */
	public static int iSongNumber = 0;
	public static int iCurrentSongIndex = 0;
	public static String strSongTitle = "";
	/**
	 * A null URL or title tells the play/pause button to start from the first song of the queue.
	 */
	public static String strSongURL = null;
	/**
	 * With bSongPaused these encode the player state: (true, false) playing, (true, true) paused
	 * mid-song, and bSongPlaying false means nothing loaded, so play/pause prepares the current
	 * song again.
	 */
	public static boolean bSongPlaying = false;
	public static boolean bSongPaused = true;
	public static int nowPlayingNotificationId = NotificationService.notificationId;
	/**
	 * The repeat button keeps bRepeatOne and bRepeatAll mutually exclusive and stores them as
	 * preferences under their own names.
	 */
	public static boolean bRepeatOne = false;
	public static boolean bRepeatAll = false;
	/**
	 * Set on ringing or off-hook so that CALL_STATE_IDLE knows a call interrupted playback and may
	 * resume it.
	 */
	static boolean interruptedByCall;
	private LinearLayoutManager layoutManager;
	/**
	 * Tag of the fragment openFragment showed last; openFragment also uses it to name the
	 * back-stack transaction of the next fragment.
	 */
	String currentFragmentTag;
	AlertDialog alertDialog;
	FragmentListener fragmentListener;
	PlaybackCallback playerCallback;
	/**
	 * The one progress dialog in use; showProgressDialog and showCountdownDialog replace it, and
	 * playback start, errors and offline checks close it.
	 */
	ProgressDialog waitDialog;
	/**
	 * Created in the constructor, so it posts to the activity's main looper; only the auto-ad
	 * timer uses it.
	 */
	Handler uiHandler;
	public ImageView playPauseButton, prevButton, nextButton, imgvwDownload, imgvwShare, repeatButton, overlayView;
	public TextView smallTitle, headerView, elapsed, duration;
	public SeekBar progressSeekBar;
	/**
	 * Set by prepareSource to the completed download's path, or null when the download is not
	 * COMPLETE.
	 */
	String localFilePath = null;
	/**
	 * True only when prepareSource found the downloaded file on disk; the seek bar and
	 * next/previous use it to skip network handling.
	 */
	public boolean isLocalPlayback = false;
	public boolean isPrepared;
	/**
	 * Time of the last accepted share tap; the initial -1 lets the first tap through.
	 */
	long lastShareTime = -1L;
	private ImageView imgvwFavourite;
	private AdView adMobAdView;
	private ThemeConfig themeConfig;
	private FavouriteStore favouriteManager;
	/**
	 * -1 means no countdown is running; startCountdown ends at -1 and onSongPrepared resets it to
	 * -1.
	 */
	protected int countdownSeconds = -1;
	public DownloadManager downloadManager;
	RelativeLayout moreAppsToggle;
	/**
	 * Cap on downloads, passed to the manager's setMaxDownloads and compared with the downloader
	 * count in startItemDownload.
	 */
	public static int maxDownloads = 5;
	Context appContext;
	/**
	 * Stays -1 unless the intent named a first page; onBackPressed finishes the activity when the
	 * header shows that page.
	 */
	int firstFragmentIndex = -1;
	/**
	 * The pending tick of the seek-bar loop; removing it from messageHandler stops the loop, as
	 * onError and onDestroy do.
	 */
	Runnable progressRunnable;
	PhoneCallListener phoneListener;
	/**
	 * Binding with BIND_AUTO_CREATE creates NotificationService; on connect the service is also
	 * started through the binder's service reference, and a started service keeps running after
	 * unbindService in onDestroy until it is stopped.
	 */
	ServiceConnection serviceConnection = new ServiceConnection()
	{
		@Override
		public void onServiceConnected (ComponentName classname, IBinder rawBinder)
		{
			// A failed cast or start is only logged, which leaves the binding alone in place.
			try
			{
				NotificationService.ServiceBinder binder = (NotificationService.ServiceBinder) rawBinder;
				Intent intent = new Intent(BaseAct.this, NotificationService.class);
				binder.service.startService(intent);
				Logger.debug(logTag, "onServiceConnected is called; " + classname.getClassName());
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		@Override
		public void onServiceDisconnected (ComponentName classname)
		{
			Logger.debug(logTag, "onServiceDisconnected is called;" + classname.getClassName());
		}
	};

	// Periodically shows either the launch activity or an interstitial ad while the app is in front
	Runnable autoAdRunnable = new Runnable()
	{
		@Override
		public void run ()
		{
			// When the screen is not resumed it returns without re-arming, so the timer chain
			// stops until something calls armAutoAdTimer again.
			if (isResumed)
			{
				// With another app in front the timer is re-armed for a full delay rather than
				// showing anything.
				if (isAppInForeground())
				{
					if (AppConstants.showLaunchActivity)
					{
						// Without a network the launch activity is skipped and, unlike the other
						// branches, the timer is not re-armed.
						if (connectionHelper.isNetworkAvailableDefault())
						{
							// Clearing isResumed makes any later run of this runnable return at
							// once until onResume sets it again.
							isResumed = false;
							// onResume re-arms the timer when the user comes back.
							bFirstResume = false;
							Intent intent = new Intent(BaseAct.this, appConfig.launchActivityClass);
							startActivity(intent);
						}
					}
					else if (AppConstants.showAutoInterstitial)
					{
						// The interstitial's failure and close callbacks re-arm the timer, so this
						// branch does not.
						scheduleInterstitialAd();
					}
					else
					{
						// With both ad flags off, armAutoAdTimer schedules nothing and the chain
						// ends here.
						armAutoAdTimer();
					}
				}
				else
				{
					armAutoAdTimer();
				}
			}
		}
	};

	/**
	 * Created with the activity on the main thread; it runs the seek-bar and countdown loops, and
	 * for message 9 it closes the wait dialog and toasts when offline. Other message codes, such
	 * as the 11 sent at the end of a playlist, have no branch here.
	 */
	public Handler messageHandler = new Handler()
	{
		@Override
		public void handleMessage (Message msg)
		{
			if (msg.what == 9 && !connectionHelper.isNetworkAvailable(BaseAct.this))
			{
				if (waitDialog != null)
				{
					waitDialog.dismiss();
					waitDialog.cancel();
				}
				connectionHelper.showToast(AppConstants.msgNoInternet);
			}
		}
	};
	/**
	 * Created in onCreate; the listeners and helpers that use it rely on onCreate having run
	 * first.
	 */
	protected AppUtils connectionHelper;
	public static String downloadPath;
	/**
	 * Home menu entries; menu item ids, artistId, firstFragmentIndex and the back-stack titles all
	 * refer to positions or titles in this list.
	 */
	public static ArrayList<HomeItemCls> alHomeItemList = new ArrayList<HomeItemCls>();
	public static HashMap<String, Integer> DOWNLOAD_PROGRESS = new HashMap<String, Integer>();
	/**
	 * Static, so one countdown is shared across instances; startCountdown replaces it on each tick
	 * and onSongPrepared removes the pending one.
	 */
	public static Runnable countdownRunnable;

	/**
	 * Configures the download manager if the superclass already returns one here; onCreate repeats
	 * the same settings after super.onCreate.
	 */
	public BaseAct()
	{
		super();
		moreAppsItems = new ArrayList<ParcelItem>();
		// appContext later builds the AppUtils instances used for analytics inside ad listeners.
		appContext = this;
		uiHandler = new Handler();
		downloadManager = getDownloadManager();
		if (downloadManager != null)
		{
			downloadManager.setAutoResume(true);
			downloadManager.setShowNotification(true);
			downloadManager.setRetryOnFailure(true);

			downloadManager.setMaxDownloads(maxDownloads);
		}
	}

	@Override
	public void onCreate (Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Runs before the toolbar is set up so the action bar sees no permanent menu key and shows
		// its overflow.
		disableMenuKey();
		Intent intent = new Intent(this, NotificationService.class);
		// The binding is released in onDestroy with unbindService.
		bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
		connectionHelper = new AppUtils(this);

		// Both checks leave themeConfig equal to the static appConfig, null included, so the
		// branch below decides on appConfig alone.
		if (appConfig != null)
		{
			themeConfig = appConfig;
		}

		if (themeConfig == null)
		{
			themeConfig = appConfig;
		}

		// The layout and every view id come from themeConfig, so nothing after this can run
		// without it.
		if (themeConfig != null)
		{
			setContentView(themeConfig.contentLayoutId);
			Toolbar toolbar = (Toolbar) findViewById(themeConfig.toolbarId);
			setSupportActionBar(toolbar);
			getSupportActionBar().setBackgroundDrawable(new ColorDrawable(themeConfig.toolbarColor));
		}
		else
		{
			// With no config the activity sends a package-scoped RESTART_APP broadcast, drops the
			// now-playing notification and closes with result code 5 for its caller.
			sendBroadcast(new Intent(getApplicationContext().getPackageName() + ".RESTART_APP"));
			removeNotification();
			setResult(5);
			finish();
			return;
		}

		downloadManager = getDownloadManager();
		if (downloadManager != null)
		{
			downloadManager.setAutoResume(true);
			downloadManager.setShowNotification(true);
			downloadManager.setRetryOnFailure(true);

			downloadManager.setMaxDownloads(maxDownloads);
		}
		// Hardware volume keys then adjust the music stream while this activity is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// Created once per process and reused by later instances through the static field.
		if (mediaPlayer == null)
		{
			mediaPlayer = new AudioPlayer();
		}

		Intent launchIntent = getIntent();
		launchIntent.hasExtra("com.brabelor.musiclib.SONG_LIST");
		// Each extra overrides its static value only when present; absent extras keep what an
		// earlier instance set.
		if (launchIntent.hasExtra(BaseAct.HOME_ITEMS_KEY))
		{
			alHomeItemList = launchIntent.getParcelableArrayListExtra(BaseAct.HOME_ITEMS_KEY);
		}
		if (launchIntent.hasExtra(BaseAct.MORE_APPS_KEY))
		{
			moreAppsItems = launchIntent.getParcelableArrayListExtra(BaseAct.MORE_APPS_KEY);
		}

		if (launchIntent.hasExtra("LIST_ARTIST_ID"))
		{
			artistId = launchIntent.getExtras().getInt("LIST_ARTIST_ID");

			Logger.debug(logTag, "LIST_ARTIST_ID = " + artistId);
		}
		// The favourite list id goes into FavouriteListActivity's static field rather than this
		// class.
		if (launchIntent.hasExtra("FAVOURITE_LIST_ID"))
		{
			FavouriteListActivity.favouriteListId = launchIntent.getExtras().getInt("FAVOURITE_LIST_ID");

			Logger.debug(logTag, "FAVOURITE_LIST_ID = " + FavouriteListActivity.favouriteListId);
		}
		if (launchIntent.hasExtra("BASE_ARTIST_ID"))
		{
			baseArtistId = launchIntent.getExtras().getInt("BASE_ARTIST_ID");

			Logger.debug(logTag, "BASE_ARTIST_ID = " + baseArtistId);
		}

		if (launchIntent.hasExtra("NUM_OF_ARTIST"))
		{
			numOfArtists = launchIntent.getExtras().getInt("NUM_OF_ARTIST");

			Logger.debug(logTag, "NUM_OF_ARTIST = " + numOfArtists);
		}

		if (launchIntent.hasExtra("PLAY_SONG_NUMBER"))
		{
			iSongNumber = launchIntent.getExtras().getInt("PLAY_SONG_NUMBER");
			Logger.debug(logTag, "PLAY_SONG_NUMBER = " + iSongNumber);
		}

		// bStartupDone is static, so armAutoAdTimer arms the ad timer only once per process. A launch
		// from the now-playing notification carries notificationClickKey set to true and skips it.
		bFirstResume = true;
		if (getIntent().hasExtra(notificationClickKey))
		{
			if ( !getIntent().getBooleanExtra(notificationClickKey, false))
			{
				if ( !bStartupDone)
				{
					armAutoAdTimer();
					bStartupDone = true;
				}
			}
		}
		else
		{
			if ( !bStartupDone)
			{
				armAutoAdTimer();
				bStartupDone = true;
			}
		}

		// initPlayerViews needs themeConfig, mediaPlayer and connectionHelper, which are all set
		// above.
		initPlayerViews();
		// Registered for call-state changes here and unregistered with LISTEN_NONE in onDestroy.
		phoneListener = new PhoneCallListener();
		TelephonyManager manager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
		if (manager != null)
		{
			manager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
		}
	}

	/**
	 * Arms the single auto-ad timer. A pending autoAdRunnable is removed first, so repeated calls
	 * never stack timers. showAutoInterstitial takes precedence over showLaunchActivity, and with
	 * neither set nothing is scheduled. Delays are configured in seconds: 30 becomes 30000 ms.
	 */
	private void armAutoAdTimer ()
	{

		// Removing first also cancels a timer armed by another path, such as an interstitial
		// callback, before posting the new one.
		if ((uiHandler != null) && (autoAdRunnable != null))
		{
			uiHandler.removeCallbacks(autoAdRunnable);
		}
		if (AppConstants.showAutoInterstitial)
		{
			uiHandler.postDelayed(autoAdRunnable, AppConstants.timeoutSeconds * 1000);
		}
		else if (AppConstants.showLaunchActivity)
		{
			uiHandler.postDelayed(autoAdRunnable, AppConstants.launchActivityDelaySeconds * 1000);
		}
	}

	/**
	 * Builds a fresh interstitial on the UI thread for each call, loads it with a child-directed
	 * request, and shows it two seconds after it loads if this screen is still resumed. Failure
	 * and close both re-arm the auto-ad timer and set isResumed again so the cycle continues.
	 */
	private void scheduleInterstitialAd ()
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run ()
			{
				final InterstitialAd interstitialAd = new InterstitialAd(BaseAct.this);
				interstitialAd.setAdUnitId(connectionHelper.getStringPreference("ADMOB_INTERSTITIALS_ID",
						AppConstants.admobInterstitialId));
				AdRequest adRequest = new AdRequest.Builder().tagForChildDirectedTreatment(true).build();
				interstitialAd.loadAd(adRequest);

				interstitialAd.setAdListener(new AdListener()
				{
					@Override
					public void onAdLoaded ()
					{
						// An ad that loads after the user left is dropped, and this path then does
						// not re-arm the timer.
						if (isResumed)
						{
							// The toast warns the user during the two-second gap before the ad
							// covers the screen.
							Toast.makeText(getApplicationContext(), "Loading Ad.", Toast.LENGTH_SHORT).show();
							Handler handler = new Handler();
							handler.postDelayed(new Runnable()
							{
								@Override
								public void run ()
								{
									if (isResumed)
									{
										interstitialAd.show();
										// Cleared so the auto-ad runnable stays idle while the ad
										// is on screen; onAdClosed sets it back.
										isResumed = false;
										AnalyticsTracker.getInstance(BaseAct.this).sendEvent("Home Screen Interstitial Ads",
												"Home Screen Interstitial AdLoaded", "Admob Interstitial AdLoaded", null);

										Bundle bundle = new Bundle();
										bundle.putString("item_name", "Home Screen Interstitial Ad Loaded");
										new AppUtils(appContext).getAnalytics().logEvent("HomeScreen_Interstitial_loaded", bundle);

									}
								}
							}, 2000);

						}
					}

					@Override
					public void onAdOpened ()
					{

						super.onAdOpened();
						AnalyticsTracker.getInstance(BaseAct.this).sendEvent("Home Screen Interstitial Ads",
								"Home Screen Interstitial AdOpened", "Admob Interstitial AdOpened", null);
						Bundle bundle = new Bundle();
						bundle.putString("item_name", "Home Screen Interstitial Ad Opened");
						new AppUtils(appContext).getAnalytics().logEvent("HomeScreen_Interstitial_opened", bundle);

					}

					@Override
					public void onAdFailedToLoad (int errorCode)
					{
						armAutoAdTimer();
						isResumed = true;
						AnalyticsTracker.getInstance(BaseAct.this).sendEvent("Home Screen Interstitial Ads",
								"Home Screen Interstitial AdFailedToLoad", "Admob Interstitial AdFailedToLoad", null);
						Bundle bundle = new Bundle();
						bundle.putString("item_name", "Home Screen Interstitial Ad Failed");
						// The error code is appended to the event name, so each code logs under
						// its own event.
						new AppUtils(appContext).getAnalytics().logEvent("HomeScreen_Interstitial_failed" + errorCode, bundle);

					}

					@Override
					public void onAdClosed ()
					{

						armAutoAdTimer();
						isResumed = true;
						AnalyticsTracker.getInstance(BaseAct.this).sendEvent("Home Screen Interstitial Ads",
								"Home Screen Interstitial AdClosed", "Admob Interstitial AdClosed", null);
						Bundle bundle = new Bundle();
						bundle.putString("item_name", "Home Screen Interstitial Ad Closed");
						new AppUtils(appContext).getAnalytics().logEvent("HomeScreen_Interstitial_closed", bundle);

					}

				});

			}
		});

	}

	/**
	 * Walks the running processes for one whose name equals this package and whose importance is
	 * foreground; a null list counts as background, and a process with a suffixed name does not
	 * match.
	 */
	public boolean isAppInForeground ()
	{
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes == null)
		{
			return false;
		}
		String packageName = getPackageName();
		for (ActivityManager.RunningAppProcessInfo process : processes)
		{
			if ((process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
					&& process.processName.equals(packageName))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Finds the player views by theme ids, then attaches listeners to the buttons, the seek bar
	 * and the shared player. It ends by opening the first fragment, loading the banner and syncing
	 * the controls, so it must run after setContentView and after mediaPlayer exists.
	 */
	private void initPlayerViews ()
	{

		smallTitle = (TextView) findViewById(themeConfig.songTitleViewId);
		playPauseButton = (ImageView) findViewById(themeConfig.playPauseId);
		progressSeekBar = (SeekBar) findViewById(themeConfig.seekBarId);
		prevButton = (ImageView) findViewById(themeConfig.prevButtonId);
		nextButton = (ImageView) findViewById(themeConfig.nextButtonId);
		imgvwDownload = (ImageView) findViewById(themeConfig.downloadButtonId);
		headerView = (TextView) findViewById(themeConfig.headerViewId);
		elapsed = (TextView) findViewById(themeConfig.elapsedViewId);
		duration = (TextView) findViewById(themeConfig.durationViewId);
		repeatButton = (ImageView) findViewById(themeConfig.repeatButtonId);

		// The optional features (more apps, favourite, share, repeat) look up their views only
		// when enabled, and their fields stay null otherwise.
		if (themeConfig.showMoreApps)
		{
			moreAppsRecycler = (RecyclerView) findViewById(themeConfig.moreAppsRecyclerId);
			layoutManager = new LinearLayoutManager(this);
			layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

			moreAppsRecycler.setHasFixedSize(true);
			moreAppsRecycler.setLayoutManager(layoutManager);

			// The adapter is attached only when items came with the intent, so with none the
			// recycler has no adapter.
			if (moreAppsItems != null && moreAppsItems.size() > 0)
			{
				moreAppsAdapter = new MoreAppsAdapter(this, moreAppsItems, themeConfig);
				moreAppsRecycler.setAdapter(moreAppsAdapter);
			}

			moreAppsToggle = (RelativeLayout) findViewById(themeConfig.moreAppsToggleId);

			moreAppsToggle.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick (View v)
				{
					if (bMoreAppsVisible)
					{
						moreAppsRecycler.setVisibility(View.GONE);
						bMoreAppsVisible = false;
					}
					else
					{
						moreAppsRecycler.setVisibility(View.VISIBLE);
						bMoreAppsVisible = true;
					}
				}
			});
		}
		if (themeConfig.showFavourite)
		{
			favouriteManager = new FavouriteStore(this);
			favouriteManager.setup(themeConfig.favouriteStoreId);
			imgvwFavourite = (ImageView) findViewById(themeConfig.favouriteButtonId);
			// A tap adds the configured key once; the button itself is hidden on the next
			// onResume, not in this listener.
			imgvwFavourite.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick (View v)
				{
					if (themeConfig.showFavourite)
					{
						if ( !favouriteManager.isFavourite(themeConfig.favouriteKey))
						{
							favouriteManager.addFavourite(themeConfig.favouriteKey);
						}
					}
				}
			});
			// Hidden from the start when the key is already a favourite.
			if (favouriteManager.isFavourite(themeConfig.favouriteKey))
			{
				imgvwFavourite.setVisibility(View.INVISIBLE);
			}
		}
		if (themeConfig.showShare)
		{
			imgvwShare = (ImageView) findViewById(themeConfig.shareButtonId);
			imgvwShare.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick (View v)
				{
					AnalyticsTracker.getInstance(BaseAct.this).sendEvent("Base Player", "Share Button Clicked",
							"Share Button Clicked", null);
					{
						// Taps within 1500 ms of the last accepted one are ignored: taps at 10000
						// ms and 10900 ms share once, and a third at 11600 ms shares again.
						if ((System.currentTimeMillis() - lastShareTime) < 1500)
						{

							return;
						}
						lastShareTime = System.currentTimeMillis();
						shareApp();
					}
				}
			});
		}

		// The seek bar's max and progress are in milliseconds while a song plays, so progress
		// passes straight to seekTo.
		progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onStopTrackingTouch (SeekBar arg0)
			{
				dismissProgress();
			}

			@Override
			public void onStartTrackingTouch (SeekBar arg0)
			{
			}

			@Override
			public void onProgressChanged (SeekBar arg0, int progress, boolean fromUser)
			{
				boolean userSeek = false;
				if (fromUser == true)
				{
					if (connectionHelper.isNetworkAvailable(BaseAct.this) == true)
					{
						userSeek = true;
					}
				}

				// Local files seek directly with no dialog.
				if (isLocalPlayback)
				{
					if (fromUser == true)
					{
						mediaPlayer.seekTo(progress);
					}
				}
				else
				// network streaming
				{
					// For a stream, every user move seeks and shows the wait dialog whatever
					// userSeek holds; onStopTrackingTouch closes the dialog when the finger lifts.
					if (userSeek == false)
					{
						if (fromUser == true)
						{
							mediaPlayer.seekTo(progress);
							showProgressDialog();
						}
					}
					else
					{
						if (fromUser == true)
						{
							mediaPlayer.seekTo(progress);
							showProgressDialog();
						}
					}
				}

			}
		});
		// Decides how a prepared song starts: a local file plays at once, a stream plays at once
		// only for a saved quality above the first option, and otherwise the countdown runs first.
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
		{
			@Override
			public void onPrepared (MediaPlayer mp)
			{
				isPrepared = true;
				onSongPrepared();
				// prepareSource re-checks the download state here and updates localFilePath and
				// the download button before the choice.
				if (prepareSource())
				{
					startPlayback();
				}
				else
				{
					// localFilePath is non-null here only when the download was COMPLETE but its
					// file did not exist during prepareSource.
					if (localFilePath != null)
					{
						// A path under the external storage directory plays at once.
						if (localFilePath.contains(Environment.getExternalStorageDirectory().toString()))
						{
							startPlayback();
						}
						else
						{
							// getStreamingQualityIndex gives -1 with no saved choice and 0 for the
							// first option, and both wait through the countdown; positions 1 and 2
							// play at once.
							if (getStreamingQualityIndex() > 0)
							{
								startPlayback();
							}
							else
							{
								startCountdown();
							}
						}
					}
					else

					{
						if (getStreamingQualityIndex() > 0)
						{
							startPlayback();
						}
						else
						{
							startCountdown();
						}
					}
				}

				AnalyticsTracker.getInstance(BaseAct.this).sendEvent("Songs Screen", "Song Played", "Song Played - " + strSongTitle,
						null);

			}
		});

		// Returning true marks the error as handled, so the player does not also call the
		// completion listener for it.
		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener()
		{

			@Override
			public boolean onError (MediaPlayer mPlayer, int what, int extra)
			{
				Logger.debug(logTag, "MEDIA PLAYER ERROR onError: what=" + what + " ; extra=" + extra + "; url="
						+ mediaPlayer.getCurrentLink());
				bSongPlaying = false;

				bSongPaused = true;
				// The extra code picks the cleanup: -38 stops the progress loop and clears the
				// bar; MEDIA_ERROR_IO and -1003 also close the dialogs, toast a server or
				// no-internet message by connectivity, refresh the list item, reset the icon and
				// drop the notification; any other code only clears the bar.
				switch (extra)
				{
					case -38:

						messageHandler.removeCallbacks(progressRunnable);
						progressSeekBar.setMax(1000);
						progressSeekBar.setProgress(0);
						break;
					case MediaPlayer.MEDIA_ERROR_IO:
					case -1003:
						dismissProgress();
						if (connectionHelper.isNetworkAvailable(BaseAct.this))
						{
							if (waitDialog != null)
							{
								waitDialog.dismiss();
								waitDialog.cancel();
							}

							connectionHelper.showToast(AppConstants.msgServerError);
						}
						else
						{
							if (waitDialog != null)
							{
								waitDialog.dismiss();
								waitDialog.cancel();
							}
							connectionHelper.showToast(AppConstants.msgNoInternet);
						}

						messageHandler.removeCallbacks(progressRunnable);
						progressSeekBar.setMax(1000);
						progressSeekBar.setProgress(0);
						if (playerCallback != null)
						{
							playerCallback.refreshCurrentItem();
						}
						playPauseButton.setImageResource(themeConfig.playIconRes);
						removeNotification();
						break;
					default:

						progressSeekBar.setMax(1000);
						progressSeekBar.setProgress(0);
				}

				return true;
			}
		});

		mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener()
		{
			@Override
			public void onBufferingUpdate (MediaPlayer mp, int percent)
			{
				if (bSongPlaying)
				{
					// percent is the buffered share of the stream
					int bufferedProgress = progressSeekBar.getMax() * percent / 100;
					// For example a max of 240000 ms at 40 percent sets the secondary progress to
					// 96000.
					progressSeekBar.setSecondaryProgress(bufferedProgress);
				}
			}
		});
		// Resets the player and clears the UI, then chooses what plays next. Offline only
		// downloaded songs can play, so it searches the queue for a completed download; online it
		// replays, advances through nextButton or stops at the end, by repeat mode.
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
		{
			@Override
			public void onCompletion (MediaPlayer mp)
			{
				isPrepared = false;
				try
				{

					playPauseButton.setImageResource(themeConfig.playIconRes);
					// reset returns the player to its idle state, which setDataSource below
					// requires.
					mediaPlayer.reset();
					progressSeekBar.setMax(1000);
					progressSeekBar.setProgress(0);
					progressSeekBar.setSecondaryProgress(0);

					smallTitle.setText("");
					BaseAct.this.removeNotification();
					if (playerCallback != null)
					{
						playerCallback.refreshCurrentItem();
					}

					if (connectionHelper.isNetworkAvailable(BaseAct.this) == false)
					{
						if (bRepeatOne)
						{
							// repeat current song only
							int iListSize = alSongList.size();
							if (iListSize > 0)
							{

								showProgressDialog();
								// Repeat-one offline replays the same song from its download when
								// prepareSource finds one, else from the URL.
								if (prepareSource())
								{
									mediaPlayer.setDataSource(localFilePath);
								}
								else
								{
									mediaPlayer.setDataSource(strSongURL);
								}

								mediaPlayer.prepareAsync();
							}
							else
							{
								strSongTitle = null;
								strSongURL = null;
								Toast toast = Toast.makeText(BaseAct.this, AppConstants.msgEmptyPlaylist, Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();
							}
						}
						else if (bRepeatAll)
						{
							// Example with 5 songs at index 4: the index wraps to 0, the scan
							// takes the first song from 0 onward whose download is complete, say
							// index 2, and prepares it. The scan runs only to the end of the list
							// and does not wrap a second time.
							int i = 0;
							boolean foundLocalSource = false;
							int prevSongIndex;

							prevSongIndex = iCurrentSongIndex;

							iCurrentSongIndex++;
							if (iCurrentSongIndex >= alSongList.size())
							{
								iCurrentSongIndex = 0;
							}

							for (i = 0; i < alSongList.size(); i++)
							{
								if (i >= iCurrentSongIndex)
								{
									iCurrentSongIndex = i;
									strSongURL = alSongList.get(i).getStrSLink();
									strSongTitle = alSongList.get(i).getStrTitle();
									if (prepareSource())
									{
										foundLocalSource = true;
										showProgressDialog();
										mediaPlayer.setDataSource(localFilePath);
										mediaPlayer.prepareAsync();
										break;
									}
								}
							}
							if ( !foundLocalSource)
							// no local source found, so fall back to the previous song and skip ahead
							{
								iCurrentSongIndex = prevSongIndex;
								BaseAct.this.nextButton.performClick();
							}
						}

						else

						// normal but no internet
						// go to next source which has preparsed source
						// so iterate and find next valid prepared url
						{
							if (iCurrentSongIndex + 1 < alSongList.size())
							{
								// not the last song
								int i;
								boolean foundLocalSource = false;
								int prevSongIndex;
								prevSongIndex = iCurrentSongIndex;

								iCurrentSongIndex++;
								// The same forward scan as repeat-all, starting at the next song
								// without wrapping: at index 1 of 4 songs, indexes 2 and 3 are
								// tried.
								for (i = 0; i < alSongList.size(); i++)
								{
									if (i >= iCurrentSongIndex)
									{
										iCurrentSongIndex = i;
										strSongURL = alSongList.get(i).getStrSLink();
										strSongTitle = alSongList.get(i).getStrTitle();
										if (prepareSource())
										{
											foundLocalSource = true;
											showProgressDialog();
											mediaPlayer.setDataSource(localFilePath);
											mediaPlayer.prepareAsync();
											break;
										}
									}
								}
								if ( !foundLocalSource)
								// no local source found, so fall back to the previous song and skip ahead
								{
									iCurrentSongIndex = prevSongIndex;
									BaseAct.this.nextButton.performClick();
								}
							}
							else
							// last song so stop
							{
								playPauseButton.setImageResource(themeConfig.playIconRes);
								smallTitle.setText("");
								elapsed.setText(formatDuration(0));
								duration.setText(formatDuration(0));
								progressSeekBar.setMax(1000);
								progressSeekBar.setProgress(0);
								progressSeekBar.setSecondaryProgress(0);
								strSongTitle = null;
								strSongURL = null;

								bSongPlaying = false;
								bSongPaused = false;
								imgvwDownload.setVisibility(View.INVISIBLE);
								messageHandler.sendEmptyMessage(11);
							}
						}
					}
					else
					// internet available so play with streaming
					{
						// The size is read once before posting, so the end-of-list test uses the
						// size at completion time.
						final int iListSize = alSongList.size();

						// Runs the online choice as a posted UI-thread task. With 4 songs,
						// finishing index 3 without repeat stops and clears the player; finishing
						// index 1 shows the wait dialog and lets nextButton load index 2.
						BaseAct.this.runOnUiThread(new Runnable()
						{
							@Override
							public void run ()
							{
								try
								{
									if (bRepeatOne)
									{
										// repeat current song only
										if (alSongList.size() > 0)
										{
											showProgressDialog();
											if (prepareSource())
											{
												mediaPlayer.setDataSource(localFilePath);
											}
											else
											{
												mediaPlayer.setDataSource(strSongURL);
											}
											mediaPlayer.prepareAsync();
										}
										else
										{
											strSongTitle = null;
											strSongURL = null;
											connectionHelper.showToast(AppConstants.msgEmptyPlaylist);
										}
									}
									else if (bRepeatAll)
									{
										// Repeat-all online lets nextButton advance, which wraps
										// from the last song to index 0.
										nextButton.performClick();
									}
									else if (iCurrentSongIndex + 1 >= iListSize)
									{
										// already end of playlist is there
										playPauseButton.setImageResource(themeConfig.playIconRes);
										smallTitle.setText("");
										elapsed.setText(formatDuration(0));
										duration.setText(formatDuration(0));
										progressSeekBar.setMax(1000);
										progressSeekBar.setProgress(0);
										progressSeekBar.setSecondaryProgress(0);
										strSongTitle = null;
										strSongURL = null;
										bSongPlaying = false;
										bSongPaused = false;
										imgvwDownload.setVisibility(View.INVISIBLE);
										messageHandler.sendEmptyMessage(11);
									}
									else
									{
										showProgressDialog();
										nextButton.performClick();
									}
								}
								catch (Exception e)
								{
									e.printStackTrace();
								}

							}
						});
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
		// Hidden until prepareSource decides whether the current song can be downloaded.
		imgvwDownload.setVisibility(View.INVISIBLE);
		imgvwDownload.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick (View arg0)
			{
				AnalyticsTracker.getInstance(BaseAct.this).sendEvent("Songs Screen", "Download Button Clicked",
						"Download Button Clicked - " + strSongTitle, null);
				{
					// The storage directory must be available before a download, the network is
					// checked next, and startDownload then takes the current song.
					if ( !connectionHelper.ensureAndroidDirectory())
					{
						Toast toast = Toast.makeText(BaseAct.this, AppConstants.msgSdCardUnmounted, Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						return;
					}
					Logger.debug("SongsListAct", "DOWNLOAD BUTTON CLICKED");
					if (connectionHelper.isNetworkAvailable(BaseAct.this))
					{
						startDownload();
					}
					else
					{
						connectionHelper.showToast(AppConstants.msgNoInternet);
					}

				}
			}
		});
		// With no current title or URL it starts from the first song; with an empty queue it
		// toasts and returns before touching the player.
		playPauseButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick (View arg0)
			{
				AnalyticsTracker.getInstance(BaseAct.this).sendEvent("Base Player", "PlayPause Button Clicked",
						"PlayPause Button Clicked - " + strSongTitle, null);
				if (alSongList != null)
				{
					if (strSongURL == null || strSongTitle == null)
					{
						iCurrentSongIndex = 0;
						if (alSongList.size() > 0)
						{
							strSongTitle = alSongList.get(iCurrentSongIndex).getStrTitle();
							strSongURL = alSongList.get(iCurrentSongIndex).getStrSLink();
							prepareSource();
						}
						else
						{
							connectionHelper.showToast(AppConstants.msgEmptyPlaylist);
							return;
						}
					}
					Logger.debug(logTag, "SONG URL " + localFilePath + "======= " + strSongURL);
					if (mediaPlayer != null)
					{
						// bSongPlaying true means a song is loaded, so the tap only toggles pause,
						// notification and icon; otherwise it loads the current song again and the
						// prepared listener starts it.
						if (bSongPlaying)
						{
							if (bSongPaused)
							{
								mediaPlayer.start();
								playPauseButton.setImageResource(themeConfig.pauseIconRes);
								bSongPaused = false;
								showNowPlayingNotification();
							}
							else
							{
								mediaPlayer.pause();
								playPauseButton.setImageResource(themeConfig.playIconRes);
								bSongPaused = true;
								removeNotification();
							}
						}
						else
						{
							Logger.debug(logTag, "imgvwPlayPause====== bSongPlaying= " + bSongPlaying + "; strSongURL="
									+ strSongURL);

							try
							{
								// The wait dialog stays up until startPlayback or an error closes
								// it.
								showProgressDialog();
								bSongPlaying = false;
								mediaPlayer.reset();
								if (prepareSource())
								{
									mediaPlayer.setDataSource(localFilePath);
								}
								else
								{
									mediaPlayer.setDataSource(strSongURL);
								}
								mediaPlayer.prepareAsync();
							}
							catch (Exception e)
							{
								e.printStackTrace();
								dismissProgress();
							}
						}
					}
					else
					{
						Logger.debug(logTag, "MEDIA PLAYER MEDIA PLAYER IS NULL");
						try
						{
							bSongPlaying = false;
							mediaPlayer = new AudioPlayer();
							if (prepareSource())
							{
								mediaPlayer.setDataSource(localFilePath);
							}
							else
							{
								mediaPlayer.setDataSource(strSongURL);
							}
							mediaPlayer.prepareAsync();
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
					smallTitle.setText(strSongTitle);
				}
				else
				{
					connectionHelper.showToast(AppConstants.msgEmptyPlaylist);
				}

			}

		});
		// Clears the current item, notification and icon, then prepares the following song; the
		// prepared listener starts it.
		nextButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick (View arg0)
			{
				if (playerCallback != null)
				{
					playerCallback.refreshCurrentItem();
				}
				removeNotification();
				if (themeConfig.hideOverlayOnNext)
				{
					hideOverlay();
				}
				playPauseButton.setImageResource(themeConfig.playIconRes);
				showProgressDialog();
				Logger.debug(logTag, "NEXT BUTTON CLICKED");
				{
					try
					{
						bSongPlaying = false;
						mediaPlayer.reset();
						// With repeat-one, next replays the same song instead of advancing.
						if (bRepeatOne)
						{
							if (prepareSource())
							{
								mediaPlayer.setDataSource(localFilePath);
							}
							else
							{
								mediaPlayer.setDataSource(strSongURL);
							}
							mediaPlayer.prepareAsync();
						}
						else
						// not repeat one
						{
							// Wraps past the end: with 3 songs, index 2 becomes 0.
							iCurrentSongIndex++;
							if (iCurrentSongIndex >= alSongList.size())
							{
								iCurrentSongIndex = 0;
							}

							iSongNumber = iCurrentSongIndex;
							strSongURL = alSongList.get(iCurrentSongIndex).getStrSLink();
							strSongTitle = alSongList.get(iCurrentSongIndex).getStrTitle();
							progressSeekBar.setMax(1000);
							progressSeekBar.setProgress(0);
							progressSeekBar.setSecondaryProgress(0);
							try
							{
								bSongPlaying = false;
								mediaPlayer.reset();
								if (prepareSource())
								{
									mediaPlayer.setDataSource(localFilePath);
								}
								else
								{
									mediaPlayer.setDataSource(strSongURL);
								}
								mediaPlayer.prepareAsync();

							}
							catch (Exception e)
							{
								e.printStackTrace();
								dismissProgress();
							}
						}

						if (strSongTitle != null)
							smallTitle.setText(strSongTitle);
						playPauseButton.setImageResource(themeConfig.playIconRes);

					}
					catch (IndexOutOfBoundsException e)
					{
						// An empty queue fails at get(0) and lands here with the empty-playlist
						// toast; a null queue lands in the NullPointerException branch below.
						e.printStackTrace();
						connectionHelper.showToast(AppConstants.msgEmptyPlaylist);
						smallTitle.setText("");
						progressSeekBar.setMax(1000);
						progressSeekBar.setProgress(0);
						progressSeekBar.setSecondaryProgress(0);
						elapsed.setText(formatDuration(0));
						duration.setText(formatDuration(0));
						dismissProgress();
					}
					catch (NullPointerException e)
					{
						e.printStackTrace();
						connectionHelper.showToast(AppConstants.msgEmptyPlaylist);
						dismissProgress();
					}
					catch (Exception e)
					{
						e.printStackTrace();
						playPauseButton.setImageResource(themeConfig.playIconRes);
						smallTitle.setText("");
						progressSeekBar.setMax(1000);
						progressSeekBar.setProgress(0);
						dismissProgress();
					}
				}
				AnalyticsTracker.getInstance(BaseAct.this).sendEvent("Base Player", "Next Button Clicked",
						"Next Button Clicked - " + strSongTitle, null);
				Logger.debug(logTag, "NEXT CLick Ended " + strSongTitle);
				// Offline and not playing a local file, the wait dialog is closed right away
				// instead of waiting for preparation.
				if ( !isLocalPlayback && !connectionHelper.isNetworkAvailable(BaseAct.this))
				{
					if (waitDialog != null)
					{
						waitDialog.dismiss();
						waitDialog.cancel();
					}

				}
			}
		});
		// Mirror of next: steps back and wraps from 0 to the last index, so index 0 of 3 becomes
		// 2. With an empty queue the index becomes -1, get fails, and the empty-playlist toast
		// shows.
		prevButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick (View arg0)
			{
				if (playerCallback != null)
				{
					playerCallback.refreshCurrentItem();
				}
				removeNotification();
				if (themeConfig.hideOverlayOnPrev)
				{
					hideOverlay();
				}
				playPauseButton.setImageResource(themeConfig.playIconRes);
				Logger.debug(logTag, "PREV BUTTON CLICKED " + iCurrentSongIndex);
				showProgressDialog();
				try
				{
					bSongPlaying = false;
					mediaPlayer.reset();
					if (bRepeatOne)
					{
						if (prepareSource())
						{
							mediaPlayer.setDataSource(localFilePath);
						}
						else
						{
							mediaPlayer.setDataSource(strSongURL);
						}
						mediaPlayer.prepareAsync();
					}
					else
					{
						iCurrentSongIndex--;

						if (iCurrentSongIndex < 0)
						{
							iCurrentSongIndex = alSongList.size() - 1;
						}
						iSongNumber = iCurrentSongIndex;
						strSongURL = alSongList.get(iCurrentSongIndex).getStrSLink();
						strSongTitle = alSongList.get(iCurrentSongIndex).getStrTitle();
						progressSeekBar.setMax(1000);
						progressSeekBar.setProgress(0);
						progressSeekBar.setSecondaryProgress(0);
						bSongPlaying = false;
						try
						{
							mediaPlayer.reset();
							if (prepareSource())
							{
								mediaPlayer.setDataSource(localFilePath);
							}
							else
							{
								mediaPlayer.setDataSource(strSongURL);
							}
							mediaPlayer.prepareAsync();

						}
						catch (Exception e)
						{
							e.printStackTrace();
							dismissProgress();
						}
					}

					smallTitle.setText(strSongTitle);
					playPauseButton.setImageResource(themeConfig.playIconRes);
				}
				catch (IndexOutOfBoundsException e)
				{
					e.printStackTrace();
					connectionHelper.showToast(AppConstants.msgEmptyPlaylist);
					dismissProgress();
				}
				catch (NullPointerException e)
				{
					e.printStackTrace();
					connectionHelper.showToast(AppConstants.msgEmptyPlaylist);
					dismissProgress();
				}
				catch (Exception e)
				{
					e.printStackTrace();
					playPauseButton.setImageResource(themeConfig.playIconRes);
					smallTitle.setText("");
					progressSeekBar.setMax(1000);
					progressSeekBar.setProgress(0);
					dismissProgress();
				}
				AnalyticsTracker.getInstance(BaseAct.this).sendEvent("Base Player", "Previous Button Clicked",
						"Previous Button Clicked - " + strSongTitle, null);
				if ( !isLocalPlayback && !connectionHelper.isNetworkAvailable(BaseAct.this))
				{
					if (waitDialog != null)
					{
						waitDialog.dismiss();
						waitDialog.cancel();
					}

					connectionHelper.showToast(AppConstants.msgNoInternet);
				}
			}
		});
		// Each tap cycles OFF to ONE to ALL and back to OFF, storing both flags so
		// refreshRepeatButton and the next launch restore the mode.
		if (themeConfig.showRepeat)
		{
			repeatButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick (View v)
				{
					if ( !bRepeatOne && bRepeatAll)
					{
						bRepeatOne = false;
						bRepeatAll = false;
						repeatButton.setImageResource(themeConfig.repeatOffIconRes);
						Toast toast = Toast.makeText(BaseAct.this, "Repeat OFF", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						saveBooleanPref("bRepeatOne", false);
						saveBooleanPref("bRepeatAll", false);
						Logger.debug(logTag, "===============" + "Repeat OFF is active");
						AnalyticsTracker.getInstance(BaseAct.this).sendEvent("Base Player", "Repeat Button Clicked",
								"Repeat Button Clicked - Repeat OFF", null);

					}
					else if ( !bRepeatOne && !bRepeatAll)
					{
						bRepeatOne = true;
						bRepeatAll = false;
						repeatButton.setImageResource(themeConfig.repeatOneIconRes);
						Toast toast = Toast.makeText(BaseAct.this, "Repeat ONE", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						saveBooleanPref("bRepeatOne", true);
						saveBooleanPref("bRepeatAll", false);
						Logger.debug(logTag, "===============" + "Repeat ONE is active");
						AnalyticsTracker.getInstance(BaseAct.this).sendEvent("Base Player", "Repeat Button Clicked",
								"Repeat Button Clicked - Repeat ONE", null);

					}
					else if (bRepeatOne && ( !bRepeatAll))
					{
						bRepeatOne = false;
						bRepeatAll = true;
						repeatButton.setImageResource(themeConfig.repeatAllIconRes);
						Toast toast = Toast.makeText(BaseAct.this, "Repeat ALL", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						saveBooleanPref("bRepeatOne", false);
						saveBooleanPref("bRepeatAll", true);
						Logger.debug(logTag, "================" + "Repeat ALL is active");
						AnalyticsTracker.getInstance(BaseAct.this).sendEvent("Base Player", "Repeat Button Clicked",
								"Repeat Button Clicked - Repeat ALL", null);

					}

				}
			});
			// The saved flags are loaded at startup; if both were stored true, ONE wins.
			bRepeatOne = loadBooleanPref("bRepeatOne", false);
			bRepeatAll = loadBooleanPref("bRepeatAll", false);
			if (bRepeatOne)
			{
				bRepeatOne = true;
				bRepeatAll = false;
				repeatButton.setImageResource(themeConfig.repeatOneIconRes);
			}
			else if (bRepeatAll)
			{
				bRepeatOne = false;
				bRepeatAll = true;
				repeatButton.setImageResource(themeConfig.repeatAllIconRes);
			}

			else
			{
				bRepeatOne = false;
				bRepeatAll = false;
				repeatButton.setImageResource(themeConfig.repeatOffIconRes);
			}
		}

		// The bar starts at max 100 until startPlayback sets it to the song's duration in
		// milliseconds.
		elapsed.setText(formatDuration(0));
		duration.setText(formatDuration(0));
		progressSeekBar.setMax(100);
		progressSeekBar.setProgress(0);
		openInitialFragment();
		loadAdMobBanner();
		syncControlsWithPlayer();
	}

	/**
	 * When an earlier instance left the shared player playing, marks it as playing and restarts
	 * the progress loop so this screen's bar follows it.
	 */
	private void syncControlsWithPlayer ()
	{

		if (mediaPlayer != null)
		{
			if (mediaPlayer.isPlaying() == true)
			{
				bSongPlaying = true;
				updateSeekProgress();
				if (bSongPaused)
				{
					playPauseButton.setImageResource(themeConfig.pauseIconRes);
				}
				else
				{
					playPauseButton.setImageResource(themeConfig.playIconRes);
				}
			}
		}
	}

	/**
	 * Picks the first page from three sources in order: the FIRST_FRAGMENT_KEY index, a
	 * FAVOURITE_LIST_ID extra, and otherwise the artistId item in multi-artist mode or item 0.
	 */
	private void openInitialFragment ()
	{

		if (getIntent().hasExtra(BaseAct.FIRST_FRAGMENT_KEY))
		{
			firstFragmentIndex = getIntent().getExtras().getInt(BaseAct.FIRST_FRAGMENT_KEY, -1);
			if (firstFragmentIndex != -1)
			{
				// firstFragmentIndex must be a valid position in alHomeItemList, or get throws.
				Class<?> cls = alHomeItemList.get(firstFragmentIndex).getItemFragment();
				if (cls == SongListFragment.class)
				{
					SongListFragment fragment = new SongListFragment();

					// The queue comes from this page only if nothing filled it before.
					if (alSongList == null)
					{
						alSongList = alHomeItemList.get(firstFragmentIndex).getAlAudio();
						baseArtistId = artistId;
					}

					Bundle bundle = new Bundle();
					bundle.putParcelableArrayList("com.brabelor.musiclib.SONG_LIST", alHomeItemList.get(firstFragmentIndex).getAlAudio());
					fragment.setArguments(bundle);

					openFragment(fragment, alHomeItemList.get(firstFragmentIndex).getStrTitleText(), "SongListFragment");
				}
				else if (cls == SongListPagerFragment.class)
				{
					SongListPagerFragment fragment = new SongListPagerFragment();

					if (alSongList == null)
					{
						alSongList = alHomeItemList.get(firstFragmentIndex).getAlAudio();
						baseArtistId = artistId;
					}

					Bundle bundle = new Bundle();
					// The pager receives its songs through a static field rather than through the
					// bundle.
					SongListPagerFragment.songList = alHomeItemList.get(firstFragmentIndex).getAlAudio();
					fragment.setArguments(bundle);

					openFragment(fragment, alHomeItemList.get(firstFragmentIndex).getStrTitleText(), "SongListFragment");
				}

				else if (cls == VideoListFragment.class)
				{
					VideoListFragment fragment = new VideoListFragment();
					Bundle bundle = new Bundle();
					bundle.putParcelableArrayList("com.brabelor.musiclib.VIDEO_LIST", alHomeItemList.get(firstFragmentIndex).getAlVideo());
					fragment.setArguments(bundle);

					openFragment(fragment, alHomeItemList.get(firstFragmentIndex).getStrTitleText(), "VideoListFragment");
				}
				else if (cls == WallpaperGridFragment.class)
				{
					WallpaperGridFragment fragment = new WallpaperGridFragment();
					Bundle bundle = new Bundle();
					bundle.putParcelableArrayList("com.brabelor.musiclib.WALLPAPER_LIST", alHomeItemList.get(firstFragmentIndex)
							.getAlWallpaper());
					fragment.setArguments(bundle);

					openFragment(fragment, alHomeItemList.get(firstFragmentIndex).getStrTitleText(), "WallpaperListFragment");
				}
				else if (cls == AboutUsFragment.class)
				{
					openFragment(new AboutUsFragment(), alHomeItemList.get(firstFragmentIndex).getStrTitleText(), "AboutUsFragment");
				}
				else if (cls == FavouriteListFragment.class)
				{
					openFragment(new FavouriteListFragment(), alHomeItemList.get(firstFragmentIndex).getStrTitleText(),
							"FavouriteListFragment");
					headerView.setText(alHomeItemList.get(firstFragmentIndex).getStrTitleText());
				}
			}
		}
		else if (getIntent().hasExtra("FAVOURITE_LIST_ID"))
		{
			openFragment(new FavouriteListFragment(), "Favourites", "FavouriteListFragment");
			headerView.setText("Favourites");
		}
		else
		{
			if (alHomeItemList != null && alHomeItemList.size() > 0)
			{
				// Multi-artist mode opens the item at position artistId when it is below
				// numOfArtists; numOfArtists 3 with artistId 1 opens item 1, and any other
				// artistId opens nothing.
				if (numOfArtists > 1)
				{
					// numOfArtists is used for number of artists in Song List
					for (int i = 0; i < numOfArtists; i++)
					{
						if (artistId == i)
						{
							if (alHomeItemList.get(i).getItemFragment() == SongListFragment.class)
							{
								SongListFragment fragment = new SongListFragment();

								if (alSongList == null)
								{
									alSongList = alHomeItemList.get(i).getAlAudio();
									baseArtistId = artistId;
								}

								Bundle bundle = new Bundle();
								bundle.putParcelableArrayList("com.brabelor.musiclib.SONG_LIST", alHomeItemList.get(i).getAlAudio());
								fragment.setArguments(bundle);

								openFragment(fragment, alHomeItemList.get(i).getStrTitleText(), "SongListFragment");
								headerView.setText(alHomeItemList.get(i).getStrTitleText());
							}
							else
							{
								if (alHomeItemList.get(i).getItemFragment() == SongListPagerFragment.class)
								{
									String header = alHomeItemList.get(i).getStrTitleText();
									// HEADER_TEXT_KEY, which the now-playing notification sets,
									// replaces the item title.
									if (getIntent().hasExtra(BaseAct.HEADER_TEXT_KEY))
									{
										header = getIntent().getExtras().getString(BaseAct.HEADER_TEXT_KEY);
									}

									SongListPagerFragment fragment = new SongListPagerFragment();

									if (alSongList == null)
									{
										alSongList = alHomeItemList.get(i).getAlAudio();
										baseArtistId = artistId;
									}

									Bundle bundle = new Bundle();
									bundle.putParcelableArrayList("com.brabelor.musiclib.SONG_LIST", alHomeItemList.get(i).getAlAudio());
									fragment.setArguments(bundle);

									openFragment(fragment, header, "SongListPagerFragment");
									headerView.setText(header);
								}
								else if (alHomeItemList.get(i).getItemFragment() == FavouriteListFragment.class)
								{
									String header = alHomeItemList.get(i).getStrTitleText();
									if (getIntent().hasExtra(BaseAct.HEADER_TEXT_KEY))
									{
										header = getIntent().getExtras().getString(BaseAct.HEADER_TEXT_KEY);
									}

									openFragment(new FavouriteListFragment(), header, "FavouriteListFragment");
									headerView.setText(header);
								}
							}
						}
					}
				}
				else
				{
					// Single-artist mode opens item 0 when its fragment is a song list, expandable
					// list or pager; any other fragment type opens nothing here.
					if (alHomeItemList.get(0).getItemFragment() == SongListFragment.class)
					{
						SongListFragment fragment = new SongListFragment();

						if (alSongList == null)
						{
							alSongList = alHomeItemList.get(0).getAlAudio();
							baseArtistId = artistId;
						}

						Bundle bundle = new Bundle();
						bundle.putParcelableArrayList("com.brabelor.musiclib.SONG_LIST", alHomeItemList.get(0).getAlAudio());
						fragment.setArguments(bundle);

						openFragment(fragment, alHomeItemList.get(0).getStrTitleText(), "SongListFragment");
					}
					else if (alHomeItemList.get(0).getItemFragment() == SongExpListFragment.class)
					{
						SongExpListFragment fragment = new SongExpListFragment();

						if (alSongList == null)
						{
							alSongList = alHomeItemList.get(0).getAlAudio();
							baseArtistId = artistId;
						}

						Bundle bundle = new Bundle();
						bundle.putParcelableArrayList("com.brabelor.musiclib.SONG_LIST", alHomeItemList.get(0).getAlAudio());
						fragment.setArguments(bundle);

						openFragment(fragment, alHomeItemList.get(0).getStrTitleText(), "SongExpListFragment");
					}
					else if (alHomeItemList.get(0).getItemFragment() == SongListPagerFragment.class)
					{
						SongListPagerFragment fragment = new SongListPagerFragment();

						if (alSongList == null)
						{
							alSongList = alHomeItemList.get(0).getAlAudio();
							baseArtistId = artistId;
						}

						Bundle bundle = new Bundle();
						bundle.putParcelableArrayList("com.brabelor.musiclib.SONG_LIST", alHomeItemList.get(0).getAlAudio());
						fragment.setArguments(bundle);

						openFragment(fragment, alHomeItemList.get(0).getStrTitleText(), "SongListPagerFragment");
					}
				}
			}
		}
	}

	/**
	 * Downloads the song now loaded into the player, passing its index so the player's download
	 * button is handled.
	 */
	protected void startDownload ()
	{
		startItemDownload(iCurrentSongIndex, strSongURL);

	}

	/**
	 * Restores controls from the shared player, reloads the repeat state, resumes the download
	 * manager and reflects the favourite state; errors are logged so the ad flags below are still
	 * updated.
	 */
	@Override
	protected void onResume ()
	{
		try
		{
			AppConstants.isInForeground = true;
			super.onResume();
			restorePlayerControls();

			if (appConfig.showRepeat)
			{
				refreshRepeatButton();
			}
			if (downloadManager != null)
			{
				DownloadManager.onResume();
			}

			// Once the configured key is a favourite, the favourite button and adMobAdView are
			// hidden; either way the result is saved as a boolean preference under that key.
			if (appConfig.showFavourite && favouriteManager != null)
			{
				if (favouriteManager.isFavourite(appConfig.favouriteKey))
				{
					if (imgvwFavourite != null)
					{
						imgvwFavourite.setVisibility(View.INVISIBLE);
					}
					if (adMobAdView != null)
					{
						adMobAdView.setVisibility(View.GONE);
					}
					saveBooleanPref(appConfig.favouriteKey, true);
				}
				else
				{
					if (imgvwFavourite != null)
					{
						imgvwFavourite.setVisibility(View.VISIBLE);
					}
					saveBooleanPref(appConfig.favouriteKey, false);
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		// Outside the try, so it runs even when restoring failed.
		isResumed = true;
		// bFirstResume false means the auto-ad runnable opened the launch activity, so coming back
		// re-arms the timer once.
		if ( !bFirstResume)
		{
			armAutoAdTimer();
			bFirstResume = true;
		}
	}

	/**
	 * Only the icon is set here; a stored state with both flags true matches no branch and leaves
	 * the icon as it was.
	 */
	private void refreshRepeatButton ()
	{
		bRepeatOne = loadBooleanPref("bRepeatOne", false);
		bRepeatAll = loadBooleanPref("bRepeatAll", false);
		if ( !bRepeatOne && bRepeatAll)
		{
			repeatButton.setImageResource(themeConfig.repeatAllIconRes);
		}
		else if ( !bRepeatOne && ( !bRepeatAll))
		{
			repeatButton.setImageResource(themeConfig.repeatOffIconRes);
		}
		else if (bRepeatOne && ( !bRepeatAll))
		{
			repeatButton.setImageResource(themeConfig.repeatOneIconRes);
		}
	}

	/**
	 * Aligns icons and flags with the shared player when a screen returns: a player still playing
	 * counts as playing and not paused, and anything else counts as paused.
	 */
	private void restorePlayerControls ()
	{
		if (alSongList != null)
		{
			alSongList.size();
		}

		if (mediaPlayer != null)
		{

			{
				Logger.debug(logTag, "onResume: mediaPlayer.isPlaying() = " + mediaPlayer.isPlaying());
				Logger.debug(logTag, " onResume: bSongPlaying = " + bSongPlaying);
				Logger.debug(logTag, " onResume: bSongPaused = " + bSongPaused);

				if (mediaPlayer.isPlaying())
				{
					if (playPauseButton != null)
					{
						playPauseButton.setImageResource(themeConfig.pauseIconRes);
					}

					if (progressSeekBar != null)
					{
						progressSeekBar.setVisibility(View.VISIBLE);
					}

					Logger.debug(logTag, "SONG DURATION in seconds = " + (mediaPlayer.getDuration()) / 1000);

					Logger.debug(logTag, "===== song is paused by user");
					bSongPaused = false;
					bSongPlaying = true;

				}
				else
				// paused by user
				{
					if (playPauseButton != null)
					{
						playPauseButton.setImageResource(themeConfig.playIconRes);
					}

					progressSeekBar.setMax(1000);
					progressSeekBar.setProgress(0);
					bSongPaused = true;

				}

				updateSeekProgress();

				// user has paused, so keep the paused position shown
				if (bSongPlaying && bSongPaused)
				{
					if (progressSeekBar != null)
					{
						// Uses the player's real duration and position so that a paused song shows
						// where it stopped.
						progressSeekBar.setMax(mediaPlayer.getDuration());
						progressSeekBar.setProgress(mediaPlayer.getCurrentPosition());
					}
					if (duration != null)
					{
						duration.setText(formatDuration(mediaPlayer.getDuration()));
					}
					if (elapsed != null)
					{
						elapsed.setText(formatDuration(mediaPlayer.getCurrentPosition()));
					}

				}

				if (bSongPaused)
				{
					Logger.debug(logTag, "Song is paused " + bSongPaused);
				}
				else
				{
					Logger.debug(logTag, "Song is not paused " + bSongPaused);

				}
			}

		}
		if (smallTitle != null)
		{
			smallTitle.setText(strSongTitle);
		}

	}

	/**
	 * Shares the app with text from themeConfig; the name, description, caption and link keys are
	 * plain extras that receiving apps may read. The no-internet toast only informs, and the
	 * chooser opens either way.
	 */
	public void shareApp ()
	{
		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, themeConfig.appName);
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, themeConfig.shareText);
		sharingIntent.putExtra(android.content.Intent.EXTRA_TITLE, themeConfig.shareTitle);
		sharingIntent.putExtra("name", themeConfig.appName);
		sharingIntent.putExtra("description", themeConfig.shareText);
		sharingIntent.putExtra("caption", themeConfig.shareTitle);
		sharingIntent.putExtra("link", themeConfig.appLink);
		sharingIntent.setType("text/plain");

		startActivity(Intent.createChooser(sharingIntent, themeConfig.shareChooserTitle));
		if (connectionHelper.isNetworkAvailableDefault() == false)
		{
			connectionHelper.showToast(AppConstants.msgNoInternet);
		}
	}

	/**
	 * Closes the wait dialog only while it is showing; the field still holds the closed dialog
	 * afterwards.
	 */
	protected void dismissProgress ()
	{
		if ((waitDialog != null) && waitDialog.isShowing() == true)
		{
			waitDialog.dismiss();
			waitDialog.cancel();
		}
	}

	/**
	 * Starts the prepared player and switches the UI to playing: dialog closed, notification
	 * posted, pause icon, bar scaled to the duration in milliseconds, progress loop started and
	 * the list scrolled to the song. It runs after preparation because getDuration needs a
	 * prepared player.
	 */
	protected void startPlayback ()
	{
		mediaPlayer.start();
		dismissProgress();
		showNowPlayingNotification();
		bSongPlaying = true;
		bSongPaused = false;
		playPauseButton.setImageResource(themeConfig.pauseIconRes);

		progressSeekBar.setVisibility(View.VISIBLE);
		progressSeekBar.setMax(mediaPlayer.getDuration());
		progressSeekBar.setProgress(0);
		duration.setText(formatDuration(mediaPlayer.getDuration()));
		elapsed.setText(formatDuration(0));
		updateSeekProgress();
		Logger.debug(logTag, "SONG DURATION in seconds = " + (mediaPlayer.getDuration()) / 1000);
		if (playerCallback != null)
		{
			playerCallback.scrollToSong(iCurrentSongIndex);
		}
	}

	/**
	 * Refreshes the bar and labels from the shared player and schedules itself again in one second
	 * on messageHandler, so a single call keeps updating until progressRunnable is removed.
	 */
	private void updateSeekProgress ()
	{
		progressRunnable = new Runnable()
		{
			@Override
			public void run ()
			{
				if (progressRunnable != null)
					updateSeekProgress();
			}
		};
		messageHandler.postDelayed(progressRunnable, 1000);

		// While playing, position and duration are copied into the bar in milliseconds.
		if (progressSeekBar.getProgress() <= progressSeekBar.getMax())
		{
			if (bSongPlaying)
			{
				progressSeekBar.setProgress(mediaPlayer.getCurrentPosition());
				progressSeekBar.setMax(mediaPlayer.getDuration());
			}

			// At or past the end of the song both labels show 00:00.
			if (mediaPlayer.getCurrentPosition() < mediaPlayer.getDuration())
			{
				elapsed.setText(formatDuration(mediaPlayer.getCurrentPosition()));
				duration.setText(formatDuration(mediaPlayer.getDuration()));
				smallTitle.setText(strSongTitle);
			}
			else
			{
				elapsed.setText(formatDuration(0));
				duration.setText(formatDuration(0));
			}

		}
		else
		{
			progressSeekBar.setMax(1000);
			progressSeekBar.setProgress(0);
		}

		if (mediaPlayer != null)
		{

			// A playing player means buffering is over, so the wait dialog closes.
			if (mediaPlayer.isPlaying())
			{
				if (waitDialog != null)
				{
					waitDialog.dismiss();
					waitDialog.cancel();
				}
				playPauseButton.setImageResource(themeConfig.pauseIconRes);
			}
			else
			{
				if ( !bSongPaused)
				{
					progressSeekBar.setMax(1000);
					progressSeekBar.setProgress(0);
				}
			}
		}
		else
		{
			if ( !bSongPaused)
			{
				progressSeekBar.setMax(1000);
				progressSeekBar.setProgress(0);
			}
		}
	}

	/**
	 * Converts milliseconds to mm:ss by whole seconds: 125000 gives 125 s, that is 2 min 5 s,
	 * shown as 02:05. Minutes over 60 print as 00, so 3725000 gives 00:05, and a result longer
	 * than five characters becomes 00:00. With no song loaded and bSongPaused set it returns 00:00
	 * whatever the input.
	 */
	protected String formatDuration (int millisecond)
	{
		String strDuration = "00:00";
		long lSec = (millisecond / 1000);
		int iMin = (int) (lSec / 60);
		int iSec = (int) (lSec % 60);
		String tmpMin = Integer.toString(iMin);
		String tmpSec = Integer.toString(iSec);
		if (iMin < 10)
			tmpMin = "0" + Integer.toString(iMin);
		if (iMin > 60)
			tmpMin = "00";
		if (iSec < 10)
			tmpSec = "0" + Integer.toString(iSec);
		if (iSec > 60)
			tmpSec = "00";
		strDuration = tmpMin + ":" + tmpSec;
		if (strDuration.length() > 5)
		{
			strDuration = "00:00";
		}

		if ( !bSongPlaying && bSongPaused)
		{
			strDuration = "00:00";
		}

		return strDuration;
	}

	/**
	 * Replaces any current wait dialog with a new cancelable one that ignores outside touches, and
	 * closes alertDialog first so only one dialog shows.
	 */
	protected void showProgressDialog ()
	{
		Logger.debug(logTag, "showProgressDialog from base activity");
		if ((waitDialog != null))
		{
			waitDialog.dismiss();
			waitDialog.cancel();
		}

		ContextThemeWrapper cw = new ContextThemeWrapper(BaseAct.this, android.R.style.Theme_DeviceDefault);
		waitDialog = new ProgressDialog(cw);
		waitDialog.setIcon(android.R.drawable.ic_dialog_info);
		waitDialog.setMessage("Please wait...");
		waitDialog.setCancelable(true);
		waitDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel (DialogInterface arg0)
			{
			}
		});
		waitDialog.setCanceledOnTouchOutside(false);

		if (alertDialog != null)
		{
			alertDialog.dismiss();
		}

		waitDialog.show();
	}

	/**
	 * Reuses one AlertDialog for messages: it is created once, then its message, title and OK
	 * button are set again and it is shown. Any wait dialog is closed first.
	 */
	protected Dialog showMessageDialog (String msg)
	{
		dismissProgress();
		if (alertDialog != null)
		{
			alertDialog.dismiss();
			alertDialog.cancel();
		}

		if (alertDialog == null)
		{
			ContextThemeWrapper cw = new ContextThemeWrapper(BaseAct.this, android.R.style.Theme_DeviceDefault);
			alertDialog = new AlertDialog.Builder(cw).create();
		}

		alertDialog.setMessage(msg);

		alertDialog.setTitle(AppConstants.dialogTitle);
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.setCancelable(true);
		alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick (DialogInterface arg0, int arg1)
			{
				arg0.dismiss();
				arg0.cancel();
			}
		});
		alertDialog.show();
		return alertDialog;
	}

	/**
	 * Chooses the source for strSongURL: a COMPLETE download whose file exists sets localFilePath
	 * and isLocalPlayback and returns true. Otherwise it returns false and sets the download
	 * button: hidden while a download is in progress, shown when there is no download, and for a
	 * completed download with a missing file shown or not by currentFragmentTag. Callers use
	 * localFilePath on true and strSongURL on false.
	 */
	protected boolean prepareSource ()
	{
		if (downloadManager.getStatus(strSongURL) == DownloadManager.Status.COMPLETE)
		{
			localFilePath = downloadManager.getFilePath(strSongURL);
		}
		else
		{
			localFilePath = null;
		}
		if (localFilePath != null)
		{
			if (new File(localFilePath).exists())
			{
				// download complete
				imgvwDownload.setVisibility(View.INVISIBLE);
				Logger.debug(logTag, "playing local file = " + localFilePath);
				isLocalPlayback = true;
				return true;
			}
			else
			{
				if (currentFragmentTag == "SongListFragment")
				{
					imgvwDownload.setVisibility(View.VISIBLE);
				}
				Logger.debug(logTag, "no local file = " + localFilePath);
			}
		}
		else
		{

			if (downloadManager.getStatus(strSongURL) == DownloadManager.Status.IN_PROGRESS)
			{
				imgvwDownload.setVisibility(View.INVISIBLE);
			}
			else
			{
				imgvwDownload.setVisibility(View.VISIBLE);
			}
			Logger.debug(logTag, "no download file = " + strSongURL);
		}
		isLocalPlayback = false;

		return false;
	}

	/**
	 * Item ids are positions in alHomeItemList and titles are the item titles, which
	 * onOptionsItemSelected uses to find the item. On Honeycomb and later all items sit in one
	 * Option submenu pinned to the action bar; earlier versions add one submenu per item.
	 */
	@Override
	@TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB)
	public boolean onCreateOptionsMenu (Menu menu)
	{
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
		{
			SubMenu subMenu = menu.addSubMenu("Option");
			if (themeConfig.menuIconRes != -1)
			{
				subMenu.setIcon(themeConfig.menuIconRes);
			}
			for (int i = 0; i < alHomeItemList.size(); i++)
			{
				// An icon resource of 0 means the item has no icon.
				if (alHomeItemList.get(i).getImgvwIconResID() == 0)
				{
					subMenu.add(0, i, 0, alHomeItemList.get(i).getStrTitleText());
				}
				else
				{
					subMenu.add(0, i, 0, alHomeItemList.get(i).getStrTitleText()).setIcon(
							alHomeItemList.get(i).getImgvwIconResID());
				}

			}

			subMenu.getItem().setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		}
		else
		{
			for (int i = 0; i < alHomeItemList.size(); i++)
			{
				if (alHomeItemList.get(i).getImgvwIconResID() == 0)
				{
					menu.addSubMenu(0, i, 0, alHomeItemList.get(i).getStrTitleText());
				}
				else
				{
					menu.addSubMenu(0, i, 0, alHomeItemList.get(i).getStrTitleText()).setIcon(
							alHomeItemList.get(i).getImgvwIconResID());
				}

			}
		}
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Finds the home item for the tapped title, ignores a tap on the page already named in the
	 * header, then acts by the item's flags (more-apps link, share, quality settings) or by its
	 * fragment class: pop back when a matching entry is found on backStack, else open a new
	 * fragment. An item with a fragment class outside these finishes the activity.
	 */
	@Override
	public boolean onOptionsItemSelected (MenuItem item)
	{
		int index = -1;
		String title = item.getTitle().toString();
		Class<?> cls = null;
		for (int k = 0; k < alHomeItemList.size(); k++)
		{
			if (title == alHomeItemList.get(k).getStrTitleText())
			{
				cls = alHomeItemList.get(k).getItemFragment();
				index = k;
				break;
			}
		}
		// Choosing the page the header already shows does nothing further.
		if (title.equalsIgnoreCase(headerView.getText().toString()))
			return true;
		if (index != -1)
		{
			// More-apps, share and settings items act without changing the page.
			if (alHomeItemList.get(index).isMoreAppsRequired())
			{
				String link = alHomeItemList.get(index).getMoreAppsLink();
				showRedirectDialog(link);
			}
			else if (alHomeItemList.get(index).isShareAppRequired())
			{
				shareApp();
			}
			else if (alHomeItemList.get(index).isSettingRequired())
			{
				showQualityOptions();
			}
			else if (cls == SongListFragment.class)
			{
				if (numOfArtists > 1)
				{
					if (backStack.contains(new BackStackEntry("SongListFragment", title)))
					{
						FragmentManager fm = getSupportFragmentManager();
						if (fm.getBackStackEntryCount() > 1)
						{
							fm.popBackStack();
						}
					}
					else
					{

						SongListFragment fragment = new SongListFragment();

						Bundle bundle = new Bundle();
						bundle.putParcelableArrayList("com.brabelor.musiclib.SONG_LIST", alHomeItemList.get(index).getAlAudio());
						fragment.setArguments(bundle);

						openFragment(fragment, title, "SongListFragment");
						// artistId follows the chosen artist so that onBackPressed and
						// openInitialFragment agree on the current page.
						artistId = index;
					}
					headerView.setText(title);
				}
				else
				{
					if (currentFragmentTag != "SongListFragment")
					{

						if (backStack.contains(new BackStackEntry("SongListFragment", alHomeItemList.get(index).getStrTitleText())))
						{
							FragmentManager fm = getSupportFragmentManager();
							if (fm.getBackStackEntryCount() > 1)
							{
								fm.popBackStack();
							}
						}
						else
						{
							SongListFragment fragment = new SongListFragment();

							Bundle bundle = new Bundle();
							bundle.putParcelableArrayList("com.brabelor.musiclib.SONG_LIST", alHomeItemList.get(index).getAlAudio());
							fragment.setArguments(bundle);

							openFragment(fragment, title, "SongListFragment");
						}
						headerView.setText(title);

					}
				}
			}
			else if (cls == SongListPagerFragment.class)
			{
				if (backStack.contains(new BackStackEntry("SongListPagerFragment", alHomeItemList.get(index).getStrTitleText())))
				{
					FragmentManager fm = getSupportFragmentManager();
					if (fm.getBackStackEntryCount() > 1)
					{
						fm.popBackStack();
					}
				}
				else
				{
					SongListPagerFragment fragment = new SongListPagerFragment();

					Bundle bundle = new Bundle();
					// The pager gets its songs through the static songList, as in
					// openInitialFragment.
					SongListPagerFragment.songList = alHomeItemList.get(index).getAlAudio();
					fragment.setArguments(bundle);

					openFragment(fragment, title, "SongListFragment");
				}
				headerView.setText(title);

			}
			else if (cls == SongExpListFragment.class)
			{
				if (numOfArtists > 1)
				{
					if (backStack.contains(new BackStackEntry("SongExpListFragment", title)))
					{
						FragmentManager fm = getSupportFragmentManager();
						if (fm.getBackStackEntryCount() > 1)
						{
							fm.popBackStack();
						}
					}
					else
					{
						SongExpListFragment fragment = new SongExpListFragment();

						Bundle bundle = new Bundle();
						bundle.putParcelableArrayList("com.brabelor.musiclib.SONG_LIST", alHomeItemList.get(index).getAlAudio());
						fragment.setArguments(bundle);

						openFragment(fragment, title, "SongListFragment");
					}
					headerView.setText(title);
				}
				else
				{
					if (currentFragmentTag != "SongExpListFragment")
					{
						if (backStack.contains(new BackStackEntry("SongExpListFragment", title)))
						{
							FragmentManager fm = getSupportFragmentManager();
							if (fm.getBackStackEntryCount() > 1)
							{
								fm.popBackStack();
								backStack.pop();
								currentFragmentTag = backStack.peek().getTag();
							}
						}
						else
						{
							SongExpListFragment fragment = new SongExpListFragment();

							Bundle bundle = new Bundle();
							bundle.putParcelableArrayList("com.brabelor.musiclib.SONG_LIST", alHomeItemList.get(index).getAlAudio());
							fragment.setArguments(bundle);

							openFragment(fragment, title, "SongExpListFragment");
						}
						headerView.setText(title);
					}
				}
			}

			else if (cls == VideoListFragment.class)
			{
				if (backStack.contains(new BackStackEntry("VideoListFragment", title)))
				{
					FragmentManager fm = getSupportFragmentManager();
					if (fm.getBackStackEntryCount() > 1)
					{
						fm.popBackStack();
						backStack.pop();
						currentFragmentTag = backStack.peek().getTag();
					}
				}
				else
				{
					VideoListFragment fragment = new VideoListFragment();
					Bundle bundle = new Bundle();
					bundle.putParcelableArrayList("com.brabelor.musiclib.VIDEO_LIST", alHomeItemList.get(index).getAlVideo());
					fragment.setArguments(bundle);

					openFragment(fragment, title, "VideoListFragment");
				}
			}
			else if (cls == WallpaperGridFragment.class)
			{
				if (backStack.contains(new BackStackEntry("WallpaperListFragment", title)))
				{
					FragmentManager fm = getSupportFragmentManager();
					if (fm.getBackStackEntryCount() > 1)
					{
						fm.popBackStack();
						backStack.pop();
						currentFragmentTag = backStack.peek().getTag();
					}
				}
				else
				{
					WallpaperGridFragment fragment = new WallpaperGridFragment();
					Bundle bundle = new Bundle();
					bundle.putParcelableArrayList("com.brabelor.musiclib.WALLPAPER_LIST", alHomeItemList.get(index).getAlWallpaper());
					fragment.setArguments(bundle);

					openFragment(fragment, alHomeItemList.get(index).getStrTitleText(), "WallpaperListFragment");
				}
			}
			else if (cls == AboutUsFragment.class)
			{
				if (currentFragmentTag != "AboutUsFragment")
				{

					if (backStack.contains("AboutUsFragment"))
					{
						FragmentManager fm = getSupportFragmentManager();
						if (fm.getBackStackEntryCount() > 1)
						{
							fm.popBackStack();
							backStack.pop();
							currentFragmentTag = backStack.peek().getTag();
						}
					}
					else
					{
						openFragment(new AboutUsFragment(), title, "AboutUsFragment");
					}
					headerView.setText(title);

				}
			}
			else if (cls == FavouriteListFragment.class)
			{
				if (currentFragmentTag != "FavouriteListFragment")
				{

					if (backStack.contains("FavouriteListFragment"))
					{
						FragmentManager fm = getSupportFragmentManager();
						if (fm.getBackStackEntryCount() > 1)
						{
							fm.popBackStack();
							backStack.pop();
							currentFragmentTag = backStack.peek().getTag();
						}
					}
					else
					{
						openFragment(new FavouriteListFragment(), title, "FavouriteListFragment");
					}
					headerView.setText(title);

				}

			}
			else
			{
				finish();
			}
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Asks before opening url in an outside viewer; the link opens only on Yes with a network,
	 * otherwise a toast shows.
	 */
	private void showRedirectDialog (final String url)
	{
		ContextThemeWrapper cw = new ContextThemeWrapper(BaseAct.this, android.R.style.Theme_DeviceDefault);
		AlertDialog redirectDialog = new AlertDialog.Builder(cw).create();
		String strTemp = url.replace("http://www.", "");
		strTemp.substring(0, strTemp.indexOf(".com") + 4);
		redirectDialog.setMessage("Redirecting to " + url + " \nDo you want to continue?");

		redirectDialog.setTitle(AppConstants.dialogTitle);
		redirectDialog.setCanceledOnTouchOutside(false);
		redirectDialog.setCancelable(false);

		redirectDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick (DialogInterface arg0, int arg1)
			{
				arg0.dismiss();
				arg0.cancel();
				if (connectionHelper.isNetworkAvailableDefault())
				{
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					BaseAct.this.startActivity(intent);
				}
				else
				{
					connectionHelper.showToast(AppConstants.msgNoInternet);
				}

			}
		});

		redirectDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick (DialogInterface arg0, int arg1)
			{
				arg0.dismiss();
				arg0.cancel();
			}
		});
		redirectDialog.show();
	}

	/**
	 * Preselects the saved option and saves the tapped one; the new quality applies after a
	 * restart, as the toast in saveStreamingQuality says.
	 */
	@SuppressLint("InlinedApi")
	protected void showQualityOptions ()
	{
		ContextThemeWrapper cw = new ContextThemeWrapper(BaseAct.this, android.R.style.Theme_DeviceDefault_Dialog);
		AlertDialog.Builder builder = new AlertDialog.Builder(cw);

		builder.setTitle("Audio Quality Options");
		builder.setSingleChoiceItems(BaseActivity.qualityOptions, getSavedQualityIndex(), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick (DialogInterface dialog, int which)
			{
				onQualityChosen(which);
				dialog.dismiss();
				dialog.cancel();
			}
		})

		.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
		{
			public void onClick (DialogInterface dialog, int id)
			{
				dialog.dismiss();
				dialog.cancel();
			}
		});

		builder.show();
	}

	/**
	 * Positions 0 to 2 map to the three qualityOptions; any other value is ignored.
	 */
	protected void onQualityChosen (int whichIndex)
	{
		switch (whichIndex)
		{
			case 0:
			{
				saveStreamingQuality(BaseActivity.qualityOptions[0]);
				break;
			}
			case 1:
			{
				saveStreamingQuality(BaseActivity.qualityOptions[1]);
				break;
			}
			case 2:
			{
				saveStreamingQuality(BaseActivity.qualityOptions[2]);
				break;
			}
			default:
				break;
		}
	}

	/**
	 * commit writes synchronously, so the choice is stored before the toast appears.
	 */
	private void saveStreamingQuality (String strQuality)
	{
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("com.brabelor.musiclib.STREAMING_QUALITY", strQuality);
		editor.commit();

		Toast.makeText(this, "Please exit and re-open the app to apply new settings", Toast.LENGTH_LONG).show();
	}

	private void saveBooleanPref (String key, boolean value)
	{
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	private boolean loadBooleanPref (String key, boolean defaultValue)
	{
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		return sp.getBoolean(key, defaultValue);
	}

	/**
	 * Position of the saved quality in qualityOptions, matched ignoring case; with nothing saved
	 * the default is the first option, giving 0, and a stored value not in the list gives -1.
	 */
	private int getSavedQualityIndex ()
	{
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		String selected = sp.getString("com.brabelor.musiclib.STREAMING_QUALITY", BaseActivity.qualityOptions[0]);

		int index = 0;
		for (String str : BaseActivity.qualityOptions)
		{
			if (str.equalsIgnoreCase(selected))
				return index;
			index++;
		}

		return -1;
	}

	/********** To disable the availability of options menu key in devices having Menukey on hardware *************/
	private void disableMenuKey ()
	{
		try
		{
			// Reflection clears ViewConfiguration's private sHasPermanentMenuKey flag; if the
			// field does not exist, the exception is only logged.
			ViewConfiguration config = ViewConfiguration.get(this);
			Field f = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
			if (f != null)
			{
				f.setAccessible(true);
				f.setBoolean(config, false);
			}
		}
		catch (Exception ex)
		{
			Log.d(BaseAct.class.getSimpleName(), ex.getLocalizedMessage());
		}

	}

	/**
	 * Pairs a fragment tag with its header title; the activity's backStack of these runs alongside
	 * the FragmentManager stack and supplies the header and currentFragmentTag after a pop.
	 */
	public class BackStackEntry
	{
		private String tag = "";
		private String title = "";

		public BackStackEntry(String tag, String title)
		{
			this.tag = tag;
			this.title = title;
		}

		public String getTag ()
		{
			return tag;
		}

		public String getTitle ()
		{
			return title;
		}
	}

	/**
	 * The visible fragment registers here to receive download progress and status changes.
	 */
	public void setFragmentListener (FragmentListener listener)
	{
		this.fragmentListener = listener;
	}

	/**
	 * Registered by the list fragment; the player uses it to refresh the highlighted item and
	 * scroll to the playing song.
	 */
	public void setPlayerCallback (PlaybackCallback callback)
	{
		this.playerCallback = callback;
	}

	/**
	 * Forwards progress to the registered fragment; exceptions from it are logged and go no
	 * further.
	 */
	@Override
	public void onDownloadProgress (String strUrl, int iProgress)
	{
		try
		{
			if (fragmentListener != null)
			{
				fragmentListener.onDownloadProgress(strUrl, iProgress);
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Forwards status changes to the fragment only while a network is available; completed
	 * downloads whose URL contains Wallpapers are inserted into the MediaStore image table as
	 * JPEGs so gallery apps can list them.
	 */
	@Override
	public void onDownloadStatusChanged (Downloader.DownloadStatus status, String strUrl, String strFilePath)
	{
		if (connectionHelper.isNetworkAvailableDefault())
		{
			if (fragmentListener != null)
			{
				fragmentListener.onDownloadStatusChanged(status, strUrl, strFilePath);
			}

			if (strUrl.contains("Wallpapers"))
			{
				if (status.equals(Downloader.DownloadStatus.COMPLETE))
				{
					ContentValues content = new ContentValues();
					content.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
					content.put(MediaStore.MediaColumns.DATA, strFilePath);
					getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, content);
				}
			}

		}
	}

	/**
	 * Must be called before the activity starts, since onCreate, onResume and the banner loaders
	 * read this static config.
	 */
	public static void setAppConfig (ThemeConfig config)
	{
		appConfig = config;
	}

	/**
	 * Filled from MORE_APPS_KEY in onCreate and initialised empty in the constructor.
	 */
	ArrayList<ParcelItem> moreAppsItems;
	MoreAppsAdapter moreAppsAdapter;
	RecyclerView moreAppsRecycler;

	/**
	 * Pushes a BackStackEntry, flags the arguments with REPLACE_FRAGMENT_KEY, replaces the
	 * container's content and records the transaction under the previous tag before updating
	 * currentFragmentTag, so back pops can restore both fragment and header.
	 */
	private void openFragment (Fragment fragment, String title, String strTag)
	{
		if ( !backStack.contains(title))
		{
			BackStackEntry backEntry = new BackStackEntry(strTag, title);
			backEntry.title = title;
			backEntry.tag = strTag;
			backStack.push(backEntry);
		}
		Bundle bundle = fragment.getArguments();
		if (bundle != null)
		{
			// A fragment created without arguments gets no flag, since there is no bundle to write
			// to.
			bundle.putBoolean(REPLACE_FRAGMENT_KEY, true);
		}
		fragment.setArguments(bundle);
		Logger.debug(logTag, "push in backstack " + strTag + " - " + backStack.size());
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(themeConfig.fragmentContainerId, fragment, strTag);
		// The back-stack name is the previous tag, read before currentFragmentTag is overwritten
		// below.
		transaction.addToBackStack(currentFragmentTag);
		transaction.commit();
		currentFragmentTag = strTag;
		if (overlayView != null)
		{
			overlayView.setVisibility(View.GONE);
		}
		headerView.setText(title);
	}

	/**
	 * Cancels by nowPlayingNotificationId, the same id showNowPlayingNotification posts under.
	 */
	public void removeNotification ()
	{
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notificationManager.cancel(nowPlayingNotificationId);
		Logger.debug(logTag, "removeNotification " + nowPlayingNotificationId);
	}

	/**
	 * Maps the saved streaming quality to a folder name: 2G/EDGE gives 2G, 3G/Wi-Fi gives 3G, HIGH
	 * gives HIGH, and any other value, including no saved value, gives an empty string.
	 */
	public String getNetworkQualityTier ()
	{
		String strNetwork = "";
		String strStreamingQuality = getStreamingQuality();
		if (strStreamingQuality.equalsIgnoreCase("2G/EDGE"))
		{
			strNetwork = "2G";
		}
		else if (strStreamingQuality.equalsIgnoreCase("3G/Wi-Fi"))
		{
			strNetwork = "3G";
		}
		else if (strStreamingQuality.equalsIgnoreCase("HIGH"))
		{
			strNetwork = "HIGH";
		}
		return strNetwork;
	}

	/**
	 * Unlike getSavedQualityIndex, the default here is an empty string, so an unset quality
	 * matches no option.
	 */
	public String getStreamingQuality ()
	{
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		return sp.getString("com.brabelor.musiclib.STREAMING_QUALITY", "");
	}

	/**
	 * Mirrors the fragment back stack: openFragment pushes, and back and menu pops remove; its top
	 * names the current page.
	 */
	Stack<BackStackEntry> backStack = new Stack<BackStackEntry>();

	/**
	 * Exits, with a confirm dialog if configured, when the top entry is the first home item's page
	 * or the header shows the FIRST_FRAGMENT_KEY page. Otherwise, with more than one
	 * FragmentManager entry it pops one, drops the matching BackStackEntry, restores tag, header
	 * and artistId from the new top, and pops to the root when the tag equals the first item's
	 * title. With one entry or none it exits.
	 */
	@Override
	public void onBackPressed ()
	{
		if (numOfArtists >= 1 && alHomeItemList != null)
		{
			if (alHomeItemList.size() > 0)
			{
				if ( !backStack.isEmpty())
				{
					if (backStack.peek() != null)
					{
						if (alHomeItemList.get(0).getStrTitleText().equalsIgnoreCase(backStack.peek().getTitle()))
						{
							if (themeConfig.showExitDialog)
							{
								confirmExit();
							}
							else
							{
								finish();
							}
							return;
						}
					}
				}
			}
		}
		if (firstFragmentIndex != -1)
		{
			String headerMenuText = headerView.getText().toString();
			if (alHomeItemList.get(firstFragmentIndex).getStrTitleText().equalsIgnoreCase(headerMenuText))
			{
				finish();
				return;
			}
		}

		FragmentManager fm = getSupportFragmentManager();
		if (fm.getBackStackEntryCount() > 1)
		{
			fm.popBackStack();
			if ( !backStack.isEmpty())
			{
				BackStackEntry stackEntry = backStack.pop();
				Log.i("BaseAct", stackEntry + " popping backstack " + backStack.size());
			}
			if ( !backStack.isEmpty())
			{

				BackStackEntry backStackEntry = backStack.peek();
				currentFragmentTag = backStackEntry.getTag();
				String backStackText = backStackEntry.getTitle();
				// artistId becomes the last home item whose title matches the page now on top.
				for (int i = 0; i < alHomeItemList.size(); i++)
				{
					if (backStackText.equalsIgnoreCase(alHomeItemList.get(i).getStrTitleText()))
					{
						artistId = i;
					}
				}
				headerView.setText(backStackEntry.getTitle());
			}

			if (alHomeItemList != null)
			{
				if (currentFragmentTag.equalsIgnoreCase(alHomeItemList.get(0).getStrTitleText()))
				{
					popToRootFragment();
				}
			}
			Log.i("BaseAct", currentFragmentTag + " current backstack " + backStack.size());
			return;
		}
		else
		{
			Log.i("BaseAct", "nothing on backstack, calling super");
			if (appConfig != null)
			{
				if (appConfig.showExitDialog)
				{
					confirmExit();
				}
				else
				{
					finish();
				}
			}
			else
			{
				finish();
			}
		}
	}

	/**
	 * Pops every FragmentManager entry, the first included, leaving the container as it was before
	 * the first addToBackStack.
	 */
	private void popToRootFragment ()
	{

		FragmentManager fm = getSupportFragmentManager();
		if (fm.getBackStackEntryCount() > 0)
		{
			FragmentManager.BackStackEntry backEntry = fm.getBackStackEntryAt(0);
			fm.popBackStack(backEntry.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
	}

	/**
	 * On Yes it resets the player held in BaseActivity's static field, stops every downloader,
	 * cancels the now-playing notification, then finishes and kills the process, so no static
	 * state survives; No only closes the dialog.
	 */
	@SuppressLint("InlinedApi")
	public void confirmExit ()
	{
		ContextThemeWrapper cw = new ContextThemeWrapper(BaseAct.this, android.R.style.Theme_DeviceDefault);
		AlertDialog.Builder builder = new AlertDialog.Builder(cw);

		builder.setTitle("" + getString(getApplicationInfo().labelRes));
		builder.setMessage("Are you sure you want to exit?");
		builder.setPositiveButton("Yes. Exit", new DialogInterface.OnClickListener()
		{
			public void onClick (DialogInterface dialog, int id)
			{
				try
				{
					if (BaseActivity.mediaPlayer != null)
					{
						if (BaseActivity.mediaPlayer.isPlaying())
						{
							BaseActivity.mediaPlayer.stop();
							BaseActivity.mediaPlayer.reset();
							BaseActivity.mediaPlayer = null;
						}
						else
						{
							BaseActivity.mediaPlayer.reset();
							BaseActivity.mediaPlayer = null;
						}
					}
					stopDownloads();

					NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
					notificationManager.cancel(nowPlayingNotificationId);
					Logger.debug(logTag, "removeNotification");
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				dialog.dismiss();
				finish();
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
		builder.setNegativeButton("No. Continue", new DialogInterface.OnClickListener()
		{
			public void onClick (DialogInterface dialog, int id)
			{
				dialog.dismiss();
			}
		});

		builder.show();
	}

	/**
	 * Asks every downloader the manager holds to stop.
	 */
	protected void stopDownloads ()
	{
		for (Downloader downloader : downloadManager.getDownloaders())
		{
			downloader.stop();
		}
	}

	/**
	 * Queues a download of url unless the manager already holds maxDownloads downloaders. With
	 * room, a song not yet COMPLETE is added when storage suffices; low storage toasts and
	 * re-shows the button; a finished song toasts that it is already downloaded. position only
	 * decides whether the player's download button is touched.
	 */
	public void startItemDownload (int position, String url)
	{
		boolean hasStorage = connectionHelper.hasEnoughStorage();
		try
		{
			// At most maxDownloads (5) downloaders at a time. While 5 exist, a new request gets a
			// toast and the button is shown again.
			if (downloadManager.getDownloaders().size() < maxDownloads)

			{
				if (position == BaseAct.iCurrentSongIndex)
				{
					imgvwDownload.setVisibility(View.INVISIBLE);
				}

				if (downloadManager.getStatus(url) != DownloadManager.Status.COMPLETE && hasStorage)

				{
					// The file name is the text after the last slash: a URL ending in /track.mp3
					// saves as track.mp3.
					String strContentName = url.substring(url.lastIndexOf("/") + 1);
					strContentName = "" + strContentName;

					// Files go into a folder named by the quality tier under the root path, for
					// example root/3G/ for the 3G/Wi-Fi setting; downloadPath is static and keeps
					// the last folder used.
					downloadPath = new PathProvider(this).getRootPath() + File.separator + getNetworkQualityTier()
							+ File.separator;

					Logger.debug(logTag,
							"BaseAct" + " path=" + downloadPath + "; filename=" + strContentName);

					downloadManager.addDownload(url, downloadPath, strContentName);

					downloadManager.getFilePath(url);
					Logger.debug(logTag, "startItemDownloading" + " saved url=" + url + "; path="
							+ downloadPath + "; filename=" + strContentName);
				}

				else if (downloadManager.getStatus(url) != DownloadManager.Status.COMPLETE)
				{
					connectionHelper.showToast(AppConstants.msgLowStorage);
					if (position == BaseAct.iCurrentSongIndex)
					{
						imgvwDownload.setVisibility(View.VISIBLE);
					}
				}
				else
				{

					connectionHelper.showToast("Song Already Downloaded..");
				}
			}

			else
			{
				connectionHelper.showToast("we cannot add more than " + maxDownloads + " files for downloading.");
				imgvwDownload.setVisibility(View.VISIBLE);

			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Posts the ongoing now-playing notification when the theme enables it. A tap opens the
	 * activity named in notificationConfig with notificationClickKey true, which makes onCreate
	 * skip the auto-ad timer, and with the current header text.
	 */
	private void showNowPlayingNotification ()
	{
		if (themeConfig.showNotification)
		{
			Intent notificationIntent = new Intent();
			notificationIntent.setComponent(ComponentName.unflattenFromString(themeConfig.notificationConfig.activityName));
			// SINGLE_TOP lets a running instance of the target at the top of its task receive the
			// tap instead of a new one.
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			notificationIntent.putExtra(playbackExtraKey, true);
			notificationIntent.putExtra(notificationClickKey, true);
			// Carries the current header so a new instance can restore it through HEADER_TEXT_KEY.
			notificationIntent.putExtra(HEADER_TEXT_KEY, headerView.getText().toString());
			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			Bitmap largeIcon = BitmapFactory.decodeResource(getResources(),
					themeConfig.notificationConfig.largeIconRes);
			TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
			stackBuilder.addNextIntent(notificationIntent);
			stackBuilder.addParentStack(ComponentName.unflattenFromString(themeConfig.notificationConfig.activityName));
			// FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent, so
			// the header and song stay current.
			PendingIntent contentIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
			Notification notification = new NotificationCompat.Builder(this).setContentIntent(contentIntent)
					.setLargeIcon(largeIcon).setSmallIcon(themeConfig.notificationConfig.smallIconRes)
					.setTicker("Now Playing - " + strSongTitle).setWhen(System.currentTimeMillis()).setContentTitle(
							themeConfig.notificationConfig.notificationTitle).setContentText(
							"Now Playing - " + strSongTitle).build();

			notification.defaults = Notification.DEFAULT_LIGHTS;
			// FLAG_NO_CLEAR keeps the notification from being cleared with the others;
			// removeNotification and confirmExit cancel it by the same id.
			notification.flags |= Notification.FLAG_NO_CLEAR;
			notificationManager.notify(nowPlayingNotificationId, notification);

			Logger.debug(logTag, "sendNotification " + nowPlayingNotificationId);
		}
	}

	/**
	 * Releases what onCreate acquired: the service binding, the progress loop and the phone
	 * listener. The shared player and its state are left as they are.
	 */
	@Override
	protected void onDestroy ()
	{
		unbindService(serviceConnection);
		messageHandler.removeCallbacks(progressRunnable);
		TelephonyManager manager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
		if (manager != null && phoneListener != null)
		{
			manager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
		}
		super.onDestroy();
	}

	/**
	 * Settings.System.canWrite exists from API 23 on; setAsRingtone calls it only there.
	 */
	@SuppressLint("NewApi")
	public boolean canWriteSettings ()
	{
		return Settings.System.canWrite(this);
	}

	/**
	 * Registers filePath as an audio row marked as a ringtone and makes it the default ringtone.
	 * From Android M on this needs write-settings permission, so without it the user is sent to
	 * grant it instead.
	 */
	public void setAsRingtone (String filePath, String strContentName, String strArtist)
	{
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || canWriteSettings())
		{
			try
			{
				File ringtoneFile = new File(filePath);

				ContentValues values = new ContentValues();

				values.put(MediaStore.MediaColumns.DATA, ringtoneFile.getAbsolutePath());
				values.put(MediaStore.MediaColumns.TITLE, strContentName);
				values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
				values.put(MediaStore.MediaColumns.SIZE, ringtoneFile.length());
				values.put(MediaStore.Audio.Media.ARTIST, strArtist);

				values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
				values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
				values.put(MediaStore.Audio.Media.IS_ALARM, false);
				values.put(MediaStore.Audio.Media.IS_MUSIC, true);

				Uri uri = MediaStore.Audio.Media.getContentUriForPath(ringtoneFile.getAbsolutePath());

				getContentResolver().insert(uri, values);

				// Deleting by title clears every row with that title, including the one just
				// inserted, so the insert below supplies the single row whose uri becomes the
				// default.
				getContentResolver().delete(uri, MediaStore.MediaColumns.TITLE + "=?",
						new String[] { strContentName });

				Uri newUri = getContentResolver().insert(uri, values);

				RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE, newUri);
				Toast toast = Toast.makeText(this, "'" + strContentName + "' Ringtone set successfully",
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
			catch (Exception e)
			{
				e.printStackTrace();
				Toast toast = Toast.makeText(this, "'" + strContentName + "' Ringtone was not set successfully",
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}
		else
		{
			// Without the permission the user is sent to this app's write-settings screen; the
			// ringtone is not set on this call, and the result comes back with request code 1.
			Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
			intent.setData(Uri.parse("package:" + this.getApplicationContext().getPackageName()));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			this.startActivityForResult(intent, 1);
		}
	}

	/**
	 * Same chooser and extras as shareApp, but the text names the song and includes the app link.
	 */
	public void shareSong (String strTitle)
	{
		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, themeConfig.appName);
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, "I am listening to '" + strTitle + "' song from "
				+ themeConfig.appName + ". Now you can also listen, download the app at "
				+ themeConfig.appLink);
		sharingIntent.putExtra(android.content.Intent.EXTRA_TITLE, themeConfig.shareTitle);
		sharingIntent.putExtra("name", themeConfig.appName);
		sharingIntent.putExtra("description", themeConfig.shareText);
		sharingIntent.putExtra("caption", themeConfig.shareTitle);
		sharingIntent.putExtra("link", themeConfig.appLink);
		sharingIntent.setType("text/plain");

		startActivity(Intent.createChooser(sharingIntent, themeConfig.shareChooserTitle));
	}

	/**
	 * True when iPosition lies in the range the layout manager reports as visible: first 3 and
	 * last 7 make 5 visible and 8 not. A null manager gives false.
	 */
	public boolean isPositionVisible (LinearLayoutManager linearLayoutManager, int iPosition)
	{
		boolean visible = false;
		if (linearLayoutManager != null)
		{
			int iFirst = linearLayoutManager.findFirstVisibleItemPosition();
			for (int index = iFirst; index <= linearLayoutManager.findLastVisibleItemPosition(); index++)
			{
				if (iPosition == index)
				{
					visible = true;
					break;
				}
			}
		}
		return visible;
	}

	/**
	 * Position of the saved quality in qualityOptions, or -1 when nothing is saved or the value is
	 * unknown; the prepared listener starts streams at once only for positions above 0.
	 */
	public int getStreamingQualityIndex ()
	{
		int index = -1;
		String strTemp = getStreamingQuality();
		int i = 0;
		for (String str : BaseActivity.qualityOptions)
		{
			if (str.equalsIgnoreCase(strTemp))
			{
				index = i;
				break;
			}
			i++;
		}

		return index;
	}

	/**
	 * Ends any countdown from an earlier prepare and resets the wait dialog text; the prepared
	 * listener calls it before choosing how to start.
	 */
	public void onSongPrepared ()
	{
		messageHandler.removeCallbacks(countdownRunnable);
		countdownSeconds = -1;
		if (waitDialog != null)
		{
			waitDialog.setMessage("Please wait...");
		}

	}

	/**
	 * Pauses the shared player for calls and may resume it afterwards. An outgoing call goes
	 * straight off-hook, which pauses without setting bSongPaused, so IDLE resumes; a ringing call
	 * sets bSongPaused, so IDLE leaves the song paused.
	 */
	class PhoneCallListener extends PhoneStateListener
	{
		@Override
		public void onCallStateChanged (int state, String incomingNumber)
		{
			AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			switch (state)
			{
				case TelephonyManager.CALL_STATE_RINGING:
				{
					// Ringing marks the interruption even when no number is given or nothing is
					// playing; all three ringer modes take the same action.
					interruptedByCall = true;
					if (incomingNumber != null)
					{
						if (mediaPlayer != null)
						{

							switch (audioManager.getRingerMode())
							{
								case AudioManager.RINGER_MODE_SILENT:
								{
									if (mediaPlayer.isPlaying() == true)
									{
										mediaPlayer.pause();
										bSongPaused = true;
										playPauseButton.setImageResource(themeConfig.playIconRes);
									}
									else if (mediaPlayer.isPlaying() == false)
									{
										mediaPlayer.pause();
										playPauseButton.setImageResource(themeConfig.playIconRes);
									}

								}
								break;
								case AudioManager.RINGER_MODE_VIBRATE:
								{
									if (mediaPlayer.isPlaying() == true)
									{
										mediaPlayer.pause();
										bSongPaused = true;
										playPauseButton.setImageResource(themeConfig.playIconRes);
									}
									else if (mediaPlayer.isPlaying() == false)
									{
										mediaPlayer.pause();
										playPauseButton.setImageResource(themeConfig.playIconRes);
									}
								}
								break;
								case AudioManager.RINGER_MODE_NORMAL:
								{
									if (mediaPlayer.isPlaying() == true)
									{
										mediaPlayer.pause();
										bSongPaused = true;
										playPauseButton.setImageResource(themeConfig.playIconRes);
									}
									else if (mediaPlayer.isPlaying() == false)
									{
										mediaPlayer.pause();
										playPauseButton.setImageResource(themeConfig.playIconRes);
									}
								}
								break;
							}
						}
					}
					break;
				}
				case TelephonyManager.CALL_STATE_OFFHOOK:
				{
					interruptedByCall = true;

					if ((mediaPlayer != null))
					{
						if (mediaPlayer.isPlaying() == true)
						{
							mediaPlayer.pause();
							playPauseButton.setImageResource(themeConfig.playIconRes);
							bSongPlaying = true;
						}

					}
					break;
				}
				case TelephonyManager.CALL_STATE_IDLE:
				{
					// Only a call seen by this listener leads to a resume, and only when the song
					// was playing and not paused by the ringing branch.
					if (interruptedByCall && (mediaPlayer != null))
					{
						if (bSongPaused)

						{
							playPauseButton.setImageResource(themeConfig.playIconRes);
							bSongPaused = true;
						}
						else if (((bSongPlaying == true) && ( !bSongPaused)))
						{
							mediaPlayer.start();
							playPauseButton.setImageResource(themeConfig.pauseIconRes);
							bSongPaused = false;
						}
						interruptedByCall = false;

					}
					break;
				}
				default:
					break;
			}
			super.onCallStateChanged(state, incomingNumber);
		}
	}

	/**
	 * Does nothing here; next and previous call it when the theme asks, so a subclass can override
	 * it.
	 */
	protected void hideOverlay ()
	{
	}

	/**
	 * Counts down countdownLimit seconds on the wait dialog, then starts the stream. Each call
	 * posts itself again one second later: the first sets 15 and decrements to 14, and the call
	 * that takes 1 to 0 resets the count to -1, starts playback and removes the pending repeat,
	 * about 14 seconds after the first call.
	 */
	public void startCountdown ()
	{
		countdownRunnable = new Runnable()
		{
			@Override
			public void run ()
			{
				if (countdownRunnable != null)
				{
					startCountdown();
				}
			}
		};

		// countdownSeconds not set or reset
		if (countdownSeconds == -1)
		{
			countdownSeconds = countdownLimit;
		}

		if (countdownSeconds > 0 && countdownSeconds <= countdownLimit)
		{
			countdownSeconds--;
			messageHandler.postDelayed(countdownRunnable, 1000);
		}

		// countdown has reached 0, so start playing
		if (countdownSeconds == 0)
		{
			countdownSeconds = -1;
			startPlayback();
			messageHandler.removeCallbacks(countdownRunnable);
		}
		// A dialog is created only when none exists; its message is then rewritten on each tick
		// with the seconds left.
		if (waitDialog == null)
		{
			showCountdownDialog();
		}
		if (waitDialog != null)
		{
			waitDialog.setMessage("Almost there..." + "\n" + countdownSeconds + " seconds");
		}
		Logger.debug("BaseAct", "startDownTimer = " + countdownSeconds);
	}

	/**
	 * Like showProgressDialog, but it builds the dialog on the plain activity context and catches
	 * any failure.
	 */
	void showCountdownDialog ()
	{
		try
		{
			Logger.debug(logTag, "showCountdownDialog from base activity");
			if ((waitDialog != null))
			{
				waitDialog.dismiss();
				waitDialog.cancel();
			}

			waitDialog = new ProgressDialog(BaseAct.this);

			waitDialog.setIcon(android.R.drawable.ic_dialog_info);
			waitDialog.setMessage("Please wait...");
			waitDialog.setCancelable(true);
			waitDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
			{
				@Override
				public void onCancel (DialogInterface arg0)
				{
				}
			});

			waitDialog.setCanceledOnTouchOutside(false);

			if (alertDialog != null)
			{
				alertDialog.dismiss();
			}
			waitDialog.show();

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Clearing isResumed stops the ad runnable and the interstitial show from acting while the
	 * screen is away.
	 */
	@Override
	protected void onPause ()
	{
		super.onPause();
		AppConstants.isInForeground = false;
		isResumed = false;

	}

	/**
	 * Moves the recycler up by its own height over 800 ms and marks it visible when the animation
	 * ends.
	 */
	private void slideInMoreApps ()
	{
		TranslateAnimation animate = new TranslateAnimation(0, 0, 0, 0 - moreAppsRecycler.getHeight());
		animate.setDuration(800);
		animate.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart (Animation arg0)
			{
			}

			@Override
			public void onAnimationRepeat (Animation arg0)
			{
			}

			@Override
			public void onAnimationEnd (Animation arg0)
			{
				moreAppsRecycler.setVisibility(View.VISIBLE);
			}
		});
		moreAppsRecycler.startAnimation(animate);
	}

	/**
	 * Moves the recycler from one height above back to its place over 800 ms and hides it when the
	 * animation ends.
	 */
	private void slideOutMoreApps ()
	{
		TranslateAnimation animate = new TranslateAnimation(0, 0, 0 - moreAppsRecycler.getHeight(), 0);
		animate.setDuration(800);
		animate.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart (Animation arg0)
			{
			}

			@Override
			public void onAnimationRepeat (Animation arg0)
			{
			}

			@Override
			public void onAnimationEnd (Animation arg0)
			{
				moreAppsRecycler.setVisibility(View.GONE);
			}
		});
		moreAppsRecycler.startAnimation(animate);
	}

	/**
	 * Replaces the banner container's content with a new smart banner whose unit id comes from a
	 * stored preference with a constant fallback; each callback also logs an analytics event.
	 */
	public void loadAdMobBanner ()
	{
		final com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(this);

		// SmartBanner height according to the device resolution
		// is used as banner size
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(connectionHelper.getStringPreference("ADMOB_BANNER_ID", AppConstants.admobBannerId));

		Logger.debug("AdMob Banner", "Loading Banner " + connectionHelper.getStringPreference("ADMOB_BANNER_ID",
				""));

		// Looking for the container
		final LinearLayout bannerContainer = (LinearLayout) findViewById(appConfig.bannerContainerId);
		bannerContainer.removeAllViews();
		// The container stays hidden until onAdLoaded shows it, and onAdFailedToLoad hides it
		// again.
		bannerContainer.setVisibility(View.GONE);
		bannerContainer.addView(adView);

		AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
		adRequestBuilder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
		AdRequest adRequest = adRequestBuilder.build();

		adView.setAdListener(new AdListener()
		{
			@Override
			public void onAdLoaded ()
			{
				super.onAdLoaded();
				adView.setVisibility(View.VISIBLE);
				bannerContainer.setVisibility(View.VISIBLE);
				AnalyticsTracker.getInstance(BaseAct.this).sendEvent("Banner Ads", "Loaded Admob Banner Ads", "Banner Ads - ", null);

				Bundle bundle = new Bundle();
				bundle.putString("item_name", "Home Screen Banner Ad Loaded");
				new AppUtils(appContext).getAnalytics().logEvent("AdMob_banner_loaded", bundle);

			}

			@Override
			public void onAdOpened ()
			{
				super.onAdOpened();
				AnalyticsTracker.getInstance(BaseAct.this).sendEvent("Banner Ads", "Opened Admob Banner Ads", "Banner Ads - ", null);

				Bundle bundle = new Bundle();
				bundle.putString("item_name", "Home Screen Banner Ad Opened");
				new AppUtils(appContext).getAnalytics().logEvent("AdMob_banner_opened", bundle);

			}

			@Override
			public void onAdClosed ()
			{
				super.onAdClosed();
				AnalyticsTracker.getInstance(BaseAct.this).sendEvent("Banner Ads", "Closed Admob Banner Ads", "Banner Ads - ", null);

				Bundle bundle = new Bundle();
				bundle.putString("item_name", "Home Screen Banner Ad Closed");
				new AppUtils(appContext).getAnalytics().logEvent("AdMob_banner_closed", bundle);

			}

			@Override
			public void onAdFailedToLoad (int errorCode)
			{
				super.onAdFailedToLoad(errorCode);
				adView.setVisibility(View.GONE);
				bannerContainer.setVisibility(View.GONE);
				AnalyticsTracker.getInstance(BaseAct.this).sendEvent("Banner Ads", "Failed Admob Banner Ads", "Banner Ads - ", null);

				Bundle bundle = new Bundle();
				bundle.putString("item_name", "Home Screen Banner Ad Failed");
				new AppUtils(appContext).getAnalytics().logEvent("AdMob_banner_failed" + errorCode, bundle);

			}

		});
		adView.loadAd(adRequest);
	}

	/**
	 * Puts a com.facebook.ads banner of 50 dp height into the same container, using the id stored
	 * under FB_BANNER_ID.
	 */
	public void loadFacebookBanner ()
	{
		AdView adView = new AdView(this, connectionHelper.getStringPreference("FB_BANNER_ID", ""),
				com.facebook.ads.AdSize.BANNER_HEIGHT_50);

		// Looking for the container
		final LinearLayout bannerContainer = (LinearLayout) findViewById(appConfig.bannerContainerId);
		bannerContainer.removeAllViews();
		bannerContainer.addView(adView);
		adView.loadAd();

		adView.setAdListener(new com.facebook.ads.AdListener()
		{

			@Override
			public void onError (Ad arg0, AdError arg1)
			{
				Logger.error("BaseAct", "FB Loading Error : " + arg1);
				bannerContainer.setVisibility(View.GONE);

				// Falls back to loadAdMobBanner only when online and AppConstants.isDebugMode is
				// set; otherwise the container simply stays hidden.
				if (connectionHelper.isNetworkAvailableDefault() && AppConstants.isDebugMode)
				{
					loadAdMobBanner();
				}
				AnalyticsTracker.getInstance(BaseAct.this).sendEvent("Banner Ads", "Failed Facebook Banner Ads", "Banner Ads - ",
						null);

			}

			@Override
			public void onAdLoaded (Ad arg0)
			{
				Logger.error("BaseAct", "FB Ad Loaded : " + arg0);
				bannerContainer.setVisibility(View.VISIBLE);
				AnalyticsTracker.getInstance(BaseAct.this).sendEvent("Banner Ads", "Loaded Facebook Banner Ads", "Banner Ads - ",
						null);
			}

			@Override
			public void onAdClicked (Ad arg0)
			{
				AnalyticsTracker.getInstance(BaseAct.this).sendEvent("Banner Ads", "Clicked Facebook Banner Ads", "Banner Ads - ",
						null);

			}
		});
	}

	/**
	 * Manager-level status changes are ignored here; item status arrives through
	 * onDownloadStatusChanged.
	 */
	@Override
	public void onManagerStatusChanged (DownloadManager.Status status, String strUrl, String strFilePath)
	{
	}

}
