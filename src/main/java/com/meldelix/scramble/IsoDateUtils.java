/*
 * Converts between Date values and ISO-8601-style strings in GMT, plus two small date helpers.
 * Parsing reads digits at fixed character positions. It tries a fixed sequence of layouts, each
 * gated by a minimum length, and falls through to the next whenever a field is not numeric.
 * Formatting writes whole seconds followed by Z. All methods are static and share no state; each
 * call builds its own zone and calendar, and isSameDay works in the default zone.
 */
package com.meldelix.scramble;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

public class IsoDateUtils
{

  /**
   * Parse a date string in GMT, trying several fixed-position layouts in turn.
   * Returns null for a null, blank or "null" string.
   *
   * @param isoStr - date that needs to be parsed
   * @return date as a Date object
   * @throws IllegalArgumentException if none of the layouts matches
   */
  public static Date parseIsoDate(String isoStr)
  {

    // The trim() checks catch whitespace-only input. The "null" test is case-sensitive, so "NULL"
    // is four characters, too short for every layout, and ends in the exception at the bottom.
    if( isoStr == null || isoStr.trim().length() == 0 || isoStr.trim().equals( "null" ) )
    {
      return null;
    }

    // Trimming once here makes every substring position below count from the first non-blank
    // character, so "  2011-01-25" parses like "2011-01-25".
    isoStr = isoStr.trim();

    // Every layout reads its fields as GMT with zero offset.
    TimeZone timeZone = new SimpleTimeZone(0, "GMT");

    // The guards are lower bounds only, so a string may reach several layouts in turn. The first
    // one whose fields all parse wins. Separator positions (4, 7, 10, 13, 16, 19) are never
    // checked, so any character there is accepted.
    if(isoStr.length()>=29)
    {
        // 2011-01-25T01:02:03.456+00:00
        String year = isoStr.substring(0,4);
        String month = isoStr.substring(5,7);
        String day = isoStr.substring(8,10);
        String hour = isoStr.substring(11,13);
        String min = isoStr.substring(14,16);
        String sec = isoStr.substring(17,19);
        // Exactly three fraction digits are read, so "2011-01-25T01:02:03.4567+00:00" (30
        // characters) gives 456 ms, and the rest is ignored.
        String milli = isoStr.substring(20,23);

        try
        {
            // Integer.valueOf accepts digits with an optional leading sign; a letter or space in a
            // field throws NumberFormatException, which is caught below.
            int iYear = Integer.valueOf( year );
            int iMonth = Integer.valueOf( month );
            int iDay = Integer.valueOf( day );
            int iHour = Integer.valueOf( hour );
            int iMin = Integer.valueOf( min );
            int iSec = Integer.valueOf( sec );
            int iMilli = Integer.valueOf( milli );

            // The calendar starts at the current time, and every field down to milliseconds is
            // set, so none of the current time leaks into the result.
            Calendar c = new GregorianCalendar( timeZone );
            c.set( Calendar.YEAR, iYear );
            // MONTH is zero-based, hence the minus one. The calendar is lenient by default, so
            // out-of-range values roll over instead of failing: month 13 of 2011 becomes January
            // 2012, and day 32 of January becomes 1 February.
            c.set( Calendar.MONTH, iMonth - 1 );
            c.set( Calendar.DAY_OF_MONTH, iDay );
            c.set( Calendar.HOUR_OF_DAY, iHour );
            c.set( Calendar.MINUTE, iMin );
            c.set( Calendar.SECOND, iSec ) ;
            c.set( Calendar.MILLISECOND, iMilli );

            // Characters after the milliseconds, such as an offset like "+02:00", are not read, so
            // the fields are taken as GMT whatever offset the text shows.
            return c.getTime();
        }
        catch( NumberFormatException e )
        {
          // A non-numeric field falls through to the shorter layouts below.
          ;
        }
    }

    // Strings of 25 to 28 characters also land here. For example, "2011-01-25T01:02:03.456789Z"
    // (27 characters) is too short for the block above. It is read here with its fraction dropped,
    // because milliseconds are forced to zero.
    if(isoStr.length()>=25)
    {
        // 2011-01-25T01:02:03+00:00
        String year = isoStr.substring(0,4);
        String month = isoStr.substring(5,7);
        String day = isoStr.substring(8,10);
        String hour = isoStr.substring(11,13);
        String min = isoStr.substring(14,16);
        String sec = isoStr.substring(17,19);

        try {
            int iYear = Integer.valueOf(year);
            int iMonth = Integer.valueOf(month);
            int iDay = Integer.valueOf(day);
            int iHour = Integer.valueOf(hour);
            int iMin = Integer.valueOf(min);
            int iSec = Integer.valueOf(sec);
            Calendar c = new GregorianCalendar(timeZone);
            c.set( Calendar.YEAR, iYear );
            c.set( Calendar.MONTH, iMonth - 1 );
            c.set( Calendar.DAY_OF_MONTH, iDay );
            c.set( Calendar.HOUR_OF_DAY, iHour );
            c.set( Calendar.MINUTE, iMin );
            c.set( Calendar.SECOND, iSec );
            c.set( Calendar.MILLISECOND, 0 );
            return c.getTime();
        }
        catch( NumberFormatException e )
        {
          ;
        }

    }

    // A 24-character "2011-01-25T01:02:03.456Z" first reaches this block, because it is too short
    // for the two above. Strings of 20 to 23 characters skip it.
    if(isoStr.length()>=24)
    {
        // 2011-01-25T01:02:03.456Z
        String year = isoStr.substring(0,4);
        String month = isoStr.substring(5,7);
        String day = isoStr.substring(8,10);
        String hour = isoStr.substring(11,13);
        String min = isoStr.substring(14,16);
        String sec = isoStr.substring(17,19);
        String milli = isoStr.substring(20,23);

        try
        {
            int iYear = Integer.valueOf( year );
            int iMonth = Integer.valueOf( month );
            int iDay = Integer.valueOf( day );
            int iHour = Integer.valueOf( hour );
            int iMin = Integer.valueOf( min );
            int iSec = Integer.valueOf( sec );
            int iMilli = Integer.valueOf( milli );

            Calendar c = new GregorianCalendar( timeZone );
            c.set( Calendar.YEAR, iYear );
            c.set( Calendar.MONTH, iMonth - 1 );
            c.set( Calendar.DAY_OF_MONTH, iDay );
            c.set( Calendar.HOUR_OF_DAY, iHour );
            c.set( Calendar.MINUTE, iMin );
            c.set( Calendar.SECOND, iSec ) ;
            c.set( Calendar.MILLISECOND, iMilli );

            return c.getTime();
        }
        catch( NumberFormatException e )
        {
          ;
        }

    }

    // Any string of 20 or more characters whose six standard fields parse returns here at the
    // latest. The wider-field layouts after this block run only when one of these six fields
    // failed.
    if(isoStr.length()>=20)
    {
        // 2011-01-25T01:02:03Z
        String year = isoStr.substring(0,4);
        String month = isoStr.substring(5,7);
        String day = isoStr.substring(8,10);
        String hour = isoStr.substring(11,13);
        String min = isoStr.substring(14,16);
        String sec = isoStr.substring(17,19);

        try
        {
            int iYear = Integer.valueOf( year );
            int iMonth = Integer.valueOf( month );
            int iDay = Integer.valueOf( day );
            int iHour = Integer.valueOf( hour );
            int iMin = Integer.valueOf( min );
            int iSec = Integer.valueOf( sec );

            Calendar c = new GregorianCalendar( timeZone );
            c.set( Calendar.YEAR, iYear );
            c.set( Calendar.MONTH, iMonth - 1 );
            c.set( Calendar.DAY_OF_MONTH, iDay );
            c.set( Calendar.HOUR_OF_DAY, iHour );
            c.set( Calendar.MINUTE, iMin );
            c.set( Calendar.SECOND, iSec ) ;
            c.set( Calendar.MILLISECOND, 0 );

            return c.getTime();
        }
        catch( NumberFormatException e )
        {
          ;
        }

    }

    // Alternative positions: year 0-3, a four-character month at 5-8, day 10-11, hour 13-14,
    // minute 16-17, second 19-20.
    if(isoStr.length()>=22)
    {
        String year = isoStr.substring(0,4);
        String month = isoStr.substring(5,9);
        String day = isoStr.substring(10,12);
        String hour = isoStr.substring(13,15);
        String min = isoStr.substring(16,18);
        String sec = isoStr.substring(19,21);

        try
        {
            int iYear = Integer.valueOf( year );
            int iMonth = Integer.valueOf( month );
            int iDay = Integer.valueOf( day );
            int iHour = Integer.valueOf( hour );
            int iMin = Integer.valueOf( min );
            int iSec = Integer.valueOf( sec );

            Calendar c = new GregorianCalendar( timeZone );
            c.set( Calendar.YEAR, iYear );
            c.set( Calendar.MONTH, iMonth - 1 );
            c.set( Calendar.DAY_OF_MONTH, iDay );
            c.set( Calendar.HOUR_OF_DAY, iHour );
            c.set( Calendar.MINUTE, iMin );
            c.set( Calendar.SECOND, iSec ) ;
            c.set( Calendar.MILLISECOND, 0 );

            return c.getTime();
        }
        catch( NumberFormatException e )
        {
          ;
        }

    }

    // Like the previous layout but with a four-character day at 10-13, which moves hour, minute
    // and second to 15-16, 18-19 and 21-22.
    if(isoStr.length()>=24)
    {
        String year = isoStr.substring(0,4);
        String month = isoStr.substring(5,9);
        String day = isoStr.substring(10,14);
        String hour = isoStr.substring(15,17);
        String min = isoStr.substring(18,20);
        String sec = isoStr.substring(21,23);

        try
        {
            int iYear = Integer.valueOf( year );
            int iMonth = Integer.valueOf( month );
            int iDay = Integer.valueOf( day );
            int iHour = Integer.valueOf( hour );
            int iMin = Integer.valueOf( min );
            int iSec = Integer.valueOf( sec );

            Calendar c = new GregorianCalendar( timeZone );
            c.set( Calendar.YEAR, iYear );
            c.set( Calendar.MONTH, iMonth - 1 );
            c.set( Calendar.DAY_OF_MONTH, iDay );
            c.set( Calendar.HOUR_OF_DAY, iHour );
            c.set( Calendar.MINUTE, iMin );
            c.set( Calendar.SECOND, iSec ) ;
            c.set( Calendar.MILLISECOND, 0 );

            return c.getTime();
        }
        catch( NumberFormatException e )
        {
          ;
        }

    }

    // Four-character month and hour fields: month 5-8, day 10-11, hour 13-16, minute 18-19, second
    // 21-22.
    if(isoStr.length()>=24)
    {
        String year = isoStr.substring(0,4);
        String month = isoStr.substring(5,9);
        String day = isoStr.substring(10,12);
        String hour = isoStr.substring(13,17);
        String min = isoStr.substring(18,20);
        String sec = isoStr.substring(21,23);

        try
        {
            int iYear = Integer.valueOf( year );
            int iMonth = Integer.valueOf( month );
            int iDay = Integer.valueOf( day );
            int iHour = Integer.valueOf( hour );
            int iMin = Integer.valueOf( min );
            int iSec = Integer.valueOf( sec );

            Calendar c = new GregorianCalendar( timeZone );
            c.set( Calendar.YEAR, iYear );
            c.set( Calendar.MONTH, iMonth - 1 );
            c.set( Calendar.DAY_OF_MONTH, iDay );
            c.set( Calendar.HOUR_OF_DAY, iHour );
            c.set( Calendar.MINUTE, iMin );
            c.set( Calendar.SECOND, iSec ) ;
            c.set( Calendar.MILLISECOND, 0 );

            return c.getTime();
        }
        catch( NumberFormatException e )
        {
          ;
        }

    }

    // Four-character month, day, hour and minute fields: month 5-8, day 10-13, hour 15-18, minute
    // 20-23, second 25-26; this needs at least 28 characters.
    if(isoStr.length()>=28)
    {
        String year = isoStr.substring(0,4);
        String month = isoStr.substring(5,9);
        String day = isoStr.substring(10,14);
        String hour = isoStr.substring(15,19);
        String min = isoStr.substring(20,24);
        String sec = isoStr.substring(25,27);

        try
        {
            int iYear = Integer.valueOf( year );
            int iMonth = Integer.valueOf( month );
            int iDay = Integer.valueOf( day );
            int iHour = Integer.valueOf( hour );
            int iMin = Integer.valueOf( min );
            int iSec = Integer.valueOf( sec );

            Calendar c = new GregorianCalendar( timeZone );
            c.set( Calendar.YEAR, iYear );
            c.set( Calendar.MONTH, iMonth - 1 );
            c.set( Calendar.DAY_OF_MONTH, iDay );
            c.set( Calendar.HOUR_OF_DAY, iHour );
            c.set( Calendar.MINUTE, iMin );
            c.set( Calendar.SECOND, iSec ) ;
            c.set( Calendar.MILLISECOND, 0 );

            return c.getTime();
        }
        catch( NumberFormatException e )
        {
          ;
        }

    }

    // Last resort for any string of 10 or more characters, and only the first ten are read.
    // "2011-01-25T01" (13 characters) is too short for every block above and yields midnight GMT
    // on 25 January 2011. A longer string that failed above also loses its time part here.
    if(isoStr.length()>=10)
    {
        // 2011-01-25
        String year = isoStr.substring(0,4);
        String month = isoStr.substring(5,7);
        String day = isoStr.substring(8,10);

        try
        {
            int iYear = Integer.valueOf( year );
            int iMonth = Integer.valueOf( month );
            int iDay = Integer.valueOf( day );

            Calendar c = new GregorianCalendar( timeZone );
            c.set( Calendar.YEAR, iYear );
            c.set( Calendar.MONTH, iMonth - 1 );
            c.set( Calendar.DAY_OF_MONTH, iDay );
            c.set( Calendar.HOUR_OF_DAY, 0 );
            c.set( Calendar.MINUTE, 0 );
            c.set( Calendar.SECOND, 0 ) ;
            c.set( Calendar.MILLISECOND, 0 );

            return c.getTime();
        }
        catch( NumberFormatException e )
        {
          ;
        }

    }

    // Reached when every layout the length allowed threw NumberFormatException, or directly for
    // non-blank input under 10 characters such as "2011-1-5".
    throw new IllegalArgumentException( "Could not parse date: " + isoStr );
  }

  /**
   * Change a Date into an ISO format date string.
   *
   * @param date - date that needs to be changed to string format
   * @return the iso date string
   */
  public static String formatIsoDate(Date date)
  {
    if (date == null)
    {
      return null;
    }

    TimeZone timeZone = new SimpleTimeZone(0, "GMT");

    StringBuilder sb = new StringBuilder();
    // Reading the fields from a GMT calendar writes the instant in UTC whatever the device zone
    // is.
    Calendar c = new GregorianCalendar( timeZone );
    c.setTime( date );

    int iYear = c.get( Calendar.YEAR );
    // Calendar months are zero-based, so January (0) is written as 1 and then padded to "01".
    int iMonth = c.get( Calendar.MONTH ) + 1;
    int iDay = c.get( Calendar.DAY_OF_MONTH );
    int iHour = c.get( Calendar.HOUR_OF_DAY );
    int iMin = c.get( Calendar.MINUTE );
    int iSec = c.get( Calendar.SECOND );

    // The year is appended as a plain integer without zero padding.
    sb.append( iYear );
    sb.append( '-' );
    // Each field after the year gets a leading zero below 10, so hour 7 becomes "07" and the
    // fields keep the positions the parser reads.
    if( iMonth < 10 )
    {
      sb.append( '0' );
    }
    sb.append( iMonth );
    sb.append( '-' );
    if( iDay < 10 )
    {
      sb.append( '0' );
    }
    sb.append( iDay );
    sb.append( 'T' );
    if( iHour < 10 )
    {
      sb.append( '0' );
    }
    sb.append( iHour );
    sb.append( ':' );
    if( iMin < 10 )
    {
      sb.append( '0' );
    }
    sb.append( iMin );
    sb.append( ':' );
    if( iSec < 10 )
    {
      sb.append( '0' );
    }
    sb.append( iSec );
    // Milliseconds are not written, so 01:02:03.456 formats as "…T01:02:03Z", which parses back
    // through the 20-character layout with zero milliseconds.
    sb.append( 'Z' );

    return sb.toString();
  }

  /**
   * Returns a date instance for the given time in milliseconds since epoch. If the
   * given time in milliseconds is zero, null will be returned.
   *
   * @param timeMillis time in milliseconds since epoch
   * @return a date instance for the given time in milliseconds since epoch
   */
 public static Date dateFromMillis(long timeMillis)
 {
   // A Date at exactly the epoch can never be returned; negative times still produce a Date.
   return ((timeMillis == 0) ? null : new Date(timeMillis));
 }

  /**
   * Checks if both dates passed are represent the same day (not regarding the
   * time at which they were created).
   *
   * @param date1 - the first date
   * @param date2 - the second date
   * @return true if both dates are on the same day
   */
  public static boolean isSameDay(Date date1, Date date2)
  {
    // Calendar.getInstance() uses the default zone, unlike the GMT used for parsing and
    // formatting. So two instants on the same GMT day can compare as different days locally, and
    // the reverse.
    Calendar cal1 = Calendar.getInstance();
    Calendar cal2 = Calendar.getInstance();
    // A null date makes setTime throw NullPointerException.
    cal1.setTime(date1);
    cal2.setTime(date2);
    // YEAR together with DAY_OF_YEAR identifies one calendar day; 31 December 2010 (day 365) and 1
    // January 2011 (day 1) differ in both.
    return (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)) &&
           (cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR));
  }

}
