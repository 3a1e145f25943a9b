package com.meldelix.scramble;

/**
 * Another game of the maker, as promoted in the game list's dashboard and custom cell.
 */
public class XPromoItem {
    public String id;
    public String name;
    public int badgeCount;
    public String imageName;
    public String key;
    public int priority;
    public String packageName;
    public String[] schemes;
    public String storeUrl;
}
