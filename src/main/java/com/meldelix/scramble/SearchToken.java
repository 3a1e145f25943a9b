/*
 * Holds, in final fields, a token string, an int count and a map of Integer keys to Double scores.
 */
package com.meldelix.scramble;

import java.util.Map;

public class SearchToken {

    public final String token;
    public final int count;
    public final Map<Integer, Double> scores;

    public SearchToken(String token, int count, Map<Integer, Double> scores) {
        this.token = token;
        this.count = count;
        this.scores = scores;
    }
}
