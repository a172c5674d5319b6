/*
 * Stores the app's settings in one private SharedPreferences file through a lazily created
 * singleton. Callers get the object from getInstance() and must call init() once with an
 * Application that implements AppHost before using any setter or getter, because the preferences,
 * editor and serializer stay null until then. init takes the file name and several key names from
 * the host's settings object, opens the file and bumps a launch counter. Setters write through one
 * shared editor, a few with synchronous commit and most with asynchronous apply, while getters
 * read straight from the preferences with a per-key default. Remotes are stored as JSON via
 * RemoteSerializer, and arbitrary objects via Gson.
 */
package app.prefs;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import app.remote.Logger;
import app.remote.filter.RemoteSerializer;
import app.remote7.AppHost;
import com.welvazo.generalremotelib.remotes.RemoteObj;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.constants.PrefKeys;
import analytics.Analytics;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class AppPrefs {
    /**
     * Static, so every instance reads the same file; it is assigned only in initPrefs.
     */
    private static SharedPreferences prefs;
    private static AppPrefs instance;
    /**
     * One editor reused by every setter that writes to this file; each of those setters ends with
     * apply or commit, so no edit is left pending between calls.
     */
    private SharedPreferences.Editor editor;
    public static String filePathKey = "filePath";
    private RemoteSerializer serializer;
    /**
     * Guards init so that, for this instance, the host config is loaded and the launch count
     * bumped only once.
     */
    private boolean initialized;

    private String prefsName;
    private AppSettingsHost settingsHost;

    /**
     * These three key names come from the host during init and stay null before it.
     */
    private String configFlagKey;
    private String launchCountKey;
    private String appKey;

    private AppPrefs() {}

    private void loadConfig(Application application) {
        Context context = application;
        // The cast throws ClassCastException unless the Application implements AppHost.
        settingsHost = ((AppHost) context).getPrefs();
        prefsName = settingsHost.getPrefsName();
        appKey = settingsHost.getPremiumKey();
        configFlagKey = settingsHost.getEmitterKey();
        launchCountKey = settingsHost.getStartupCountKey();
    }

    private void initPrefs(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        editor = prefs.edit();
        serializer = new RemoteSerializer();
    }

    /**
     * Reads the stored count (0 when absent) and writes it back plus one, so 4 becomes 5; commit
     * writes synchronously, so the new value is on disk before init returns.
     */
    private void incrementLaunchCount() {
        int count = getLaunchCount();
        count++;
        editor.putInt(launchCountKey, count);
        editor.commit();
    }

    /**
     * Returns the singleton, and a repeated call only returns it. The order matters: loadConfig
     * supplies the file name and the launch-count key that initPrefs and incrementLaunchCount then
     * use.
     */
    public AppPrefs init(Application application) {
        if (initialized) {
            return instance;
        }

        loadConfig(application);
        initPrefs(application);
        incrementLaunchCount();
        initialized = true;
        return instance;
    }
    /*----------------------------------------*/
    /*---------------Setters-----------------*/
    /*--------------------------------------*/
    public void setLastCategory(String categoryName) {
        editor.putString("lastCategory", categoryName);
        editor.apply();
    }

    public void setLastCompany(String companyName) {
        editor.putString("lastCompany", companyName);
        editor.apply();
    }

    public void setLastRemote(RemoteObj remoteObj) {
        // Uses the same RemoteSerializer that getLastRemote parses with, so the stored text
        // round-trips.
        String serialized = serializer.toJson(remoteObj);
        editor.putString("lastRemote", serialized);
        Logger.log("last remote set");
        editor.apply();
    }

    /**
     * Only ever stores true; nothing in this class sets it back except clearPrefs.
     */
    public void setIrWorks() {
        editor.putBoolean("irWorks", true);
        editor.commit();
    }

    public void setCurrentTV(String tvName) {
        editor.putString("currentTV", tvName);
        editor.commit();
    }

    public void setExternalIrChecked(boolean value) {
        // The stored key text differs from the method name; isExternalIrChecked reads the same
        // key.
        editor.putBoolean("setExternalIRChecked", value);
        editor.commit();
    }

    public void setGarraliaPort(int port) {
        editor.putInt("garraliaPort", port).apply();
    }

    public void setVibrate(boolean vibrate){
        editor.putBoolean("vibrate", vibrate);
        editor.commit();
    }

    public void setVolSetOnce(boolean vol) {
        editor.putBoolean("volSetOnce", vol);
        editor.commit();
    }

    /**
     * getFirstOpenTimestamp reports 0 when nothing is stored, so 0 doubles as the unset marker; if
     * 0 is passed in, the stored value still reads as unset and a later call can write its own
     * timestamp.
     */
    public void setFirstOpenTimestamp(long timestamp){
        // only the first call stores a value
        if(getFirstOpenTimestamp() == 0) editor.putLong("firstOpenTimestamp", timestamp).apply();
    }

    public void setFilePath (String filePath) {
        editor.putString(filePathKey, filePath);
        editor.apply();
    }

    public void setHasSmartDevice(boolean hasSmartDevice){
        editor.putBoolean("hasSmartDevice", hasSmartDevice).apply();
    }

    public void setNeverShowLetters(boolean doNotShow){
        editor.putBoolean("neverShowLetters", doNotShow).apply();
    }

    public void setDeveloperLetter1Shown(boolean wasShown){
        editor.putBoolean("developerLetter1Shown", wasShown).apply();
    }

    public void setDeveloperLetter1TriedShow(boolean wasTriedShow){
        editor.putBoolean("developerLetter1TriedShow", wasTriedShow).apply();
    }

    public void setRestartsInSession(int restartsInSession){
        editor.putInt("restartsInSession", restartsInSession).apply();
    }

    public void setHideSearchDialogStartup(boolean hideStartup){
        editor.putBoolean("HideSearchDialogStartup", hideStartup).apply();
    }

    public void setSamsungNewToken(String token){
        editor.putString("samsungNewToken", token).apply();
    }

    public void setGarraliaNewToken(String garraliaNewToken){
        editor.putString("garraliaNewToken", garraliaNewToken).apply();
    }

    public void setGarraliaNewChallengeType(int challengeType){
        editor.putInt("garraliaNewChallengeType", challengeType).apply();
    }

    public void setGarraliaNewPairingToken(int garraliaNewToken){
        editor.putInt("garraliaNewPairingToken", garraliaNewToken).apply();
    }

    public void setSkyLastRemoteName(String skyLastRemoteName){
        editor.putString("skyLastRemoteName", skyLastRemoteName).apply();
    }

    public void setSkyLastRemoteIp(String skyLastRemoteIp){
        editor.putString("skyLastRemoteIp", skyLastRemoteIp).apply();
    }

    public void setSkyLastUsedPort(int skyLastUsedPort){
        editor.putInt("skyLastUsedPort", skyLastUsedPort).apply();
    }

    public void setLastConnectedSmartDevice(String deviceName){
        // The stored key is the literal "getLastConnectedSmartDevice", and
        // getLastConnectedSmartDevice reads that same string, so the two must change together.
        editor.putString("getLastConnectedSmartDevice", deviceName).apply();
    }

    public void setCalnevanLastSavedIp(String newIp){
        editor.putString("calnevanLastSavedIp", newIp).apply();
    }

    public void setElvoViaSent(boolean sent){
        editor.putBoolean("elvoViaSent", sent).apply();
    }

    public void setPrivacyPolicyConsent(boolean consent){
        editor.putBoolean("isPrivacyPolicyConsent", consent).apply();
    }

    public void setDownloadRemotesOnceComplete(){
        editor.putBoolean("downloadRemotesOnceComp", true);
        editor.apply();
    }

    public void setFetchRemoteConfig(boolean fetched){
        editor.putBoolean("fetchRemoteConfig", fetched);
        editor.apply();
    }

    public void setConfigFlag(boolean value) {
        // The key name comes from the host, so the flag is stored under whatever name
        // getEmitterKey returned at init.
        editor.putBoolean(configFlagKey, value);
        editor.apply();
    }

    public void setFetchRemoteConfigFirstTime(boolean fetchedFirst){
        editor.putBoolean("fetchRemoteConfigFirstTime", fetchedFirst).apply();
    }

    public void setLong(String key, Long value){
        // The Long is unboxed, so a null value throws NullPointerException.
        editor.putLong(key, value).apply();
    }

    public void setStoredValue(String value) {
        // Stored under PrefKeys.selectedRemote and read back by getStoredValue, which returns an
        // empty string when the key is absent.
        editor.putString(PrefKeys.selectedRemote, value);
        editor.apply();
    }

    public void setSelectedRemote(String remoteCode) {
        // Writes through the host's settings object, not this file, so getStoredValue does not see
        // this value; settingsHost is set only by init.
        settingsHost.setLastClosedActivity(remoteCode);
    }

    public void putString(String key, String value){
        editor.putString(key, value).apply();
    }

    public void clearPrefs(){
        // clear removes every key in the file, including the launch count and the first-open
        // timestamp, so afterwards getLaunchCount returns 0 and setFirstOpenTimestamp will store
        // again.
        Analytics.track("shared prefs cleared");
        editor.clear();
        editor.apply();
    }

    public void putObject(String key, Object value){
        // A new Gson is built on each call; the JSON text is stored as a plain string and can be
        // read back with getString, or with getByteList for byte lists.
        Gson gson = new Gson();
        String toJson = gson.toJson(value);
        editor.putString(key, toJson).apply();
    }
    /*------------------------------------------*/
    /*-----------------Getters-----------------*/
    /*----------------------------------------*/
    public String getSkyLastRemoteName(){
        return prefs.getString("skyLastRemoteName", "");
    }

    public String getSkyLastRemoteIp(){
        return prefs.getString("skyLastRemoteIp", "");
    }

    public int getSkyLastUsedPort(){
        // When unset this returns -1, whereas getGarraliaPort falls back to 0.
        return prefs.getInt("skyLastUsedPort", -1);
    }

    public String getLastConnectedSmartDevice(){
        return prefs.getString("getLastConnectedSmartDevice", null);
    }

    public String getCalnevanLastSavedIp(){
        return prefs.getString("calnevanLastSavedIp", null);
    }

    public int getRestartsInSession(){
        return prefs.getInt("restartsInSession", 0);
    }

    public Boolean getHasSmartDevice(){
        // Defaults to true, so a device counts as present until false has been stored.
        return prefs.getBoolean("hasSmartDevice", true);
    }

    public int getGarraliaPort() {
        return prefs.getInt("garraliaPort", 0);
    }

    public boolean isRemoteDownloaded(String remoteName){
        // The set is null when no remote was ever added, and that case counts as not downloaded.
        Set<String> remotesSet = prefs.getStringSet("downloadedRemotesList", null);
        if(remotesSet == null) return false;
        return remotesSet.contains(remoteName);
    }

    public boolean isDownloadRemotesOnceComplete(){
        return prefs.getBoolean("downloadRemotesOnceComp", false);
    }

    public boolean isDeveloperLetter1Shown(){
        return prefs.getBoolean("developerLetter1Shown", false);
    }

    public boolean isDeveloperLetter1TriedShow(){
        return prefs.getBoolean("developerLetter1TriedShow", false);
    }

    public boolean isPrivacyPolicyConsent(){
        return prefs.getBoolean("isPrivacyPolicyConsent", false);
    }

    public boolean getConfigFlag() {
        return prefs.getBoolean(configFlagKey, false);
    }

    public boolean isElvoViaSent() {
        return prefs.getBoolean("elvoViaSent", false);
    }

    public String getSamsungNewToken() {
        return prefs.getString("samsungNewToken", null);
    }

    /**
     * -10 means nothing has been stored yet. This also applies to getGarraliaNewChallengeType().
     */
    public int getGarraliaNewPairingToken() {
        return prefs.getInt("garraliaNewPairingToken", -10);
    }

    public String getGarraliaNewToken() {
        return prefs.getString("garraliaNewToken", null);
    }

    public int getGarraliaNewChallengeType() {
        return prefs.getInt("garraliaNewChallengeType", -10);
    }

    public boolean isHideSearchDialogStartup() {
        return prefs.getBoolean("HideSearchDialogStartup", false);
    }

    public boolean isVolSetOnce() {
        return prefs.getBoolean("volSetOnce", false);
    }

    public boolean isExternalIrChecked() {
        return prefs.getBoolean("setExternalIRChecked", false);
    }

    public boolean isVibrate() {
        // Vibration counts as on until false has been stored; isTopBarVisible below likewise
        // defaults to true.
        return prefs.getBoolean("vibrate", true);
    }

    public boolean isTopBarVisible() {
        return prefs.getBoolean("topBarVisible", true);
    }

    public void setTopBarVisible(boolean visible) {
        editor.putBoolean("topBarVisible", visible).apply();
    }

    public String getFilePath() {
        return prefs.getString(filePathKey, "");
    }

    public long getLong(String key, Long defaultValue){
        // The Long default is unboxed, so passing null throws NullPointerException even when the
        // key exists.
        return prefs.getLong(key, defaultValue);
    }

    public int getLaunchCount(){
        return prefs.getInt(launchCountKey, 0);
    }

    public long getFirstOpenTimestamp(){
        return prefs.getLong("firstOpenTimestamp", 0);
    }

    public boolean isNeverShowLetters(){
        return prefs.getBoolean("neverShowLetters", false);
    }

    public String getStoredValue() {
        return prefs.getString(PrefKeys.selectedRemote, "");
    }

    public String getLastCategory() {
        return prefs.getString("lastCategory", null);
    }


    public String getLastCompany() {
        return prefs.getString("lastCompany", null);
    }

    /**
     * Returns null when nothing is stored. Otherwise it parses the JSON, and if the parsed type
     * contains "com." it drops the entry and returns null, so the next call returns early. Each
     * read of a stored value also sends the raw JSON to Analytics.
     */
    public RemoteObj getLastRemote() {
        String remoteString = prefs.getString("lastRemote", null);
        if (remoteString == null) return null;
        Analytics.track("last remote is not null");
        Analytics.track("remote from shared prefs: " + remoteString);
        RemoteObj remote = serializer.parseRemote(remoteString);
        if (remote.getType().contains("com.")) {
            Analytics.track("seems like remote object contains old package name (com.something). Removing it!");
            // putString with a null value removes the key, so the entry is gone once this apply
            // runs.
            editor.putString("lastRemote", null).apply();
            remote = null;
        }
        return remote;
    }

    public String getString(String key){
        return prefs.getString(key, null);
    }

    public String getCurrentTV() {
        return prefs.getString("currentTV", null);
    }

    /**
     * Parses JSON that putObject wrote for a byte list; for example "[1,-2]" gives [1, -2].
     * Returns null when the key is absent, and Gson throws JsonSyntaxException on text that is not
     * a JSON array.
     */
    public ArrayList<Byte> getByteList (String key) {
        String item = prefs.getString(key, null);
        if (item == null) return null;
        // The anonymous TypeToken subclass keeps the generic element type, which Gson needs in
        // order to build Byte elements rather than its default number type.
        Type list = new TypeToken<ArrayList<Byte>>(){}.getType();
        return new Gson().fromJson(item, list);
    }

    public boolean isIrWorks() {
        return prefs.getBoolean("irWorks", false);
    }


    public void addDownloadedRemote(String remoteName){
        Set<String> set = prefs.getStringSet("downloadedRemotesList", null);
        // the set returned by SharedPreferences must not be modified in place
        set = (set == null) ? new HashSet<>() : new HashSet<>(set);
        // A name that is already present causes no write.
        if(!set.contains(remoteName)) {
            set.add(remoteName);
            editor.putStringSet("downloadedRemotesList", set).apply();
        }
    }

    /**
     * Creates the object on the first call only; it cannot be used until init has run on it.
     */
    public static AppPrefs getInstance() {
        if (instance == null) {
            instance = new AppPrefs();
        }
        return instance;
    }

}
