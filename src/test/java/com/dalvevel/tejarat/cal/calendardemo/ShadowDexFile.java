package com.dalvevel.tejarat.cal.calendardemo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import dalvik.system.DexFile;

/**
 * Stands in for the Android runtime's dex file, which Robolectric does not have: Sugar ORM lists the
 * app's classes through it to find its tables. The classes are listed from target/classes instead.
 */
@Implements(DexFile.class)
public class ShadowDexFile {

    @Implementation
    protected void __constructor__(String fileName) {
    }

    @Implementation
    protected Enumeration<String> entries() {
        List<String> names = new ArrayList<>();
        list(new File("target/classes"), "", names);
        return Collections.enumeration(names);
    }

    private static void list(File dir, String prefix, List<String> names) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            if (f.isDirectory()) list(f, prefix + f.getName() + ".", names);
            else if (f.getName().endsWith(".class")) names.add(prefix + f.getName().replace(".class", ""));
        }
    }
}
