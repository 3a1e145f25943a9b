/*
 * Stores a user's profile as a ConcurrentHashMap from ProfileField keys to values, alongside a
 * fixed numeric id. The nested ProfileField enum drives data flow in both directions. Each
 * constant knows its server parameter key and an optional database column name. It also knows how
 * to parse its entry from a JSON object into a Profile, and most constants can copy a string to or
 * from a WFUser. The two static field arrays feed toFetchParameters to build request parameter
 * lists, one for basic profile data and one for stats.
 */
package com.meldelix.scramble.datamodel;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meldelix.scramble.IsoDateUtils;
import com.meldelix.scramble.JsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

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
     * Holds eleven plain fields; Phone, OneWayFriends and Stats are left out, and CreationTime
     * also appears in the stats list.
     */
    public static final ProfileField[] FETCH_PROFILE_FIELDS = {
            ProfileField.UserName,
            ProfileField.FirstName,
            ProfileField.LastName,
            ProfileField.Email,
            ProfileField.Birthday,
            ProfileField.Image,
            ProfileField.Location,
            ProfileField.Gender,
            ProfileField.Locale,
            ProfileField.School,
            ProfileField.CreationTime
    };


    /**
     * Passed through toFetchParameters, this array gives "creationTime,oneWayFriends,stats".
     */
    public static final ProfileField[] FETCH_STATS_FIELDS = {
            ProfileField.CreationTime,
            ProfileField.OneWayFriends,
            ProfileField.Stats
    };

// Members
	private ConcurrentHashMap<ProfileField, Object> mValues;

	/**
	 * The id is carried into copies by deepCopy and handed to the stats parser, so parsed stats
	 * belong to this user.
	 */
	public final long mGwfId;

// Construction

	public Profile (long gwfId) {
		mValues = new ConcurrentHashMap<ProfileField, Object>();
		mGwfId = gwfId;
	}

// Methods

	public Profile deepCopy() {
		// The new map receives the same value objects through setField, so mutable values such as
		// the friend id list are shared by both profiles, not cloned.
		Profile p = new Profile(mGwfId);
		
		for(Map.Entry<ProfileField, Object> field: mValues.entrySet()) {
			p.setField(field.getKey(), field.getValue());
		}
		
		return p;
	}

	public Object getField(ProfileField keyName) {
		return mValues.get(keyName);
	}


	public Object setField(ProfileField keyName, Object value) {
		// ConcurrentHashMap rejects null values, so a null value is dropped, any existing entry is
		// kept and null is returned; otherwise put returns the previous value or null.
		return (value == null) ? null : mValues.put(keyName, value);
	}


	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();

		sb.append('{');

		// Walking the enum instead of the map keeps the output in declaration order. Unset fields
		// are skipped and the last comma stays, e.g. {username=bob,}.
		for (ProfileField field : ProfileField.values()) {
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

	/**
	 * Each constant pairs the key used in JSON and in fetch parameters with a database column
	 * name, which is null for OneWayFriends and Stats. The first twelve constants use the default
	 * string parse and override the WFUser accessors with null-guarded delegates. The last two
	 * override JSON parsing and keep the default accessors, which ignore writes and return null.
	 */
	public enum ProfileField {
		UserName  ("username",   "name"				) {
			@Override public void    setUserField(WFUser user, String value)						{ if (user != null) user.setName                                    (value				); }
			@Override public String getUserField (WFUser user)															{ return (user != null) ? user.getName()                            : null		; }
		},
		FirstName ("firstName",  "first_name"			) { 
			@Override public void    setUserField(WFUser user, String value)                        { if (user != null) user.setFirstName                               (value              ); }
			@Override public String  getUserField (WFUser user)                                     { return (user != null) ? user.getFirstName()                       : null      ; }
		},
		LastName  ("lastName",   "last_name"			) { 
			@Override public void    setUserField(WFUser user, String value)						{ if (user != null) user.setLastName                                (value				); }
			@Override public String  getUserField (WFUser user)															{ return (user != null) ? user.getLastName()                        : null		; }
		},
		Location  ("location",   "location"				) { 
			@Override public void    setUserField(WFUser user, String value)						{ if (user != null) user.setLocation                                (value				); }
			@Override public String  getUserField (WFUser user)															{ return (user != null) ? user.getLocation()                        : null		; }
		},
		Gender    ("gender",     "gender"				) { 
			@Override public void    setUserField(WFUser user, String value)						{ if (user != null) user.setGender                                  (value				); }
			@Override public String  getUserField (WFUser user)															{ return (user != null) ? user.getGender()                          : null		; }
		},
		Image     ("image",      "gwf_image_url"		) { 
			@Override public void    setUserField(WFUser user, String value)						{ if (user != null) user.setGwfImageUrl                             (value				); }
			@Override public String  getUserField (WFUser user)															{ return (user != null) ? user.getGwfImageUrl()                     : null		; }
		},
		Birthday  ("birthday",   "birthday"				) { 
			@Override public void    setUserField(WFUser user, String value)						{ if (user != null) user.setBirthday                                (value				); }
			@Override public String  getUserField (WFUser user)															{ return (user != null) ? user.getBirthday()                        : null		; }
		},
		Phone     ("phone",      "phone_number"			) { 
			@Override public void    setUserField(WFUser user, String value)						{ if (user != null) user.setPhoneNumber                             (value				); }
			@Override public String  getUserField (WFUser user)															{ return (user != null) ? user.getPhoneNumber()                     : null		; }
		},
		Email     ("email",      "email_address"		) { 
			@Override public void    setUserField(WFUser user, String value)						{ if (user != null) user.setEmailAddress                            (value				); }
			@Override public String  getUserField (WFUser user)															{ return (user != null) ? user.getEmailAddress()                    : null		; }
		},
		School    ("school",     "school"				) { 
			@Override public void    setUserField(WFUser user, String value)						{ if (user != null) user.setSchool                                  (value				); }
			@Override public String  getUserField (WFUser user)															{ return (user != null) ? user.getSchool()                          : null		; }
		},
		Locale    ("locale",     "locale"				) { 
			@Override public void    setUserField(WFUser user, String value)						{ if (user != null) user.setLocale                                  (value				); }
			@Override public String  getUserField (WFUser user)															{ return (user != null) ? user.getLocale()                          : null		; }
		},
		CreationTime ("creationTime","created_at"	) { 
			// Unlike the other fields, the string is converted through IsoDateUtils in both
			// directions rather than passed through unchanged.
			@Override public void    setUserField(WFUser user, String value)						{ if (user != null) user.setCreatedAt                               (IsoDateUtils.parseIsoDate(value)); }
			@Override public String  getUserField (WFUser user)															{ return (user != null) ? IsoDateUtils.formatIsoDate(user.getCreatedAt()): null		; }
		},
		OneWayFriends("oneWayFriends", null			) { 
			@Override public void    parseFromJsonIntoProfile(Profile p, JsonObject json)		{
	            // A missing array leaves the field unset; each element is read with getAsLong, so
	            // the stored value is a List of Long ids.
	            JsonArray ids = JsonUtils.getJsonArray(json, getParameterKey());

	            if (ids != null) {
	                List<Long> friends = new ArrayList<Long>();

	                for (int i = 0; i < ids.size(); ++i) {
	                    friends.add(ids.get(i).getAsLong());
	                }

	                p.setField(this, friends);
	            }
	        }
		},
		Stats     ("stats",      null					) {
			// The nested stats object is parsed with this profile's id; if the parser returns
			// null, setField stores nothing.
			@Override public void    parseFromJsonIntoProfile(Profile p, JsonObject json)		{ p.setField(this, WFUserStats.parseUserStats(JsonUtils.getJsonObject(json, getParameterKey()), p.mGwfId)        ); }
		};


		private final String mParameterKey;
		private final String mDatabaseColumnName;


		ProfileField(String parameterKey, String columnName) {
			mParameterKey = parameterKey;
			mDatabaseColumnName = columnName;
		}


		public void parseFromJsonIntoProfile(Profile p, JsonObject json) {
			// An absent key and JSON null both leave the field unset. A primitive is stored
			// through getAsString, so the number 42 becomes "42"; objects and arrays are stored as
			// their JSON text.
			JsonElement element = json.get(mParameterKey);

			if (element != null && (!element.isJsonNull())) {
				p.setField(ProfileField.this, (element.isJsonPrimitive())? element.getAsString() : element.toString());
			}
		}


		/**
		 * These are the defaults for constants without a WFUser mapping.
		 */
		public void   setUserField(WFUser user, String value)	{ }
		public String getUserField(WFUser user)                 { return null; }


		public String getParameterKey() {
			return mParameterKey;
		}


		public String getDatabaseColumnName() {
			return mDatabaseColumnName;
		}


		/**
		 * Convert an array of fields into a comma separated set of profile server parameters.
		 * @param fields array of fields
		 * @return comma separated set of server parameters.
		 */
		public static String toFetchParameters(ProfileField[] fields) {
			StringBuilder sb = new StringBuilder();

			for (ProfileField field : fields) {
				sb.append(field.getParameterKey()).append(',');
			}

			// Remove trailing ','
			if (sb.length() > 0) {
				// Drops the separator after the last key; with an empty array nothing was
				// appended, and the result is an empty string.
				sb.deleteCharAt(sb.length() - 1);
			}

			return sb.toString();
		}
	}
}
