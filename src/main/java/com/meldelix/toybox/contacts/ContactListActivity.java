/*
 * Shows contacts loaded through the content resolver as a list and hands the tapped one back to
 * the caller. onCreate takes summaries from the ContactRepository singleton and binds them to an
 * ArrayAdapter, and a tap reloads the full contact by id and finishes with RESULT_OK carrying it
 * under the "Contact" extra.
 */
package com.meldelix.toybox.contacts;

import android.app.ListActivity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.meldelix.scramble.Contact;
import com.meldelix.scramble.ContactRepository;
import com.meldelix.scramble.paid.R;

import java.util.List;

public class ContactListActivity extends ListActivity {
  private List<Contact> contacts;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.tbox_contacts);
    // Volume keys on this screen change the music stream.
    setVolumeControlStream(AudioManager.STREAM_MUSIC);

    ContactRepository repo = ContactRepository.getInstance();
    contacts = repo.loadContacts(getContentResolver());

    ArrayAdapter<Contact> adapter = new ArrayAdapter<Contact>(
        this, R.layout.tbox_contacts_cell, contacts);
    setListAdapter(adapter);
  }

  @Override
  protected void onListItemClick(ListView listView, View view, int position, long id) {
    // The position indexes the same list the adapter was built over, so it picks the tapped row's
    // summary.
    Contact summary = contacts.get(position);
    Contact full = 
        ContactRepository.getInstance().loadContact(getContentResolver(), summary.getId());
    Intent data = new Intent();
    data.putExtra("Contact", full);
    setResult(RESULT_OK, data);
    finish();
  }
}
