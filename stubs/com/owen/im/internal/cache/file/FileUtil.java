package com.owen.im.internal.cache.file;

import java.io.File;

/** Stand-in for the IM SDK's file cache helper. */
public class FileUtil {
    public static File getFile(String path) {
        return new File(path);
    }
}
