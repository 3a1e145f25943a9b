/*
 * Holds an immutable pair of a string key and a string value.
 */
package com.meldelix.scramble;

public class KeyValue {
    public final String key;
    public final String value;
    public KeyValue(String key, String value) { this.key = key; this.value = value; }
}
