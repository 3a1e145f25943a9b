package com.meldelix.scramble;

import com.meldelix.scramble.ui.game.ScrambleGameView;

/**
 * The camera of a ScrambleGameView, 320 units wide: when the surface gives it its size, the scene
 * re-centres its board on it.
 */
public class ViewSceneListener extends Camera {
    private final ScrambleGameView view;

    public ViewSceneListener(ScrambleGameView view) {
        super(0.0f, 0.0f, 320.0f, 1.0f);
        this.view = view;
    }

    @Override
    public void set(float pX, float pY, float pWidth, float pHeight) {
        super.set(pX, pY, pWidth, pHeight);
        // The constructor sets the first size before the view is known.
        if (view != null && ScrambleGameView.getScene(view) != null && ScrambleGameView.getRenderer(view) != null) {
            ScrambleGameView.getScene(view).onCameraSizeChanged(this, ScrambleGameView.getRenderer(view).getVertexBufferObjectManager());
        }
    }
}
