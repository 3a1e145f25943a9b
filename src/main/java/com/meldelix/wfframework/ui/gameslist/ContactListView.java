/*
 * Shows contacts in a ListView whose ContactListAdapter reads rows from a ContactListDataSource;
 * item clicks go to an ItemClickListener built with this view. initViews inflates and themes the
 * layout once. setDataSource then hands the source to the adapter and sets fast scrolling from it,
 * and refresh asks the adapter to redraw. Static accessors expose the data source and the delegate
 * to other classes.
 */
package com.meldelix.wfframework.ui.gameslist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.meldelix.scramble.HeaderThemeKey;
import com.meldelix.scramble.ContactListAdapter;
import com.meldelix.scramble.ItemClickListener;
import com.meldelix.scramble.ContactListDataSource;
import com.meldelix.scramble.ContactListDelegate;
import com.meldelix.scramble.ConfirmDialogFragment;
import com.meldelix.scramble.paid.R;

/**
 * Shows the contacts in a list, with fast scrolling when the data source enables it.
 */
public class ContactListView extends RelativeLayout{
    private ContactListAdapter adapter;
    private ListView listView;
    private ContactListDataSource dataSource;
    private ContactListDelegate delegate;

    /**
     * Initialized after the RelativeLayout constructor returns and before initViews runs, so it
     * exists when it is attached to the list.
     */
    private final AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);

    public static ContactListDataSource getDataSource(ContactListView view) {
        return view.dataSource;
    }

    public static ContactListDelegate getDelegate(ContactListView view) {
        return view.delegate;
    }

    public ContactListView(Context context) {
        super(context);
        initViews();
    }

    public ContactListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ContactListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /*
     * Init view
     */
    private void initViews(){
        // load the XML view
        LayoutInflater.from(getContext()).inflate(R.layout.wffwk_contact_list, this);
        // init the adapter
        adapter = new ContactListAdapter(getContext());
        listView = (ListView)findViewById(R.id.list_contacts);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        // A null divider with zero height removes the separators between rows.
        listView.setDivider(null);
        listView.setDividerHeight(0);
        ConfirmDialogFragment.applyTheme(getContext(), findViewById(R.id.header), HeaderThemeKey.ActivityHeaderBarBackground, R.drawable.ex_header_bar_background);
    }

    /*
     * Delegate methods
     */
    public void setDataSource(ContactListDataSource dataSource){
        this.dataSource = dataSource;
        adapter.setDataSource(dataSource);
        // The data source must be non-null. Fast scrolling is read only here, so a later change in
        // the source's setting has no effect until setDataSource is called again.
        listView.setFastScrollEnabled(this.dataSource.isFastScrollEnabled());
    }

    public void setDelegate(ContactListDelegate delegate){
        this.delegate = delegate;
    }

    public final void refresh() {
        adapter.notifyDataSetChanged();
    }
}
