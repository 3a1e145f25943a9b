/*
 * A single Robolectric test that loads the bundled dictionary asset and queries it with whole
 * words, lower case, a word missing its last letter, random letters, the empty string and one
 * prefix step from the root.
 */
package com.meldelix.scramble.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The dictionary the game reads (assets/lookup_table.jet) answers words, prefixes and non-words. */
@RunWith(RobolectricTestRunner.class)
public class WordLookupTest {
    @Test
    public void findsWordsOfTheShippedDictionary() {
        WordLookup lookup = new WordLookup(RuntimeEnvironment.getApplication(), "lookup_table.jet");

        assertTrue(lookup.isWord("HOUSE"));
        // Lower case is accepted as well.
        assertTrue(lookup.isWord("cats"));
        assertFalse(lookup.isWord("HOUS"));
        assertFalse(lookup.isWord("XQZJ"));
        assertFalse(lookup.isWord(""));

        // Stepping from the root with Q reaches a valid prefix that is not itself a word.
        WordLookup.WordLookupResult prefix = lookup.canAddLetterToPrefixWithDifficulty(WordLookup.DICT_ROOT_INDEX, 'Q');
        assertTrue(prefix.mIsPrefix);
        assertFalse(prefix.mCompletesWord);
        // A non-word has difficulty 0.
        assertEquals(0, lookup.getWordDifficulty("XQZJ"));
    }
}
