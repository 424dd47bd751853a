package com.lanrania.sdk.android.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import org.json.simple.JSONValue;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

import com.lanrania.sdk.android.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Manager class responsible for handling offline file caching: this class
 * keeps the cached campaigns data in shared preferences and the campaign
 * files in the external cache directory. The class also deletes cached
 * content.
 * 
 *
 */
public class CacheManager {
	private String cachePath;
	private SharedPreferences preferences;
	private Context context;

	private final String campaignsPrefsName = "shared_preferences_campaigns";
	private final String globalAssetsPrefsName = "shared_preferences_global_assets";
	private final String campaignsMapKey = "campaigns_map";
	private final String globalAssetsMapKey = "global_assets_map";
	private final String campaignsAssetsMapKey = "campaigns_assets_map";
	private final String campaignsStatusMapKey = "campaigns_status_map";
	private final String currentPlayedCampaignIdKey = "current_played_campaign_id";
	private final String currentPlayedCampaignPositionKey = "current_played_campaign_position";
	private final String userIdKey = "user_id";
	private final String applicationKeyKey = "application_key";
	@SuppressWarnings("unused")
	private final String blockingCampaignsKey = "blocking_campaigns";
	boolean isWritable = false;
	boolean isReadable = false;
	private String storageState;

	/**
	 * Constructor
	 */
	public CacheManager(Context context) {
		// checkStorageState reads the storage state again, so later mounts or unmounts count.
		storageState = Environment.getExternalStorageState();
		this.context = context;

		initCacheDir();
	}

	private File getCacheFile(Context context, String fileName) {
		File file = null;
		// Returns null when storage is neither mounted nor mounted read-only; callers must check
		// for null.
		if (checkStorageState()) {
			String path = getExternalCacheDir(context).getPath();
			file = new File(new StringBuilder(path).append(File.separator)
					.append(fileName).toString());
		}
		return file;
	}

	/**
	 * This method tests if the external storage (SDcard) is available
	 * 
	 * @return boolean value indicating whether external storage is available
	 *         for reading from
	 * 
	 */
	public static boolean isExternalStorageAvailable(Context context) {
		final String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)
				|| Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			return true;
		}
		return false;
	}

	/**
	 * This method deletes a specified directory
	 * 
	 * @param dir
	 *            , the directory to delete
	 * @return boolean value indicating whether the deletion operation was
	 *         successful
	 */
	private static boolean deleteRecursively(File dir) {
		// Children are deleted first because File.delete fails on a non-empty directory; the first
		// failure stops the walk and returns false, leaving the rest in place.
		if (dir.isDirectory()) {
			// The for loop reads children.length with no null check, so a listing failure throws.
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteRecursively(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		Logger.log("CacheManager", "deleteDirectory(" + dir.getName() + ")");
		return dir.delete();
	}

	/**
	 * This method gives the external cache directory of SDcard
	 */
	private static File getExternalCacheDir(Context context) {
		return context.getExternalCacheDir();
	}

	/**
	 * This method saves the loaded campaigns to shared preferences
	 * 
	 * @param campaignsMap
	 *            , initialized campaigns map
	 * 
	 *            <String, String> the key is the campaign id, the value is the
	 *            campaign data
	 */
	private void saveCampaigns(Map<String, String> campaignsMap) {
		// The whole map is re-encoded and replaces the stored string, so each put or remove
		// rewrites every campaign.
		String encodedContents = JSONValue.toJSONString(campaignsMap);
		preferences = context.getApplicationContext().getSharedPreferences(
				campaignsPrefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(campaignsMapKey, encodedContents);
		editor.commit();
	}

	private void clearGlobalAssets() {
		preferences = context.getSharedPreferences(globalAssetsPrefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.clear();
		editor.commit();
	}

	private void clearCampaigns() {
		preferences = context.getSharedPreferences(campaignsPrefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * This method returns the full path of a directory
	 * 
	 * @param dirName
	 *            , the name of the directory in the path
	 * @return the path including the specified directory
	 */
	public String getDirectory(String dirName) {
		// Only one level is created with mkdir; if the cache path is null the directory resolves
		// relative to the working directory.
		File dir = new File(getCachePath(), dirName);
		if (!dir.exists()) {
			dir.mkdir();
		}

		return dir.getPath();
	}

	/**
	 * This method creates the main Brand Connect cache directory under External
	 * Storage Cache Directory
	 */
	public void initCacheDir() {
		// When storage is unavailable cachePath stays null, and getDirectory then builds paths
		// without the cache root.
		if (checkStorageState()) {
			File file = getCacheFile(context, "BC");
			if (!file.exists()) {
				file.mkdir();
			}
			setCachePath(file.getPath());
		}
	}

	/**
	 * This method saves the current position in the adapter (for last played
	 * campaign in offline).
	 * 
	 * @param position
	 *            , the position in the adapter
	 */
	public void saveCurrentPosition(int position) {
		preferences = context.getSharedPreferences(campaignsPrefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(currentPlayedCampaignPositionKey, position);
		editor.commit();
	}
	
	/**
	 * This method updates the campaigns map and saves it to
	 * shared-preferences
	 * 
	 * @param id
	 *            , the id of the campaign
	 * 
	 * @param campaignData
	 *            , the campaignData of the campaign
	 */
	public void putCampaign(String id, String campaignData) {
		Map<String, String> campaignsMap = loadCampaigns();
		// Load-modify-save is not synchronized, so two concurrent callers can lose one of the
		// updates.
		campaignsMap.put(String.valueOf(id), campaignData);
		saveCampaigns(campaignsMap);
	}

	/**
	 * This method saves the campaigns statuses list map to shared preferences
	 * 
	 * @param campaignsStatusesMap
	 *            , campaigns statuses list map to hold campaigns statuses
	 */
	public void saveCampaignStatuses(List<Map<String, String>> campaignsStatusesMap) {
		String encodedContents = JSONValue.toJSONString(campaignsStatusesMap);
		preferences = context.getApplicationContext().getSharedPreferences(
				campaignsPrefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(campaignsStatusMapKey, encodedContents);
		editor.commit();
	}

	/**
	 * This method saves the campaigns assets map to shared preferences
	 * 
	 * @param campaignsAssetsMap
	 *            , campaigns assets map to hold the assets of each campaign
	 */
	public void saveCampaignAssets(Map<String, List<String>> campaignsAssetsMap) {
		String encodedContents = JSONValue.toJSONString(campaignsAssetsMap);
		preferences = context.getApplicationContext().getSharedPreferences(
				campaignsPrefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(campaignsAssetsMapKey, encodedContents);
		editor.commit();
	}
	
	/**
	 * This method returns the current cache's full path
	 */
	public String getCachePath() {
		return cachePath;
	}

	/**
	 * This method sets the current cache's full path
	 * 
	 * @param path
	 */
	public void setCachePath(String path) {
		cachePath = path;
	}

	/**
	 * This method updates the relevant campaign status with the new status
	 * 
	 * @param campaignId
	 *            , the id of the campaign to update
	 * 
	 * @param status
	 *            , the new status of the campaign
	 */
	public void updateCampaignStatus(String campaignId, String status) {
		List<Map<String, String>> campaignsStatusesMap = loadCampaignStatuses();
		// Statuses are a list of single-entry maps; only the first map holding the id is updated,
		// and an unknown id leaves the list unchanged but still rewrites it.
		for (Map<String, String> campaignsStatus : campaignsStatusesMap) {
			if (campaignsStatus.containsKey(campaignId)) {
				campaignsStatus.put(campaignId, status);
				break;
			}
		}
		saveCampaignStatuses(campaignsStatusesMap);
	}

	/**
	 * This method deletes a campaign's file from SDcard
	 * 
	 * @param campaignId
	 *            , the id of the campaign to delete
	 */
	public void deleteCampaignFile(String campaignId) {
		File campaignFile = getCacheFile(context, "BC"
				+ File.separator + campaignId);
		if (campaignFile != null && campaignFile.exists()) {
			campaignFile.delete();
		}
	}

	/**
	 * This method checks if the cache is readable
	 * 
	 * @return true if cache is readable, otherwise false
	 */
	public boolean checkStorageState() {
		storageState = Environment.getExternalStorageState();

		// Read-only media counts as available, so this returns true even where writes and mkdir
		// will fail.
		if (Environment.MEDIA_MOUNTED.equals(storageState)) {
			isWritable = true;
			isReadable = true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(storageState)) {
			isReadable = true;
			isWritable = false;
		} else {
			isWritable = false;
			isReadable = false;
		}

		return isReadable;
	}

	/**
	 * This method lists the already cached campaigns in the order they were
	 * found
	 * 
	 * @return the list of campaigns cached in the cached directory
	 */
	public List<String> listCachedCampaigns() {
		File campaignsDir;
		List<String> cachedCampaigns = new ArrayList<String>();

		campaignsDir = getCacheFile(context, "BC");
		if (campaignsDir != null) {
			File[] files = campaignsDir.listFiles();
			if (files != null && files.length > 0) {
				for (int i = 0; i < files.length; i++) {
					// Only plain files are listed, while getCampaignCacheState and getIndexFile
					// treat a campaign as a directory.
					if (!files[i].isDirectory()) {
						cachedCampaigns.add(files[i].getName());
					}
				}
			}
		}

		return cachedCampaigns;
	}

	/**
	 * This method clear cache for single campaign
	 * 
	 * @param campaignId
	 *            , the id of the campaign to clear
	 * 
	 * @return true if campaign folder and assets deleted, otherwise- false
	 */
	public synchronized boolean clearCampaignCache(String campaignId) {

		File campaignDir = getCacheFile(context, "BC"
				+ File.separator + campaignId);

		boolean deleted = false;

		// Returns false both when the folder is absent and when a nested delete fails.
		if (campaignDir != null && campaignDir.exists())
			deleted = deleteRecursively(campaignDir);

		return deleted;
	}

	/**
	 * This method clear all stored campaigns
	 */
	public void clearAllCache() {
		File campaignDir = getCacheFile(context, "BC");
		// Preferences are only cleared when the cache folder exists, so stored maps survive if
		// storage is unmounted.
		if (campaignDir != null && campaignDir.exists()) {
			// The result is ignored, so preferences are cleared even if some files remain.
			deleteRecursively(campaignDir);
			clearCampaigns();
			clearGlobalAssets();
			Logger.log("CacheManager", "Delete all cache data");
		}
	}

	/**
	 * This method removes a campaign (with the given campaignId) from
	 * campaignsMap and saves the updated map to shared preferences
	 * 
	 * @param campaignId
	 *            , the id of the campaign to remove
	 */
	public void removeCampaign(String campaignId) {
		Map<String, String> campaignsMap = loadCampaigns();
		campaignsMap.remove(campaignId);
		saveCampaigns(campaignsMap);

	}

	/**
	 * This method returns the current cache's state of campaigns
	 * 
	 * @param campaignId
	 *            , the id of the campaign to check its cached state
	 * 
	 * @return 1 if campaign exists in the file system(cache), otherwise return
	 *         0
	 */
	public int getCampaignCacheState(String campaignId) {
		File campaignFolder = getCacheFile(context,
				"BC" + File.separator + campaignId);
		if (campaignFolder != null && campaignFolder.exists()
				&& campaignFolder.isDirectory())
			return 1;

		return 0;
	}

	/**
	 * This method loads the campaigns map from the shared preferences
	 * 
	 * @return the initialized campaigns map
	 * 
	 *         <String, String> the key is the campaign id, the value is the
	 *         campaign data
	 */
	public Map<String, String> loadCampaigns() {
		Map<String, String> campaignsMap;

		preferences = context.getApplicationContext().getSharedPreferences(
				campaignsPrefsName, Context.MODE_PRIVATE);
		String campaignsString = preferences.getString(campaignsMapKey, null);

		campaignsMap = new HashMap<String, String>();
		JSONParser parser = new JSONParser();

		// A missing or unparsable string yields an empty map rather than null, so callers can
		// always modify the result.
		if (campaignsString != null)
			try {
				// The cast is unchecked; the stored value types are not verified here.
				campaignsMap = (Map<String, String>) parser.parse(campaignsString);

			} catch (ParseException e) {
				e.printStackTrace();
			}

		return campaignsMap;
	}

	/**
	 * This method returns the campaigns index file in a given campaign folder
	 * file
	 * 
	 * @param campaignId
	 * @return the file "index.html", or null if it was not found
	 */
	public File getIndexFile(String campaignId) {
		File campaignIndex = null;
		File campaignFolder = getCacheFile(context,
				"BC" + File.separator + campaignId);

		if (campaignFolder != null && campaignFolder.exists()
				&& campaignFolder.isDirectory()) {
			File[] files = campaignFolder.listFiles();
			if (files != null && files.length > 0) {
				for (int i = 0; i < files.length; i++) {

					// The match ignores case, so "INDEX.HTML" also counts; the first match in
					// listing order wins.
					if ("index.html"
							.equalsIgnoreCase(files[i].getName())) {
						campaignIndex = files[i];
						break;
					}

				}
			}
		}

		return campaignIndex;
	}

	/**
	 * This method loads the campaigns assets map from the shared preferences
	 * 
	 * @return the initialized campaignsAssetsMap
	 */
	public Map<String,List<String>> loadCampaignAssets() {
		Map<String,List<String>> campaignsAssetsMap;

		preferences = context.getApplicationContext().getSharedPreferences(
				campaignsPrefsName, Context.MODE_PRIVATE);
		String campaignsString = preferences.getString(
				campaignsAssetsMapKey, null);

		campaignsAssetsMap = new HashMap<String, List<String>>();
		JSONParser parser = new JSONParser();

		if (campaignsString != null)
			try {
				campaignsAssetsMap = (Map<String, List<String>>) parser
						.parse(campaignsString);

			} catch (ParseException e) {
				e.printStackTrace();
			}

		return campaignsAssetsMap;
	}

	/**
	 * This method loads the campaigns statuses from the shared preferences
	 * 
	 * @return the initialized campaignsStatusesMap which contains campaign id
	 *         and its status
	 */
	public List<Map<String,String>> loadCampaignStatuses() {
		List<Map<String,String>> campaignsStatusesMap;

		preferences = context.getApplicationContext().getSharedPreferences(
				campaignsPrefsName, Context.MODE_PRIVATE);
		String campaignsStatusesString = preferences.getString(
				campaignsStatusMapKey, null);

		campaignsStatusesMap = new ArrayList<Map<String,String>>();
		JSONParser parser = new JSONParser();

		if (campaignsStatusesString != null)
			try {
				campaignsStatusesMap = (List<Map<String,String>>) parser
						.parse(campaignsStatusesString);

			} catch (ParseException e) {
				e.printStackTrace();
			}

		return campaignsStatusesMap;
	}

	/**
	 * This method sets the current played campaign to shared preferences
	 * 
	 * @param id
	 *            , the id of the current played campaign
	 */
	public void setCurrentPlayedCampaign(String id) {
		preferences = context.getSharedPreferences(campaignsPrefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(currentPlayedCampaignIdKey, id);
		editor.commit();
	}

	/**
	 * This method returns a HashMap containing campaign ID as key and number of
	 * assets as value
	 * 
	 * @return a HashMap containing campaign ID as key and number of assets as
	 *         value
	 */
	public Map<String, Integer> getCampaignAssetCounts() {
		File campaignsFolder;
		Map<String, Integer> campaignsAssetMap = new HashMap<String, Integer>();
		campaignsFolder = getCacheFile(context, "BC");
		if (campaignsFolder != null) {
			File[] files = campaignsFolder.listFiles();
			if (files != null && files.length > 0) {
				for (int i = 0; i < files.length; i++) {
					if (files[i].isDirectory()) {
						// listFiles is not null-checked; the count includes nested directories,
						// e.g. 3 files plus 1 subfolder gives 4.
						int numberOfAssets = files[i].listFiles().length;
						campaignsAssetMap.put(files[i].getName(),
								numberOfAssets);
					}
				}
			}
		}
		return campaignsAssetMap;
	}

	/**
	 * This method stores the user id to shared preferences
	 * 
	 * @param id
	 *            , the id of the current user
	 */
	public void setUserId(String id) {
		preferences = context.getSharedPreferences(campaignsPrefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(userIdKey, id);
		editor.commit();
	}

	/**
	 * This method retrieves the current played campaign from shared preferences
	 */
	public String getCurrentPlayedCampaign() {
		preferences = context.getSharedPreferences(campaignsPrefsName, Context.MODE_PRIVATE);
		return preferences.getString(currentPlayedCampaignIdKey, null);
	}

	/**
	 * This method stores the application key to shared preferences
	 * 
	 * @param applicationKey
	 *            , the Application Key associated with this user account
	 */
	public void setApplicationKey(String applicationKey) {
		preferences = context.getSharedPreferences(campaignsPrefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(applicationKeyKey, applicationKey);
		editor.commit();
	}

	/**
	 * This method retrieves the current played campaign offline position from
	 * shared preferences
	 * 
	 * @return current played campaign offline position
	 */
	public int getCurrentPlayedPosition() {
		preferences = context.getSharedPreferences(campaignsPrefsName, Context.MODE_PRIVATE);
		// Defaults to 0 when no position was ever saved, which cannot be told apart from a saved
		// first position.
		return preferences.getInt(currentPlayedCampaignPositionKey, 0);
	}

	/**
	 * This method deletes a campaign from the file system,removes it the
	 * campaigns map and updates its campaign status
	 * 
	 * @param campaignId
	 */
	public void deleteCampaign(String campaignId) {
		// Files go first, then the map entry, then the status; the status is marked deleted even
		// if file removal failed.
		clearCampaignCache(campaignId);
		removeCampaign(campaignId);
		updateCampaignStatus(campaignId,
				"CAMPAING_STATUS_DELETED");
	}

	/**
	 * @return next cached campaign id else null
	 */
	public String getNextCachedCampaign() {
		// index counts entries before the match, so the saved position is the match's place in the
		// status list, e.g. third entry gives 2.
		int index = 0;
		List<Map<String, String>> campaignsStatusesMap = loadCampaignStatuses();
		if (campaignsStatusesMap != null && !campaignsStatusesMap.isEmpty()) {
			for (Map<String, String> campaignsStatus : campaignsStatusesMap) {
				Iterator<String> iterator = campaignsStatus.keySet().iterator();
				// Assumes each map has at least one key; an empty map throws
				// NoSuchElementException.
				String campaignId = iterator.next();
				// Comparison ignores case; the first cached entry found is also stored as the
				// current position and campaign.
				if ("CAMPAING_STATUS_CACHED"
						.equalsIgnoreCase(campaignsStatus.get(campaignId))) {
					saveCurrentPosition(index);
					setCurrentPlayedCampaign(campaignId);
					return campaignId;
				}

				index++;
			}
		}

		return null;
	}

	/**
	 * This method retrieves the current user id from shared preferences
	 * 
	 * @return the current userId
	 */
	public String getUserId() {
		preferences = context.getSharedPreferences(campaignsPrefsName, Context.MODE_PRIVATE);
		return preferences.getString(userIdKey, null);
	}

	/**
	 * This method retrieves the application key from shared preferences
	 * 
	 * @return current application key
	 */
	public String getApplicationKey() {
		preferences = context.getSharedPreferences(campaignsPrefsName, Context.MODE_PRIVATE);
		return preferences.getString(applicationKeyKey, null);
	}
}
