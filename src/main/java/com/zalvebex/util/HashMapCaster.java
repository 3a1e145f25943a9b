/*
 * Wraps a string-to-string map and parses values on demand into ints, longs, floats, booleans,
 * dates, int arrays and API versions. Most getters return -1, false, null or a given default for a
 * missing or empty key. Non-numeric text throws from the parse calls.
 */
package com.zalvebex.util;

import com.zalvebex.data.APIVersion;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class HashMapCaster {
	private final HashMap<String, String> map;
	
	public HashMapCaster(HashMap<String, String> map) {
		this.map = map;
	}
	
	public String get(String key) {
		return map.get(key);
	}
	
	public int getInt(String key) {
		return this.getInt(key, -1);
	}
	
	/**
	 * Only a missing or empty value uses defaultVal; "abc" still reaches parseInt and throws
	 * NumberFormatException.
	 */
	public int getInt(String key, int defaultVal) {
		String value = map.get(key);
		int result;
		if (null != value && value.length() > 0)
			result = Integer.parseInt(map.get(key));
		else
			result = defaultVal;
		return result;
	}
	
	/**
	 * Only the exact string "1" is true; "true" or "yes" give false.
	 */
	public boolean getBool(String key) {
		String value = map.get(key);
		boolean result = false;
		if (null != value)
			result = value.equals("1");
		return result;
	}
	
	/**
	 * Parses comma-separated values: "3,5,8" gives {3, 5, 8}, and an empty string gives an empty
	 * array.
	 */
	public int[] getIntArray(String key) {
		String value = map.get(key);
		String[] strArr = new String[]{};
		if (value.length() > 0) 
			strArr = value.split(",");
				
		int[] intArr = new int[strArr.length];
		for(int i=0; i<intArr.length; i++)
			intArr[i] = Integer.parseInt(strArr[i]);
		
		return intArr;
	}
	
	public long getLong(String key) {
		String value = map.get(key);
		if (null != value && value.length() > 0)
			return Long.parseLong(value);
		else 
			return -1;
	}

    public APIVersion getAPIVersion(String key) {
        String value = map.get(key);

        return (value == null || value.length() == 0) ? null : new APIVersion(value);
    }

    /**
     * Splits the same way as getIntArray, making one APIVersion per piece; an empty string gives
     * an empty list.
     */
    public ArrayList<APIVersion> getAPIVersions(String key) {
        ArrayList<APIVersion> result = new ArrayList<APIVersion>();
        String tmp = map.get(key);
        String[] arr = new String[] {};
        if (tmp.length() > 0) {
            arr = tmp.split(",");
        }

        for (String entry : arr) {
            result.add(new APIVersion(entry));
        }

        return result;
    }

	public float getFloat(String key) {
		return this.getFloat(key, -1);
	}

	public Date getDate(String key) {
		String timeString = map.get(key);
		Date result = null;
		if(timeString != null && timeString.length() != 0) {
			// "60" becomes 60000 ms, one minute after the epoch.
			long utcTime = Long.parseLong(timeString); // seconds, converted to milliseconds below
			result = new Date(utcTime * 1000);
		}
		return result;
	}
	
	public float getFloat(String key, float defaultVal) {
		String value = map.get(key);
		float result;
		if (null != value && value.length() > 0)
			result = Float.parseFloat(map.get(key));
		else
			result = defaultVal;
		return result;
	}
}
