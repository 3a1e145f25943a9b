/*
 * Adapts a ContactListDataSource to a list. Each position is either a section header, shown as
 * bold title text, or a contact, shown by name, and both use the platform's single-line row
 * layout. The section index methods map between fast-scroller sections and row positions by asking
 * the data source where each section starts. Until setDataSource is called, the count and the
 * sections are empty, so the list asks for no rows.
 */
package com.meldelix.scramble;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

/**
 * Rows of the contact list from its data source: letter headers and contact names. Its sections
 * drive the list's fast scroller.
 */
public class ContactListAdapter extends BaseAdapter implements SectionIndexer {
    /**
     * View type ids, kept below getViewTypeCount's 2 so that recycled rows are matched by type.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_CONTACT = 1;

    private final Context mContext;
    private ContactListDataSource mDataSource;

    public ContactListAdapter(Context context) {
        mContext = context;
    }

    public void setDataSource(ContactListDataSource dataSource) {
        mDataSource = dataSource;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataSource == null ? 0 : mDataSource.getCount();
    }

    @Override
    public Object getItem(int position) {
        // Returns the section title String for a header and a Contact otherwise, so callers must
        // check the type.
        return mDataSource.isSectionHeader(position) ? mDataSource.getSectionTitle(position) : mDataSource.getContact(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return mDataSource.isSectionHeader(position) ? TYPE_HEADER : TYPE_CONTACT;
    }

    /** Headers cannot be tapped. */
    @Override
    public boolean isEnabled(int position) {
        return !mDataSource.isSectionHeader(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        boolean header = mDataSource.isSectionHeader(position);
        // Both row types share one layout, so a recycled row is reused and only its text and
        // typeface are reset.
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        TextView text = (TextView) view.findViewById(android.R.id.text1);
        text.setText(header ? mDataSource.getSectionTitle(position) : mDataSource.getContact(position).getName());
        // The typeface is set on every bind; otherwise a recycled header row would keep its bold
        // style on a contact.
        text.setTypeface(null, header ? Typeface.BOLD : Typeface.NORMAL);
        return view;
    }

    @Override
    public Object[] getSections() {
        return mDataSource == null ? new String[0] : mDataSource.getSections();
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        Object[] sections = getSections();
        // An out-of-range index falls back to the top row.
        if (sectionIndex < 0 || sectionIndex >= sections.length) {
            return 0;
        }
        return mDataSource.getPositionForSection((String) sections[sectionIndex]);
    }

    @Override
    public int getSectionForPosition(int position) {
        Object[] sections = getSections();
        int section = 0;
        // Keeps the last section whose first position is at or before the row. For example, with
        // sections starting at 0 and 5, row 7 gives section 1 and row 4 gives section 0. The loop
        // does not stop early, so the sections must be listed in position order.
        for (int i = 0; i < sections.length; i++) {
            if (mDataSource.getPositionForSection((String) sections[i]) <= position) {
                section = i;
            }
        }
        return section;
    }
}
