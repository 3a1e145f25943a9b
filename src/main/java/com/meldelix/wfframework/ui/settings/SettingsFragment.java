/*
 * Acts as both data source and delegate for SettingsView and turns menu taps into host calls. Taps
 * on account, connected service and help open their screens only while the device has a network
 * connection; offline, they show a NoNetwork confirm dialog instead. Taps on the coin store and on
 * options need no network check. The coin store and help taps record an analytics event.
 */
package com.meldelix.wfframework.ui.settings;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldelix.scramble.AppUtils;
import com.meldelix.scramble.Analytics;
import com.meldelix.scramble.BackPressHandler;
import com.meldelix.scramble.ui.base.BaseFragment;
import com.meldelix.scramble.ConfirmDialogFragment;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.NetworkUtil;
import com.meldelix.scramble.SettingsDataSource;
import com.meldelix.scramble.SettingsDelegate;
import com.meldelix.scramble.SettingsDialog;
import com.meldelix.scramble.SettingsHost;

public class SettingsFragment extends BaseFragment implements BackPressHandler, SettingsDataSource, SettingsDelegate {
   private SettingsView settingsView;

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // The layout comes from getLayoutId, so a subclass can replace it by overriding that method.
      final View view = inflater.inflate(getLayoutId(), container, false);
      settingsView = (SettingsView) view.findViewById(R.id.settings_view);
      settingsView.setDataSource(this);
      settingsView.setDelegate(this);
      // The menu is built after the data source is set, because setDataSource hands it to the
      // adapter that addMenuItems reads.
      settingsView.addMenuItems();
      return view;
   }

   public int getLayoutId() {
      return R.layout.wffwk_settings_fragment;
   }

   /**
    * The dialog id is an enum ordinal, so only SettingsDialog.NoNetwork's ordinal builds the
    * network dialog here; any other id goes to the base class. The message format gets the app
    * name as its single argument.
    */
   @Override public final DialogFragment createDialog(int id) {
      if (id == SettingsDialog.NoNetwork.ordinal()) {
         final String title = getSafeString(R.string.txt_network_required_title);
         final String message = String.format(getSafeString(R.string.txt_network_required_message), AppUtils.getAppName(getContext()));
         return ConfirmDialogFragment.newInstance(id, title, message, false);
      } else {
         return super.createDialog(id);
      }
   }

   /**
    * No dialog button needs an action on this screen, so both button callbacks are empty.
    */
   @Override public final void onPositiveButtonClicked(int id, String tag) {
   }

   @Override public final void onNegativeButtonClicked(int id, String tag) {
   }

   /**
    * If there is no network, the no-network dialog is shown instead of opening the account screen,
    * even when a host is attached.
    */
   @Override public final void onUserAccountClicked() {
      // if user clicks on account settings open activity only when connected to WiFi or Cell Network
      if (NetworkUtil.isConnected(getContext())) {
         if ((SettingsHost) super.getHost() != null) {
            ((SettingsHost) super.getHost()).openUserAccount();
         }
      } else {
         showDialog(SettingsDialog.NoNetwork.ordinal());
      }
   }

   /**
    * The analytics event is recorded before the host check, so it is counted even when no host is
    * attached.
    */
   @Override public final void onCoinStoreClicked() {
      String appIdEventName = "coin_store_views";
      Analytics.getInstance().trackEvent("flows", appIdEventName, "settings", null, null, "1");

      if ((SettingsHost) super.getHost() != null) {
         ((SettingsHost) super.getHost()).openCoinStore();
      }
   }

   /**
    * Options open without a network check.
    */
   @Override public final void onOptionsClicked() {
      if ((SettingsHost) super.getHost() != null) {
         ((SettingsHost) super.getHost()).openOptions();
      }
   }

   /**
    * This follows the same network gate as the account tap.
    */
   @Override public final void onConnectedServiceClicked() {
      if (NetworkUtil.isConnected(getContext())) {
         if ((SettingsHost) super.getHost() != null) {
            ((SettingsHost) super.getHost()).openConnectedService();
         }
      } else {
         showDialog(SettingsDialog.NoNetwork.ordinal());
      }
   }

   /**
    * The help event is recorded whether or not the device is online.
    */
   @Override public final void onHelpClicked() {
      Analytics.getInstance().trackEvent("flows", "help_and_support_menu", "help_clicked", null, null, "1");
      // if user clicks on help open activity only when connected to WiFi or Cell Network
      if (NetworkUtil.isConnected(getContext())) {
         if ((SettingsHost) super.getHost() != null) {
            ((SettingsHost) super.getHost()).openHelp();
         }
      } else {
         showDialog(SettingsDialog.NoNetwork.ordinal());
      }
   }
}
