package com.meldelix.scramble;

/**
 * The rows of the contact list: a header row for each letter, followed by its contacts.
 */
public interface ContactListDataSource {
    Contact getContact(int position);

    int getCount();

    String getSectionTitle(int position);

    boolean isSectionHeader(int position);

    boolean isFastScrollEnabled();

    String[] getSections();

    int getPositionForSection(String section);
}
