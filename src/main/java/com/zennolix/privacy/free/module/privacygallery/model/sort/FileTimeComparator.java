/*
 * Orders File objects newest first by last-modified time. An older file compares greater, so an
 * ascending sort puts recent files at the front. Arguments that are not File throw
 * ClassCastException.
 */
package com.zennolix.privacy.free.module.privacygallery.model.sort;

import java.io.File;
import java.util.Comparator;

public class FileTimeComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {

        return compareLastModified((File) o1, (File) o2);
    }

    /**
     * 根据文件最后修改时间来比较
     */
    public int compareLastModified(File file1, File file2) {
        if (file1.lastModified() < file2.lastModified()) {
            return 1;
        } else if (file1.lastModified() == file2.lastModified()) {
            return 0;
        } else {
            return -1;
        }
    }
}
