/*
 * Maps each player gender to a fixed integer code, turns codes back into constants, and renders
 * one constant as a small JSON object.
 */
package com.zalvebex.player;

import java.util.Locale;

/**
 * Defines an enumeration of possible values for a player's Gender.
 */
public enum Gender {
	UNKNOWN(0),
	MALE(1),
	FEMALE(2),
	UNDECIDED(3),
	WITHHELD(4);
	
	private static final Gender[] values = Gender.values();
	private int value;
	Gender(int value) { this.value = value; }
	public int value() { return value; }
	
	/**
	 * Scans the cached constant array in order; a code with no match, such as 7, yields UNKNOWN.
	 */
	public static Gender fromValue(int value) {
		for(int i = 0; i < values.length; i++) {
			if (values[i].value == value) {
				return values[i];
			}
		}
		
		// default
		return UNKNOWN;
	}
	
	public String toJSONString() {
		return String.format(Locale.US, "{ \"Gender\" : { \"%s\" : %d} }", super.toString(), value);
	}
}
