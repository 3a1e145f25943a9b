/*
 * Immutable triple of an on/off flag, a count and a label, each set once by the constructor.
 */
package com.meldelix.scramble;

public class LabeledFlag {
    public final boolean enabled;
    public final int count;
    public final String label;
    public LabeledFlag(boolean enabled, int count, String label) {
        this.enabled = enabled;
        this.count = count;
        this.label = label;
    }
}
