/*
 * Inflates the power-up help layout into itself at construction, keeps the three description
 * TextViews, and later fills each one through the shared applyStyledText with a colored title and
 * a brown body. The close button's listener is handed this view, and the delegate set by the owner
 * is read back through the static getDelegate.
 */
package com.meldelix.scramble.ui.powerup;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldelix.scramble.PowerUpHelpCloseClickListener;
import com.meldelix.scramble.PowerUpHelpDelegate;
import com.meldelix.scramble.paid.R;

public class PowerUpHelpView extends LinearLayout {
   private TextView blueText;
   private TextView orangeText;
   private TextView greenText;
   private PowerUpHelpDelegate delegate;
   /**
    * Initialized before initViews runs from the constructor, so initViews can already apply it.
    */
   private Typeface boldTypeface = Typeface.createFromAsset(this.getContext().getAssets(), "MuseoSansRounded-900.otf");

   public PowerUpHelpView(Context context) {
      super(context);
      this.initViews();
   }

   public PowerUpHelpView(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.initViews();
   }

   public PowerUpHelpView(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      this.initViews();
   }

   /**
    * Runs from every constructor, so the description TextViews exist before any show*Help call.
    */
   private void initViews() {
      LayoutInflater.from(this.getContext()).inflate(R.layout.swf_power_up_help_view, this);
      TextView titleTxt = (TextView)this.findViewById(R.id.PowerUpTitle);
      TextView msgTxt = (TextView)this.findViewById(R.id.PowerUpMsg);
      this.blueText = (TextView)this.findViewById(R.id.bluetext);
      this.orangeText = (TextView)this.findViewById(R.id.orangetext);
      this.greenText = (TextView)this.findViewById(R.id.greentext);
      titleTxt.setTypeface(this.boldTypeface);
      msgTxt.setTypeface(this.boldTypeface);
      Button closeBtn = (Button)this.findViewById(R.id.close1);
      closeBtn.setTypeface(this.boldTypeface);
      closeBtn.setOnClickListener(new PowerUpHelpCloseClickListener(this));
   }

   public void setDelegate(PowerUpHelpDelegate delegate) {
      this.delegate = delegate;
   }

   // Colors the title part with colorId and the rest of the text brown.
   private void applyStyledText(String initialText, TextView textView, int colorId, Typeface fontStyle, String baseText, int numUse) {
      // numUse above 1 appends a count, so 3 gives the base text followed by " (3 uses)"; 1, 0 or
      // a negative value keep baseText as is.
      String text = baseText;
      if(numUse > 1) {
         String strNumUse = Integer.toString(numUse);
         text = baseText + " (" + strNumUse + " uses)";
      }

      // The SPANNABLE buffer type makes getText return a Spannable, which the cast below relies
      // on.
      textView.setText(text, TextView.BufferType.SPANNABLE);
      Spannable s = (Spannable)textView.getText();
      textView.setTypeface(fontStyle);
      // Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE. The text must be longer than initialText by at least
      // one character or setSpan throws. With a 5-character title, characters 0-4 take colorId,
      // character 5 stays uncolored, and brown starts at 6.
      s.setSpan(new ForegroundColorSpan(this.getResources().getColor(colorId)), 0, initialText.length(), 33);
      s.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.power_up_brown)), initialText.length() + 1, s.length(), 33);
   }

   public final void showBlueHelp(int numUses) {
      String initialText = this.getResources().getString(R.string.power_up_blue_title);
      String baseText = this.getResources().getString(R.string.power_up_blue);
      this.applyStyledText(initialText, this.blueText, R.color.power_up_blue, this.boldTypeface, baseText, numUses);
   }

   public final void showOrangeHelp(int numUses) {
      String orangeInitial = this.getResources().getString(R.string.power_up_orange_title);
      // The orange text takes the power_up_purple string and color under the orange title.
      String orangeBase = this.getResources().getString(R.string.power_up_purple);
      this.applyStyledText(orangeInitial, this.orangeText, R.color.power_up_purple, this.boldTypeface, orangeBase, numUses);
   }

   public final void showGreenHelp(int numUses) {
      String greenInitial = this.getResources().getString(R.string.power_up_green_title);
      String greenBase = this.getResources().getString(R.string.power_up_green);
      this.applyStyledText(greenInitial, this.greenText, R.color.power_up_green, this.boldTypeface, greenBase, numUses);
   }

   /**
    * Returns the delegate given to setDelegate, or null if none was set.
    */
   public static PowerUpHelpDelegate getDelegate(PowerUpHelpView powerUpHelpView) {
      return powerUpHelpView.delegate;
   }
}
