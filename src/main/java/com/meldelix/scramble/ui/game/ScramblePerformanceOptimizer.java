/*
 * Supplies game-specific feature disablers to PerformanceOptimizer, and turns optimization on or
 * off from the user's performance preference.
 */
package com.meldelix.scramble.ui.game;

import android.content.Context;

import com.meldelix.scramble.GatedFeature;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.PerformanceOptimizer;
import com.meldelix.scramble.ui.game.sprites.ScrambleTileEntity;

public class ScramblePerformanceOptimizer extends PerformanceOptimizer {

    public ScramblePerformanceOptimizer(Context context) {
        super(context);
    }
    
    @Override
    public void addFeatureDisablers() {
        // Registers the gated-feature disabler and the tile text-colour-fade and bounce-back
        // disablers.
        addFeatureDisabler(GatedFeature.featureDisabler);  
        addFeatureDisabler(ScrambleTileEntity.TEXT_COLOR_FADE_DISABLER);
        addFeatureDisabler(ScrambleTileEntity.BOUNCE_BACK_DISABLER);
    }
    
    @Override
    public boolean isEnabled() {
        // Read from user preferences on each call, so a changed setting applies without rebuilding
        // the optimizer.
        return ManagerRegistry.getUserCenter().getUserPreferences().isPerformanceOptimizationEnabled();
    }
}
