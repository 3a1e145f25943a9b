/*
 * Defines the two board styles, STREAK and CLASSIC, and everything that differs between them. The
 * chosen style is stored by name in the private "board_prefs" SharedPreferences file, and static
 * helpers read, write and toggle it. Each constant maps to fixed arrays of texture ids that are
 * resolved one by one through GameTextures. It also maps to texture ids, background XML names and
 * themed asset paths, each chosen by a single isStreak() test. The same preferences file also
 * holds a flag recording whether a dialog has been shown.
 */
package com.meldelix.scramble.ui.game.sprites;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.meldelix.scramble.GameTextures;
import com.meldelix.scramble.ScrambleApplication;
import com.meldelix.scramble.Services;
import com.meldelix.scramble.TextureRegion;
import com.meldelix.scramble.ui.themes.ScrambleThemeConstants;
import com.meldelix.scramble.ui.themes.ThemedTextureRegion;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 *
 * Represents a Scramble board
 *
 */
public enum BoardType {

    /**
     * STREAK is the default when no style has been stored yet, as getCurrentType shows.
     */
    STREAK, CLASSIC;

    /**
     * Preference key and file name shared by every read and write of the stored style and the
     * dialog flag.
     */
    private static final String BOARD_TYPE = "board_type";
    private static final String BOARD_PREFS = "board_prefs";
    private static final String BACKGROUND_FROZEN_XML = "BackgroundFrozen.xml";
    private static final String BACKGROUND_MEGA_FREEZE_XML = "BackgroundMegaFreeze.xml";
    private static final String BACKGROUND_VISION_XML = "BackgroundVision.xml";
    private static final String BACKGROUND_FROZEN_CLASSIC_XML = "BackgroundFrozenClassic.xml";
    private static final String BACKGROUND_MEGA_FREEZE_CLASSIC_XML = "BackgroundMegaFreezeClassic.xml";
    private static final String BACKGROUND_VISION_CLASSIC_XML = "BackgroundVisionClassic.xml";

    //Letters and multipliers
    private static final int[] LETTER_IDS_STREAK = new int[]{
            38, 45, 41, 47,
            43, 49, 57, 63,
            59, 65, 61, 67,
            68, 74, 70, 76,
            72, 78, 80, 40,
    };

    /**
     * Both letter tables have 20 entries, and entry i here lines up with entry i in the returned
     * TextureRegion array.
     */
    private static final int[] LETTER_IDS_CLASSIC = new int[]{
            39, 46, 42, 48, 44,
            50, 58, 64, 60, 66,
            62, 68, 69, 75, 71,
            77, 73, 79, 81, 40,
    };

    /**
     * Both multiplier tables hold 4 ids, giving 4 regions per style.
     */
    private static final int[] MULTIPLIER_IDS_CLASSIC = new int[]{ 2, 6,
                                                          4, 8 };
    private static final int[] MULTIPLIER_IDS_STREAK = new int[]{ 1, 5,
                                                          3, 7 };

    /**
     * Keyed by the enum itself; the static block fills an entry for both constants, so a lookup by
     * this is never missing.
     */
    private static final Map<BoardType, int[]> LETTER_MAP = new HashMap<BoardType, int[]>(2);
    private static final Map<BoardType, int[]> MULTIPLIER_MAP = new HashMap<BoardType, int[]>(2);
    static {
        // Filled in a static initializer, which runs after both enum constants exist, so the keys
        // are non-null here.
        LETTER_MAP.put(STREAK, LETTER_IDS_STREAK);
        LETTER_MAP.put(CLASSIC, LETTER_IDS_CLASSIC);
        MULTIPLIER_MAP.put(STREAK, MULTIPLIER_IDS_STREAK);
        MULTIPLIER_MAP.put(CLASSIC, MULTIPLIER_IDS_CLASSIC);
    }

    /**
     * Reads the stored name and converts it back with valueOf; a stored string that is not exactly
     * "STREAK" or "CLASSIC" makes valueOf throw IllegalArgumentException.
     */
    public static BoardType getCurrentType(Context ctx) {
        return valueOf(getSharedPrefs(ctx).getString(BOARD_TYPE, STREAK.name()));
    }

    public static void setCurrentType(Context ctx, BoardType type) {
        SharedPreferences.Editor e = getSharedPrefs(ctx).edit();
        e.putString(BOARD_TYPE, type.name());
        // commit writes synchronously and returns a success boolean, which is ignored here.
        e.commit();
    }

    private static SharedPreferences getSharedPrefs(Context ctx) {
        return ctx.getSharedPreferences(BOARD_PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Toggles and persists the style, then returns the new one. Example: nothing stored reads as
     * STREAK, so CLASSIC is saved and returned; a second call saves and returns STREAK.
     */
    public static BoardType swapType(Context ctx) {
        BoardType t = getCurrentType(ctx).isStreak()?CLASSIC:STREAK;
        setCurrentType(ctx, t);

        return t;
    }

    public boolean isStreak() {
        return this == STREAK;
    }

    public boolean isClassic() {
        return this == CLASSIC;
    }

    public TextureRegion[] getLetterTextureRegions(GameTextures tex) {
        return getTextureRegions(tex, LETTER_MAP.get(this));
    }

    public TextureRegion[] getMultiplierTextureRegions(GameTextures tex) {
        return getTextureRegions(tex, MULTIPLIER_MAP.get(this));
    }

    /**
     * Builds one region per id, in the same order, so the result is as long as the id table: 20
     * for letters and 4 for multipliers.
     */
    private static TextureRegion[] getTextureRegions(GameTextures tex, int[] ids) {
        TextureRegion[] res = new TextureRegion[ids.length];
        for(int i=0;i<ids.length;i++) {
            res[i] = tex.getTextureRegion(ids[i]);
        }

        return res;
    }

    public ThemedTextureRegion getDcTileTextureRegion() {
        return isStreak() ? ScrambleThemeConstants.DC_SPECIAL_TILE_TEXTURE : ScrambleThemeConstants.DC_SPECIAL_TILE_TEXTURE_CLASSIC;
    }

    public String getFrozenBackgroundXml() {
        return isStreak()?BACKGROUND_FROZEN_XML:BACKGROUND_FROZEN_CLASSIC_XML;
    }

    public int getFrozenBackgroundId() {
        return 0;
    }

    public String getMegaFreezeBackgroundXml() {
        return isStreak() ? BACKGROUND_MEGA_FREEZE_XML : BACKGROUND_MEGA_FREEZE_CLASSIC_XML;
    }

    public int getMegaFreezeBackgroundId() {
        return 0;
    }

    public String getVisionBackgroundXml() {
        return isStreak() ? BACKGROUND_VISION_XML : BACKGROUND_VISION_CLASSIC_XML;
    }

    public int getVisionBackgroundId() {
        return 0;
    }

    /**
     * Each id getter below returns the first value of its pair for STREAK and the second for
     * CLASSIC.
     */
    public int getSpelledWordFrameLeftId() {
        return isStreak() ? 33 : 34;
    }

    public int getSpelledWordFrameCenterId() {
        return isStreak() ? 31 : 32;
    }

    public int getSpelledWordFrameRightId() {
        return isStreak() ? 35 : 36;
    }

    public int getWordBezelId() {
        return isStreak() ? 92 : 93;
    }

    /**
     * These values match entry 18 of the matching letter table, 80 for STREAK and 81 for CLASSIC.
     */
    public int getSpecialTileId() {
        return isStreak() ? 80 : 81;
    }


    /**
     * Builds a themed region from a themes/default path and a plain file name, and returns
     * whatever that region reports as its default asset path.
     */
    public String getDcBackgroundAssetPath() {
        ThemedTextureRegion bg = isStreak()
                ? new ThemedTextureRegion("themes/default/gameboard_bg.png", "bg_gameboard.png")
                : new ThemedTextureRegion("themes/default/gameboard_bg_v7.png", "bg_gameboard_v7.png");
        return bg.getDefaultAssetPath();
    }

    /**
     * Always wraps the image cache's result in a new BitmapDrawable, whereas getRoundBackground
     * returns null when nothing is cached.
     */
    public Drawable getDcBackground() {
        return new BitmapDrawable(ScrambleApplication.getInstance().getResources(),
                Services.getImageCache().getOrNull(getDcBackgroundAssetPath()));
    }

    /**
     * Example: round 2 gives "gameboard_bg_round_2.png" for STREAK and
     * "gameboard_bg_round_2_classic.png" for CLASSIC, prefixed with "themes/default/" for the
     * themed copy. Locale.US keeps the digits ASCII.
     */
    public String getRoundBackgroundAssetPath(int round) {
        String assetPath = String.format(Locale.US, "gameboard_bg_round_%d%s.png", round, isStreak() ? "" : "_classic");
        ThemedTextureRegion bg = new ThemedTextureRegion("themes/default/" + assetPath, assetPath);
        return bg.getDefaultAssetPath();
    }

    /**
     * Returns null when the bitmap is not already in the cache, so callers must handle a missing
     * background.
     */
    public Drawable getRoundBackground(int round) {
        Bitmap bmp = Services.getImageCache().getCached(getRoundBackgroundAssetPath(round));

        return bmp==null ? null
                : new BitmapDrawable(ScrambleApplication.getInstance().getResources(), bmp);
    }

    /**
     * Stored in the same preferences file as the board style; it reads false until
     * setHasShownDialog(ctx, true) is called.
     */
    private static final String KEY_HAS_SEEN_DIALOG = "dialog_has_been_shown";
    public static boolean hasShownDialog(Context ctx) {
        return getSharedPrefs(ctx).getBoolean(KEY_HAS_SEEN_DIALOG, false);
    }

    public static void setHasShownDialog(Context ctx, boolean hasShown) {
        getSharedPrefs(ctx).edit().putBoolean(KEY_HAS_SEEN_DIALOG, hasShown).commit();
    }

}
