// Stand-in for the repository client library (com.seldevia.fc): written for this program from its callers.
package com.seldevia.fc.internal.util;

/** A version like "6.7.0.0 Linux.Oracle", compared part by part on its numbers. */
public class SoftwareVersion implements Comparable<SoftwareVersion> {
    private final int[] parts;

    public SoftwareVersion(String version) {
        String v = version == null ? "" : version.trim();
        int space = v.indexOf(' ');
        String[] s = (space < 0 ? v : v.substring(0, space)).split("\\.");
        parts = new int[s.length];
        for (int i = 0; i < s.length; i++) {
            String digits = s[i].replaceAll("[^0-9].*$", "");
            parts[i] = digits.length() == 0 ? 0 : Integer.parseInt(digits);
        }
    }

    public int compareTo(SoftwareVersion other) {
        for (int i = 0; i < Math.max(parts.length, other.parts.length); i++) {
            int a = i < parts.length ? parts[i] : 0;
            int b = i < other.parts.length ? other.parts[i] : 0;
            if (a != b) {
                return a < b ? -1 : 1;
            }
        }
        return 0;
    }
}
