package com.meldelix.scramble;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.paid.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;

public class UiUtils {

	private static final String TAG = UiUtils.class.getSimpleName();

	/**
	 * DPs to PX
	 * @param pContext
	 * @param pDps
	 * @return
	 */
	public static int dpToPx(final Context pContext, final int pDps)
	{
		// Truncates toward zero.
		return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, pDps, pContext.getResources().getDisplayMetrics());
	}

	/**
	 * DPs to PX
	 * @param pContext
	 * @param pDps
	 * @return
	 */
	public static int dpToPxByDensity(final Context pContext, final int pDps)
	{
		// Example: 10 dp at density 1.5 gives 15 px. Any fraction is truncated.
		return (int)(pDps*pContext.getResources().getDisplayMetrics().density);
	}

	/**
	 * PX to SP(for text) metric
	 * @param pContext
	 * @param pPx
	 * @return
	 */
	public static int pxToSp(final Context pContext, final int pPx)
	{
		// Example: 30 px at scaledDensity 1.5 gives 20 sp.
		return (int)(pPx/pContext.getResources().getDisplayMetrics().scaledDensity);
	}

	/**
	 * Method that is used to set background through version code 16
	 * @param pView
	 * @param pBackground
	 */
	@SuppressLint("NewApi")
	public static void setBackgroundCompat(final View pView, final Drawable pBackground)
	{
		// View.setBackground exists only from API 16.
		if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN )
		{
			pView.setBackgroundDrawable( pBackground );
		}
		else
		{
			pView.setBackground( pBackground );
		}
	}

	public static Drawable getDrawableCompat( final int pDrawableId )
	{
		final Context lContext = ScrambleApplication.getInstance();
		final int lApiVersion = Build.VERSION.SDK_INT;

		Drawable lReturn = null;

		// Context.getDrawable exists only from API 21. Older versions ask for the drawable at the
		// screen's density.
		if ( lApiVersion >= 21 )
		{
			lReturn = lContext.getDrawable( pDrawableId );
		}
		else lReturn = lContext.getResources().getDrawableForDensity( pDrawableId, lContext.getResources().getDisplayMetrics().densityDpi );


		return lReturn;

	}

	public static void expand(final View pView, final long pDurationLength, final Interpolator pInterpolator, final AnimationListener pListener) 
	{
		// Only a hidden view expands, so repeated calls while it is visible do nothing.
		if ( pView.getVisibility() != View.VISIBLE )
		{
			//Measuring the contents of the view so the animation targets the correct size
			pView.measure(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// The measurement must happen before the height is zeroed, because it is the height
			// the animation grows to.
			final int height = pView.getMeasuredHeight();

			//Start from a height of 0 and grow to the measured height
			pView.getLayoutParams().height = 0;
			// The height is already 0 when the view becomes visible, so it does not show at full
			// size first.
			pView.setVisibility(View.VISIBLE);

			final Animation lExpandAnimation = new ExpandAnimation(pView, height);

			lExpandAnimation.setDuration(pDurationLength);

			if ( pInterpolator != null )
			{
				lExpandAnimation.setInterpolator(pInterpolator);
			}

			if ( pListener != null )
			{
				lExpandAnimation.setAnimationListener(pListener);
			}

			pView.startAnimation(lExpandAnimation);
		}
	}

	public static void collapse(final View pView, final long pDurationLength, final Interpolator pInterpolator, final AnimationListener pListener) 
	{
		if ( pView.getVisibility() == View.VISIBLE )
		{
			// Uses the last measured height, which requires the view to have been laid out.
			final int height = pView.getMeasuredHeight();
			final Animation lGrowAnimation = new CollapseAnimation(pView, height);

			lGrowAnimation.setDuration(pDurationLength);

			if ( pInterpolator != null )
			{
				lGrowAnimation.setInterpolator(pInterpolator);
			}

			if ( pListener != null )
			{
				lGrowAnimation.setAnimationListener(pListener);
			}

			pView.startAnimation(lGrowAnimation);
		}
	}

	/**
	 * Loads the localized display name from the string resources using the language code.
	 * @param pLanguageName The language code.
	 * @return The display language, if null is returned, it cannot be found.
	 */
	public static String getLanguageDisplayName( final String pLanguageName )
	{
		final Context lContext = ScrambleApplication.getInstance();
		String lResult = null;

		if (lContext != null) 
		{
			// Example: "EN" looks up the string resource "en_language_display".
			final String lResId = String.format( "%s_language_display", pLanguageName.toLowerCase());

			// Access the resource using an id.
			final int resourceId = lContext.getResources().getIdentifier(lResId, "string", lContext.getPackageName());
			// getIdentifier returns 0 when no such resource exists.
			if(resourceId > 0)
			{
				lResult = lContext.getResources().getString(resourceId);
			}
		}

		return lResult;
	}

	/**
	 * Given a facebook id, generates the facebook picture resource url.
	 * @param pFacebookId  The facebook id.
	 * @param pSize The requested width and height in px.
	 * @return The url.
	 */
	public static String getFacebookPictureUrl(final String pFacebookId, final int pSize)
	{
		// The same size is used for width and height.
		return "https://graph.facebook.com/" + pFacebookId + "/picture?width=" + pSize + "&height=" + pSize;
	}

	public static String getLanguageCode()
	{
		String lResult = null;
		final Locale lLocale = Locale.getDefault();

		if ( lLocale != null )
		{
			final String lLanguage = lLocale.getLanguage();

			if ( lLanguage != null )
			{
				// Only zh-CN and zh-TW map to a code. Chinese with any other country falls through
				// and may return null.
				if ( Locale.CHINESE.getLanguage().equals(lLanguage) )
				{
					final String lCountry = lLocale.getCountry();

					if ( Locale.SIMPLIFIED_CHINESE.getCountry().equals(lCountry) == true )
					{
						lResult = "zh-cn";
					}
					else if ( Locale.TRADITIONAL_CHINESE.getCountry().equals(lCountry) == true )
					{
						lResult = "zh";
					}
				}

				// Languages not listed below return null.
				if ( lResult == null )
				{
					if (Locale.GERMAN.getLanguage().equals(lLanguage) )
					{
						lResult = "de";
					}
					else if ( lLanguage.contains("es") )
					{
						lResult = "es";	
					}
					else if (Locale.FRENCH.getLanguage().equals(lLanguage) )
					{
						lResult = "fr";
					}
					else if (Locale.ITALIAN.getLanguage().equals(lLanguage) )
					{
						lResult = "it";
					}
					else if (Locale.JAPANESE.getLanguage().equals(lLanguage) )
					{
						lResult = "ja";
					}
					else if (Locale.KOREAN.getLanguage().equals(lLanguage) )
					{
						lResult = "ko";
					}
					else if (Locale.ENGLISH.getLanguage().equals(lLanguage) )
					{
						lResult = "en";
					}
				}

			}    
		}

		return lResult;
	}

	/**
	 * Returns the first non-space character of the given text in upper case, or "?" if there is none.
	 * @param pText
	 * @return
	 */
	public static String capitalize(final String pText)
	{
		final int l = pText == null ? 0 : pText.length();
		for(int idx=0;idx<l;idx++)
		{
			// Only the space character is skipped, not other whitespace.
			if(!pText.substring(idx, idx+1).equals(" "))
			{
				final int codePoint = pText.codePointAt(idx);
				final int indexIncrement = Character.charCount(codePoint);
				// A supplementary character takes two chars. Both are kept so the surrogate pair
				// is not split.
				if(indexIncrement == 1)
				{
					return pText.substring(idx, idx+1).toUpperCase(Locale.getDefault());
				}

				return new String(Character.toChars(codePoint)).toUpperCase(Locale.getDefault());
			}
		}
		
		return "?";
	}
	
	/**
	 * Returns the display name for the user.
	 * @param pUser
	 * @param pContext
	 * @return
	 */
	public static String getDisplayName(final WFUser pUser, final Context pContext)
	{
		return (pUser == null ? pContext.getString(R.string.text_unknown_player) : pUser.getShortDisplayName());
	}

	public static Bitmap roundCorners(final Bitmap pSrcBitmap, final int pRadius, final boolean pIsBottom)
	{
		Bitmap lOutput;

		RectF lRectF = null;
		Rect lSrcRect = null;

		try
		{
			// ARGB_8888 keeps an alpha channel so the cut corners can be transparent.
			lOutput = Bitmap.createBitmap(pSrcBitmap.getWidth(), pSrcBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		}
		catch(final Exception pE)
		{
			// If the output cannot be allocated, the source is returned unrounded.
			return pSrcBitmap;
		}

		try
		{
			final Canvas lCanvas = new Canvas(lOutput);

			final Paint lPaint = new Paint();

			if ( pIsBottom == true )
			{
				// In bottom mode, the bottom pRadius rows of the source are not copied.
				lSrcRect = new Rect(0, 0, pSrcBitmap.getWidth(), pSrcBitmap.getHeight() - pRadius);
			}
			else lSrcRect = new Rect(0, 0, pSrcBitmap.getWidth(), pSrcBitmap.getHeight());

			lRectF = new RectF(lSrcRect);

			final float lRoundPx = pRadius;

			lPaint.setAntiAlias(true);
			lCanvas.drawARGB(0, 0, 0, 0);
			lPaint.setColor(Color.WHITE);

			if ( pIsBottom )
			{
				// This plain rectangle covers the lower corners of the rounded rect below, so only
				// the top corners stay rounded.
				lCanvas.drawRect(new RectF(0, lRoundPx, pSrcBitmap.getWidth(), pSrcBitmap.getHeight()), lPaint);
			}

			lCanvas.drawRoundRect(lRectF, lRoundPx, lRoundPx, lPaint);

			// SRC_IN keeps bitmap pixels only where the white mask was drawn.
			lPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			lCanvas.drawBitmap(pSrcBitmap, lSrcRect, lSrcRect, lPaint);
		}
		catch(final Exception pE)
		{
			// Returns the output bitmap as drawn so far
		}

		// If drawing fails partway, the partly drawn output is still returned.
		return lOutput;
	}

	/**
	 * Rounds the passed in view's corners.
	 * @param pContext
	 * @param pView
	 * @param pIsBottom
	 */
	public static void applyRoundedBackground(final Context pContext, final View pView, final boolean pIsBottom)
	{
		final int lRoundedModifier = (int)pContext.getResources().getDimension(R.dimen.dimen_5dp);

		// The view's background must be a BitmapDrawable, or the cast throws.
		final Bitmap lBackgroundBitmap = ((BitmapDrawable) pView.getBackground()).getBitmap();
		final Bitmap lNewbackgroundBitmap = UiUtils.roundCorners(lBackgroundBitmap, lRoundedModifier, pIsBottom);

		final BitmapDrawable lDrawable = new BitmapDrawable(pContext.getResources(), lNewbackgroundBitmap);

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
		{
			pView.setBackground(lDrawable);
		}
		else
		{
			pView.setBackgroundDrawable(lDrawable);
		}
	}

	/**
	 * Converts the passed in bitmap to base64, scaling it down to at most 1024px first.
	 * @param pBitmap
	 * @return
	 */
	public static String bitmapToBase64(final Bitmap pBitmap, final Bitmap.CompressFormat pFormat )
	{
		String lResult = null;

		if(pBitmap != null)
		{

			final ByteArrayOutputStream lOutputStream = new ByteArrayOutputStream();
			try
			{
				// Example: a 2048x1536 bitmap is scaled to 1024x768 before compressing. Any
				// failure leaves the result null.
				final Bitmap lScaledBitmap = UiUtils.scaleDown(pBitmap, 1024f);
				lScaledBitmap.compress(pFormat, 100, lOutputStream);
				final byte[] lByteArray = lOutputStream.toByteArray();
				lResult = Base64.encodeToString(lByteArray, Base64.DEFAULT);
			}
			catch(final Exception pE)
			{
			}
			finally
			{
				try
				{
					// ByteArrayOutputStream.close has no effect. The call only keeps the stream
					// handling uniform.
					lOutputStream.close();
				}
				catch(final Exception pE)
				{

				}
			}   		
		}

		return lResult;
	}

	/**
	 * Scales the bitmap down if either width or height is greater than maxImageSize px in length.
	 * 
	 * @param pBitmap
	 * @param maxImageSize
	 * @return
	 */
	public static Bitmap scaleDown(final Bitmap pBitmap, final float maxImageSize) {

		if ( (pBitmap.getWidth() > maxImageSize) || (pBitmap.getHeight() > maxImageSize) )
		{
			final int width    = pBitmap.getWidth();
			final int height   = pBitmap.getHeight();
			float ratio    = 1;

			if ( width > height )
			{
				// The longer side sets the ratio, so it ends at exactly maxImageSize and the
				// aspect ratio is kept.
				ratio = maxImageSize/(float)width;
			}
			else ratio = maxImageSize/(float)height;

			// Truncation can make the shorter side one pixel smaller than the exact scale.
			final int newWidth  = (int)(width * ratio);
			final int newHeight = (int)(height * ratio);

			return Bitmap.createScaledBitmap(pBitmap, newWidth, newHeight, true);
		}

		return pBitmap;
	}

	/**
	 * Rotates the bitmap
	 * @param pBitmap
	 * @param pDegree
	 * @return
	 */
	public static Bitmap rotate(final Bitmap pBitmap, final int pDegree) 
	{
		final Matrix lMatrix = new Matrix();
		lMatrix.postRotate(pDegree);
		final Bitmap scaledBitmap = Bitmap.createBitmap(pBitmap, 0, 0, pBitmap.getWidth(), pBitmap.getHeight(), lMatrix, true);
		return scaledBitmap;
	}

	/**
	 * Flips the bitmap
	 * @param pBitmap
	 * @param pIsVertically
	 * @return
	 */
	public static Bitmap flip(final Bitmap pBitmap, final boolean pIsVertically) 
	{
		final Matrix lMatrix = new Matrix();

		if ( pIsVertically )
		{
			lMatrix.postScale(1, -1);
		}
		else lMatrix.postScale(-1, 1);

		final Bitmap lFlippedBitmap = Bitmap.createBitmap(pBitmap, 0, 0, pBitmap.getWidth(), pBitmap.getHeight(), lMatrix, true);
		return lFlippedBitmap;
	}

	/**
	 * Sets the correct sizing properties so the bitmap doesn't eat memory up.
	 *        
	 * @param pPath - The path to the image on the device
	 * @param pTries - How many decode attempts to make, halving the size after each one.
	 * @return The bitmap or null for failure.
	 */
	public static Bitmap decodeSampledBitmap(final String pPath, final int pTries) 
	{
		Bitmap lResult = null;

		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// This pass reads only the dimensions into options and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pPath, options);

		options.inJustDecodeBounds = false;
		// The same options object is reused, so the bounds pass must come first.
		options.inSampleSize = calculateInSampleSize(options, 1024, 1024);

		// Returns null if pTries is 0 or no attempt yields a bitmap.
		for(int i=0;i<pTries;i++)
		{
			try
			{
				lResult = BitmapFactory.decodeFile(pPath, options);

				if(lResult != null)
				{
					return lResult;
				}
			}
			catch(final OutOfMemoryError pOome)
			{

			}
			catch(final Exception pE)
			{
			}
			options.inSampleSize *= 2;
		}
		
		return lResult;
	}

	/**
	 * @param pOptions - Options determined from the path of the image.
	 * @param pReqWidth - The max width of the image.
	 * @param pReqHeight - The max height of the image.
	 * @return
	 */
	public static int calculateInSampleSize(final BitmapFactory.Options pOptions, final int pReqWidth, final int pReqHeight) {
		// Raw height and width of image
		final int lHeight = pOptions.outHeight;
		final int lWidth = pOptions.outWidth;
		int lInSampleSize = 1;

		// Images already within the requested size decode at full size (1).
		if (lHeight > pReqHeight || lWidth > pReqWidth) {

			// Example: 4000x3000 with 1024x1024 gives halves 2000 and 1500. 1500/1 exceeds 1024,
			// so the size becomes 2. 1500/2 = 750 does not, so 2 is returned.
			final int lheightRatio = lHeight / 2;
			final int lwidthRatio = lWidth / 2;

			// Calculate the largest inSampleSize value that is a power of 2 and keeps both
			// height and width larger than the requested height and width.
			while ((lheightRatio / lInSampleSize) > pReqHeight && (lwidthRatio / lInSampleSize) > pReqWidth) {
				lInSampleSize *= 2;
			}
		}

		return lInSampleSize;
	}

	/**
	 * Returns the bitmap rotated to the correct degrees when the image was taken.
	 * @param pPath
	 * @param pBitmap
	 * @return
	 */
	public static Bitmap rotateForExif(final String pPath, final Bitmap pBitmap) throws IOException
	{
		Bitmap lResult = null;

		// Returns null when the path is empty or the bitmap is null.
		if(TextUtils.isEmpty(pPath) == false && pBitmap != null)
		{
			lResult = pBitmap;

			final ExifInterface lExif = new ExifInterface(pPath);
			// A missing tag reads as 1, which matches no case, so the input bitmap is returned
			// unchanged.
			final int lOrientation = lExif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);

			switch (lOrientation) 
			{
				case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
					lResult = flip(pBitmap, false);
					break;

				case ExifInterface.ORIENTATION_ROTATE_180:
					lResult = rotate(pBitmap, 180);
					break;

				case ExifInterface.ORIENTATION_FLIP_VERTICAL:
					lResult = flip(pBitmap, true);
					break;

				case ExifInterface.ORIENTATION_ROTATE_90:
					lResult = rotate(pBitmap, 90);
					break;

				case ExifInterface.ORIENTATION_ROTATE_270:
					lResult = rotate(pBitmap, 270);
					break;

				default:
					break;
			}
		}

		return lResult;
	}
	
	/**
	 * Saves the passed in view as a jpeg to the passed in file.
	 * @param pView
	 * @param pToFile
	 * @throws IOException
	 */
	public static void saveViewAsJpeg(final View pView, final File pToFile) throws IOException
	{
		final View v = pView.getRootView();
		v.setDrawingCacheEnabled(true);
		// The cache is copied before caching is disabled, which may release the cached bitmap.
		final Bitmap b = Bitmap.createBitmap(v.getDrawingCache());
		v.setDrawingCacheEnabled(false);
		
		final OutputStream out = new FileOutputStream(pToFile);
		// JPEG at quality 90. An exception before close leaves the file stream open.
		b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.flush();
		out.close();
	}
}
