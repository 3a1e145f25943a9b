/*
 * Supplies ViewPager pages for a list of tutorial pages and reuses page views. instantiateItem
 * pops a view from mRecycledViews or inflates a new one tagged with a TutorialPageViewHolder,
 * rebinds it to the page at that position and adds it to the container. destroyItem removes the
 * view and pushes it back for reuse. The view itself is the page key, so isViewFromObject is an
 * identity check.
 */
package com.meldelix.scramble.ui.tutorial;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldelix.scramble.ScrambleApplication;
import com.meldelix.scramble.paid.R;

import java.util.List;
import java.util.Stack;

public class TutorialPagerAdapter extends PagerAdapter {

    List<TutorialViewPage> mViewPageList;
    /**
     * Holds views removed by destroyItem; each keeps its holder tag, so a popped view only needs
     * rebinding.
     */
    private Stack<View> mRecycledViews = new Stack<View>();
    int mVersionNumber;

    public TutorialPagerAdapter(List<TutorialViewPage> viewPageList){
        mViewPageList = viewPageList;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View view;
        if(mRecycledViews.empty()){
            // Inflated without a parent because container.addView attaches it below.
            view = LayoutInflater.from(ScrambleApplication.getInstance()).inflate(R.layout.tutorial_page_view, null, false);
            view.setTag(new TutorialPageViewHolder(view));
        } else {
            view = mRecycledViews.pop();
        }

        TutorialPageViewHolder holder = (TutorialPageViewHolder) view.getTag();
        holder.updateView(mViewPageList.get(position));

        container.addView(view);
        // Turning clipping off lets page content draw into the container's padding and outside
        // each child's bounds.
        container.setClipToPadding(false);
        container.setClipChildren(false);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        mRecycledViews.push(view);
    }

    @Override
    public int getCount() {
        // The list passed to the constructor must be non-null, because its size is read directly
        // here.
        return mViewPageList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
