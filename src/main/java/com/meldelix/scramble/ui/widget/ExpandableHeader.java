/*
 * Builds an expandable list of game-creation options. setup inflates the header layout into this
 * view. setContent fills a container with one row per GameListHeaderResource and tags each row
 * with its enum value. toggle rotates the header icon while ExpandCollapseHelper animates the
 * container's height open or shut. Row clicks reach the ExpandCollapseListener through
 * ContentOnClickListener, which reads the row's tag. setContent must run before toggle, shrink or
 * showAnimation, because it is what looks up the container, icon and text views. showAnimation
 * also needs a listener set, since it asks that listener for the fragment to run in.
 */
package com.meldelix.scramble.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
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
import com.meldelix.scramble.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class ExpandableHeader extends LinearLayout {
  private ViewGroup mExpandableContent;
  private ImageView mHeaderIcon;
  private TextView  mHeaderText;

  /**
   * True while the content is expanded and the icon is turned to -135 degrees; toggle flips it
   * before choosing expand or collapse, and the shrink methods read it to act only when expanded.
   */
  private boolean mRotated;
  /**
   * Holds what setup's inflate returns, which with attachToRoot true is this view itself, so
   * lookups through it search this header's own children.
   */
  private View mParentView;

  private static final long ANIMATE_DURATION = 200;

  private final LayoutInflater layoutInflater;

  /**
   * Package-visible so ContentOnClickListener can read it; while it is null row clicks are
   * dropped, but showAnimation dereferences it unconditionally.
   */
  ExpandCollapseListener mExpandCollapseListener;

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
    mParentView = layoutInflater.inflate(R.layout.game_list_item_expandable_content, this, true);
  }

  /**
   * Appends one row per entry in list order; calling it again adds another set of rows without
   * removing the earlier ones, and an empty list leaves the container empty but still looks up the
   * icon and text views.
   */
  public void setContent(List<GameListHeaderResource> headerResources) {
    mExpandableContent = (ViewGroup) mParentView.findViewById(R.id.game_list_item_game_create_button_container2);

    for (int idx = 0; idx < headerResources.size(); idx++) {
      GameListHeaderResource headerResource = headerResources.get(idx);
      // attachToRoot is false so the row gets layout params from the container but is added only
      // after its views are filled in below; the icon, title and description ids come from the
      // enum entry and must exist in that layout, while the divider id is the same for every row.
      ViewGroup headerChild = (ViewGroup) layoutInflater.inflate(headerResource.getLayoutResourceId(),
          mExpandableContent, false);
      ImageView iconView = (ImageView) headerChild.findViewById(headerResource.getImageIconResourceId());
      TextView titleTextView = (TextView) headerChild.findViewById(headerResource.getTitleResourceId());
      TextView descriptionTextView = (TextView) headerChild.findViewById(headerResource.getDescriptionResourceId());
      View dividerView = headerChild.findViewById(R.id.game_option_divider);

      iconView.setBackgroundResource(headerResource.getImageIconBackgroundId());
      titleTextView.setText(getContext().getString(headerResource.getTitleTextValue()));
      // The description string is formatted with the single argument 6.
      descriptionTextView.setText(getContext().getString(headerResource.getDescriptionValue(), 6));
      // Only FriendMatchOption carries a false divider flag, so its row alone hides the divider.
      dividerView.setVisibility(headerResource.isDividerVisible() ? View.VISIBLE : View.GONE);

      // The tag is how ContentOnClickListener later knows which option a tapped row stands for.
      headerChild.setTag(headerResource);
      headerChild.setOnClickListener(new ContentOnClickListener(this));

      mExpandableContent.addView(headerChild);
    }

    mHeaderIcon = (ImageView) mParentView.findViewById(R.id.game_list_header_button_image);
    mHeaderText = (TextView) mParentView.findViewById(R.id.game_list_header_button_text);
  }

  public View getExpandableContent() { return mExpandableContent; }

  /**
   * Hands one point series for the header icon and one for the header text to
   * AnimationUtils.animateSeries, both bound to the listener's fragment; the text is set invisible
   * before its series is started.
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
   * Each call switches state: from collapsed the icon turns from 0 to -135 degrees about its
   * centre and the content expands, and from expanded it turns back and the content collapses.
   * With animate false both use duration 0, and fill-after keeps the icon at its end angle once
   * the rotation stops.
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
    rotateAnimator.setFillAfter(true);
    
    mHeaderIcon.startAnimation(rotateAnimator);
    // mRotated has already been flipped above, so true here means the new state is expanded.
    if (mRotated) {
      ExpandCollapseHelper.expand(mExpandableContent, animate);
    } else {
      ExpandCollapseHelper.collapse(mExpandableContent, animate);
    }
  }

  /**
   * Guarded by mRotated because toggle alone would expand a collapsed header; this variant closes
   * with zero duration, shrinkWithAnimation with the 200 ms one.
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

  public void setExpandCollapseListener(ExpandCollapseListener expandCollapseListener) {
    this.mExpandCollapseListener = expandCollapseListener;
  }

  static class EmptyPlaceholder {
  }

  /**
   * Holds the header rather than the listener, so a listener set after setContent still receives
   * the clicks.
   */
  static class ContentOnClickListener implements View.OnClickListener {
    final ExpandableHeader expandableHeader;

    ContentOnClickListener(final ExpandableHeader expandableHeader) {
      this.expandableHeader = expandableHeader;
    }

    @Override
    public void onClick(final View view) {
      final Object tag = view.getTag();
      // Forwards only when a listener is set and the row carries an enum tag, as every row built
      // by setContent does.
      if (this.expandableHeader.mExpandCollapseListener != null && tag != null && tag instanceof GameListHeaderResource) {
        this.expandableHeader.mExpandCollapseListener.onItemClicked((GameListHeaderResource)tag);
      }
    }
  }

  /**
   * Animates a view's height between 0 and its natural height. Starting an expand or collapse
   * cancels one still running on the same view.
   */
  static class ExpandCollapseHelper
  {
    /**
     * Holds the animator most recently built by either collapse or expand; per-view cancelling
     * goes through sAnimators instead.
     */
    private static ValueAnimator sAnimator;
    /**
     * Maps each view to its latest animator; weak keys mean the map alone does not keep a view
     * alive.
     */
    private static final Map<View, ValueAnimator> sAnimators = new WeakHashMap<View, ValueAnimator>();

    private ExpandCollapseHelper() {
    }

    public static void collapse(final View view, final boolean animated) {
      cancelRunning(view);
      // Starts from the view's current laid-out height and ends at 0.
      ExpandCollapseHelper.sAnimator = slideAnimator(view, view.getHeight(), 0);
      ExpandCollapseHelper.sAnimator.setDuration(animated ? 200L : 0L);
      ExpandCollapseHelper.sAnimator.addListener(new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(final Animator animator2) {
        }

        @Override
        public void onAnimationEnd(final Animator animator2) {
          // Hiding once the height reaches 0 removes the view from layout, which is why expand
          // sets it back to VISIBLE before measuring.
          view.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationCancel(final Animator animator2) {
        }

        @Override
        public void onAnimationRepeat(final Animator animator2) {
        }
      });
      ExpandCollapseHelper.sAnimator.start();
    }

    public static void expand(final View view, final boolean animated) {
      cancelRunning(view);
      // Made visible after cancelRunning, because cancelling a running collapse fires its
      // onAnimationEnd, which would set the view GONE again.
      view.setVisibility(View.VISIBLE);
      // Both specs are UNSPECIFIED with size 0, so the view measures to its full natural height
      // with no limit.
      view.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
      (ExpandCollapseHelper.sAnimator = slideAnimator(view, 0, view.getMeasuredHeight())).setDuration(animated ? 200L : 0L);
      ExpandCollapseHelper.sAnimator.start();
    }

    /** Cancels the animation still running on this view, if any. */
    private static void cancelRunning(final View view) {
      final ValueAnimator running = sAnimators.get(view);
      if (running != null && running.isRunning()) {
        running.cancel();
      }
    }

    /** The new animation becomes the view's own, which the next expand or collapse of the view cancels. */
    private static ValueAnimator slideAnimator(final View view, final int start, final int end) {
      final ValueAnimator animator = ValueAnimator.ofInt(new int[] { start, end });
      animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(final ValueAnimator animationSequence) {
          // Update height
          final int intValue = (Integer) animationSequence.getAnimatedValue();
          // The cast requires the view's parent to give it LinearLayout.LayoutParams; any other
          // params type throws ClassCastException on the first update.
          final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)view.getLayoutParams();
          layoutParams.height = intValue;
          // Setting the params back is what requests a new layout with the changed height.
          view.setLayoutParams(layoutParams);
        }
      });
      // Replaces any earlier entry for this view, so cancelRunning sees the newest animator.
      sAnimators.put(view, animator);
      // The entry is dropped once this animation ends, so the map does not keep the view alive.
      animator.addListener(new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(final Animator animator2) {
          // Compared by identity so that an older animator ending late does not remove the entry
          // of a newer one.
          if (sAnimators.get(view) == animator2) {
            sAnimators.remove(view);
          }
        }
      });
      return animator;
    }
  }

  public interface ExpandCollapseListener
  {
    /**
     * Called with the tapped row's enum value.
     */
    void onItemClicked(final GameListHeaderResource p0);

    /**
     * Supplies the fragment that showAnimation hands to AnimationUtils.animateSeries.
     */
    BaseFragment getBaseFragment();
  }

  /**
   * Each constant bundles a row layout, the ids of the icon, title and description views inside
   * it, the icon background drawable, the title and description strings, and whether its divider
   * shows.
   */
  public enum GameListHeaderResource {
    FriendMatchOption(R.layout.drawable_game_option_button, R.id.game_create_option_icon, R.id.game_create_option_title,
        R.id.game_create_option_description, R.drawable.icon_creategame_friends,
        R.string.game_list_option_friends_title, R.string.game_list_option_friends_description, false), 
    SmartMatchOption(R.layout.drawable_game_option_button, R.id.game_create_option_icon, R.id.game_create_option_title,
        R.id.game_create_option_description, R.drawable.icon_creategame_smartmatch,
        R.string.game_list_option_smart_match_title, R.string.game_list_option_smart_match_description), 
    SoloModeOption(R.layout.drawable_game_option_button, R.id.game_create_option_icon, R.id.game_create_option_title,
        R.id.game_create_option_description, R.drawable.icon_creategame_solo,
        R.string.game_list_option_solo_mode_title, R.string.game_list_option_solo_mode_description), 
    UsernameOption(R.layout.drawable_game_option_button, R.id.game_create_option_icon, R.id.game_create_option_title,
        R.id.game_create_option_description, R.drawable.icon_creategame_username,
        R.string.game_list_option_username_title, R.string.game_list_option_username_description);

    private final int mLayoutResourceId;
    private final int mImageIconResourceId;
    private final int mTitleResourceId;
    private final int mDescriptionResourceId;
    private final int mImageIconBackgroundId;
    private final int mTitleTextValue;
    private final int mDescriptionValue;
    private final boolean mIsDividerVisible;

    /**
     * Used by every constant except FriendMatchOption; it makes the divider visible.
     */
    private GameListHeaderResource(final int layoutResourceId, final int imageIconResourceId, final int titleResourceId, final int descriptionResourceId, final int imageIconBackgroundId, final int titleTextValue, final int descriptionValue) {
      this(layoutResourceId, imageIconResourceId, titleResourceId, descriptionResourceId, imageIconBackgroundId, titleTextValue, descriptionValue, true);
    }

    private GameListHeaderResource(final int mLayoutResourceId, final int mImageIconResourceId, final int mTitleResourceId, final int mDescriptionResourceId, final int mImageIconBackgroundId, final int mTitleTextValue, final int mDescriptionValue, final boolean mIsDividerVisible) {
      this.mLayoutResourceId = mLayoutResourceId;
      this.mImageIconResourceId = mImageIconResourceId;
      this.mTitleResourceId = mTitleResourceId;
      this.mDescriptionResourceId = mDescriptionResourceId;
      this.mImageIconBackgroundId = mImageIconBackgroundId;
      this.mTitleTextValue = mTitleTextValue;
      this.mDescriptionValue = mDescriptionValue;
      this.mIsDividerVisible = mIsDividerVisible;
    }

    /**
     * Linear scan by ordinal: fromInt(1) returns SmartMatchOption, and any index outside 0 to 3
     * returns null. As an instance method it needs some constant to be called on, and its result
     * does not depend on which one.
     */
    public GameListHeaderResource fromInt(final int idx) {
      GameListHeaderResource result = null;
      final GameListHeaderResource[] values;
      final int length = (values = values()).length;
      int i = 0;
      while (i < length) {
        final GameListHeaderResource gameListHeaderResource = values[i];
        if (gameListHeaderResource.ordinal() == idx) {
          result = gameListHeaderResource;
          break;
        }
        ++i;
      }
      return result;
    }

    public int getLayoutResourceId() {
      return this.mLayoutResourceId;
    }

    public int getImageIconResourceId() {
      return this.mImageIconResourceId;
    }

    public int getTitleResourceId() {
      return this.mTitleResourceId;
    }

    public int getDescriptionResourceId() {
      return this.mDescriptionResourceId;
    }

    public int getImageIconBackgroundId() {
      return this.mImageIconBackgroundId;
    }

    /**
     * A string resource id, unlike getTitleResourceId, which is a view id inside the row layout.
     */
    public int getTitleTextValue() {
      return this.mTitleTextValue;
    }

    /**
     * A string resource id that setContent formats with one argument.
     */
    public int getDescriptionValue() {
      return this.mDescriptionValue;
    }

    public boolean isDividerVisible() {
      return this.mIsDividerVisible;
    }
  }
}
