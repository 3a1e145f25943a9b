/*
 * Runs the boost selection screen shown before play. The player fills a fixed number of slots with
 * boosts, and each slot costs tokens from a budget of available tokens minus the play cost. Picks
 * fill the first empty slot and add to tokensSpent, while removals refund the cost and pack the
 * remaining boosts to the left. A pick the budget cannot cover opens a no-tokens dialog whose
 * buttons lead to the store or just log. onCreateView resets slots and spending and registers an
 * energy observer, which onDestroyView removes.
 */
package com.meldelix.scramble.ui.powerup;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;

import com.meldelix.scramble.ui.base.BaseFragment;
import com.meldelix.scramble.BackPressHandler;
import com.meldelix.scramble.ConfirmDialogFragment;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.appmodel.GameManager;
import com.meldelix.scramble.BoostCosts;
import com.meldelix.scramble.BoostSelectionListener;
import com.meldelix.scramble.game.BoostType;
import com.meldelix.scramble.ChooseBoostsStartRunnable;
import com.meldelix.scramble.BoostAnimationEndListener;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.BoostScreenCallback;
import com.meldelix.scramble.BoostDialogId;
import com.meldelix.scramble.FragmentDialogListener;
import com.meldelix.scramble.Analytics;
import com.meldelix.scramble.NumberedEventAnalytics;

import java.util.ArrayList;
import java.util.List;

public class ChooseBoostsFragment extends BaseFragment implements BackPressHandler, BoostSelectionListener, FragmentDialogListener {
   private ChooseBoostsView boostsView;
   /**
    * Set in onCreateView from the active game or the default; after that, equippedBoosts holds
    * this many entries, with BoostType.None marking an empty slot.
    */
   private int slotCount;
   private List<BoostType> equippedBoosts = new ArrayList();
   /**
    * Set when the Play animation starts so later Play clicks are ignored; only onCreateView clears
    * it.
    */
   private boolean dismissing;
   /**
    * tokenCount is the budget after the play cost, set by refreshTokens; tokensSpent is what the
    * equipped boosts currently cost.
    */
   private int tokenCount = 0;
   private int tokensSpent = 0;

   public static ChooseBoostsView getBoostsView(ChooseBoostsFragment fragment) {
      return fragment.boostsView;
   }

   /**
    * Returns the field itself, so callers see and can change the same slot list this fragment
    * uses.
    */
   public static List getEquippedBoosts(ChooseBoostsFragment fragment) {
      return fragment.equippedBoosts;
   }

   /**
    * Builds the no-tokens dialog; other ids go to the parent. The remaining regeneration time is
    * treated as seconds and turned into whole minutes. The message is picked for two hours or
    * more, exactly one hour, 10 to 59 minutes, one minute, zero, or 2 to 9 minutes. For example,
    * 150 minutes gives hours 2 and the first string; 75 gives hours 1; 5 gives the last string.
    */
   @Override
   public final DialogFragment createDialog(int dialogId) {
      Resources resources;
      if(dialogId == BoostDialogId.NoTokens.ordinal()) {
         resources = this.getResources();
         String title = resources.getString(R.string.no_tokens_title);
         int minutesLeft = (int)(ManagerRegistry.getTokenManager().getRegenerationTimeRemaining() / 60);
         int hours = minutesLeft / 60;
         int mins = minutesLeft % 60;
         String message;
         if(hours > 1) {
            message = String.format(this.getResources().getString(R.string.txt_no_tokens_1), new Object[]{Integer.valueOf(hours)});
         } else if(hours == 1) {
            message = String.format(this.getResources().getString(R.string.txt_no_tokens_2));
         } else if(mins > 9) {
            message = String.format(this.getResources().getString(R.string.txt_no_tokens_3), new Object[]{Integer.valueOf(mins)});
         } else if(mins == 1) {
            resources = this.getResources();
            message = resources.getString(R.string.txt_no_tokens_4);
         } else if(mins == 0) {
            resources = this.getResources();
            message = resources.getString(R.string.txt_no_tokens_0);
         } else {
            message = String.format(this.getResources().getString(R.string.txt_no_tokens_5), new Object[]{Integer.valueOf(mins)});
         }

         resources = this.getResources();
         String cancelStr = resources.getString(R.string.btn_no_tokens_cancel);
         resources = this.getResources();
         // The dialog id is passed along so the button callbacks below can tell which dialog was
         // answered.
         return ConfirmDialogFragment.newInstance(dialogId, title, message, true, cancelStr, resources.getString(R.string.btn_no_tokens_ok));
      } else {
         return super.createDialog(dialogId);
      }
   }

   /**
    * Total cost depends only on how many slots are filled, not on which boosts they hold.
    */
   private static int getEquippedCost(List<BoostType> equipped) {
      return BoostCosts.getTotalCost(countEquipped(equipped));
   }

   private static int countEquipped(List<BoostType> equipped) {
      int count = 0;

      for(int i = 0; i < equipped.size(); ++i) {
         if(equipped.get(i) != BoostType.None) {
            ++count;
         }
      }

      return count;
   }

   /**
    * Computes the refund by costing a copy of the slots with and without the removed entry. Since
    * cost depends only on the count, removing any filled slot refunds the step from n to n-1
    * boosts, and removing an already empty slot refunds nothing.
    */
   @Override
   public final void removeBoost(int slot) {
      List newEquipped = this.equippedBoosts;
      ArrayList newEquippedClone = new ArrayList(newEquipped);
      int oldEquippedCost = getEquippedCost(newEquippedClone);
      newEquippedClone.remove(slot);
      int newCost = getEquippedCost(newEquippedClone);
      int tokensResult = oldEquippedCost - newCost;
      if(tokensResult > 0) {
         this.tokensSpent -= tokensResult;
         this.boostsView.animateCoinGain(tokensResult);
      }

      if(this.equippedBoosts.get(slot) != BoostType.None) {
         this.equippedBoosts.set(slot, BoostType.None);
         this.boostsView.dismissBoostOverlay(slot);
         NumberedEventAnalytics.getInstance().trackEvent(1029);
      }

      // Move the following boosts one slot to the left
      while(slot < this.slotCount - 1) {
         if(this.equippedBoosts.get(slot + 1) != BoostType.None) {
            this.equippedBoosts.set(slot, this.equippedBoosts.get(slot + 1));
            this.equippedBoosts.set(slot + 1, BoostType.None);
            this.boostsView.shiftBoostLeft(slot + 1);
         }

         ++slot;
      }

   }

   @Override
   public final void onCloseClicked() {
      // The fragment listener must implement BoostScreenCallback, since it is cast to it here and
      // in the other callbacks.
      if(super.getFragmentListener() != null) {
         ((BoostScreenCallback)super.getFragmentListener()).onBoostsClosed();
      }

      NumberedEventAnalytics.getInstance().trackEvent(1015);
   }

   @Override
   public final boolean onBackPressed() {
      if(super.getFragmentListener() != null) {
         ((BoostScreenCallback)super.getFragmentListener()).onBoostsBackPressed();
      }

      return true;
   }

   /**
    * A boost can be equipped only while it occupies fewer slots than its mMaxUses. The next boost
    * costs getSlotCost(count + 1) and is checked against tokenCount - tokensSpent. For example,
    * with a budget of 3, 2 already spent and a next cost of 2, the dialog opens. When no slot is
    * empty, nothing happens.
    */
   @Override
   public final void onBoostPicked(BoostType boost) {
      int equippedCount = 0;

      int i;
      for(i = 0; i < this.slotCount; ++i) {
         if(this.equippedBoosts.get(i) == boost) {
            ++equippedCount;
         }
      }

      boolean canEquip;
      if(equippedCount < boost.mMaxUses) {
         canEquip = true;
      } else {
         canEquip = false;
      }

      if(canEquip) {
         int newEquippedCost = BoostCosts.getSlotCost(countEquipped(this.equippedBoosts) + 1);
         int remainingTokens = this.tokenCount - this.tokensSpent;

         // Put the boost into the first free slot
         for(i = 0; i < this.slotCount; ++i) {
            if(this.equippedBoosts.get(i) == BoostType.None) {
               // A slot costing 0 is always allowed, even when the budget is already used up.
               if(remainingTokens - newEquippedCost < 0 && newEquippedCost > 0) {
                  this.showDialog(BoostDialogId.NoTokens.ordinal());
                  return;
               }

               if(boost == BoostType.Freeze) {
                  this.equippedBoosts.set(i, BoostType.Freeze);
                  this.boostsView.addSelectedOverlay(R.drawable.freeze_boost, i);
                  NumberedEventAnalytics.getInstance().trackEvent(1053);
               } else if(boost == BoostType.Inspiration) {
                  this.equippedBoosts.set(i, BoostType.Inspiration);
                  this.boostsView.addSelectedOverlay(R.drawable.hint_boost, i);
                  NumberedEventAnalytics.getInstance().trackEvent(1054);
               } else if(boost == BoostType.Spin) {
                  this.equippedBoosts.set(i, BoostType.Spin);
                  this.boostsView.addSelectedOverlay(R.drawable.scramble_boost, i);
                  NumberedEventAnalytics.getInstance().trackEvent(1055);
               } else {
                  this.equippedBoosts.set(i, BoostType.None);
                  this.boostsView.shiftBoostLeft(i);
               }

               if(newEquippedCost > 0) {
                  this.tokensSpent += newEquippedCost;
                  // A negative amount shows tokens being spent; removeBoost passes positive
                  // refunds.
                  this.boostsView.animateCoinGain(-newEquippedCost);
               }
               break;
            }
         }
      }

   }

   /**
    * The slot list and tokensSpent are reset here, before refreshTokens and before the start
    * runnable, which is posted to run after this method returns while the view is still INVISIBLE.
    */
   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.swf_boost_fragment, container, false);
      ManagerRegistry.getGameCenter().addEnergyObserver(this);
      this.dismissing = false;
      this.boostsView = (ChooseBoostsView)view.findViewById(R.id.boost_view);
      this.boostsView.setVisibility(View.INVISIBLE);
      GameManager activeGame = ManagerRegistry.getGameCenter().getCurrentGameManager();
      if(activeGame == null) {
         this.slotCount = BoostCosts.getDefaultSlotCount();
      } else {
         this.slotCount = activeGame.getNormalBoostSlotCount();
      }

      this.boostsView.setDelegate(this);
      this.boostsView.setupView(this.slotCount);
      Resources res = this.getResources();

      int i;
      this.equippedBoosts.clear();
      this.tokensSpent = 0;
      for(i = 0; i < this.slotCount; ++i) {
         this.equippedBoosts.add(i, BoostType.None);
      }

      // boost_bgs needs at least slotCount entries. Slot i is labelled with the cost of the (i +
      // 1)th boost, so slot 0 shows getSlotCost(1). The TypedArray is recycled once read.
      TypedArray boostBgArray = res.obtainTypedArray(R.array.boost_bgs);
      for(i = 0; i < this.slotCount; ++i) {
         TypedValue mTypedValue = new TypedValue();
         boostBgArray.getValue(i, mTypedValue);
         int boostBgResId = mTypedValue.resourceId;
         this.boostsView.addBoostBackground(boostBgResId, BoostCosts.getSlotCost(i + 1), i);
      }
      boostBgArray.recycle();

      this.boostsView.bindPowerUpSlot(R.id.freeze, R.drawable.freeze_pick, R.string.pick_power_up_blue_title, BoostType.Freeze);
      this.boostsView.bindPowerUpSlot(R.id.hint, R.drawable.hint_pick, R.string.pick_power_up_orange_title, BoostType.Inspiration);
      this.boostsView.bindPowerUpSlot(R.id.scramble, R.drawable.scramble_pick, R.string.pick_power_up_green_title, BoostType.Spin);
      this.refreshTokens();
      this.boostsView.post(new ChooseBoostsStartRunnable(this));
      return view;
   }

   @Override
   public void onDestroyView() {
      ManagerRegistry.getGameCenter().removeEnergyObserver(this);
      super.onDestroyView();
   }

   /**
    * Round ids are logged 1-based, so round id 0 becomes round_1. With no active game the round is
    * null, the score is 0 and no slot events are logged. Only the first two slots are reported.
    */
   @Override
   public final void onPlayClicked() {
      if(!this.dismissing) {
         GameManager activeGame = ManagerRegistry.getGameCenter().getCurrentGameManager();
         String roundNum = activeGame != null ? "round_" + String.valueOf(activeGame.getCurrentRoundId() + 1) : null;
         String bingoScore = String.valueOf(activeGame != null ? activeGame.getCurrentScore() : 0);
         if(this.equippedBoosts.size() > 0 && this.equippedBoosts.get(0) != BoostType.None && activeGame != null) {
            Analytics.getInstance().logEvent("game_actions", "boost", "slot_1_equipped", roundNum, getBoostName(this.equippedBoosts.get(0)), null, getBoostValue(this.equippedBoosts.get(0)), bingoScore, false);
         }

         if(this.equippedBoosts.size() > 1 && this.equippedBoosts.get(1) != BoostType.None && activeGame != null) {
            Analytics.getInstance().logEvent("game_actions", "boost", "slot_2_equipped", roundNum, getBoostName(this.equippedBoosts.get(1)), null, getBoostValue(this.equippedBoosts.get(1)), bingoScore, false);
         }

         // Shrinks the view to nothing around its own center over 300 ms, since type 1 is
         // Animation.RELATIVE_TO_SELF.
         ScaleAnimation anim = new ScaleAnimation(1.0F, 0.0F, 1.0F, 0.0F, 1, 0.5F, 1, 0.5F);
         anim.setDuration(300L);
         this.dismissing = true;
         anim.setAnimationListener(new BoostAnimationEndListener(this));
         this.boostsView.startAnimation(anim);
         NumberedEventAnalytics.getInstance().trackEvent(1016);
      }
   }

   /**
    * Freeze always reports 1, the other two boosts take their values from BoostCosts, and any
    * other type gives null.
    */
   private static String getBoostValue(BoostType boostType) {
      return boostType == BoostType.Freeze?"1":(boostType == BoostType.Inspiration?String.valueOf(BoostCosts.getHintBoostValue()):(boostType == BoostType.Spin?String.valueOf(BoostCosts.getScrambleBoostValue()):null));
   }

   private static String getBoostName(BoostType boostType) {
      return boostType == BoostType.Freeze?"freeze":(boostType == BoostType.Inspiration?"inspiration":(boostType == BoostType.Spin?"scramble":null));
   }

   /**
    * Does nothing, not even tracking, when no fragment listener is set.
    */
   @Override
   public final void onGetTokensClicked() {
      if(super.getFragmentListener() != null) {
         NumberedEventAnalytics.getInstance().trackEvent(1056);
         Analytics.getInstance().logEvent("flows", "store", "get_tokens_clicked", "boosts_screen", null, null, null, null, false);
         ((BoostScreenCallback)super.getFragmentListener()).openTokenStore();
      }

   }

   /**
    * The positive button of the no-tokens dialog logs and opens the store when a listener exists;
    * onDialogRetry, used for the negative button, only logs.
    */
   @Override
   public final void onDialogAction(int id) {
      if(id == BoostDialogId.NoTokens.ordinal()) {
         if(super.getFragmentListener() != null) {
            Analytics.getInstance().logEvent("flows", "tokens", "not_enough_tokens", "boost_selection", "click_buy", null, false);
            ((BoostScreenCallback)super.getFragmentListener()).openTokenStore();
         }
      }

   }

   @Override
   public final void onDialogRetry(int id) {
      if(id == BoostDialogId.NoTokens.ordinal()) {
         Analytics.getInstance().logEvent("flows", "tokens", "not_enough_tokens", "boost_selection", "click_cancel", null, false);
      }

   }

   @Override
   public void onPositiveButtonClicked(int id, String tag) {
      onDialogAction(id);
   }

   @Override
   public void onNegativeButtonClicked(int id, String tag) {
      onDialogRetry(id);
   }

   public final BoostScreenCallback getBoostDelegate() {
      return (BoostScreenCallback)super.getFragmentListener();
   }

   @Override
   public final void refreshTokens() {
      // Tokens available for boosts after paying to play. For example, 4 tokens - 1
      // play cost = 3. tokensSpent is not reset here.
      this.tokenCount = ManagerRegistry.getTokenManager().getAvailableTokens() - BoostCosts.getPlayCost();
      // The view is given the whole budget, not what remains after tokensSpent.
      this.boostsView.setTokens(this.tokenCount);
   }
}
