/*
 * Builds a lookup table from each RemoteServiceCommand.BodyType ordinal to a fixed case number
 * from 1 to 7, filled once in the static initializer.
 */
package com.meldelix.scramble;

import com.meldelix.toybox.utils.RemoteServiceCommand;

/**
 * Maps RemoteServiceCommand.BodyType ordinals to switch case indices.
 */
public class BodyTypeSwitchMap
{
	/**
	 * Sized by the enum's constant count at run time; any slot not assigned below keeps the
	 * default 0.
	 */
	public static final int[] BODY_TYPE = new int[RemoteServiceCommand.BodyType.values().length];
	
	/**
	 * Each assignment is guarded on its own, so a constant missing at run time skips only its
	 * slot; the NoSuchFieldError is swallowed.
	 */
	static
	{
		try
		{
			BODY_TYPE[RemoteServiceCommand.BodyType.JSONArray.ordinal()] = 1;
		}
		catch (final NoSuchFieldError pNsfe)
		{
		}

		try
		{
			BODY_TYPE[RemoteServiceCommand.BodyType.JSON.ordinal()] = 2;
		}
		catch (final NoSuchFieldError pNsfe)
		{
		}

		try
		{
			BODY_TYPE[RemoteServiceCommand.BodyType.FormEncoded.ordinal()] = 3;
		}
		catch (final NoSuchFieldError pNsfe)
		{
		}

		try
		{
			BODY_TYPE[RemoteServiceCommand.BodyType.Binary.ordinal()] = 4;
		}
		catch (final NoSuchFieldError pNsfe)
		{
		}

		try
		{
			BODY_TYPE[RemoteServiceCommand.BodyType.HTML.ordinal()] = 5;
		}
		catch (final NoSuchFieldError pNsfe)
		{
		}

		try
		{
			BODY_TYPE[RemoteServiceCommand.BodyType.Stream.ordinal()] = 6;
		}
		catch (final NoSuchFieldError pNsfe)
		{
		}

		try
		{
			BODY_TYPE[RemoteServiceCommand.BodyType.None.ordinal()] = 7;
		}
		catch (final NoSuchFieldError pNsfe)
		{
		}
	}
}
