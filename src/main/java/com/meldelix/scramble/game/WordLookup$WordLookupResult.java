package com.meldelix.scramble.game;

public class WordLookup$WordLookupResult {
	public final int mDestIndex;
	public final boolean mCompletesWord;
	public final boolean mIsPrefix;
	public final int mCommonScore;
	 /**
	  * The arguments come in a different order from the fields; isPrefix is last.
	  */
	 WordLookup$WordLookupResult(int destIndex, boolean completesWord, int commonScore, boolean isPrefix) {
		mDestIndex = destIndex;
		mCompletesWord = completesWord;
		mIsPrefix = isPrefix;
		mCommonScore = commonScore;
	}
}
