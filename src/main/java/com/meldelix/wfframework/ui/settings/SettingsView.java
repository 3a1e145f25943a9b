/*
 * Builds the settings menu in a LinearLayout from a SettingsMenuAdapter and sets a fixed section
 * header. The fragment sets the data source, which is passed to the adapter, then the delegate,
 * and then calls addMenuItems. That method inflates each adapter row and attaches one of five
 * prebuilt listeners, matching the row's position to the adapter's five reported indices.
 * Listeners reach the delegate through the static getDelegate.
 */
package com.meldelix.wfframework.ui.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.SectionHeaderType;
import com.meldelix.scramble.SettingsDataSource;
import com.meldelix.scramble.SettingsDelegate;
import com.meldelix.scramble.SettingsFifthItemListener;
import com.meldelix.scramble.SettingsFirstItemListener;
import com.meldelix.scramble.SettingsFourthItemListener;
import com.meldelix.scramble.SettingsMenuAdapter;
import com.meldelix.scramble.SettingsSecondItemListener;
import com.meldelix.scramble.SettingsThirdItemListener;
import com.meldelix.wfframework.ui.general.SectionHeader;

public class SettingsView extends RelativeLayout {
   private SettingsDataSource dataSource;
   private SettingsDelegate delegate;
   private SettingsMenuAdapter menuAdapter;

   /**
    * Each listener is built with a reference to this view, so it can read the delegate later,
    * after setDelegate has run.
    */
   private final OnClickListener firstItemListener = new SettingsFirstItemListener(this);
   private final OnClickListener secondItemListener = new SettingsSecondItemListener(this);
   private final OnClickListener thirdItemListener = new SettingsThirdItemListener(this);
   private final OnClickListener fourthItemListener = new SettingsFourthItemListener(this);
   private final OnClickListener fifthItemListener = new SettingsFifthItemListener(this);

   public SettingsView(Context context) {
      super(context);
      initView();
   }

   public SettingsView(Context context, AttributeSet attrs) {
      super(context, attrs);
      initView();
   }

   public SettingsView(Context context, AttributeSet attrs, int defStyleAttr) {
      super((context), (attrs), (defStyleAttr));
      initView();
   }

   private void initView() {
      LayoutInflater.from(getContext()).inflate(R.layout.wffwk_settings, this);
      // The adapter has no data source until setDataSource is called, so addMenuItems should not
      // run before that.
      menuAdapter = new SettingsMenuAdapter(getContext());
      initHeader();
   }

   /**
    * This targets the section_header child of the inflated layout, so it must run after inflation.
    */
   public void initHeader() {
      SectionHeader sectionHeader = (SectionHeader) findViewById(R.id.section_header);
      sectionHeader.setType(SectionHeaderType.LeftTab);
      sectionHeader.setText(getContext().getString(R.string.txt_settings_title));
   }

   public void setDelegate(SettingsDelegate delegate) {
      this.delegate = delegate;
   }

   public void setDataSource(SettingsDataSource dataSource) {
      this.dataSource = dataSource;
      this.menuAdapter.setDataSource(dataSource);
   }

   /**
    * The result is null until setDelegate has been called on that view.
    */
   public static SettingsDelegate getDelegate(SettingsView SettingsView) {
      return SettingsView.delegate;
   }

   /**
    * Every call appends rows again, so calling it twice duplicates the menu. Each row comes from
    * getView with a null convertView and parent; rows that come back null are skipped.
    */
   public final void addMenuItems() {
      // loop through adapter items and assign click listeners
      LinearLayout settingsMenu = (LinearLayout) findViewById(R.id.settings_menu);
      for (int i = 0; i < this.menuAdapter.getCount(); i++) {
         View currentView = this.menuAdapter.getView(i, null, null);
         if (currentView != null) {
            // The indices are tested in order and the first match wins. A row whose position
            // matches none of the five is still added but has no listener; for example, with a
            // count of 6 and indices 0 to 4, row 5 is added without a listener.
            if (i == this.menuAdapter.getFirstIndex()) {
               currentView.setOnClickListener(firstItemListener);
            } else if (i == this.menuAdapter.getSecondIndex()) {
               currentView.setOnClickListener(secondItemListener);
            } else if (i == this.menuAdapter.getThirdIndex()) {
               currentView.setOnClickListener(thirdItemListener);
            } else if (i == this.menuAdapter.getFourthIndex()) {
               currentView.setOnClickListener(fourthItemListener);
            } else if (i == this.menuAdapter.getFifthIndex()) {
               currentView.setOnClickListener(fifthItemListener);
            }
            settingsMenu.addView(currentView);
         }
      }
   }
}
