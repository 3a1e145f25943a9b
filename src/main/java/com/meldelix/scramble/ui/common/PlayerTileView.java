/*
 * Draws a player tile as a picture or as a letter on a plain background, with an optional
 * defending-champion banner. setupForUser tries image sources in order and falls back to the name
 * tile. Image paths set the picture background and clear the letter; the name path clears the
 * picture and sets the plain background. mNonFbTileBackground and mFBImageBackgroundResId are
 * chosen with setters before a setup call. The banner is positioned once, after first layout, from
 * its measured width.
 */
package com.meldelix.scramble.ui.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.RedirectUrlResult;
import com.meldelix.scramble.RemoteCallback;
import com.meldelix.scramble.FacebookFriend;
import com.meldelix.scramble.PictureFriend;
import com.meldelix.scramble.UiUtils;
import com.meldelix.scramble.appmodel.ScrambleUtilityCenter;
import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.remoteservice.WFRemoteServiceErrorCode;
import com.meldelix.scramble.ui.AnimationUtils.SimpleAnimationListener;
import com.meldelix.scramble.ui.widget.FacebookImageView;
import com.meldelix.scramble.ui.widget.TextView;

public class PlayerTileView extends RelativeLayout {

  /**
   * Kept for resource lookups and for the asynchronous redirect callback.
   */
  private Context mContext;
  private TextView mTileLetterTextView;
  private FacebookImageView mFacebookImageView;
  ImageView mDefendingChampBanner;

  private int mFBImageBackgroundResId;
  private int mNonFbTileBackground;

  private Drawable mFbImageBackgroundDrawable;

  // Position of the banner relative to the tile, as fractions of the banner width.
  private static final float BANNER_LEFT_MARGIN_FACTOR = 0.35F;
  private static final float BANNER_BOTTOM_MARGIN_FACTOR = 0.07F;
  private static final float BANNER_TRANSLATION_FACTOR = 0.15F;

  public PlayerTileView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initialize(context);
  }

  public PlayerTileView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initialize(context);
  }

  public PlayerTileView(Context context) {
    super(context);
    initialize(context);
  }

  /**
   * Shared initialization used by all 3 constructors.
   */
  public void initialize(Context ctx) {
    mContext = ctx;
    LayoutInflater inflater = (LayoutInflater) mContext
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.player_tile_view, this);
    mFBImageBackgroundResId = R.drawable.fb_image_background;

    mFacebookImageView = (FacebookImageView) findViewById(R.id.game_list_item_tile);
    mTileLetterTextView = (TextView) findViewById(R.id.game_list_item_tile_letter);
    mDefendingChampBanner = (ImageView) findViewById(R.id.defending_champion_banner);
    // Posted so it runs after layout; getWidth() is still 0 during construction.
    mDefendingChampBanner.post(new Runnable() {
      @Override
      public void run() {
        setUpDefendingChampionBanner();
      }
    });

    mNonFbTileBackground = R.drawable.lettertile;
  }

  /**
   * Example: a 100 px banner gets leftMargin -35, bottomMargin -7 and translationX 15.0, hanging
   * it off the tile's lower left.
   */
  final void setUpDefendingChampionBanner() {
    int bannerWidth = mDefendingChampBanner.getWidth();
    RelativeLayout.LayoutParams bannerLayoutParams = (LayoutParams) mDefendingChampBanner
        .getLayoutParams();
    bannerLayoutParams.leftMargin = -Math.round(BANNER_LEFT_MARGIN_FACTOR * bannerWidth);
    bannerLayoutParams.bottomMargin = -Math.round(BANNER_BOTTOM_MARGIN_FACTOR * bannerWidth);
    mDefendingChampBanner.setLayoutParams(bannerLayoutParams);
    mDefendingChampBanner.setTranslationX(BANNER_TRANSLATION_FACTOR * bannerWidth);
  }

  /**
   * Sets the defending champion banner image resource.
   *
   * @param resourceId resource id of the banner image
   */
  public void setDefendingChampResource(int resourceId) {
    mDefendingChampBanner.setImageResource(resourceId);
  }

  /**
   * Shows the defending champion banner, optionally animating it.
   *
   * @param animation The animation to play on the banner; can be null for no animation
   */
  public void showDefendingChampBanner(Animation animation) {
    // Does nothing if the banner is already visible, so repeated calls do not restart the
    // animation.
    if (mDefendingChampBanner.getVisibility() != VISIBLE) {
      mDefendingChampBanner.setVisibility(VISIBLE);
      if (animation != null) {
        mDefendingChampBanner.startAnimation(animation);
      }
    }
  }

  /**
   * Hides the defending champion banner, optionally animating it.
   *
   * @param animation The animation to play on the banner; can be null for no animation
   */
  public void hideDefendingChampBanner(Animation animation) {
    // Hidden at once with no animation or when already hidden; otherwise it stays visible until
    // the animation ends.
    if (animation == null || mDefendingChampBanner.getVisibility() == INVISIBLE) {
      mDefendingChampBanner.setVisibility(INVISIBLE);
    } else {
      animation.setAnimationListener(new SimpleAnimationListener() {
        @Override
        public void onAnimationEnd(Animation animation) {
          super.onAnimationEnd(animation);
          mDefendingChampBanner.setVisibility(INVISIBLE);
        }
      });
      mDefendingChampBanner.startAnimation(animation);
    }
  }

  // Sets the letter text size in pixels from a dimension resource.
  public void setTextSize(int dimenResId) {
    mTileLetterTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(dimenResId));
  }

  public void setNonFBBackground(int nonFBBackground) {
    mNonFbTileBackground = nonFBBackground;
  }
  
  public void setRoundingRadius(int radiusDp) {
    mFacebookImageView.setRoundingRadius(radiusDp);
  }
  
  public void setDesiredSize(int sizeDp) {
    mFacebookImageView.setDesiredSize(sizeDp);
  }
  
  public void setFBImageBackground(int resourceId) {
    mFBImageBackgroundResId = resourceId;
    // Cleared so updateBackgroundForImage falls back to the new resource id.
    mFbImageBackgroundDrawable = null;
  }

  public void setFBImagePadding(int dimenResId) {
    // The dimension is truncated to whole pixels, e.g. 12.7 becomes 12.
    int padding = (int) mContext.getResources().getDimension(dimenResId);
    mFacebookImageView.setPadding(padding, padding, padding, padding);
  }
  
  private void setupForFacebook(String fbId, String fbPictureUrl) {
    mFacebookImageView.setupForFacebookId(fbId, fbPictureUrl);
    updateBackgroundForImage();
  }

  /**
   * Returns false without touching any view when the user's image cannot be fetched, letting
   * setupForUser try the next source.
   */
  public boolean setupForGwfUser(WFUser user) {
    boolean loadedGwfImage = true;
    if (!ScrambleUtilityCenter.canFetchGwfUserImage(user)) {
      loadedGwfImage = false;
    } else {
      mFacebookImageView.setupForGwfUserImage(user);
      updateBackgroundForImage();
    }
    return loadedGwfImage;
  }

  /**
   * Starts an asynchronous lookup and meanwhile sets the picture background and clears the letter.
   */
  public void setupForFBRedirectImage(final WFUser user) {
    ManagerRegistry.getFriendsManager().fetchRedirectUrl(mContext, new RemoteCallback<RedirectUrlResult>() {
      @Override
      public void onPostExecute(int requestId, int attemptCount, int maxAttemptCount,
          boolean didSucceed, boolean isDead, RedirectUrlResult result) {
        // Empty on purpose
      }

      @Override
      public void onComplete(int requestId, RedirectUrlResult responseWrapper) {
        // Ignores responses whose base URL no longer matches the user's image URL. It then stores
        // the redirect URL and retries setupForGwfUser with it.
        if (responseWrapper.baseUrl.equals(user.getGwfImageUrl())) {
          // This is the url of the request we are interested in
          user.setGwfImageUrl(responseWrapper.redirectUrl);
          // set up the image from the resolved url
          setupForGwfUser(user);
        }
      }

      @Override
      public void onError(int requestId, WFRemoteServiceErrorCode errorCode,
          String errorDescription) {
        // On failure the tile falls back to the user's short display name.
        setupForDisplayName(user.getShortDisplayName());
      }
    }, user.getGwfImageUrl());

    updateBackgroundForImage();
  }

  /**
   * Order tried: null user gets the unknown letter, then the user image, a valid Facebook id, a
   * graph.facebook redirect URL, a custom bitmap, and finally the short display name.
   */
  public void setupForUser(WFUser player) {
    if (player == null) {
      setupForDisplayName(null);
    } else if (!setupForGwfUser(player)) {
      if (player.hasValidFacebookId()) {
        setupForFacebook(player.getFacebookId(), null);
      } else if (player.getGwfImageUrl() != null
          && player.getGwfImageUrl().contains("http://graph.facebook")) {
        setupForFBRedirectImage(player);
      } else {
        Bitmap bmap = player.getCustomPlayerImage(mContext);
        if (bmap != null) {
          mFacebookImageView.setImageBitmap(bmap);
          mFacebookImageView.setBackgroundResource(mFBImageBackgroundResId);
          mTileLetterTextView.setText("");
        } else {
          String name = player.getShortDisplayName();
          setupForDisplayName(name);
        }
      }
    }
  }
  
  public void setupForFacebookFriend(FacebookFriend friend) {
    if (friend == null) {
      setupForDisplayName(null);
    } else if (friend instanceof PictureFriend) {
      String pictureUrl = ((PictureFriend)friend).getPictureUrl();
      setupForFacebook(friend.getId(), pictureUrl);
    } else {
      setupForFacebook(friend.getId(), null);
    }
  }

  /**
   * Both null and "" show the unknown-letter string; other names go through UiUtils.capitalize
   * first.
   */
  public void setupForDisplayName(String name) {
    mFacebookImageView.setImageBitmap(null);
    mFacebookImageView.setBackgroundResource(mNonFbTileBackground);

    if (name != null && name.length() > 0) {
      name = UiUtils.capitalize(name);
      mTileLetterTextView.setText(name);
    } else {
      name = mContext.getString(R.string.txt_lettertile_unknown);
      mTileLetterTextView.setText(name);
    }
  }
  
  public void setupForLockedTournament() {
    mFacebookImageView.setImageResource(R.drawable.grey_player_tile_view);
    mTileLetterTextView.setText(mContext.getString(R.string.txt_lettertile_unknown));
    mTileLetterTextView.setTextColor(ContextCompat.getColor(mContext, R.color.dark_grey));
  }
  
  /**
   * Changes only the letter color; the grey image and unknown letter set by the locked state stay.
   */
  public void setupForUnlockedTournament() {
    mTileLetterTextView.setTextColor(ContextCompat.getColor(mContext, R.color.lettertile_letter));
  }

  /**
   * The drawable, when set, takes precedence over the resource id.
   */
  private void updateBackgroundForImage() {
    if (mFbImageBackgroundDrawable != null) {
      UiUtils.setBackgroundCompat(mFacebookImageView, mFbImageBackgroundDrawable);
    } else {
      mFacebookImageView.setBackgroundResource(mFBImageBackgroundResId);
    }

    mTileLetterTextView.setText("");
  }

  /**
   * Like updateBackgroundForImage, but always uses the resource id and ignores
   * mFbImageBackgroundDrawable.
   */
  public void setImageBitmap(Bitmap bmp) {
    mFacebookImageView.setImageBitmap(bmp);
    mFacebookImageView.setBackgroundResource(mFBImageBackgroundResId);
    mTileLetterTextView.setText("");
  }

  public void setImageResource(int resId) {
    mFacebookImageView.setImageResource(resId);
    mFacebookImageView.setBackgroundResource(mFBImageBackgroundResId);
    mTileLetterTextView.setText("");
  }

  public void setScaleType(ImageView.ScaleType scaleType) {
    mFacebookImageView.setScaleType(scaleType);
  }
}
