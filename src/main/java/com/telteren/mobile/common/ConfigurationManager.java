/*
 * Holds the app's fetched configuration and localization strings, and keeps locale and session
 * values in the default SharedPreferences. A GetConfigurationEvent on the injected bus starts a
 * configuration fetch. On success, fillLocalStrings picks a locale and the matching localization
 * map is fetched. A fetched map is stored, the locale saved, the installed version checked and
 * completion posted on the bus; a failed fetch is retried once with the default codes before
 * ConfigurationFailedEvent is posted. Most accessors return null until configuration is set, but
 * the validity checks and getLocalizationUrl dereference it, so they need it set first.
 */
package com.telteren.mobile.common;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.internal.LinkedTreeMap;
import com.telteren.R;
import com.telteren.mobile.otto.ConfigurationFailedEvent;
import com.telteren.mobile.otto.ConfigurationUpdatedEvent;
import com.telteren.mobile.otto.GetConfigurationEvent;
import com.telteren.mobile.otto.UpdateMenuEvent;
import com.telteren.mobile.otto.VersionOutOfDateEvent;
import com.telteren.mobile.service.MorningstarApiClient;
import com.telteren.mobile.service.model.Configuration;
import com.telteren.mobile.service.model.Menu;
import com.telteren.mobile.service.model.Modal;
import com.squareup.otto.Subscribe;

import java.util.Locale;
import java.util.StringTokenizer;

import javax.inject.Inject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ConfigurationManager {
	/**
	 * Preference keys; the three static ones are also read by the static helpers, so the same
	 * stored values are seen with or without an instance.
	 */
	private static final String CURRENT_COUNTRY = "CURRENT_COUNTRY";
	private static final String CURRENT_LANGUAGE = "CURRENT_LANGUAGE";
	private static final String USER_PRESENT = "USER_PRESENT";
	private final String CURRENT_PANEL = "CURRENT_PANEL";
	private final String CURRENT_POW_ID = "CURRENT_POW_ID";
	private final String CURRENT_POW_TYPE = "CURRENT_POW_TYPE";
	private final String CURRENT_POW_NAME = "CURRENT_POW_NAME";
	private final String CURRENT_POW_STARS = "CURRENT_POW_STARS";
	private final String CURRENT_CUSTOMER_ID = "CURRENT_CUSTOMER_ID";
	private final String IS_PREMIUM = "IS_PREMIUM";
	private final String CURRENT_SNAPSHOT_HASH = "CURRENT_SNAPSHOT_HASH";
	/**
	 * Null until the first configuration fetch succeeds; isConfigured and most URL accessors test
	 * this field.
	 */
	private Configuration configuration;
	/**
	 * Nested string-keyed maps of localized text, walked by getLocalizedString with dotted keys.
	 */
	private LinkedTreeMap localizationMap;
	/**
	 * Filled lazily by fillLocalStrings, overwritten by saveLocale and cleared by deleteLocal.
	 */
	private String currentLanguageCode;
	private String currentCountryCode;
	private MorningstarApiClient apiClient;
	/**
	 * Set by Injector.inject in the constructor, so these fields are null before that call
	 * returns.
	 */
	@Inject AndroidBus androidBus;
	@Inject UserAgentHolder userAgentHolder;
	@Inject WebSessionManager webSessionManager;
	/**
	 * The latest event handled by getConfiguration; the localization success path reads
	 * isInitialLaunch from it, so it must be set before that callback runs.
	 */
	private GetConfigurationEvent currentConfigurationEvent;
	
	/**
	 * Reports the outcome of the public getLocalizationForLocale: updated after the map is stored
	 * and the locale saved, failed on invalid codes or a failed request.
	 */
	public interface ConfigurationCallback{
		public void updated();
		public void failed();
	}
	
	public ConfigurationManager (MorningstarApiClient apiClient) {
		// Injection must come first, because androidBus is null until it runs and register would
		// fail.
		Injector.inject(this);
		// Registering subscribes getConfiguration to GetConfigurationEvent posts on the bus.
		androidBus.register(this);
		this.apiClient = apiClient;
	}
	
	public boolean isConfigured() {
		return (configuration!= null);
	}

	@Subscribe
	public void getConfiguration(GetConfigurationEvent event) {
		currentConfigurationEvent = event;
		apiClient.getConfiguration(userAgentHolder.getUserAgent(), new Callback<Configuration>() {			
			@Override
			public void success(Configuration localConfiguration, Response response) {
				configuration = localConfiguration;
				Log.d("ConfigurationManager", response.getReason());
				// Passing false lets the saved or device locale be tried first, with the defaults
				// used only if it is unsupported or its fetch fails.
				getLocalizationForCurrentLocale(false);
			}

			@Override
			public void failure(RetrofitError retrofitError) {
					if (retrofitError.getLocalizedMessage() != null && !retrofitError.getLocalizedMessage().isEmpty()) {
						Log.d("ConfigurationManager", retrofitError.getLocalizedMessage());
					} else {
						Log.d("ConfigurationManager", "Failed to get Locales");
					}

					// No localization fetch is attempted when the configuration itself fails.
					androidBus.post(new ConfigurationFailedEvent());
				}
			});
	}
	
	/**
	 * Picks the locale to fetch: the current codes when both are supported and useDefault is
	 * false, otherwise the first supported country and language. The else branch always passes
	 * true, so a failed default fetch is not retried again.
	 */
	private void getLocalizationForCurrentLocale(Boolean useDefault) {
		fillLocalStrings();
		// Example: saved de-CH with Switzerland missing from supportedCountries falls to the else
		// branch and fetches the defaults.
		if (this.isValidCountryCode(currentCountryCode) && this.isValidLanguageCode(currentLanguageCode) && !useDefault) {
			String localizationURL = getLocalizationUrl(currentCountryCode, currentLanguageCode);
			getLocalizationForLocale(currentLanguageCode, currentCountryCode, localizationURL, useDefault);
		} else {
			String countryCode = getDefaultCountryCode();
			String languageCode = getDefaultLanguageCode();
			String localizationURL = getLocalizationUrl(countryCode, languageCode);
			getLocalizationForLocale(languageCode, countryCode, localizationURL, true);
		}
	}
	
	/**
	 * Unlike the private overload, this does no version check and posts no bus events; it only
	 * reports through the callback, which may be null. Both validity checks read configuration, so
	 * it must already be set.
	 */
	public void getLocalizationForLocale(final String languageCode, final String countryCode, final ConfigurationCallback callback) {
		if (this.isValidLanguageCode(languageCode) && this.isValidCountryCode(countryCode)) {
			String localizationURL = getLocalizationUrl(countryCode, languageCode);
			apiClient.getLocalization(userAgentHolder.getUserAgent(), localizationURL, new Callback<LinkedTreeMap>() {

				@Override
				public void success(LinkedTreeMap localMap, Response response) {
					localizationMap = localMap;
					// Saving here makes the chosen codes survive restarts and win over the device
					// locale in fillLocalStrings.
					saveLocale(languageCode, countryCode);
					if (callback != null) callback.updated();
				}

				@Override
				public void failure(RetrofitError error) {
					if (error.getLocalizedMessage() != null && !error.getLocalizedMessage().isEmpty()) {
						Log.d("ConfigurationManager", error.getLocalizedMessage());
					} else {
						Log.d("ConfigurationManager", "Failed to get Localizations");
					}
					if (callback != null) callback.failed();
				}
				
			});
		} else {
			// An unsupported code fails at once without a network call.
			if (callback != null) callback.failed();
		}
	}
	
	/**
	 * Fetches the map for one locale and, on success, either stops with VersionOutOfDateEvent or
	 * finishes start-up; usedDefault decides whether a failure falls back to the defaults or ends
	 * with ConfigurationFailedEvent.
	 */
	private void getLocalizationForLocale(final String languageCode, final String countryCode, String localizationURL, final boolean usedDefault) {
		apiClient.getLocalization(userAgentHolder.getUserAgent(), localizationURL, new Callback<LinkedTreeMap>() {
			
			@Override
			public void success(LinkedTreeMap localMap, Response response) {
				localizationMap = localMap;
				saveLocale(languageCode, countryCode);

                try {
                    PackageManager packageManager = MorningstarApplication.getInstance().getPackageManager();

                    if (packageManager != null) {
                        String versionName = packageManager.getPackageInfo(MorningstarApplication.getInstance().getPackageName(), 0).versionName;

                        // When compareVersionNames rejects the installed versionName,
                        // VersionOutOfDateEvent is posted and the return skips both the web
                        // session sync and the update events.
                        if (!configuration.supportedClients.android.compareVersionNames(versionName)) {
                            androidBus.post(new VersionOutOfDateEvent());
                            return;
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // A missing package is only logged; the method goes on as if the version check
                    // passed.
                    Log.e("tag", e.getMessage());
                }

                // On initial launch the web session is synchronized instead of posting the update
                // events.
                if (currentConfigurationEvent.isInitialLaunch()) {
                    webSessionManager.synchronizeWebSession();
                }
                else {
				    // UpdateMenuEvent is posted before ConfigurationUpdatedEvent, so menu
				    // subscribers see the new strings first.
				    androidBus.post(new UpdateMenuEvent());

				    androidBus.post(new ConfigurationUpdatedEvent());
                }
			}
			
			@Override
			public void failure(RetrofitError error) {
				if (error.getLocalizedMessage() != null && !error.getLocalizedMessage().isEmpty()) {
					Log.d("ConfigurationManager", error.getLocalizedMessage());
				} else {
					Log.d("ConfigurationManager", "Failed to get Localizations");
				}
				
				// First failure with the current locale retries with the defaults; a failure of
				// that retry ends the attempt.
				if (!usedDefault) {
					getLocalizationForCurrentLocale(true);
				} else {
					androidBus.post(new ConfigurationFailedEvent());
				}
			}
		});
	}
	
	public Menu getMenuForCurrentLocale(){
		// Filling the codes first ensures the country passed to menuForCountry is set.
		fillLocalStrings();
		return configuration!=null?configuration.menu.menuForCountry(currentCountryCode):null;
	}
	
	public String getCurrentLocale() {
		fillLocalStrings();
		return currentLanguageCode + "-" + currentCountryCode;
	}
	
	/**
	 * Reads only the stored codes, falling back to the device locale, without validating them
	 * against configuration or applying the fr-US rule. Example: nothing saved on an en_US device
	 * gives "en-US".
	 */
	public static String readSavedLocale() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MorningstarApplication.getInstance());
		Locale currentLocale = MorningstarApplication.getInstance().getResources().getConfiguration().locale;
	    String countryCode = prefs.getString(CURRENT_COUNTRY, currentLocale.getCountry());
	    String languageCode = prefs.getString(CURRENT_LANGUAGE, currentLocale.getLanguage());
	    
	    return languageCode + "-" + countryCode;
	}
	
	/**
	 * Defaults to false when the flag was never saved.
	 */
	public static boolean readUserPresent() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MorningstarApplication.getInstance());
	    return prefs.getBoolean(USER_PRESENT, false);
	}
	
	public static void setUserPresent(boolean userPresent) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MorningstarApplication.getInstance());
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(USER_PRESENT, userPresent);
		// commit writes synchronously, so a following read sees the new value.
		editor.commit();
	}
	
	/**
	 * Fills the localized country and language codes either from local saved copies or from the current locale on the device.
	 */
	private void fillLocalStrings() {
		// Each code is resolved only while its field is null: stored preference first, then the
		// device locale, then replaced by the first supported entry if configuration exists and
		// does not list it.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MorningstarApplication.getInstance());
		Locale currentLocale = MorningstarApplication.getInstance().getResources().getConfiguration().locale;
		
		if(currentCountryCode == null) {
			currentCountryCode = prefs.getString(CURRENT_COUNTRY, null);
			if (currentCountryCode == null && currentLocale != null) {
				currentCountryCode = currentLocale.getCountry();
			}
			
			// getCurrentValidCountryCode re-enters this method through getCurrentCountryCode; once
			// the country field holds a value, the nested call skips this block.
			currentCountryCode = getCurrentValidCountryCode();
		}
		
		if (currentLanguageCode == null) {	
			currentLanguageCode = prefs.getString(CURRENT_LANGUAGE, null);
			
			if (currentLanguageCode == null && currentLocale != null) {
				currentLanguageCode = currentLocale.getLanguage();
			}
			
			// Without configuration the stored or device code is kept unvalidated.
			currentLanguageCode = getCurrentValidLanguageCode();
		}
		
		// French on a US locale is mapped to Canada: fr with US yields fr-CA, checked on every
		// call.
		if (currentLanguageCode.equalsIgnoreCase("fr") && currentCountryCode.equalsIgnoreCase("us")) {
			currentCountryCode = "CA";
		}
		
	}
	
	public String getCurrentLanguageCode() {
		fillLocalStrings();
		return currentLanguageCode;
	}
	
	public String getCurrentCountryCode() {
		fillLocalStrings();
		return currentCountryCode;
	}
	
	/**
	 * Returns the filled language code, or the first supported language when configuration exists
	 * and does not list it.
	 */
	private String getCurrentValidLanguageCode() {
		String validLanguageCode = getCurrentLanguageCode();
		if (configuration != null && !configuration.supportedLanguages.contains(validLanguageCode))
			validLanguageCode = getDefaultLanguageCode();
		
		return validLanguageCode;
	}
	
	private String getCurrentValidCountryCode() {
		String currentCountryCode = getCurrentCountryCode();
		if (configuration != null && !configuration.supportedCountries.contains(currentCountryCode))
			currentCountryCode = getDefaultCountryCode();
		
		return currentCountryCode;
	}
	
	/**
	 * Null when no configuration is loaded; otherwise the first entry of supportedCountries, which
	 * must not be empty.
	 */
	private String getDefaultCountryCode() {
		String defaultCountryCode = null;
		if (configuration != null) defaultCountryCode = configuration.supportedCountries.get(0);
		
		return defaultCountryCode;
	}
	
	private String getDefaultLanguageCode() {
		String defaultLanguageCode = null;
		if (configuration != null) defaultLanguageCode = configuration.supportedLanguages.get(0);
		
		return defaultLanguageCode;
	}
	
	/**
	 * Dereferences configuration directly, so it may only be called after a successful
	 * configuration fetch.
	 */
	private Boolean isValidCountryCode(String localCountryCode) {
		return configuration.supportedCountries.contains(localCountryCode);
	}
	
	private Boolean isValidLanguageCode(String localLanguageCode) {
		return configuration.supportedLanguages.contains(localLanguageCode);
	}

	
	/**
	 * Returns a Modal object with all of the information required to open a modal webPart
	 * @param url - the url we want to open
	 * @return the first configured modal whose url is contained in the given url, or null
	 */
	public Modal checkForModalPart(String url) {
		// Matches by substring and returns the first modal in configuration order; a null url
		// matches nothing.
		if(null!=configuration){
			for (Modal modal : configuration.modals) {
				if(url!=null && url.contains(modal.url)) {
					return modal;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Matches by prefix: an entry "/ext" accepts "/ext/page" but not "/app/ext".
	 */
	public boolean checkForExternalURL(String url) {
		if (null != configuration) {
			for (String externalURL : configuration.externalURLs) {
				if (url.startsWith(externalURL)) {
					return true;
				}
			}
		}
		return false;
	}

    public int getWelcomeHelpImageResource() {
        fillLocalStrings();

        // Only an exact lowercase "fr" selects the French image; every other code gets the English
        // one.
        if (currentLanguageCode.equals("fr")) {
            return R.drawable.welcome_help_fr;
        }
        else {
            return R.drawable.welcome_help_en;
        }
    }

    public int getSnapshotHelpImageResource() {
        return R.drawable.help_snapshot_large2x;
    }
    public String getWelcomeHelpUrlPart() {
        // The configured key is resolved through getLocalizedString, so this is also null before
        // the localization map arrives.
        return (configuration!=null) ? getLocalizedString(configuration.welcome.helpImageURLLocalizationKey):null;
    }

	public String readerURLPart(){
		// getReaderModal is called only when configuration is set; its url is returned as is.
		return (configuration!= null) ? configuration.getReaderModal().url:null;
	}

    public String getPostLoginKey() {
        // These return localization keys, not text; pass them to getLocalizedString for the
        // string.
        return (configuration != null) ? configuration.notificationLocalizationKeys.postLogin : null;
    }

    public String getNoNetworkKey() {
        return (configuration != null) ? configuration.notificationLocalizationKeys.noNetwork : null;
    }

    public String getNetworkErrorKey() {
        return (configuration != null) ? configuration.notificationLocalizationKeys.networkError : null;
    }

    public String getAppOutOfDateKey() {
        return (configuration != null) ? configuration.notificationLocalizationKeys.appOutOfDate : null;
    }

	public String loginURLPart(){
		// Each of these reads a nested object of configuration, so every link in the chain must be
		// present once configuration is set.
		return (configuration!= null) ? configuration.navigationPanel.authenticationButton.url:null;
	}

	public String loginErrorURLPart(){
		return (configuration!= null) ? configuration.eventHandlers.onAuthenticationError.url:null;
	}
	
	public String loginDeniedURLPart(){
		return (configuration!= null) ? configuration.eventHandlers.onAuthenticationRejected.url:null;
	}
	
	/**
	 * @return The relative URL to the portfolio management page
	 */
	public String portfolioManagementURLPart(){
		return (configuration!= null) ? configuration.navigationPanel.portfolioManagementButton.url:null;
	}

	/**
	 * @return The relative URL to the search page
	 */
	public String searchURLPart(){
		return (configuration!= null) ? configuration.navigationPanel.searchButton.url:null;
	}

	/**
	 * @return The relative URL to the user profile page
	 */
	public String userProfileURLPart(){
		return (configuration!= null) ? configuration.navigationPanel.profileButton.url:null;
	}

	/**
	 * @return The relative URL to the settings page
	 */
	public String settingsURLPart(){
		return (configuration!= null) ? configuration.navigationPanel.settingsButton.url:null;
	}

	/**
	 * True once any localization fetch has succeeded; the map is never cleared afterwards.
	 */
	public Boolean hasLocalizations() {
		return (localizationMap != null);
	}
	
	/**
	 * Walks the dotted key through nested maps. Example: with {menu:{title:"Home"}}, "menu.title"
	 * gives "Home". A token absent from the current map is skipped, so "x.menu.title" also gives
	 * "Home". The result is null when no map is loaded, the final value is not a String, or a
	 * found value that is not a map still has tokens after it.
	 */
	public String getLocalizedString(String keyString) {
		String localizedString = null;
		if (localizationMap != null) {
			StringTokenizer strTok = new StringTokenizer(keyString, ".");
			LinkedTreeMap currentSearchMap = localizationMap;
			Boolean done = false;
			Object objectAtKey;
			while (strTok.hasMoreTokens() && !done) {
				String currentToken = strTok.nextToken();
				// tokens missing from the current map are skipped
				if (currentSearchMap.containsKey(currentToken)) {
					done = true;
					objectAtKey = currentSearchMap.get(currentToken);
					if(strTok.hasMoreTokens()) { // we are searching in a map
						if (objectAtKey instanceof LinkedTreeMap) {
							currentSearchMap = (LinkedTreeMap)objectAtKey;
							// Only a nested map lets the walk continue; any other value with
							// tokens left leaves done true and ends the search with null.
							done = false;
						}
					} else {
						if (objectAtKey instanceof String) {
							localizedString = (String)objectAtKey;
						}
					}
					
				}
			}
		}
		return localizedString;
		
	}
	
	@SuppressWarnings("rawtypes")
	private String getLocalizationUrl(String countryCode, String languageCode) {
		String countryLocalizedString = null;
		LinkedTreeMap currentSearchMap = configuration.localizationFileURLs;
		
		if (currentSearchMap.containsKey(languageCode)) {
			Object objectAtKey = currentSearchMap.get(languageCode);
			if (objectAtKey instanceof LinkedTreeMap) {
				currentSearchMap = (LinkedTreeMap)objectAtKey;
			}
		}
		
		if (currentSearchMap.containsKey(countryCode)) {
			Object objectAtKey = currentSearchMap.get(countryCode);
			if (objectAtKey instanceof String) {
				countryLocalizedString = (String)objectAtKey;
			}	
		}
		
		return countryLocalizedString;
	}
	
	/**
	 * Updates the in-memory codes as well as the preferences, so later fillLocalStrings calls keep
	 * these values without re-reading.
	 */
	private void saveLocale(String languageCode, String countryCode) {
		currentCountryCode = countryCode;
		currentLanguageCode = languageCode;
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MorningstarApplication.getInstance());
		SharedPreferences.Editor editor = prefs.edit();
		
		editor.putString(CURRENT_COUNTRY, countryCode);
		editor.putString(CURRENT_LANGUAGE, languageCode);
		editor.commit();
	}
	
	/**
	 * Clearing both fields and keys makes the next fillLocalStrings derive the locale from the
	 * device again.
	 */
	public void deleteLocal() {
		currentCountryCode = null;
		currentLanguageCode = null;
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MorningstarApplication.getInstance());
		SharedPreferences.Editor editor = prefs.edit();
		
		editor.remove(CURRENT_COUNTRY);
		editor.remove(CURRENT_LANGUAGE);
		editor.commit();
	}
	
	public void saveStartPanel(String value){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MorningstarApplication.getInstance());
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(CURRENT_PANEL, value);
		editor.commit();
	}
	
	/**
	 * Null when no start panel was saved.
	 */
	public String getStartPanel(){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MorningstarApplication.getInstance());
		return prefs.getString(CURRENT_PANEL, null);
	}
	
	/**
	 * The POW id and type are saved as one pair and the name and stars as another; deletePOWValues
	 * removes all four at once.
	 */
	public void saveCurrentPOWHiddenValues(String powId, String powType){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MorningstarApplication.getInstance());
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(CURRENT_POW_ID, powId);
		editor.putString(CURRENT_POW_TYPE, powType);
		editor.commit();
	}
	
	public void saveCurrentPOWVisibleValues(String powName, String powStars){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MorningstarApplication.getInstance());
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(CURRENT_POW_NAME, powName);
		editor.putString(CURRENT_POW_STARS, powStars);
		editor.commit();
	}
	
	public void saveCurrentHashSnapshot(String hashString){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MorningstarApplication.getInstance());
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(CURRENT_SNAPSHOT_HASH, hashString);
		editor.commit();
	}
	
	public String getCurrentHashSnapshot(){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MorningstarApplication.getInstance());
		return prefs.getString(CURRENT_SNAPSHOT_HASH, null);
	}
	
	/**
	 * Each POW getter returns null when its value was never saved or was deleted.
	 */
	public String getCurrentPOWId(){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MorningstarApplication.getInstance());
		return prefs.getString(CURRENT_POW_ID, null);
	}
	
	public String getCurrentPOWType(){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MorningstarApplication.getInstance());
		return prefs.getString(CURRENT_POW_TYPE, null);
	}
	
	public String getCurrentPOWName(){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MorningstarApplication.getInstance());
		return prefs.getString(CURRENT_POW_NAME, null);
	}
	
	public String getCurrentPOWStars(){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MorningstarApplication.getInstance());
		return prefs.getString(CURRENT_POW_STARS, null);
	}
	
	public void deletePOWValues(){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MorningstarApplication.getInstance());
		SharedPreferences.Editor editor = prefs.edit();
		
		editor.remove(CURRENT_POW_STARS);
		editor.remove(CURRENT_POW_NAME);
		editor.remove(CURRENT_POW_ID);
		editor.remove(CURRENT_POW_TYPE);
		editor.commit();
	}
	
	/**
	 * The customer id is stored as given; getCustomerId returns null after deleteCustomerId or
	 * when never saved.
	 */
	public void saveCustomerId(String customerId){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MorningstarApplication.getInstance());
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(CURRENT_CUSTOMER_ID, customerId);
		editor.commit();
	}
	
	public String getCustomerId(){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MorningstarApplication.getInstance());
		return prefs.getString(CURRENT_CUSTOMER_ID, null);
	}
	
	public void deleteCustomerId(){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MorningstarApplication.getInstance());
		SharedPreferences.Editor editor = prefs.edit();
		editor.remove(CURRENT_CUSTOMER_ID);
		editor.commit();
	}
	
	public void saveIsPremium(boolean isPremium){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MorningstarApplication.getInstance());
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(IS_PREMIUM, isPremium);
		editor.commit();
	}
	
	/**
	 * Defaults to false when never saved or after deleteIsPremium.
	 */
	public boolean getIsPremium(){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MorningstarApplication.getInstance());
		return prefs.getBoolean(IS_PREMIUM, false);
	}
	
	public void deleteIsPremium(){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MorningstarApplication.getInstance());
		SharedPreferences.Editor editor = prefs.edit();
		editor.remove(IS_PREMIUM);
		editor.commit();
	}
}
