// Stand-in for a piece of the percent layout support library (not served), written from PercentLayoutHelper's calls.
package com.meldelix.scramble;

import android.support.v4.view.MarginLayoutParamsCompat;
import android.view.View;
import android.view.ViewGroup;

/**
 * The percent sizes, margins and aspect ratio read by PercentLayoutHelper.parseAttributes. A value
 * below 0 is unset. layoutParams keeps the child's own sizes and margins so they can be restored.
 */
public class PercentLayoutInfo {
    public float widthPercent = -1f;
    public float heightPercent = -1f;
    public float leftMarginPercent = -1f;
    public float topMarginPercent = -1f;
    public float rightMarginPercent = -1f;
    public float bottomMarginPercent = -1f;
    public float startMarginPercent = -1f;
    public float endMarginPercent = -1f;
    public float aspectRatio = -1f;
    final ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(0, 0);

    public void fillLayoutParams(ViewGroup.LayoutParams params, int widthHint, int heightHint) {
        layoutParams.width = params.width;
        layoutParams.height = params.height;
        boolean widthSet = widthPercent >= 0f;
        boolean heightSet = heightPercent >= 0f;
        if (widthSet) {
            params.width = (int) (widthHint * widthPercent);
        }
        if (heightSet) {
            params.height = (int) (heightHint * heightPercent);
        }
        if (aspectRatio >= 0f) {
            if (widthSet && !heightSet) {
                params.height = (int) (params.width / aspectRatio);
            } else if (heightSet && !widthSet) {
                params.width = (int) (params.height * aspectRatio);
            }
        }
    }

    /**
     * The view argument is ignored in this stub, so start and end margins are never resolved
     * against the view's layout direction, unlike the support library, which resolves them on the
     * view's parameters after a start or end percent margin is set.
     */
    public void fillMarginLayoutParams(View view, ViewGroup.MarginLayoutParams params, int widthHint, int heightHint) {
        fillLayoutParams(params, widthHint, heightHint);
        layoutParams.leftMargin = params.leftMargin;
        layoutParams.topMargin = params.topMargin;
        layoutParams.rightMargin = params.rightMargin;
        layoutParams.bottomMargin = params.bottomMargin;
        MarginLayoutParamsCompat.setMarginStart(layoutParams, MarginLayoutParamsCompat.getMarginStart(params));
        MarginLayoutParamsCompat.setMarginEnd(layoutParams, MarginLayoutParamsCompat.getMarginEnd(params));
        if (leftMarginPercent >= 0f) {
            params.leftMargin = (int) (widthHint * leftMarginPercent);
        }
        if (topMarginPercent >= 0f) {
            params.topMargin = (int) (heightHint * topMarginPercent);
        }
        if (rightMarginPercent >= 0f) {
            params.rightMargin = (int) (widthHint * rightMarginPercent);
        }
        if (bottomMarginPercent >= 0f) {
            params.bottomMargin = (int) (heightHint * bottomMarginPercent);
        }
        if (startMarginPercent >= 0f) {
            MarginLayoutParamsCompat.setMarginStart(params, (int) (widthHint * startMarginPercent));
        }
        if (endMarginPercent >= 0f) {
            MarginLayoutParamsCompat.setMarginEnd(params, (int) (widthHint * endMarginPercent));
        }
    }

    public void restoreLayoutParams(ViewGroup.LayoutParams params) {
        params.width = layoutParams.width;
        params.height = layoutParams.height;
    }

    public void restoreMarginLayoutParams(ViewGroup.MarginLayoutParams params) {
        restoreLayoutParams(params);
        params.leftMargin = layoutParams.leftMargin;
        params.topMargin = layoutParams.topMargin;
        params.rightMargin = layoutParams.rightMargin;
        params.bottomMargin = layoutParams.bottomMargin;
        MarginLayoutParamsCompat.setMarginStart(params, MarginLayoutParamsCompat.getMarginStart(layoutParams));
        MarginLayoutParamsCompat.setMarginEnd(params, MarginLayoutParamsCompat.getMarginEnd(layoutParams));
    }
}
