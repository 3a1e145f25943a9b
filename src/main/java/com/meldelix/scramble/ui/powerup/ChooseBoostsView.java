/*
 * Builds the boost picker panel: setupView inflates the layout and sizes two arrays indexed by
 * boost position, boostViews for each boost's background and boostSlots for its selected overlay.
 * addBoostBackground fills boostViews and layoutBoosts spreads them in a row once widths are
 * known. addSelectedOverlay, dismissBoostOverlay and shiftBoostLeft then place, shrink and slide
 * overlays relative to those backgrounds. Clicks, animation ends and deferred work go to separate
 * listener and runnable objects that are handed this view and read its private state through the
 * static getters.
 */
package com.meldelix.scramble.ui.powerup;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldelix.scramble.BoostOverlayClickListener;
import com.meldelix.scramble.BoostOverlayCloseClickListener;
import com.meldelix.scramble.BoostOverlayDismissAnimationListener;
import com.meldelix.scramble.BoostShiftAnimationListener;
import com.meldelix.scramble.game.BoostType;
import com.meldelix.scramble.ChooseBoostsCloseClickListener;
import com.meldelix.scramble.ChooseBoostsGetTokensClickListener;
import com.meldelix.scramble.ChooseBoostsHelpClickListener;
import com.meldelix.scramble.ChooseBoostsInitRunnable;
import com.meldelix.scramble.CoinFadeAnimationListener;
import com.meldelix.scramble.CoinScaleAnimationListener;
import com.meldelix.scramble.CoinTextUpdateRunnable;
import com.meldelix.scramble.FragmentDialogListener;
import com.meldelix.scramble.PowerUpSlotClickListener;
import com.meldelix.scramble.paid.R;

public class ChooseBoostsView extends LinearLayout {
   private FragmentDialogListener delegate;
   /**
    * Accumulated by animateCoinGain and only read back through getTokenChange; setTokens never
    * resets it.
    */
   private int tokenChange = 0;
   private TextView coinsText;
   private int tokens;
   /**
    * Allocated in setupView with length boostCount and null until then, so the add and layout
    * methods need setupView to have run first.
    */
   private View[] boostViews;
   /**
    * Same indexing as boostViews; an entry stays null until addSelectedOverlay fills it, and
    * shiftBoostLeft copies entries one place down.
    */
   private View[] boostSlots;
   private int boostCount;
   /**
    * Loaded in the field initializer, which runs after the LinearLayout constructor and before
    * initView; Typeface.createFromAsset throws if the font asset cannot be read.
    */
   private final Typeface boldTypeface = Typeface.createFromAsset(getContext().getAssets(), "MuseoSansRounded-900.otf");

   /**
    * All three constructors only defer work through initView; no child views exist until setupView
    * inflates them.
    */
   public ChooseBoostsView(Context context) {
      super(context);
      initView();
   }

   public ChooseBoostsView(Context context, AttributeSet attrs) {
      super(context, attrs);
      initView();
   }

   public ChooseBoostsView(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      initView();
   }

   /**
    * Stores the count even before setupView; the display is only refreshed once coinsText exists.
    */
   public void setTokens(int tokens) {
      this.tokens = tokens;
      this.refreshCoinText();
   }

   public final void refreshCoinText() {
      if(this.coinsText != null) {
         // Posting queues CoinTextUpdateRunnable on the UI thread rather than running it inline;
         // before setupView coinsText is null and nothing is posted.
         this.coinsText.post(new CoinTextUpdateRunnable(this));
      }

   }

   /**
    * Creates the arrays that addBoostBackground, addSelectedOverlay and layoutBoosts index, so it
    * must run before them; inflating with this as root attaches the layout's children to this
    * view.
    */
   public void setupView(int boostCount) {
      this.boostCount = boostCount;
      this.boostViews = new View[this.boostCount];
      this.boostSlots = new View[this.boostCount];
      LayoutInflater.from(this.getContext()).inflate(R.layout.swf_boost_view, this);
      TextView titleTxt = (TextView)this.findViewById(R.id.txt_pick_power_up_title);
      TextView msgTxt = (TextView)this.findViewById(R.id.txt_pick_power_up_msg);
      TextView youHaveTitleTxt = (TextView)this.findViewById(R.id.txt_you_have_title);
      this.coinsText = (TextView)this.findViewById(R.id.txt_num_coins);
      // Fills the pick message's format argument with boostCount.
      msgTxt.setText(String.format(this.getResources().getString(R.string.pick_power_up_msg), new Object[]{Integer.valueOf(this.boostCount)}));
      titleTxt.setTypeface(this.boldTypeface);
      msgTxt.setTypeface(this.boldTypeface);
      youHaveTitleTxt.setTypeface(this.boldTypeface);
      this.coinsText.setTypeface(this.boldTypeface);
      // The close, help and get-tokens controls each get a listener holding this view; the
      // get-tokens target is looked up as a plain View, not a Button.
      Button closeBtn = (Button)this.findViewById(R.id.btn_close);
      closeBtn.setTypeface(this.boldTypeface);
      closeBtn.setOnClickListener(new ChooseBoostsCloseClickListener(this));
      Button powerUpHelpBtn = (Button)this.findViewById(R.id.btn_get_power_up_help);
      powerUpHelpBtn.setOnClickListener(new ChooseBoostsHelpClickListener(this));
      View buyMoreTokens = this.findViewById(R.id.btn_get_more_tokens);
      buyMoreTokens.setOnClickListener(new ChooseBoostsGetTokensClickListener(this));
   }

   private void initView() {
      // Defers ChooseBoostsInitRunnable until this view's queue runs it, which is after the
      // constructor has returned.
      this.post(new ChooseBoostsInitRunnable(this));
   }

   /**
    * index must lie in 0..boostCount-1. Inflating with a null parent drops the layout root's own
    * layout params, so addView gives default ones until layoutBoosts positions the background.
    */
   public final void addBoostBackground(int bgResId, int boostCost, int index) {
      RelativeLayout backView = (RelativeLayout)this.findViewById(R.id.blue_back);
      View boostBg = LayoutInflater.from(this.getContext()).inflate(R.layout.bg_boost_include, null);
      backView.addView(boostBg);
      this.boostViews[index] = boostBg;
      Resources res = this.getResources();
      if(boostBg.findViewById(R.id.boost_bg) != null) {
         boostBg.findViewById(R.id.boost_bg).setBackgroundDrawable(this.getResources().getDrawable(bgResId));
      }

      if(boostBg.findViewById(R.id.txt_price_tag) != null) {
         TextView priceTagTxt = (TextView)boostBg.findViewById(R.id.txt_price_tag);
         // Label by cost: 0 shows the free string, 1 the singular token format, and anything else
         // (3, or a negative value) the plural format filled with the number.
         if(boostCost == 0) {
            priceTagTxt.setText(R.string.boost_cost_free);
         } else if(boostCost == 1) {
            priceTagTxt.setText(String.format(res.getString(R.string.boost_cost_token), new Object[]{Integer.valueOf(boostCost)}));
         } else {
            priceTagTxt.setText(String.format(res.getString(R.string.boost_cost_tokens), new Object[]{Integer.valueOf(boostCost)}));
         }

         priceTagTxt.setTypeface(this.boldTypeface);
      }

      if(boostBg.findViewById(R.id.txt_price_title) != null) {
         ((TextView)boostBg.findViewById(R.id.txt_price_title)).setTypeface(this.boldTypeface);
      }

   }

   public static void setViewPosition(View view, int x, int y, Boolean centerVertical) {
      positionView(view, x, y, centerVertical);
   }

   // Places the view inside the RelativeLayout by its top-left margins.
   private static void positionView(View view, int x, int y, Boolean centerVertical) {
      // -2 is WRAP_CONTENT for both sizes; these fresh params replace whatever the view had
      // before.
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
      params.setMargins(x, y, 0, 0);
      if(centerVertical.booleanValue()) {
         // Rule 15 is RelativeLayout.CENTER_VERTICAL.
         params.addRule(15);
      }

      view.setLayoutParams(params);
   }

   /**
    * Needs a finished layout pass: both widths come from getWidth, which is 0 before layout, and
    * every item is taken to be as wide as the first. Worked case: back 720 px, three items 200 px,
    * density 2 gives (720-600)/2 = 60 by integer division, minus 20 is 40, so items go at x = 40,
    * 240, 440. The panel is made visible even with no boosts.
    */
   public static void layoutBoosts(ChooseBoostsView boostsView) {
      if(boostsView.boostViews.length > 0) {
         RelativeLayout backView = (RelativeLayout)boostsView.findViewById(R.id.blue_back);
         int backWidth = backView.getWidth();
         int itemWidth = boostsView.boostViews[0].getWidth();
         // Centers the row of boost backgrounds horizontally.
         float space_at_sides = (float)((backWidth - boostsView.boostViews.length * itemWidth) / 2) - 10.0F * boostsView.getResources().getDisplayMetrics().density;

         for(int i = 0; i < boostsView.boostViews.length; ++i) {
            positionView(boostsView.boostViews[i], (int)space_at_sides + i * itemWidth, 0, Boolean.valueOf(true));
         }
      }

      boostsView.setVisibility(View.VISIBLE);
   }

   /**
    * If the slot layout is missing nothing is bound; the icon, name and select children are each
    * optional and styled only when found.
    */
   public final void bindPowerUpSlot(int slotLayoutId, int iconDrawableId, int nameStringId, BoostType boostType) {
      if(this.findViewById(slotLayoutId) != null) {
         LinearLayout slotLayout = (LinearLayout)this.findViewById(slotLayoutId);
         if(slotLayout.findViewById(R.id.image_icon) != null) {
            ((ImageView)slotLayout.findViewById(R.id.image_icon)).setImageDrawable(this.getResources().getDrawable(iconDrawableId));
         }

         if(slotLayout.findViewById(R.id.power_up_name) != null) {
            TextView nameTxt = (TextView)slotLayout.findViewById(R.id.power_up_name);
            nameTxt.setText(this.getResources().getString(nameStringId));
            nameTxt.setTypeface(this.boldTypeface);
         }

         if(slotLayout.findViewById(R.id.select) != null) {
            ((TextView)slotLayout.findViewById(R.id.select)).setTypeface(this.boldTypeface);
         }

         slotLayout.setOnClickListener(new PowerUpSlotClickListener(this, boostType));
      }

   }

   /**
    * Uses getLeft/getTop of the background at boostIndex, so it must already be laid out. At
    * density 2 a background at left 240, top 0 puts the overlay at 230, -16, that is 5 dp left and
    * 8 dp above. The boostSlots entry at boostIndex is replaced.
    */
   public final void addSelectedOverlay(int bgResId, int boostIndex) {
      RelativeLayout backView = (RelativeLayout)this.findViewById(R.id.blue_back);
      View boostBg = LayoutInflater.from(this.getContext()).inflate(R.layout.overlay_boost_include, null);
      backView.addView(boostBg);
      this.boostSlots[boostIndex] = boostBg;
      boostBg.setBackgroundDrawable(this.getResources().getDrawable(bgResId));
      int leftPosition = (int)((float)this.boostViews[boostIndex].getLeft() - this.getResources().getDisplayMetrics().density * 5.0F);
      int topPosition = (int)((float)this.boostViews[boostIndex].getTop() - this.getResources().getDisplayMetrics().density * 8.0F);
      positionView(boostBg, leftPosition, topPosition, Boolean.valueOf(false));
      boostBg.setVisibility(View.VISIBLE);
      boostBg.startAnimation(AnimationUtils.loadAnimation(this.getContext(), R.anim.boost_scale_up));
      Button closeBoost = (Button)boostBg.findViewById(R.id.btn_close_boost);
      // The close button and the overlay body both get listeners carrying boostIndex;
      // dismissBoostOverlay clears them again.
      closeBoost.setOnClickListener(new BoostOverlayCloseClickListener(this, boostIndex));
      boostBg.setOnClickListener(new BoostOverlayClickListener(this, boostIndex));
   }

   /**
    * Adds to tokenChange, which is separate from the count passed to setTokens. The coin scale
    * animation is given fadeAnim through its listener.
    */
   public final void animateCoinGain(int tokensToAdd) {
      // Repeated calls add up: 2 then 3 leaves tokenChange at 5. coinsText must exist, so
      // setupView has to have run.
      this.tokenChange += tokensToAdd;
      ImageView coinImg = (ImageView)this.findViewById(R.id.coin);
      this.coinsText.setTextColor(this.getResources().getColor(R.color.pick_power_up_token_change));
      Animation scaleAnim = AnimationUtils.loadAnimation(this.getContext(), R.anim.boost_coin_scale);
      Animation fadeAnim = AnimationUtils.loadAnimation(this.getContext(), R.anim.fade_out_in);
      scaleAnim.setAnimationListener(new CoinScaleAnimationListener(this, fadeAnim));
      fadeAnim.setAnimationListener(new CoinFadeAnimationListener(this));
      coinImg.startAnimation(scaleAnim);
   }

   /**
    * boostIndex must hold an overlay from addSelectedOverlay, otherwise the lookups throw
    * NullPointerException.
    */
   public final void dismissBoostOverlay(final int boostIndex) {
      View overlayView = this.boostSlots[boostIndex];
      Animation scaleAnimation = AnimationUtils.loadAnimation(this.getContext(), R.anim.boost_scale_down);
      overlayView.startAnimation(scaleAnimation);
      Button closeBoost = (Button)this.boostSlots[boostIndex].findViewById(R.id.btn_close_boost);
      // Clearing both listeners stops further taps from reaching the overlay while it shrinks.
      closeBoost.setOnClickListener((OnClickListener)null);
      this.boostSlots[boostIndex].setOnClickListener((OnClickListener)null);
      // The listener gets overlayView itself, captured before any later shift can change
      // boostSlots[boostIndex].
      scaleAnimation.setAnimationListener(new BoostOverlayDismissAnimationListener(this, overlayView));
   }

   /**
    * shiftIndex must be at least 1. The overlay slides by the gap between the two backgrounds:
    * lefts 40 and 240 give ltDelta -200, a 200 px move left. Its reference is copied to
    * shiftIndex-1 first, while the entry at shiftIndex is left as it was.
    */
   public final void shiftBoostLeft(int shiftIndex) {
      int ltDelta = this.boostViews[shiftIndex - 1].getLeft() - this.boostViews[shiftIndex].getLeft();
      TranslateAnimation trAnim = new TranslateAnimation(0.0F, (float)ltDelta, 0.0F, 0.0F);
      this.boostSlots[shiftIndex - 1] = this.boostSlots[shiftIndex];
      trAnim.setDuration(300L);
      // fillAfter keeps the overlay drawn at the end position, since a TranslateAnimation moves
      // only the drawing, not the layout params.
      trAnim.setFillAfter(true);
      this.boostSlots[shiftIndex - 1].startAnimation(trAnim);
      trAnim.setAnimationListener(new BoostShiftAnimationListener(this, shiftIndex));
   }

   public void setDelegate(FragmentDialogListener delegate) {
      this.delegate = delegate;
   }


   /**
    * Static getters read private state of the given instance; getBoostViews and getBoostSlots
    * return the arrays themselves, so writes through them change this view.
    */
   public static FragmentDialogListener getDelegate(ChooseBoostsView chooseBoostsView) {
      return chooseBoostsView.delegate;
   }

   public static int getTokens(ChooseBoostsView chooseBoostsView) {
      return chooseBoostsView.tokens;
   }

   public static View[] getBoostViews(ChooseBoostsView chooseBoostsView) {
      return chooseBoostsView.boostViews;

   }

   public static View[] getBoostSlots(ChooseBoostsView chooseBoostsView) {
      return chooseBoostsView.boostSlots;
   }

   public static TextView getCoinsText(ChooseBoostsView chooseBoostsView) {
      return chooseBoostsView.coinsText;
   }

   /**
    * Returns the accumulated change, not the stored token count.
    */
   public static int getTokenChange(ChooseBoostsView chooseBoostsView) {
      return chooseBoostsView.tokenChange;
   }

}
