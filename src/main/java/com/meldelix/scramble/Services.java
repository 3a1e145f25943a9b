package com.meldelix.scramble;

/**
 * Exposed services available by the application.
 */
public class Services
{
    /**
     * Returns the application-wide StatsEventManager
     * instance.
     *
     * @return The StatsEventManager instance.
     */
    public static StatsEventManager getAnalytics( ) {
        return StatsEventManager.getExistingInstance( );
    }

    /**
     * Returns a reference to the application-wide BitmapCache.<br>
     * NOTE: If the instance hasn't been created yet, this method will return null.
     *
     * @return The BitmapCache instance.
     */
    public static BitmapCache getImageCache( ) {
        // Does not create the cache. peekInstance only returns the static field, so this is null
        // until BitmapCache.getInstance(Context) has been called once. Callers must check for
        // null.
        return BitmapCache.peekInstance( );
    }

    /**
     * Returns the application-wide ConfigManager instance.
     *
     * @return The ConfigManager instance.
     */
    public static ConfigManager getSessionManager( ) {
        return ConfigManager.getInstance( );
    }

    /**
     * Returns a reference to the application-wide FacebookManager.
     *
     * @return The FacebookManager instance.
     */
    public static FacebookManager getProfileManager( ) {
        return FacebookManager.getInstance( );
    }

    /**
     * Returns a reference to the application-wide FeatureToggles.
     *
     * @return The FeatureToggles instance.
     */
    public static FeatureToggles getBoardManager( ) {
        return FeatureToggles.getInstance( );
    }

    /**
     * Returns a reference to the application-wide NotificationHelper.
     *
     * @return The NotificationHelper instance.
     */
    public static NotificationHelper getNetworkManager( ) {
        return NotificationHelper.peekInstance( );
    }

    /**
     * Returns a reference to the applications-wide SoundManager.
     *
     * @return The SoundManager instance.
     */
    public static SoundManager getSoundManager( ) {
        return SoundManager.peekInstance( );
    }
}
