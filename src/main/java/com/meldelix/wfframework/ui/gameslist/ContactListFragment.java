/*
 * Shows the device contacts as a list sectioned by first letter, and starts a game with, or emails
 * an invite to, a chosen contact. onCreate loads and sorts the contacts and builds
 * sectionsByLetter, where each section records the row of its letter header. The list view then
 * asks this fragment, as its data source, for the row count, headers and contacts, all derived
 * from that map. Selecting a contact loads its details into contactDetails, which the confirm
 * dialogs read. A positive answer either sends an invite email through the host or looks up users
 * by the contact's emails, with CreateGameListener receiving the result.
 */
package com.meldelix.wfframework.ui.gameslist;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.appmodel.WFCallback;
import com.meldelix.scramble.datamodel.WFGame;
import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.ui.base.BaseFragment;
import com.meldelix.scramble.BackPressHandler;
import com.meldelix.scramble.CreateGameListener;
import com.meldelix.scramble.FriendsListener;
import com.meldelix.scramble.ContactListCallbacks;
import com.meldelix.scramble.ContactSection;
import com.meldelix.scramble.DialogId;
import com.meldelix.scramble.ContactListDataSource;
import com.meldelix.scramble.ContactListDelegate;
import com.meldelix.scramble.ConfirmDialogFragment;
import com.meldelix.scramble.Contact;
import com.meldelix.scramble.ContactRepository;
import com.meldelix.scramble.NumberedEventAnalytics;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.AppUtils;
import com.meldelix.wfframework.ui.dialog.WFProgressDialogFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * Lists the device's contacts grouped by first letter, to start games with them or invite them
 */
public class ContactListFragment extends BaseFragment implements BackPressHandler, ContactListDataSource, ContactListDelegate {
    /**
     * Set in onCreate when there are more than 15 contacts; ContactListView reads it once, when
     * the data source is assigned.
     */
    private boolean fastScrollEnabled;
    /**
     * Built lazily by getSections and reused on later calls.
     */
    private String[] sectionLabels;
    /**
     * Maps each upper-case first letter to its section; a section's position is the flat row of
     * its header, and its contacts occupy the rows that follow.
     */
    private Map<String, ContactSection> sectionsByLetter = new HashMap<String, ContactSection>();
    private ContactListView contactListView;

    private String errorTitle;
    private String errorMessage;

    public static WFCallback<WFGame> getFriendsListener(ContactListFragment fragment) {
        return fragment.friendsListener;
    }

    /**
     * The title and message must be stored before showDialog, because createDialog builds the
     * Error dialog from these fields.
     */
    public static void showError(ContactListFragment fragment, String title, String message) {
        fragment.errorTitle = title;
        fragment.errorMessage = message;
        fragment.showDialog(DialogId.Error.ordinal());
    }


    /**
     * Full details of the last selected contact; the Invite and StartGamePrompt dialogs and the
     * positive-button handler read it, so a contact must be selected before they are shown.
     */
    private Contact contactDetails;

    private final WFCallback<List<WFUser>> createGameListener = new CreateGameListener(this);

    private final WFCallback<WFGame> friendsListener = new FriendsListener(this);

    /*
     * Lifecycle methods
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sectionsByLetter.clear();
        List<Contact> contacts = ContactRepository.getInstance().loadContacts(getContext().getContentResolver());
        Collections.sort(contacts);
        // With 16 or more contacts the list enables fast scrolling; 15 or fewer leave it off.
        if (contacts.size() > 15){
            fastScrollEnabled = true;
        }
        // Build the section index
        int position = 0;
        String currentSection = null;
        // Grouping relies on the sort placing names with the same upper-case first letter next to
        // each other. Each new letter takes one row for its header, then each contact takes one
        // row: for Alice, Amy and Bob, the A header is row 0, Alice 1, Amy 2, the B header row 3
        // and Bob row 4.
        for (int idx = 0; idx < contacts.size(); idx++){
            Contact contact = contacts.get(idx);
            String name = contact.getName().toUpperCase();
            if (currentSection == null || !name.startsWith(currentSection)){
                currentSection = name.substring(0, 1);
                sectionsByLetter.put(currentSection, new ContactSection(position, new ArrayList<Contact>()));
                position++;
            }
            sectionsByLetter.get(currentSection).getContacts().add(contact);
            position++;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wffwk_contact_list_fragment, container, false);
        contactListView = (ContactListView)view.findViewById(R.id.contact_list_view);
        contactListView.setDataSource(this);
        contactListView.setDelegate(this);
        contactListView.refresh();
        return view;
    }

    /*
     * Popup management
     */
    @Override
    public final DialogFragment createDialog(int id) {
        if (id == DialogId.CreateGame.ordinal()){
            return WFProgressDialogFragment.newInstance(id, getSafeString(R.string.txt_creating_game));
        } else if (id == DialogId.Error.ordinal()){
            return ConfirmDialogFragment.newInstance(id, errorTitle, errorMessage, false);
        } else if (id == DialogId.Invite.ordinal()){
            // The invite question names the contact's first email address, or an empty string when
            // there is none.
            String message = String.format(getSafeString(R.string.txt_send_invite_question), firstOrEmpty(contactDetails.getEmails()));
            return ConfirmDialogFragment.newInstance(id, getSafeString(R.string.txt_send_invite_title), message, true, getSafeString(R.string.txt_no), getSafeString(R.string.txt_yes));
        } else if (id == DialogId.StartGamePrompt.ordinal()){
            return ConfirmDialogFragment.newInstance(id, getSafeString(R.string.txt_start_game), getSafeString(R.string.txt_would_you_like_to_start_a_game_with_1, contactDetails.getName()), true, getSafeString(R.string.txt_no), getSafeString(R.string.txt_yes));
        } else if (id == DialogId.NoDetails.ordinal()){
            return ConfirmDialogFragment.newInstance(id, getSafeString(R.string.txt_no_details_title), getSafeString(R.string.txt_no_details_message), false);
        }
        return super.createDialog(id);
    }

    private static String firstOrEmpty(List<String> input){
        return input.size() > 0? input.get(0) : "";
    }

    @Override
    public final void onPositiveButtonClicked(int dialogId, String tag) {
        if (dialogId == DialogId.Invite.ordinal()) {
            // Send the invite to the user
            String[] recipients = {firstOrEmpty(contactDetails.getEmails())};
            String body;
            String message;
            // The subject and body come from string resources filled with the app's display name
            // and store URL.
            String subject = String.format(getSafeString(R.string.txt_invite_email_subject), AppUtils.getDisplayName(getContext()));
            // If the user has entered an invite message, append that message to the body
            WFUser invite = ManagerRegistry.getUserCenter().getCurrentUserSafe();
            // When a current user exists, that user's invite feed text is formatted and appended
            // to the standard body; otherwise the standard body is sent alone.
            if (invite != null) {
                body = String.format(getSafeString(R.string.txt_invite_email_body), AppUtils.getDisplayName(getContext()), AppUtils.getStoreUrl(getContext()));
                message = String.format(getSafeString(R.string.txt_invite_email_body_custom), invite.getFacebookInviteFeed());
                body = body + message;
            } else {
                body = String.format(getSafeString(R.string.txt_invite_email_body), AppUtils.getDisplayName(getContext()), AppUtils.getStoreUrl(getContext()));
            }
            // The email is sent only while the fragment has a host, which getContactHost casts to
            // ContactListCallbacks.
            if (super.getHost() != null) {
                getContactHost().sendEmail(recipients, subject, body, getSafeString(R.string.txt_send_mail));
            }
        } else if (dialogId == DialogId.StartGamePrompt.ordinal())  {
            // The progress dialog is shown before the lookup starts; the lookup searches by all of
            // the contact's email addresses and reports to createGameListener.
            showDialog(DialogId.CreateGame.ordinal());
            ManagerRegistry.getUserCenter().findUsers(contactDetails.getEmails(), null, createGameListener);
        }
    }

    @Override
    public final void onNegativeButtonClicked(int dialogId, String tag) {
    }

    public final ContactListCallbacks getContactHost() {
        return (ContactListCallbacks)super.getHost();
    }

    /*
     * Delegate methods
     */
    @Override
    public final void onContactSelected(Contact contact) {
        // The contact is reloaded by id through the content resolver to get its emails and phone
        // numbers.
        contactDetails = ContactRepository.getInstance().loadContact(getContext().getContentResolver(), contact.getId());
        // A contact with neither an email nor a phone number gets the NoDetails dialog and an
        // analytics event; any email or phone number leads to the start-game prompt.
        if (contactDetails.getEmails().size() <= 0 && contactDetails.getPhoneNumbers().size() <= 0){
            showDialog(DialogId.NoDetails.ordinal());
            NumberedEventAnalytics.getInstance().trackEvent(909);
        } else {
            showDialog(DialogId.StartGamePrompt.ordinal());
        }
    }

    public final void onRefresh() {
        // Callback to update the list
        if (super.getHost() != null) {
            getContactHost().onContactsChanged();
        }
    }

    /*
     * Implementations of data source methods
     */
    @Override
    public final Contact getContact(int position) {
        // Callers should check isSectionHeader first: a header row yields its letter String, which
        // this cast to Contact would reject with ClassCastException.
        return (Contact)getItem(position);
    }

    @Override
    public final int getCount() {
        // Each section adds one header row plus one row per contact; for Alice, Amy and Bob that
        // is 3 + 2 = 5 rows.
        int size = 0;
        for (ContactSection entry : sectionsByLetter.values()){
            // Add one for the header row, then add one row per entry
            size += entry.getContacts().size();
            size++;
        }
        return size;
    }

    @Override
    public final String getSectionTitle(int position) {
        // Valid only for header rows; a contact row would fail the cast to String.
        return (String)getItem(position);
    }

    @Override
    public final boolean isSectionHeader(int position) {
        boolean result = false;
        // A row is a header when some section starts at that position; each call scans the
        // sections until it finds a match.
        for (ContactSection section : sectionsByLetter.values()) {
            if (section.getPosition() == position){
                result = true;
                break;
            }
        }
        return result;
    }

    @Override
    public final boolean isFastScrollEnabled() {
        return fastScrollEnabled;
    }

    /*
     * Fast scroller methods
     */
    @Override
    public final String[] getSections() {
        if (sectionLabels == null){
            // Sort the list and build the list of labels
            List<ContactSection> sections = new ArrayList<ContactSection>(sectionsByLetter.values());
            // Labels follow the sorted section order, and each label is the upper-cased first
            // character of the section's first contact name.
            Collections.sort(sections);
            sectionLabels = new String[sectionsByLetter.size()];
            int index = 0;
            for (ContactSection section : sections){
                sectionLabels[index] = String.format("%c", section.getContacts().get(0).getName().charAt(0)).toUpperCase();
                index++;
            }
        }
        return sectionLabels;
    }

    @Override
    public final int getPositionForSection(String letter) {
        // Null or multi-character input returns row 0, as does a letter with no section; the map
        // lookup matches only the upper-case keys built in onCreate.
        if (letter == null || letter.length() > 1){
            return 0;
        }
        ContactSection section = sectionsByLetter.get(letter);
        return section != null? section.getPosition() : 0;
    }

    private Object getItem(int position){
        // Find the correct section
        if (sectionsByLetter.size() == 0){
            return null;
        }
        if (isSectionHeader(position)){
            for (Map.Entry<String,ContactSection> section : sectionsByLetter.entrySet()){
                if (section.getValue().getPosition() == position){
                    return section.getKey();
                }
            }
        } else {
            // search for the correct section and item
            List<ContactSection> sections = new ArrayList<ContactSection>(sectionsByLetter.values());
            Collections.sort(sections);
            ContactSection currentSection = null;
            // The loop stops at the first section that starts after the position, so with sections
            // in ascending position order the last section kept contains the row.
            for (ContactSection section : sections){
                if (section.getPosition() > position){
                    break;
                }
                currentSection = section;
            }
            if (currentSection != null){
                // The index skips the header row: for Bob at row 4 in section B at row 3, 4 - 3 -
                // 1 gives index 0.
                Contact contact = currentSection.getContacts().get(position - currentSection.getPosition() - 1);
                return contact;
            }
        }
        return null;
    }
}
