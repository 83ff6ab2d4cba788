/*
 * Collects app analytics on Android. It builds a session header from app metadata and device data,
 * batches recorded events and crash logs into JSON blocks cached under a key, and posts them to
 * URLs from HttpConfigurator. init must run first to set the context, app key and device id; start
 * then reports the header and caches and sends pending data, and stop sends errors and caches the
 * remaining events. Caching and sending tasks run in posting order on one background
 * HandlerThread, while retries and refreshes are timed on mainHandler. Cached data passes through
 * the native method1/method2 with the app key and Codec, or stays in memoryCache when the native
 * library did not load.
 */
package com.netease.tech.analysis;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MobileAnalysis {

	static {
		// libraryLoaded stays false if loading fails, which switches readCache and writeCache to
		// memoryCache instead of files.
		try {
			System.loadLibrary("ntes_lottery");
			libraryLoaded = true;
		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// native interfaces
	public native String method2(byte[] encData, String key);

	/**
	 * writeCache uses method1 to turn the cache JSON text and appKey into bytes that Codec.encode
	 * then wraps. method2 is its counterpart in readCache and takes Codec.decode output.
	 */
	public native byte[] method1(String string, String key);

	private static boolean libraryLoaded;
	/**
	 * Created in the static initializer, so the worker thread starts and mainHandler binds to the
	 * looper of the thread that first loads this class; that thread needs a Looper.
	 */
	private static final MobileAnalysis instance = new MobileAnalysis();
	private final int sdkLevel = 1;
	Context context;
	Monitor monitor;
	// App info
	String appKey;
	private String appVersion;
	private String channel;
	private String userCode;
	private String extraInfo;
	private String fallbackDeviceId;
	private String channelOverride;
	private String model;
	private String osVersion;
	private String networkType;
	private String simOperator;
	private String resolution;
	String deviceId;
	/**
	 * Set at the end of start and cleared in stop; postMessage and RefreshTask check it before
	 * scheduling or running a refresh.
	 */
	boolean running = false;
	long startTime;
	private long stopTime;
	/**
	 * Counts consecutive report failures. start and a successful report reset it, and a retry is
	 * scheduled only while it is below 2.
	 */
	private int failCount = 0;
	/**
	 * Holds events that are recorded but not yet merged into the event cache; it is guarded by
	 * synchronizing on this.
	 */
	ArrayList<EventItem> pendingEvents = new ArrayList<EventItem>();
	/**
	 * parseConfig replaces this list as a whole. It is volatile so that getConfigParams callers on
	 * other threads see the new list.
	 */
	volatile List<ConfigItem> configParams = new ArrayList<ConfigItem>();
	/** The caches while the native codec is not loaded. */
	private final Map<String, JSONArray> memoryCache = new ConcurrentHashMap<String, JSONArray>();

	Handler mainHandler = new Handler();
	/**
	 * True while an UploadDelayTask is pending, so a burst of events schedules just one; guarded
	 * by this.
	 */
	boolean uploadScheduled;
	final int typeEvent = 1;
	final int typeError = typeEvent + 1;
	final int typeNone = typeError + 1;

	/**
	 * 0 before any report, 1 after a successful report, 2 after reportFailure.
	 */
	int sendState = 0;
	private Handler workHandler;

	/**
	 * Tasks posted through workHandler run one at a time on this single thread, in posting order.
	 * Controller is handed the same handler.
	 */
	private MobileAnalysis() {
		HandlerThread workThread = new HandlerThread("ntes_analysis");
		workThread.start();
		workHandler = new Handler(workThread.getLooper());
		Controller.getInstance().setHandler(workHandler);
	}

	public static MobileAnalysis getInstance() {
		return instance;
	}

	/**
	 * Without the native library the cache is the in-memory copy. Returns null when the file is
	 * missing or empty, or on any read, decode or JSON failure. Callers treat null as an empty cache.
	 */
	private JSONArray readCache(Context context, String key) {
		if (!libraryLoaded)
			return memoryCache.get(key);
		FileInputStream is = null;
		try {
			is = context.openFileInput(key);
			StringBuffer sbuffer = new StringBuffer();
			int byteread = 0;
			int bufSize = 512;
			byte[] buffer = new byte[bufSize];
			// Reads the file in 512-byte chunks. The text is then Codec-decoded and passed with
			// appKey to method2 to get the JSON array text.
			while ((byteread = is.read(buffer)) != -1) {
				sbuffer.append(new String(buffer, 0, byteread));
			}
			// An empty file falls through to the final return null.
			if (sbuffer.length() != 0) {
				JSONArray jsonArray = new JSONArray(getInstance().method2(Codec.decode(sbuffer.toString()), appKey));
				return jsonArray;
			}
		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			Logger.debug("ntes_analysis", "getCachedMessageBody FileNotFoundException");
		} catch (OutOfMemoryError e) {
			Logger.error("ntes_analysis", "OutOfMemoryError");
		} catch (JSONException e) {
			Logger.debug("ntes_analysis", "Fail to construct json message.");
		} catch (Exception e) {
			Logger.debug("ntes_analysis", "getCachedMessageBody Exception");
		} finally {
			try {
				if (is != null)
					is.close();
			} catch (IOException e) {
				Logger.error("ntes_analysis", "FileInputStream close IOException");
			}
		}
		return null;
	}

	/**
	 * Drops the first limit blocks, which the caller has just sent, and keeps any blocks appended
	 * after the cache was read. Example: the cache holds 5 blocks and limit is 3, so the loop
	 * copies indexes 3 and 4 into the new array. When limit is at or above the length, the whole
	 * cache is deleted.
	 */
	private void trimCache(Context context, String key, int limit) {
		JSONArray jsonArray;
		jsonArray = readCache(context, key);
		try {
			if (jsonArray.length() <= limit) {
				deleteCache(context, key);
			} else {
				JSONArray newCachedJSONArray = new JSONArray();
				for (int i = 0; i < jsonArray.length() - limit; i++) {
					Object jsonObj = jsonArray.get(limit + i);
					newCachedJSONArray.put(jsonObj);
				}
				deleteCache(context, key);
				writeCache(context, newCachedJSONArray, key);
				// When blocks remain, the pending event list is emptied as well.
				synchronized (this) {
					pendingEvents.clear();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Without the native library the cache is kept in memory. An I/O failure leaves the cache
	 * unwritten and is not reported to the caller.
	 */
	private void writeCache(Context context, JSONArray jsonArray, String key) {
		if (!libraryLoaded) {
			memoryCache.put(key, jsonArray);
			return;
		}
		FileOutputStream os = null;
		try {
			os = context.openFileOutput(key, Context.MODE_PRIVATE);
			// The JSON text goes through method1 with appKey, then Codec.encode, then UTF-8 bytes.
			// openFileOutput in private mode replaces the previous file contents.
			os.write(Codec.encode(getInstance().method1(jsonArray.toString(), appKey)).getBytes("utf-8"));
		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			// cache is simply not written
		} catch (IOException e) {
			// cache is simply not written
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					// cache is simply not written
				}
			}
		}
	}

	/**
	 * Posts message as UTF-8 and returns true only for HTTP 200 with no exception. With isReport
	 * set, a failure goes through reportFailure, while a success resets failCount, reads the body
	 * into configParams and broadcasts the result. With isReport clear, only the return value
	 * tells the caller the outcome.
	 */
	private boolean postMessage(String urlString, String message, boolean isReport) {
		HttpPost httppost = new HttpPost(urlString);
		BasicHttpParams httpParameters = new BasicHttpParams();
		// 10 s applies both to connecting and to each socket read.
		int timeOut = 10000;
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeOut);
		HttpConnectionParams.setSoTimeout(httpParameters, timeOut);
		HttpClient client = new DefaultHttpClient(httpParameters);
		HttpConfigurator.configure(client, context);

		try {
			httppost.setEntity(new ByteArrayEntity(message.getBytes("UTF-8")));
			HttpResponse response = client.execute(httppost);

			int httpCode = response.getStatusLine().getStatusCode();
			if (httpCode != 200) {
				Logger.debug("ntes_analysis", "Failed to send message.");
				if (isReport) {
					reportFailure("httpCode=" + httpCode);
				}
				return false;
			}

			Logger.debug("ntes_analysis", "Sent message ok");

			if (isReport) {
				sendState = 1;
				failCount = 0;
				Intent intent = new Intent();
				intent.setAction("com.netease.mobileagent.CONFIG_PARAMS_UPDATE");

				InputStream inputStream = response.getEntity().getContent();
				Header encoding = response.getEntity().getContentEncoding();
				// The body is unzipped only when the Content-Encoding header mentions gzip.
				if (encoding != null && encoding.getValue() != null && encoding.getValue().contains("gzip")) {
					inputStream = new GZIPInputStream(inputStream);
				}
				byte[] redata = readAllBytes(inputStream);
				// A body that cannot be read is broadcast as a failed update, yet the method still
				// returns true and failCount stays reset.
				if (redata == null) {
					intent.putExtra("result", false);
					intent.putExtra("content", "stream to byte[] error");
					context.sendBroadcast(intent);
				} else {
					String responseString = new String(redata, "utf-8");
					parseConfig(responseString);
					// Keeps the largest positive refresh value, in hours. Items with prefresh 2
					// and 6 give 6, so the next report is due after 6*60*60*1000 = 21,600,000 ms.
					// Items with zero or negative values schedule nothing.
					int minRefresh = -1;
					for (ConfigItem item : configParams) {
						if (item.refresh > 0) {
							if (minRefresh < item.refresh) {
								minRefresh = item.refresh;
							}
						}
					}
					if (minRefresh > 0 && running) {
						mainHandler.postDelayed(new RefreshTask(this), minRefresh * 60 * 60 * 1000L);
					}
					intent.putExtra("result", true);
					context.sendBroadcast(intent);
				}

				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} catch (ClientProtocolException e) {
			Logger.error("ntes_analysis", "ClientProtocolException,Failed to send message.");
			if (isReport) {
				reportFailure(e.getMessage());
			}
			return false;
		} catch (Exception e) {
			Logger.error("ntes_analysis", message.toString());
			if (isReport) {
				reportFailure(e.getMessage());
			}
			return false;
		} finally {
			// Runs on every path, including the early returns, so each call's client is shut down.
			client.getConnectionManager().shutdown();
		}
		return true;
	}

	/**
	 * Copies the stream into memory in 512-byte reads until read returns 0 or less. Any
	 * IOException discards what was read and returns null.
	 */
	private byte[] readAllBytes(InputStream inputStream) {
		if (inputStream == null) {
			return null;
		}
		final ByteArrayOutputStream memoryStream = new ByteArrayOutputStream();
		final int BUFFER_LEN = 512;
		final byte[] bBuffer = new byte[BUFFER_LEN];
		int cnt;
		while (true) {
			try {
				cnt = inputStream.read(bBuffer, 0, BUFFER_LEN);
				if (cnt <= 0) {
					break;
				} else {
					memoryStream.write(bBuffer, 0, cnt);
				}
			} catch (IOException e) {
				return null;
			}
		}
		return memoryStream.toByteArray();
	}

	/**
	 * Removes both the memory copy and the file copy, so it works whether or not the native
	 * library loaded. With a null context, only the memory copy is removed.
	 */
	final void deleteCache(Context context, String key) {
		memoryCache.remove(key);
		if (context != null) {
			context.deleteFile(key);
		}
	}

	/**
	 * Defers the cache write to the worker thread; a null context posts nothing.
	 */
	private void postFlush(Context context, String fileName) {
		if (context == null)
			return;
		workHandler.post(new CacheWriteTask(this, context, fileName));
	}

	/**
	 * Accepts an id of at least 10 characters that, after trimming, has at least one character
	 * other than '0' or ':'. Example: "0000000000" is rejected while "0000000001" is accepted.
	 */
	private boolean isValidId(String deviceId) {
		if (deviceId == null)
			return false;
		if (deviceId.length() < 10)
			return false;
		String trimStr = deviceId.trim();
		for (int i = 0; i < trimStr.length(); i++) {
			char c = trimStr.charAt(i);
			if (c != '0' && c != ':') {
				return true;
			}
		}
		return false;
	}

	/**
	 * A new list replaces the old one once parsing ends. If a later entry is malformed, the items
	 * parsed before it stay in the list.
	 */
	private void parseConfig(String responseString) {
		List<ConfigItem> items = new ArrayList<ConfigItem>();
		try {
			JSONArray jsonArray = new JSONArray(responseString);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				ConfigItem item = new ConfigItem();
				item.name = jsonObject.getString("pname");
				item.value = jsonObject.getString("pvalue");
				// Each entry must carry pname, pvalue and an integer prefresh; a missing key stops
				// the loop at that entry.
				item.refresh = jsonObject.getInt("prefresh");
				items.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		configParams = items;
	}

	/**
	 * Uses short keys: u device id, sv sdk level, id app key, v version, c channel, r resolution,
	 * nt network type, bg and nd start and stop times as strings, m model, o OS version. op, uc
	 * and x appear only when non-empty. stopTime stays 0 until stop is first called.
	 */
	final JSONObject buildHeader() {
		String learnStartTime = startTime + "";
		String learnEndTime = stopTime + "";
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("u", deviceId);
			// sdk
			jsonObject.put("sv", sdkLevel + "");
			// app key
			jsonObject.put("id", appKey);
			jsonObject.put("v", appVersion);
			jsonObject.put("c", channel);
			jsonObject.put("r", resolution);
			jsonObject.put("nt", networkType);
			if (!TextUtils.isEmpty(simOperator)) {
				jsonObject.put("op", simOperator);
			}
			jsonObject.put("bg", learnStartTime);
			jsonObject.put("nd", learnEndTime);
			if (!TextUtils.isEmpty(userCode)) {
				jsonObject.put("uc", userCode);
			}
			jsonObject.put("m", model);
			jsonObject.put("o", osVersion);
			if (!TextUtils.isEmpty(extraInfo)) {
				jsonObject.put("x", extraInfo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * Only the first failure since the last reset schedules a retry: failCount becomes 1 and
	 * flushAsync runs again after 30 s. A second failure raises the count to 2 and stops retrying
	 * until start or a success resets it.
	 */
	private void reportFailure(String content) {
		sendState = 2;
		failCount++;
		// send result
		Intent intent = new Intent();
		intent.setAction("com.netease.mobileagent.CONFIG_PARAMS_UPDATE");
		intent.putExtra("result", false);
		intent.putExtra("content", content);
		if (context != null) {
			context.sendBroadcast(intent);
		}
		if (failCount < 2) {
			mainHandler.postDelayed(new ErrorRetryTask(this), 30 * 1000);
		}
	}

	/**
	 * Posts a FlushTask, which reports the header and refreshes configParams from the answer.
	 */
	final void flushAsync() {
		workHandler.post(new FlushTask(this));
	}

	/**
	 * When the stored key is missing or differs from appKey, both caches are dropped, since they
	 * were written with the previous key passed to method1, and the new key is stored. Must run
	 * after loadAppInfo has set appKey.
	 */
	private void checkAppId(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String appId = prefs.getString("key_appid", null);
		if (TextUtils.isEmpty(appId) || !TextUtils.equals(appKey, appId)) {
			// 使用新的APP KEY，重新生成
			deleteCache(context, "com_netease_tech_event");
			deleteCache(context, "com_netease_tech_error");
			// 更新appid
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
			editor.putString("key_appid", appKey);
			editor.commit();
		}
	}

	private SharedPreferences getHeaderPreferences(Context context) {
		return context.getSharedPreferences("com_netease_tech_event_header", Context.MODE_PRIVATE);
	}

	/**
	 * Fills the header fields from manifest meta-data, Build, telephony and the display. Returns
	 * false when there is no telephony service, no valid device id or no preferences; fields set
	 * before that point keep their values.
	 */
	private boolean loadAppInfo(Context context) {
		PackageManager manager = context.getPackageManager();
		ApplicationInfo info;

		try {
			info = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (info != null) {
				// APPBI_APPKEY is used when present and non-empty; otherwise APPKEY is used.
				if (info.metaData.containsKey("APPBI_APPKEY")
						&& !TextUtils.isEmpty(info.metaData.get("APPBI_APPKEY").toString())) {
					appKey = info.metaData.get("APPBI_APPKEY").toString();
				} else {
					appKey = info.metaData.get("APPKEY").toString();
				}
				appVersion = info.metaData.get("VERSION").toString();
				// A channel passed to init overrides the Channel meta-data.
				if (TextUtils.isEmpty(channelOverride)) {
					channel = info.metaData.get("Channel").toString();
					if (channel == null) {
						channel = "acmesoft";
					}
				} else {
					channel = channelOverride;
				}

				TelephonyManager telephonyManager = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				if (telephonyManager == null) {
					Logger.warn("ntes_analysis", "No IMEI.");
					return false;
				}
				model = Build.MODEL;
				osVersion = Build.VERSION.RELEASE;
				networkType = getNetworkType(context);
				simOperator = telephonyManager.getSimOperatorName();
				// The device id falls back from the telephony id, to the Wi-Fi MAC address, to the
				// id given to init, with each checked by isValidId.
				deviceId = telephonyManager.getDeviceId();
				if (!isValidId(deviceId)) {
					WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
					deviceId = wm.getConnectionInfo().getMacAddress();
					if (!isValidId(deviceId)) {
						Logger.warn("ntes_analysis", "No WIFI MAC..");
						deviceId = fallbackDeviceId;
						if (!isValidId(deviceId))
							return false;
					}
				}
				DisplayMetrics dm = new DisplayMetrics();
				WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
				wm.getDefaultDisplay().getMetrics(dm);
				// For example, 1080 wide and 1920 high gives "1080*1920".
				resolution = dm.widthPixels + "*" + dm.heightPixels;

				SharedPreferences prefs = getHeaderPreferences(context);
				if (prefs == null) {
					Logger.error("ntes_analysis", "header_preferences == null.");
					return false;
				}
				SharedPreferences.Editor editor = prefs.edit();
				String oldchannel = null;
				// The first channel seen is stored and each later run reuses it, so a stored value
				// wins over both the meta-data and channelOverride.
				oldchannel = prefs.getString("channel", "");
				if (TextUtils.isEmpty(oldchannel)) {
					editor.putString("channel", channel);
				} else {
					channel = oldchannel;
				}

				editor.commit();
			} else {
				Logger.error("ntes_analysis", "info is null.");
				return false;
			}
		} catch (NameNotFoundException e) {
			Logger.debugThrowable("ntes_analysis", "NameNotFoundException", e);
		}
		return true;
	}

	/**
	 * Merges pendingEvents into the event cache and empties the list, under the same lock that
	 * addEventItem takes. Events go into the last cached block when its session id s equals
	 * deviceId_startTime; otherwise they go into a new block that carries the header. The whole
	 * array is then written back, and on a JSONException the pending events are kept for the next
	 * call.
	 */
	final void flushEvents(Context context) {
		JSONObject jsonObj = null;
		synchronized (this) {
			if (pendingEvents.size() == 0) {
				return;
			}
			if (context == null) {
				return;
			}
			JSONArray jsonArray = readCache(context, "com_netease_tech_event");
			JSONObject jsonHeader = buildHeader();
			if (jsonHeader != null) {
				if (jsonArray == null) {
					jsonArray = new JSONArray();
				}
				try {
					String lastSession = null;
					if (jsonArray.length() > 0) {
						jsonObj = (JSONObject) jsonArray.get(jsonArray.length() - 1);
						if (jsonObj != null) {
							lastSession = jsonObj.getString("s");
						}
					}
					// Example: device id "abc1234567" with startTime 1000 gives "abc1234567_1000",
					// so each new start opens a new block.
					String session = deviceId + "_" + startTime;
					if (session.equals(lastSession)) {
						JSONArray itemList = jsonObj.getJSONArray("e");
						if (itemList == null) {
							itemList = new JSONArray();
							jsonObj.put("e", itemList);
						}
						// Each event becomes n, st and et, plus p and d only when those are
						// non-empty.
						for (EventItem eventItem : pendingEvents) {
							JSONObject item = new JSONObject();
							item.put("n", eventItem.name);
							item.put("st", eventItem.startTime);
							item.put("et", eventItem.endTime);
							if (!TextUtils.isEmpty(eventItem.params)) {
								item.put("p", eventItem.params);
							}
							if (!TextUtils.isEmpty(eventItem.data)) {
								item.put("d", eventItem.data);
							}
							itemList.put(item);
						}
					} else {
						JSONObject rootObj = new JSONObject();
						rootObj.put("i", jsonHeader);
						rootObj.put("s", session);
						JSONArray itemList = new JSONArray();
						for (EventItem eventItem : pendingEvents) {
							JSONObject item = new JSONObject();
							item.put("n", eventItem.name);
							item.put("st", eventItem.startTime);
							item.put("et", eventItem.endTime);
							if (!TextUtils.isEmpty(eventItem.params)) {
								item.put("p", eventItem.params);
							}
							if (!TextUtils.isEmpty(eventItem.data)) {
								item.put("d", eventItem.data);
							}
							itemList.put(item);
						}
						rootObj.put("e", itemList);
						jsonArray.put(rootObj);
					}

					deleteCache(context, "com_netease_tech_event");
					writeCache(context, jsonArray, "com_netease_tech_event");
					pendingEvents.clear();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Collects the app's crash log and, when there is one, appends a new block holding the header,
	 * the session and an f object with the log text c and capture time t. Unlike events, each call
	 * adds its own block.
	 */
	final void flushErrors(Context context) {
		if (context == null) {
			return;
		}

		String logs = collectErrorLog(context);
		if (TextUtils.isEmpty(logs))
			return;

		JSONArray jsonArray = readCache(context, "com_netease_tech_error");

		JSONObject rootObj = new JSONObject();
		JSONObject jsonHeader = buildHeader();
		try {
			rootObj.put("i", jsonHeader);
			rootObj.put("s", deviceId + "_" + startTime);
			JSONObject item = new JSONObject();
			item.put("c", logs);
			item.put("t", System.currentTimeMillis());
			rootObj.put("f", item);

			if (jsonArray == null) {
				jsonArray = new JSONArray();
			}
			jsonArray.put(rootObj);

			deleteCache(context, "com_netease_tech_error");
			writeCache(context, jsonArray, "com_netease_tech_error");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * As a side effect, stores the active network's type name in lower case into networkType.
	 * Returns true when mobile or Wi-Fi is connected and false with no active network; a null
	 * context returns true.
	 */
	final boolean isNetworkConnected(Context context) {
		if (context != null) {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm == null) {
				return false;
			}
			NetworkInfo mInfo = cm.getActiveNetworkInfo();
			if (mInfo == null) {
				return false;
			}
			try {
				networkType = mInfo.getTypeName().toLowerCase();
			} catch (Exception e) {
			}
			if (cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null) {
				if (cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == State.CONNECTED) {
					return true;
				}
			}
			NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			return networkInfo != null ? networkInfo.getState() == State.CONNECTED : false;
		}
		return true;
	}

	/**
	 * Returns "unknown" without the ACCESS_NETWORK_STATE permission or a connectivity service.
	 * Otherwise it returns "WIFI" when Wi-Fi is connected, or the mobile subtype name when mobile
	 * is connected. Wi-Fi is checked first, so it wins when both are up.
	 */
	public String getNetworkType(Context mContext) {
		String netType = "unknown";
		int state = mContext.getPackageManager().checkPermission("android.permission.ACCESS_NETWORK_STATE",
				mContext.getPackageName());
		if (state != PackageManager.PERMISSION_GRANTED) {
			return netType;
		}
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return netType;
		}
		NetworkInfo mNetworkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (mNetworkInfo != null && mNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
			return "WIFI";
		}
		NetworkInfo mobileNetworkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (mobileNetworkInfo != null && mobileNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
			return mobileNetworkInfo.getSubtypeName();
		}
		return netType;
	}

	// public

	public void init(Context context, String fallbackId, String userCode, String extra, String channelOverride) {
		// Must be called before start, because it sets the application context, appKey and the
		// device id used by the header and the caches. checkAppId follows loadAppInfo because it
		// compares against the newly loaded appKey. The result of loadAppInfo is not checked.
		if (context == null) {
			return;
		}
		this.context = context.getApplicationContext();
		this.fallbackDeviceId = fallbackId;
		this.userCode = userCode;
		this.extraInfo = extra;
		this.channelOverride = channelOverride;
		loadAppInfo(context);
		checkAppId(context);
		Controller.getInstance().init(context, fallbackId, extra);
	}

	public void addEventItem(EventItem eventItem) {
		synchronized (this) {
			// Only the first event after an upload begins schedules an UploadDelayTask, 5000 ms
			// later; events added meanwhile go out with it.
			pendingEvents.add(eventItem);
			if (!uploadScheduled) {
				uploadScheduled = true;
				workHandler.postDelayed(new UploadDelayTask(this), 5000);
			}
		}
	}

	public void setUserId(String userId) {
		Controller.getInstance().setUserId(userId);
	}

	/**
	 * 用于打点上传
	 * 
	 * @param name
	 *            时间名称
	 * @param beginTime
	 *            开始时间
	 * @param endTime
	 *            结束时间
	 * @param duration
	 *            事件耗时
	 * @param params
	 *            事件mapkey-value为json格式
	 */
	public void trackEvent(String name, long beginTime, long endTime, int duration, String params) {
		Controller.getInstance().trackEvent(name, beginTime, endTime, duration, params);
	}

	public void recordEvent(String name, String params) {
		recordEventWithParams(name, params, null);
	}

	public void recordEventWithParams(String name, String params, String data) {
		EventItem eventItem = new EventItem();
		eventItem.name = name;
		eventItem.params = params;
		eventItem.data = data;
		// Only startTime is set on the event here.
		eventItem.startTime = System.currentTimeMillis();
		addEventItem(eventItem);
	}

	public List<ConfigItem> getConfigParams() {
		return configParams;
	}

	public void start(Context context) {
		// The posts below reach the same worker thread and run in this order: report the header,
		// cache pending events, send the event cache, then cache any crash log. Caching events
		// before sending them lets this send include them. The monitor is registered only once,
		// with the application context set by init.
		Controller.getInstance().onStart(context);
		failCount = 0;
		startTime = System.currentTimeMillis();
		flushAsync();
		if (monitor == null) {
			monitor = new Monitor(this);
			monitor.register(this.context);
		}

		instance.postFlush(context, "com_netease_tech_event");
		sendEventsAsync(context);
		instance.postFlush(context, "com_netease_tech_error");
		running = true;
	}

	public void setTag(String tag) {
		Controller.getInstance().setTag(tag);
	}

	public void onResume() {
		Controller.getInstance().onResume();
	}

	public void stop(Context context) {
		// Sends the error cache first, then caches the remaining events for a later send. The
		// stopTime set here goes out as nd in later headers.
		Controller.getInstance().onStop(context);
		running = false;
		stopTime = System.currentTimeMillis();
		sendErrorsAsync(context);
		instance.postFlush(context, "com_netease_tech_event");
		if (monitor != null) {
			try {
				this.monitor.unregister(this.context);
				this.monitor = null;
			} catch (Exception e) {
				// If unregister throws, monitor keeps its reference.
				return;
			}

		}
	}

	public void onPause() {
		Controller.getInstance().onPause();
	}

	public void sendEventsAsync(Context context) {
		workHandler.post(new SendEventsTask(this, context));
	}

	public void sendErrorsAsync(Context context) {
		workHandler.post(new SendErrorsTask(this, context));
	}

	/**
	 * Dumps this package's AndroidRuntime error lines with logcat and keeps them only if some line
	 * contains "exception" in any case and some line contains the package name; otherwise it
	 * returns an empty string. Lines containing "thread attach failed" are left out of the text
	 * but still count for both checks.
	 */
	public String collectErrorLog(Context context) {
		if (context == null)
			return "";

		String packageName = context.getPackageName();
		String FILTER_STR = "AndroidRuntime:E";
		String CLEAR_CMD = "logcat -c";

		boolean containException = false;
		boolean containPackage = false;
		String logs = "";
		Process process = null;
		BufferedReader reader = null;
		try {
			ArrayList<String> commandLine = new ArrayList<String>();
			commandLine.add("logcat");
			commandLine.add("-d");
			commandLine.add("-v");
			commandLine.add("raw");
			commandLine.add("-s");
			commandLine.add(FILTER_STR);
			commandLine.add("-p");
			commandLine.add(packageName);
			process = Runtime.getRuntime()
					.exec(commandLine.toArray(new String[commandLine.size()]));
			reader = new BufferedReader(
					new InputStreamReader(process.getInputStream()),
					1024);
			String line = reader.readLine();
			while (line != null) {
				if (line.indexOf("thread attach failed") < 0) {
					logs += line + '\n';
				}
				if (!containException) {
					if (line.toLowerCase().indexOf("exception") >= 0) {
						containException = true;
					}
				}
				if (!containPackage) {
					if (line.indexOf(packageName) >= 0) {
						containPackage = true;
					}
				}
				line = reader.readLine();
			}
			if (logs.length() <= 0 || false == containException
					|| false == containPackage) {
				logs = "";
			}
		} catch (Exception e) {
			logs = "";
			Logger.error("MobileAgent", "Failed to catch error log");
			return logs;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					Logger.error("MobileAgent", "Failed to close error log reader");
				}
			}
			if (process != null) {
				process.destroy();
			}
		}
		// The log is cleared after each successful read, even when nothing was kept, so the next
		// call sees only new lines. When the read threw, the method has already returned without
		// clearing.
		Process clearProcess = null;
		try {
			clearProcess = Runtime.getRuntime().exec(CLEAR_CMD);
			clearProcess.waitFor();
		} catch (Exception e) {
			Logger.error("MobileAgent", "Failed to clear log");
		} finally {
			if (clearProcess != null) {
				clearProcess.destroy();
			}
		}
		return logs;
	}

	/** Writes what was collected into one cache: the events, or the error log. */
	private static class CacheWriteTask implements Runnable {
		private final MobileAnalysis analysis;
		private final Context context;
		private final String fileName;

		CacheWriteTask(MobileAnalysis analysis, Context context, String fileName) {
			this.analysis = analysis;
			this.context = context;
			this.fileName = fileName;
		}

		public void run() {
			// Any file name other than the event cache's flushes the error cache.
			if ("com_netease_tech_event".equals(fileName)) {
				analysis.flushEvents(context);
			} else {
				analysis.flushErrors(context);
			}
		}
	}

	/** Retries a report that failed. */
	private static class ErrorRetryTask implements Runnable {
		private final MobileAnalysis analysis;

		ErrorRetryTask(MobileAnalysis analysis) {
			this.analysis = analysis;
		}

		public void run() {
			analysis.flushAsync();
		}
	}

	/** Reports the session header; the answer carries the online parameters. */
	private static class FlushTask implements Runnable {
		private final MobileAnalysis analysis;

		FlushTask(MobileAnalysis analysis) {
			this.analysis = analysis;
		}

		public void run() {
			Context context = analysis.context;
			// A skip here neither counts as a failure nor schedules a retry.
			if (context == null || !analysis.isNetworkConnected(context)) {
				return;
			}
			String url = HttpConfigurator.url(context, HttpConfigurator.REPORT);
			if (url != null) {
				analysis.postMessage(url, analysis.buildHeader().toString(), true);
			}
		}
	}

	/** Reports again when the online parameters are due for a refresh, while analysis runs. */
	private static class RefreshTask implements Runnable {
		private final MobileAnalysis analysis;

		RefreshTask(MobileAnalysis analysis) {
			this.analysis = analysis;
		}

		public void run() {
			// A refresh scheduled before stop does nothing if it fires after stop.
			if (analysis.running) {
				analysis.flushAsync();
			}
		}
	}

	/** Sends the cached error logs; the blocks sent leave the cache. */
	private static class SendErrorsTask implements Runnable {
		private final MobileAnalysis analysis;
		private final Context context;

		SendErrorsTask(MobileAnalysis analysis, Context context) {
			this.analysis = analysis;
			this.context = context;
		}

		public void run() {
			SendEventsTask.send(analysis, context, "com_netease_tech_error", HttpConfigurator.ERRORS);
		}
	}

	/** Sends the cached events; the blocks sent leave the cache. */
	private static class SendEventsTask implements Runnable {
		private final MobileAnalysis analysis;
		private final Context context;

		SendEventsTask(MobileAnalysis analysis, Context context) {
			this.analysis = analysis;
			this.context = context;
		}

		public void run() {
			send(analysis, context, "com_netease_tech_event", HttpConfigurator.EVENTS);
		}

		/**
		 * Reads the whole cache, posts it as one JSON array and, on success, removes the blocks
		 * that were posted through trimCache. Without a connection, a URL or cached blocks,
		 * nothing is sent, and a failed post leaves the cache as it was.
		 */
		static void send(MobileAnalysis analysis, Context context, String cache, String op) {
			if (context == null || !analysis.isNetworkConnected(context)) {
				return;
			}
			String url = HttpConfigurator.url(context, op);
			JSONArray blocks = analysis.readCache(context, cache);
			if (url != null && blocks != null && blocks.length() > 0
					&& analysis.postMessage(url, blocks.toString(), false)) {
				analysis.trimCache(context, cache, blocks.length());
			}
		}
	}

	/** Runs a while after the first new event: caches the events collected since, then sends the cache. */
	private static class UploadDelayTask implements Runnable {
		private final MobileAnalysis analysis;

		UploadDelayTask(MobileAnalysis analysis) {
			this.analysis = analysis;
		}

		public void run() {
			synchronized (analysis) {
				// The flag is cleared first, so any event added from here on schedules a new
				// upload.
				analysis.uploadScheduled = false;
			}
			analysis.flushEvents(analysis.context);
			// Runs the send inline on the worker thread, right after the events were cached.
			new SendEventsTask(analysis, analysis.context).run();
		}
	}
}
