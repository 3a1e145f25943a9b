package com.meldelix.scramble.ui.gamescore;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldelix.scramble.ui.gamelist.LetterTile;
import com.meldelix.scramble.paid.R;

public class GameScorePlayerView extends RelativeLayout {
    private ImageView imageView;
    private RelativeLayout tileLayout;
    TextView nameText;
    TextView valueText;
    TextView letterText;
    private boolean hasImage = false;
    private ImageView iconBackground;
    private Animation animation;

    public GameScorePlayerView(Context context) {
        super(context);
        initViews();
    }

    public GameScorePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public GameScorePlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.swf_game_score_player_view, this);
        this.nameText = (TextView) findViewById(R.id.player_view_name);
        this.imageView = (ImageView) findViewById(R.id.player_view_image);
        this.tileLayout = (RelativeLayout) findViewById(R.id.gamescore_layout_tile);
        this.iconBackground = (ImageView) tileLayout.findViewById(R.id.gamescore_image_icon_background);
        this.letterText = (TextView) findViewById(R.id.gamescore_text_letter);
        this.valueText = (TextView) findViewById(R.id.gamescore_text_value);
        Typeface font = Typeface.createFromAsset(getContext().getApplicationContext().getAssets(), "HelveticaAndBold.ttf");
        this.letterText.setTypeface(font);
        this.valueText.setTypeface(font);
        this.nameText.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "MuseoSansRounded-900.otf"));
    }

    /**
     * With no bitmap, a letter tile stands in for the avatar. If LetterTile has no match, the tile
     * shows the first character of the name and "?". In that case playerName must have at least
     * one character.
     */
    public void setPlayerDetails(Bitmap bitmap, String playerName) {
        this.nameText.setText(playerName);
        if (bitmap != null) {
            // hasImage is set in both branches, so it follows the latest details. It decides
            // which child playIntroAnimation animates.
            hasImage = true;
            BitmapDrawable drawable = new BitmapDrawable(bitmap);
            drawable.setAntiAlias(true);
            this.imageView.setBackgroundDrawable(drawable);
            imageView.setVisibility(VISIBLE);
            tileLayout.setVisibility(GONE);
        } else {
            hasImage = false;
            imageView.setVisibility(GONE);
            tileLayout.setVisibility(VISIBLE);
            LetterTile letter = LetterTile.getLetterTile(playerName);
            if (letter == null) {
                if (letterText != null) {
                    letterText.setText(playerName.substring(0, 1));
                }
                if (valueText != null) {
                    valueText.setText("?");
                }
            } else {
                if (letterText != null) {
                    letterText.setText(letter.getCharacter());
                }
                if (valueText != null) {
                    valueText.setText(letter.getCharacterValue());
                }
            }
            invalidate();
        }
    }

    public final void playIntroAnimation() {
        animation = AnimationUtils.loadAnimation(getContext(), R.anim.swf_versus_header_small_view_grow_and_rock);
        // With a photo, the photo itself rocks. With a letter tile, only the tile's background
        // icon rocks, not the letter text.
        if (this.hasImage) {
            imageView.startAnimation(animation);
        } else {
            iconBackground.startAnimation(animation);
        }
    }

    public final void growAnimation() {
        animation = AnimationUtils.loadAnimation(getContext(), R.anim.swf_versus_header_small_view_grow);
        ((LinearLayout) findViewById(R.id.animate_me)).startAnimation(animation);
    }

    public final void shrinkAnimation() {
        animation = AnimationUtils.loadAnimation(getContext(), R.anim.swf_versus_header_small_view_shrink);
        ((LinearLayout) findViewById(R.id.animate_me)).startAnimation(animation);
    }

    /**
     * Clears any animations associated with this view.
     */
    public final void clearAnimations() {
        // The animate_me layout is looked up on each call and may be absent, so it is checked for
        // null.
        LinearLayout playerLayout = (LinearLayout) findViewById(R.id.animate_me);
        if (playerLayout != null) {
            playerLayout.clearAnimation();
        }
        if (imageView != null) {
            imageView.clearAnimation();
        }
        if (iconBackground != null) {
            iconBackground.clearAnimation();
        }
        // Resetting and dropping the last loaded animation stops a later clear from acting on a
        // stale instance. Each play method loads a new one.
        if (animation != null) {
            animation.reset();
            animation = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        float fontSize = 13; // One more than the first one decrements
        float density = getContext().getResources().getDisplayMetrics().density;
        float widthOccupiedByText;
        // This is the width available to the text inside nameText's horizontal padding.
        float widthOfView = nameText.getWidth() - nameText.getPaddingLeft() - nameText.getPaddingRight();
        Paint paint = nameText.getPaint();

        // Does text fit?
        widthOccupiedByText = paint.measureText(nameText.getText().toString());

        // The loop decrements before it measures, so the first size tried is 12. Each size is
        // multiplied by density and rounded up by 0.5; at density 2, size 12 gives 24.5. The width
        // comes from the last layout, so on the first measure it is 0 and nothing is shrunk.
        while (widthOfView > 0 && widthOccupiedByText > widthOfView) {
            fontSize--;
            nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (fontSize * density) + 0.5f);
            paint.setTextSize(fontSize * density + .5f);
            widthOccupiedByText = paint.measureText(nameText.getText().toString());
        }
    }
}
