/*
 * Inflates the coin store layout and wires its CoinStoreView to this fragment, both as data source
 * and as delegate. When a close is requested, the fragment forwards it to its host activity.
 */
package com.meldelix.wfframework.ui.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldelix.scramble.ui.base.BaseFragment;
import com.meldelix.scramble.CloseHost;
import com.meldelix.scramble.CoinStoreDataSource;
import com.meldelix.scramble.CoinStoreDelegate;
import com.meldelix.scramble.paid.R;

public class CoinStoreFragment extends BaseFragment implements CoinStoreDataSource, CoinStoreDelegate {
   private CoinStoreView coinStoreView;

   @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // The third argument is false because the framework attaches the returned view to the
      // container itself.
      final View view = inflater.inflate(R.layout.wffwk_coin_store_fragment, container, false);
      coinStoreView = (CoinStoreView) view.findViewById(R.id.coin_store_view);
      coinStoreView.setDataSource(this);
      coinStoreView.setDelegate(this);
      coinStoreView.noOp();
      return view;
   }

   /**
    * Close requests are passed to the host's closeActivity; CoinStoreActivity implements that
    * method by finishing. When the fragment has no host, nothing happens.
    */
   @Override public final void onCloseRequested() {
      if ((CloseHost) super.getHost() != null) {
         ((CloseHost) super.getHost()).closeActivity();
      }
   }
}
