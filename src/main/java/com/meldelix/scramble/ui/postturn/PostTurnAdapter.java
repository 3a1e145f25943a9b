/*
 * Pages a list of post-turn entries in a ViewPager, four entries to a page. Each page is one
 * inflated view whose PostTurnPageViewHolder tag holds the whole list and fills itself for a page
 * index. Removed page views are pushed onto a stack and reused before any new one is inflated.
 */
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
  private Stack<View> mRecycledViews = new Stack();

  public PostTurnAdapter(List<PostTurnViewData> postTurnViewDataList, GameScoreFragment gameScoreFragment)
  {
    this.mPostTurnViewDataList = postTurnViewDataList;
    this.mGameScoreFragment = gameScoreFragment;
  }

  public void destroyItem(ViewGroup container, int position, Object object)
  {
    View view = (View)object;
    container.removeView(view);
    // The view keeps its holder tag, so instantiateItem can reuse it after a new updateView call.
    this.mRecycledViews.push(view);
  }

  /**
   * A partial last page still counts. For example, 9 entries give ceil(2.25) = 3 pages, and an
   * empty list gives 0.
   */
  public int getCount()
  {
    // Four entries per page.
    return (int)Math.ceil(this.mPostTurnViewDataList.size() / 4.0F);
  }

  public Object instantiateItem(ViewGroup container, int position)
  {
    View view;
    if (this.mRecycledViews.empty())
    {
      View inflatedView = LayoutInflater.from(ScrambleApplication.getInstance()).inflate(R.layout.post_turn_page_view, null, false);
      // Each holder gets the full list and the fragment, and it picks its own entries from the
      // position passed to updateView.
      inflatedView.setTag(new PostTurnPageViewHolder(inflatedView, this.mPostTurnViewDataList, this.mGameScoreFragment));
      view = inflatedView;
    }
    else
    {
      view = this.mRecycledViews.pop();
    }
    ((PostTurnPageViewHolder)view.getTag()).updateView(position);
    container.addView(view);
    // Clipping is turned off so that page content may draw past the container's padding and its
    // bounds.
    container.setClipToPadding(false);
    container.setClipChildren(false);
    return view;
  }

  public boolean isViewFromObject(View view, Object object)
  {
    return view == object;
  }
}
