package com.meldelix.scramble;

import android.view.View;
import android.widget.AdapterView;

import com.meldelix.wfframework.ui.gameslist.ContactListView;

/**
 * Tap on a row of the contact list: a contact row goes to the delegate, a header row does nothing.
 */
public class ItemClickListener implements AdapterView.OnItemClickListener {
    private final ContactListView mView;

    public ItemClickListener(ContactListView view) {
        mView = view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ContactListDataSource dataSource = ContactListView.getDataSource(mView);
        ContactListDelegate delegate = ContactListView.getDelegate(mView);
        if (dataSource != null && delegate != null && !dataSource.isSectionHeader(position)) {
            delegate.onContactSelected(dataSource.getContact(position));
        }
    }
}
