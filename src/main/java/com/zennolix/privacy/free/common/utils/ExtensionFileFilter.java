package com.zennolix.privacy.free.common.utils;

import java.io.File;
import java.io.FileFilter;
import java.util.List;
import java.util.Locale;

/**
 * Accepts folders (so a walk can go on into them) and files whose extension, ignoring case, is one
 * of the given ones (given without the dot).
 */
public class ExtensionFileFilter implements FileFilter {
    private final List<String> extensions;

    public ExtensionFileFilter(List<String> extensions) {
        this.extensions = extensions;
    }

    @Override
    public boolean accept(File file) {
        if (file.isDirectory()) {
            return true;
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        if (dot < 0 || dot == name.length() - 1) {
            return false;
        }
        return extensions.contains(name.substring(dot + 1).toLowerCase(Locale.ENGLISH));
    }
}
