package com.meldelix.scramble.ui.postturn;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldelix.scramble.ScrambleApplication;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.gamescore.GameScoreFragment;

import java.util.List;
import java.util.Stack;

public class PostTurnAdapter extends PagerAdapter
{
  private GameScoreFragment mGameScoreFragment;
  private List<PostTurnViewData> mPostTurnViewDataList;
  /**
   * Views that destroyItem removed are reused by instantiateItem before any new inflation.
   */
  private Stack<View> mRecycledViews = new Stack();

  public PostTurnAdapter(List<PostTurnViewData> paramList, GameScoreFragment paramGameScoreFragment)
  {
    this.mPostTurnViewDataList = paramList;
    this.mGameScoreFragment = paramGameScoreFragment;
  }

  public void destroyItem(ViewGroup paramViewGroup, int paramInt, Object paramObject)
  {
    View localView = (View)paramObject;
    paramViewGroup.removeView(localView);
    this.mRecycledViews.push(localView);
  }

  /**
   * For example, 9 entries give ceil(2.25) = 3 pages, and an empty list gives 0.
   */
  public int getCount()
  {
    // Four entries per page.
    return (int)Math.ceil(this.mPostTurnViewDataList.size() / 4.0F);
  }

  public Object instantiateItem(ViewGroup paramViewGroup, int paramInt)
  {
    View localObject;
    if (this.mRecycledViews.empty())
    {
      View localView = LayoutInflater.from(ScrambleApplication.getInstance()).inflate(R.layout.post_turn_page_view, null, false);
      // The holder is stored as the view's tag, so a recycled view keeps it.
      localView.setTag(new PostTurnPageViewHolder(localView, this.mPostTurnViewDataList, this.mGameScoreFragment));
      localObject = localView;
    }
    else
    {
      // A reused view still shows its old page until updateView rebinds it to this position.
      localObject = this.mRecycledViews.pop();
    }
    ((PostTurnPageViewHolder)localObject.getTag()).updateView(paramInt);
    paramViewGroup.addView(localObject);
    // Clipping is turned off on the pager so page content can draw past its bounds.
    paramViewGroup.setClipToPadding(false);
    paramViewGroup.setClipChildren(false);
    return localObject;
  }

  public boolean isViewFromObject(View paramView, Object paramObject)
  {
    // instantiateItem returns the page view itself as its key.
    return paramView == paramObject;
  }
}
