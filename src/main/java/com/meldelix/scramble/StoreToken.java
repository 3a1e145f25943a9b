package com.meldelix.scramble;

/**
 * A token package the store sells: its store identifier, its description and its price as the
 * store shows it.
 */
public class StoreToken {
    private final String identifier;
    private final String description;
    private final String price;

    public StoreToken(String identifier, String description, String price) {
        this.identifier = identifier;
        this.description = description;
        this.price = price;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }
}
