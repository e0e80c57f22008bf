/*
 * Has one static call that asks StatFs for the free blocks of the external storage.
 */
package com.callador.mixpads.launchpad.free.Model;

import android.os.Environment;
import android.os.StatFs;

public class MemoryStorage {

    /**
     * Free space of the external storage in megabytes.
     */
    public static long getAvailableExternalMemorySize() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Both factors are long, so the byte count can't overflow. The integer division rounds
        // down, e.g. 1.9 MB is reported as 1.
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong() / (1024 * 1024);
    }
}
