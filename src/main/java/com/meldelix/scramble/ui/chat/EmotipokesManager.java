/*
 * Holds the fixed catalogue of emotipokes in one lazily created shared instance, each entry
 * pairing a text token with a full-size and a small drawable. The list is built once in the
 * private constructor and then served by count, by position and as a whole. Positions follow
 * insertion order, so the adapter's grid order is the order of the adds below.
 * doesMessageContainEmoticon gives a quick yes or no for a plain substring match of any token.
 */
package com.meldelix.scramble.ui.chat;

import com.meldelix.scramble.paid.R;

import java.util.ArrayList;

public class EmotipokesManager {

    /**
     * Built once in the constructor; the methods here only read it afterwards.
     */
    private ArrayList<Emotipoke> mEmotipokes;

    private static EmotipokesManager mInstance;

    /**
     * Synchronized so that two threads calling this for the first time at once still share one
     * instance and build the list only once.
     */
    public static synchronized EmotipokesManager getInstance() {
        if (mInstance == null) {
            mInstance = new EmotipokesManager();
        }
        return mInstance;
    }

    /**
     * Emotipologies! Constructs emotipokes array.
     */
    private EmotipokesManager() {
        initializeEmotipokes();
    }

    public int getEmotipokesCount() {
        return mEmotipokes.size();
    }

    /**
     * The position must be in the range 0 to count minus one; ArrayList.get throws
     * IndexOutOfBoundsException otherwise.
     */
    public Emotipoke getEmotipoke(int pos) {
        return mEmotipokes.get(pos);
    }

    /**
     * Returns the internal list itself rather than a copy, so a caller that changes it changes
     * what every other user of the manager sees.
     */
    public ArrayList<Emotipoke> getEmotipokes() {
        return mEmotipokes;
    }

    private void initializeEmotipokes() {
        // A capacity of 38 matches the 38 entries added below, counting the two adds that share
        // one line.
        mEmotipokes = new ArrayList<Emotipoke>(38);
        mEmotipokes.add(new Emotipoke("(wink)", R.drawable.emoti_icon_wink, R.drawable.emoti_icon_wink_small));
        mEmotipokes.add(new Emotipoke("(smile)", R.drawable.emoti_icon_lol, R.drawable.emoti_icon_lol_small));
        mEmotipokes.add(new Emotipoke("(goofball)", R.drawable.emoti_icon_goofy, R.drawable.emoti_icon_goofy_small));
        mEmotipokes.add(new Emotipoke("(mrcool)", R.drawable.emoti_icon_cool, R.drawable.emoti_icon_cool_small));
        mEmotipokes.add(new Emotipoke("(tongue)", R.drawable.emoti_icon_tongue_out, R.drawable.emoti_icon_tongue_out_small));
        mEmotipokes.add(new Emotipoke("(flirt)", R.drawable.emoti_icon_flirt, R.drawable.emoti_icon_flirt_small));
        mEmotipokes.add(new Emotipoke("(lovelove)", R.drawable.emoti_icon_inlove, R.drawable.emoti_icon_inlove_small));
        mEmotipokes.add(new Emotipoke("(nervous)", R.drawable.emoti_icon_nervous, R.drawable.emoti_icon_nervous_small));
        mEmotipokes.add(new Emotipoke("(cry)", R.drawable.emoti_icon_cry, R.drawable.emoti_icon_cry_small));

        mEmotipokes.add(new Emotipoke("(swagger)", R.drawable.emoti_icon_eyebrow_raise, R.drawable.emoti_icon_eyebrow_raise_small));
        mEmotipokes.add(new Emotipoke("(fierce)", R.drawable.emoti_icon_angry, R.drawable.emoti_icon_angry_small));
        mEmotipokes.add(new Emotipoke("(gasp)", R.drawable.emoti_icon_shocked, R.drawable.emoti_icon_shocked_small));
        mEmotipokes.add(new Emotipoke("(highbrow)", R.drawable.emoti_icon_monocle, R.drawable.emoti_icon_monocle_small));
        mEmotipokes.add(new Emotipoke("(sad)", R.drawable.emoti_icon_sad, R.drawable.emoti_icon_sad_small));
        mEmotipokes.add(new Emotipoke("(jealous)", R.drawable.emoti_icon_jelly, R.drawable.emoti_icon_jelly_small));
        mEmotipokes.add(new Emotipoke("(geek)", R.drawable.emoti_icon_nerd, R.drawable.emoti_icon_nerd_small));
        mEmotipokes.add(new Emotipoke("(professor)", R.drawable.emoti_icon_smartprof, R.drawable.emoti_icon_smartprof_small));
        mEmotipokes.add(new Emotipoke("(brainiac)", R.drawable.emoti_icon_brainiac, R.drawable.emoti_icon_brainiac_small));
        mEmotipokes.add(new Emotipoke("(mrmuscle)", R.drawable.emoti_icon_muscles, R.drawable.emoti_icon_muscles_small));
        mEmotipokes.add(new Emotipoke("(pow)", R.drawable.emoti_icon_fistbump, R.drawable.emoti_icon_fistbump_small));
        mEmotipokes.add(new Emotipoke("(boom)", R.drawable.emoti_icon_bomb, R.drawable.emoti_icon_bomb_small));
        mEmotipokes.add(new Emotipoke("(thumbsup)", R.drawable.emoti_icon_thumbsup, R.drawable.emoti_icon_thumbsup_small));
        // Two entries are added on this line: the bull image for (moo), then (poop).
        mEmotipokes.add(new Emotipoke("(moo)", R.drawable.emoti_icon_bull, R.drawable.emoti_icon_bull_small)); mEmotipokes.add(new Emotipoke("(poop)", R.drawable.emoti_icon_poo, R.drawable.emoti_icon_poo_small));
        mEmotipokes.add(new Emotipoke("(whistle)", R.drawable.emoti_icon_whistle, R.drawable.emoti_icon_whistle_small));
        mEmotipokes.add(new Emotipoke("(teddy)", R.drawable.emoti_icon_teddy, R.drawable.emoti_icon_teddy_small));
        mEmotipokes.add(new Emotipoke("(snooze)", R.drawable.emoti_icon_snooze, R.drawable.emoti_icon_snooze_small));
        mEmotipokes.add(new Emotipoke("(rose)", R.drawable.emoti_icon_rose, R.drawable.emoti_icon_rose_small));
        mEmotipokes.add(new Emotipoke("(puke)", R.drawable.emoti_icon_puke, R.drawable.emoti_icon_puke_small));
        mEmotipokes.add(new Emotipoke("(present)", R.drawable.emoti_icon_present, R.drawable.emoti_icon_present_small));
        mEmotipokes.add(new Emotipoke("(love)", R.drawable.emoti_icon_loveydoves, R.drawable.emoti_icon_loveydoves_small));
        mEmotipokes.add(new Emotipoke("(huh)", R.drawable.emoti_icon_huh, R.drawable.emoti_icon_huh_small));
        mEmotipokes.add(new Emotipoke("(grrr)", R.drawable.emoti_icon_grrr, R.drawable.emoti_icon_grrr_small));
        mEmotipokes.add(new Emotipoke("(evil)", R.drawable.emoti_icon_evil, R.drawable.emoti_icon_evil_small));
        // The dots are literal characters in the token. Matching uses String.equals and
        // String.contains, not a pattern.
        mEmotipokes.add(new Emotipoke("(...)", R.drawable.emoti_icon_dotdotdot, R.drawable.emoti_icon_dotdotdot_small));
        mEmotipokes.add(new Emotipoke("(dead)", R.drawable.emoti_icon_dead, R.drawable.emoti_icon_dead_small));
        mEmotipokes.add(new Emotipoke("(cry2)", R.drawable.emoti_icon_cry2, R.drawable.emoti_icon_cry2_small));
        mEmotipokes.add(new Emotipoke("(angel)", R.drawable.emoti_icon_angelic, R.drawable.emoti_icon_angelic_small));
    }

    /**
     * Checks tokens in list order and returns at the first one found anywhere in the message, so a
     * token inside a longer word also counts. An empty message yields false because no token is
     * empty.
     */
    public static boolean doesMessageContainEmoticon(String message) {
        for (Emotipoke emoticon : EmotipokesManager.getInstance().getEmotipokes()) {
            boolean wasHit = message.contains(emoticon.mStringRepresentation);
            if (wasHit) {
                return true;
            }
        }
        return false;
    }
}
