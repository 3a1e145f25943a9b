package com.meldelix.wfframework.ui.gameslist;

import android.content.Intent;

import com.meldelix.scramble.ContactListCallbacks;
import com.meldelix.scramble.SingleFragmentActivity;
import com.meldelix.scramble.ui.base.BaseFragment;

/**
 * Hosts the contact list, sends its invite emails and reloads it when the contacts change.
 * Games started from it open the screen that showGameScore names.
 */
public class ContactListActivity extends SingleFragmentActivity implements ContactListCallbacks {

    @Override
    protected BaseFragment createFragment() {
        return new ContactListFragment();
    }

    @Override
    public void sendEmail(String[] recipients, String subject, String message, String chooserTitle) {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.putExtra(Intent.EXTRA_EMAIL, recipients);
        i.putExtra(Intent.EXTRA_SUBJECT, subject);
        i.putExtra(Intent.EXTRA_TEXT, message);
        i.setType("text/plain");
        startActivity(Intent.createChooser(i, chooserTitle));
    }

    /** The list is read when its fragment is created, so recreating the screen reloads it. */
    @Override
    public void onContactsChanged() {
        recreate();
    }

    /** Opens the score screen of a game just started; this screen has none. */
    public void showGameScore() {
    }
}
