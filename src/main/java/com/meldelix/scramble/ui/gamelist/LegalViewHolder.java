/*
 * Holds the widgets of the legal footer row of the game list: logo, trademark and build text,
 * Facebook and Twitter icons, settings and help links, and a tutorial link with its container.
 * Each is found once by id in the constructor and cast to its widget type, so that binding code
 * can use the fields directly.
 */
package com.meldelix.scramble.ui.gamelist;

import android.view.View;
import android.widget.ImageView;

import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.widget.TextView;

public class LegalViewHolder {
    public final ImageView meldelix;
    public final TextView trademark;
    public final TextView build;
    public final ImageView facebook;
    public final ImageView twitter;
    public final TextView settings;
    public final TextView help;
    /**
     * The only field kept as a plain View. It holds the tutorial area as a whole, while the text
     * inside it is the separate tutorial field.
     */
    public final View tutorialContainer;
    public final TextView tutorial;
    final GameListAdapter gameListAdapter;

    /**
     * A missing id leaves its field null, and a view of the wrong type under an id throws
     * ClassCastException here.
     */
    public LegalViewHolder(GameListAdapter gameListAdapter, View view) {
        this.gameListAdapter = gameListAdapter;

        this.meldelix = (ImageView) view.findViewById(R.id.game_list_item_legal_meldelix);
        this.trademark = (TextView) view.findViewById(R.id.game_list_item_legal_trademark);
        this.build = (TextView) view.findViewById(R.id.game_list_item_legal_build);
        this.facebook = (ImageView) view.findViewById(R.id.game_list_item_legal_facebook);
        this.twitter = (ImageView) view.findViewById(R.id.game_list_item_legal_twitter);
        this.settings = (TextView) view.findViewById(R.id.game_list_item_legal_settings);
        this.help = (TextView) view.findViewById(R.id.game_list_item_legal_help);
        this.tutorialContainer = view.findViewById(R.id.game_list_item_tutorial_container);
        this.tutorial = (TextView) view.findViewById(R.id.game_list_item_tutorial);
    }
}
