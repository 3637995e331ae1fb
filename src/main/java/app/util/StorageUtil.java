/*
 * Reports whether external storage is mounted read-write; a read-only mount gives false.
 */
package app.util;

import android.os.Environment;

public class StorageUtil {

    public boolean isStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

}
