/*
 * Feeds the shared emotipoke list from the manager singleton to a list or grid. It reuses a view
 * when handed one and gives each view the same delegate for taps.
 */
package com.meldelix.scramble.ui.chat;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class EmotipokesAdapter extends BaseAdapter {

    private EmotipokeDelegate mDelegate;

    public EmotipokesAdapter(EmotipokeDelegate emotipokeDelegate) {
        mDelegate = emotipokeDelegate;
    }

    @Override
    public int getCount() {
        return EmotipokesManager.getInstance().getEmotipokesCount();
    }

    @Override
    public Object getItem(int position) {
        return EmotipokesManager.getInstance().getEmotipoke(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so ids cannot tell items apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast assumes any recycled view came from this adapter, since every view this method
        // returns is an EmotipokeImageView.
        EmotipokeImageView emotipokeImageView = (EmotipokeImageView) convertView;
        if (emotipokeImageView == null) {
            emotipokeImageView = new EmotipokeImageView(parent.getContext());
        }
        emotipokeImageView.setDelegate(mDelegate);
        emotipokeImageView.setEmotipoke(EmotipokesManager.getInstance().getEmotipoke(position));
        return emotipokeImageView;
    }
}
