package com.meldelix.scramble;

/** Registered with NavigationListener.registerContactsListener under an id. */
public interface ContactsListener {
}
