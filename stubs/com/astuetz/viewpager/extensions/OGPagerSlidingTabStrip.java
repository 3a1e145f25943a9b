// Stand-in for the PagerSlidingTabStrip library's original-style strip (a tab strip for a ViewPager; not rebuilt).
package com.astuetz.viewpager.extensions;

import android.content.Context;
import android.util.AttributeSet;

/** The same tab strip, under the name the statistics dialog's layout uses. */
public class OGPagerSlidingTabStrip extends PagerSlidingTabStrip {
    public OGPagerSlidingTabStrip(Context context) {
        super(context);
    }

    public OGPagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OGPagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
