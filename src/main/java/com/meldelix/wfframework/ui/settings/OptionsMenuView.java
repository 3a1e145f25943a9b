/*
 * Builds an options list with a save button. It inflates the layout, creates an
 * OptionsMenuAdapter, attaches an item listener and sets the adapter on the ListView. When a data
 * source arrives, it is passed to the adapter and its title becomes the save button text. After
 * the data changes, refresh asks the adapter to redraw the rows.
 */
package com.meldelix.wfframework.ui.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldelix.scramble.ConfirmDialogFragment;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.OptionsImageType;
import com.meldelix.scramble.OptionsMenuAdapter;
import com.meldelix.scramble.OptionsMenuDataSource;
import com.meldelix.scramble.OptionsMenuDelegate;
import com.meldelix.scramble.OptionsMenuItemListener;
import com.meldelix.scramble.OptionsSaveListener;

public class OptionsMenuView extends RelativeLayout {
   public OptionsMenuAdapter adapter;
   public ListView listView;
   private TextView saveButton;
   private OptionsMenuDataSource dataSource;
   public OptionsMenuDelegate delegate;
   private OnClickListener saveClickListener = new OptionsSaveListener(this);

   public OptionsMenuView(Context context) {
      super(context);
      initView();
   }

   public OptionsMenuView(Context context, AttributeSet attrs) {
      super(context, attrs);
      initView();
   }

   public OptionsMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
      super((context), (attrs), (defStyleAttr));
      initView();
   }

   private void initView() {
      LayoutInflater.from(getContext()).inflate(R.layout.wffwk_options_menu, this);
      // The adapter has to exist before the listener is set on the next line; if the order were
      // reversed, adapter would still be null at that point.
      createAdapter();
      adapter.setListener(new OptionsMenuItemListener(this));
      listView = (ListView) findViewById(R.id.options_menu_list);
      listView.setAdapter(adapter);
      // The view is cast to Button, although the field that holds it is a TextView.
      saveButton = (Button) findViewById(R.id.options_button_save);
      saveButton.setOnClickListener(saveClickListener);
      // This default label stays only until setDataSource replaces it with the data source's
      // title.
      saveButton.setText((getContext()).getString(R.string.btn_save_and_close));

      // apply ok button image
      ConfirmDialogFragment.applyImage(getContext(), findViewById(R.id.options_button_save), OptionsImageType.OptionsOkButton, -1);
   }

   /**
    * The method is public and is called during construction, so the adapter is created before any
    * data source is set.
    */
   public void createAdapter() {
      adapter = new OptionsMenuAdapter(getContext());
   }

   /**
    * Call this only after construction, because it uses the adapter and saveButton that initView
    * sets up. A null title clears the button text instead of keeping the default label.
    */
   public void setDataSource(OptionsMenuDataSource dataSource) {
      this.dataSource = dataSource;
      adapter.setDataSource(dataSource);
      final String title = this.dataSource.getTitle();
      if (title == null) {
         saveButton.setText("");
      }
      else {
         saveButton.setText(title);
      }
   }

   public void setDelegate(OptionsMenuDelegate delegate) {
      this.delegate = delegate;
   }

   /**
    * Rows are redrawn from the adapter's current data source; the adapter itself is not replaced.
    */
   public final void refresh() {
      adapter.notifyDataSetChanged();
   }
}
