/*
 * Renders the images shared after a game or tournament and builds the chooser dialogs that share
 * them or invite friends. Each image method decodes a raw background, copies it to a mutable
 * bitmap, and paints avatars, names, numbers and text with one Paint and one reused bounds Rect.
 * It then writes the result as a PNG. drawAvatar and roundCorners are the shared drawing steps.
 * Both image methods write to the same social_share.png, so a later call overwrites the earlier
 * file.
 */
package com.meldelix.scramble;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.view.View;

import com.crashlytics.android.Crashlytics;
import com.meldelix.scramble.appmodel.GameManager;
import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.share.WFIntentChooserDialog;
import com.meldelix.scramble.ui.base.BaseActivity;
import com.meldelix.scramble.ui.base.BaseFragment;
import com.meldelix.scramble.ui.dialog.DialogIdDialogFragment;
import com.meldelix.scramble.ui.friendsnavigator.FriendsNavigatorFragment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class SocialShareImages {

    /**
     * Clips a copy of the bitmap to a rectangle with 10 px corner radius. A white rounded
     * rectangle is painted onto a fully transparent ARGB_8888 bitmap as a mask, then SRC_IN draws
     * the source only where the mask has alpha, so the corners stay transparent. The input bitmap
     * is not drawn on, and the result has the same width and height.
     */
    private static Bitmap roundCorners(Bitmap bitmap) {
        Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(newBitmap);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

        final Paint paint = new Paint();
        paint.setColor(Color.rgb(255, 255, 255));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        c.drawARGB(0, 0, 0, 0);
        c.drawRoundRect(new RectF(rect), 10, 10, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        c.drawBitmap(bitmap, rect, rect, paint);
        return newBitmap;
    }

    /**
     * Draws one player square of side size at (left, top) using the first option that works: the
     * network profile picture with rounded corners, the drawable avatarImgResId when it is
     * nonzero, or a letter tile showing lastInitials. When bold is true a winner badge is added
     * over the bottom edge. Paint belongs to the caller; the letter-tile branch changes its colour
     * and text size, so callers set both again before drawing text.
     */
    private static void drawAvatar(int avatarImgResId, String facebookId, String lastInitials, boolean bold, int left, int top, int size, Canvas c, Resources res, Paint paint){
        // The picture is requested 20 px smaller than the square, then scaled to the square's
        // bounds when drawn.
        final int netImgSize = size - 20;

        Bitmap bm = null;
        // The download runs synchronously on the calling thread. Any failure in building the URL,
        // connecting or decoding leaves bm null, so the resource or letter-tile avatar is used
        // instead.
        if ( WFUser.isValidFacebookId(facebookId) ) {
            try {
                final URL u = new URL(UiUtils.getFacebookPictureUrl(facebookId, netImgSize));
                final InputStream in = u.openConnection().getInputStream();
                try {
                    bm = BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            } catch(Exception ex) {
            }
        }

        Rect r = new Rect(left, top, left + size, top + size);
        if ( bm != null ) {
            Drawable d = new BitmapDrawable(roundCorners(bm));
            d.setBounds(r);
            d.draw(c);
        }
        else if ( avatarImgResId != 0) {
            Drawable d = ScrambleApplication.getInstance().getResources().getDrawable(avatarImgResId);
            d.setBounds(r);
            d.draw(c);
        }
        else {
            NinePatchDrawable borderDrawable =(NinePatchDrawable)res.getDrawable(R.drawable.social_share_lettertile_9p);
            borderDrawable.setBounds(r);
            borderDrawable.draw(c);

            // Null or empty input skips the letters and leaves only the tile border.
            if ( lastInitials != null && lastInitials.length() > 0) {
                final String str = UiUtils.capitalize(lastInitials);
                paint.setColor(Color.rgb(162, 91, 33));
                paint.setTextSize(140);
                Rect bounds = new Rect();
                paint.getTextBounds(str, 0, str.length(), bounds);
                // Centers the text box in the square. With size 412 and text bounds 100 wide and
                // 100 high, x is left + 156 and the baseline is top + 100 + 156 = top + 256, so
                // the glyph top sits at top + 156.
                c.drawText(str, left + (size - bounds.width()) / 2, top + bounds.height() + (size - bounds.height()) / 2, paint);
            }
        }

        if ( bold ) {
            Bitmap badge = BitmapFactory.decodeResource(res, R.raw.winner);
            // The badge is centered horizontally, and its vertical middle sits 8 px above the
            // square's bottom edge, so it straddles the border.
            c.drawBitmap(badge, left + (size - badge.getWidth()) / 2, top + size - badge.getHeight() / 2 - 8, paint);
        }
    }

    /**
     * Builds the game result image and returns its PNG file, or returns null without drawing if
     * either player is null. Both score strings are measured directly, so they must be non-null;
     * status and message are optional and are skipped when null. win decides which side gets the
     * badge and the status colour.
     */
    static File createGameWinImage(WFUser user,
                                          String userScore,
                                          WFUser opponent,
                                          String opponentScore,
                                          String status,
                                          String message,
                                          boolean win) {
        if ( user == null || opponent == null )
            return null;

        String userFirstName = user.getShortDisplayName();
        String userFacebookId = user.getFacebookId();
        String opponentFirstName = opponent.getShortDisplayName();
        String opponentFacebookId = opponent.getFacebookId();

        Resources res = ScrambleApplication.getInstance().getResources();
        Bitmap bg = BitmapFactory.decodeResource(res, R.raw.gamewin_bg);

        //Our bitmap's immutable, so we convert it to mutable
        //for rendering
        Bitmap.Config config = bg.getConfig();
        // getConfig can return null for formats it cannot describe, and copy needs a config, so
        // ARGB_8888 is used in that case.
        if ( config == null ) {
            config = Bitmap.Config.ARGB_8888;
        }
        bg = bg.copy(config, true);

        Typeface font   = TypefaceLoader.loadTypeface(ScrambleApplication.getInstance(), "MuseoSansRounded-700.otf");

        Canvas c = new Canvas(bg);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTypeface(font);

        Rect bounds = new Rect();

        final int avatarSize = 128;
        final int avatarEdgeLeft = 64;
        final int avatarEdgeTop = 220;
        // Both avatars use this side length, half the background width minus 128, rather than
        // avatarSize. With a 1080 px wide background each square is 412 px: the user's spans x 64
        // to 476, and the opponent's spans 604 to 1016 (64 plus the 540 px half).
        final int avatarAdjustX = bg.getWidth() / 2 - avatarSize;

        // Draw users headshots
        drawAvatar(user.mImageResId, userFacebookId, userFirstName, win, avatarEdgeLeft, avatarEdgeTop, avatarAdjustX, c, res, paint);
        // win marks the user and !win marks the opponent, so exactly one avatar gets the badge.
        drawAvatar(opponent.mImageResId, opponentFacebookId, opponentFirstName, !win, avatarEdgeLeft+bg.getWidth()/2, avatarEdgeTop, avatarAdjustX, c, res, paint);

        // Draw users names
        final int nameTextSize = 40;
        final int nameMarginTop = 20;
        final int usernameBottomMargin = 440;

        paint.setColor(Color.rgb(255, 255, 255));
        paint.setTextSize(nameTextSize);
        paint.getTextBounds(userFirstName, 0, userFirstName.length(), bounds);
        // Each left-half item is centered within the left half using x = (width/2 - textWidth)/2.
        // For example, a 540 px half and a 200 px name give x = 170. Right-half items add width/2
        // to the same formula.
        int x = (bg.getWidth() / 2 - bounds.width()) / 2;
        // The name baseline is 440 px above the bottom plus the user's name height, and the
        // opponent's name reuses it, so both names share one baseline.
        int y = bg.getHeight() - usernameBottomMargin + bounds.height();
        c.drawText(userFirstName, x, y, paint);

        paint.getTextBounds(opponentFirstName, 0, opponentFirstName.length(), bounds);
        x = bg.getWidth()/2 + (bg.getWidth() / 2 - bounds.width()) / 2;
        c.drawText(opponentFirstName, x, y, paint);

        // Draw scores
        paint.setColor(Color.rgb(255, 255, 255));
        paint.setTextSize(60);
        paint.getTextBounds(userScore, 0, userScore.length(), bounds);
        x = (bg.getWidth() / 2 - bounds.width()) / 2;
        // Scores sit 20 px plus the score's own height below the name baseline, and both sides
        // share the result.
        y += nameMarginTop + bounds.height();
        c.drawText(userScore, x, y, paint);

        paint.getTextBounds(opponentScore, 0, opponentScore.length(), bounds);
        x = bg.getWidth()/2 + (bg.getWidth() / 2 - bounds.width()) / 2;
        c.drawText(opponentScore, x, y, paint);

        final int statusTextSize = 50;
        // The status line is placed from the bottom, independently of names and scores. Its
        // baseline is 260 px above the bottom plus the status height, and it is centered across
        // the full width.
        y = bg.getHeight() - 260;
        if ( status != null ) {
            // Winners get blue status text and losers red.
            if ( win ) {
                paint.setColor(Color.rgb(0, 121, 205));
            }
            else {
                paint.setColor(Color.rgb(168, 18, 23));
            }
            paint.setTextSize(statusTextSize);
            paint.getTextBounds(status, 0, status.length(), bounds);
            x = (bg.getWidth() - bounds.width() ) / 2;
            y += bounds.height();
            c.drawText(status, x, y, paint);
        }

        final int maxTextSize = 30;
        final int maxLeftRightMargin = 100;
        final int maxLineHeightAdj = 5;
        // Half of the 100 px side margin is added as a gap before the message, whether or not a
        // status line was drawn.
        y += maxLeftRightMargin / 2;
        // Draw message text
        if ( message != null ) {
            paint.setColor(Color.rgb(102, 102, 102));
            paint.setTextSize(maxTextSize);

            // Word wrap function
            int maxWidth = (bg.getWidth() - maxLeftRightMargin * 2);
            String[] words = message.split(" ");
            List<String> wrapped_lines = new ArrayList<String>();
            String currBuilder = "";
            int currWidth = 0;
            for (String word : words) {
                String wordToAdd = currBuilder == null || currBuilder.length() == 0 ? word : " " + word;
                paint.getTextBounds(wordToAdd, 0, wordToAdd.length(), bounds);
                if (currWidth + bounds.width() <= maxWidth) {
                    currWidth += bounds.width();
                    currBuilder += wordToAdd;
                } else {
                    wrapped_lines.add(currBuilder);
                    currBuilder = wordToAdd;
                    currWidth = bounds.width();
                }
            }
            // The last line is still pending after the loop and is added here; an empty message
            // adds nothing.
            if ( currBuilder != null && currBuilder.length() > 0 ) {
                wrapped_lines.add(currBuilder);
            }

            // Draw lines
            for (String line : wrapped_lines) {
                // Each line is centered on its own measured width. The baseline advances by that
                // line's height plus 5 px, so spacing varies slightly with the glyphs in each
                // line.
                paint.getTextBounds(line, 0, line.length(), bounds);
                c.drawText(line, (bg.getWidth() - bounds.width())/2, y, paint);
                y += bounds.height() + maxLineHeightAdj;
            }
        }

        // save the bitmap to file
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (bg != null) {
            bg.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        }

        // Each call writes this same file. On an IOException the error is logged to Crashlytics
        // and the file object is still returned, so the file may be missing, incomplete or left
        // from an earlier call.
        File file = new File(AndroidUtils.getStorageDirectory(ScrambleApplication.getInstance(), false) + File.separator + "social_share.png");
        FileOutputStream fo = null;
        try {
            file.createNewFile();
            fo = new FileOutputStream(file);
            fo.write(bytes.toByteArray());
        } catch (IOException e) {
            Crashlytics.logException(e);
        } finally {
            // The stream is closed even when writing failed.
            if ( fo != null ) {
                try {
                    fo.close();
                } catch (IOException e) {
                    Crashlytics.logException(e);
                }
            }
        }

        return file;
    }

    /**
     * Builds the tournament result image. Unlike createGameWinImage it never returns null and
     * checks nothing for null, so every name, login and level string must be non-null. Avatars get
     * no drawable fallback (id 0), so a missing or failed Facebook picture shows the letter tile.
     */
    static File createTournamentWinImage(String myName, String myLogin, String myFBId, String myLevel,
                                            String opponentName, String opponentLogin, String opponentFBId,
                                            String opponentLevel, boolean win, String rank) {

        Resources res = ScrambleApplication.getInstance().getResources();
        Bitmap bg = BitmapFactory.decodeResource(res, R.raw.tournamentwin_bg);

        //Our bitmap's immutable, so we convert it to mutable
        //for rendering
        Bitmap.Config config = bg.getConfig();
        if ( config == null ) {
            config = Bitmap.Config.ARGB_8888;
        }
        bg = bg.copy(config, true);

        Typeface font   = TypefaceLoader.loadTypeface(ScrambleApplication.getInstance(), "MuseoSansRounded-700.otf");

        Canvas c = new Canvas(bg);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTypeface(font);

        Rect bounds = new Rect();

        final int avatarSize = 242;
        final int avatarEdgeLeft = 70;
        final int avatarEdgeTop = 220;
        final int leftRightMargin = 70;
        // The opponent's square mirrors the user's against the right margin. For a 1080 px
        // background it spans x 768 to 1010, while the user's spans 70 to 312.
        final int opponentAvatarLeft = bg.getWidth() - leftRightMargin - avatarSize;
        // Each star is centered on its avatar's top-right corner, so half of it lies outside the
        // square.
        final int starXOffset = avatarEdgeLeft + avatarSize;
        final int opponentStarXOffset = opponentAvatarLeft + avatarSize;
        final int starYOffset = avatarEdgeTop;
        final int trophyPadding = 20;

        // Draw users headshots
        drawAvatar(0, myFBId, myName, win, avatarEdgeLeft, avatarEdgeTop, avatarSize, c, res, paint);
        drawAvatar(0, opponentFBId, opponentName, !win, opponentAvatarLeft, avatarEdgeTop, avatarSize, c, res, paint);

        // Draw stars
        Bitmap star = BitmapFactory.decodeResource(res, R.raw.tournaments_levelstar);
        int starY = starYOffset - star.getHeight()/2;
        int starX = starXOffset - star.getWidth()/2;
        int opponentStarX = opponentStarXOffset - star.getWidth()/2;
        c.drawBitmap(star, starX, starY, paint);
        c.drawBitmap(star, opponentStarX, starY, paint);

        // Draw level
        paint.setColor(Color.rgb(255, 255, 255));
        paint.setTextSize(38);
        paint.getTextBounds(myLevel, 0, myLevel.length(), bounds);
        int x = starX + (star.getWidth() - bounds.width())/2;
        // The level text is centered in the star and then moved down 3 px: the baseline is the
        // star top, plus half the spare height, plus the text height.
        int y = starY + (star.getHeight() - bounds.height())/2 + bounds.height() + 3;
        c.drawText(myLevel, x, y, paint);

        paint.getTextBounds(opponentLevel, 0, opponentLevel.length(), bounds);
        x = opponentStarX + (star.getWidth() - bounds.width())/2;
        y = starY + (star.getHeight() - bounds.height())/2 + bounds.height() + 3;
        c.drawText(opponentLevel, x, y, paint);

        // Draw names
        final int nameTextSize = 40;
        final int nameMarginTop = 20;

        paint.setColor(Color.rgb(255, 255, 255));
        paint.setTextSize(nameTextSize);
        paint.getTextBounds(myName, 0, myName.length(), bounds);
        x = avatarEdgeLeft + avatarSize/2 - bounds.width()/2;
        // Names are centered under each avatar. Their shared baseline is 482 px (220 + 242 + 20)
        // plus the name height.
        y = avatarEdgeTop + avatarSize + nameMarginTop + bounds.height();
        c.drawText(myName, x, y, paint);

        paint.getTextBounds(opponentName, 0, opponentName.length(), bounds);
        x = bg.getWidth() - leftRightMargin - avatarSize/2 - bounds.width()/2;
        c.drawText(opponentName, x, y, paint);

        // Draw logins
        final int statusTextSize = 60;
        paint.setColor(Color.rgb(255, 255, 255));
        paint.setTextSize(statusTextSize);
        paint.getTextBounds(myLogin, 0, myLogin.length(), bounds);
        x = avatarEdgeLeft + avatarSize/2 - bounds.width()/2;
        // Logins use 60 px text, placed one 20 px margin plus the login's height below the names.
        y += nameMarginTop + bounds.height();
        c.drawText(myLogin, x, y, paint);

        paint.getTextBounds(opponentLogin, 0, opponentLogin.length(), bounds);
        x = bg.getWidth() - leftRightMargin - avatarSize/2 - bounds.width()/2;
        c.drawText(opponentLogin, x, y, paint);

        // Draw trophy image
        int rankId = res.getIdentifier("tournaments_trophy_" + rank, "raw", ScrambleApplication.getInstance().getPackageName());
        if ( rankId > 0 ) {
            Bitmap rankImg = BitmapFactory.decodeResource(res, rankId);
            // The trophy is centered horizontally with its bottom 20 px above the image's bottom
            // edge.
            c.drawBitmap(rankImg, (bg.getWidth() - rankImg.getWidth())/2, bg.getHeight() - trophyPadding - rankImg.getHeight(), paint);
        }

        // save the bitmap to file
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (bg != null) {
            bg.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        }

        File file = new File(AndroidUtils.getStorageDirectory(ScrambleApplication.getInstance(), false) + File.separator + "social_share.png");
        FileOutputStream fo = null;
        try {
            file.createNewFile();
            fo = new FileOutputStream(file);
            fo.write(bytes.toByteArray());
        } catch (IOException e) {
            Crashlytics.logException(e);
        } finally {
            if ( fo != null ) {
                try {
                    fo.close();
                } catch (IOException e) {
                    Crashlytics.logException(e);
                }
            }
        }

        return file;
    }

    /**
     * Saves the view as social_share.jpg and returns null on an IOException, unlike the PNG
     * methods, which return the file anyway.
     */
    static File saveScreenshotJpg(View targetView){
        File file = new File(AndroidUtils.getStorageDirectory(ScrambleApplication.getInstance(), false) + File.separator + "social_share.jpg");
        try{
            UiUtils.saveViewAsJpeg(targetView, file);
        }
        catch(IOException ex) {
            Crashlytics.logException(ex);
            file = null;
        }

        return file;
    }

    /**
     * Each factory below returns null when activity is null; otherwise it returns a chooser titled
     * from resources, with the dialog also handed to its listener. Here SMS apps are excluded, and
     * allowShareToFB decides whether a Facebook target goes through the Facebook flow.
     */
    public static DialogIdDialogFragment createInviteFriendsDialog(BaseActivity activity, BaseFragment fragment, FriendsNavigatorFragment.OpponentType opponentType, boolean allowShareToFB){
        WFIntentChooserDialog dialog = null;
        if ( activity != null ) {
            dialog = new WFIntentChooserDialog();
            dialog.setExcludeSmsApps(true);
            dialog.setTitle(activity.getResources().getString(R.string.invite_friends_action_prompt));
            dialog.setChooserListener(new InviteFriendsChooserCallback(activity, opponentType, allowShareToFB, fragment, dialog));
        }

        return dialog;
    }

    public static DialogIdDialogFragment createSocialShareDialog(BaseActivity activity, GameManager game){
        WFIntentChooserDialog dialog = null;
        if ( activity != null ) {
            dialog = new WFIntentChooserDialog();
            dialog.setTitle(activity.getResources().getString(R.string.social_share_action_prompt));
            // GameWinShareCallback receives the game and the dialog it belongs to.
            dialog.setChooserListener(new GameWinShareCallback(activity, game, dialog));
        }

        return dialog;
    }

    public static DialogIdDialogFragment createGameShareDialog(BaseActivity activity, String playerOneName,
                                                               int playerOneScore, String playerOneFacebookId, long playerOneLevel, String playerTwoName,
                                                               int playerTwoScore, String playerTwoFacebookId, long playerTwoLevel, String tableName){
        WFIntentChooserDialog dialog = null;
        if ( activity != null ) {
            dialog = new WFIntentChooserDialog();
            dialog.setTitle(activity.getResources().getString(R.string.social_share_action_prompt));
            // TournamentWinShareCallback receives both players' names, scores, Facebook ids and
            // levels, plus the table name.
            dialog.setChooserListener(new TournamentWinShareCallback(activity, playerOneName, playerOneScore, playerOneFacebookId, playerOneLevel, playerTwoName, playerTwoScore, playerTwoFacebookId, playerTwoLevel, tableName, dialog));
        }

        return dialog;
    }

    public static DialogIdDialogFragment createScreenshotShareDialog(BaseActivity activity, View targetView){
        WFIntentChooserDialog dialog = null;
        if ( activity != null ) {
            dialog = new WFIntentChooserDialog();
            dialog.setTitle(activity.getResources().getString(R.string.social_share_action_prompt));
            // LeaderboardShareCallback receives the view to capture.
            dialog.setChooserListener(new LeaderboardShareCallback(activity, targetView, dialog));
        }

        return dialog;
    }
}
