/*
 * Lets the player look up another user by name. onCreateView wires a SearchUserView to this
 * fragment as both its data source, which supplies auto-complete names from the user center, and
 * its delegate, which receives the typed name in searchUser. searchUser checks the network, an
 * empty name and a self-search before it shows a progress dialog and starts a UserSearchTask that
 * reports to the SearchCallback built around this fragment. The last query and any pending error
 * text are kept in fields so createDialog can build the searching and error dialogs by id. The
 * static showError and getQuery give outside code access to that state.
 */
package com.meldelix.wfframework.ui.gameslist;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.meldelix.scramble.NumberedEventAnalytics;
import com.meldelix.scramble.AppUtils;
import com.meldelix.scramble.BackPressHandler;
import com.meldelix.scramble.ui.base.BaseFragment;
import com.meldelix.scramble.appmodel.WFCallback;
import com.meldelix.scramble.ConfirmDialogFragment;
import com.meldelix.scramble.DialogType;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.NetworkUtil;
import com.meldelix.scramble.SearchActivity;
import com.meldelix.scramble.SearchCallback;
import com.meldelix.scramble.SearchUserDataSource;
import com.meldelix.scramble.SearchUserDelegate;
import com.meldelix.scramble.UserSearchTask;
import com.meldelix.wfframework.ui.dialog.WFProgressDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class SearchUserFragment extends BaseFragment implements BackPressHandler, SearchUserDataSource, SearchUserDelegate
{
  /**
   * Built once per fragment and passed to every UserSearchTask started here, so each search
   * reports back to this fragment.
   */
  private final WFCallback<WFUser> searchListener = new SearchCallback(this);
  private SearchUserView searchView;
  /**
   * While false, searchUser refuses a name equal to the current user's name.
   */
  private boolean allowSelfSearch = false;
  /**
   * Trimmed text of the last non-null search; the searching dialog appends it to its message.
   */
  private String query;
  /**
   * Filled by showError just before it shows the Error dialog, which createDialog builds from this
   * field and errorMessage.
   */
  private String errorTitle;
  private String errorMessage;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view = inflater.inflate(R.layout.wffwk_search_user_fragment, container, false);
    this.searchView = ((SearchUserView)view.findViewById(R.id.search_user_view));
    // setDataSource reads the auto-complete names from this fragment at once, so the user center
    // must be ready when the view is created.
    this.searchView.setDataSource(this);
    this.searchView.setDelegate(this);
    this.searchView.showKeyboard();
    return view;
  }

  @Override
  public final DialogFragment createDialog(int dialogId)
  {
    // Dialogs are keyed by DialogType ordinals; ids not handled here fall through to the base
    // class.
    if (dialogId == DialogType.SearchUser.ordinal())
      return WFProgressDialogFragment.newInstance(dialogId, getSafeString(R.string.txt_search_user_searching) + " " + this.query);
    // The message template is formatted with the app name as its argument.
    if (dialogId == DialogType.NoNetwork.ordinal())
      return ConfirmDialogFragment.createAlertDialog(dialogId, getSafeString(R.string.txt_network_required_title), String.format(getSafeString(R.string.txt_network_required_message), AppUtils.getAppName(getActivity())), false);
    // Relies on showError having set errorTitle and errorMessage before the dialog is requested.
    if (dialogId == DialogType.Error.ordinal())
      return ConfirmDialogFragment.createAlertDialog(dialogId, this.errorTitle, this.errorMessage, false);
    return super.createDialog(dialogId);
  }

  @Override
  public final void onDialogCanceled(int dialogId, String tag, boolean resultGiven)
  {
  }

  @Override
  public final void onNeutralButtonClicked(int dialogId, String tag)
  {
  }

  public final SearchActivity getDelegate()
  {
    // Casts the host, so a host that is not a SearchActivity fails here.
    return (SearchActivity)super.getHost();
  }

  @Override
  public final void searchUser(String name)
  {
    // A null name keeps the previous query. The emptiness check below uses the trimmed name; the
    // other checks and the request use name as passed.
    if (name != null)
      this.query = name.trim();
    // A missing network wins over every other check, and the analytics event at the end is tracked
    // on every path, including refusals and the empty-name case.
    if (!NetworkUtil.isNetworkAvailable(getActivity()))
    {
      showDialog(DialogType.NoNetwork.ordinal());
    }
    else if ((name != null) && (name.trim().length() > 0))
    {
      // Searching for oneself is refused unless explicitly allowed
      if ((!this.allowSelfSearch) && (name.equals(ManagerRegistry.getUserCenter().getCurrentUserSafe().getName())))
      {
        Toast.makeText(getActivity(), getSafeString(R.string.txt_search_user_self_selection), Toast.LENGTH_SHORT).show();
      }
      else
      {
        // Shows the progress dialog naming the stored query, then starts the task with the name as
        // passed, not trimmed.
        showDialog(DialogType.SearchUser.ordinal());
        new UserSearchTask(this.searchListener).executePooled(name);
      }
    }
    else
    {
      Toast.makeText(getActivity(), getSafeString(R.string.txt_search_user_empty_search), Toast.LENGTH_SHORT).show();
    }
    NumberedEventAnalytics.getInstance().trackEvent(910);
  }

  @Override
  public final List<String> getAutoCompleteNames()
  {
    // Collects the auto-complete names: every known user except those with no name, the current
    // user and the localized placeholder player name.
    List<WFUser> users = ManagerRegistry.getUserCenter().getAllUsers();
    List<String> names = new ArrayList<>(users.size());
    String placeholderName = getSafeString(R.string.txt_player2);
    // With no current user, currentName stays null and no name is excluded on its account, since
    // equals(null) is false.
    String currentName = ManagerRegistry.getUserCenter().getCurrentUserSafe() != null ? ManagerRegistry.getUserCenter().getCurrentUserSafe().getName() : null;
    for (WFUser user : users)
    {
      String name = user.getName();
      if ((name != null) && (!name.equals(currentName)) && (!name.equals(placeholderName)))
        names.add(user.getName());
    }
    return names;
  }

  /**
   * Static so code holding a fragment reference can raise the error dialog; the fields are set
   * before showDialog so createDialog reads the new text.
   */
  public static void showError(SearchUserFragment fragment, String title, String message)
  {
    fragment.errorTitle = title;
    fragment.errorMessage = message;
    fragment.showDialog(DialogType.Error.ordinal());
  }

  public static String getQuery(SearchUserFragment fragment)
  {
    return fragment.query;
  }
}
