/*
 * Builds a path for a file that doesn't exist yet in a directory, creating the directory if
 * needed. The name is the prefix, the current time to the second and the extension, with a counter
 * added when that name is already taken.
 */
package com.torridex.effectsvideo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class FileNames {
    public static String buildUniquePath(String dirPath, String namePrefix, String nameExtension) {
        File file = new File(dirPath);
        if (!file.exists())
        {
            file.mkdirs();
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        Date date = new Date();
        int count = 0;
        String suffix = "";
        String filename;
        while (true) {
            filename = namePrefix + sdf.format(date) + suffix + nameExtension;
            // dirPath is joined to the name with no separator, so it must already end with one.
            String fullPath = dirPath + filename;
            if (!new File(fullPath).exists())
                return fullPath;
            // The timestamp is taken once before the loop, so every try keeps it and only the
            // counter changes: "_1", then "_2", and so on.
            count++;
            suffix = "_" + count;
        }
    }
}
