package com.meldelix.scramble;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.crashlytics.android.Crashlytics;

@SuppressWarnings("HardcodedFileSeparator")
public class SamsungBadger {

    /**
     * Tag for logging purposes
     */
    private static final String TAG = SamsungBadger.class.getSimpleName();
    /**
     * Samsung's badge provider Uri.
     */
    private static final Uri BADGE_URI = Uri.parse("content://com.sec.badge/apps");
    /**
     * Singleton instance
     */
    private static SamsungBadger instance;
    private Context context;
    private int badgeCount = -1;
    /**
     * whether or not Samsung's badge provider is supported on this device.
     */
    private boolean supported;

    private SamsungBadger(final Context context) {
        if (context == null) {
            Crashlytics.log("Context passed to SamsungBadger constructor can't be null");
            throw new NullPointerException("Context passed to SamsungBadger constructor can't be null");
        }
        this.context = context.getApplicationContext();
        supported = isBadgeProviderAvailable();
    }

    /**
     * Check if th system supports Samsung's BadgeProvider.
     *
     * @return true if the system supports Samsung BadgeProvider, false otherwise.
     */
    private boolean isBadgeProviderAvailable() {
        Cursor c = null;
        try {
            c = context.getContentResolver().query(BADGE_URI, null, null, null, null);
            return c != null;
        } catch (Throwable t) {
            return false;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Accessor
     *
     * @param context
     */
    public static SamsungBadger getInstance(Context context) {
        if (instance == null) {
            instance = new SamsungBadger(context);
        }
        return instance;
    }

    /**
     * Whether or not Samsung's badging is supported on this device.
     */
    public final boolean isSupported() {
        return supported;
    }

    public final void setBadgeCount(Class<?> badgeClass, int badgeCount) {
        if (!supported || badgeCount == this.badgeCount) {
            return;
        }
        this.badgeCount = badgeCount;

        if (badgeClass == null) {
            Crashlytics.log("Class passed to setCurrentBadgeCount() can't be null");
            throw new NullPointerException("Class passed to setCurrentBadgeCount() can't be null");
        }

        ContentValues values = new ContentValues();
        values.put("package", context.getPackageName());
        values.put("class", badgeClass.getName());
        values.put("badgecount", badgeCount);
        try {
            clearBadge(badgeClass);
            context.getContentResolver().insert(BADGE_URI, values);
        } catch (Throwable t) {
            Crashlytics.logException(t);
        }
    }

    /**
     * Deletes Samsung's Badge provider record corresponding to the current package name, and/or badgeClass name
     * if supplied supplied.
     *
     * @param badgeClass class name to further qualify record to delete
     */
    public final void clearBadge(Class<?> badgeClass) {
        if (!supported) {
            return;
        }

        try {
            StringBuilder sb = new StringBuilder();
            sb.append("package").append(" = '");
            sb.append(context.getPackageName()).append("'");

            if (badgeClass != null) {
                sb.append(" AND ");
                sb.append("class").append(" = '");
                sb.append(badgeClass.getName()).append("'");
            }
            context.getContentResolver().delete(BADGE_URI, sb.toString(), null);
        } catch (Throwable t) {
            Crashlytics.logException(t);
        }
    }
}
