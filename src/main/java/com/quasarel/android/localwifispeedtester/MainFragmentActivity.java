/*
 * Hosts the main swipeable pager of fragments and runs a first-launch chain of dialogs: EULA, then
 * data-collection consent, then the Wi-Fi scan permission. Each dialog stores an answered flag in
 * the default SharedPreferences, so it is skipped on later launches, and each answer opens the
 * next dialog. onCreate registers a preference listener, loads the preferences (which turns
 * analytics on if consent was given) and applies the chosen locale before inflating the layout. A
 * later change to the locality or theme preference restarts the app through its launch intent. The
 * static run/set helpers let the anonymous listeners reach private members.
 */
package com.quasarel.android.localwifispeedtester;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.UiModeManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.quasarel.android.localwifispeedtester.settings.Donate;
import com.quasarel.android.localwifispeedtester.fragments.NetworkInfoActivity;
import com.quasarel.android.localwifispeedtester.settings.Preferences;
import com.viewpagerindicator.viewpagerlibrary.LinePageIndicator;

import state.AppState;
import utils.SpeedUtils;

import java.util.Locale;

public class MainFragmentActivity extends AppCompatActivity {

	/**
	 * Assigned only in landscape, and then it points at the same view as pageIndicator.
	 */
	View indicatorView;

    /** The layout of fragments and indicator.*/
    private LinearLayout rootLayout;
	/** The pager adapter used by the view pager. */
	private ui.TabPagerAdapter pagerAdapter;
	/** The ViewPager.*/
	private ViewPager viewPager;
	/** The Page indicator.*/
	LinePageIndicator pageIndicator;

	/**
	 * Raw locality name from the "radioGroupLocality" preference. It is null until loadPreferences
	 * runs or when the preference was never set, and getLanguageCode maps it to a language code.
	 */
	private String language = null;

	// for reloading the app when necessary after changing some preferences (e.g. locality)
	private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = null;

	// Consent dialog. variable used to prevent the app to be reloaded
	// when consent dialog shows up after changing the locality language setting
	private boolean consentDialogShowing = false;
	/**
	 * Mirrors the consent preference as of the last loadPreferences call.
	 */
	private boolean dataCollectionEnabled = false;

	/**
	 * This function locks the screen orientation so the screen will not rotate
	 * when the user moves the device to landscape or portrait mode.
	 * Forces the screen to landscape on Android TV devices.
	 * 
	 * @param activity_ The activity
	 */
	public static void applyOrientation(Activity activity_) {
		// The TV check comes first, so a TV is forced to landscape whatever the portrait
		// preference says.
		if (isTelevision(activity_)) {
			activity_.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			return;
		}
		boolean preferPortraitMode = PreferenceManager.getDefaultSharedPreferences(activity_).getBoolean("checkboxPrefForcePortraitMode2", false);
		// The width is in pixels. For example, a 540-pixel-wide display locks to portrait even
		// with the preference off, while a 1200-pixel-wide display with the preference off keeps
		// its orientation unchanged.
		if ((activity_.getWindowManager().getDefaultDisplay().getWidth() < 600) || preferPortraitMode) {
			activity_.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	private static boolean isTelevision(Activity activity_) {
		UiModeManager uiModeManager_ = (UiModeManager) activity_.getSystemService(UI_MODE_SERVICE);
		return uiModeManager_.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
	}

	private void showEulaDialog() {
		final SharedPreferences eulaPrefs_ = PreferenceManager.getDefaultSharedPreferences(this);
		// The key is absent on first launch, so the default of false shows the EULA.
		boolean eulaAlreadyAccepted_ = eulaPrefs_.getBoolean("ONETIME_EULA_2019_05_24", false);
		if (eulaAlreadyAccepted_) {
			showDataCollectionDialog();
		} else {
			final SharedPreferences.Editor editor = eulaPrefs_.edit();
			AlertDialog.Builder alertDialogBuilder = SpeedUtils.createDialogBuilder(this, "dark");
			alertDialogBuilder.setTitle(getString(R.string.eulaDialogTitle));
			alertDialogBuilder.setMessage(getString(R.string.eulaDialogText));
			// Not cancelable, so Back or a touch outside cannot dismiss it without an answer.
			alertDialogBuilder.setCancelable(false);
			alertDialogBuilder.setPositiveButton(getString(android.R.string.ok),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog_, int which_) {
							// The flag is saved before the consent dialog opens, so the EULA is
							// skipped on the next launch even if the app is closed during consent.
							editor.putBoolean("ONETIME_EULA_2019_05_24", true);
							editor.apply();
							runDataCollectionDialog(MainFragmentActivity.this);
							dialog_.cancel();
						}
					});
			alertDialogBuilder.setNegativeButton(getString(android.R.string.no), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog_, int which_) {
					// Declining closes the activity and leaves the flag false, so the EULA appears
					// again on the next launch.
					finish();
					dialog_.cancel();
				}
			});
			AlertDialog eulaDialog_ = alertDialogBuilder.create();
			// Showing a dialog on an activity that is finishing can fail, so the dialog is shown
			// only while the activity is not finishing.
			if (!isFinishing()) {
				eulaDialog_.show();
			}
		}
	}

	private void showDataCollectionDialog() {
		final SharedPreferences consentPrefs_ = PreferenceManager.getDefaultSharedPreferences(this);
		boolean alreadyAnswered_ = consentPrefs_.getBoolean("anonymouscollectionalreadyanswered-2019-05-24", false);
		if (alreadyAnswered_) {
			showWifiScanDialog();
		} else {
			final SharedPreferences.Editor editor = consentPrefs_.edit();
			// Set before the dialog shows and cleared when it is answered. While it is true, the
			// preference listener clears it instead of restarting when locale or theme changes.
			consentDialogShowing = true;
			AlertDialog.Builder alertDialogBuilder = SpeedUtils.createDialogBuilder(this, "dark");
			alertDialogBuilder.setTitle(getString(R.string.anonymousDataCollectionTitle));
			alertDialogBuilder.setMessage(getString(R.string.anonymousDataCollectionText) + getString(R.string.anonymousDataCollectionLinkText));
			alertDialogBuilder.setCancelable(false);
			alertDialogBuilder.setPositiveButton(getString(R.string.anonymousDataCollectionEnableLabel),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog_, int which_) {
							editor.putBoolean("anonymouscollectionalreadyanswered-2019-05-24", true);
							// apply updates the in-memory preferences at once, so the
							// loadPreferences call just below already reads true and turns
							// collection on without waiting for the disk write.
							editor.putBoolean("checkboxPrefDataCollection", true);
							editor.apply();
							setConsentDialogShowing(MainFragmentActivity.this, false);
							loadPreferences();
							runWifiScanDialog(MainFragmentActivity.this);
							dialog_.cancel();
						}
					});
			alertDialogBuilder.setNegativeButton(getString(R.string.anonymousDataCollectionDisableLabel), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog_, int which_) {
					editor.putBoolean("anonymouscollectionalreadyanswered-2019-05-24", true);
					editor.putBoolean("checkboxPrefDataCollection", false);
					// loadPreferences is not called here, because it only ever enables collection
					// and a refusal leaves it off.
					editor.commit();
					setConsentDialogShowing(MainFragmentActivity.this, false);
					runWifiScanDialog(MainFragmentActivity.this);
					dialog_.cancel();
				}
			});
			AlertDialog consentDialog_ = alertDialogBuilder.create();
			consentDialog_.show();
		}
	}

	private void showWifiScanDialog() {
		// When the permission helper returns true, the only extra step is a toast if scanning is
		// not allowed. Otherwise a rationale dialog with a clickable link is shown.
		if (SpeedUtils.handleWifiScanPermission(this, false, 1)) {
			if (!SpeedUtils.isWifiScanAllowed(this)) {
				Toast.makeText(this, getString(R.string.android_wifi_scan_notice), Toast.LENGTH_LONG).show();
			}
		} else {
			AlertDialog.Builder alertDialogBuilder = SpeedUtils.createDialogBuilder(this, SpeedUtils.getCurrentTheme(this));
			alertDialogBuilder.setTitle(getString(R.string.wifi_scan_rationale_title));
			SpannableString s = new SpannableString(getString(R.string.wifi_scan_rationale) +
					"\nhttps://developer.android.com/guide/topics/connectivity/wifi-scan#wifi-scan-restrictions");
			// Linkify turns the appended address into a link span. It becomes clickable only after
			// the movement method is set on the message view below.
			Linkify.addLinks(s, Linkify.ALL);
			alertDialogBuilder.setMessage(s);
			alertDialogBuilder.setCancelable(false);
			alertDialogBuilder.setPositiveButton(getString(R.string.wifi_scan_rationale_grant_button),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog_, int which_) {
							// The positive button only dismisses the dialog. The negative button
							// calls the permission helper again with true as its second argument.
							dialog_.cancel();
						}
					});
			alertDialogBuilder.setNegativeButton(getString(R.string.wifi_scan_rationale_negative_button), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog_, int which_) {
					SpeedUtils.handleWifiScanPermission(MainFragmentActivity.this, true, 1);
					dialog_.cancel();
				}
			});
			// The message TextView exists only after show(), so the movement method is set after
			// showing the dialog.
			AlertDialog dialog_ = alertDialogBuilder.create();
			dialog_.show();
			((TextView)dialog_.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
		}
	}

	/**
	 * Helper method for enabling and disabling the tabs.
	 * whenever an enabled tab is clicked, the color of that tab must be
	 * changed to a color indicating that the tab is selected.
	 *
	 * @param context_ The Context
	 * @param tabHost_ TabHost
	 * @param wifiInfoEnabled True if the first tab should be enabled.
	 * @param otherTabsEnabled True if the other tabs should be enabled.
	 * @param currentTheme_ The current theme
	 */
	public static void setTabsEnabled(FragmentActivity context_, TabHost tabHost_, boolean wifiInfoEnabled, boolean otherTabsEnabled, String currentTheme_) {
		// The tab widget must have at least five children. Index 0 is the Wi-Fi info tab, and
		// indexes 1 to 4 are controlled together by otherTabsEnabled.
		View wifiInfoTabView_ = tabHost_.getTabWidget().getChildAt(0);
		View statusTabView_ = tabHost_.getTabWidget().getChildAt(1);
		View speedTestTabView_ = tabHost_.getTabWidget().getChildAt(2);
		View pingTestTabView_ = tabHost_.getTabWidget().getChildAt(3);
		View wifiSurveyTabView_ = tabHost_.getTabWidget().getChildAt(4);

		wifiInfoTabView_.setEnabled(wifiInfoEnabled);
		statusTabView_.setEnabled(otherTabsEnabled);
		speedTestTabView_.setEnabled(otherTabsEnabled);
        pingTestTabView_.setEnabled(otherTabsEnabled);
        wifiSurveyTabView_.setEnabled(otherTabsEnabled);

		// The text color changes only for themes whose name contains "dark". Other themes keep
		// their colors and change only the enabled state.
		updateTabTextColor(context_,statusTabView_, otherTabsEnabled, currentTheme_);
		updateTabTextColor(context_,speedTestTabView_, otherTabsEnabled, currentTheme_);
        updateTabTextColor(context_,pingTestTabView_, otherTabsEnabled, currentTheme_);
        updateTabTextColor(context_,wifiSurveyTabView_, otherTabsEnabled, currentTheme_);
		updateTabTextColor(context_,wifiInfoTabView_, wifiInfoEnabled, currentTheme_);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The listener is registered before preferences are loaded, so any locality or theme
		// change made after this point triggers the restart logic.
		registerPreferenceListener();

		loadPreferences();
	
		// The locale is set before setContentView, so the layout inflates with strings in the
		// chosen language.
		setLocale(getLanguageCode());

		setContentView(R.layout.fragmented_without_tabs);

		applyOrientation(this);

		// show() does not block, so the rest of onCreate builds the pager while the dialog chain
		// runs.
		showEulaDialog();

		rootLayout = findViewById(R.id.root_layout);

		ui.LayoutHelper.adjustLayout(rootLayout);

		pagerAdapter = new ui.TabPagerAdapter(getSupportFragmentManager());
		// The landscape flag comes from comparing the pixel width and height in getDisplayMode,
		// not from the resource configuration.
		pagerAdapter.setLandscapeMode(getDisplayMode() == Configuration.ORIENTATION_LANDSCAPE);

		// Set up the ViewPager with the sections adapter.
		viewPager = findViewById(R.id.pager);
		// Keeps up to nine pages on each side of the current one alive, so fragments are not
		// destroyed and rebuilt while swiping.
		viewPager.setOffscreenPageLimit(9);
		viewPager.setAdapter(pagerAdapter);
		// The pager opens on page 1, not page 0, and the indicator is set to the same page to stay
		// in step.
		viewPager.setCurrentItem(1);

		pageIndicator = findViewById(R.id.indicator);
		pageIndicator.setViewPager(viewPager);
		pageIndicator.setCurrentItem(1);

		pageIndicator.setVisibility(View.GONE);

		if (getDisplayMode() == Configuration.ORIENTATION_LANDSCAPE) {
			indicatorView = pageIndicator;
			indicatorView.setVisibility(View.GONE);
		}

		// Only non-light themes get the rounded background. For "light" the call returns without
		// changing it.
		applyIndicatorBackground(SpeedUtils.getCurrentTheme(this));
	}

	/**
	 * To get the current display mode. Either
	 * {@link Configuration#ORIENTATION_LANDSCAPE},
	 * {@link Configuration#ORIENTATION_PORTRAIT} or
	 * {@link Configuration#ORIENTATION_SQUARE}.
	 * 
	 * @return the display mode.
	 */
	public int getDisplayMode(){
        // Compares the pixel dimensions as currently rotated. For example, 1080×1920 gives
        // portrait, 1920×1080 gives landscape, and equal sides give square.
        Display display = getWindowManager().getDefaultDisplay();
        if(display.getWidth()==display.getHeight())
            return Configuration.ORIENTATION_SQUARE;
        else{            
            if(display.getWidth() < display.getHeight() )
                return Configuration.ORIENTATION_PORTRAIT;
            else 
                return Configuration.ORIENTATION_LANDSCAPE;
        }
    }
	
	@Override
	public void onBackPressed() {
		// Back asks for confirmation instead of closing at once. The "no" button has a null
		// listener, so it only dismisses the dialog.
		SpeedUtils.createDialogBuilder(this, SpeedUtils.getCurrentTheme(this))
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(this.getString(R.string.exit_handler_title))
				.setMessage(this.getString(R.string.exit_handler_message))
				.setPositiveButton(this.getString(R.string.exit_handler_confirm_yes),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog_, int which_) {
								MainFragmentActivity.this.finish();
							}
						}).setNegativeButton(this.getString(R.string.exit_handler_confirm_no),
						null)

				.show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu_) {
		/** Creating the menu items */
		getMenuInflater().inflate(R.menu.mainmenu, menu_);
        menu_.findItem(R.id.menu_settings).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu_.findItem(R.id.donate).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM);

        return true;
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem_) {
		switch (menuItem_.getItemId()) {
		case R.id.menu_settings: {
			startActivity(new Intent(this, Preferences.class));
			break;
		}
		case R.id.menu_exit: {
			// App state is reset before the relaunch, so the restarted launcher activity starts
			// from a fresh state.
			AppState.getInstance(this).reset();
			restartApp();
			break;
		}
		case R.id.action_about: {
			openAbout();
			break;
		}
        case R.id.donate: {
            startActivity(new Intent(this, Donate.class));
			break;
		}
		case R.id.menu_info: {
			startActivityForResult(new Intent(this, NetworkInfoActivity.class), 0);
			break;
		}
		}

		// Returns true for every item, including unlisted ones, so the superclass never handles a
		// menu selection.
		return true;
	}

	private String getLanguageCode() {
		// A null or "Default" value falls through to the device language below. A name not listed
		// here returns null, which setLocale ignores and so leaves the locale unchanged.
		if (!(language == null) && !language.equals("Default")) {
			if (language.equals("English"))
				return "en";
			else if (language.equals("Magyar"))
				return "hu";
			else if (language.equals("French"))
				return "fr";
			else if (language.equals("P\u0443\u0441\u0441\u043a\u0438\u0439"))
				return "ru";
			else if (language.equals("Deutsch"))
				return "de";
			else if (language.equals("Polski"))
				return "pl";
			else if (language.equals("Portuguese"))
				return "pt";
			else if (language.equals("Espa\u00f1ol"))
				return "es";
			else if (language.equals("Italiaans"))
				return "it";
			else if (language.equals("Nederlands"))
				return "nl";
			else
				return null;
		}
		// Resources.getSystem() reports the device-wide locale, not the one this activity may have
		// set earlier.
		return Resources.getSystem().getConfiguration().locale.getLanguage();
	}

	private void loadPreferences() {
        SharedPreferences checkboxPreferences_ = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        // A missing key gives null, which getLanguageCode treats like "Default".
        language = checkboxPreferences_.getString("radioGroupLocality", null);

        dataCollectionEnabled = checkboxPreferences_.getBoolean("checkboxPrefDataCollection", false);
        // This only switches collection on. A false value does not turn off anything that an
        // earlier call enabled.
        if (dataCollectionEnabled) {
			FirebaseApp.initializeApp(this);
			FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
			FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(true);
		}

    }

	private void registerPreferenceListener() {
        final SharedPreferences preferences_ = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		preferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
			@Override
			public void onSharedPreferenceChanged(SharedPreferences prefs_, String key_) {
				// Only the locality and theme keys trigger a restart, because both affect
				// resources that are loaded when the activity is created.
				if (key_.equals("radioGroupLocality") || key_.equals("stringPrefTheme")) {
					// While the consent dialog is marked as showing, one such change only clears
					// that mark instead of restarting.
					if (!isConsentDialogShowing(MainFragmentActivity.this)) {
						runRestartApp(MainFragmentActivity.this);
					} else {
						setConsentDialogShowing(MainFragmentActivity.this, false);
					}
				}
			}
		};
        preferences_.registerOnSharedPreferenceChangeListener(preferenceListener);
	}

	@Override
	protected void onDestroy() {
		// Unregistering stops a destroyed activity from reacting to preference changes and
		// restarting the app.
		PreferenceManager.getDefaultSharedPreferences(getBaseContext()).unregisterOnSharedPreferenceChangeListener(preferenceListener);
		super.onDestroy();
	}

	private void restartApp() {
		Intent i = getBaseContext().getPackageManager()
				.getLaunchIntentForPackage( getBaseContext().getPackageName() );
		// CLEAR_TOP removes any activities above an existing instance of the launch activity in
		// the task, so the app returns to its entry screen.
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}

    private void applyIndicatorBackground(String currentTheme_) {
        if (currentTheme_.equals("light"))  {
            return;
        }

        pageIndicator.setBackgroundResource(R.drawable.indicator_rounded_rect_background);
    }

	private void setLocale(String lang) {
		if (lang != null) {
			// Locale.setDefault changes process-wide formatting defaults, not only this activity's
			// resources.
			Locale myLocale = new Locale(lang);
			Locale.setDefault(myLocale);
			Configuration config = new Configuration();
			config.locale = myLocale;
			// Updating the base context's resources makes later getString calls return text in the
			// new language.
			getBaseContext().getResources().updateConfiguration(config,
					getBaseContext().getResources().getDisplayMetrics());
		}
	}

	public static void updateTabTextColor(FragmentActivity context_, View tabView_, boolean enabled_, String currentTheme_) {
		// The tab view must contain a TextView with the id android.R.id.title, or the color calls
		// below fail.
		TextView tv_ = tabView_.findViewById(android.R.id.title);
		// A substring test, so any theme name containing "dark" gets the dark colors.
		if (currentTheme_.contains("dark")) {
			if (enabled_) {
				tv_.setTextColor(ContextCompat.getColor(context_, R.color.android23));
			} else {
				tv_.setTextColor(ContextCompat.getColor(context_, R.color.android21));
			}
		}
	}

	private void openAbout() {
		startActivityForResult(new Intent(this, About.class), 0);
	}

	/**
	 * These static accessors let the anonymous dialog and preference listeners read and write the
	 * consent flag and call private methods on a given activity instance.
	 */
	static boolean isConsentDialogShowing(MainFragmentActivity mainActivity) {
		return mainActivity.consentDialogShowing;
	}

	static void setConsentDialogShowing(MainFragmentActivity mainActivity, boolean showing) {
		mainActivity.consentDialogShowing = showing;
	}

	static void runDataCollectionDialog(MainFragmentActivity mainActivity_) {
		mainActivity_.showDataCollectionDialog();
	}

	static void runWifiScanDialog(MainFragmentActivity mainActivity_) {
		mainActivity_.showWifiScanDialog();
	}

	static void runLoadPreferences(MainFragmentActivity mainActivity_) {
		mainActivity_.loadPreferences();
	}

	static void runRestartApp(MainFragmentActivity mainActivity_) {
		mainActivity_.restartApp();
	}

}
