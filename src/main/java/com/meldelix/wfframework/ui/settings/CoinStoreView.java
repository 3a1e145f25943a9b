/*
 * Provides a self-inflating coin store panel: every constructor inflates the layout, attaches the
 * shared OK-button listener and applies store images to four child views. The hosting fragment
 * then injects a data source and a delegate through setters. Code outside the view reads the
 * delegate through the static getDelegate accessor.
 */
package com.meldelix.wfframework.ui.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.meldelix.scramble.CoinStoreClickListener;
import com.meldelix.scramble.CoinStoreDataSource;
import com.meldelix.scramble.CoinStoreDelegate;
import com.meldelix.scramble.ConfirmDialogFragment;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.StoreImageType;

public class CoinStoreView extends RelativeLayout {
   private CoinStoreDataSource dataSource;
   private CoinStoreDelegate delegate;
   /**
    * A single listener instance is built with a reference to this view, so it can reach the
    * delegate later through getDelegate.
    */
   private final OnClickListener clickListener = new CoinStoreClickListener(this);

   public CoinStoreView(Context context) {
      super(context);
      initView();
   }

   public CoinStoreView(Context context, AttributeSet attrs) {
      super(context, attrs);
      initView();
   }

   public CoinStoreView(Context context, AttributeSet attrs, int defStyleAttr) {
      super((context), (attrs), (defStyleAttr));
      initView();
   }

   /**
    * The layout is inflated with this view as its root, so the children become part of this view
    * and findViewById can locate them.
    */
   private void initView() {
      LayoutInflater.from(getContext()).inflate(R.layout.wffwk_coin_store, this);

      // set ok button listener
      final Button okButton = (Button) findViewById(R.id.button_ok);
      okButton.setOnClickListener(this.clickListener);

      // apply images
      ConfirmDialogFragment.applyImage(getContext(), findViewById(R.id.coin_store_coins), StoreImageType.CoinStoreCoinsImage, -1);
      ConfirmDialogFragment.applyImage(getContext(), findViewById(R.id.coin_store_window_bg), StoreImageType.CoinStoreWindowBackground, -1);
      ConfirmDialogFragment.applyImage(getContext(), findViewById(R.id.coin_store_banner), StoreImageType.CoinStoreWindowBanner, -1);
      ConfirmDialogFragment.applyImage(getContext(), findViewById(R.id.button_ok), StoreImageType.CoinStoreOkButton, -1);
   }

   public void setDataSource(CoinStoreDataSource dataSource) {
      this.dataSource = dataSource;
   }

   public void setDelegate(CoinStoreDelegate delegate) {
      this.delegate = delegate;
   }

   /**
    * Reads the delegate of the given view; the result stays null until setDelegate has been called
    * on that view.
    */
   public static CoinStoreDelegate getDelegate(CoinStoreView CoinStoreView) {
      return CoinStoreView.delegate;
   }

   public static void noOp() {
   }
}
