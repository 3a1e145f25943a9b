/*
 * Draws the player's token bar: overlapping token icons, a bonus-token label and a countdown to
 * the next token. setup takes counts from the caller and rebuilds the icons only when a count
 * changed; otherwise it refreshes just the countdown. spendToken then edits the same count fields
 * locally, using bonus tokens before regular ones. updateTokenImages turns the counts into icons,
 * and the two position getters read the laid-out icons, so they need setup to have run first.
 */
package com.meldelix.scramble.ui.general;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldelix.scramble.TimerTextUpdater;
import com.meldelix.scramble.GetTokensClickListener;
import com.meldelix.scramble.EnergyBarDelegate;
import com.meldelix.scramble.paid.R;

public class EnergyBarView extends LinearLayout {
   private LinearLayout timerLayout;
   private LinearLayout leftContainer;
   private TextView timerValueText;
   private RelativeLayout tokensLayout;
   private View tokensButton;
   private TextView bonusTokensText;
   private ImageView[] tokenImages;
   /**
    * The -1 start values make the first setup call with non-negative counts take the rebuild
    * branch.
    */
   private int totalTokens = -1;
   private int bonusTokens = -1;
   private int availableTokens = -1;
   private int ghostedTokens = -1;
   private int regeneratingTokens = -1;
   private EnergyBarDelegate delegate;
   /**
    * Field initializers run after the superclass constructor but before each constructor body, so
    * the typeface is loaded before initViews applies it.
    */
   private final Typeface museoTypeface = Typeface.createFromAsset(this.getContext().getAssets(), "MuseoSansRounded-900.otf");

   public EnergyBarView(Context context) {
      super(context);
      this.initViews();
   }

   public EnergyBarView(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      this.initViews();
   }

   public EnergyBarView(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.initViews();
   }

   /**
    * Returns the left edge of the last available icon plus tokensLayout's left and leftContainer's
    * full width, or 0 when no token is available. tokenImages is null until setup runs, so this
    * must not be called before it.
    */
   public final int getAvailableTokensRight() {
      int location = 0;
      if(this.tokenImages.length > 0 && this.availableTokens > 0) {
         location = this.tokenImages[this.availableTokens - 1].getLeft() + this.tokensLayout.getLeft() + this.leftContainer.getWidth();
      }

      return location;
   }

   /**
    * Returns tokensLayout's top plus leftContainer's top, or 0 when the bar holds no icons.
    */
   public final int getAvailableTokensTop() {
      int location = 0;
      if(this.tokenImages.length > 0) {
         location = this.tokensLayout.getTop() + this.leftContainer.getTop();
      }

      return location;
   }

   public void setDelegate(EnergyBarDelegate delegate) {
      this.delegate = delegate;
   }

   public final void disableTokensButton() {
      this.tokensButton.setEnabled(false);
   }

   /**
    * timeLeft alone never forces a rebuild. Because spendToken changes the same fields, a later
    * call whose counts match the locally spent state only refreshes the timer.
    */
   public void setup(int available, int ghosted, int regenerating, int bonus, long timeLeft) {
      if(this.availableTokens != available || this.bonusTokens != bonus || this.ghostedTokens != ghosted || this.regeneratingTokens != regenerating) {
         // Old icons are dropped here because updateTokenImages only adds and positions icons that
         // have no parent.
         this.tokensLayout.removeAllViews();
         this.tokenImages = null;
         this.totalTokens = available + ghosted + regenerating;
         this.availableTokens = available;
         this.bonusTokens = bonus;
         this.ghostedTokens = ghosted;
         this.regeneratingTokens = regenerating;
         // Exactly one bonus token uses the singular string; zero and every other count use the
         // plural one.
         if(this.bonusTokens == 1) {
            this.bonusTokensText.setText(String.format(this.getResources().getString(R.string.num_bonus_token), new Object[]{Integer.valueOf(this.bonusTokens)}));
         } else {
            this.bonusTokensText.setText(String.format(this.getResources().getString(R.string.num_bonus_tokens), new Object[]{Integer.valueOf(this.bonusTokens)}));
         }

         if(this.tokenImages == null || this.tokenImages.length != this.totalTokens) {
            this.tokenImages = new ImageView[this.totalTokens];

            for(int i = 0; i < this.tokenImages.length; ++i) {
               this.tokenImages[i] = new ImageView(this.getContext());
            }
         }

         // The timer starts INVISIBLE so it keeps its space. A bonus count hides it with GONE;
         // otherwise it becomes visible only when some token is regenerating.
         this.timerLayout.setVisibility(View.INVISIBLE);
         if(this.bonusTokens > 0) {
            this.bonusTokensText.setVisibility(View.VISIBLE);
            this.timerLayout.setVisibility(View.GONE);
         } else {
            this.bonusTokensText.setVisibility(View.GONE);
            if(this.regeneratingTokens > 0) {
               this.updateTimer(timeLeft);
            }
         }

         this.updateTokenImages();
      } else if(regenerating > 0 && this.bonusTokens <= 0) {
         this.updateTimer(timeLeft);
      }

   }

   public static LinearLayout getTimerLayout(EnergyBarView view) {
      return view.timerLayout;
   }

   public static TextView getTimerValueText(EnergyBarView view) {
      return view.timerValueText;
   }

   public static EnergyBarDelegate getDelegate(EnergyBarView view) {
      return view.delegate;
   }

   /**
    * Treats timeLeft as seconds: 125 gives 2 minutes and 5 seconds. A negative value becomes
    * Integer.MAX_VALUE so it falls into the capped case.
    */
   private void updateTimer(long timeLeft) {
      this.timerLayout.setVisibility(View.VISIBLE);
      int seconds = (int)timeLeft;
      if(seconds < 0) {
         seconds = Integer.MAX_VALUE;
      }

      // Anything of an hour or more is shown as 59:59
      int mins = seconds / 60 >= 60?59:seconds / 60;
      seconds = seconds / 60 >= 60?59:seconds % 60;
      if(this.timerValueText != null) {
         this.timerValueText.post(new TimerTextUpdater(this, timeLeft, mins, seconds));
      }

   }

   private void initViews() {
      LayoutInflater.from(this.getContext()).inflate(R.layout.swf_token_bar_view, this);
      this.bonusTokensText = (TextView)this.findViewById(R.id.txt_num_bonus_tokens);
      this.bonusTokensText.setTypeface(this.museoTypeface);
      this.timerLayout = (LinearLayout) this.findViewById(R.id.timer);
      this.leftContainer = (LinearLayout) this.findViewById(R.id.left_container);
      ((TextView)this.timerLayout.findViewById(R.id.txt_new_token_in)).setTypeface(this.museoTypeface);
      this.timerValueText = (TextView) this.timerLayout.findViewById(R.id.txt_timer_value);
      this.timerValueText.setTypeface(this.museoTypeface);
      ((TextView)this.findViewById(R.id.btn_get_tokens)).setTypeface(this.museoTypeface);
      String source = (String) this.getTag();
      this.tokensButton = this.findViewById(R.id.btn_get_tokens);
      if(this.tokensButton != null) {
         this.tokensButton.setOnClickListener(new GetTokensClickListener(this, source));
      }

      this.tokensLayout = (RelativeLayout)this.findViewById(R.id.tokens);
   }

   /**
    * Assigns drawables by index: the first availableTokens icons are available, the next
    * ghostedTokens are ghosted, and the rest up to totalTokens are regenerating. tokenImages must
    * hold exactly totalTokens entries.
    */
   private void updateTokenImages() {
      int i;
      for(i = 0; i < this.availableTokens; ++i) {
         this.tokenImages[i].setImageResource(R.drawable.token_available);
      }

      for(i = this.availableTokens; i < this.ghostedTokens + this.availableTokens; ++i) {
         this.tokenImages[i].setImageResource(R.drawable.token_ghosted);
      }

      for(i = this.availableTokens + this.ghostedTokens; i < this.totalTokens; ++i) {
         this.tokenImages[i].setImageResource(R.drawable.token_regenerating);
      }

      // Tokens overlap, spread over a fixed 90dp width
      float maxTokenOffset = 90.0F * this.getResources().getDisplayMetrics().density;
      // Spacing between icon left edges: with density 2 and 6 tokens, 180 px / 6 = 30 px. With no
      // tokens the float division gives infinity, but the loop below does not run.
      float leftPos = maxTokenOffset / (float)this.tokenImages.length;

      // Icons are added from last to first, so lower-index tokens are added later and are drawn on
      // top. Only icons without a parent are added, so calls after spendToken just swap drawables.
      for(i = this.tokenImages.length - 1; i >= 0; --i) {
         if(this.tokenImages[i].getParent() == null) {
            this.tokensLayout.addView(this.tokenImages[i]);
            Boolean centered = Boolean.valueOf(true);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-2, -2);
            // leftPos is truncated before the multiply, so 30.5 px spacing puts icon 3 at 90 px.
            // -2 is WRAP_CONTENT and rule 15 is RelativeLayout.CENTER_VERTICAL.
            lp.setMargins((int)leftPos * i, 0, 0, 0);
            if(centered.booleanValue()) {
               lp.addRule(15);
            }

            this.tokenImages[i].setLayoutParams(lp);
         }
      }

   }

   /**
    * Spends a bonus token if any remain, otherwise moves one available token to ghosted; with
    * neither, nothing changes. totalTokens stays the same, so the icon array still fits. When the
    * last bonus token goes, the timer is left INVISIBLE until setup runs again.
    */
   public final void spendToken() {
      if(this.bonusTokens > 0) {
         --this.bonusTokens;
         int textId = this.bonusTokens == 1 ? R.string.num_bonus_token : R.string.num_bonus_tokens;
         this.bonusTokensText.setText(String.format(this.getResources().getString(textId), new Object[]{Integer.valueOf(this.bonusTokens)}));
         if(this.bonusTokens > 0) {
            this.bonusTokensText.setVisibility(View.VISIBLE);
            this.timerLayout.setVisibility(View.GONE);
         } else {
            this.bonusTokensText.setVisibility(View.GONE);
            this.timerLayout.setVisibility(View.INVISIBLE);
         }
      } else if(this.availableTokens > 0) {
         --this.availableTokens;
         ++this.ghostedTokens;
         this.updateTokenImages();
      }

   }
}
