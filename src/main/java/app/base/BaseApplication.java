/*
 * Abstract Application base that loads bundled configuration, tracks login state and gives typed
 * access to properties and shared preferences through a process-wide singleton. Android calls
 * attachBaseContext first: it registers the instance, merges the asset property files, reads build
 * info, wraps the context in the stored language and makes sure a device id exists. onCreate then
 * calls loadConfig, which relies on those properties to set HttpClient's static URLs, the static
 * cache and the biometric manager. Subclasses supply the app name, the form factor and the two
 * home activities that getHomeClass chooses between by login state.
 */
package app.base;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;

import app.biometric.BiometricAuthFactory;
import app.biometric.BiometricAuthManager;
import app.login.error.ApiException;
import net.selberex.BuildProperties;
import net.selberex.ConfigParser;
import net.selberex.HostTable;
import app.login.model2.SessionInfo;
import app.http.HttpClient;
import app.http.StaticContentCache;
import app.device.util.DeviceUtils;
import app.device.util.FormFactor;
import app.device.util.LocaleUtils;
import app.device.util.RsaEncrypter;

import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.List;
import java.util.Properties;

public abstract class BaseApplication extends Application {

    public enum LoginState{
        LOGGED_OUT, LOGGED_IN, VALIDATING
    }

    public enum PropertyKey {
        ASSETS_CACHE_DIRS,
        APP_VERS,
        BANK,
        DFLT_RES_VERS,
        HOSTNAME,
        LANGUAGE,
        XSLCONTEXT,
        XSLCONTEXTSWITCHLANG,
        PULLSRV,
        PUSHSRV,
        SWITCHLANG,
        VERS_FILE,
        DEV_BUILD, //If exists, app is running on development environment
        DEF_LOCALE,
        STREAMING,
        FORCEDLAYOUT,
        CACHE_DISABLE,
        SENDER_IDS,
        PROPERTY_REG_ID,
        PROPERTY_APP_VERSION,
        CHECK_ROOT,
        EN_FONTNAME_L,
        AR_FONTNAME_L,
        EN_FONTNAME_M,
        AR_FONTNAME_M,
        BIOMETRICAUTH_ENABLE,
        BIOMETRICAUTH_ENABLE_DIALOG_ACTIVATE,
        BIOMETRICAUTH_ENABLE_DIALOG_ENROLL,
        BIOMETRICAUTH_LOGIN_ENABLE,
        BIOMETRICAUTH_KEY_USERID,
        BIOMETRICAUTH_KEY_PWD,
        CURRENT_USERNAME
    }

    public enum ActivityFlag {
        DESTROY_OTP_ACTIVITY_ON_RESUME
    }

	/**
	 * Set in attachBaseContext before anything else runs, so getInstance returns null only if
	 * called before the application context is attached.
	 */
	private static BaseApplication instance;

	/**
	 * Holds gbsdroid.properties overlaid by custom.properties; it is read-only after
	 * attachBaseContext, and every property getter reads from it.
	 */
	private Properties properties;

    private int appVersion;

    private String bankName;


	private BiometricAuthManager biometricAuthManager = null;

    private HostTable assetCache;

    private RsaEncrypter cryptoHelper;

    /**
     * Kept only in memory, so each new process starts as LOGGED_OUT until setLoginState is called.
     */
    private LoginState loginState =LoginState.LOGGED_OUT;

    private int defaultResVersion;

    private String versionFileName;

    private boolean devBuild;

    /**
     * Static, but filled from or saved to the "notifications" preferences file, so the same id
     * survives restarts until app data is cleared.
     */
    private static String deviceId;

    private BuildProperties buildInfo;

    private SessionInfo authContext;

    /**
     * Stays null when CACHE_DISABLE is true, so callers of getStaticCache must handle null.
     */
    private StaticContentCache staticCache = null;

    /**
     * Name of the preferences file behind every PropertyKey preference accessor and setHostname;
     * overriding it moves LANGUAGE, HOSTNAME and the other stored keys to a different file.
     */
    protected String getPrefsFileName() {
        return "GBSAppFile";
    }
    
    public abstract String getAppName();

    public abstract FormFactor getFormFactor( );
	
	protected abstract Class<?> getLoggedInClass();
	
	protected abstract Class<?> getLoggedOutClass();
	
	public int getAppVersion() {
		return appVersion;
	}

    public String getStringPref( PropertyKey key, String defaultValue ){
        return  getSharedPreferences( getPrefsFileName(), MODE_PRIVATE )
                .getString( key.name(), defaultValue );
    }

	public int getDefaultResVersion(){
		return defaultResVersion;
	}

    public String getVersionFileName(){
        return versionFileName;
    }

    public String getBankName() {
		return bankName;
	}

    public BiometricAuthManager getBiometricAuthManager(){
        return biometricAuthManager;
    }

    public HostTable getAssetCache() {
        return assetCache;
    }

    public RsaEncrypter getCryptoHelper(){

        return  cryptoHelper;
    }

    public SessionInfo getAuthContext(){
        return  authContext;
    }

    public LoginState getLoginState() {
        return loginState;
    }

    public BuildProperties getBuildInfo() {
        return  buildInfo;
    }

    public String getAppDeviceId(){
        return deviceId;
    }

    public boolean isDevBuild(){
        return devBuild;
    }

    /**
     * Must run after attachBaseContext, because it reads properties and buildInfo.
     * getRequiredProperty throws ApiException for any missing or empty mandatory key, and
     * getIntProperty throws NumberFormatException for non-numeric versions.
     */
    protected void loadConfig(){
        final String hostname = resolveHostname();
        HttpClient.setBaseUrl(hostname);
        HttpClient.setServletPath( getRequiredProperty(PropertyKey.PULLSRV));
        HttpClient.setPushPath( getRequiredProperty( PropertyKey.PUSHSRV ) );
        bankName = getRequiredProperty( PropertyKey.BANK );
        versionFileName = getRequiredProperty( PropertyKey.VERS_FILE );
        defaultResVersion = getIntProperty(PropertyKey.DFLT_RES_VERS);
        appVersion = getIntProperty( PropertyKey.APP_VERS );
        assetCache = new ConfigParser( getRequiredProperty( PropertyKey.ASSETS_CACHE_DIRS ) ).parse();
        // Only presence matters: even DEV_BUILD=false makes devBuild true.
        devBuild = getPropertyValue( PropertyKey.DEV_BUILD ) != null; // is DEV build then property not null


        //user preference settings take over defaults
        String storedHostname = getSharedPreferences(getPrefsFileName(), Context.MODE_PRIVATE)
                .getString(PropertyKey.HOSTNAME.name(), HttpClient.getBaseUrl());
        // A HOSTNAME saved by setHostname wins; when none is stored, the default argument is the
        // hostname just resolved, so the base URL stays the same.
        HttpClient.setBaseUrl(storedHostname);


        final StringBuilder sb = new StringBuilder();
        sb.append( "{hostname=" ).append( HttpClient.getBaseUrl() );
        sb.append( "; " ).append( "pullsrv" ).append( "=" ).append( HttpClient.getServletPath() );
        sb.append( "; " ).append( "pushsrc" ).append( "=" ).append( HttpClient.getPushPath() );
        sb.append( "; " ).append( "bank" ).append( "=" ).append( bankName );
        sb.append( "}" );
        AppLog.logInfo(  "GBSApplication", "Properties loaded. " + sb.toString() );
        // When the property is absent, String.valueOf(null) gives "null" and parseBoolean gives
        // false, so the cache stays enabled; only a case-insensitive "true" disables it.
        final boolean cacheDisable = Boolean.parseBoolean( String.valueOf( getPropertyValue( PropertyKey.CACHE_DISABLE ) ) );
        if( cacheDisable ){
            AppLog.logInfo(  "GBSApplication", "Static resource cache will be disabled" );
        }
        staticCache = cacheDisable ? null : new StaticContentCache();
        biometricAuthManager = BiometricAuthFactory.create(this);
    }

    @Override
    public void onCreate(){
        // Configuration is loaded before super.onCreate, so HttpClient and the caches are ready by
        // the time the framework's onCreate runs.
        loadConfig();
        super.onCreate();
    }

	@Override
	protected final void attachBaseContext( Context base ) {
		// Singleton initialization
		instance = this;
		Context localizedContext = base;
		// read properties
		try {
			AssetManager assetManager = base.getAssets();
			properties = new Properties();
			try ( InputStream in = assetManager.open( "gbsdroid.properties" ) ) { properties.load( in ); }
			final Properties custom = new Properties();
			try ( InputStream in = assetManager.open( "custom.properties" ) ) { custom.load( in ); }
			// putAll overwrites matching keys, so any value in custom.properties replaces the one
			// from gbsdroid.properties.
			properties.putAll( custom );
            try ( InputStream in = assetManager.open( "build.number" ) ) { buildInfo = new BuildProperties( in ); }
		} catch ( IOException e ) {
			AppLog.logErrorWithError( "GBSApplication", "Failed to load property file", e );
			// A missing or unreadable asset file stops application startup, because configuration
			// is mandatory.
			throw new IllegalStateException( e );
		}
		try {
			SharedPreferences prefs = base.getSharedPreferences( getPrefsFileName(), MODE_PRIVATE );
			String language = prefs.getString( PropertyKey.LANGUAGE.name(), null );
			// On first launch no language is stored, so the DEF_LOCALE property is saved as the
			// user's language; after that, the preference wins over the property.
			if ( language == null ) {
				language = properties.getProperty( PropertyKey.DEF_LOCALE.name() );
				Editor edit = prefs.edit();
				edit.putString( PropertyKey.LANGUAGE.name(), language );
				edit.apply();
			}
            //Apply selected language
			localizedContext = LocaleUtils.createLocalizedContext( base, LocaleUtils.toLocale( language ) );
            //populate switch/switched language shared preferences with default values if not exists
            final Resources resources = localizedContext.getResources();
			// Each default is written only if the key is absent, so values already swapped by
			// switchLanguage are kept across restarts.
			putDefaultString( resources, prefs, PropertyKey.SWITCHLANG.name(), com.app.mobile.base.R.string.app_switchlanguage );
			putDefaultString( resources, prefs, PropertyKey.XSLCONTEXT.name(), com.app.mobile.base.R.string.app_xslcontext );
			putDefaultString( resources, prefs, PropertyKey.XSLCONTEXTSWITCHLANG.name(), com.app.mobile.base.R.string.app_xslcontextswitchlanguage );
		} catch ( ApiException e ) {
			// Startup fails here as well, and the missing key reported by getCode is logged first.
			AppLog.logErrorWithError( "GBSApplication", "Failed to load property file, missing mandatory property: " + e.getCode(), e );
		    throw new IllegalStateException( e );
		}
        //Generate and store new Device ID if not already exists
        SharedPreferences prefs = localizedContext.getSharedPreferences("notifications", Context.MODE_PRIVATE);
        String storedDeviceId = prefs.getString("deviceID", null);
        if (storedDeviceId == null) {
            Editor editor = prefs.edit();
            deviceId = DeviceUtils.randomUuid();
            AppLog.logInfo("GBSApplication", "New DeviceID: "+ deviceId + " generated." );
            editor.putString("deviceID", deviceId);
            editor.apply();
        } else {
            AppLog.logInfo("GBSApplication", "DeviceID: "+ storedDeviceId + " retrieved from notifications Shared Preferences." );
            deviceId = storedDeviceId;
        }
		// The superclass gets the localized wrapper instead of base, so the application's
		// resources resolve strings in the stored language.
		super.attachBaseContext( localizedContext );
	}

    /**
     * Replaces any previous helper with one built from the given session; getCryptoHelper returns
     * null until this has been called.
     */
    public void initCryptoHelper( SessionInfo sessionInfo ) throws InvalidKeySpecException, NoSuchAlgorithmException {
        cryptoHelper = new RsaEncrypter( sessionInfo );
    }

    private String resolveHostname(){
        String result = getPropertyValue( PropertyKey.HOSTNAME );
        if( result == null ){
            final String hostIp = buildInfo.hostIp();
            if( hostIp == null ){
                throw new IllegalArgumentException( "Cannot find a valid hostname" );
            } else {
              result = "http://" + hostIp + ":8080";
            }
        }
        return result;
    }

	/**
	 * Null and empty are both treated as missing, and an ApiException whose code is the key name
	 * is thrown, for example "BANK" for PropertyKey.BANK.
	 */
	public String getRequiredProperty( PropertyKey key ) {
		String property = properties.getProperty( key.name() );
		if ( property == null || "".equals( property ) ) {
			throw new ApiException( key.name(), "Missing property: " + key );
		}
		return property;
	}

    public int getIntProperty( PropertyKey key ){
        // Throws NumberFormatException if the property is present but not a decimal integer, for
        // example "1.2".
        return Integer.parseInt( getRequiredProperty( key ) );
    }

    /**
     * Integers are stored as strings, so a missing key returns defaultValue, while a stored
     * non-numeric string throws NumberFormatException.
     */
    public int getIntPref( PropertyKey key, int defaultValue ){
        String value = getSharedPreferences( getPrefsFileName(), Context.MODE_PRIVATE ).getString( key.name(), null );
        return value == null ? defaultValue : Integer.parseInt( value );
    }

	/**
	 * Unlike getRequiredProperty, returns null for a missing key and "" for an empty one, without
	 * throwing.
	 */
	public String getPropertyValue( PropertyKey key ) {
	    return properties.getProperty( key.name() );
	}
	
	public String getProperty( String key ) {
	    return properties.getProperty( key );
	}

    public void setStringPref( PropertyKey key, String value){
		final Editor editor = getSharedPreferences( getPrefsFileName(), Context.MODE_PRIVATE ).edit();
		editor.putString( key.name(), value );
		editor.apply();
    }

	public String getPref(String key, String defaultValue) {
			SharedPreferences prefs =
			  getSharedPreferences(getPrefsFileName(), MODE_PRIVATE);
			return prefs.getString(key, defaultValue);
	}

    /**
     * Flags use their own "CrossActivityVariable" file, separate from the PropertyKey preferences.
     */
    public void setFlagPref( ActivityFlag flag, boolean value){
        final Editor editor = getSharedPreferences( "CrossActivityVariable", Context.MODE_PRIVATE ).edit();
        editor.putBoolean( flag.name(), value );
        editor.apply();
    }

    public boolean getFlagPref( ActivityFlag flag, boolean defaultValue ){
        return getSharedPreferences( "CrossActivityVariable", Context.MODE_PRIVATE )
                .getBoolean( flag.name(), defaultValue );
    }

	/**
	 * Persists the hostname so that loadConfig restores it on the next start, and applies it right
	 * away to HttpClient for this process.
	 */
	public void setHostname( String hostname ) {
        if( hostname == null || "".equals( hostname ) ) throw new IllegalArgumentException( "Invalid hostname: " + hostname );
		final Editor editor = getSharedPreferences( getPrefsFileName(), Context.MODE_PRIVATE ).edit();
		editor.putString( PropertyKey.HOSTNAME.name(), hostname );
		editor.apply();
		HttpClient.setBaseUrl( hostname );
		AppLog.logInfo( "GBSApplication", "Setting new hostname: " + HttpClient.getBaseUrl() );
	}

	/**
	 * Booleans are stored as strings; a missing key falls back to defaultValue, and any stored
	 * value other than a case-insensitive "true" reads as false.
	 */
	public boolean getBooleanPref( PropertyKey key, boolean defaultValue ) {
		SharedPreferences prefs = getSharedPreferences( getPrefsFileName(), Context.MODE_PRIVATE );
		return Boolean.parseBoolean( prefs.getString( key.name(), Boolean.toString( defaultValue ) ) );
	}

	public void setBooleanPref( PropertyKey key, boolean value) {
		final Editor editor = getSharedPreferences( getPrefsFileName(), Context.MODE_PRIVATE ).edit();
		editor.putString( key.name(), Boolean.toString( value ) );
		editor.apply();
	}

    /**
     * Both values are read from the saved preferences, not the pending editor, and both writes go
     * into the caller's editor, so the swap takes effect only when the caller applies it.
     */
    private void swapPreference(SharedPreferences prefs, Editor edit, String key1, String key2) {
        final String temp = prefs.getString(key1, null);
        edit.putString(key1, prefs.getString(key2, null));
        edit.putString(key2, temp);
    }

    /**
     * Example: LANGUAGE "en" and SWITCHLANG "ar" become "ar" and "en", and the two XSL context
     * keys swap the same way. Both swaps share one apply, and the activity is recreated so that it
     * picks up the new values.
     */
    public void switchLanguage( Activity activity ) {
        final SharedPreferences prefs = getSharedPreferences( getPrefsFileName(), Context.MODE_PRIVATE );
        final Editor edit = prefs.edit();
        swapPreference( prefs, edit, PropertyKey.LANGUAGE.name(), PropertyKey.SWITCHLANG.name() );
        swapPreference( prefs, edit, PropertyKey.XSLCONTEXT.name(), PropertyKey.XSLCONTEXTSWITCHLANG.name() );
        edit.apply();
        activity.recreate();
    }

    /**
     * Only writes when the key is missing, so an existing value, even after a swap, is never
     * overwritten by the resource default.
     */
    private static void putDefaultString( Resources resources, SharedPreferences prefs, String key, int defaultValueId ) {
		if ( prefs.getString( key, null ) == null ) {
			String result = resources.getString( defaultValueId );
			Editor edit = prefs.edit();
			edit.putString( key, result );
			edit.apply();
		}
	}

    public void setLoginState(LoginState loginState) {
        this.loginState = loginState;
    }

	/**
	 * The cast is unchecked: asking for the wrong subclass type fails with ClassCastException at
	 * the caller's assignment, not here.
	 */
	@SuppressWarnings( "unchecked" )
	public static <T extends BaseApplication> T getInstance() {
		return ( T ) instance;
	}

	/**
	 * Only LOGGED_IN returns the logged-in class; both VALIDATING and LOGGED_OUT fall through to
	 * the logged-out class.
	 */
	public Class<?> getHomeClass() {
		if( getLoginState().equals( LoginState.LOGGED_IN )) {
			return getLoggedInClass();
		}
		return getLoggedOutClass();
	}

    public void setAuthContext(SessionInfo authContext) {
        this.authContext = authContext;
    }

    public StaticContentCache getStaticCache(){
		return staticCache;
	}

    public boolean getBooleanSetting( PropertyKey key, boolean defaultValue ) {
        return getBooleanProperty( key.name(), defaultValue );
    }

	/**
	 * Missing or empty values return defaultValue; otherwise Boolean.valueOf gives true only for a
	 * case-insensitive "true", so "yes" reads as false.
	 */
	public boolean getBooleanProperty( String key, boolean defaultValue ) {
		final String propertyValue = getProperty( key );
		if ( TextUtils.isEmpty( propertyValue ) ) {
			return defaultValue;
		} else {
			return Boolean.valueOf( propertyValue );
		}
	}

    /**
     * Will first attempt to launch an activity that can intent a play store link for app to open in
     * context of the play store app
     * Fallback to putting together a url that will be picked up by a user chosen app
     *
     * @param appPackageName package name of the app
     * @param context context used to start the activity
     */
    public static void openPlayStore(Context context, String appPackageName) {

        // Attempt to get the android play store to open
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));

        // Try and Determine which package can handle the market intent
        // If we find the playstore app, use it
        boolean playStoreFound = false;

        final List<ResolveInfo> otherApps = context.getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo otherApp: otherApps) {
            // look for Google Play application
            if ("com.android.vending".equals(otherApp.activityInfo.applicationInfo.packageName)) {
                ActivityInfo otherAppActivity = otherApp.activityInfo;
                ComponentName componentName = new ComponentName(
                        otherAppActivity.applicationInfo.packageName,
                        otherAppActivity.name
                );

                // make sure it does NOT open in the stack of your activity
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // task reparenting if needed
                intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                // if the Google Play was already open in a search result
                //  this make sure it still go to the app page you requested
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // this make sure only the Google Play app is allowed to
                // intercept the intent
                intent.setComponent(componentName);
                playStoreFound = true;
                break;
            }
        }

        // Fall back on online version
        if(!playStoreFound) {
            // With no Play Store handler, a fresh web-URL intent replaces the market intent, so
            // none of the flags added in the loop carry over.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
        }

        context.startActivity(intent);
    }
}
