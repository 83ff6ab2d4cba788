package com.alipay.euler.andfix.patch;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

/** Stands in for the AndFix hot-patch library's Patch: a patch file (.apatch, a jar) as its
 * META-INF/PATCH.MF describes it; patches order by creation time. */
public class Patch implements Comparable<Patch> {
    private static final String ENTRY_NAME = "META-INF/PATCH.MF";
    private static final String CLASSES = "-Classes";
    private static final String PATCH_CLASSES = "Patch-Classes";
    private static final String CREATED_TIME = "Created-Time";
    private static final String PATCH_NAME = "Patch-Name";

    private final File file;
    private String name;
    private Date time;
    private final Map<String, List<String>> classesMap = new HashMap<String, List<String>>();

    public Patch(File file) throws IOException {
        this.file = file;
        JarFile jar = new JarFile(file);
        try {
            JarEntry entry = jar.getJarEntry(ENTRY_NAME);
            if (entry == null) {
                throw new IOException(ENTRY_NAME + " missing in " + file.getName());
            }
            InputStream in = jar.getInputStream(entry);
            Attributes main = new Manifest(in).getMainAttributes();
            in.close();
            name = main.getValue(PATCH_NAME);
            try {
                time = new Date(main.getValue(CREATED_TIME));
            } catch (RuntimeException e) {
                throw new IOException("bad " + CREATED_TIME + " in " + file.getName());
            }
            for (Object key : main.keySet()) {
                String attr = key.toString();
                if (attr.endsWith(CLASSES)) {
                    List<String> classes = Arrays.asList(main.getValue(attr).split(","));
                    // Patch-Classes are the host's; <loader>-Classes belong to the named class loader.
                    classesMap.put(attr.equalsIgnoreCase(PATCH_CLASSES) ? name
                            : attr.substring(0, attr.length() - CLASSES.length()), classes);
                }
            }
        } finally {
            jar.close();
        }
    }

    public String getName() {
        return name;
    }

    public File getFile() {
        return file;
    }

    public Date getTime() {
        return time;
    }

    public Set<String> getPatchNames() {
        return classesMap.keySet();
    }

    public List<String> getClasses(String patchName) {
        return classesMap.get(patchName);
    }

    /**
     * Equal creation times are ordered here by file name, unlike AndFix, whose Patch compares only
     * the creation time.
     */
    public int compareTo(Patch another) {
        int byTime = time.compareTo(another.time);
        return byTime != 0 ? byTime : file.getName().compareTo(another.file.getName());
    }
}
