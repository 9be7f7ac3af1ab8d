/*
 * Checks whether a path names an existing file or directory, answering false for a null or empty
 * path without touching the file system.
 */
package com.qihoo.gamecenter.sdk.common.cloudplay;

import android.text.TextUtils;

import java.io.File;

public class FileUtil {

    public static boolean exists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }
}
