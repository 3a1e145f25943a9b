package com.meldelix.scramble;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A contact of the device's address book: its id and name, and, once loaded in full, its email
 * addresses and phone numbers. Contacts sort by name, ignoring case.
 */
public class Contact implements Serializable, Comparable<Contact> {
    private static final long serialVersionUID = 1L;

    private final long id;
    private final String name;
    private final List<String> emails = new ArrayList<String>();
    private final List<String> phoneNumbers = new ArrayList<String>();

    public Contact(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<String> getEmails() {
        return emails;
    }

    public List<String> getPhoneNumbers() {
        return phoneNumbers;
    }

    @Override
    public int compareTo(Contact other) {
        return name.toUpperCase(Locale.ENGLISH).compareTo(other.name.toUpperCase(Locale.ENGLISH));
    }

    /** The name, as the contact list rows show it. */
    @Override
    public String toString() {
        return name;
    }
}
