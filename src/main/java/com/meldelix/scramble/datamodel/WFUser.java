/*
 * Holds one player's profile: account and login identity, social network ids and feed texts,
 * progression counters (xp, level, coin), sync cursors, and a string map of extended server data
 * guarded by the instance lock. Several values are derived on demand rather than stored: display
 * names (cached until clearCachedProperties), EULA acceptance, install date and tournament tables,
 * levels and max level parsed from JSON strings kept in the extended data. The static helpers
 * getStringFromExtendedData, getIntFromExtendedData and getDateFromExtendedData read the extended
 * data of whichever user ManagerRegistry's user center reports as current, and fall back to the
 * caller's default when there is no such user. JSON from the server is turned into users through
 * WFUserResult, and a EULA id read from JSON is stored under an "accepted_eula_" key.
 */
package com.meldelix.scramble.datamodel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meldelix.scramble.appmodel.tournaments.TournamentLevel;
import com.meldelix.scramble.appmodel.tournaments.TournamentTable;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.BitmapCache;
import com.meldelix.scramble.Base64Codec;
import com.meldelix.scramble.IsoDateUtils;
import com.meldelix.scramble.JsonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * getServerId returns mUserId, so the server identity of this model object is the user id itself.
 */
public class WFUser extends WFModelObject {
	private static final String LOG_TAG = WFUser.class.getSimpleName();
	
    
    /**
     * isOfflineUser treats any negative id as offline, so this value counts as offline, and
     * isValidFacebookId rejects its decimal text "-1".
     */
    public static final int UNINITIALIZED_USER_ID = -1;
    /**
     * Not negative, so isOfflineUser returns false for it, while isValidFacebookId rejects its
     * text "0".
     */
    public static final int INVALID_USER_ID = 0;

	public	long						mUserId;
	protected	String						mEmailAddress;
	public		String						mName;
	protected	String						mPhoneNumber;
	protected	Date						mCreatedAt;
	protected	Date						mLastSignedEulaDate;
	protected	String						mEncodedAuthentication; // Base64 encoded version of username:password.
	private 	Map<String, String>			mCustomData;			// Random data saved to the player profile.
	
	public		String						mImagePath;				// Path to the player's custom image (if they have one).
	public		int							mImageResId;			// Res ID of the player's custom image (if they have one).
	
	public		long						mXp;		
	public		long						mLevel;						
	protected	long						mCoin;
	
	/**
	 * Keys must be decimal user ids, because getRecentOpponents parses each one with
	 * Long.parseLong.
	 */
	protected	Map<String, String>		    mRecentOpponents;		// keyed by userId of opponent
	/**
	 * The three sync cursors are set only through the full constructor and their setters; nothing
	 * in this class advances them.
	 */
	private Date						    mLastSyncGameDate;
	private long 							mLastSyncChatMessageId;
	private long							mLastSyncMoveId;
	protected	Date					    mLastGameActiveDate;
	public		String						mFacebookId;
	public		String						mFacebookName;
	protected	String						mFacebookShareFeed;
	protected	String						mFacebookInviteFeed;
	
    private boolean                         mFacebookIsNewGameStarted;
    private int                             mFacebookIsNewDisplayCount;
    private Date                            mFacebookIsNewFirstDisplayDate;

    protected	String						mTwitterInviteText;
    protected	String						mTwitterInviteLink;
    protected	String						mTwitterBragText;
    protected	String						mTwitterBragLink;
	
	protected	int							mNumActiveGames;
	protected	String						mDapiSessionToken;
	protected	String						mGoogleId;
	protected	String						mMeldelixAccountId;
	public 		String						mFirstName;
	public 		String						mLastName;
	protected 	String						mBirthday;
	public 		String						mGwfImageUrl;
	protected 	String						mLocation;
	protected 	String						mGender;
	protected 	String						mLocale;
	protected 	String						mSchool;
	
	/** User custom data key for whether the user is a payer. */
	public static final String CUSTOM_DATA_IS_PAYER = "IsPayer";
	
	/** User custom data key for the user's redeemed promotions. */
	public static final String CUSTOM_DATA_REDEEMED_PROMOS = "RedeemedPromos";
	
	/** User custom data key for the time of the user's most recent IAP transaction. Value is a date string. */
	public static final String CUSTOM_DATA_LAST_IAP = "LastIAP";
	
	/** The key for storing daily challenge data. */
	public static final String DAILY_CHALLENGE_DATA = "daily_challenge_streaks";

	// Server properties stored in the user profile.
	protected Map<String, Object> mServerProperties;
	/**
	 * Keys into mServerProperties; this class only stores that map by reference and does not read
	 * these keys itself.
	 */
	public static final String 	SERVER_PREFERENCE_SHORT_POLL_TIMER 			= "ShortPollTimer";
	public static final String 	SERVER_PREFERENCE_LONG_POLL_TIMER  			= "LongPollTimer";
	public static final String 	SERVER_PREFERENCE_BACKGROUND_POLL_TIMER  	= "BackgroundPollTimer";
	public static final String 	SERVER_PREFERENCE_MERGE_NOTIFICATION_TIMER  = "MergeLockedNotificationTimer";
	public static final String  SERVER_PREFERENCE_FEATURES					= "features";
	
	// Extended user data names.
	public static final String 	USER_EXTENDED_DATA_PLAYING_NOW_OPT_OUT_KEY = "playing_now_opt_out";
	/**
	 * Holds an ISO date string, which getInstallDate parses into milliseconds.
	 */
	public static final String 	PRIVATE_USER_DATA_INSTALL_DATE = "install_date";
	public static final String 	PUBLIC_USER_DATA_AVATAR = "avatar";
	public static final String 	PUBLIC_USER_DATA_LOCALE = "locale";
	
	/**
	 * Stays null until the first non-empty setExtendedValues call or any setExtendedValue call
	 * creates it; every accessor that touches it is synchronized on this instance.
	 */
	protected Map<String, String> 	mExtendedData;
	
	// Caching certain properties that are only processed for display.
	// The original property is not modified, so these can be lazy-computed.
	protected String 					mDisplayName;
	/**
	 * The setters for mName, mFirstName and mLastName do not clear these caches, so call
	 * clearCachedProperties after changing any of those names.
	 */
	protected String 					mShortDisplayName;
	
    public WFUser() {}
    
    /**
     * Passes UNINITIALIZED_USER_ID into the numActiveGames slot, so a user built this way reports
     * -1 active games; every other field is null or zero.
     */
    public WFUser(final long userId, final String userName) 
	{
		
		this(	userId, 
				null, 
				userName, 
				null, 
				null, 
				null, 
				null, 
				null, 
				null, 
				null, 
				null, 
				null, 
				null, 
				null, 
				UNINITIALIZED_USER_ID,
				null,
				null,
				null
			);
	}
    
    /**
     * Delegates with a null Facebook name.
     */
    public WFUser(final long userId,
                final String emailAddress,
                final String name,
                final String phoneNumber,
                final Date createdAt,
                final Map<String, Object> serverProperties,
                final Date lastGameActiveDate,
                final String facebookId,
                final String facebookShareFeed,
                final String facebookInviteFeed,
                final String twitterInviteText,
                final String twitterInviteLink,
                final String twitterBragText,
                final String twitterBragLink,
                final int numActiveGames,
                final String dapiSessionToken,
                final String googleId,
                final String meldelixAccountId)
    {
        this(userId,
        	 emailAddress,
        	 name,
        	 phoneNumber,
        	 createdAt,
        	 serverProperties,
        	 lastGameActiveDate,
        	 facebookId,
        	 null,
        	 facebookShareFeed,
        	 facebookInviteFeed,
        	 twitterInviteText,
        	 twitterInviteLink,
        	 twitterBragText,
        	 twitterBragLink,
        	 numActiveGames,
        	 dapiSessionToken,
        	 googleId,
        	 meldelixAccountId);
    }
    
    /**
     * Stores each argument by reference; xp, level, coin, sync cursors, custom data and extended
     * data keep their defaults (zero or null).
     */
    public WFUser(	final long userId,
                   			final String emailAddress,
                   			final String name,
                   			final String phoneNumber,
                   			final Date createdAt,
                   			final Map<String, Object> serverProperties,
                   			final Date lastGameActiveDate,
                   			final String facebookId,
                   			final String facebookName,
                   			final String facebookShareFeed,
                   			final String facebookInviteFeed,
                   			final String twitterInviteText,
                   			final String twitterInviteLink,
                   			final String twitterBragText,
                   			final String twitterBragLink,
                   			final int numActiveGames,
                   			final String dapiSessionToken,
                   			final String googleId,
                   			final String meldelixAccountId)
    {
        mUserId = userId;
        mEmailAddress = emailAddress;
        mName = name;
        mPhoneNumber = phoneNumber;
        mCreatedAt = createdAt;
        mLastSignedEulaDate	= null;
        mServerProperties = serverProperties;
        mLastGameActiveDate = lastGameActiveDate;
        mFacebookId = facebookId;
        mFacebookName = facebookName;
        mFacebookShareFeed = facebookShareFeed;
        mFacebookInviteFeed = facebookInviteFeed;
        mTwitterInviteText = twitterInviteText;
        mTwitterInviteLink = twitterInviteLink;
        mTwitterBragText = twitterBragText;
        mTwitterBragLink = twitterBragLink;
        mNumActiveGames = numActiveGames;
		mDapiSessionToken = dapiSessionToken;
		mGoogleId = googleId;
		mMeldelixAccountId = meldelixAccountId;
    }

    /**
     * The only constructor that passes objectType to the superclass and sets progression, sync and
     * extended fields.
     */
    public WFUser(final int objectType,
            final long userId,
            final String emailAddress,
            final String name,
            final String phoneNumber,
            final String defaultAuth,
            final Date createdAt,
            final Date lastSignedEulaDate,
            final long xp,
            final long level,
            final long coin,
            final Map<String, String> extendedData,
            final Map<String, String> recentOpponentsJson,
            final Date lastSyncGame,
            final long lastSyncChatId,
            final long lastSyncMoveId,
            final Date lastGameActive,
            final String facebookId,
            final String facebookName,
            final String facebookShareFeed,
            final String facebookInviteFeed,
            final boolean facebookIsNewGameStarted,
            final int facebookIsNewDisplayCount,
            final Date facebookIsNewFirstDisplayDate,
            final String twitterInviteText,
            final String twitterInviteLink,
            final String twitterBragText,
            final String twitterBragLink,
            final Map<String, String> customData,
            final int numActiveGames,
            final String dapiSessionToken,
            final String googleId,
            final String meldelixAccountId,
            String firstName,
            String lastName,
            String birthday,
            String gwfImageUrl,
            String location,
            String gender,
            String locale,
            String school)
    {
    	super(objectType);
        
        mUserId = userId;
        mEmailAddress = emailAddress;
        mName = name;
        mPhoneNumber = phoneNumber;
        mCreatedAt = createdAt;
        mLastSignedEulaDate = lastSignedEulaDate;
        mEncodedAuthentication = defaultAuth;
        mCustomData = customData;
        
        mXp = xp;
        mLevel = level;
        mCoin = coin;

        // Kept by reference, so later changes the caller makes to this map are seen here.
        mRecentOpponents = recentOpponentsJson;
        
        mLastSyncGameDate = lastSyncGame;
        mLastSyncChatMessageId = lastSyncChatId;
        mLastSyncMoveId = lastSyncMoveId;
        mLastGameActiveDate = lastGameActive;
        
        mFacebookId = facebookId;
        mFacebookName = facebookName;
        mFacebookShareFeed = facebookShareFeed;
        mFacebookInviteFeed = facebookInviteFeed;
        
        mFacebookIsNewGameStarted = facebookIsNewGameStarted;
        mFacebookIsNewDisplayCount = facebookIsNewDisplayCount;
        mFacebookIsNewFirstDisplayDate = facebookIsNewFirstDisplayDate;
        
        mTwitterInviteText = twitterInviteText;
        mTwitterInviteLink = twitterInviteLink;
        mTwitterBragText = twitterBragText;
        mTwitterBragLink = twitterBragLink;
        
        mNumActiveGames = numActiveGames;
		mDapiSessionToken = dapiSessionToken;
		
		mGoogleId = googleId;
		
		mMeldelixAccountId = meldelixAccountId;
		
		mFirstName = firstName;
		mLastName = lastName;
		mBirthday = birthday;
		mGwfImageUrl = gwfImageUrl;
		mLocation = location;
		mGender = gender;
		mLocale = locale;
		mSchool = school;
		
		// Copies the entries into a fresh map, so the caller's extendedData is not retained; a
		// null or empty map leaves mExtendedData null.
		setExtendedValues(extendedData);
    }
    
    public long getUserId() { return mUserId; }
    
    public void setEmailAddress(String email) { mEmailAddress = email; }
    public String getEmailAddress() { return mEmailAddress; }
    
    public void setName(String name) { mName = name; }
    public String getName() { return mName; }
    
    /*
     * Caution: The usage of this method is to set the name that is certain
     * to be a Facebook Name. If the value actual Name is set, use
     * {@link #setName(String)} instead.
     */
    public void setFacebookName(String name) { mFacebookName = name; }
    public String getFacebookName() { return mFacebookName; }
    
    public void setGoogleId(String googleId) { mGoogleId = googleId; }
    public String getGoogleId() { return mGoogleId; }
    
    /**
     * Forces the next getDisplayName or getShortDisplayName call to rebuild both names from the
     * current name fields.
     */
    public void clearCachedProperties()
    {
    	mDisplayName = null;
    	mShortDisplayName = null;
    }
    
    /**
     * Returns a short display name, for instance FirstName L. (note the period at the end).
     */
    public String getShortDisplayName()
    {
    	return getDisplayName(true);
    }
    
    /**
     * Returns a display name, for instance FirstName LastName.
     */
    public String getDisplayName()
    {
    	return getDisplayName(false);
    }
    

    
    /**
     * Either call fills both caches at once. Example: name "p123", first "Ann", last "Lee" gives
     * short "Ann L." and full "Ann Lee". First name "Ann" with an empty last name gives "Ann" for
     * both. An empty first name leaves both as the user name, even when a last name is present.
     */
    private String getDisplayName(final boolean isShort)
    {
    	if (isShort)
    	{
    		if (null != this.mShortDisplayName) return this.mShortDisplayName;
    	}
    	else
    	{
    		if (null != this.mDisplayName) return this.mDisplayName;
    	}
    	
    	// Initialize to the username.
    	this.mShortDisplayName = this.mName;
    	// Both caches are reset before the branch, so a call for one variant also refreshes the
    	// other.
    	this.mDisplayName = this.mName;
    	
    	try
    	{
	    	// See if we can use the first name.
	    	if (false == TextUtils.isEmpty(this.mFirstName))
	    	{
	    		// See if we can use the last name.
	    		if (false == TextUtils.isEmpty(this.mLastName))
	    		{
		    		// Only the first character of the last name is used, followed by a period.
		    		this.mShortDisplayName =  new StringBuilder(this.mFirstName).append(' ').append(this.mLastName.charAt(0)).append('.').toString();
		    		this.mDisplayName =  new StringBuilder(this.mFirstName).append(' ').append(this.mLastName).toString();
	    		}
	    		else
	    		{
		    		this.mShortDisplayName = this.mFirstName;
		    		this.mDisplayName = this.mFirstName;
	    		}
	    	}
    	}
    	catch (Exception e) {}

    	// When mName is null and no first name applies, null is returned; the cache stays null, so
    	// the name is rebuilt on every later call.
    	return (isShort ? this.mShortDisplayName : this.mDisplayName);
    }
    
    public void setCreatedAt(Date createdAt) { mCreatedAt = createdAt; }
    public Date getCreatedAt() { return mCreatedAt; }
    
    public void setPhoneNumber(String number) { mPhoneNumber = number; }
    public String getPhoneNumber() { return mPhoneNumber; }
    
    public void setLastSignedEulaDate(Date lastSignedEulaDate){
    	mLastSignedEulaDate =  lastSignedEulaDate;
    }
    public Date getLastSignedEulaDate(){
    	return mLastSignedEulaDate;
    }
    
    public String getEncodedAuthentication() { return mEncodedAuthentication; }
    
    public Map<String, String> getCustomData()
	{
		return mCustomData;
	}
    
    /**
     * Stores the map by reference and returns this so that calls can be chained.
     */
    public WFUser setCustomData(final Map<String, String> customData)
	{
		mCustomData = customData;
		return this;
	}

    public void setLastSyncChatMessageId(long lastSyncChatMessageId) { mLastSyncChatMessageId = lastSyncChatMessageId; }
    public long getLastSyncChatMessageId() { return mLastSyncChatMessageId; }
    
    public void setLastSyncGameDate(Date lastSyncGameDate) {mLastSyncGameDate = lastSyncGameDate; }
    public Date getLastSyncGameDate() { return mLastSyncGameDate; }
    
    public void setLastSyncMoveId(long headMoveId) { mLastSyncMoveId = headMoveId; }
    public long getLastSyncMoveId() { return mLastSyncMoveId; }
    
    public void setEncodedAuthentication(String auth) { mEncodedAuthentication = auth; }
    public void setEncodedAuthentication(final String username, final String password)
    {
        // The username is lowercased using the default locale and the password is left unchanged.
        // Example: "Bob" and "pw" give the bytes of "bob:pw" (in the platform default charset),
        // which are then Base64-encoded.
        setEncodedAuthentication( Base64Codec.encode( (username.toLowerCase(Locale.getDefault()) + ":" + password).getBytes()) );
    }

    public void setXp(final long xp) { mXp = xp; }
    public long getXp() { return mXp; }
    
    public void setLevel(final long level) { mLevel = level; }
    public long getLevel() { return mLevel; }
    
    public void setCoin(final long coin) { mCoin = coin; }
    public long getCoin() { return mCoin; }
    
    /**
     * Reads the "LastIAP" custom data entry as an ISO date. Returns null when there is no custom
     * data, no entry, or the text cannot be parsed (as far as parseIsoDate returns null).
     */
    public Date getLastIap()
    {
    	if (mCustomData == null)
    		return null;
    	
    	final String val = mCustomData.get(CUSTOM_DATA_LAST_IAP);
    	return (val == null) ? null : IsoDateUtils.parseIsoDate(val);
    }
    
    /**
     * The returned map is a read-only view backed by the live map, so reads made through it later
     * happen outside this lock.
     */
    public synchronized Map<String, String> getExtendedValues()
    {
        return (mExtendedData == null ? null : Collections.unmodifiableMap(mExtendedData));
    }

    /**
     * Merges rather than replaces: keys in the argument overwrite existing ones, and keys absent
     * from the argument stay.
     */
    public synchronized void setExtendedValues(Map<String, String> extendedValues)
    {
        if (extendedValues != null && extendedValues.size() > 0)
        {
            if (mExtendedData == null)
            {
                mExtendedData = new HashMap<String,String>();
            }
            mExtendedData.putAll(extendedValues);
        }
    }

    public synchronized String getExtendedValue(String key)
    {
    	return (mExtendedData==null ? null : mExtendedData.get(key));
    }

    public synchronized void setExtendedValue(String key, String value)
    {
        if (mExtendedData == null)
        {
            mExtendedData = new HashMap<String, String>();
        }
        mExtendedData.put(key, value);
    }
	
	/**
	 * Stores the accepted date of the current EULA, if present in the json, into extendedValues.
	 */
	public static void parseCurrentEulaAcceptedDate(final JsonObject json,
										final Map<String, String> extendedValues) {
		
		// Example: with current_eula_id "7" and accepted_eula {"7": "x"}, this puts
		// "accepted_eula_7" -> "x". Nothing is added when either part is missing. The
		// current_eula_id itself is not written into extendedValues.
		final String currentEulaId = JsonUtils.getStringOr(json, "current_eula_id", null);
		String acceptedEulaDate = null;
		final JsonObject acceptedEula = JsonUtils.getJsonObject(json, "accepted_eula");
		if (acceptedEula != null && currentEulaId != null) {
			acceptedEulaDate = JsonUtils.getStringOr(acceptedEula, currentEulaId, null);
		}
		if (acceptedEulaDate != null) {
			extendedValues.put("accepted_eula_" + currentEulaId, acceptedEulaDate);
		}
	}

	/**
	 * Marks the current EULA as accepted now; returns false if no current EULA id is known.
	 */
	public boolean setAcceptedCurrentEula() {
		// Reads current_eula_id from the extended data, which must already hold that key, for
		// instance from the server data.
		final String eulaId	= getExtendedValue("current_eula_id");

		String epochSeconds = null;
		if (eulaId != null) {
			// Stored as whole epoch seconds; for example 12345678 ms becomes "12345".
			epochSeconds = String.valueOf(System.currentTimeMillis()/1000);
			setExtendedValue("accepted_eula_" + eulaId, epochSeconds);
			return true;
		}
		return false;
	}
	
	/**
	 * Returns whether the current eula is accepted. Returns true when no current eula id is known.
	 */
	public boolean hasAcceptedCurrentEula() {
		// With no current EULA id there is nothing to accept, so this counts as accepted.
		// Otherwise any stored value under "accepted_eula_<id>" counts, whatever its content.
		final String eulaId	= getExtendedValue("current_eula_id");
		if (eulaId == null) {
			return true;
		}
		final String eulaAccepted = getExtendedValue("accepted_eula_" + eulaId);
		return eulaAccepted != null;
	}
	
	public void setRecentOpponents(final Map<String, String> recentOpponents)
    {
    	mRecentOpponents = recentOpponents;
    }
	
    /**
     * Returns the stored map itself, not a copy, when there is nothing to filter. Otherwise it
     * builds a new map. Example: opponents {"5","9"} with allPartners [9] gives {"5"}. The inner
     * loop makes this O(opponents × partners).
     */
    public Map<String, String> getRecentOpponents(final long[] allPartners)
    {
    	// Only return recent opponents whose ids are not in allPartners.
    	if (mRecentOpponents == null || mRecentOpponents.size() == 0 || allPartners == null || allPartners.length == 0)
    		return mRecentOpponents;
    	
    	final Map<String, String> recentOpponents = new HashMap<String, String>();
    	for (final String memberId : mRecentOpponents.keySet())
    	{
    		// Each key must be a decimal long; a non-numeric key makes parseLong throw
    		// NumberFormatException out of this method.
    		final long userId = Long.parseLong(memberId);
    		boolean found = false;
    		for (final long id : allPartners)
        	{
        		if (id == userId)
        		{
        			found = true;
        			break;
        		}
        	}
    		if (!found)
    			recentOpponents.put(memberId, mRecentOpponents.get(memberId));
    	}
    	
    	return recentOpponents;
    }

    public void setLastGameActiveDate(Date lastGameActiveDate) { mLastGameActiveDate = lastGameActiveDate; }
    public Date getLastGameActiveDate() { return mLastGameActiveDate; }
    
    public void setFacebookId(String id) { mFacebookId = id; }
    public String getFacebookId() { return mFacebookId; }
    
    public Map<String, Object> getServerProperties() { return mServerProperties; }
    public void setServerProperties(final Map<String, Object> properties) { mServerProperties = properties; }
    
    public void setFacebookShareFeed(String feed) { mFacebookShareFeed = feed; }
    public String getFacebookShareFeed() { return mFacebookShareFeed; }
    
    public void setFacebookInviteFeed(String feed) { mFacebookInviteFeed = feed; }
    public String getFacebookInviteFeed() { return mFacebookInviteFeed; }
    
    /**
     * True only when none of three suppressions applies. The first is a started game, when
     * WFAppConfig.isFacebookFriendIsNewNoGamePlayed is on. The second is a display count at or
     * above WFAppConfig's maximum. The third is a recorded first display date.
     */
    public boolean getFacebookIsNew()
    {
        if (mFacebookIsNewGameStarted && WFAppConfig.isFacebookFriendIsNewNoGamePlayed())
            return false;
        if (mFacebookIsNewDisplayCount >= WFAppConfig.getFacebookFriendIsNewMaximumDisplayCount())
            return false;
        if (mFacebookIsNewFirstDisplayDate != null)
            return false;
            
        return true;
    }
    
    public void setFacebookIsNewGameStarted(boolean isNewGameStarted) {
        mFacebookIsNewGameStarted = isNewGameStarted;
    }
    
    public boolean isFacebookIsNewGameStarted(){
    	return mFacebookIsNewGameStarted;
    }
    
    public void setFacebookIsNewDisplayCount(int isNewDisplayCount) {
        mFacebookIsNewDisplayCount = isNewDisplayCount;
    }
    
    public int getFacebookIsNewDisplayCount(){
    	return mFacebookIsNewDisplayCount;
    }
    
    public void setFacebookIsNewFirstDisplayDate(Date isNewFirstDisplayDate) {
        mFacebookIsNewFirstDisplayDate = isNewFirstDisplayDate;
    }
    
    public Date getFacebookIsNewFirstDisplayDate(){
    	return mFacebookIsNewFirstDisplayDate;
    }
    
    public String getTwitterInviteText() { return mTwitterInviteText; }
    public String getTwitterInviteLink() { return mTwitterInviteLink; }
    /**
     * String concatenation renders a null text or link as "null".
     */
    public String getTwitterInviteTweet() { return getTwitterInviteText() + " " + getTwitterInviteLink(); }
    
    public String getTwitterBragText() { return mTwitterBragText; }
    public String getTwitterBragLink() { return mTwitterBragLink; }

	@Override
	public long getServerId()
	{
		return mUserId;
	}
	
    public void setNumActiveGames(int numActiveGames) { mNumActiveGames = numActiveGames; }
    public int getNumActiveGames() { return mNumActiveGames; }
    
    public String getDapiSessionToken() { return mDapiSessionToken; }
    public void setDapiSessionToken(final String dapiSessionToken) { mDapiSessionToken = dapiSessionToken; }
    
    /**
     * Returns milliseconds since the epoch, or -1 when the install_date entry is missing or does
     * not parse as an ISO date.
     */
    public long getInstallDate()
    {
    	final String installDateStr = getExtendedValue(PRIVATE_USER_DATA_INSTALL_DATE);
    	Date date = (installDateStr == null) ? null : IsoDateUtils.parseIsoDate(installDateStr);
	    return (date != null) ? date.getTime() : -1;
    }
    
    /**
     * Tries the bitmap cache entry for mImagePath first, then decodes mImageResId when it is
     * positive; context is used only for its resources.
     */
    public Bitmap getCustomPlayerImage(final Context context)
    {
    	Bitmap avatarImage = null;
	    
    	// Check if the explicit user image path has an associated cached bitmap.
    	if (mImagePath != null)
    		avatarImage = BitmapCache.peekInstance().getOrNull(mImagePath);
	    	
    	// Check if we were provided with an explicit drawable resource for the user.
	    if (avatarImage == null) 
	    {
	    	// Catches Throwable, so errors thrown while decoding, not only exceptions, also end
	    	// with a null result.
	    	try
    		{
		    	if (mImageResId > 0)
		    		avatarImage = BitmapFactory.decodeResource(context.getResources(), mImageResId);
    		} 
		    catch (Throwable t) 
		    {
		    	// Decoding failures are ignored; no image is returned.
		    }
	    }
	    
	    return avatarImage;
    }
    
    /**
     * Result and default are in seconds. A stored "1500" returns 1500. A stored ISO date returns
     * its time divided by 1000. Text that is neither keeps the default. With no current user or no
     * entry, the default string is parsed back and returned.
     */
    public static long getDateFromExtendedData(final String key, long defaultValue)
    {
    	try
		{
			// try to read stored timestamp as long (in seconds)
			defaultValue = Long.parseLong(WFUser.getStringFromExtendedData(key, Long.toString(defaultValue)));
		}
		catch (NumberFormatException exception)
		{
			// try to read stored timestamp as ISO date string
			final Date date = IsoDateUtils.parseIsoDate(WFUser.getStringFromExtendedData(key, Long.toString(defaultValue)));
			if (date != null)
				defaultValue = date.getTime() / 1000l;
		}
		return defaultValue;
    }
    
    /**
     * Looks up the current user through ManagerRegistry's user center each call; a missing user, a
     * missing key or a null value all yield defaultValue.
     */
    public static String getStringFromExtendedData(final String key, final String defaultValue)
    {
    	String value = null;
    	
    	final WFUser user = ManagerRegistry.getUserCenter().getCurrentUserSafe();
        
    	if (user != null)
    	{
    		value = user.getExtendedValue(key);
    	}
    	
    	return (value != null) ? value : defaultValue;
    }
    
    /**
     * Non-numeric stored text keeps the default; with no entry, the default is parsed back from
     * its own string.
     */
    public static int getIntFromExtendedData(final String key, int defaultValue)
    {
        try
        {
        	defaultValue = Integer.parseInt(WFUser.getStringFromExtendedData(key, Integer.toString(defaultValue)));
        }
        catch (NumberFormatException exception)
        { }
        return defaultValue;
    }
    
    public static final boolean isValidFacebookId(final WFUser user)
    {
    	return null != user && user.hasValidFacebookId();
    }
    
    public boolean hasValidFacebookId()
	{
		return isValidFacebookId(this.mFacebookId);
	}
    
    /**
     * Rejects null, empty, and the decimal texts of UNINITIALIZED_USER_ID ("-1") and
     * INVALID_USER_ID ("0"); any other text, numeric or not, is accepted.
     */
    public static final boolean isValidFacebookId(final String facebookId)
    {
    	return !TextUtils.isEmpty(facebookId) && !facebookId.equals(String.valueOf(UNINITIALIZED_USER_ID)) && !facebookId.equals(String.valueOf(INVALID_USER_ID));
    }
    
    /** Parse gwf standard user into user model. */
    public static WFUser parseUser(final JsonObject json)
    {
    	// All JSON-to-user mapping happens in WFUserResult; this only unwraps the user.
    	return WFUserResult.parseUserResult(json).getUser();
    }
    
    public static List<WFUser> parseUsers(final JsonArray json)
    {
    	final List<WFUser> users = new ArrayList<WFUser>();
    	
        // Each element must be a JSON object; getAsJsonObject throws for any other element and
        // aborts the whole list.
        for (final JsonElement rootElement : json)
        {
        	users.add(WFUserResult.parseUserResult(rootElement.getAsJsonObject()).getUser());
        }
    	
    	return users;
    }

	/**
	 * The tables come from the "tournament_tables" extended value, which must be a JSON array of
	 * objects. A null user, an empty value or a parse failure yields an empty list.
	 */
	public static List<TournamentTable> parseTournamentTables(final WFUser user)
	{
		List<TournamentTable> tables = new ArrayList<TournamentTable>();
		final String tournamentTables = user == null ? null
										: user.getExtendedValue("tournament_tables");
		if (!TextUtils.isEmpty(tournamentTables))
		{
			try
			{
	    		final JsonParser tableParser = new JsonParser();
				final JsonArray jsonTables = tableParser.parse(tournamentTables).getAsJsonArray();
				final int size = jsonTables.size();
				for (int i = 0; i < size; i++)
				{
					// A failure partway through leaves the tables already added in the returned
					// list, because the catch only ends the loop.
					tables.add(new TournamentTable(jsonTables.get(i).getAsJsonObject()));
				}
			}
			catch (Exception e) { }
		}
		return tables;
	}
	
	public static List<TournamentLevel> parseTournamentLevels(final WFUser user)
	{
		List<TournamentLevel> levels = new ArrayList<TournamentLevel>();
		final String tournamentLevels = user == null ? null
										: user.getExtendedValue("tournament_levels");
		if (!TextUtils.isEmpty(tournamentLevels))
		{
			try
			{
	    		final JsonParser levelParser = new JsonParser();
	    		// "tournament_levels" must be a JSON object; its keys are ignored and each value
	    		// becomes one level, in the object's entry order.
	    		final JsonObject jsonLevels = levelParser.parse(tournamentLevels).getAsJsonObject();
				for (Map.Entry<String, JsonElement> elem : jsonLevels.entrySet())
				{
					levels.add(TournamentLevel.fromJsonElement(elem.getValue()));
				}
			}
			catch (Exception e) { }
		}
		return levels;
	}    
	/**
	 * Reads "max_level" from the "tournament_meta_data" JSON object; -1 means no user, no data, no
	 * such field or unparseable text.
	 */
	public static long parseTournamentMaxLevel(final WFUser user)
	{
		long maxLevel = -1;
		final String tournamentMetaData = user == null ? null
										: user.getExtendedValue("tournament_meta_data");
		if (!TextUtils.isEmpty(tournamentMetaData))
		{
			try
			{
	    		final JsonParser metaDataParser = new JsonParser();
	    		final JsonObject jsonMetaData = metaDataParser.parse(tournamentMetaData).getAsJsonObject();
				maxLevel = JsonUtils.getLongOr(jsonMetaData, "max_level", -1L);
			}
			catch (Exception e) { }
		}
		return maxLevel;
	}
	public String getMeldelixAccountId() {
		return mMeldelixAccountId;
	}

	public void setMeldelixAccountId(String meldelixAccountId) {
		mMeldelixAccountId = meldelixAccountId;
	}
    
	/**
	 * Only the sign matters: UNINITIALIZED_USER_ID (-1) counts as offline, INVALID_USER_ID (0)
	 * does not.
	 */
	public static boolean isOfflineUser(final long userId)
	{
		return userId < 0;
	}
	
	/**
	 * Compares user ids only; two users with the same id match even when every other field
	 * differs.
	 */
	public boolean matchesUserId(final WFUser user)
	{
		return (user != null && user.mUserId == this.mUserId);
	}

	public void setFirstName(final String mFirstName) {
		this.mFirstName = mFirstName;
	}

	public String getFirstName() {
		return mFirstName;
	}

	public void setLastName(final String mLastName) {
		this.mLastName = mLastName;
	}

	public String getLastName() {
		return mLastName;
	}
	
	public void setBirthday(final String mBirthday) {
		this.mBirthday = mBirthday;
	}

	public String getBirthday() {
		return mBirthday;
	}

	public void setGwfImageUrl(final String mGwfImageUrl) {
		this.mGwfImageUrl = mGwfImageUrl;
	}

	public String getGwfImageUrl() {
		return mGwfImageUrl;
	}

	public void setLocation(final String mLocation) {
		this.mLocation = mLocation;
	}

	public String getLocation() {
		return mLocation;
	}

	public void setGender(final String mGender) {
		this.mGender = mGender;
	}

	public String getGender() {
		return mGender;
	}

	public void setLocale(final String mLocale) {
		this.mLocale = mLocale;
	}

	public String getLocale() {
		return mLocale;
	}

	public void setSchool(final String mSchool) {
		this.mSchool = mSchool;
	}

	public String getSchool() {
		return mSchool;
	}
	
	/**
	 * Prints only the name, user id and account id.
	 */
	@Override
	public String toString() {
		
		final StringBuilder sb = new StringBuilder();
		sb.append("[").append(WFUser.class.getSimpleName()).append(" ");
		sb.append("name:").append(mName).append("; ");
		sb.append("userId:").append(mUserId).append("; ");
		sb.append("meldelixAccountId:").append(mMeldelixAccountId).append("]");
		
		return sb.toString();
		
	}
		
	/**
	 * True only for non-empty text that is wholly one of two fixed prefixes followed by digits
	 * only; the digit part may be empty, since the pattern uses "*".
	 */
	public static boolean isGenericMeldelixNameEmail(final String nameOrEmail) {
		return !TextUtils.isEmpty(nameOrEmail)
				&& (nameOrEmail.matches("^zyngawf_[0-9]*$") || nameOrEmail.matches("^zwf_[0-9]*$"));

	}

}
