/*
 * Lists column names for tables as public string arrays, one array per table: users, chat
 * messages, moves, games, key/value pairs, inventory, per-game inventory, leaderboards, user stats
 * and per-game player state. The class holds no logic; every array starts with "pk" and otherwise
 * follows its own order. A name's position in its array is its index, so adding a name anywhere
 * but the end moves the index of every name after it.
 */
package com.meldelix.scramble;

public class DatabaseColumns {
    /**
     * User columns cover identity, sign-in data, progress (xp, level, coin), sync markers for
     * games, chat and moves, and linked social account fields; "user_id" is a separate column from
     * the "pk" at index 0.
     */
    public static final String[] userColumns = {
        "pk",
        "user_id",
        "name",
        "email_address",
        "phone_number",
        "created_at",
        "last_signed_eula_date",
        "encoded_authentication",
        "custom_data",
        "user_xp",
        "user_level",
        "user_coin",
        "extended_user_data",
        "recent_opponents",
        "last_sync_game_date",
        "last_sync_chat_message_id",
        "last_sync_move_id",
        "last_game_active_date",
        "facebook_id",
        "facebook_name",
        "facebook_feed",
        "facebook_invite_feed",
        "facebook_is_new_game_started",
        "facebook_is_new_display_count",
        "facebook_is_new_first_display_date",
        "twitter_invite_text",
        "twitter_invite_brag",
        "twitter_brag_text",
        "twitter_brag_link",
        "custom_server_dialog",
        "word_game_active_game_count",
        "dapi_session_token",
        "google_id",
        "meldelix_account_id",
        "facebook_id_string",
        "first_name",
        "last_name",
        "birthday",
        "gwf_image_url",
        "location",
        "gender",
        "locale",
        "school"
    };

    /**
     * Each chat message row ties back to a game and a user through "game_id" and "user_id".
     */
    public static final String[] chatMessageColumns = {
        "pk",
        "chat_message_id",
        "message",
        "code",
        "created_at",
        "user_id",
        "game_id"
    };

    /**
     * The creation column here is spelled "createdAt", unlike "created_at" in the other arrays, so
     * code naming it must use this spelling; the coordinates run x1, x2, y1, y2, putting x2 at
     * index 3 and y1 at index 4.
     */
    public static final String[] moveColumns = {
        "pk",
        "move_id",
        "x1",
        "x2",
        "y1",
        "y2",
        "promoted",
        "game_id",
        "createdAt",
        "user_id",
        "move_index",
        "move_text",
        "board_checksum",
        "custom_properties"
    };

    public static final String[] gameColumns = {
        "pk",
        "game_id",
        "opponent_id",
        "created_by_user_id",
        "created_at",
        "updated_at",
        "display_state",
        "num_nudges_sent_since_last_display_state_change",
        "current_display_state_viewed",
        "opponent_name",
        "was_match_making",
        "random_seed",
        "unread_message_count",
        "display_string",
        "accepted_invite",
        "game_data",
        "custom_data",
        "unviewed_nudge",
        "create_type",
        "days_left"
    };

    public static final String[] keyValueColumns = {
        "pk",
        "key",
        "value"
    };

    public static final String[] inventoryColumns = {
            "pk",
            "inventory_key",
            "count"
    };

    /**
     * Unlike inventoryColumns, these rows tie an inventory key to a game and a user and add "type"
     * and "platform".
     */
    public static final String[] gameInventoryColumns = {
            "pk",
            "inventory_key",
            "game_id",
            "user_id",
            "type",
            "platform"
    };

    public static final String[] leaderboardColumns = {
            "pk",
            "board_name",
            "gwf_id",
            "global_rank",
            "social_rank",
            "score",
            "custom_data"
    };

    public static final String[] userStatsColumns = {
            "pk",
            "user_id",
            "user_stats_blob"
    };

    /**
     * Player state keyed by "game_id", "player_id" and "round_id", followed by timer, power-up,
     * board orientation, energy and scoring columns.
     */
    public static final String[] gamePlayerColumns = {
        "pk",
        "game_id",
        "player_id",
        "round_id",
        "time_remaining",
        "freeze_active",
        "freeze_time_remaining",
        "freeze_time_duration",
        "megafreeze_active",
        "megafreeze_time_remaining",
        "hint_active",
        "mega_hint_active",
        "last_hint",
        "board_rotation",
        "board_flip",
        "vision_active",
        "vision_last_used_index",
        "vision_map",
        "w2e_grant_reward",
        "boosts",
        "move_costs_energy",
        "move_time_energy_used",
        "energy_used",
        "score",
        "words_found",
        "longest_word",
        "highest_scoring_word",
        "highest_scoring_word_points",
        "speed"
    };
}
