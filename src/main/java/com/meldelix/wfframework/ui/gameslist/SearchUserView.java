/*
 * Compound search bar: init inflates a layout holding an auto-complete text field, a search button
 * and a surrounding layout, and attaches listener objects that each hold this view. The static
 * helpers getSearchEdit and performSearch give those listeners access to the field and to the
 * search action. Callers set a data source, whose names fill the auto-complete adapter at that
 * call, and a delegate, which receives the typed text when a search is performed.
 */
package com.meldelix.wfframework.ui.gameslist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldelix.scramble.ButtonThemeKey;
import com.meldelix.scramble.ConfirmDialogFragment;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.SearchButtonClickListener;
import com.meldelix.scramble.SearchEditorActionListener;
import com.meldelix.scramble.SearchUserKeyListener;
import com.meldelix.scramble.SearchLayoutClickListener;
import com.meldelix.scramble.SearchUserDataSource;
import com.meldelix.scramble.SearchUserDelegate;

public class SearchUserView extends RelativeLayout
{
  private AutoCompleteTextView searchEdit;
  private Button searchButton;
  private RelativeLayout searchLayout;
  private SearchUserDataSource dataSource;
  private SearchUserDelegate delegate;
  /**
   * These listeners are created by field initializers, which run before the constructor body calls
   * init, so they already exist when init registers them.
   */
  private View.OnClickListener searchClickListener = new SearchButtonClickListener(this);
  private TextView.OnEditorActionListener editorActionListener = new SearchEditorActionListener(this);
  private View.OnKeyListener keyListener = new SearchUserKeyListener(this);
  private final View.OnClickListener layoutClickListener = new SearchLayoutClickListener(this);

  /**
   * Static accessor for outside listener classes that hold this view.
   */
  public static AutoCompleteTextView getSearchEdit(SearchUserView view)
  {
    return view.searchEdit;
  }

  // Hands the entered name to the delegate and hides the soft keyboard
  public static void performSearch(SearchUserView view)
  {
    // With no delegate the text is dropped, but the keyboard is still hidden.
    if (view.delegate != null)
      view.delegate.searchUser(view.searchEdit.getText().toString());
    ((InputMethodManager)view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.searchEdit.getWindowToken(), 0);
  }

  private void init()
  {
    // Inflates into this view itself, so the findViewById calls below search that layout.
    LayoutInflater.from(getContext()).inflate(R.layout.wffwk_search_user, this);
    this.searchButton = ((Button)findViewById(R.id.button_search));
    this.searchButton.setOnClickListener(this.searchClickListener);
    this.searchEdit = ((AutoCompleteTextView)findViewById(R.id.edit_search));
    this.searchEdit.setOnEditorActionListener(this.editorActionListener);
    this.searchEdit.setOnKeyListener(this.keyListener);
    this.searchLayout = ((RelativeLayout)findViewById(R.id.relative_search_user));
    this.searchLayout.setOnClickListener(this.layoutClickListener);
    // Styles the search button with the OK button theme key.
    ConfirmDialogFragment.applyButtonStyle(getContext(), findViewById(R.id.button_search), ButtonThemeKey.OkButton, -1);
  }

  public SearchUserView(Context context)
  {
    super(context);
    init();
  }

  public SearchUserView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    init();
  }

  public SearchUserView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    init();
  }

  /**
   * The names are read once, at this call, to build the adapter; passing null leaves the current
   * adapter in place.
   */
  public void setDataSource(SearchUserDataSource dataSource)
  {
    this.dataSource = dataSource;
    if (this.dataSource != null)
      this.searchEdit.setAdapter(new ArrayAdapter<>(getContext(), R.layout.wffwk_search_user_auto_complete_list, this.dataSource.getAutoCompleteNames()));
  }

  /**
   * The delegate's searchUser receives the raw field text, untrimmed.
   */
  public void setDelegate(SearchUserDelegate delegate)
  {
    this.delegate = delegate;
  }

  // Forces the soft keyboard open unless the device is in landscape
  public final void showKeyboard()
  {
    // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, as performSearch does.
    if (getResources().getConfiguration().orientation != 2)
      ((InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
  }
}
