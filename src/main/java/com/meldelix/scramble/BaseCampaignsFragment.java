/*
 * Base fragment for campaign screens that handles instance retention, a context fallback, menu
 * setup and toolbar elevation for its subclasses. Subclasses supply a menu through
 * getToolbarMenuId and populateMenu. When the arguments carry a "toolbarId", the items go onto
 * that activity toolbar in onViewCreated and come off again in onDestroyView; otherwise they go
 * through the options-menu callbacks. The static childManagerWorkaround flag is set when
 * setRetainInstance fails, and it makes getChildManager use a cached manager that onAttach writes
 * back into the fragment by reflection. onStop captures configuration-change state for
 * isConfigChanging.
 */
package com.meldelix.scramble;

import com.meldelix.scramble.paid.R;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import com.helpshift.ApplicationHolder;
import com.helpshift.campaigns.fragments.InboxFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseCampaignsFragment extends Fragment {
   private FragmentManager cachedChildManager;
   /**
    * Static, so once any instance fails to retain itself, every instance of every subclass uses
    * the cached child manager from then on.
    */
   private static boolean childManagerWorkaround = false;
   private boolean configChanging;
   private boolean dualPane;
   private int toolbarId = 0;
   private Toolbar toolbar = null;
   private List<Integer> fragmentMenuItemIds = new ArrayList<Integer>();

   public FragmentManager getChildManager() {
      FragmentManager childManager;
      // With the workaround on, the first manager fetched is kept and returned on every later
      // call, so a retained fragment keeps the same manager across reattachment.
      if(childManagerWorkaround) {
         if(this.cachedChildManager == null) {
            this.cachedChildManager = this.getChildFragmentManager();
         }

         childManager = this.cachedChildManager;
      } else {
         childManager = this.getChildFragmentManager();
      }

      return childManager;
   }

   public boolean isConfigChanging() {
      return this.configChanging;
   }

   @Override
   public Context getContext() {
      Context context = super.getContext();
      // Falls back to the application context while the fragment is not attached, so callers such
      // as applyElevation still get a usable context.
      return context == null?ApplicationHolder.getContext():context;
   }

   public boolean shouldRetainInstance() {
      return true;
   }

   @Override
   public void onAttach(Context context) {
      super.onAttach(context);
      if(this.shouldRetainInstance()) {
         // A failure here is not rethrown; it switches on the child manager cache instead.
         try {
            this.setRetainInstance(true);
         } catch (Exception e) {
            childManagerWorkaround = true;
         }
      }

      // The application context is stored in the holder before SdkBootstrap.init runs, so the
      // holder is already filled when the SDK starts.
      if(ApplicationHolder.getContext() == null) {
         ApplicationHolder.setContext(context.getApplicationContext());
      }

      SdkBootstrap.init(this.getContext());
      this.dualPane = this.getResources().getBoolean(R.bool.is_dual_pane);
      // There is something to restore only if getChildManager cached a manager on an earlier
      // attach. The support library's private field is overwritten so child transactions keep
      // using that same manager.
      if(childManagerWorkaround && this.cachedChildManager != null) {
         // Put the cached child manager back into the retained fragment
         try {
            Field declaredField = Fragment.class.getDeclaredField("mChildFragmentManager");
            declaredField.setAccessible(true);
            declaredField.set(this, this.cachedChildManager);
         } catch (NoSuchFieldException e) {
            Logger.debug("MainFragment", "NoSuchFieldException", e);
         } catch (IllegalAccessException e) {
            Logger.debug("MainFragment", "IllegalAccessException", e);
         }
      }

   }

   public boolean isScreenLarge() {
      return this.getResources().getBoolean(R.bool.is_screen_large);
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      Bundle args = this.getArguments();
      if(args != null) {
         this.toolbarId = args.getInt("toolbarId");
      }

      // With no toolbar id the menu goes through the options-menu path; a subclass that returns 0
      // from getToolbarMenuId gets no menu at all.
      if(this.toolbarId == 0 && this.getToolbarMenuId() != 0) {
         this.setHasOptionsMenu(true);
      }

   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      // The items already on the shared toolbar are recorded first, so only ids added by this
      // fragment's inflate and populateMenu are kept. For example, existing ids {A} and new ids A,
      // B, C keep just B and C. An added id equal to an existing one is not recorded and so is not
      // removed later.
      if(this.toolbarId != 0 && this.getToolbarMenuId() != 0) {
         this.toolbar = (Toolbar)this.getActivity().findViewById(this.toolbarId);
         Menu menu1 = this.toolbar.getMenu();
         List menuItemIds = new ArrayList();

         for(int itemCount = 0; itemCount < menu1.size(); ++itemCount) {
            menuItemIds.add(Integer.valueOf(menu1.getItem(itemCount).getItemId()));
         }

         this.toolbar.inflateMenu(this.getToolbarMenuId());
         this.populateMenu(this.toolbar.getMenu());
         Menu menu2 = this.toolbar.getMenu();
         for(int itemIndex = 0; itemIndex < menu2.size(); ++itemIndex) {
            Integer itemId = Integer.valueOf(menu2.getItem(itemIndex).getItemId());
            if(!menuItemIds.contains(itemId)) {
               this.fragmentMenuItemIds.add(itemId);
            }
         }
      }

   }

   @Override
   public void onStop() {
      super.onStop();
      // isChangingConfigurations exists from API 11; on older devices configChanging stays false.
      if(Build.VERSION.SDK_INT >= 11) {
         this.configChanging = this.getHostActivity(this).isChangingConfigurations();
      }

   }

   @Override
   public void onDestroyView() {
      // Removes only this fragment's own items, leaving the items of the activity and of other
      // fragments on the shared toolbar.
      if(this.toolbar != null) {
         Menu menu = this.toolbar.getMenu();
         for(Integer itemId : this.fragmentMenuItemIds) {
            menu.removeItem(itemId.intValue());
         }
         this.fragmentMenuItemIds.clear();
      }
      super.onDestroyView();
   }

   @Override
   public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
      inflater.inflate(this.getToolbarMenuId(), menu);
      this.populateMenu(menu);
      super.onCreateOptionsMenu(menu, inflater);
   }

   /**
    * Returning 0 means no menu; subclasses override this together with populateMenu.
    */
   public int getToolbarMenuId() {
      return 0;
   }

   public void populateMenu(Menu menu) {
   }

   /**
    * Walks up to the outermost parent fragment and returns its activity, or returns null when
    * given null.
    */
   public Activity getHostActivity(Fragment fragment) {
      FragmentActivity activity;
      if(fragment == null) {
         activity = null;
      } else {
         // Walk up to the outermost parent fragment
         for(; fragment.getParentFragment() != null; fragment = fragment.getParentFragment()) {
            ;
         }

         activity = fragment.getActivity();
      }

      return activity;
   }

   public boolean isTablet() {
      return this.dualPane && this.isScreenLarge();
   }

   /**
    * Opens the url directly when this fragment is the inbox, otherwise in an inbox found by
    * FragmentLocator; nothing happens when none is found.
    */
   public void forwardToInbox(String url) {
      if(this instanceof InboxFragment) {
         ((InboxFragment)this).openUrl(url);
      } else {
         InboxFragment inboxFragment = FragmentLocator.findInboxFragment(this);
         if(inboxFragment != null) {
            inboxFragment.openUrl(url);
         }
      }

   }

   /**
    * Elevation needs API 21, so on older devices the call does nothing.
    */
   public void setElevationEnabled(boolean enabled) {
      if(Build.VERSION.SDK_INT >= 21) {
         this.applyElevation(enabled);
      }

   }

   @TargetApi(21)
   private void applyElevation(boolean enabled) {
      // The fragment's own toolbar takes priority; without one, the host's support action bar is
      // used, and the outermost host activity must then be an AppCompatActivity for the cast.
      // Enabled means 4dp converted to pixels; disabled means 0.
      if(this.toolbar != null) {
         if(enabled) {
            this.toolbar.setElevation(UiUtils.dpToPx(this.getContext(), 4));
         } else {
            this.toolbar.setElevation(0.0F);
         }
      } else {
         AppCompatActivity activity = (AppCompatActivity)this.getHostActivity(this);
         ActionBar supportActionBar = activity.getSupportActionBar();
         if(supportActionBar != null) {
            if(enabled) {
               supportActionBar.setElevation(UiUtils.dpToPx(this.getContext(), 4));
            } else {
               supportActionBar.setElevation(0.0F);
            }
         }
      }

   }
}
