package com.meldelix.scramble.game;

import android.text.TextUtils;

import com.meldelix.scramble.paid.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The in-round boosts. mKey is the written form (move data, intents, server "type"), mStartCount
 * the uses one picked slot gives and mMaxUses how many slots the boost may take at once.
 * Normal boosts cost energy/tokens; the mega ones and WatchToEarn do not.
 */
public enum BoostType
{
    None("None", 0, 0, "none", 0),
    Freeze("Freeze", 1, 3, "freeze", R.drawable.freeze_boost),
    Inspiration("Inspiration", 1, 3, "inspiration", R.drawable.hint_boost),
    Spin("Spin", 1, 3, "scramble", R.drawable.scramble_boost),
    Vision("Vision", 1, 3, "vision", R.drawable.vision_boost),
    MegaFreeze("MegaFreeze", 1, 1, "mega_freeze", R.drawable.megafreeze_boost),
    MegaInspire("MegaInspire", 1, 1, "mega_inspire", R.drawable.megainspire_boost),
    WatchToEarn("WatchToEarn", 1, 1, "watch_to_earn", R.drawable.icon_watch_to_earn);

    private static final String SEPARATOR = ",";

    public final String mKey;
    public final int mStartCount;
    public final int mMaxUses;
    private final String mLeanplumName;
    /** The icon the boost selection screen places in a slot. */
    public final int mImageResource;

    BoostType(String key, int startCount, int maxUses, String leanplumName, int imageResource)
    {
        mKey = key;
        mStartCount = startCount;
        mMaxUses = maxUses;
        mLeanplumName = leanplumName;
        mImageResource = imageResource;
    }

    public String leanplumName()
    {
        return mLeanplumName;
    }

    @Override
    public String toString()
    {
        return mKey;
    }

    /**
     * Returns null for an unknown or empty key.
     */
    public static BoostType fromKey(String key)
    {
        if (key != null) {
            for (BoostType type : values()) {
                if (type.mKey.equalsIgnoreCase(key.trim())) {
                    return type;
                }
            }
        }
        return null;
    }

    public static boolean isNormalBoost(BoostType type)
    {
        return type == Freeze || type == Inspiration || type == Spin || type == Vision;
    }

    public static int getNumberUsed(List<BoostType> types, BoostType boostType)
    {
        int count = 0;
        if (types != null) {
            for (BoostType type : types) {
                if (type == boostType) {
                    count++;
                }
            }
        }
        return count;
    }

    public static int getNumberStandardUsed(List<BoostType> types)
    {
        int count = 0;
        if (types != null) {
            for (BoostType type : types) {
                if (isNormalBoost(type)) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Keys joined by commas; null entries are written as None so slot positions are kept.
     */
    public static String convertToString(List<BoostType> types)
    {
        if (types == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < types.size(); i++) {
            if (i > 0) {
                builder.append(SEPARATOR);
            }
            BoostType type = types.get(i);
            builder.append(type == null ? None.mKey : type.mKey);
        }
        return builder.toString();
    }

    /**
     * Reads what convertToString wrote (a single key gives a list of one); unknown keys become
     * None. Null or empty input gives null.
     */
    public static List<BoostType> convertToList(String types)
    {
        if (TextUtils.isEmpty(types)) {
            return null;
        }
        String[] keys = types.split(SEPARATOR);
        List<BoostType> list = new ArrayList<BoostType>(keys.length);
        for (String key : keys) {
            BoostType type = fromKey(key);
            list.add(type == null ? None : type);
        }
        return list;
    }
}
