package com.meldelix.scramble.game;

import android.content.Context;

import com.meldelix.scramble.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.LongBuffer;

/**
 * Read-only trie of 64-bit nodes loaded from an asset. In each long, bits 0-7 hold the letter key,
 * bits 8-29 the child index, bit 30 marks the last sibling, bit 31 marks a word end and bits 32-39
 * hold the common score.
 */
public class WordLookup
{
	private static final String LOG_TAG = WordLookup.class.getSimpleName();
	
	private final Context mContext;
	private LongBuffer mLongBuffer;
	private int mLength;
	/**
	 * Index of the first sibling under the root; every lookup starts here.
	 */
	public static final int DICT_ROOT_INDEX = 1;
	
	public WordLookup(Context context, String assetPath)
	{
		mContext = context;
		
		InputStream inputStream = null;
	    try
		{
			inputStream = mContext.getAssets().open(assetPath);
			
			long tick = System.currentTimeMillis();
			
			// read the dictionary size (number of longs)
			byte[] dictSize = new byte[8];
			// Only the low four bytes are filled and the upper four stay zero, so the
			// little-endian long equals the 32-bit count of longs that follows.
			inputStream.read(dictSize, 0, 4);
	        ByteBuffer byteBuffer = ByteBuffer.wrap(dictSize);
	        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
	        LongBuffer lb = byteBuffer.asLongBuffer();
	        mLength = (int) lb.get();
			
			// read the dictionary itself
			byte[] dictBytes = new byte[mLength*8];

			// The node array is mLength longs of 8 bytes each; for example, a count of 1000 reads
			// 8000 bytes.
			StreamUtils.readFully(inputStream, dictBytes.length, dictBytes, 0);
			
			byteBuffer = ByteBuffer.wrap(dictBytes);
	        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
	        mLongBuffer = byteBuffer.asLongBuffer();
		}
		catch (IOException e)
		{
		}
		finally
		{
			if (inputStream != null)
			{
				try
				{
					inputStream.close();
				}
				catch (IOException e)
				{
				}
			}
		}
	}

	/**
	 * Performs a dictionary lookup on the given word and returns true if it is a word, otherwise false
	 * @param word the word to look up
	 * @return true if 'word' can be found in the dictionary
	 */
	public boolean isWord(String word)
	{
		//	start at root
		int index = DICT_ROOT_INDEX;
		WordLookupResult result = null;
		// An empty word never enters the loop, so result stays null and the method returns false.
		for (int charIndex = 0; charIndex < word.length(); charIndex++)
		{
			// move down one level
			result = canAddLetterToPrefixWithDifficulty(index, word.charAt(charIndex));

			index = result.mDestIndex;
			// we're done if we were not a prefix
			if (!result.mIsPrefix)
			{
				return false;
			}
		}

		// if our word completed a word and we were a prefix of something else, this is a word.
		return result != null && result.mCompletesWord ? true : false;
	}
	
	/**
	 * Finds the common score for a given word.  If the word is not a prefix in the dictionary, returns zero.
	 * @param word the word to look up
	 * @return the common score for the word, or zero if it is not a prefix in the dictionary
	 */
	public int getWordDifficulty(String word)
	{
		int index = DICT_ROOT_INDEX;
		WordLookupResult result = null;
		int commonScore = 0;
		
		// The score returned is the one on the edge of the last letter; an empty word returns 0.
		for (int charIndex = 0; charIndex < word.length(); charIndex++) {
			// move down one level
			result = canAddLetterToPrefixWithDifficulty(index, word.charAt(charIndex));	
			index = result.mDestIndex;
			commonScore = result.mCommonScore;
			
			if (!result.mIsPrefix){
				return 0;
			}
		}
		return commonScore;
	}


	/**
	 * Convenience method to determine if a letter can be added to a given dictionary sub-tree or not
	 * @param nodeIndex the index of the current node
	 * @param letter the letter to add and then look up
	 * @return the WordLookupResult for the result of the lookup.
	 */
	public WordLookupResult canAddLetterToPrefixWithDifficulty(int nodeIndex, char letter)
	{
		// look for the letter from the current node
		int outboundIndex = getOutboundIndex(nodeIndex, letter);
		// getOutboundIndex returns mLength when no sibling matches, so this means no edge for the
		// letter.
		if (outboundIndex == mLength) {
			return new WordLookupResult(0, false, 0, false);
		} else {
			// this is a prefix
			int destIndex = (int) ((mLongBuffer.get(outboundIndex) >>> 8) & 0x003FFFFF);
			boolean completesWord = ((mLongBuffer.get(outboundIndex) >>> 31) & 0x01) == 1;
			int commonScore = (int) ((mLongBuffer.get(outboundIndex) >>> 32) & 0x00FF);
			return new WordLookupResult(destIndex, completesWord, commonScore, true);
		}
	}

	/**
	 * Finds the node on the next level of the dictionary based on the letter supplied
	 * @param startIndex the starting node
	 * @param letter the letter to look for
	 * @return the outbound index of the node representing [thisNode?]+[given letter]
	 */
	private int getOutboundIndex(int startIndex, char letter)
	{
		// convert the letter to an index we can use and move down one level
		if((letter >= 'a') && (letter <= 'z'))
			letter = Character.toUpperCase(letter);
		
		// Letters map to A=0 through Z=25 after lowercase is folded to uppercase; for example, 'c'
		// becomes key 2.
		char key = (char)(letter - 'A');
		boolean done = false;
		
		int outboundIndex = startIndex;
		
		while (!done)
		{
			// if we found the index for this letter we are done
			long thisLong = mLongBuffer.get(outboundIndex);
			if ((thisLong & 0xFF) == key) {
				return outboundIndex;
			} else {
				// When bit 30 is set this node was the last sibling, so the scan stops after it.
				done = (thisLong >>> 30 & 1) == 1;
			}
			
			// otherwise, advance to the next sibling
			outboundIndex++;
		}
		
		// Returned as the not-found value and checked for by callers.
		return mLength;
	}

	/**
	 * Declares no fields or methods.
	 */
	static class EmptyPlaceholder {}

	public static class WordLookupResult {
		public final int mDestIndex;
		public final boolean mCompletesWord;
		public final boolean mIsPrefix;
		public final int mCommonScore;
		 /**
		  * The arguments come in a different order from the fields; isPrefix is last.
		  */
		 WordLookupResult(int destIndex, boolean completesWord, int commonScore, boolean isPrefix) {
			mDestIndex = destIndex;
			mCompletesWord = completesWord;
			mIsPrefix = isPrefix;
			mCommonScore = commonScore;
		}
	}
}
