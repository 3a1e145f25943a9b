/*
 * Reads contacts through a ContentResolver in two ways. loadContacts lists the named contacts.
 * loadContact fetches one contact's name and then fills its email and phone lists through
 * readValues, with one query per data kind. The single shared instance holds no state, so the
 * calls do not depend on each other. Every cursor is closed in a finally block, and a null cursor
 * yields an empty list or no contact.
 */
package com.meldelix.scramble;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads contacts from the device's address book.
 */
public class ContactRepository {
    private static final ContactRepository INSTANCE = new ContactRepository();

    private ContactRepository() {
    }

    public static ContactRepository getInstance() {
        return INSTANCE;
    }

    /**
     * Every contact with a name, as id and name only, in name order.
     */
    public List<Contact> loadContacts(ContentResolver resolver) {
        List<Contact> contacts = new ArrayList<Contact>();
        // The projection order fixes the column indices read below: 0 is the id and 1 is the
        // display name.
        Cursor cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI,
                new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME },
                null, null, ContactsContract.Contacts.DISPLAY_NAME + " COLLATE NOCASE ASC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String name = cursor.getString(1);
                    if (name != null && name.length() > 0) {
                        contacts.add(new Contact(cursor.getLong(0), name));
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return contacts;
    }

    /**
     * One contact with its email addresses and phone numbers, or null when there is no contact
     * with this id.
     */
    public Contact loadContact(ContentResolver resolver, long id) {
        // The id is passed as a selection argument and reused for all three queries.
        String[] idArg = { String.valueOf(id) };
        Contact contact = null;
        Cursor cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI,
                new String[] { ContactsContract.Contacts.DISPLAY_NAME },
                ContactsContract.Contacts._ID + " = ?", idArg, null);
        if (cursor != null) {
            try {
                // Only the first matching row is read. When no row matches, contact stays null and
                // the data queries are skipped.
                if (cursor.moveToFirst()) {
                    contact = new Contact(id, cursor.getString(0));
                }
            } finally {
                cursor.close();
            }
        }
        if (contact != null) {
            readValues(resolver, ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                    ContactsContract.CommonDataKinds.Email.ADDRESS,
                    ContactsContract.CommonDataKinds.Email.CONTACT_ID, idArg, contact.getEmails());
            readValues(resolver, ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    ContactsContract.CommonDataKinds.Phone.NUMBER,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID, idArg, contact.getPhoneNumbers());
        }
        return contact;
    }

    /**
     * Appends to into every non-null value of column from rows whose idColumn equals the id.
     * Callers pass the contact's own lists, so the contact is filled in place, and duplicate
     * values are kept.
     */
    private static void readValues(ContentResolver resolver, android.net.Uri uri, String column,
            String idColumn, String[] idArg, List<String> into) {
        Cursor cursor = resolver.query(uri, new String[] { column }, idColumn + " = ?", idArg, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String value = cursor.getString(0);
                    if (value != null) {
                        into.add(value);
                    }
                }
            } finally {
                cursor.close();
            }
        }
    }
}
