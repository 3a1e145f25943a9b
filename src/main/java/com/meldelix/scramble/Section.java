package com.meldelix.scramble;

import java.util.List;

/**
 * One section of the Facebook contacts list: the row position of its header and its friends.
 * Sections sort by position.
 */
public class Section implements Comparable<Section> {
    private int position;
    private final List<FacebookFriend> profiles;

    public Section(int position, List<FacebookFriend> profiles) {
        this.position = position;
        this.profiles = profiles;
    }

    public int getPosition() {
        return position;
    }

    public List<FacebookFriend> getProfiles() {
        return profiles;
    }

    public void offsetPosition(int offset) {
        position += offset;
    }

    @Override
    public int compareTo(Section other) {
        return position < other.position ? -1 : (position == other.position ? 0 : 1);
    }
}
