// Stand-in for the Helpshift support SDK FAQ list adapter (one row per FAQ, tagged with its publish id).
package com.helpshift.support.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.helpshift.support.Faq;

import java.util.List;

public class FaqAdapter extends BaseAdapter {
    private final List<Faq> faqs;

    public FaqAdapter(List<Faq> faqs) {
        this.faqs = faqs;
    }

    public Faq findFaq(String publishId) {
        for (Faq faq : faqs) {
            if (faq.publishId.equals(publishId)) {
                return faq;
            }
        }
        return null;
    }

    @Override
    public int getCount() {
        return faqs.size();
    }

    @Override
    public Faq getItem(int position) {
        return faqs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
        row.setText(faqs.get(position).title);
        row.setTag(faqs.get(position).publishId);
        return row;
    }
}
