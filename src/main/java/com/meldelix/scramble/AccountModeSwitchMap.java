/*
 * Builds a lookup table from each ZLiveSSO.AccountMode ordinal to a fixed case number from 1 to 3,
 * filled once when the class loads.
 */
package com.meldelix.scramble;

import com.meldelix.zlive.ZLiveSSO;

/**
 * Maps ZLiveSSO.AccountMode ordinals to switch case indices.
 */
public class AccountModeSwitchMap
{
	public static final int[] ACCOUNT_MODE = new int[ZLiveSSO.AccountMode.values().length];
	
	/**
	 * Each assignment has its own try, so a constant absent at run time throws NoSuchFieldError
	 * only for its own slot, which then stays 0.
	 */
	static
	{
		try
		{
			ACCOUNT_MODE[ZLiveSSO.AccountMode.ACCOUNT_MODE_STAND_ALONE.ordinal()] = 1;
		}
		catch (final NoSuchFieldError pNsfe)
		{
		}

		try
		{
			ACCOUNT_MODE[ZLiveSSO.AccountMode.ACCOUNT_MODE_FORCE_GOOGLE_ACCOUNT.ordinal()] = 2;
		}
		catch (final NoSuchFieldError pNsfe)
		{
		}

		try
		{
			ACCOUNT_MODE[ZLiveSSO.AccountMode.ACCOUNT_MODE_AUTOMATIC.ordinal()] = 3;
		}
		catch (final NoSuchFieldError pNsfe)
		{
		}
	}
}
