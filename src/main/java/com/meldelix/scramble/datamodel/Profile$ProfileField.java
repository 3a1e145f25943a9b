package com.meldelix.scramble.datamodel;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meldelix.scramble.IsoDateUtils;
import com.meldelix.scramble.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Each field carries its server parameter key and database column name. It also carries how to
 * copy the value to and from a WFUser.
 */
public enum Profile$ProfileField {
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
		// The server's ISO date string is converted to and from the user's created-at value.
		@Override public void    setUserField(WFUser user, String value)						{ if (user != null) user.setCreatedAt                               (IsoDateUtils.parseIsoDate(value)); }
		@Override public String  getUserField (WFUser user)															{ return (user != null) ? IsoDateUtils.formatIsoDate(user.getCreatedAt()): null		; }
	},
	/**
	 * Stored as a List<Long> of friend ids, not as a string. A missing array leaves any existing
	 * value unchanged.
	 */
	OneWayFriends("oneWayFriends", null			) { 
		@Override public void    parseFromJsonIntoProfile(Profile p, JsonObject json)		{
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
		// If parseUserStats returns null, setField ignores it and any earlier stats stay.
		@Override public void    parseFromJsonIntoProfile(Profile p, JsonObject json)		{ p.setField(this, WFUserStats.parseUserStats(JsonUtils.getJsonObject(json, getParameterKey()), p.mGwfId)        ); }
	};


	private final String mParameterKey;
	private final String mDatabaseColumnName;


	Profile$ProfileField(String parameterKey, String columnName) {
		mParameterKey = parameterKey;
		mDatabaseColumnName = columnName;
	}


	/**
	 * Primitives are stored as their string value, and objects or arrays as their JSON text. An
	 * absent or JSON null key leaves the field unchanged.
	 */
	public void parseFromJsonIntoProfile(Profile p, JsonObject json) {
		JsonElement element = json.get(mParameterKey);

		if (element != null && (!element.isJsonNull())) {
			p.setField(Profile$ProfileField.this, (element.isJsonPrimitive())? element.getAsString() : element.toString());
		}
	}


	/**
	 * These defaults do nothing. Only fields with a WFUser counterpart override them.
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
	public static String toFetchParameters(Profile$ProfileField[] fields) {
		// {UserName, Email} gives "username,email", and an empty array gives "".
		StringBuilder sb = new StringBuilder();

		for (Profile$ProfileField field : fields) {
			sb.append(field.getParameterKey()).append(',');
		}

		// Remove trailing ','
		if (sb.length() > 0) {
			sb.deleteCharAt(sb.length() - 1);
		}

		return sb.toString();
	}
}
