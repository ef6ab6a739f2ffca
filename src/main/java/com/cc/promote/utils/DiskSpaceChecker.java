package com.cc.promote.utils;

import java.io.File;

/** Free space, in MB, on the volume of a path (the path need not exist yet). */
public class DiskSpaceChecker {
    public float getAvailableSpace(String path) {
        File file = new File(path).getAbsoluteFile();
        while (file != null && !file.exists()) {
            file = file.getParentFile();
        }
        return file == null ? 0 : file.getUsableSpace() / (1024f * 1024f);
    }
}
