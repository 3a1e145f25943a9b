/*
 * Builds one daily challenge from a server JSON object. Reveal and expiry timestamps become epoch
 * milliseconds, and the challenge name selects a DailyChallengeType whose loadRules supplies the
 * GameRules for the board. Missing or unknown names fall to the Default type, which also forces a
 * fixed time, a points goal and a localized fallback description. Callers then use the activity
 * window, the goal check, the board and bonus strings and a styled description. resetRules
 * rebuilds the rules from the same stored custom_inits.
 */
package com.meldelix.scramble.appmodel.dailychallenge;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.meldelix.scramble.ScrambleApplication;
import com.meldelix.scramble.JsonUtils;
import com.meldelix.scramble.StringUtils;
import com.meldelix.scramble.game.rules.GameRules;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.ScrambleUIUtils;
import com.meldelix.scramble.ui.widget.util.CustomTypefaceSpan;
import com.meldelix.scramble.ui.widget.util.TypefaceCache;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DailyChallenge {
    private final static String LOG_TAG = DailyChallenge.class.getSimpleName();

    private static final String GOAL_TYPE_POINTS = "points";
    private static final String GOAL_TYPE_WORDS = "words";

    @SerializedName("id")
    private int mId;

    @SerializedName("name")
    private String mName;

    @SerializedName("description")
    private String mDescription;

    @SerializedName("reveal")
    private long mRevealDate;

    @SerializedName("expires")
    private long mExpireDate;

    @SerializedName("challenge")
    private String mChallengeType;

    @SerializedName("goal_type")
    private String mGoalType;

    @SerializedName("goal_value")
    private int mGoalValue;

    @SerializedName("time")
    private int mTime;

    @SerializedName("board")
    private String mBoardString;

    @SerializedName("bonus")
    private String mBonusString;

    @SerializedName("theme")
    private String mTheme;

    @SerializedName("custom_inits")
    private JsonObject mCustomInitsJson;

    // Holds the type of the daily challenge. Initialized in the constructor.
    private DailyChallengeType mType;

    // Holds the custom rules for the daily challenge. Initialized in the constructor.
    private GameRules mRules;

    /**
     * Every field is read with a fallback, so absent keys give -1 for the id, 0 for numbers and
     * null for strings.
     */
    public DailyChallenge(final JsonObject obj) {
        mId = JsonUtils.getIntOr(obj, "id", -1);
        mName = JsonUtils.getStringOr(obj, "name", null);
        mDescription = JsonUtils.getStringOr(obj, "description", null);

        try {
            // Pattern letter z parses a time zone, so getTime yields epoch milliseconds
            // independent of the device's zone.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssz", Locale.US);
            // A missing date falls back to an empty string, which makes parse throw. The catch
            // then leaves that date, and any date after it, at 0. With mExpireDate at 0,
            // isActiveChallenge is false for any non-negative time.
            mRevealDate = sdf.parse(JsonUtils.getStringOr(obj, "reveal", "")).getTime();
            mExpireDate = sdf.parse(JsonUtils.getStringOr(obj, "expires", "")).getTime();
        } catch (ParseException e) {
        }

        mChallengeType = JsonUtils.getStringOr(obj, "challenge", null);
        mGoalType = JsonUtils.getStringOr(obj, "goal_type", null);
        mGoalValue = JsonUtils.getIntOr(obj, "goal_value", 0);
        mTime = JsonUtils.getIntOr(obj, "time", 0);
        mBoardString = JsonUtils.getStringOr(obj, "board", null);
        mBonusString = JsonUtils.getStringOr(obj, "bonus", null);
        mTheme = JsonUtils.getStringOr(obj, "theme", null);

        mCustomInitsJson = JsonUtils.getJsonObject(obj, "custom_inits");

        // getType matches case-insensitively and returns Default for null, empty or unknown names,
        // and each loadRules builds a new object, so mType and mRules are set after this.
        mType = DailyChallengeType.getType(mChallengeType);
        mRules = mType.loadRules(mCustomInitsJson);

        // If this is the "Default" challenge, alter the goal and time values to match the fallback challenge.
        if (DailyChallengeType.Default.equals(mType)) {
            // Overrides what the JSON supplied: a challenge named "Bogus" with a "words" goal of
            // 30 ends up as a 100-point goal with round time 60.
            mTime = 60;
            mGoalType = GOAL_TYPE_POINTS;
            mGoalValue = 100;
            mDescription = ScrambleApplication.getInstance().getResources()
                           .getString(R.string.daily_challenge_fallback_mode_description);
        }
    }

    /** Resets the game rules to their original values. */
    public void resetRules() {
        // loadRules constructs a new rules object, so any state held by the previous instance is
        // discarded.
        mRules = mType.loadRules(mCustomInitsJson);
    }

    /** @return True if this challenge is currently active. */
    public boolean isActiveChallenge(long curTime) {
        // Half-open window: active at exactly mRevealDate, inactive at exactly mExpireDate.
        return mRevealDate <= curTime && curTime < mExpireDate;
    }

    public String getTheme() {
        return mTheme;
    }

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public Spannable getDescription(Context context, boolean highlightedText) {
        Spannable description;
        if (!highlightedText) {
            // Asterisks mark highlighted runs in the description, and the plain form just strips
            // them. mDescription must be non-null here.
            description = new SpannableString(mDescription.replace("*", ""));
        } else {
            ForegroundColorSpan backgroundColor = new ForegroundColorSpan(context.getResources()
                    .getColor(R.color.daily_challenge_yellow_text));
            CustomTypefaceSpan boldSpan = new CustomTypefaceSpan(TypefaceCache.get(context,
                    context.getString(R.string.museo_sans_rounded_700)));
            // The asterisk-delimited runs receive the yellow color span and the bold typeface
            // span.
            description = StringUtils.styleSpans(context, mDescription, "*", backgroundColor, boldSpan);
        }
        return description;
    }

    public String getBoardString() {
        return mBoardString;
    }

    public String getBonusString() {
        return mBonusString;
    }

    public int getRoundTime() {
        return mTime;
    }

    public long getRevealTime() {
        return mRevealDate;
    }

    public long getExpireTime() {
        return mExpireDate;
    }

    public GameRules getGameBoardRules() {
        return mRules;
    }

    public boolean isWordGoal() {
        return TextUtils.equals(GOAL_TYPE_WORDS, mGoalType);
    }

    public boolean isPointGoal() {
        return TextUtils.equals(GOAL_TYPE_POINTS, mGoalType);
    }

    public int getGoalValue() {
        return mGoalValue;
    }

    public boolean isGoalAchieved(int score, int wordCount) {
        int scoreToCheck = -1;
        // Goal type matching here ignores case, whereas isWordGoal and isPointGoal compare
        // exactly.
        if (GOAL_TYPE_POINTS.equalsIgnoreCase(mGoalType)) {
            scoreToCheck = score;
        } else if (GOAL_TYPE_WORDS.equalsIgnoreCase(mGoalType)) {
            scoreToCheck = wordCount;
        }

        // A null or unknown goal type leaves -1, which never passes. Example: with a points goal
        // of 100, a score of 100 gives true and 99 gives false.
        return scoreToCheck > -1 && scoreToCheck >= mGoalValue;
    }

    public String getZTrackFamilyChallengeTypeGoalType() {
        // Produces, for example, "SuperJuicy_points". Java concatenation writes a null part as
        // "null".
        return mChallengeType + "_" + mGoalType;
    }

    public String getTimeRemainingString(Context context, long curTimeMilliseconds) {
        // Passes expiry minus the given time in milliseconds, which is negative once the challenge
        // has expired.
        return ScrambleUIUtils.getTimeRemainingString(mExpireDate - curTimeMilliseconds, context);
    }
}
