package com.meldelix.scramble;

import android.content.Context;
import android.graphics.Point;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.CharacterStyle;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Utils helper methods. 
 */
public final class StringUtils
{
	/**
	 * Returns a number followed with an 'ordinal' suffix.
	 * Example: for 1, returns "1st".
	 * @param pOrdinal
	 * @return
	 */
	public static String withOrdinalSuffix(final int pOrdinal)
	{
		return ordinalSuffix(pOrdinal, true);
	}
	
	/**
	 * Returns an 'ordinal' suffix with or without a first appended number.
	 * @param pOrdinal
	 * @param pAppendNumber If true, will append the number to the return value.
	 * @return
	 */
	public static String ordinalSuffix(final int pOrdinal, final boolean pAppendNumber)
	{
		// Example: 112 gives remainder 12, so the result is "th". 121 gives remainder 21, so the
		// result is "st".
		final int hundRem = pOrdinal % 100;
		String lResult;
		
		// Remainders 10 to 20 always take "th": 11th, 12th, 13th.
		if( hundRem < 10 || hundRem > 20 )
		{
			switch( pOrdinal % 10 )
			{
				case 1: lResult = "st"; break;
				case 2: lResult = "nd"; break;
				case 3: lResult = "rd"; break;

				default: lResult = "th"; break;
			}
		}
		else
		{
			lResult = "th";
		}
		
		if(pAppendNumber == true)
		{
			lResult = pOrdinal + lResult;
		}
		
		return lResult;
	}

	/**
	 * Converts the MD5 hash of the specified bytes into a lowercase hex string
	 * @param pBytesToConvert
	 * @return The hex string, or an empty string if MD5 is unavailable.
	 */
	public static String md5Hex(final byte[] pBytesToConvert) 
	{  
		// Stays empty if MD5 is unavailable, so callers cannot tell that case from a hash.
		String lResult = "";
		
		try
		{
			final MessageDigest lMd = MessageDigest.getInstance("MD5");  
			lMd.update(pBytesToConvert);  
			
			final byte[] lDigest = lMd.digest(); 
			
			final StringBuilder lHexString = new StringBuilder();  
			
			for (int i=0; i < lDigest.length; i++) 
			{  
				// Masking with 0xFF avoids sign extension of negative bytes. Each byte becomes
				// exactly two hex digits, 32 characters in all.
				lHexString.append(String.format("%02x", 0xFF & lDigest[i]));  
			}
			
			lResult = lHexString.toString();  
		} 
		catch (final NoSuchAlgorithmException lNsae) 
		{
		}  
		
		return lResult;
	}  

	/**
	 * Applies specified styles(pArgs) to the segments of the original string, segements are delimetered by pDelimeterStr.
	 * @param pContext - not used.
	 * @param pText - The text to style
	 * @param pDelimeterStr - The delimeter string to use around style segments.
	 * @param pArgs - Any number of CharacterStyle objects to apply to the segments.
	 * @return A spannable with the appopriate styling applied.
	 */
	public static Spannable styleSpans(final Context pContext, final String pText, final String pDelimeterStr, final CharacterStyle... pArgs)
	{
		// A null text skips the loop.
		final int lTextLength = (pText == null ? 0 : pText.length());
		final ArrayList<Point> lSpans = new ArrayList<Point>();

		for ( int i = 0; i < lTextLength; i++ )
		{
			final int lSpanStart = pText.indexOf(pDelimeterStr, i);
			
			if ( lSpanStart < 0 ) {  break; }
			
			// The loop's i++ then resumes scanning just past the closing delimiter.
			i = pText.indexOf(pDelimeterStr, lSpanStart+1);
			if ( i < 0 ) { i = pText.length(); } //No closing tag

			// The offsets subtract two for every earlier span, assuming a delimiter one character
			// long. Example: "a*bc*d" with "*" gives span 1..3, which is "bc" in "abcd".
			lSpans.add(new Point(lSpanStart-(lSpans.size()*2), 1 + i - (lSpans.size()*2+2)));
		}
		
		// All delimiters are removed, so the span offsets refer to the cleaned text.
		final String lCleanText = (pText == null ? "" : pText.replace(pDelimeterStr, ""));
		final Spannable lSpannable = new SpannableString(lCleanText);
		
		for( Point p : lSpans )
		{
			for ( final CharacterStyle lArg : pArgs ) 
			{
				lSpannable.setSpan(CharacterStyle.wrap(lArg), p.x, p.y, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			}
		}
		
		return lSpannable;
	}

	/**
	 * Returns null for a null collection and "" for an empty one. Null elements become "null".
	 */
	public static String joinLongs(final Collection<Long> pCollection, final String pSep)
	{
		String lResult = null;

		if ( pCollection != null )
		{    
			final StringBuilder lSb = new StringBuilder();
			
			for ( final Long lLong : pCollection ) 
			{
				// A separator goes before every element, and the leading one is deleted
				// afterwards.
				lSb.append(pSep);
				lSb.append(String.valueOf(lLong));
			}
			
			if ( lSb.length() > 0 && pSep.length() > 0) 
			{
				lSb.delete(0,pSep.length());
			}
			
			lResult = lSb.toString();
		}

		return lResult;
	}

	/**
	 * Joins all objects within the collection (does a String.valueOf(obj)) on each objectype.
	 * Avoid using a map!
	 * @param pCollection
	 * @param pSep
	 * @return
	 */
	public static String joinObjects( final Collection<?> pCollection, final String pSep )
	{
		String lResult = null;

		if ( pCollection != null )
		{    
			final StringBuilder lSb = new StringBuilder();

			for(Object obj : pCollection)
			{
				lSb.append( pSep );
				lSb.append( String.valueOf(obj) );
			}

			// Deleting the leading separator leaves exactly one between elements.
			if ( lSb.length() > 0 && pSep.length() > 0) 
			{
				lSb.delete(0,pSep.length());
			}

			lResult = lSb.toString();
		}

		return lResult;
	}

}
