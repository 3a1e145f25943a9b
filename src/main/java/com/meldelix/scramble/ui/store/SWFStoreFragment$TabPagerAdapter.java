package com.meldelix.scramble.ui.store;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.meldelix.scramble.paid.R;

/**
 * Serves the fragment's three prebuilt list views as pages. Positions 0, 1 and 2 match TAB_TOKENS,
 * TAB_TICKETS and TAB_POWERUP. Any other position falls through to power-ups.
 */
class SWFStoreFragment$TabPagerAdapter extends PagerAdapter {
    final SWFStoreFragment this$0;

    SWFStoreFragment$TabPagerAdapter(SWFStoreFragment this$0) {
        this.this$0 = this$0;
    }

    public Object instantiateItem(ViewGroup container, int position) {
        ListView listView;
        if(position == 0) {
            listView = this.this$0.mTokenListView;
        } else if(position == 1) {
            listView = this.this$0.mTicketsListView;
        } else {
            listView = this.this$0.mPowerUpListView;
        }

        // The list view is added here and removed in destroyItem, so it must have no parent at
        // this point. The offscreen limit of 3 keeps destroyItem from running during normal
        // swiping.
        container.addView(listView);
        return listView;
    }

    public void destroyItem(ViewGroup container, int position, Object view) {
        container.removeView((View)view);
    }

    public int getCount() {
        return 3;
    }

    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is its list view itself.
        return view == (View)object;
    }

    public CharSequence getPageTitle(int position) {
        return position == 0 ?
                this.this$0.getResources().getString(R.string.swf_store_tab_tokens) :
                (position == 1 ?
                        this.this$0.getResources().getString(R.string.swf_store_tab_tickets) :
                        this.this$0.getResources().getString(R.string.swf_store_tab_power_ups));
    }
}
