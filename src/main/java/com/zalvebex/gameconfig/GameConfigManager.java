package com.zalvebex.gameconfig;

import java.util.HashMap;

/**
 * This class handles saving and retrieving of game configuration in the form of
 * a string table / Hashmap
 */
public class GameConfigManager {
	
	private HashMap<String, String> gameConfig = new HashMap<String, String>();
	
	/**
	 * Store the new game configuration
	 * @param config the game configuration HashMap as returned by the server
	 */
	public void setGameConfig( HashMap<String, String> config ) {
		// The map is kept as given, not copied, so later changes by the caller show up here.
		gameConfig = config;
	}
	
	/**
	 * 
	 * @param key the key for the string to retrieve
	 * @return the String corresponding to key or null if key does not exist
	 */
	public String getValue( String key ) {
		return gameConfig.get(key);		
	}
	
	/**
	 * 
	 * @return a copy of the HashMap with the current game config
	 */
	public HashMap<String, String> getAll() {
		// Callers get a copy, so changing the result never alters the stored config.
		HashMap<String, String> copy = new HashMap<String, String>(gameConfig);
		return copy;
	}
}
