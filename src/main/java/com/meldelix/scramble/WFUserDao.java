/*
 * Maps WFUser objects to and from rows of the local users table and runs targeted partial updates
 * on those rows. createTable builds the table column by column through DatabaseManager, and
 * onUpgrade adds or drops columns by stored schema version for older installs. fromCursor and
 * toContentValues convert whole records: map-valued fields are stored as serialized strings, and
 * the Facebook id is read from whichever of two columns holds it. Each update method fills a
 * column-to-string map, usually while setting the same values on the in-memory WFUser, and passes
 * it to updateByPrimaryKey; arguments given as null, -1 or empty are mostly left out of that map.
 */
package com.meldelix.scramble;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;
import android.util.Log;

import com.meldelix.scramble.datamodel.Profile;
import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.toybox.utils.DatabaseManager;
import com.meldelix.toybox.utils.DataType;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

/**
 * A DAO for users in the local SQLite database.
 */
public class WFUserDao extends ModelTable<WFUser> {
    /**
     * Log tag for the error that createTable logs.
     */
    private static final String TAG = WFUserDao.class.getSimpleName();

    /*
     * Creates the users table and its columns.
     */
    public void createTable() {
        // Any exception from building the table or its columns, including an interrupted or failed
        // wait on a DatabaseManager future, is caught here and only logged, so callers never see a
        // failure; the boolean from hasValidColumns is discarded.
        try {
            String tableName = getTableName();

            hasValidColumns(tableName);
        } catch (Exception e) {
            Log.e(TAG, "Could not create " + getTableName(), e);
        }
    }
    
    /**
     * Creates the table and then adds each column one call at a time, blocking on each future with
     * get() so the steps run strictly in order. Returns true only if every one of these futures
     * yields true. An interrupted or failed wait propagates as InterruptedException or
     * ExecutionException to createTable.
     */
    private boolean hasValidColumns(String tableName) throws InterruptedException, ExecutionException {
        boolean result = false;
        
        boolean exists = false;
        DatabaseManager dbManager = getDatabase();

        // The table future is awaited before any addColumn call is issued, so column additions
        // start only after table creation has completed.
        exists = dbManager.createTable(tableName).get();
        // On booleans the &= operator does not short-circuit, so every later addColumn call still
        // runs and is awaited after an earlier one returns false; only the combined result is
        // affected.
        exists &= dbManager.addColumn("user_id", tableName, DataType.Long, true).get();
        exists &= dbManager.addColumn("email_address", tableName, DataType.String, false).get();
        exists &= dbManager.addColumn("name", tableName, DataType.String, false).get();
        exists &= dbManager.addColumn("phone_number", tableName, DataType.String, false).get();
        exists &= dbManager.addColumn("created_at", tableName, DataType.Date, false).get();
        exists &= dbManager.addColumn("last_signed_eula_date", tableName, DataType.Date, false).get();
        exists &= dbManager.addColumn("encoded_authentication", tableName, DataType.String, false).get();
        exists &= dbManager.addColumn("custom_data", tableName, DataType.String, false).get();
        exists &= dbManager.addColumn("user_xp", tableName, DataType.Long, false).get();
        exists &= dbManager.addColumn("user_level", tableName, DataType.Long, false).get();
        exists &= dbManager.addColumn("user_coin", tableName, DataType.Long, false).get();
        exists &= dbManager.addColumn("extended_user_data", tableName, DataType.String, false).get();
        exists &= dbManager.addColumn("recent_opponents", tableName, DataType.String, false).get();
        exists &= dbManager.addColumn("last_sync_game_date", tableName, DataType.Date, false).get();
        exists &= dbManager.addColumn("last_sync_chat_message_id", tableName, DataType.Long, false).get();
        exists &= dbManager.addColumn("last_sync_move_id", tableName, DataType.Long, false).get();
        exists &= dbManager.addColumn("last_game_active_date", tableName, DataType.Date, false).get();
        exists &= dbManager.addColumn("facebook_id", tableName, DataType.String, false).get();
        exists &= dbManager.addColumn("facebook_name", tableName, DataType.String, false).get();
        exists &= dbManager.addColumn("facebook_feed", tableName, DataType.String, false).get();
        exists &= dbManager.addColumn("facebook_invite_feed", tableName, DataType.String, false).get();
        exists &= dbManager.addColumn("facebook_is_new_game_started", tableName, DataType.Bool, false).get();
        // This is the only call that passes an extra "0" argument to addColumn; every other call
        // uses the four-argument form.
        exists &= dbManager.addColumn("facebook_is_new_display_count", tableName, DataType.Int, false, "0").get();
        exists &= dbManager.addColumn("facebook_is_new_first_display_date", tableName, DataType.Date, false).get();
        exists &= dbManager.addColumn("twitter_invite_text", tableName, DataType.String, false).get();
        exists &= dbManager.addColumn("twitter_invite_brag", tableName, DataType.String, false).get();
        exists &= dbManager.addColumn("twitter_brag_text", tableName, DataType.String, false).get();
        exists &= dbManager.addColumn("twitter_brag_link", tableName, DataType.String, false).get();
        exists &= dbManager.addColumn("custom_server_dialog", tableName, DataType.String, false).get();
        exists &= dbManager.addColumn("word_game_active_game_count", tableName, DataType.Int, false).get();
        exists &= dbManager.addColumn("dapi_session_token", tableName, DataType.String, false).get();
        exists &= dbManager.addColumn("google_id", tableName, DataType.String, false).get();
        exists &= dbManager.addColumn("meldelix_account_id", tableName, DataType.String, false).get();
        exists &= dbManager.addColumn("facebook_id_string", tableName, DataType.String, false).get();

        // From here on the fourth argument is true, matching the profile columns added in the
        // oldVersion < 191 upgrade block, which also pass true.
        exists &= dbManager.addColumn("first_name", tableName, DataType.String, true).get();
        exists &= dbManager.addColumn("last_name", tableName, DataType.String, true).get();
        exists &= dbManager.addColumn("birthday", tableName, DataType.String, true).get();
        exists &= dbManager.addColumn("gwf_image_url", tableName, DataType.String, true).get();
        exists &= dbManager.addColumn("location", tableName, DataType.String, true).get();
        exists &= dbManager.addColumn("gender", tableName, DataType.String, true).get();
        exists &= dbManager.addColumn("locale", tableName, DataType.String, true).get();
        exists &= dbManager.addColumn("school", tableName, DataType.String, true).get();
        
        if (exists) {
            result = true;
        }
        
        return result;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.meldelix.scramble.ModelTable#fromCursor(android.database.Cursor)
     */
    @Override
    protected WFUser fromCursor(Cursor c) {
        // Builds the WFUser purely by constructor position, so the order of these reads must match
        // the WFUser constructor exactly, and adding a column means changing both. The three map
        // fields (extended_user_data, recent_opponents, custom_data) are stored as strings and
        // turned back into maps by parseMap, the reverse of serializeMap in toContentValues. The
        // Facebook id comes from readFacebookId rather than from a single column.
        return new WFUser(getInt(c, "pk"), getLong(c, "user_id"), getString(c, "email_address"),
                getString(c, "name"), getString(c, "phone_number"), getString(c, "encoded_authentication"),
                getDate(c, "created_at"), getDate(c, "last_signed_eula_date"),
                getLong(c, "user_xp"), getLong(c, "user_level"), getLong(c, "user_coin"),
                parseMap(getString(c, "extended_user_data")),
                parseMap(getString(c, "recent_opponents")),
                getDate(c, "last_sync_game_date"), getLong(c, "last_sync_chat_message_id"),
                getLong(c, "last_sync_move_id"), getDate(c, "last_game_active_date"),
                readFacebookId(c),
                getString(c, "facebook_name"), getString(c, "facebook_feed"), getString(c, "facebook_invite_feed"),
                getBoolean(c, "facebook_is_new_game_started"), getInt(c, "facebook_is_new_display_count"), getDate(c, "facebook_is_new_first_display_date"),
                        getString(c, "twitter_invite_text"), getString(c, "twitter_invite_brag"),
                        getString(c, "twitter_brag_text"), getString(c, "twitter_brag_link"),
                        parseMap(getString(c, "custom_data")),
                        getInt(c, "word_game_active_game_count"),
                        getString(c, "dapi_session_token"), getString(c, "google_id"), getString(c, "meldelix_account_id"),
                        getString(c, "first_name"), getString(c, "last_name"),
                        getString(c, "birthday"), getString(c, "gwf_image_url"), getString(c, "location"),
                        getString(c, "gender"), getString(c, "locale"),
                        getString(c, "school")
                );

    }
    
    /**
     * Returns the first non-empty Facebook id found, trying three reads in turn:
     * facebook_id_string, then facebook_id as text, then facebook_id as a long converted with
     * String.valueOf. A read that throws is ignored and the next one is tried. TextUtils.isEmpty
     * treats both null and "" as empty, so a stored empty string also falls through. Example:
     * facebook_id_string empty and facebook_id holding 12345 yields "12345" from the second read.
     * If every read fails, null or an empty string is returned.
     */
    private String readFacebookId(Cursor c) {
        String rtnVal = null;
        
        // Prefer the string column.
        try {
            rtnVal = getString(c, "facebook_id_string");
        } catch (Exception ex) {
            // Empty
        }
        
        // Fall back to the older facebook_id column, read as a string.
        if (TextUtils.isEmpty(rtnVal)) {
            try {
                rtnVal = getString(c, "facebook_id");
            } catch (Exception ex) {
                // Empty
            }
            
            // Then read the same column as a long.
            if (TextUtils.isEmpty(rtnVal)) {
                try {
                    rtnVal = String.valueOf(getLong(c, "facebook_id"));
                } catch (Exception ex2) {
                    // Empty
                }
            }
        }
        
        return rtnVal;
    }
    
    @Override
    protected ContentValues toContentValues(WFUser user) {
        ContentValues cv = new ContentValues();

        // user_id is put here but the pk column is not; pk is only read back in fromCursor.
        cv.put("user_id", user.getUserId());
        // Only email, name and phone pass through escapeQuotes; every other string is put
        // unchanged.
        cv.put("email_address", escapeQuotes(user.getEmailAddress()));
        cv.put("name", escapeQuotes(user.getName()));
        cv.put("phone_number", escapeQuotes(user.getPhoneNumber()));
        // Dates are stored through formatDate and read back in fromCursor with getDate, so the two
        // must agree on the format.
        cv.put("created_at", formatDate(user.getCreatedAt()));
        cv.put("encoded_authentication", user.getEncodedAuthentication());
        cv.put("last_signed_eula_date", formatDate(user.getLastSignedEulaDate()));
        cv.put("user_xp", user.getXp());
        cv.put("user_level", user.getLevel());
        cv.put("user_coin", user.getCoin());
        // Each map is serialized to a single string column; fromCursor restores it with parseMap.
        cv.put("extended_user_data", serializeMap(user.getExtendedValues()));
        cv.put("recent_opponents", serializeMap(user.getRecentOpponents(null)));
        cv.put("last_sync_game_date", formatDate(user.getLastSyncGameDate()));
        cv.put("last_sync_chat_message_id", user.getLastSyncChatMessageId());
        cv.put("last_sync_move_id", user.getLastSyncMoveId());
        cv.put("last_game_active_date", formatDate(user.getLastGameActiveDate()));
        // Only facebook_id_string is written; the older facebook_id column is never set here, and
        // readFacebookId falls back to it only when this string column is empty.
        cv.put("facebook_id_string", user.getFacebookId());

        // When the name is null the key is left out of the ContentValues rather than put as null;
        // custom_data below is handled the same way.
        if ( user.getFacebookName() != null ) {
            cv.put("facebook_name", user.getFacebookName());
        }

        cv.put("facebook_feed", user.getFacebookShareFeed());
        cv.put("facebook_invite_feed", user.getFacebookInviteFeed());
        // The boolean is put directly here, whereas copyUserFields writes the same column as "1"
        // or "0".
        cv.put("facebook_is_new_game_started", user.isFacebookIsNewGameStarted());
        cv.put("facebook_is_new_display_count", user.getFacebookIsNewDisplayCount());
        cv.put("facebook_is_new_first_display_date", formatDate(user.getFacebookIsNewFirstDisplayDate()));
        cv.put("twitter_invite_text", user.getTwitterInviteText());
        // The twitter_invite_brag column is filled from getTwitterInviteLink.
        cv.put("twitter_invite_brag", user.getTwitterInviteLink());
        cv.put("twitter_brag_text", user.getTwitterBragText());
        cv.put("twitter_brag_link", user.getTwitterBragLink());

        if ( user.getCustomData() != null ) {
            cv.put("custom_data", serializeMap(user.getCustomData()));
        }

        cv.put("word_game_active_game_count", user.getNumActiveGames());
        cv.put("dapi_session_token", user.getDapiSessionToken());
        cv.put("google_id", user.getGoogleId());
        cv.put("meldelix_account_id", user.getMeldelixAccountId());
        cv.put("first_name", user.getFirstName());
        cv.put("last_name", user.getLastName());
        cv.put("birthday", user.getBirthday());
        cv.put("gwf_image_url", user.getGwfImageUrl());
        cv.put("location", user.getLocation());
        cv.put("gender", user.getGender());
        cv.put("locale", user.getLocale());
        cv.put("school", user.getSchool());

        return cv;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.meldelix.scramble.ModelTable#getTableName()
     */
    @Override
    protected String getTableName() {
        // The table name used by createTable, onUpgrade and findByFacebookId.
        return "users";
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.meldelix.scramble.ModelTable#getColumns()
     */
    @Override
    protected String[] getColumns() {
        // Column list also passed to the query in findByFacebookId.
        return DatabaseColumns.userColumns;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.meldelix.scramble.ModelTable#getServerIdColumn()
     */
    @Override
    protected String getServerIdColumn() {
        // user_id holds the server-side id; it is the first column hasValidColumns adds.
        return "user_id";
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.meldelix.scramble.ModelTable#findByServerId(long)
     */
    @Override
    public WFUser findByServerId(long serverId) {
        return super.findByServerId(serverId);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.meldelix.scramble.ModelTable#clearTable()
     */
    @Override
    public void clearTable() {
        super.clearTable();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.meldelix.scramble.ModelTable#deleteByPrimaryKey(int)
     */
    @Override
    public void deleteByPrimaryKey(int primaryKey) {
        super.deleteByPrimaryKey(primaryKey);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.meldelix.scramble.ModelTable#deleteByServerId(long)
     */
    @Override
    public void deleteByServerId(long serverId) {
        super.deleteByServerId(serverId);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.meldelix.scramble.ModelTable#dropTable()
     */
    @Override
    public void dropTable() {
        super.dropTable();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.meldelix.scramble.ModelTable#onUpgrade()
     */
    @Override
    public void onUpgrade(int oldVersion, int buildVersion) {
        // The base-class upgrade runs first, then this table's column changes. Each block runs
        // when the stored version is below its threshold, so blocks apply cumulatively in
        // ascending order: oldVersion 185 runs the < 186, < 189 and < 191 blocks and skips the
        // rest, while an upgrade from 100 runs all of them.
        super.onUpgrade(oldVersion, buildVersion);

        DatabaseManager dbManager = getDatabase();
        String tableName = getTableName();

        if (oldVersion < 120) {
            dbManager.addColumn("custom_data", tableName, DataType.String, false);
            dbManager.dropColumn("avatar_id", tableName);
        }
        if (oldVersion < 130) {
            dbManager.addColumn("twitter_invite_text", tableName, DataType.String, false);
            dbManager.addColumn("twitter_invite_brag", tableName, DataType.String, false);
            dbManager.addColumn("twitter_brag_text", tableName, DataType.String, false);
            dbManager.addColumn("twitter_brag_link", tableName, DataType.String, false);
        }
        if (oldVersion < 140) {
            dbManager.addColumn("custom_server_dialog", tableName, DataType.String, false);
            dbManager.addColumn("word_game_active_game_count", tableName, DataType.Int, false);

            // This block also drops game_creation_type from the games table, not from the users
            // table.
            dbManager.dropColumn("game_creation_type", "games");
        }
        if (oldVersion < 150) {
            dbManager.addColumn("extended_user_data", tableName, DataType.String, false);
        }
        if (oldVersion < 153) {
            dbManager.addColumn("recent_opponents", tableName, DataType.String, false);
        }
        if (oldVersion < 181) {
            // The single facebook_is_new column is dropped and replaced by the three columns added
            // below.
            dbManager.dropColumn("facebook_is_new", tableName);
            dbManager.addColumn("facebook_is_new_game_started", tableName, DataType.String, false);
            dbManager.addColumn("facebook_is_new_display_count", tableName, DataType.Int, false);
            dbManager.addColumn("facebook_is_new_first_display_date", tableName, DataType.Date, false);
        }
        if (oldVersion < 183) {
            dbManager.addColumn("dapi_session_token", tableName, DataType.String, false);
        }
        if (oldVersion < 184) {
            dbManager.addColumn("google_id", tableName, DataType.String, false);
        }
        if (oldVersion < 186) {
            dbManager.addColumn("meldelix_account_id", tableName, DataType.String, false);
        }
        if (oldVersion < 189) {
            // facebook_id_string is added alongside the older facebook_id column, which is kept;
            // readFacebookId and findByFacebookId both look at the two columns.
            dbManager.addColumn("facebook_id_string", tableName, DataType.String, false);
        }
        if (oldVersion < 191) {
            dbManager.addColumn("first_name", tableName, DataType.String, true);
            dbManager.addColumn("last_name", tableName, DataType.String, true);
            dbManager.addColumn("birthday", tableName, DataType.String, true);
            dbManager.addColumn("gwf_image_url", tableName, DataType.String, true);
            dbManager.addColumn("location", tableName, DataType.String, true);
            dbManager.addColumn("gender", tableName, DataType.String, true);
            dbManager.addColumn("locale", tableName, DataType.String, true);
            dbManager.addColumn("school", tableName, DataType.String, true);
        }
    }

    /**
     * Finds a user by the facebook id
     *
     * @param facebookId - The facebook id to query by
     *
     * @return The first user with the matching Facebook id
     */
    public WFUser findByFacebookId(String facebookId) {
        WFUser user = null;
        try {
            // sqlEscapeString wraps the id in single quotes and doubles any quotes inside it, so
            // the same literal can go into both comparisons, and a row matches when either the
            // older facebook_id column or facebook_id_string equals it. The call blocks on the
            // query future; any exception from building or running the query is swallowed and null
            // is returned.
            String escapedId = DatabaseUtils.sqlEscapeString(facebookId);
            String whereNumber = "facebook_id = " + escapedId;
            String wherString = "facebook_id_string = " + escapedId;
            user = getDatabase().queryWhere(getTableName(), getColumns(),
                    whereNumber + " OR " + wherString, new UserReader(this)).get();
        } catch (Exception ex) {
            // Empty
        }
        return user;
    }

    /**
     * Updates a user's extended values
     *
     * @param user
     *            The user whose record is updated
     * @param extendedValues
     *            The new extended user data
     */
    public void updateExtendedValues(WFUser user, Map<String, String> extendedValues) {
        // Writes only the extended_user_data column; unlike updateUserStats, the in-memory user
        // object is left unchanged.
        Map<String, String> updateMap = new HashMap<String, String>();
        updateMap.put("extended_user_data", serializeMap(extendedValues));
        updateByPrimaryKey(updateMap, user.getUserId());
    }

    /**
     * Updates the user stats
     *
     * @param user
     *            The user to update
     * @param xp
     *            The XP to update to
     * @param level
     *            The Level to update to
     * @param coin
     *            The Coin to update to
     * @param extendedValues
     *            The extended values to update to
     * @param recentOpponents
     *            Recent Opponents
     */
    public void updateUserStats(WFUser user, long xp, long level, long coin,
            Map<String, String> extendedValues, Map<String, String> recentOpponents) {
        // A value of -1 for a number and null for a map mean leave unchanged: such fields are
        // neither set on the user nor put in the update. Example: xp 500, level -1, coin 20 and
        // both maps null give an update of user_xp "500" and user_coin "20" only. Numbers are
        // stored as decimal strings because the update map is String to String.
        Map<String, String> updateMap = new HashMap<String, String>();

        if (xp != -1) {
            user.setXp(xp);
            updateMap.put("user_xp", String.valueOf(xp));
        }

        if (level != -1) {
            user.setLevel(level);
            updateMap.put("user_level", String.valueOf(level));
        }

        if (coin != -1) {
            user.setCoin(coin);
            updateMap.put("user_coin", String.valueOf(coin));
        }

        if (extendedValues != null) {
            user.setExtendedValues(extendedValues);
            updateMap.put("extended_user_data", serializeMap(extendedValues));
        }

        if (recentOpponents != null) {
            user.setRecentOpponents(recentOpponents);
            updateMap.put("recent_opponents", serializeMap(recentOpponents));
        }

        updateByPrimaryKey(updateMap, user.getUserId());
    }

    /**
     * Updates a user's sync state
     *
     * @param user
     *            The object that will get it's cache updated
     * @param lastSyncGameDate
     *            The timestamp to set in the records
     */
    public void updateSyncState(WFUser user, Date lastSyncGameDate, long newLastChatMessageId,
            long newLastMoveId) {
        // A null date or a -1 id is skipped, so a caller can advance only the fields it has new
        // values for.
        updateSyncStateInternal(user, lastSyncGameDate, newLastChatMessageId, newLastMoveId, false);
    }

    /**
     * Resets the sync state: no sync date and -1 for the last chat message and move ids.
     *
     * @param user
     *            The user to reset the sync state
     */
    public void resetSyncState(WFUser user) {
        // forceAll makes the null date and both -1 ids get written to the row and set on the user,
        // clearing the sync state.
        updateSyncStateInternal(user, null, -1, -1, true);
    }

    /**
     * Internal sync state update
     *
     * @param user
     *            The user to update
     * @param lastSyncGameDate
     *            The timestamp to set in the records
     * @param forceAll
     *            If the values are to be written even when they are null or -1
     */
    private void updateSyncStateInternal(WFUser user, Date lastSyncGameDate,
            long newLastChatMessageId, long newLastMoveId, boolean forceAll) {
        // Each field is written when it carries a value or when forceAll is set; under forceAll
        // the null date still goes through formatDate. Example: updateSyncState(user, null, 42,
        // -1) writes only last_sync_chat_message_id "42" and sets only that id on the user.
        Map<String, String> updateMap = new HashMap<String, String>();
        if (lastSyncGameDate != null || forceAll) {
            user.setLastSyncGameDate(lastSyncGameDate);
            updateMap.put("last_sync_game_date", formatDate(lastSyncGameDate));
        }
        if (newLastChatMessageId != -1 || forceAll) {
            user.setLastSyncChatMessageId(newLastChatMessageId);
            updateMap.put("last_sync_chat_message_id", String.valueOf(newLastChatMessageId));
        }
        if (newLastMoveId != -1 || forceAll) {
            user.setLastSyncMoveId(newLastMoveId);
            updateMap.put("last_sync_move_id", String.valueOf(newLastMoveId));
        }
        updateByPrimaryKey(updateMap, user.getUserId());
    }

    /**
     * Updates the user's contact information in the database with the given user id.
     *
     * @param userId
     *            The user id of the User to update.
     * @param name
     *            Updated name (can be null)
     * @param email
     *            Updated email (can be null)
     * @param phone
     *            Updated phone (can be null)
     */
    public void updateContactInfo(long userId, String name, String email, String phone) {
        // Unlike toContentValues, these strings do not pass through escapeQuotes, and no in-memory
        // user is touched since only the id is given. A null argument leaves its column out; if
        // all three are null an empty map is still passed to updateByPrimaryKey.
        Map<String, String> updateMap = new HashMap<String, String>();

        if (name != null) {
            updateMap.put("name", name);
        }
        if (email != null) {
            updateMap.put("email_address", email);
        }
        if (phone != null) {
            updateMap.put("phone_number", phone);
        }


        updateByPrimaryKey(updateMap, userId);
    }

    /**
     * Updates the last game active date
     *
     * @param userId
     *            The user id of the user to update
     * @param lastGameActiveDate
     *            The new last game active date
     */
    public void updateLastGameActiveDate(long userId, Date lastGameActiveDate) {
        // A null date does nothing at all: no update call is made.
        if (lastGameActiveDate != null) {
            Map<String, String> update = new HashMap<String, String>();
            update.put("last_game_active_date", formatDate(lastGameActiveDate));
            updateByPrimaryKey(update, userId);
        }
    }

    /**
     * Updates a user's Facebook info
     *
     * @param user
     *            The user to update
     * @param facebookId
     *            The Facebook id
     * @param inviteFeed
     *            The feed to use for Facebook invites
     * @param postFeed
     *            The feed to use for posting to Facebook
     * @param lastNameChange
     *            The new last game active date
     * @param facebookName
     *            The user's name from Facebook
     */
    public void updateFacebookInfo(WFUser user, String facebookId, String inviteFeed,
            String postFeed, Date lastNameChange, String facebookName) {
        // Each argument is applied only when present, and the Facebook id must also pass
        // WFUser.isValidFacebookId. The id goes to facebook_id_string only, and lastNameChange is
        // stored in last_game_active_date and set as the user's last game active date.
        Map<String, String> updateMap = new HashMap<String, String>();

        if (WFUser.isValidFacebookId(facebookId)) {
            updateMap.put("facebook_id_string", facebookId);
            user.setFacebookId(facebookId);
        }
        if (inviteFeed != null) {
            updateMap.put("facebook_invite_feed", inviteFeed);
            user.setFacebookInviteFeed(inviteFeed);
        }
        if (postFeed != null) {
            updateMap.put("facebook_feed", postFeed);
            user.setFacebookShareFeed(postFeed);
        }
        if (lastNameChange != null) {
            updateMap.put("last_game_active_date", formatDate(lastNameChange));
            user.setLastGameActiveDate(lastNameChange);
        }
        if (facebookName != null) {
            updateMap.put("facebook_name", facebookName);
            user.setFacebookName(facebookName);
        }

        updateByPrimaryKey(updateMap, user.getUserId());
    }

    /**
     * Updates the user's Google Account Id, both in the DB and in the given user object.
     *
     * @param user
     * @param googleId
     */
    public void updateGoogleId(WFUser user, String googleId) {
        Map<String, String> updateMap = new HashMap<String, String>();

        // Only the empty string is skipped; any other value, including null, is written to the row
        // and set on the user. updateMeldelixAccountId skips both null and empty.
        if (!"".equals(googleId)) {
            updateMap.put("google_id", googleId);
            user.setGoogleId(googleId);
        }

        updateByPrimaryKey(updateMap, user.getUserId());
    }

    public void updateMeldelixAccountId(WFUser user, String meldelixAccountId) {
        Map<String, String> updateMap = new HashMap<String, String>();

        // TextUtils.isEmpty skips both null and "", so this method never clears the stored id.
        if (!TextUtils.isEmpty(meldelixAccountId)) {
            updateMap.put("meldelix_account_id", meldelixAccountId);
            user.setMeldelixAccountId(meldelixAccountId);
        }

        updateByPrimaryKey(updateMap, user.getUserId());
    }

    /**
     * Copies the non-null user fields of the source user object into the target user object and database
     */
    public void copyUserFields(WFUser targetUser, WFUser sourceUser) {
        // Each source field is copied to both the target object and the update map only when it
        // holds a value, so missing data in the source never overwrites the target. The tests
        // differ per field: null for most strings and dates, hasValidFacebookId for the Facebook
        // id, non-zero for the display count, -1 for the active game count, and TextUtils.isEmpty
        // for meldelix_account_id, which alone also skips the empty string.
        Map<String, String> updateMap = new HashMap<String, String>();

        if (sourceUser.getName() != null) {
            updateMap.put("name", sourceUser.getName());
            targetUser.setName(sourceUser.getName());
        }

        if (sourceUser.getEmailAddress() != null) {
            updateMap.put("email_address", sourceUser.getEmailAddress());
            targetUser.setEmailAddress(sourceUser.getEmailAddress());
        }

        if (sourceUser.getPhoneNumber() != null) {
            updateMap.put("phone_number", sourceUser.getPhoneNumber());
            targetUser.setPhoneNumber(sourceUser.getPhoneNumber());
        }

        if (sourceUser.getLastGameActiveDate() != null) {
            updateMap.put("last_game_active_date", formatDate(sourceUser.getLastGameActiveDate()));
            targetUser.setLastGameActiveDate(sourceUser.getLastGameActiveDate());
        }

        if (sourceUser.hasValidFacebookId()) {
            updateMap.put("facebook_id_string", String.valueOf(sourceUser.getFacebookId()));
            targetUser.setFacebookId(sourceUser.getFacebookId());
        }

        if (sourceUser.getFacebookShareFeed() != null) {
            updateMap.put("facebook_feed", sourceUser.getFacebookShareFeed());
            targetUser.setFacebookShareFeed(sourceUser.getFacebookShareFeed());
        }

        if (sourceUser.getFacebookInviteFeed() != null) {
            updateMap.put("facebook_invite_feed", sourceUser.getFacebookInviteFeed());
            targetUser.setFacebookInviteFeed(sourceUser.getFacebookInviteFeed());
        }

        if (sourceUser.getEncodedAuthentication() != null) {
            updateMap.put("encoded_authentication", sourceUser.getEncodedAuthentication());
            targetUser.setEncodedAuthentication(sourceUser.getEncodedAuthentication());
        }

        // The game-started flag is the one field copied unconditionally, written as "1" or "0", so
        // a false in the source always resets the target.
        updateMap.put("facebook_is_new_game_started", sourceUser.isFacebookIsNewGameStarted() ? "1" : "0");
        targetUser.setFacebookIsNewGameStarted(sourceUser.isFacebookIsNewGameStarted());

        // A zero count counts as absent, so it can never reset a non-zero count on the target.
        if (sourceUser.getFacebookIsNewDisplayCount() != 0) {
            updateMap.put("facebook_is_new_display_count", String.valueOf(sourceUser.getFacebookIsNewDisplayCount()));
            targetUser.setFacebookIsNewDisplayCount(sourceUser.getFacebookIsNewDisplayCount());
        }

        if (sourceUser.getFacebookIsNewFirstDisplayDate() != null) {
            updateMap.put("facebook_is_new_first_display_date", formatDate(sourceUser.getFacebookIsNewFirstDisplayDate()));
            targetUser.setFacebookIsNewFirstDisplayDate(sourceUser.getFacebookIsNewFirstDisplayDate());
        }

        if (sourceUser.getNumActiveGames() != -1) {
            updateMap.put("word_game_active_game_count", String.valueOf(sourceUser.getNumActiveGames()));
            targetUser.setNumActiveGames(sourceUser.getNumActiveGames());
        }

        if (sourceUser.getCustomData() != null) {
            updateMap.put("custom_data", serializeMap(sourceUser.getCustomData()));
            targetUser.setCustomData(sourceUser.getCustomData());
        }

        if (sourceUser.getDapiSessionToken() != null) {
            updateMap.put("dapi_session_token", sourceUser.getDapiSessionToken());
            targetUser.setDapiSessionToken(sourceUser.getDapiSessionToken());
        }

        if (sourceUser.getGoogleId() != null) {
            updateMap.put("google_id", sourceUser.getGoogleId());
            targetUser.setGoogleId(sourceUser.getGoogleId());
        }

        if(!TextUtils.isEmpty(sourceUser.getMeldelixAccountId())){
          updateMap.put("meldelix_account_id", sourceUser.getMeldelixAccountId());
          targetUser.setMeldelixAccountId(sourceUser.getMeldelixAccountId());
        }

        // The row updated is the target's, keyed by targetUser.getUserId().
        updateByPrimaryKey(updateMap, targetUser.getUserId());
    }

    /**
     * Updates the user's profile fields with a new user object. Does not update profile fields to null if the new object does not have a value set.
     *
     * @param user
     * @param newUser
     */
    public void updateProfileFields(WFUser user, WFUser newUser) {
        // If either user is null nothing happens. Otherwise each field in
        // Profile.FETCH_PROFILE_FIELDS that has a database column is copied from newUser onto user
        // and into the update map when newUser's value is non-null; fields without a column are
        // skipped. Example: a newUser with only a locale set produces a one-entry map for that
        // field's column.
        if ( (user != null) && (newUser != null) ) {
            Map<String, String> updateMap = new HashMap<String, String>();

            for (Profile.ProfileField profileField : Profile.FETCH_PROFILE_FIELDS) {
                String databaseColumnName = profileField.getDatabaseColumnName();

                if (databaseColumnName != null) {
                    // Get a non-null value from the new user object (no values, in which case skip and do not update)
                    String newUserFieldValue = profileField.getUserField(newUser);
                    if (newUserFieldValue != null) {
                        updateMap.put(databaseColumnName, newUserFieldValue);
                        profileField.setUserField(user, newUserFieldValue);
                    }
                }
            }

            // Runs even when no field qualified, passing an empty map.
            updateByPrimaryKey(updateMap, user.getUserId());
        }
    }

}
