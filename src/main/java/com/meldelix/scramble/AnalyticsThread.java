/*
 * Runs the analytics event loop on a thread named "AnalyticsManager". It opens the database, sets
 * the genre from the device key and resumes the manager. It then passes each event from takeNext
 * to processEvent until processEvent returns false.
 */
package com.meldelix.scramble;

import com.meldelix.toybox.utils.DatabaseManager;

class AnalyticsThread extends Thread
{
    final StatsEventManager analytics;

    public AnalyticsThread( StatsEventManager analytics )
    {
        super( "AnalyticsManager" );

        this.analytics = analytics;
    }

    @Override
    public void run( )
    {
        DatabaseManager dbManager =
            DatabaseManager.initialize( "analman", analytics.context, "ztrack", 1, analytics );
        dbManager.openDatabase( );

        analytics.setGenre( StatsEventManager.buildDeviceKey( ScrambleApplication.getInstance( ) ) );

        analytics.resume( );

        boolean running = true;
        while ( running )
            running = analytics.processEvent( analytics.takeNext( ) );

        // This runs only after processEvent returns false, so the database stays open for the
        // whole loop.
        dbManager.closeDatabase( );
    }

}
