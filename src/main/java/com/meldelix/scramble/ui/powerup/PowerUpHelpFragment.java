/*
 * Shows PowerUpHelpView over a black background: onCreateView inflates both hidden, fills the
 * three boost descriptions with use counts from BoostCosts, and posts PowerUpHelpShowRunnable to
 * run afterwards. The fragment registers itself as the view's delegate, and closeHelp shrinks the
 * view away once, guarded by dismissing. Back presses go to the host cast to PowerUpHelpListener.
 */
package com.meldelix.scramble.ui.powerup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;

import com.meldelix.scramble.NumberedEventAnalytics;
import com.meldelix.scramble.ui.base.BaseFragment;
import com.meldelix.scramble.BoostCosts;
import com.meldelix.scramble.PowerUpHelpDelegate;
import com.meldelix.scramble.PowerUpHelpDismissAnimationListener;
import com.meldelix.scramble.PowerUpHelpListener;
import com.meldelix.scramble.PowerUpHelpShowRunnable;
import com.meldelix.scramble.paid.R;

public class PowerUpHelpFragment extends BaseFragment implements PowerUpHelpDelegate {
   private PowerUpHelpView helpView;
   private LinearLayout blackBackground;
   /**
    * Set once closeHelp starts its animation and reset only in onCreateView, so repeated closes do
    * nothing.
    */
   private boolean dismissing;

   public PowerUpHelpFragment() {
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.swf_power_up_help_fragment, container, false);
      this.helpView = (PowerUpHelpView)view.findViewById(R.id.help_view);
      this.blackBackground = (LinearLayout)view.findViewById(R.id.black_bg);
      this.dismissing = false;
      this.helpView.setVisibility(View.INVISIBLE);
      this.blackBackground.setVisibility(View.INVISIBLE);
      this.helpView.post(new PowerUpHelpShowRunnable(this));
      this.helpView.showBlueHelp(BoostCosts.getBlueBoostUses());
      this.helpView.showOrangeHelp(BoostCosts.getOrangeBoostUses());
      this.helpView.showGreenHelp(BoostCosts.getGreenBoostUses());
      this.helpView.setDelegate(this);
      return view;
   }

   /**
    * A host not implementing PowerUpHelpListener throws ClassCastException; a detached fragment
    * gets null.
    */
   public final PowerUpHelpListener getPowerUpDelegate() {
      return (PowerUpHelpListener)super.getHost();
   }

   @Override
   public final void closeHelp() {
      if(!this.dismissing) {
         NumberedEventAnalytics.getInstance().logEvent(1016);
         // Shrinks from full size to zero on both axes around the view's center (1 is
         // RELATIVE_TO_SELF, 0.5 is half the width and height).
         ScaleAnimation scaleAnimation = new ScaleAnimation(1.0F, 0.0F, 1.0F, 0.0F, 1, 0.5F, 1, 0.5F);
         scaleAnimation.setDuration(300L);
         scaleAnimation.setAnimationListener(new PowerUpHelpDismissAnimationListener(this));
         this.dismissing = true;
         this.helpView.startAnimation(scaleAnimation);
      }

   }

   @Override
   public final boolean onBackPressed() {
      if((PowerUpHelpListener)super.getHost() != null) {
         ((PowerUpHelpListener)super.getHost()).onPowerUpHelpBackPressed();
      }

      // Returns true whether or not a host is present.
      return true;
   }


   public static LinearLayout getBlackBackground(PowerUpHelpFragment powerUpHelpFragment) {
      return powerUpHelpFragment.blackBackground;
   }

   public static PowerUpHelpView getHelpView(PowerUpHelpFragment powerUpHelpFragment) {
      return powerUpHelpFragment.helpView;
   }

}
