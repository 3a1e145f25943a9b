/*
 * Draws a square, rounded player frame behind a bracket entry's child views: a stroked outer ring
 * and a filled inner area. The ring's thickness is taken from the left padding, so the padding
 * both insets the children and sizes the border. The ring is transparent unless the view is
 * flagged as the current player. In that case it is drawn in a highlight color, or white when a
 * letter tile is in use. The two setters and clearBackground only change state, and the result
 * shows on the next draw.
 */
package com.meldelix.scramble.ui.tournaments;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.meldelix.scramble.paid.R;

public class TournamentBracketPlayerContainer extends RelativeLayout
{   
	/**
	 * Chooses the current player's border color at draw time: white when true, the profile-picture
	 * border color when false.
	 */
	private boolean mIsUsingLetterTile;
    /**
     * The rect and paint objects are reused on every onDraw call rather than created during
     * drawing.
     */
    private RectF         mOutsideRect = new RectF();
    private Paint         mOutsidePaint = new Paint();
    /**
     * Paint used for the border only when mIsCurrentPlayer is set; mOutsidePaint is used
     * otherwise.
     */
    private Paint         mCurPlayerOutsidePaint = new Paint();
    private RectF         mInsideRect  = new RectF();
    private Paint         mInsidePaint = new Paint();
    private int mCornerRadius;
    private boolean mIsCurrentPlayer = false;
    
    public TournamentBracketPlayerContainer(Context context) 
    {
        super(context);
        setup();
    }
    
    public TournamentBracketPlayerContainer(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setup();
    }
    
    public TournamentBracketPlayerContainer(Context context, AttributeSet attrs, int style)
    {
        super(context, attrs, style);
        setup();
    }
    
    public void setIsCurrentPlayer(boolean isCurrentPlayer)
    {
        mIsCurrentPlayer = isCurrentPlayer;
    }
    
    public void setIsUsingLetterTile(boolean isUsingLetterTile)
    {
    	mIsUsingLetterTile = isUsingLetterTile;
    }
    
    private void setup()
    {
        // ViewGroups skip onDraw by default, so without this call neither rounded rect would be
        // drawn.
        setWillNotDraw(false);
        // The dimension is truncated to whole pixels and used as both the x and y corner radius of
        // each rect.
        mCornerRadius = (int)getResources().getDimension(R.dimen.tournament_facebook_rounding);
        
        mOutsidePaint.setAntiAlias(true);
        mOutsidePaint.setStyle(Paint.Style.STROKE);
        // The default border is transparent, so a non-current player shows no visible ring.
        mOutsidePaint.setColor(getResources().getColor(R.color.transparent));
        
        mCurPlayerOutsidePaint.setAntiAlias(true);
        mCurPlayerOutsidePaint.setStyle(Paint.Style.STROKE);
        mCurPlayerOutsidePaint.setColor(getResources().getColor(R.color.tourn_bracket_current_user_profile_pic_border));
        
        mInsidePaint.setAntiAlias(true);
        mInsidePaint.setStyle(Paint.Style.FILL);
        mInsidePaint.setColor(getResources().getColor(R.color.tournament_player_image_background));
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        
        // Forces a square whose side is the measured height, whatever width was measured; for
        // example 80x60 becomes 60x60.
        setMeasuredDimension(getMeasuredHeight(), getMeasuredHeight());
    }
    
    
    @Override
    protected void onDraw(Canvas canvas) 
    {
        super.onDraw(canvas);
        
        // The left padding doubles as the stroke width; a padding of 0 gives a zero-width stroke,
        // which Android draws as a hairline.
        int lineWidth = getPaddingLeft();
        int width = getWidth();
        int height = getHeight();
        
        // A stroke is centered on the rect edge, so insetting by half the width keeps it inside
        // the view; with padding 4 and width 40, the rect spans 2 to 38 and the stroke covers 0 to
        // 40.
        mOutsideRect.top = 0.5f * lineWidth;
        mOutsideRect.left = 0.5f * lineWidth;
        mOutsideRect.right = width - (0.5f * lineWidth);
        mOutsideRect.bottom = height - (0.5f * lineWidth);
        
        mOutsidePaint.setStrokeWidth(lineWidth);
        mCurPlayerOutsidePaint.setStrokeWidth(lineWidth);
        // The color is recomputed on every draw from mIsUsingLetterTile, replacing the color set
        // in setup().
        mCurPlayerOutsidePaint.setColor(getResources().getColor(
        		mIsUsingLetterTile ? R.color.white : R.color.tourn_bracket_current_user_profile_pic_border));
        
        canvas.drawRoundRect(mOutsideRect, mCornerRadius, mCornerRadius, mIsCurrentPlayer ? mCurPlayerOutsidePaint : mOutsidePaint);

        
        // The inner fill starts where the stroke ends; with padding 4 and width 40 it spans 4 to
        // 36.
        mInsideRect.top = lineWidth;
        mInsideRect.left = lineWidth;
        mInsideRect.right = width - lineWidth;
        mInsideRect.bottom = height - lineWidth;
        canvas.drawRoundRect(mInsideRect, mCornerRadius, mCornerRadius, mInsidePaint);
    }

	public void clearBackground()
	{
		 // Nothing in this class restores the fill color, so the inner area stays transparent from
		 // the next draw onward.
		 mInsidePaint.setColor(getResources().getColor(R.color.transparent));
	}
}
