/*
 * A LinearLayout that inflates the store layout into itself, styles the title and close button
 * with a font loaded from assets, and installs a TokenPackageAdapter whose data source is this
 * view. getTokens and getFreeTokenAmount forward to the delegate set by setDelegate and return
 * null or 0 while none is set, because initViews builds the adapter in the constructor, before any
 * delegate exists. refreshPackages tells the adapter that its data changed.
 */
package com.meldelix.scramble.ui.store;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.meldelix.scramble.Analytics;
import com.meldelix.scramble.CloseClickListener;
import com.meldelix.scramble.PackageClickListener;
import com.meldelix.scramble.StoreDataSource;
import com.meldelix.scramble.StoreToken;
import com.meldelix.scramble.StoreViewContract;
import com.meldelix.scramble.TokenPackageAdapter;
import com.meldelix.scramble.paid.R;

import java.util.List;

public class TokenStoreView extends LinearLayout implements StoreViewContract {
    private ListView packageList;
    private StoreDataSource delegate;
    /**
     * Field initializers run right after super(...) and before each constructor calls initViews,
     * so the font is already loaded when initViews uses it.
     */
    private final Typeface typeface = Typeface.createFromAsset(this.getContext().getAssets(), "MuseoSansRounded-900.otf");

    public static StoreDataSource getDelegate(TokenStoreView view) {
        return view.delegate;
    }

    public TokenStoreView(Context context) {
        super(context);
        this.initViews();
    }

    public TokenStoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initViews();
    }

    public TokenStoreView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initViews();
    }

    /**
     * Every constructor ends here. Each view lookup is null-checked, so a layout missing the
     * title, close button or list still inflates. The funnel event is logged once for each view
     * built.
     */
    private void initViews() {
        LayoutInflater layoutInflater = LayoutInflater.from(this.getContext());

        // The layout's children are attached directly under this LinearLayout.
        layoutInflater.inflate(R.layout.swf_store_view, this);

        TextView title = (TextView)this.findViewById(R.id.txt_store_title);
        if(title != null) {
            title.setTypeface(this.typeface);
        }

        Button closeStoreButton = (Button)this.findViewById(R.id.btn_close_store);
        if(closeStoreButton != null) {
            closeStoreButton.setTypeface(this.typeface);
            closeStoreButton.setOnClickListener(new CloseClickListener(this));
        }

        TokenPackageAdapter adapter = new TokenPackageAdapter(this.getContext());
        // The adapter reads from this view, which forwards to the delegate.
        adapter.setDataSource(this);
        this.packageList = (ListView)this.findViewById(R.id.token_package_list);
        if(this.packageList != null) {
            this.packageList.setAdapter(adapter);
            this.packageList.setOnItemClickListener(new PackageClickListener(this));
        }

        Analytics.getInstance().logEvent(
                "flows",
                "token_store_funnel",
                "packages_displayed",
                null, null, null, null, null, false
        );

    }

    public void setDelegate(StoreDataSource delegate) {
        this.delegate = delegate;
    }

    @Override
    public final List<StoreToken> getTokens() {
        return this.delegate != null?this.delegate.getTokens():null;
    }

    @Override
    public final int getFreeTokenAmount(int tokenIdx) {
        return this.delegate != null?this.delegate.getFreeTokenAmount(tokenIdx):0;
    }

    public final void refreshPackages() {
        // Uses the adapter installed in initViews, so the list rebuilds its rows from it.
        TokenPackageAdapter adapter = (TokenPackageAdapter)this.packageList.getAdapter();
        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

}
