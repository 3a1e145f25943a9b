// Stand-in for the support SDK's tag service (not rebuilt): keeps the tags in memory and accepts any tag.
package com.meldelix.scramble;

import java.util.HashSet;
import java.util.Set;

public class WordService implements WordStore {
    private final Set<String> words = new HashSet<String>();

    public WordService(OAuthSession oauth, WordRepository store) {
    }

    @Override
    public synchronized boolean containsWord(String word) {
        return words.contains(word);
    }

    @Override
    public boolean acceptsWord(String word) {
        return true;
    }

    @Override
    public synchronized boolean isEmpty() {
        return words.isEmpty();
    }

    @Override
    public synchronized void add(String word) {
        words.add(word);
    }

    @Override
    public synchronized void remove(String word) {
        words.remove(word);
    }

    @Override
    public synchronized void clear() {
        words.clear();
    }
}
