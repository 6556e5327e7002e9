/*
 * Turns path strings into File objects, treating blank paths as null, and reports existence so
 * that a blank path or null file counts as missing.
 */
package com.mivira.framework.utils;

import java.io.File;

public class FileUtils {

    public static File toFile(String filePath) {
        if (StringUtils.isBlank(filePath)) {
            return null;
        }
        return new File(filePath);
    }

    public static boolean fileExists(File file) {
        return file != null && file.exists();
    }

    public static boolean pathExists(String filePath) {
        return fileExists(toFile(filePath));
    }
}
