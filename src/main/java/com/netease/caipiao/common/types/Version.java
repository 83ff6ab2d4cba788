package com.netease.caipiao.common.types;

import org.codehaus.jackson.annotate.JsonValue;

/** A version "major.minor.revision"; missing parts count as 0. Kept as JSON in its text form. */
public class Version {
    private int major;
    private int minor;
    private int revision;

    public Version() {
    }

    /** Reads "3.18.1"; what does not parse counts as 0. */
    public Version(String text) {
        String[] parts = text == null ? new String[0] : text.trim().split("\\.");
        int[] values = new int[3];
        for (int i = 0; i < parts.length && i < 3; i++) {
            try {
                values[i] = Integer.parseInt(parts[i].replaceAll("\\D.*$", ""));
            } catch (NumberFormatException e) {
                values[i] = 0;
            }
        }
        major = values[0];
        minor = values[1];
        revision = values[2];
    }

    /** Positive when a is newer than b, 0 when equal; a missing version is older than any other. */
    public static int compareVersion(Version a, Version b) {
        if (a == null || b == null) {
            return a == b ? 0 : (a == null ? -1 : 1);
        }
        if (a.major != b.major) {
            return a.major - b.major;
        }
        if (a.minor != b.minor) {
            return a.minor - b.minor;
        }
        return a.revision - b.revision;
    }

    public static int compareVersion(Version a, String b) {
        return compareVersion(a, b == null ? null : new Version(b));
    }

    public void setMajor(int major) {
        this.major = major;
    }

    public void setMinor(int minor) {
        this.minor = minor;
    }

    @JsonValue
    public String getString() {
        return major + "." + minor + "." + revision;
    }
}
