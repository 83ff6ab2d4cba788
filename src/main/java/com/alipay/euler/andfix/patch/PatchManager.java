/*
 * Keeps hot-fix patch files in a private "apatch" directory, tracks them in a sorted set, and
 * passes each one to AndFixManager.fix with the class loader registered under each of the patch's
 * names. init must run first: it sets up the directory, the loader map and the handler, then
 * either wipes stored patches when the recorded app version differs or reloads the ones on disk.
 * Remote updates run on a background thread. A GET returns JSON whose first item gives an MD5 and
 * a download URL; if that MD5 differs from the one in SharedPreferences, the file is downloaded,
 * other patch files are removed, and a Handler message applies it.
 */
package com.alipay.euler.andfix.patch;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.euler.andfix.AndFixManager;
import com.alipay.euler.andfix.util.FileUtil;
import com.alipay.euler.andfix.util.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;

import org.json.JSONArray;
import org.json.JSONObject;
import org.osgi.framework.Bundle;
import org.spark.apkplug.framework.FrameworkFactory;

public class PatchManager {
	private static final String TAG = "PatchManager";
	
	private static final String GETPATCHINFO_URL = "http://mt.analytics.example/getPatchInfo";
	/**
	 * SharedPreferences file holding the last seen app version and the last downloaded patch MD5.
	 */
	private static final String SP_NAME = "_andfix_";
    private static final String SP_APP_VERSION = "app_version";
	private static final String SP_PATCH_MD5 = "patch_md5";
	private static final String SP_PATCH_VERSION = "patch_version";

	/**
	 * Stored as the MD5 when the server lists no items, so it never equals a real patch digest.
	 */
	private static final String NO_PATCH = "NOPATCH";
    private static final String DIR = "apatch";
    private static final String SUFFIX = ".apatch";

    /**
     * Key for the host context's class loader, used as the fallback when no loader is registered
     * under a patch name.
     */
    private static final String KEY_HOST_CLASSLOADER = "*";

    private static final int MESSAGE_STRAT_PATCH = 0;

    private String appCode;
    private String subAppCode;
    private String appVersion;

    private Context mContext;
    private File mPatchDir;
    /**
     * Created without a comparator, so the ConcurrentSkipListSet iterates in Patch's natural
     * ordering.
     */
    private SortedSet<Patch> mPatchs;
    private PatchHandler handler;
    /**
     * Maps a patch name to the class loader its classes are fixed in; written by init,
     * loadPatch(name, loader) and storeLoaders.
     */
    private Map<String, ClassLoader> mLoaders;
    private AndFixManager mAndFixManager;
    /**
     * Set by checkAndUpdatePatch and reset only at the end of updatePatch, so at most one update
     * thread is started per check cycle.
     */
    private boolean checking;

	private static PatchManager instance;
	private PatchManager() {
    }

    /**
     * Created on the first call; every later call returns the same instance.
     */
    public static PatchManager getInstance() {
        if (instance == null){
            instance = new PatchManager();
        }
        return instance;
    }
    public void init(Context context, String version, String appCode) {
        mContext = context;
        this.appCode = appCode;
        mAndFixManager = new AndFixManager(mContext);
        mPatchDir = new File(this.mContext.getFilesDir(), DIR);
        mPatchs = new ConcurrentSkipListSet<Patch>();
        mLoaders = new ConcurrentHashMap<String, ClassLoader>();
        mLoaders.put(KEY_HOST_CLASSLOADER, this.mContext.getClassLoader());
        handler = new PatchHandler();
        // A directory that cannot be created, or a path that exists as a plain file (which is
        // deleted), ends init early, so no stored patch is loaded on this start.
        if (!mPatchDir.exists() && !mPatchDir.mkdirs()) {
            Log.e(TAG, "patch dir create error.");
            return;
        } else if (!mPatchDir.isDirectory()) {
            mPatchDir.delete();
            return;
        }
        SharedPreferences sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String phoneCurrentVersion = sp.getString(SP_APP_VERSION, null);
        // Case-insensitive compare. On first run (null) or after a change such as stored "1.0" vs
        // "1.1", all patch files are discarded and the new version is recorded; otherwise the
        // files on disk are parsed into mPatchs.
        if (phoneCurrentVersion == null || !phoneCurrentVersion.equalsIgnoreCase(version)) {
            cleanPatch();
            sp.edit().putString(SP_APP_VERSION, version).commit();
        } else {
            initPatchs();
        }
        // Sent later as curAppVersion in requestPatchInfo.
        appVersion = version;
    }

    /**
	 * 添加补丁
	 */
	public void addPatch(String path) {
		// Copies an external patch into the patch directory under the same file name, then parses
		// and applies it. A name already present counts as loaded and is skipped even if its
		// contents differ. Any failure, including the checked FileNotFoundException, is rethrown
		// unchecked through sneakyThrow.
		try{
			File src = new File(path);
			File dest = new File(mPatchDir, src.getName());
			if (!src.exists()) {
	            throw new FileNotFoundException(path);
	        }
			
			if (dest.exists()) {
                Log.d(TAG, "patch [" + path + "] has be loaded.");
                return;
            }
			FileUtil.copyFile(src, dest);
			// Null for names without the .apatch suffix or unparsable files; the copy then stays
			// on disk but is not applied.
			Patch patch = addPatch(dest);
			if(patch != null){
				loadPatch(patch);
			}
		}catch(Throwable e){
			throw sneakyThrow(e);
		}
	}


    /**
     * 检查远端是否有新的patch版本需要更新
     */
    public void checkAndUpdatePatch(){
        if (!checking) {
            checking = true;
            new Thread(patchUpdateRunnable).start();
        }
    }

    /**
     * 重新加载补丁
     */
    public void loadPatch() {
        // Reapplies every tracked patch once per name it lists, falling back to the host loader
        // when that name has no registered loader.
        Iterator<Patch> it = mPatchs.iterator();
        Patch patch;
        while (it.hasNext()) {
            patch = it.next();
            Set<String> patchNames = patch.getPatchNames();
            List<String> classes;
            for (String name : patchNames) {
                classes = patch.getClasses(name);
                ClassLoader cl = mLoaders.get(name);
                if (cl == null) {
                    cl = mLoaders.get(KEY_HOST_CLASSLOADER);
                }
                mAndFixManager.fix(patch.getFile(), cl, classes);
            }
        }
    }
    /**
     * 加载补丁
     */
    public void loadPatch(String name, ClassLoader classLoader) {
        // The loader is registered before applying, so patches loaded later under this name also
        // use it; only patches that list this name are applied here.
        mLoaders.put(name, classLoader);
        Iterator<Patch> it = mPatchs.iterator();
        Patch patch;
        while (it.hasNext()) {
            patch = it.next();
            if (patch.getPatchNames().contains(name)) {
                List<String> classes = patch.getClasses(name);
                mAndFixManager.fix(patch.getFile(), classLoader, classes);
            }
        }
    }
	/**
	 * 移除所有补丁
	 */
	public void removeAllPatch() {
		// Clearing every key, including the app version, makes the next init see a null version
		// and clean the directory again.
		cleanPatch();
		SharedPreferences sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        sp.edit().clear().commit();
	}

    private Patch addPatch(File file) {
        Patch patch = null;
        // For example "fix.apatch" is parsed and added, while "fix.zip" returns null.
        if (file.getName().endsWith(SUFFIX)) {
            try {
                // Patch parses the file; an IOException is logged and null returned, leaving the
                // file on disk.
                patch = new Patch(file);
                mPatchs.add(patch);
            } catch (IOException e) {
                Log.e(TAG, "addPatch", e);
            }
        }
        return patch;
    }

    private boolean checkIsPatchNeedUpdate(String md5){
        SharedPreferences sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String lastPatchVersion = sp.getString(SP_PATCH_VERSION, null);
        String lastPatchMD5 = sp.getString(SP_PATCH_MD5, null);
        // An update is needed when no MD5 is stored or it differs, e.g. stored "abc" vs server
        // "abd" gives true.
        if (lastPatchMD5 == null || !lastPatchMD5.equals(md5)){
            return true;
        }
        return false;
    }

    private void cleanPatch() {
        File[] files = mPatchDir.listFiles();
        for (File file : files) {
            // The optimized output derived from each patch is removed before the patch file
            // itself.
            mAndFixManager.removeOptFile(file);
            if (!FileUtil.deleteFile(file)) {
                Log.e(TAG, file.getName() + " delete error.");
            }
        }
    }

    /**
     * Same as cleanPatch but keeps the file whose name equals exceptName, so a freshly downloaded
     * patch survives.
     */
    private void cleanPatchExcept(String exceptName) {
        File[] files = mPatchDir.listFiles();
        for (File file : files) {
            // 符合exceptName的就跳过不删呗~
            if (file.getName().equals(exceptName))
                continue;

            mAndFixManager.removeOptFile(file);
            if (!FileUtil.deleteFile(file)) {
                Log.e(TAG, file.getName() + " delete error.");
            }
        }
    }

    /**
     * Rebuilds the in-memory set from the directory; files without the suffix are ignored by
     * addPatch.
     */
    private void initPatchs() {
        File[] files = mPatchDir.listFiles();
        for (File file : files) {
            addPatch(file);
        }
    }

    private RemotePatchInfo requestPatchInfo(){
        RemotePatchInfo remotePatchInfo = null;

        HttpURLConnection connection = null;
        try {

            // subAppCode is appended only when non-empty.
            String urlString = GETPATCHINFO_URL + "?appCode=" + appCode + "&curAppVersion=" + appVersion ;
            if (!TextUtils.isEmpty(subAppCode)){
                urlString = urlString + "&subAppCode=" + subAppCode;
            }
            URL url = new URL(urlString);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(10000);
            connection.connect();

            // Any non-200 response leaves remotePatchInfo null, which updatePatch treats as no
            // update.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {

                String result = Utils.getStringFromStream(connection.getInputStream());
                connection.disconnect();

                JSONObject jo = new JSONObject(result);
                JSONArray arr = null;
                if (jo != null){
                    arr = jo.getJSONArray("items");
                }
                remotePatchInfo = new RemotePatchInfo();
                // An empty or missing items array yields the NO_PATCH sentinel with an empty URL;
                // otherwise only the first item is used.
                if (arr == null || arr.length() <= 0){
                    remotePatchInfo.patchMD5 = NO_PATCH;
                    remotePatchInfo.patchURL = "";
                }else{
                    remotePatchInfo.patchMD5 = arr.getJSONObject(0).getString("patchZipMD5");
                    remotePatchInfo.patchURL = arr.getJSONObject(0).getString("patchZipUrl");
                }
            }

        } catch (Throwable e) {
            // keeps whatever was parsed before the failure
            return remotePatchInfo;
        } finally {
            // Covers the exception path as well as the success path.
            if (connection != null) {
                connection.disconnect();
            }
        }

        return remotePatchInfo;
    }

    /**
     * Downloads the patch into the patch directory and, on success, replaces the tracked set with
     * it and posts it to the handler.
     */
    private boolean requestPatchZip(String patchURL){
        HttpURLConnection connection = null;
        InputStream is = null;
        byte buf[] = new byte[1024];
        int read;
        FileOutputStream fileOutputStream = null;

        long time = System.currentTimeMillis();
        String fileName = null;
        try {

            URL url = new URL(patchURL);
            fileName = url.getFile();
            fileName = fileName.substring(fileName.lastIndexOf("/")+1);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        // The timestamp query is added after the name is derived, so it does not affect the file
        // name but makes each request URL distinct.
        patchURL = patchURL + "?v=" + time;
        try {
            // An existing file with the same name is deleted and recreated empty before writing.
            File patchFile = new File(mPatchDir, fileName);
            if (patchFile.exists()) {
                patchFile.delete();
            }
            try {
                patchFile.createNewFile();
            } catch (IOException e) {
                return false;
            }
            fileOutputStream = new FileOutputStream(patchFile);

            URL url = new URL(patchURL);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(30000);
            connection.connect();

            int responseCode = connection.getResponseCode();

            if (responseCode == HttpURLConnection.HTTP_OK) {
                is = connection.getInputStream();

                if (is != null) {
                    // Copies the body in chunks of up to 1024 bytes.
                    while ((read = is.read(buf)) != -1) {
                        fileOutputStream.write(buf,0,read);
                    }
                    is.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }

                if (connection != null){
                    connection.disconnect();
                }

                // Runs only after the stream is fully written and closed: other patch files are
                // deleted, the set is emptied and only the new patch is added.
                cleanPatchExcept(fileName);
                mPatchs.clear();
                Patch patch = addPatch(patchFile);
                // The patch is applied on the handler's thread; a null patch (name without the
                // suffix) is ignored there.
                handler.obtainMessage(MESSAGE_STRAT_PATCH,patch).sendToTarget();
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException ignored) {
                }
            }
            if (connection != null){
                connection.disconnect();
            }
        }
        return false;
    }
    /**
     * Run on the thread started by checkAndUpdatePatch.
     */
    private Runnable patchUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            updatePatch();
        }
    };
    /**
     * Applies one patch; unlike loadPatch(), a name with no loader even after the host fallback is
     * skipped.
     */
    final void loadPatch(Patch patch) {
        Set<String> patchNames = patch.getPatchNames();
        List<String> classes;
        for (String name : patchNames) {
            ClassLoader cl = mLoaders.get(name);
            if (cl == null) {
                cl = mLoaders.get(KEY_HOST_CLASSLOADER);
            }
            if (cl != null) {
                classes = patch.getClasses(name);
                mAndFixManager.fix(patch.getFile(), cl, classes);
            }
        }
    }

    /**
     * Holds the first item from the server response, or the NO_PATCH sentinel.
     */
    private class RemotePatchInfo {
        String patchURL;
        String patchMD5;
    }

    /**
     * Asks the plugin framework for all bundles and registers, under name, the loader of each
     * bundle whose package name contains "circle"; a later match overwrites an earlier one. An
     * empty name does nothing.
     */
    final void storeLoaders(String name) {
        if (!TextUtils.isEmpty(name)) {
            Bundle[] bundles = FrameworkFactory.getInstance().getFramework().getSystemBundleContext().getBundles();
            Log.d("jdoe", "bundle size:" + bundles.length);
            for (int i = 0 ; i < bundles.length;i++) {
                Log.d("jdoe", "bundle[" + i + "]:" + bundles[i].getPackageName());
                if (bundles[i].getPackageName().contains("circle")) {
                    Log.d("jdoe", "circle classloader:" + bundles[i].getClassLoader());

                    mLoaders.put(name, bundles[i].getClassLoader());
                }
            }
        }
    }

    /**
     * The MD5 is stored only after a successful download, so a failed download is retried on the
     * next check; checking is reset in every case.
     */
    final void updatePatch() {
        RemotePatchInfo remotePatchInfo = requestPatchInfo();
        if (remotePatchInfo != null && checkIsPatchNeedUpdate(remotePatchInfo.patchMD5)) {
            if (requestPatchZip(remotePatchInfo.patchURL)) {
                mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                        .putString(SP_PATCH_MD5, remotePatchInfo.patchMD5).commit();
            }
        }
        checking = false;
    }

    /**
     * Built in init with the no-argument Handler constructor, so messages run on the looper of the
     * thread that called init.
     */
    private class PatchHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MESSAGE_STRAT_PATCH:

                    Patch patch = (Patch)msg.obj;
                    if (patch != null) {
                        Log.d("jdoe", "loadPatch");
                        // Registers the loader under the patch's name first, so loadPatch(patch)
                        // finds it instead of falling back to the host loader.
                        storeLoaders(patch.getName());
                        loadPatch(patch);

                    }
                    break;
                default:
                    break;
            }
        }
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the erased type variable lets a checked exception escape undeclared; the
        // RuntimeException return type lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
