// Stand-in for the PagerSlidingTabStrip view library (a tab strip for a ViewPager; not rebuilt).
package com.astuetz.viewpager.extensions;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows one tab per page of a ViewPager (the page title, with the adapter's drawable when it is a
 * DrawableProvider), marks the current page with an indicator, and switches pages on a tab click.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    /** An adapter that gives each tab an icon. */
    public interface DrawableProvider {
        enum DrawablePosition {
            LEFT, TOP, RIGHT, BOTTOM
        }

        TabDrawable getDrawable(int position);
    }

    /** A tab's icon: a drawable resource and where it sits beside the title. */
    public static class TabDrawable {
        public final int resId;
        public final DrawableProvider.DrawablePosition position;

        public TabDrawable(int resId, DrawableProvider.DrawablePosition position) {
            this.resId = resId;
            this.position = position;
        }
    }

    /** Told of each tab click before the pager switches; may suppress the switch. */
    public interface TabClickListener {
        void onTabClicked(int tabIndex);

        boolean isSuppressingTabClicks(int tabIndex);
    }

    private final LinearLayout tabsContainer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegatePageListener;
    private TabClickListener tabClickListener;
    private int currentPosition;
    private float currentOffset;

    private boolean shouldExpand;
    private boolean drawIndicator = true;
    private int indicatorColor = 0xFF666666;
    private int indicatorHeight;
    private float indicatorBottomMargin;
    private int dividerColor = 0x1A000000;
    private int dividerPadding;
    private int dividerWidth = 1;
    private int tabPadding;
    private Integer tabBackgroundColor;
    private int textSize;
    private ColorStateList textColor;
    private Typeface typeface;
    private int typefaceStyle = Typeface.BOLD;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The attrs go only to the superclass; unlike the library, which reads its own styled
     * attributes from them, no XML attribute changes the tabs or the indicator here.
     */
    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFillViewport(true);
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorHeight = dp(8);
        dividerPadding = dp(12);
        tabPadding = dp(24);
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics());
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    public void setViewPager(ViewPager viewPager) {
        if (viewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        pager = viewPager;
        pager.addOnPageChangeListener(new PageListener());
        currentPosition = pager.getCurrentItem();
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        delegatePageListener = listener;
    }

    public void setOnTabClickedListener(TabClickListener listener) {
        tabClickListener = listener;
    }

    /** Builds the tabs again from the pager's adapter. */
    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setFocusable(true);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClick(position);
                }
            });
            tabsContainer.addView(tab, i);
            bindTab(i);
        }
        updateTabStyles();
        invalidate();
    }

    /** Reads the title and icon of one tab from the adapter again. */
    public void refreshTab(int position) {
        if (pager != null && position >= 0 && position < tabsContainer.getChildCount()) {
            bindTab(position);
        }
    }

    private void bindTab(int position) {
        TextView tab = (TextView) tabsContainer.getChildAt(position);
        PagerAdapter adapter = pager.getAdapter();
        CharSequence title = adapter.getPageTitle(position);
        tab.setText(title);
        if (adapter instanceof DrawableProvider) {
            TabDrawable icon = ((DrawableProvider) adapter).getDrawable(position);
            if (icon != null && icon.resId != 0) {
                int res = icon.resId;
                switch (icon.position) {
                    case TOP:
                        tab.setCompoundDrawablesWithIntrinsicBounds(0, res, 0, 0);
                        break;
                    case RIGHT:
                        tab.setCompoundDrawablesWithIntrinsicBounds(0, 0, res, 0);
                        break;
                    case BOTTOM:
                        tab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, res);
                        break;
                    default:
                        tab.setCompoundDrawablesWithIntrinsicBounds(res, 0, 0, 0);
                        break;
                }
            } else {
                tab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
    }

    void onTabClick(int position) {
        if (tabClickListener != null) {
            if (tabClickListener.isSuppressingTabClicks(position)) {
                return;
            }
            tabClickListener.onTabClicked(position);
        }
        if (pager != null) {
            pager.setCurrentItem(position);
        }
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setLayoutParams(shouldExpand
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            if (tabBackgroundColor != null) {
                tab.setBackgroundColor(tabBackgroundColor);
            }
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tab.setTypeface(typeface, typefaceStyle);
            if (textColor != null) {
                tab.setTextColor(textColor);
            }
            tab.setSelected(i == currentPosition);
        }
    }

    /**
     * Only the indicator and dividers are drawn; the library also draws a thin underline across
     * the strip's bottom.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = tabsContainer.getChildCount();
        if (isInEditMode() || count == 0) {
            return;
        }
        int height = getHeight();
        if (drawIndicator) {
            View current = tabsContainer.getChildAt(currentPosition);
            float left = current.getLeft();
            float right = current.getRight();
            if (currentOffset > 0f && currentPosition < count - 1) {
                View next = tabsContainer.getChildAt(currentPosition + 1);
                left = currentOffset * next.getLeft() + (1f - currentOffset) * left;
                right = currentOffset * next.getRight() + (1f - currentOffset) * right;
            }
            paint.setColor(indicatorColor);
            float bottom = height - indicatorBottomMargin;
            canvas.drawRect(left, bottom - indicatorHeight, right, bottom, paint);
        }
        paint.setColor(dividerColor);
        paint.setStrokeWidth(dividerWidth);
        for (int i = 0; i < count - 1; i++) {
            View tab = tabsContainer.getChildAt(i);
            canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, paint);
        }
    }

    /**
     * Puts the tab's left edge flush with the strip's left edge; the library subtracts a fixed
     * scroll offset so the selected tab stays clear of the edge.
     */
    private void scrollToChild(int position, int offset) {
        View tab = tabsContainer.getChildAt(position);
        if (tab != null) {
            scrollTo(tab.getLeft() + offset, 0);
        }
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            currentOffset = positionOffset;
            View tab = tabsContainer.getChildAt(position);
            if (tab != null) {
                scrollToChild(position, (int) (positionOffset * tab.getWidth()));
            }
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                scrollToChild(pager.getCurrentItem(), 0);
            }
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            currentPosition = position;
            currentOffset = 0f;
            for (int i = 0; i < tabsContainer.getChildCount(); i++) {
                tabsContainer.getChildAt(i).setSelected(i == position);
            }
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }
    }

    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        updateTabStyles();
    }

    public void setDrawIndicator(boolean drawIndicator) {
        this.drawIndicator = drawIndicator;
        invalidate();
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
        invalidate();
    }

    public void setIndicatorHeight(int heightPx) {
        indicatorHeight = heightPx;
        invalidate();
    }

    public void setIndicatorBottomMargin(float marginPx) {
        indicatorBottomMargin = marginPx;
        invalidate();
    }

    public void setDividerColorResource(int resId) {
        dividerColor = getResources().getColor(resId);
        invalidate();
    }

    public void setDividerPadding(int paddingPx) {
        dividerPadding = paddingPx;
        invalidate();
    }

    public void setTabPaddingLeftRight(int paddingPx) {
        tabPadding = paddingPx;
        updateTabStyles();
    }

    public void setTabBackground(int color) {
        tabBackgroundColor = color;
        updateTabStyles();
    }

    public void setTextSize(int textSizePx) {
        textSize = textSizePx;
        updateTabStyles();
    }

    public void setTextColor(int color) {
        textColor = ColorStateList.valueOf(color);
        updateTabStyles();
    }

    public void setTextColorResource(int resId) {
        textColor = getResources().getColorStateList(resId);
        updateTabStyles();
    }

    public void setTypeface(Typeface typeface, int style) {
        this.typeface = typeface;
        typefaceStyle = style;
        updateTabStyles();
    }
}
