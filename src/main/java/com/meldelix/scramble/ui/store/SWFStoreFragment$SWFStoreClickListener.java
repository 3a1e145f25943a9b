package com.meldelix.scramble.ui.store;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

class SWFStoreFragment$SWFStoreClickListener implements AdapterView.OnItemClickListener {
    final SWFStoreFragment this$0;

    SWFStoreFragment$SWFStoreClickListener(SWFStoreFragment this$0) {
        this.this$0 = this$0;
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        ListAdapter adapter = (ListAdapter) adapterView.getAdapter();
        // Reads from the list's current adapter, including any header wrapper, so pos indexes the
        // same items the list shows.
        StorePackageRowData rowData = (StorePackageRowData) adapter.getItem(pos);
        this.this$0.onItemSelected(rowData);
    }
}
