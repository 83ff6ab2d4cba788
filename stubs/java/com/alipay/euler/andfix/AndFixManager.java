package com.alipay.euler.andfix;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.util.List;

/** Stands in for the AndFix hot-patch library's AndFixManager: applies a patch's classes to a class
 * loader; the native method swap is a device's part. */
public class AndFixManager {
    private static final String TAG = "AndFixManager";
    /** Where a device keeps the optimized dex of each patch file. */
    private static final String DIR = "apatch_opt";

    private final File optDir;

    public AndFixManager(Context context) {
        optDir = new File(context.getFilesDir(), DIR);
    }

    /** Checks the patch and logs its classes: the swap itself needs the device runtime. */
    public synchronized void fix(File file, ClassLoader classLoader, List<String> classes) {
        if (!file.exists() || classes == null) {
            return;
        }
        Log.i(TAG, "patch " + file.getName() + " for " + classes + ": method swap needs the device runtime");
    }

    public synchronized void removeOptFile(File file) {
        File optFile = new File(optDir, file.getName());
        if (optFile.exists() && !optFile.delete()) {
            Log.e(TAG, optFile.getName() + " delete error.");
        }
    }
}
