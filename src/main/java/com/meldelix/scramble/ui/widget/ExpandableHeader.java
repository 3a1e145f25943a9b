package com.meldelix.scramble.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.AnimationUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Header that inflates its own layout and shows a list of game-option rows. The rows slide open
 * and shut as the header icon rotates.
 */
public class ExpandableHeader extends LinearLayout {
  private ViewGroup mExpandableContent;
  private ImageView mHeaderIcon;
  private TextView  mHeaderText;

  private boolean mRotated;
  private View mParentView;

  private static final long ANIMATE_DURATION = 200;

  private final LayoutInflater layoutInflater;

  ExpandableHeader$ExpandCollapseListener mExpandCollapseListener;

  public ExpandableHeader(Context context) {
    super(context);
    layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    setup();
  }

  public ExpandableHeader(Context context, AttributeSet attrs) {
    super(context, attrs);
    layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    setup();
  }

  public ExpandableHeader(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    setup();
  }

  private void setup() {
    // attachToRoot is true, so the returned view is this header itself. It is kept only for the id
    // lookups in setContent.
    mParentView = layoutInflater.inflate(R.layout.game_list_item_expandable_content, this, true);
  }

  /**
   * Must run before toggle or showAnimation because it is the only place that sets
   * mExpandableContent, mHeaderIcon and mHeaderText. Rows are appended, so calling it twice adds
   * every option again.
   */
  public void setContent(List<ExpandableHeader$GameListHeaderResource> headerResources) {
    mExpandableContent = (ViewGroup) mParentView.findViewById(R.id.game_list_item_game_create_button_container2);

    for (int idx = 0; idx < headerResources.size(); idx++) {
      ExpandableHeader$GameListHeaderResource headerResource = headerResources.get(idx);
      // The container is passed so the row gets matching layout params. It is not attached here;
      // addView below attaches it.
      ViewGroup headerChild = (ViewGroup) layoutInflater.inflate(headerResource.getLayoutResourceId(),
          mExpandableContent, false);
      ImageView iconView = (ImageView) headerChild.findViewById(headerResource.getImageIconResourceId());
      TextView titleTextView = (TextView) headerChild.findViewById(headerResource.getTitleResourceId());
      TextView descriptionTextView = (TextView) headerChild.findViewById(headerResource.getDescriptionResourceId());
      View dividerView = headerChild.findViewById(R.id.game_option_divider);

      iconView.setBackgroundResource(headerResource.getImageIconBackgroundId());
      titleTextView.setText(getContext().getString(headerResource.getTitleTextValue()));
      // The description string resource is formatted with the single argument 6.
      descriptionTextView.setText(getContext().getString(headerResource.getDescriptionValue(), 6));
      dividerView.setVisibility(headerResource.isDividerVisible() ? View.VISIBLE : View.GONE);

      // The tag carries the enum value to the click listener, which ignores views whose tag is not
      // one.
      headerChild.setTag(headerResource);
      headerChild.setOnClickListener(new ExpandableHeader$ContentOnClickListener(this));

      mExpandableContent.addView(headerChild);
    }

    mHeaderIcon = (ImageView) mParentView.findViewById(R.id.game_list_header_button_image);
    mHeaderText = (TextView) mParentView.findViewById(R.id.game_list_header_button_text);
  }

  public View getExpandableContent() { return mExpandableContent; }

  /**
   * mExpandCollapseListener must be set first, since it supplies the fragment for both series. The
   * text is made invisible before its series starts.
   */
  public void showAnimation() {
    ArrayList<AnimationUtils.AnimationPoint> expandButtonAnimations = new ArrayList<AnimationUtils.AnimationPoint>();
    expandButtonAnimations.add(new AnimationUtils.AnimationPoint(2.0f, 0, 0.0f, 0));
    expandButtonAnimations.add(new AnimationUtils.AnimationPoint(1.5f, 0, 0.5f, 100));
    expandButtonAnimations.add(new AnimationUtils.AnimationPoint(1.0f, 0, 1.0f, 100));
    expandButtonAnimations.add(new AnimationUtils.AnimationPoint(1.25f, 0, 1.0f, 200));
    expandButtonAnimations.add(new AnimationUtils.AnimationPoint(1.0f, 0, 1.0f, 200));

    ArrayList<AnimationUtils.AnimationPoint> textButtonAnimations = new ArrayList<AnimationUtils.AnimationPoint>();
    textButtonAnimations.add(new AnimationUtils.AnimationPoint(1.0f, 0, 0, 200));
    textButtonAnimations.add(new AnimationUtils.AnimationPoint(1.0f, 20, 0.5f, 200));
    textButtonAnimations.add(new AnimationUtils.AnimationPoint(1.0f, 0, 1.0f, 200));

    AnimationUtils.animateSeries(mHeaderIcon, expandButtonAnimations, mExpandCollapseListener.getBaseFragment());
    mHeaderText.setVisibility(View.INVISIBLE);
    AnimationUtils.animateSeries(mHeaderText, textButtonAnimations, mExpandCollapseListener.getBaseFragment());
  }

  /**
   * Each call flips mRotated. At -135 degrees the content is expanded, and back at 0 it is
   * collapsed. With animate false the duration is 0, so both changes apply at once.
   */
  public void toggle(boolean animate) {
    RotateAnimation rotateAnimator = null;
    // calculate the point on which you wanna rotate your ImageView (center in this case)
    final float pivotX = mHeaderIcon.getWidth() / 2.0f;
    final float pivotY = mHeaderIcon.getHeight() / 2.0f;

    if (!mRotated) {
      rotateAnimator = new RotateAnimation(0, -135, pivotX, pivotY);
      mRotated = true;
    } else {
      rotateAnimator = new RotateAnimation(-135, 0, pivotX, pivotY);
      mRotated = false;
    }

    rotateAnimator.setDuration(animate ? 200 : 0);
    rotateAnimator.setFillEnabled(true);
    // Without fill-after the icon would snap back to 0 degrees when the rotation ends.
    rotateAnimator.setFillAfter(true);
    
    mHeaderIcon.startAnimation(rotateAnimator);
    if (mRotated) {
      ExpandableHeader$ExpandCollapseHelper.expand(mExpandableContent, animate);
    } else {
      ExpandableHeader$ExpandCollapseHelper.collapse(mExpandableContent, animate);
    }
  }

  /**
   * Collapses without animation, and only when open. Calling toggle directly while closed would
   * open it instead.
   */
  public void shrink() {
    if (mRotated) {
      this.toggle(false);
    }
  }

  public void shrinkWithAnimation() {
    if (mRotated) {
      this.toggle(true);
    }
  }

  public void setExpandCollapseListener(ExpandableHeader$ExpandCollapseListener expandCollapseListener) {
    this.mExpandCollapseListener = expandCollapseListener;
  }

}
