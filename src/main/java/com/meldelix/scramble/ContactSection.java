package com.meldelix.scramble;

import java.util.List;

/**
 * One letter's section of the contact list: the row position of its header and its contacts.
 * Sections sort by position.
 */
public class ContactSection implements Comparable<ContactSection> {
    private final int position;
    private final List<Contact> contacts;

    public ContactSection(int position, List<Contact> contacts) {
        this.position = position;
        this.contacts = contacts;
    }

    public int getPosition() {
        return position;
    }

    public List<Contact> getContacts() {
        return contacts;
    }

    @Override
    public int compareTo(ContactSection other) {
        return position < other.position ? -1 : (position == other.position ? 0 : 1);
    }
}
