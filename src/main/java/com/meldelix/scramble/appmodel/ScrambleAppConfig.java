/*
 * Holds the game's remotely tunable settings and experiment flags. Each tunable is a
 * WFAppConfig.ConfigValue or WFAppConfig.Experiment that pairs a key with a default; the static
 * block registers them with the inherited registry, and getters read them back through the
 * inherited getInt, getFloat, getString, getBoolean and getLong. Several getters combine more than
 * one input: energy cost and boost pricing look at the current game through ManagerRegistry, and
 * the ad-related flags are gated on shouldShowAds. The EOS-backed getters look up a named entry in
 * the inherited EXPERIMENTS map and cast its JsonCallback handler to the config type they expect.
 * Some getters return fixed literals instead of reading the config.
 */
package com.meldelix.scramble.appmodel;

import com.meldelix.scramble.DefendingChampConfig;
import com.meldelix.scramble.EosManager;
import com.meldelix.scramble.EscalatingStarterPackConfig;
import com.meldelix.scramble.ExperimentConfig;
import com.meldelix.scramble.FprPowerUpConfig;
import com.meldelix.scramble.JsonCallback;
import com.meldelix.scramble.LapserConfig;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.MegaNudgeConfig;
import com.meldelix.scramble.MotdConfig;
import com.meldelix.scramble.PackageListConfig;
import com.meldelix.scramble.PtuxMenuConfig;
import com.meldelix.scramble.RotdConfig;
import com.meldelix.scramble.W2ESurfaceTracker;
import com.meldelix.scramble.WtebConfig;
import com.meldelix.scramble.datamodel.ScrambleGameState;
import com.meldelix.scramble.datamodel.WFAppConfig;
import com.meldelix.scramble.datamodel.WFAppConfig.ConfigValue;
import com.meldelix.scramble.datamodel.WFAppConfig.Experiment;
import com.meldelix.scramble.datamodel.WFGame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps no instance state: every field and method is static, so all callers share the same
 * registered values. It extends WFAppConfig to use that class's registration methods and typed
 * readers.
 */
public class ScrambleAppConfig extends WFAppConfig {
    /**
     * Indices 0 through 6 name the boost types for getMaxBoostsTypePerRoundForIndex. The per-type
     * getters pass the same numbers as literals, so changing a value here does not change which
     * limit a getter returns.
     */
    private static final int BOOST_MAX_PER_ROUND_FREEZE_INDEX = 0;
    private static final int BOOST_MAX_PER_ROUND_HINT_INDEX = 2;
    private static final int BOOST_MAX_PER_ROUND_MEGAFREEZE_INDEX = 4;
    private static final int BOOST_MAX_PER_ROUND_MEGAINSPIRE_INDEX = 5;
    private static final int BOOST_MAX_PER_ROUND_SCRAMBLE_INDEX = 1;
    private static final int BOOST_MAX_PER_ROUND_VISION_INDEX = 3;
    private static final int BOOST_MAX_PER_ROUND_WATCH_TO_EARN_INDEX = 6;
    /**
     * 60000 ms is one minute.
     */
    public static final long BRAND_NEW_USER_TIME_SINCE_INSTALL_MS = 60000;
    public static final long DEFAULT_INSTALL_DATE = 1359414900000L;
    public static final int LAPSED_USER_FREQUENTLY_ALGORITHM = 3;
    public static final int LAPSED_USER_RECENTLY_ALGORITHM = 4;
    /**
     * 1209600000 ms is 14 days (14 × 86400000).
     */
    public static final long NEW_USER_TIME_SINCE_INSTALL_MS = 1209600000;
    private static final String NO_ADS_PRODUCT_ID = "com.meldelix.scramble.free.premium_package";
    /**
     * 604800000 ms is 7 days (7 × 86400000).
     */
    public static final long TOURNAMENT_TAB_FTUE_GAME_LIST_LAPSED_RESET = 604800000;
    public static final int WATCH_TO_EARN_TOKENS_TO_TRIGGER = 4;
    private static final String[] PREMIUM_ED_PRODUCT_IDS = new String[] { "premium_user_a", "premium_user_b", "premium_user_c" };
    private static final WFAppConfig.ConfigValue<String> APP_STORE_LINK = new WFAppConfig.ConfigValue("AppStoreLink", "https://market.android.com/details?id=com.meldelix.scramble");
    /**
     * The default of 1 is the fallback cost that getEnergyCostPerMove returns when it has no game
     * or no current move to ask.
     */
    private static final WFAppConfig.ConfigValue<Integer> ENERGY_COST_PER_MOVE = new WFAppConfig.ConfigValue("EnergyCostPerMove", Integer.valueOf(1));
    private static final WFAppConfig.ConfigValue<Integer> FREE_BOOSTS_PER_MOVE = new WFAppConfig.ConfigValue("FreeBoostsPerMove", Integer.valueOf(1));
    private static final WFAppConfig.ConfigValue<Integer> INITIAL_ENERGY = new WFAppConfig.ConfigValue("InitialEnergy", Integer.valueOf(15));
    private static final WFAppConfig.ConfigValue<Integer> ROUND_TIME = new WFAppConfig.ConfigValue("RoundTime", Integer.valueOf(120));
    private static final WFAppConfig.ConfigValue<Integer> MAX_ENERGY = new WFAppConfig.ConfigValue("MaxEnergy", Integer.valueOf(15));
    private static final WFAppConfig.ConfigValue<Integer> ENERGY_REGEN_RATE = new WFAppConfig.ConfigValue("EnergyRegenRate", Integer.valueOf(600));
    private static final WFAppConfig.ConfigValue<Integer> ENERGY_REGEN_RATE_PREMIUM = new WFAppConfig.ConfigValue("EnergyRegenRatePremium", Integer.valueOf(600));
    private static final WFAppConfig.ConfigValue<Integer> BOOST_SLOT_COUNT = new WFAppConfig.ConfigValue("MaxNumberOfSelectedBoosts", Integer.valueOf(3));
    private static final WFAppConfig.Experiment BADGING_EXPERIMENT = new WFAppConfig.Experiment("swf_badging", Integer.valueOf(0));
    private static final WFAppConfig.ConfigValue<Integer> BOOST_HINT_LENGTH_MIN = new WFAppConfig.ConfigValue("HintLengthMin", Integer.valueOf(3));
    private static final WFAppConfig.ConfigValue<Integer> BOOST_HINT_LENGTH_NORMAL = new WFAppConfig.ConfigValue("HintLengthNormal", Integer.valueOf(5));
    private static final WFAppConfig.ConfigValue<Float> BOOST_HINT_LENGTH_STD_DEVIATION = new WFAppConfig.ConfigValue("HintLengthStandardDeviation", Float.valueOf(1.2f));
    private static final WFAppConfig.ConfigValue<Integer> VISION_END_TIMER_INCREASE = new WFAppConfig.ConfigValue("VisionEndTimerIncrease", Integer.valueOf(15));
    private static final WFAppConfig.ConfigValue<Integer> VISION_FROZEN_AFTER_TIME = new WFAppConfig.ConfigValue("VisionFrozenAfterTime", Integer.valueOf(0));
    private static final WFAppConfig.ConfigValue<Integer> SCRAMBLE_TIME_BONUS = new WFAppConfig.ConfigValue("ExtraTime", Integer.valueOf(5));
    private static final WFAppConfig.ConfigValue<Float> MEGA_INSPIRE_LOWER_BOUND = new WFAppConfig.ConfigValue("MegaInpireLowerBound", Float.valueOf(0.25f));
    private static final WFAppConfig.ConfigValue<String> SUPPORTED_LOCALES_MARKET_VERSION = new WFAppConfig.ConfigValue("SupportedLocalesMarketVersion", "en");
    /**
     * Public, mutable static list used for in-app locale checks. Arrays.asList gives a fixed-size
     * list, so add or remove on it throws UnsupportedOperationException. Reassigning the field
     * changes what isSupportedLocale and getSupportedLocales see.
     */
    public static List<String> mSupportedLocales = Arrays.asList(new String[] { "en" });
    private static final WFAppConfig.ConfigValue<String> TOKEN_SALE_STORE_BANNER_IMAGE = new WFAppConfig.ConfigValue("StoreSaleImage", "token_sale");
    private static final WFAppConfig.ConfigValue<String> MSG_BOX = new WFAppConfig.ConfigValue("MsgBox", "");
    private static final WFAppConfig.Experiment EXPERIMENT_MSG_BOX = new WFAppConfig.Experiment("swf_msgbox", Integer.valueOf(0));
    private static final WFAppConfig.ConfigValue<String> TOURNAMENT_MAINTENANCE = new WFAppConfig.ConfigValue("TournamentMaintenance", "");
    private static final WFAppConfig.ConfigValue<String> TOURNAMENT_THEME = new WFAppConfig.ConfigValue("TournamentThemes", "");
    private static final WFAppConfig.ConfigValue<Boolean> EOS_ENABLED = new WFAppConfig.ConfigValue("EosEnabled", Boolean.valueOf(false));
    /**
     * The default is a JSON array of reward entries whose probability fields add up to 1000
     * (304+203+101+101+41+133+67+25+25). getDailyChallengeRewards hands it out as a raw string, so
     * parsing is left to the caller.
     */
    private static final WFAppConfig.ConfigValue<String> DAILY_CHALLENGE_REWARDS = new WFAppConfig.ConfigValue("DailyChallengeRewards",
            "[{\"rewardType\":\"tokens\",\"quantity\":1,\"packageIdentifier\":\"swf_daily_challenge_reward_tokens_1\",\"probability\":304},{\"rewardType\":\"tokens\",\"quantity\":2,\"packageIdentifier\":\"swf_daily_challenge_reward_tokens_2\",\"probability\":203},{\"rewardType\":\"tokens\",\"quantity\":3,\"packageIdentifier\":\"swf_daily_challenge_reward_tokens_3\",\"probability\":101},{\"rewardType\":\"tokens\",\"quantity\":4,\"packageIdentifier\":\"swf_daily_challenge_reward_tokens_4\",\"probability\":101},{\"rewardType\":\"tokens\",\"quantity\":5,\"packageIdentifier\":\"swf_daily_challenge_reward_tokens_5\",\"probability\":41},{\"rewardType\":\"tickets\",\"quantity\":2,\"packageIdentifier\":\"swf_daily_challenge_reward_tickets_2\",\"probability\":133},{\"rewardType\":\"tickets\",\"quantity\":5,\"packageIdentifier\":\"swf_daily_challenge_reward_tickets_5\",\"probability\":67},{\"rewardType\":\"mega_freeze\",\"quantity\":1,\"packageIdentifier\":\"swf_daily_challenge_reward_mega_freeze_1\",\"probability\":25},{\"rewardType\":\"mega_inspire\",\"quantity\":1,\"packageIdentifier\":\"swf_daily_challenge_reward_mega_inspire_1\",\"probability\":25}]");
    /**
     * The probability fields of this default streak-reward array also add up to 1000
     * (125+125+107+43+214+86+214+86).
     */
    private static final WFAppConfig.ConfigValue<String> DAILY_CHALLENGE_STREAK_REWARDS = new WFAppConfig.ConfigValue("DailyChallengeStreakRewards",
            "[{\"rewardType\":\"tokens\",\"quantity\":5,\"packageIdentifier\":\"swf_daily_challenge_reward_tokens_5\",\"probability\":125},{\"rewardType\":\"tokens\",\"quantity\":10,\"packageIdentifier\":\"swf_daily_challenge_reward_tokens_10\",\"probability\":125},{\"rewardType\":\"tickets\",\"quantity\":10,\"packageIdentifier\":\"swf_daily_challenge_reward_tickets_10\",\"probability\":107},{\"rewardType\":\"tickets\",\"quantity\":25,\"packageIdentifier\":\"swf_daily_challenge_reward_tickets_25\",\"probability\":43},{\"rewardType\":\"mega_freeze\",\"quantity\":1,\"packageIdentifier\":\"swf_daily_challenge_reward_mega_freeze_1\",\"probability\":214},{\"rewardType\":\"mega_freeze\",\"quantity\":5,\"packageIdentifier\":\"swf_daily_challenge_reward_mega_freeze_5\",\"probability\":86},{\"rewardType\":\"mega_inspire\",\"quantity\":1,\"packageIdentifier\":\"swf_daily_challenge_reward_mega_inspire_1\",\"probability\":214},{\"rewardType\":\"mega_inspire\",\"quantity\":5,\"packageIdentifier\":\"swf_daily_challenge_reward_mega_inspire_5\",\"probability\":86}]");
    private static final WFAppConfig.ConfigValue<String> DAILY_CHALLENGE_THEME = new WFAppConfig.ConfigValue("DailyChallengeThemes", "");
    /** The app version from which the coach game is to switch to its current FTUE board; empty for none. */
    private static final WFAppConfig.ConfigValue<String> APP_VERSION_FTUE = new WFAppConfig.ConfigValue("AppVersionFtue", "");
    private static final WFAppConfig.ConfigValue<String> TWITTER_HANDLE = new WFAppConfig.ConfigValue("TwitterHandle", "sample_handle");
    private static final WFAppConfig.ConfigValue<Boolean> DAILY_CHALLENGE_LEADERBOARD_DISABLE = new WFAppConfig.ConfigValue("DisableDailyChallengeLeaderboard",
            Boolean.valueOf(false));
    private static final WFAppConfig.ConfigValue<Boolean> FETCH_NETWORK_USER_PROFILE_ENABLED = new WFAppConfig.ConfigValue("FetchNetworkUserProfileEnabled",
            Boolean.valueOf(true));
    private static final WFAppConfig.ConfigValue<Integer> MATCH_OF_THE_DAY_CANDIDATE_SEARCH_LIMIT = new WFAppConfig.ConfigValue("MatchOfTheDayCandidateSearchLimit",
            Integer.valueOf(100));
    private static final WFAppConfig.ConfigValue<Boolean> TOURNAMENT_LEADERBOARD_MONTHLY_TAB_ENABLED = new WFAppConfig.ConfigValue("TournamentLeaderboardMonthlyTabEnabled",
            Boolean.valueOf(false));
    private static final WFAppConfig.ConfigValue<Integer> BOOST_HINT_START_COUNT = new WFAppConfig.ConfigValue("BoostHintStartCount", Integer.valueOf(3));
    private static final WFAppConfig.ConfigValue<Integer> BOOST_FREEZE_START_COUNT = new WFAppConfig.ConfigValue("BoostFreezeStartCount", Integer.valueOf(1));
    private static final WFAppConfig.ConfigValue<Integer> BOOST_MEGAFREEZE_START_COUNT = new WFAppConfig.ConfigValue("BoostMegaFreezeStartCount", Integer.valueOf(1));
    private static final WFAppConfig.ConfigValue<Integer> BOOST_SPIN_START_COUNT = new WFAppConfig.ConfigValue("BoostScrambleStartCount", Integer.valueOf(3));
    private static final WFAppConfig.ConfigValue<Integer> BOOST_VISION_START_COUNT = new WFAppConfig.ConfigValue("BoostVisionStartCount", Integer.valueOf(1));
    private static final WFAppConfig.ConfigValue<Integer> BOOST_WATCH_TO_EARN_START_COUNT = new WFAppConfig.ConfigValue("BoostWatchToEarnStartCount",
            Integer.valueOf(1));
    private static final WFAppConfig.ConfigValue<Integer> ROUND_COUNT = new WFAppConfig.ConfigValue("RoundCount", Integer.valueOf(3));
    private static final WFAppConfig.ConfigValue<Integer> BOARD_SIZE = new WFAppConfig.ConfigValue("BoardSize", Integer.valueOf(4));
    private static final WFAppConfig.ConfigValue<Integer> BOOST_HINT_MAX_PER_ROUND = new WFAppConfig.ConfigValue("BoostHintStartCount", Integer.valueOf(2));
    private static final WFAppConfig.ConfigValue<Integer> BOOST_FREEZE_MAX_PER_ROUND = new WFAppConfig.ConfigValue("BoostHintStartCount", Integer.valueOf(2));
    private static final WFAppConfig.ConfigValue<Integer> BOOST_MEGAFREEZE_MAX_PER_ROUND = new WFAppConfig.ConfigValue("BoostHintStartCount", Integer.valueOf(2));
    private static final WFAppConfig.ConfigValue<Integer> BOOST_SCRAMBLE_MAX_PER_ROUND = new WFAppConfig.ConfigValue("BoostHintStartCount", Integer.valueOf(2));
    private static final WFAppConfig.ConfigValue<Integer> BOOST_VISION_MAX_PER_ROUND = new WFAppConfig.ConfigValue("BoostHintStartCount", Integer.valueOf(2));
    private static final WFAppConfig.ConfigValue<Long> DEFERRED_ROUND_DEFAULT_INSTALL_DATE = new WFAppConfig.ConfigValue("DeferredRoundDefaultInstallDate",
            Long.valueOf(DEFAULT_INSTALL_DATE));
    private static final WFAppConfig.Experiment EXPERIMENT_LAPSED_USER_ALGORITHM = new WFAppConfig.Experiment("swf_and_react_modal", Integer.valueOf(0));
    private static final WFAppConfig.Experiment EXPERIMENT_MELDELIX_ADS = new WFAppConfig.Experiment("swf_zade", Integer.valueOf(0));
    private static final WFAppConfig.Experiment EXPERIMENT_WATCH_TO_EARN_STORE = new WFAppConfig.Experiment("swf_w2e_tokenstore2", Integer.valueOf(0));
    private static final WFAppConfig.Experiment EXPERIMENT_WATCH_TO_EARN_OOE = new WFAppConfig.Experiment("swf_w2e_ooe2", Integer.valueOf(0));
    private static final WFAppConfig.Experiment EXPERIMENT_WATCH_TO_EARN_POWERUP = new WFAppConfig.Experiment("swf_w2e_powerup2", Integer.valueOf(0));
    private static final WFAppConfig.Experiment EXPERIMENT_INLINE_XPROMO = new WFAppConfig.Experiment("swf_xpromo_gamelist", Integer.valueOf(0));
    private static final WFAppConfig.Experiment EXPERIMENT_PRESTITIAL = new WFAppConfig.Experiment("swf_prestitial", Integer.valueOf(0));
    private static final WFAppConfig.Experiment EXPERIMENT_ADCOLONY = new WFAppConfig.Experiment("swf_adcolony", Integer.valueOf(0));
    private static final WFAppConfig.Experiment SESSION_M_SWITCH = new WFAppConfig.Experiment("swf_sessionm_switch", Integer.valueOf(0));
    private static final WFAppConfig.ConfigValue<Integer> STARTERPACK_DISPLAY_MAX_COUNT = new WFAppConfig.ConfigValue("SWFStarterpackMaxCount", Integer.valueOf(5));
    private static final WFAppConfig.ConfigValue<Integer> STARTERPACK_SURFACE_SINCE_INSTALL_DAYS = new WFAppConfig.ConfigValue(
            "SWFStarterpackSurfaceSinceInstallDays", Integer.valueOf(2));
    private static final WFAppConfig.ConfigValue<Integer> STARTERPACK_RESURFACE_HOUR = new WFAppConfig.ConfigValue("SWFStarterpackResurfaceHour", Integer.valueOf(65));
    private static final WFAppConfig.Experiment EXPERIMENT_REMOVE_START_GAME_GAMESLIST = new WFAppConfig.Experiment("swf_startgame_remove", Integer.valueOf(0));
    private static final WFAppConfig.ConfigValue<Integer> TOURNAMENT_ZOOM_TIMEOUT = new WFAppConfig.ConfigValue("TournamentZoomTimeout", Integer.valueOf(30));
    private static final WFAppConfig.ConfigValue<Integer> TOURNAMENT_POLL_FREQUENCY = new WFAppConfig.ConfigValue("TournamentPollFrequency", Integer.valueOf(5));
    private static final WFAppConfig.ConfigValue<Integer> TOURNAMENT_HEARTBEAT_TIMEOUT = new WFAppConfig.ConfigValue("TournamentHeartbeatTimeout", Integer.valueOf(0));
    private static final WFAppConfig.Experiment EXPERIMENT_SMART_MATCH_SEARCH = new WFAppConfig.Experiment("swf_smartmatch_search", Integer.valueOf(0));
    private static final WFAppConfig.ConfigValue<Boolean> SOCIAL_SHARE_USER_ID = new WFAppConfig.ConfigValue("socialshareuserid", Boolean.valueOf(false));
    private static final WFAppConfig.Experiment EXPERIMENT_RUBBER_BAND = new WFAppConfig.Experiment("swf_rubber_banding", Integer.valueOf(0));
    private static final WFAppConfig.Experiment EXPERIMENT_SOLO_MODE_PLAYBACK = new WFAppConfig.Experiment("swf_solo_mode_playback", Integer.valueOf(0));
    private static final WFAppConfig.Experiment EXPERIMENT_SOLO_MODE_NEW_INSTALL = new WFAppConfig.Experiment("swf_solo_mode_new_install", Integer.valueOf(0));
    private static final WFAppConfig.Experiment EXPERIMENT_SOLO_MODE_ZERO_MOVES = new WFAppConfig.Experiment("swf_solo_mode_zero_your_moves", Integer.valueOf(0));
    /**
     * The default variant here is 40, not 0. getBotWinPercentage maps only variants 2 to 5, so
     * this default falls through to its 40 percent result.
     */
    private static final WFAppConfig.Experiment EXPERIMENT_SOLO_MODE_BOT_WIN_PCT = new WFAppConfig.Experiment("swf_solo_mode_bot_winning_pct", Integer.valueOf(40));
    private static final WFAppConfig.Experiment EXPERIMENT_CREATE_GAME_FLOW = new WFAppConfig.Experiment("swf_creategame_flow", Integer.valueOf(0));
    private static final WFAppConfig.ConfigValue<Integer> GAME_ANNOUNCE_CONFIG = new WFAppConfig.ConfigValue("showAnnouncementBanner", Integer.valueOf(0));
    private static final WFAppConfig.Experiment EXPERIMENT_SOCIAL_LEADERBOARD = new WFAppConfig.Experiment("swf_streak_social_leaderboard", Integer.valueOf(0));
    private static final WFAppConfig.Experiment EXPERIMENT_SOCIAL_LEADERBOARD_EMPTY_PROMPT = new WFAppConfig.Experiment("swf_social_lb_empty_prompt",
            Integer.valueOf(0));
    private static final WFAppConfig.Experiment EXPERIMENT_PLAYING_NOW = new WFAppConfig.Experiment("swf_playing_now_android_v3", Integer.valueOf(0));
    private static final WFAppConfig.ConfigValue<Boolean> HELPSHIFT_ENABLED = new WFAppConfig.ConfigValue("HelpshiftEnabled", Boolean.valueOf(true));
    private static final WFAppConfig.ConfigValue<String> TUTORIAL = new WFAppConfig.ConfigValue("tutorial", "{}");
    private static final WFAppConfig.Experiment SWF_PROFILES_GAME_NAV = new WFAppConfig.Experiment("swf_profiles_game_nav", Integer.valueOf(0));
    private static final WFAppConfig.Experiment SWF_TOURNAMENT_BRACKET_BANNER = new WFAppConfig.Experiment("swf_tournament_bracket_banner", Integer.valueOf(0));
    private static final WFAppConfig.Experiment EXPERIMENT_DC_NOTIF_COPY = new WFAppConfig.Experiment("swf_pn_copy", Integer.valueOf(0));
    private static final WFAppConfig.ConfigValue<String> CROSS_PLAY_APP_NAME = new WFAppConfig.ConfigValue("cross_play_app_name", "WordGame");
    private static final WFAppConfig.ConfigValue<String> CROSS_PLAY_WWF_NEW_APP_SKU = new WFAppConfig.ConfigValue("cross_play_wwf_new_app_sku", "com.meldelix.wwf2.free");
    private static final WFAppConfig.ConfigValue<String> CROSS_PLAY_WWF_OLD_APP_SKU = new WFAppConfig.ConfigValue("cross_play_wwf_old_app_sku", "com.meldelix.words");

    static {
        // Static initializers run in textual order. This block must therefore stay below the field
        // declarations; placed above them, it would pass null references to putConfigValue and
        // putExperiment.
        putConfigValue(APP_STORE_LINK);
        putConfigValue(ScrambleAppConfig.ENERGY_COST_PER_MOVE);
        putConfigValue(ScrambleAppConfig.FREE_BOOSTS_PER_MOVE);
        putConfigValue(ScrambleAppConfig.INITIAL_ENERGY);
        putConfigValue(ScrambleAppConfig.ROUND_TIME);
        putConfigValue(ScrambleAppConfig.MAX_ENERGY);
        putConfigValue(ScrambleAppConfig.ENERGY_REGEN_RATE);
        putConfigValue(ScrambleAppConfig.ENERGY_REGEN_RATE_PREMIUM);
        putConfigValue(ScrambleAppConfig.BOOST_SLOT_COUNT);
        putConfigValue(ScrambleAppConfig.BOOST_HINT_LENGTH_MIN);
        putConfigValue(ScrambleAppConfig.BOOST_HINT_LENGTH_NORMAL);
        putConfigValue(ScrambleAppConfig.BOOST_HINT_LENGTH_STD_DEVIATION);
        putConfigValue(ScrambleAppConfig.MEGA_INSPIRE_LOWER_BOUND);
        putConfigValue(ScrambleAppConfig.SUPPORTED_LOCALES_MARKET_VERSION);
        putConfigValue(ScrambleAppConfig.BOOST_HINT_START_COUNT);
        putConfigValue(ScrambleAppConfig.BOOST_FREEZE_START_COUNT);
        putConfigValue(ScrambleAppConfig.BOOST_MEGAFREEZE_START_COUNT);
        putConfigValue(ScrambleAppConfig.BOOST_SPIN_START_COUNT);
        putConfigValue(ScrambleAppConfig.ROUND_COUNT);
        putConfigValue(ScrambleAppConfig.BOARD_SIZE);
        putConfigValue(ScrambleAppConfig.BOOST_HINT_MAX_PER_ROUND);
        putConfigValue(ScrambleAppConfig.BOOST_FREEZE_MAX_PER_ROUND);
        putConfigValue(ScrambleAppConfig.BOOST_MEGAFREEZE_MAX_PER_ROUND);
        putConfigValue(ScrambleAppConfig.BOOST_SCRAMBLE_MAX_PER_ROUND);
        putConfigValue(ScrambleAppConfig.BOOST_VISION_MAX_PER_ROUND);
        putConfigValue(ScrambleAppConfig.TOKEN_SALE_STORE_BANNER_IMAGE);
        putConfigValue(ScrambleAppConfig.SCRAMBLE_TIME_BONUS);
        putConfigValue(ScrambleAppConfig.DEFERRED_ROUND_DEFAULT_INSTALL_DATE);
        putConfigValue(ScrambleAppConfig.STARTERPACK_DISPLAY_MAX_COUNT);
        putConfigValue(ScrambleAppConfig.STARTERPACK_SURFACE_SINCE_INSTALL_DAYS);
        putConfigValue(ScrambleAppConfig.STARTERPACK_RESURFACE_HOUR);
        putConfigValue(ScrambleAppConfig.TOURNAMENT_LEADERBOARD_MONTHLY_TAB_ENABLED);
        putExperiment(ScrambleAppConfig.EXPERIMENT_LAPSED_USER_ALGORITHM);
        putExperiment(ScrambleAppConfig.EXPERIMENT_MELDELIX_ADS);
        putExperiment(ScrambleAppConfig.EXPERIMENT_WATCH_TO_EARN_OOE);
        putExperiment(ScrambleAppConfig.EXPERIMENT_WATCH_TO_EARN_STORE);
        putExperiment(ScrambleAppConfig.EXPERIMENT_WATCH_TO_EARN_POWERUP);
        putExperiment(ScrambleAppConfig.EXPERIMENT_PRESTITIAL);
        putExperiment(ScrambleAppConfig.EXPERIMENT_INLINE_XPROMO);
        putExperiment(ScrambleAppConfig.EXPERIMENT_ADCOLONY);
        putExperiment(ScrambleAppConfig.SESSION_M_SWITCH);
        putExperiment(ScrambleAppConfig.BADGING_EXPERIMENT);
        putConfigValue(ScrambleAppConfig.TOURNAMENT_ZOOM_TIMEOUT);
        putConfigValue(ScrambleAppConfig.TOURNAMENT_POLL_FREQUENCY);
        putConfigValue(ScrambleAppConfig.TOURNAMENT_HEARTBEAT_TIMEOUT);
        putExperiment(ScrambleAppConfig.EXPERIMENT_REMOVE_START_GAME_GAMESLIST);
        putExperiment(ScrambleAppConfig.EXPERIMENT_SMART_MATCH_SEARCH);
        putConfigValue(ScrambleAppConfig.MSG_BOX);
        putExperiment(ScrambleAppConfig.EXPERIMENT_MSG_BOX);
        putConfigValue(ScrambleAppConfig.TOURNAMENT_MAINTENANCE);
        putConfigValue(ScrambleAppConfig.TOURNAMENT_THEME);
        putConfigValue(ScrambleAppConfig.EOS_ENABLED);
        putConfigValue(ScrambleAppConfig.SOCIAL_SHARE_USER_ID);
        putExperiment(ScrambleAppConfig.EXPERIMENT_RUBBER_BAND);
        putExperiment(ScrambleAppConfig.EXPERIMENT_SOLO_MODE_PLAYBACK);
        putExperiment(ScrambleAppConfig.EXPERIMENT_SOLO_MODE_NEW_INSTALL);
        putExperiment(ScrambleAppConfig.EXPERIMENT_SOLO_MODE_ZERO_MOVES);
        putExperiment(ScrambleAppConfig.EXPERIMENT_SOLO_MODE_BOT_WIN_PCT);
        putConfigValue(ScrambleAppConfig.DAILY_CHALLENGE_REWARDS);
        putConfigValue(ScrambleAppConfig.DAILY_CHALLENGE_STREAK_REWARDS);
        putConfigValue(ScrambleAppConfig.DAILY_CHALLENGE_THEME);
        putConfigValue(ScrambleAppConfig.TWITTER_HANDLE);
        putConfigValue(ScrambleAppConfig.APP_VERSION_FTUE);
        putConfigValue(ScrambleAppConfig.DAILY_CHALLENGE_LEADERBOARD_DISABLE);
        putConfigValue(ScrambleAppConfig.FETCH_NETWORK_USER_PROFILE_ENABLED);
        putConfigValue(ScrambleAppConfig.MATCH_OF_THE_DAY_CANDIDATE_SEARCH_LIMIT);
        putExperiment(ScrambleAppConfig.EXPERIMENT_CREATE_GAME_FLOW);
        putConfigValue(ScrambleAppConfig.GAME_ANNOUNCE_CONFIG);
        putExperiment(ScrambleAppConfig.EXPERIMENT_SOCIAL_LEADERBOARD);
        putExperiment(ScrambleAppConfig.EXPERIMENT_SOCIAL_LEADERBOARD_EMPTY_PROMPT);
        putExperiment(ScrambleAppConfig.EXPERIMENT_PLAYING_NOW);
        putConfigValue(ScrambleAppConfig.HELPSHIFT_ENABLED);
        putConfigValue(ScrambleAppConfig.TUTORIAL);
        putExperiment(ScrambleAppConfig.SWF_PROFILES_GAME_NAV);
        putExperiment(ScrambleAppConfig.SWF_TOURNAMENT_BRACKET_BANNER);
        putExperiment(ScrambleAppConfig.EXPERIMENT_DC_NOTIF_COPY);
        putConfigValue(ScrambleAppConfig.CROSS_PLAY_APP_NAME);
    }

    /**
     * Picks the energy cost of a move by checking cases in order, and the first match wins. No
     * current game manager gives the configured default. A free regular PvP game or any tournament
     * game costs 0, and so does a match-of-the-day-like game created by the current user.
     * Otherwise the current move's own cost is used when both game state and move exist, with the
     * configured default as the last fallback.
     */
    public static int getEnergyCostPerMove() {
        GameManager currentGameManager = ManagerRegistry.getGameCenter().getCurrentGameManager();
        if (currentGameManager == null) {
            return getInt(ScrambleAppConfig.ENERGY_COST_PER_MOVE);
        }
        // && binds tighter than ||, so a tournament game costs 0 whether or not the free-PvP
        // experiment is on. The experiment only affects RegularScramble games.
        if (ScrambleAppConfig.isFreePvpPlayEnabled() && currentGameManager.getGameMode() == GameMode.RegularScramble
                || currentGameManager.isTournamentGame()) {
            return 0;
        }
        WFGame game = currentGameManager.getGame();
        // The creator comparison runs only for a non-null game that reports isMotdLike. Games
        // created by other users fall through to the move-cost path.
        if (game != null && game.isMotdLike() && game.getCreatedByUserId() == ManagerRegistry.getUserCenter().getCurrentUserId()) {
            return 0;
        }
        // mGameState is read straight from the manager's field. A null state, or a state with no
        // move yet, falls back to the configured default.
        ScrambleGameState sgs = currentGameManager.mGameState;
        if (sgs != null && sgs.mMove != null) {
            return sgs.mMove.getCostsEnergy();
        }
        return getInt(ScrambleAppConfig.ENERGY_COST_PER_MOVE);
    }

    /**
     * Returns 0 free slots when three things hold: a RegularScramble game is current, the free-PvP
     * experiment is on, and its first power-up cost is positive. In that case every selected boost
     * is charged. Otherwise it returns the FreeBoostsPerMove value, which defaults to 1. All three
     * boost-cost methods below start from this number.
     */
    public static int getFreeBoostsPerMove() {
        GameManager currentGameManager = ManagerRegistry.getGameCenter().getCurrentGameManager();
        // The order of the && terms matters. getFirstPowerUpCost casts the free-PvP handler, and
        // it is reached only after isFreePvpPlayEnabled has found a nonzero variant through
        // getExperimentVariant, which returns 0 for unregistered names.
        if (currentGameManager != null && currentGameManager.getGameMode() == GameMode.RegularScramble
                && ScrambleAppConfig.isFreePvpPlayEnabled() && ScrambleAppConfig.getFirstPowerUpCost() > 0) {
            return 0;
        }
        return getInt(ScrambleAppConfig.FREE_BOOSTS_PER_MOVE);
    }

    public static int getRoundTime() {
        return getInt(ScrambleAppConfig.ROUND_TIME);
    }

    public static int getMaxTokens() {
        return getInt(ScrambleAppConfig.MAX_ENERGY);
    }

    public static int getTokenRegenRate() {
        return getInt(ScrambleAppConfig.ENERGY_REGEN_RATE_PREMIUM);
    }

    public static int getNormalBoostSlotCount() {
        return 3;
    }

    public static int getMegaBoostSlotCount() {
        return 2;
    }

    public static int getBoostHintLengthMin() {
        return getInt(ScrambleAppConfig.BOOST_HINT_LENGTH_MIN);
    }

    public static int getBoostHintLengthNormal() {
        return getInt(ScrambleAppConfig.BOOST_HINT_LENGTH_NORMAL);
    }

    public static float getBoostHintLengthStandardDeviation() {
        return getFloat(ScrambleAppConfig.BOOST_HINT_LENGTH_STD_DEVIATION);
    }

    public static int getBoostHintStartCount() {
        return getInt(ScrambleAppConfig.BOOST_HINT_START_COUNT);
    }

    public static int getBoostScrambleTimeBonus() {
        return getInt(ScrambleAppConfig.SCRAMBLE_TIME_BONUS);
    }

    public static int getBoostFreezeStartCount() {
        return getInt(ScrambleAppConfig.BOOST_FREEZE_START_COUNT);
    }

    public static int getBoostMegaFreezeStartCount() {
        return getInt(ScrambleAppConfig.BOOST_MEGAFREEZE_START_COUNT);
    }

    public static int getBoostSpinStartCount() {
        return getInt(ScrambleAppConfig.BOOST_SPIN_START_COUNT);
    }

    public static int getBoostVisionStartCount() {
        return getInt(ScrambleAppConfig.BOOST_VISION_START_COUNT);
    }

    public static int getWatchToEarnStartCount() {
        return getInt(ScrambleAppConfig.BOOST_WATCH_TO_EARN_START_COUNT);
    }

    /**
     * Fixed price of every paid slot except the third. getBoostCostForSlot and
     * getBoostCostForAdditionalSlots both charge it.
     */
    public static int getAdditionalBoostCost() {
        return 1;
    }

    public static int getMidGameAddedBoostCost() {
        return 4;
    }

    /**
     * Slot indices are compared from 1, and any index up to getFreeBoostsPerMove is free. With the
     * default of one free slot: slot 1 costs 0, slot 2 costs getAdditionalBoostCost (1), slot 3
     * costs getThirdBoostSlotCost (3), and slot 4 or later costs 1. When no slot is free, slot 1
     * is priced by getFirstPowerUpCost, which needs the free-PvP handler to be registered.
     */
    public static int getBoostCostForSlot(final int slotIndex) {
        if (slotIndex <= getFreeBoostsPerMove()) {
            return 0;
        }
        if (slotIndex == 1) {
            return getFirstPowerUpCost();
        }
        if (slotIndex == 3) {
            return getThirdBoostSlotCost();
        }
        return getAdditionalBoostCost();
    }

    /**
     * Sums the price of paid selections counted from 1. The selection where i equals 3 minus the
     * free count costs getThirdBoostSlotCost; every other one costs getAdditionalBoostCost. With
     * one free slot, 1 paid selection costs 1, 2 cost 1+3 = 4, and 3 cost 4+1 = 5. With no free
     * slot, the third paid selection is the 3-point one, so 3 cost 1+1+3 = 5. With three or more
     * free slots, no i matches and each paid selection costs 1. A count of zero or less skips the
     * loop and returns 0.
     */
    public static int getBoostCostForAdditionalSlots(final int additionalPowerupsSelected) {
        final int freePowerupsPerMove = getFreeBoostsPerMove();
        int costSum = 0;
        for (int i = 1; i <= additionalPowerupsSelected; ++i) {
            if (i == 3 - freePowerupsPerMove) {
                costSum += getThirdBoostSlotCost();
            } else {
                costSum += getAdditionalBoostCost();
            }
        }
        return costSum;
    }

    /**
     * Turns a total number of selected boosts into a price by removing the free ones first. For
     * example, 3 selected with 1 free leaves 2 paid; getBoostCostForAdditionalSlots prices those
     * at 1+3 = 4, the same as getBoostCostForSlot summed over slots 2 and 3. Any count up to the
     * free amount costs 0.
     */
    public static int getBoostCostForNumberSlots(int powerupsSelected) {
        final int freePowerupsPerMove = getFreeBoostsPerMove();
        if (powerupsSelected <= freePowerupsPerMove) {
            return 0;
        }
        powerupsSelected -= freePowerupsPerMove;
        return getBoostCostForAdditionalSlots(powerupsSelected);
    }

    public static int getThirdBoostSlotCost() {
        return 3;
    }

    public static int getRoundCount() {
        return getInt(ScrambleAppConfig.ROUND_COUNT);
    }

    public static int getBoardSize() {
        return getInt(ScrambleAppConfig.BOARD_SIZE);
    }

    /**
     * Boards are square: the default side of 4 gives 16 tiles.
     */
    public static int getBoardTileCount() {
        final int boardSize = getBoardSize();
        return boardSize * boardSize;
    }

    /**
     * Fixed per-round limit by boost index, matching the BOOST_MAX_PER_ROUND_*_INDEX constants.
     * Vision (3) and watch-to-earn (6) allow 1, mega freeze (4) and mega inspire (5) allow 2, and
     * freeze (0), scramble (1), hint (2) and any other index allow 3. The remote *_MAX_PER_ROUND
     * entries are not read on this path.
     */
    private static int getMaxBoostsTypePerRoundForIndex(final int index) {
        int maxPerRound;
        if (index != 3 && index != 6) {
            if (index != 4 && index != 5) {
                maxPerRound = 3;
            } else {
                maxPerRound = 2;
            }
        } else {
            maxPerRound = 1;
        }
        return maxPerRound;
    }

    public static int getBoostHintMaxPerRound() {
        return getMaxBoostsTypePerRoundForIndex(2);
    }

    public static int getBoostFreezeMaxPerRound() {
        return getMaxBoostsTypePerRoundForIndex(0);
    }

    public static int getBoostMegaFreezeMaxPerRound() {
        return getMaxBoostsTypePerRoundForIndex(4);
    }

    public static int getBoostMegaInspireMaxPerRound() {
        return getMaxBoostsTypePerRoundForIndex(5);
    }

    public static int getBoostScrambleMaxPerRound() {
        return getMaxBoostsTypePerRoundForIndex(1);
    }

    public static int getBoostVisionMaxPerRound() {
        return getMaxBoostsTypePerRoundForIndex(3);
    }

    public static int getWatchToEarnMaxPerRound() {
        return getMaxBoostsTypePerRoundForIndex(6);
    }

    public static int getCloseGameFreezeBoostCost() {
        return 2;
    }

    public static int getCloseGameExtraTimeGranted() {
        return 30;
    }

    public static float getCloseGameMinimumPercentThreshold() {
        return 10.0f;
    }

    public static boolean shouldOfferCloseGameFreezeBoost() {
        return false;
    }

    public static int getVisionEndTimerIncrease() {
        return getInt(ScrambleAppConfig.VISION_END_TIMER_INCREASE);
    }

    public static int getVisionFrozenAfterTime() {
        return getInt(ScrambleAppConfig.VISION_FROZEN_AFTER_TIME);
    }

    public static int getVisionNumberOfWords() {
        return 3;
    }

    public static String getZadeExperimentName() {
        return ScrambleAppConfig.EXPERIMENT_MELDELIX_ADS.getFieldName();
    }

    public static int getZadeVariant() {
        return getInt(ScrambleAppConfig.EXPERIMENT_MELDELIX_ADS);
    }

    /**
     * Any variant of 1 or more counts as enabled, and the default 0 disables it.
     * shouldShowGameListInlineXpromo and shouldShowGameAnnouncements both require it.
     */
    public static boolean isMeldelixAdPlatformEnabled() {
        return getInt(ScrambleAppConfig.EXPERIMENT_MELDELIX_ADS) >= 1;
    }

    /**
     * Fixed false. As a result, shouldShowW2EInPowerUp, shouldAutoPopW2EInPowerUp,
     * shouldShowW2EInStore, shouldShowW2EInOOE and shouldShowPrestitial all return false, and
     * shouldShowGameAnnouncements depends only on its own value being 2.
     */
    public static boolean shouldShowAds() {
        return false;
    }

    /**
     * Only variant 2 returns true; every other variant, including the default 0, returns false.
     */
    public static boolean shouldUseAdColonyForW2E() {
        return getInt(ScrambleAppConfig.EXPERIMENT_ADCOLONY) == 2;
    }

    /**
     * After the shouldShowAds gate, only variant 1 of the power-up watch-to-earn experiment shows
     * the offer. shouldAutoPopW2EInPowerUp needs variant 2 of the same experiment, so the two are
     * never true together.
     */
    public static boolean shouldShowW2EInPowerUp() {
        final boolean shouldShowAds = shouldShowAds();
        boolean shouldShow = false;
        if (!shouldShowAds) {
            return false;
        }
        final int experimentVariant = getInt(ScrambleAppConfig.EXPERIMENT_WATCH_TO_EARN_POWERUP);
        if (experimentVariant == 1) {
            shouldShow = true;
        }
        return shouldShow;
    }

    public static boolean shouldAutoPopW2EInPowerUp() {
        return shouldShowAds() && getInt(ScrambleAppConfig.EXPERIMENT_WATCH_TO_EARN_POWERUP) == 2;
    }

    /**
     * Variants 3 and 4 always show the store offer. Variants 5 and 6 show it only while the token
     * balance is 14 or lower, so 15 or more hides it. Every other variant returns false.
     */
    public static boolean shouldShowW2EInStore() {
        boolean shouldShow = false;
        if (!shouldShowAds()) {
            return false;
        }
        final int variantNumber = getInt(ScrambleAppConfig.EXPERIMENT_WATCH_TO_EARN_STORE);
        if (variantNumber != 3 && variantNumber != 4) {
            if (variantNumber == 5 || variantNumber == 6) {
                return ManagerRegistry.getTokenManager().getAvailableTokens() <= 14;
            }
        } else {
            return true;
        }
        return shouldShow;
    }

    /**
     * Variant 3 shows the offer until W2ESurfaceTracker.hasW2ESurfaceCountOOE(1) reports true, and
     * variant 4 until hasW2ESurfaceCountOOE(3) does. Variant 5 always shows it. Any other variant,
     * including the default 0, never does.
     */
    public static boolean shouldShowW2EInOOE() {
        if (!shouldShowAds()) {
            return false;
        }
        boolean shouldShow = true;
        final int variantNumber = getInt(ScrambleAppConfig.EXPERIMENT_WATCH_TO_EARN_OOE);
        if (variantNumber == 3) {
            if (W2ESurfaceTracker.hasW2ESurfaceCountOOE(1)) {
                shouldShow = false;
            }
            return shouldShow;
        }
        if (variantNumber == 4) {
            if (W2ESurfaceTracker.hasW2ESurfaceCountOOE(3)) {
                shouldShow = false;
            }
            return shouldShow;
        }
        if (variantNumber == 5) {
            return true;
        }
        return false;
    }

    /**
     * Needs the ad-platform check to pass and exactly variant 3 of the inline cross-promotion
     * experiment.
     */
    public static boolean shouldShowGameListInlineXpromo() {
        return isMeldelixAdPlatformEnabled() && getInt(ScrambleAppConfig.EXPERIMENT_INLINE_XPROMO) == 3;
    }

    /**
     * Needs the ad platform on and a positive showAnnouncementBanner value. A value of 1 also
     * needs shouldShowAds, while 2 shows the banner regardless. A value of 0 or below hides it.
     */
    public static boolean shouldShowGameAnnouncements() {
        if (!isMeldelixAdPlatformEnabled()) {
            return false;
        }
        final int announceConfig = getInt(ScrambleAppConfig.GAME_ANNOUNCE_CONFIG);
        return announceConfig > 0 && (shouldShowAds() || announceConfig == 2);
    }

    public static boolean shouldShowPrestitial() {
        return shouldShowAds() && getInt(ScrambleAppConfig.EXPERIMENT_PRESTITIAL) == 2;
    }

    public static int getW2EStoreVariant() {
        return getInt(ScrambleAppConfig.EXPERIMENT_WATCH_TO_EARN_STORE);
    }

    public static int getNumTokenRegenerationNotifsPerDay() {
        return 1;
    }

    /**
     * Returns the boxed Long from the inherited getLong, defaulting to DEFAULT_INSTALL_DATE.
     */
    public static Long getDeferredRoundInstallDate() {
        return getLong(ScrambleAppConfig.DEFERRED_ROUND_DEFAULT_INSTALL_DATE);
    }

    public static boolean isDeferredFirstRoundsEnabled() {
        return false;
    }

    public static boolean isSessionMActive() {
        return false;
    }

    public static boolean shouldShowSessionMIcon() {
        return isSessionMActive();
    }

    public static float getMegaInspireLowerBound() {
        return getFloat(ScrambleAppConfig.MEGA_INSPIRE_LOWER_BOUND);
    }

    public static int getBoostMegaInspireStartCount() {
        return 8;
    }

    /**
     * Badging is on for variants 2 and up; 0 and 1 leave it off.
     */
    public static boolean isBadgingEnabled() {
        return getBadgingExperiment() > 1;
    }

    public static int getBadgingExperiment() {
        return getInt(ScrambleAppConfig.BADGING_EXPERIMENT);
    }

    public static String getTokenSaleBannerImage() {
        return getString(ScrambleAppConfig.TOKEN_SALE_STORE_BANNER_IMAGE);
    }

    public static int getStarterPackDisplayMaxCount() {
        return getInt(ScrambleAppConfig.STARTERPACK_DISPLAY_MAX_COUNT);
    }

    public static int getStarterPackSurfaceSinceInstallDays() {
        return getInt(ScrambleAppConfig.STARTERPACK_SURFACE_SINCE_INSTALL_DAYS);
    }

    public static int getStarterPackResurfaceHour() {
        return getInt(ScrambleAppConfig.STARTERPACK_RESURFACE_HOUR);
    }

    /**
     * True for every variant except 2, so the default 0 keeps the start-game entry on the games
     * list.
     */
    public static boolean showStartGameOnGamesList() {
        return getInt(ScrambleAppConfig.EXPERIMENT_REMOVE_START_GAME_GAMESLIST) != 2;
    }

    public static int getTournamentZoomTimeout() {
        return getInt(ScrambleAppConfig.TOURNAMENT_ZOOM_TIMEOUT);
    }

    public static int getTournamentPollFrequency() {
        return getInt(ScrambleAppConfig.TOURNAMENT_POLL_FREQUENCY);
    }

    public static int getTournamentHeartbeatTimeout() {
        return getInt(ScrambleAppConfig.TOURNAMENT_HEARTBEAT_TIMEOUT);
    }

    /**
     * Exact, case-sensitive membership test on mSupportedLocales, so a tag such as en_US does not
     * match en.
     */
    public static boolean isSupportedLocale(final String locale) {
        return ScrambleAppConfig.mSupportedLocales.contains(locale);
    }

    public static List<String> getSupportedLocales() {
        return ScrambleAppConfig.mSupportedLocales;
    }

    public static boolean isMarketSupportedLocale(final String locale) {
        final List<String> supportedMarketLocales = getSupportedMarketLocales();
        return supportedMarketLocales != null && supportedMarketLocales.contains(locale);
    }

    /**
     * Parses the comma-separated SupportedLocalesMarketVersion value after removing all spaces, so
     * "en, fr" becomes [en, fr]. A null value yields an empty, modifiable ArrayList; otherwise
     * Arrays.asList returns a fixed-size list. A new list is built on every call.
     */
    public static List<String> getSupportedMarketLocales() {
        final String locales = getString(ScrambleAppConfig.SUPPORTED_LOCALES_MARKET_VERSION);
        if (locales == null) {
            return new ArrayList<String>();
        }
        return Arrays.asList(locales.replaceAll(" ", "").split(","));
    }

    public static int getSmartMatchSearchTextVariant() {
        return getInt(ScrambleAppConfig.EXPERIMENT_SMART_MATCH_SEARCH);
    }

    public static boolean isEOSEnabled() {
        return getBoolean(ScrambleAppConfig.EOS_ENABLED);
    }

    /**
     * Only variant 2 of the message-box experiment exposes the MsgBox text. Every other variant
     * returns null, which callers have to handle.
     */
    public static String getMessageBox() {
        if (getInt(ScrambleAppConfig.EXPERIMENT_MSG_BOX) == 2) {
            return getString(ScrambleAppConfig.MSG_BOX);
        }
        return null;
    }

    public static String getTournamentMaintenance() {
        return getString(ScrambleAppConfig.TOURNAMENT_MAINTENANCE);
    }

    public static String getTournamentTheme() {
        return getString(ScrambleAppConfig.TOURNAMENT_THEME);
    }

    public static String getDailyChallengeTheme() {
        return getString(ScrambleAppConfig.DAILY_CHALLENGE_THEME);
    }

    public static String getDailyChallengeRewards() {
        return getString(ScrambleAppConfig.DAILY_CHALLENGE_REWARDS);
    }

    public static String getDailyChallengeStreakRewards() {
        return getString(ScrambleAppConfig.DAILY_CHALLENGE_STREAK_REWARDS);
    }

    public static String getAppVersionFtue() {
        return getString(ScrambleAppConfig.APP_VERSION_FTUE);
    }

    /**
     * Appends the configured handle to a fixed profile URL prefix. If getString returned null,
     * Java string concatenation would put the text null into the URL.
     */
    public static String getTwitterUrl() {
        return "http://twitter.com/" + getString(ScrambleAppConfig.TWITTER_HANDLE);
    }

    /**
     * The stored key is a disable flag, so the result is its negation: the default false means the
     * leaderboard is enabled.
     */
    public static boolean isDailyChallengeLeaderboardEnabled() {
        return !getBoolean(ScrambleAppConfig.DAILY_CHALLENGE_LEADERBOARD_DISABLE);
    }

    public static boolean isFetchNetworkUserProfileEnabled() {
        return getBoolean(ScrambleAppConfig.FETCH_NETWORK_USER_PROFILE_ENABLED);
    }

    public static int getMotdCandidateSearchLimit() {
        return getInt(ScrambleAppConfig.MATCH_OF_THE_DAY_CANDIDATE_SEARCH_LIMIT);
    }

    public static boolean shouldAttachUserIdSocialShare() {
        return getBoolean(ScrambleAppConfig.SOCIAL_SHARE_USER_ID);
    }

    /**
     * Variant 2 reports rubber banding as disabled; all other variants, including the default 0,
     * return false.
     */
    public static boolean isRubberBandingDisabled() {
        return getInt(ScrambleAppConfig.EXPERIMENT_RUBBER_BAND) == 2;
    }

    public static int getSoloModePlaybackVariant() {
        return getInt(ScrambleAppConfig.EXPERIMENT_SOLO_MODE_PLAYBACK);
    }

    public static int getSoloModeNewInstallVariant() {
        return getInt(ScrambleAppConfig.EXPERIMENT_SOLO_MODE_NEW_INSTALL);
    }

    public static int getSoloModeZeroMovesVariant() {
        return getInt(ScrambleAppConfig.EXPERIMENT_SOLO_MODE_ZERO_MOVES);
    }

    /**
     * Maps bot win variants to percentages: 2 to 35, 3 to 30, 4 to 25 and 5 to 20. Any other
     * variant, including 0, 1 and the registered default 40, keeps 40.
     */
    public static int getBotWinPercentage() {
        int winPercentage = 40;
        switch (getInt(ScrambleAppConfig.EXPERIMENT_SOLO_MODE_BOT_WIN_PCT)) {
            case 2:
                winPercentage = 35;
                break;
            case 3:
                winPercentage = 30;
                break;
            case 4:
                winPercentage = 25;
                break;
            case 5:
                winPercentage = 20;
                break;
        }
        return winPercentage;
    }

    /**
     * Only variant 2 of the create-game flow experiment returns true.
     */
    public static boolean showProfileOnCreateGame() {
        return getInt(ScrambleAppConfig.EXPERIMENT_CREATE_GAME_FLOW) == 2;
    }

    public static String getAdRemovalProductId() {
        return "com.meldelix.scramble.free.premium_package";
    }

    /**
     * Returns the shared static array itself, not a copy. A caller that writes into it changes the
     * ids that every later caller sees.
     */
    public static String[] getPremiumEditionProductIds() {
        return ScrambleAppConfig.PREMIUM_ED_PRODUCT_IDS;
    }

    public static boolean areSocialLeaderboardsEnabled() {
        return getInt(ScrambleAppConfig.EXPERIMENT_SOCIAL_LEADERBOARD) == 2;
    }

    /**
     * The header cell is shown for any variant of 2 or more. Variants 2 to 5 each select one
     * layout through the four predicates below. A variant of 6 or more shows the cell while none
     * of those predicates is true.
     */
    public static boolean shouldShowLeaderboardHeaderCell() {
        return getInt(ScrambleAppConfig.EXPERIMENT_SOCIAL_LEADERBOARD_EMPTY_PROMPT) >= 2;
    }

    public static boolean isLeaderboardHeaderCellSmartMatch() {
        return getInt(ScrambleAppConfig.EXPERIMENT_SOCIAL_LEADERBOARD_EMPTY_PROMPT) == 2;
    }

    public static boolean isLeaderboardHeaderCellGameListDropDown() {
        return getInt(ScrambleAppConfig.EXPERIMENT_SOCIAL_LEADERBOARD_EMPTY_PROMPT) == 3;
    }

    public static boolean isLeaderboardHeaderCellUserNavigation() {
        return getInt(ScrambleAppConfig.EXPERIMENT_SOCIAL_LEADERBOARD_EMPTY_PROMPT) == 4;
    }

    public static boolean isLeaderboardHeaderCellCreateGameFriends() {
        return getInt(ScrambleAppConfig.EXPERIMENT_SOCIAL_LEADERBOARD_EMPTY_PROMPT) == 5;
    }

    /**
     * Variants 2 and up turn the feature on. getPlayingNowVariant exposes the raw number for
     * callers that branch further.
     */
    public static boolean isPlayingNowEnabled() {
        return getInt(ScrambleAppConfig.EXPERIMENT_PLAYING_NOW) >= 2;
    }

    public static int getPlayingNowVariant() {
        return getInt(ScrambleAppConfig.EXPERIMENT_PLAYING_NOW);
    }

    public static boolean isHelpshiftEnabled() {
        return getBoolean(ScrambleAppConfig.HELPSHIFT_ENABLED);
    }

    public static String getTutorialJSONString() {
        return getString(ScrambleAppConfig.TUTORIAL);
    }

    /**
     * Only variant 2 turns the bracket banner on.
     */
    public static boolean isTournamentBracketBannerEnabled() {
        return getInt(ScrambleAppConfig.SWF_TOURNAMENT_BRACKET_BANNER) == 2;
    }

    /**
     * This flag is tied to variant 1, not 2 as most flags here are.
     */
    public static boolean useNewDailyChallengePushNotifCopy() {
        return getInt(ScrambleAppConfig.EXPERIMENT_DC_NOTIF_COPY) == 1;
    }

    /**
     * Names missing from the inherited EXPERIMENTS map give 0, which every is*Enabled check below
     * treats as off. This is the guarded way to test a name before calling
     * getEOSExperimentVariables, which does no presence check.
     */
    public static int getExperimentVariant(final String experimentName) {
        if (!ScrambleAppConfig.EXPERIMENTS.containsKey(experimentName)) {
            return 0;
        }
        return getInt(ScrambleAppConfig.EXPERIMENTS.get(experimentName));
    }

    /**
     * Returns the handler of a named experiment. Precondition: experimentName names an entry in
     * EXPERIMENTS that is an ExperimentConfig. Callers cast the handler to the type they expect
     * (MotdConfig, RotdConfig, LapserConfig and so on), so the handler registered under each name
     * must be of that type. The lookup is repeated on every call.
     */
    public static JsonCallback getEOSExperimentVariables(final String experimentName) {
        return ((ExperimentConfig) ScrambleAppConfig.EXPERIMENTS.get(experimentName)).getHandler();
    }

    /**
     * Passes its arguments unchanged to the EosManager singleton; sendResultEvent below does the
     * same with the result call.
     */
    public static void sendViewEvent(final String src, final String gameMode, final String currency) {
        EosManager.getInstance().logView(src, gameMode, currency);
    }

    public static void sendResultEvent(final String src, final String gameMode, final String currency, final String packageId, final String offerId) {
        EosManager.getInstance().logResult(src, gameMode, currency, packageId, offerId);
    }

    /**
     * The mini-store lists come from the handlers registered under the tokens and tickets
     * experiment names. The tickets list always passes false for the swap flag.
     */
    public static List<String> getTokenPackageNames(final boolean isSwapEvent) {
        return ((PackageListConfig) getEOSExperimentVariables("SWF_Android_Mini_Store_Tokens")).getPackages(isSwapEvent);
    }

    public static List<String> getTicketPackageNames() {
        return ((PackageListConfig) getEOSExperimentVariables("SWF_Android_Mini_Store_Tickets")).getPackages(false);
    }

    /**
     * The motd, rotd and lapser getters come in pairs. The is*Enabled check goes through
     * getExperimentVariant and tolerates a missing name, while the value getters cast the handler
     * with no presence check. Callers therefore test the matching flag before reading values.
     */
    public static boolean isMotdEnabled() {
        return getExperimentVariant("wswf_eos_motd") != 0;
    }

    public static int getMotdRewardAmount() {
        return ((MotdConfig) getEOSExperimentVariables("wswf_eos_motd")).getRewardAmount();
    }

    public static String getMotdPackageId() {
        return ((MotdConfig) getEOSExperimentVariables("wswf_eos_motd")).getPackageId();
    }

    public static String getMotdCurrency() {
        return ((MotdConfig) getEOSExperimentVariables("wswf_eos_motd")).getCurrency();
    }

    public static boolean isRotdEnabled() {
        return getExperimentVariant("wswf_eos_rotd") != 0;
    }

    public static int getRotdRewardAmount() {
        return ((RotdConfig) getEOSExperimentVariables("wswf_eos_rotd")).getRewardAmount();
    }

    public static String getRotdPackageId() {
        return ((RotdConfig) getEOSExperimentVariables("wswf_eos_rotd")).getPackageId();
    }

    public static int getRotdDaysBetween() {
        return ((RotdConfig) getEOSExperimentVariables("wswf_eos_rotd")).getDaysBetween();
    }

    public static String getRotdCurrency() {
        return ((RotdConfig) getEOSExperimentVariables("wswf_eos_rotd")).getCurrency();
    }

    public static boolean isLapserMOTDEnabled() {
        return getExperimentVariant("wswf_lapser_motd") != 0;
    }

    public static String getLapserPackageId() {
        return ((LapserConfig) getEOSExperimentVariables("wswf_lapser_motd")).getPackageId();
    }

    public static int getLapserRewardAmount() {
        return ((LapserConfig) getEOSExperimentVariables("wswf_lapser_motd")).getRewardAmount();
    }

    public static int getLapserLapseDuration() {
        return ((LapserConfig) getEOSExperimentVariables("wswf_lapser_motd")).getLapseDuration();
    }

    public static int getLapserLifetimeCap() {
        return ((LapserConfig) getEOSExperimentVariables("wswf_lapser_motd")).getLifetimeCap();
    }

    public static boolean isUsingNewGamesList() {
        return getExperimentVariant("swf_newgameslist") != 0;
    }

    /**
     * Seconds granted come from the same swf_w2e_boost handler whose variant
     * areIncentivizedAdsBoostsEOSEnabled tests.
     */
    public static int getWatchToEarnTimerIncrease() {
        return ((WtebConfig) getEOSExperimentVariables("swf_w2e_boost")).getSecondsGranted();
    }

    /**
     * Requires the watch-to-earn boost experiment to be on, and then either the user's
     * watch-to-earn setting or a not-yet-seen FTUE dialog. The && short-circuits, so user
     * preferences are read only when the experiment is on.
     */
    public static boolean areIncentivizedAdsBoostsEnabled() {
        return areIncentivizedAdsBoostsEOSEnabled()
                && (ManagerRegistry.getNotificationManager().getUserPreferences().getSettingsWatchToEarnEnabled() || shouldShowWatchToEarnFTUE());
    }

    public static boolean areIncentivizedAdsBoostsEOSEnabled() {
        return getExperimentVariant("swf_w2e_boost") != 0;
    }

    /**
     * Negates the stored seen flag: true until the FTUE dialog has been marked as seen in user
     * preferences. The two cross-play methods below follow the same pattern with their own flags.
     */
    public static boolean shouldShowWatchToEarnFTUE() {
        return !ManagerRegistry.getNotificationManager().getUserPreferences().getWatchToEarnFTUEDialogSeen();
    }

    public static boolean shouldShowCrossPlayFTUE() {
        return !ManagerRegistry.getNotificationManager().getUserPreferences().getCrossPlayFtueSeen();
    }

    public static boolean shouldShowCrossPlayGameListFTUE() {
        return !ManagerRegistry.getNotificationManager().getUserPreferences().getCrossPlayGameListFtueSeen();
    }

    /**
     * The cell order comes from the swf_post_turn_ux handler, the same name that
     * isPostTurnUXEnabled tests through getExperimentVariant.
     */
    public static List<String> getPostTurnUXCellOrder() {
        return ((PtuxMenuConfig) getEOSExperimentVariables("swf_post_turn_ux")).getPtuxOrder();
    }

    public static boolean isPostTurnUXEnabled() {
        return getExperimentVariant("swf_post_turn_ux") != 0;
    }

    /**
     * Gate for free PvP play. getEnergyCostPerMove and getFreeBoostsPerMove both consult it, and
     * getFirstPowerUpCost reads this experiment's handler.
     */
    public static boolean isFreePvpPlayEnabled() {
        return getExperimentVariant("wswf_free_pvp_play") != 0;
    }

    /**
     * Reads the power-up price from the free-PvP handler. getFreeBoostsPerMove treats a positive
     * price as the signal to drop the free slot, and getBoostCostForSlot charges this price for
     * slot 1 when no slot is free.
     */
    public static int getFirstPowerUpCost() {
        return ((FprPowerUpConfig) getEOSExperimentVariables("wswf_free_pvp_play")).getPowerUpCost();
    }

    public static boolean isTournamentBadgeEnabled() {
        return getExperimentVariant("wswf_tournament_leaderboard_badge") != 0;
    }

    /**
     * Backed by a plain boolean entry with a default of false, not by an experiment variant.
     */
    public static boolean isTournamentLeaderboardMonthlyEnabled() {
        return getBoolean(ScrambleAppConfig.TOURNAMENT_LEADERBOARD_MONTHLY_TAB_ENABLED);
    }

    public static String getCrossPlayAppName() {
        return getString(ScrambleAppConfig.CROSS_PLAY_APP_NAME);
    }

    public static String getOldWWFSKU() {
        return getString(ScrambleAppConfig.CROSS_PLAY_WWF_OLD_APP_SKU);
    }

    public static String getNewWWFSKU() {
        return getString(ScrambleAppConfig.CROSS_PLAY_WWF_NEW_APP_SKU);
    }

    /**
     * Unlike the variant-based flags, this reads isEnabled from the cast handler itself, so it
     * needs a registered wswf_defending_champ entry. The escalating starter pack and mega-nudge
     * getters below depend on their handlers in the same way.
     */
    public static boolean isDefendingChampionEnabled() {
        return ((DefendingChampConfig) getEOSExperimentVariables("wswf_defending_champ")).isEnabled();
    }

    public static boolean isEscalatingStarterPackEnabled() {
        return ((EscalatingStarterPackConfig) getEOSExperimentVariables("wswf_escalating_sp")).isEnabled();
    }

    public static int getMegaNudgeSurfacingFrequency() {
        return ((MegaNudgeConfig) getEOSExperimentVariables("wswf_mp_nudge")).getFrequency();
    }

    public static int getMegaNudgeSurfacingCap() {
        return ((MegaNudgeConfig) getEOSExperimentVariables("wswf_mp_nudge")).getCap();
    }

    public static String getMegaNudgePreferenceKey() {
        return ((MegaNudgeConfig) getEOSExperimentVariables("wswf_mp_nudge")).getRollingCheckKey();
    }

    public static boolean isFastPlayEnabled() {
        return getExperimentVariant("swf_fast_play") != 0;
    }
}
