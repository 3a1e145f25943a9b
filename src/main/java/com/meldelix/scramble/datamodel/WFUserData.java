/*
 * A mutable set of a user's xp, level, coin balance, inventory, extended data and recent
 * opponents. Gson maps the annotated fields to snake_case keys, and the setters let xp, level,
 * coin and inventory be replaced in place.
 */
package com.meldelix.scramble.datamodel;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class WFUserData
{

	@SerializedName("xp")
	private long mXp;

	@SerializedName("level")
	private long mLevel;

	@SerializedName("coin")
	private long mCoin;

	/**
	 * This field has no SerializedName, so Gson uses its Java field name as the JSON key unless a
	 * naming policy says otherwise.
	 */
	private List<WFInventoryItem> mInventory;

    @SerializedName("extended_data")
	private Map<String, String> mExtendedData;

	@SerializedName("recent_opponents")
	private Map<String, String> mRecentOpponents;

	/**
	 * The maps and list are stored as passed, and the getters return those same references.
	 */
	public WFUserData(long xp, long level, long coin, List<WFInventoryItem> inventory,
		Map<String, String> extendedData, Map<String, String> recentOpponents)
	{
		mXp = xp;
		mLevel = level;
		mCoin = coin;
		mInventory = inventory;
		mExtendedData = extendedData;
		mRecentOpponents = recentOpponents;
	}

	public long getXp()
	{
		return mXp;
	}

	public long getLevel()
	{
		return mLevel;
	}

	public long getCoin()
	{
		return mCoin;
	}

	public void setXp(long xp)
	{
		mXp = xp;
	}

	public void setLevel(long level)
	{
		mLevel = level;
	}

	public void setCoin(long coin)
	{
		mCoin = coin;
	}

	public List<WFInventoryItem> getInventory()
	{
		return mInventory;
	}

	/**
	 * Replaces the whole list reference rather than merging items into it.
	 */
	public void setInventory(List<WFInventoryItem> inventory)
	{
		mInventory = inventory;
	}

	public Map<String, String> getExtendedData()
	{
		return mExtendedData;
	}

	public Map<String, String> getRecentOpponents()
	{
		return mRecentOpponents;
	}

	@Override
	public String toString()
	{
		// Prints xp, level, coin, inventory and extended data in one line. The inventory list is
		// printed through each WFInventoryItem.toString, and recent opponents are not included.
		StringBuilder buffer = new StringBuilder();

		buffer.append("USER DATA").append(' ');
		buffer.append("XP = ").append(mXp).append(' ');
		buffer.append("LEVEL = ").append(mLevel).append(' ');
		buffer.append("COIN = ").append(mCoin).append(' ');
		buffer.append("INVENTORY = ").append(mInventory).append(' ');
		buffer.append("EXTENDED DATA = ").append(mExtendedData).append(' ');

		return buffer.toString();
	}

}
