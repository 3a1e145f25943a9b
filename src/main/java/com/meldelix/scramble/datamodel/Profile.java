package com.meldelix.scramble.datamodel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Profile values keyed by field, for one user id.
 */
public class Profile {
// Constants
	private static final String BIRTHDAY		= "birthday";
	private static final String CREATION_TIME	= "creationTime";
	private static final String EMAIL			= "email";
	private static final String FIRST_NAME		= "firstName";
	private static final String GENDER			= "gender";
	private static final String IMAGE			= "image";
	private static final String LAST_NAME		= "lastName";
	private static final String LOCALE			= "locale";
	private static final String LOCATION		= "location";
	private static final String PHONE			= "phone";
	private static final String SCHOOL			= "school";
	private static final String USER_NAME		= "username";

	private static final String ONE_WAY_FRIENDS = "oneWayFriends";
	private static final String STATS			= "stats";

    /**
     * These keys are sent to the server. Their order sets the order of the fetch parameter string.
     */
    public static final Profile$ProfileField[] FETCH_PROFILE_FIELDS = {
            Profile$ProfileField.UserName,
            Profile$ProfileField.FirstName,
            Profile$ProfileField.LastName,
            Profile$ProfileField.Email,
            Profile$ProfileField.Birthday,
            Profile$ProfileField.Image,
            Profile$ProfileField.Location,
            Profile$ProfileField.Gender,
            Profile$ProfileField.Locale,
            Profile$ProfileField.School,
            Profile$ProfileField.CreationTime
    };


    /**
     * OneWayFriends and Stats have their own JSON parsers and no database column.
     */
    public static final Profile$ProfileField[] FETCH_STATS_FIELDS = {
            Profile$ProfileField.CreationTime,
            Profile$ProfileField.OneWayFriends,
            Profile$ProfileField.Stats
    };

// Members
	private ConcurrentHashMap<Profile$ProfileField, Object> mValues;

	public final long mGwfId;

// Construction

	public Profile (long gwfId) {
		mValues = new ConcurrentHashMap<Profile$ProfileField, Object>();
		mGwfId = gwfId;
	}

// Methods

	public Profile deepCopy() {
		Profile p = new Profile(mGwfId);
		
		for(Map.Entry<Profile$ProfileField, Object> field: mValues.entrySet()) {
			p.setField(field.getKey(), field.getValue());
		}
		
		return p;
	}

	public Object getField(Profile$ProfileField keyName) {
		return mValues.get(keyName);
	}


	/**
	 * ConcurrentHashMap rejects null values, so a null is dropped and the existing value is kept.
	 * Otherwise this returns the previous value, if any.
	 */
	public Object setField(Profile$ProfileField keyName, Object value) {
		return (value == null) ? null : mValues.put(keyName, value);
	}


	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();

		sb.append('{');

		// Output follows enum order, not map order, so it is stable. A trailing comma is left
		// before '}'.
		for (Profile$ProfileField field : Profile$ProfileField.values()) {
			Object value = mValues.get(field);

			if (value != null) {
				sb.append(field.getParameterKey());
				sb.append('=');
				sb.append(value);
				sb.append(',');
			}
		}

		sb.append('}');
		return sb.toString();
	}
}
