/*
 * Renders a chat thread as a custom RelativeLayout: a list of rows fed by a ChatAdapter, a message
 * field, a send button and a status line. It pulls rows, status text and the opponent id from a
 * ChatDataSource and passes typed text to a ChatDelegate; owning code sets both after
 * construction. refresh re-reads everything, moves the list to its end, and enables input only
 * when an opponent id is set. After a send, further sends are ignored until clearSending is
 * called. Subclasses can swap the layout and adapter and hook in after inflation and after each
 * refresh.
 */
package com.meldelix.wfframework.ui.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldelix.scramble.ChatAdapter;
import com.meldelix.scramble.ChatDataSource;
import com.meldelix.scramble.ChatDelegate;
import com.meldelix.scramble.ConfirmDialogFragment;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.TrackingTag;
import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.wfframework.ui.general.ActivityHeader;

public class ChatView extends RelativeLayout implements View.OnClickListener, View.OnKeyListener,
                                                        AdapterView.OnItemClickListener, TextView.OnEditorActionListener {

  private ListView chatList;
  private EditText messageInput;
  private Button sendButton;
  private TextView gameStatusText;

  private ChatDelegate delegate;
  /**
   * Public fields; dataSource must be set through setDataSource before refresh, which reads from
   * it.
   */
  public ChatAdapter adapter;
  public ChatDataSource dataSource;
  /** The signed-in user, read again on each refresh for the footer. */
  protected WFUser currentUser;
  /**
   * True from a send until clearSending; it blocks repeat sends from the button and the editor
   * action.
   */
  private boolean sending;

  /**
   * Every constructor ends in init, so the layout is inflated however the view is created.
   */
  public ChatView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  public ChatView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public ChatView(Context context) {
    super(context);
    init();
  }

  protected int getLayoutResId() {
    return R.layout.wffwk_chat;
  }

  /**
   * init calls this from the superclass constructor, before any subclass field initializers run,
   * so an override cannot rely on its own fields.
   */
  protected ChatAdapter createAdapter() {
    return new ChatAdapter(getContext());
  }

  public void init() {
    LayoutInflater inflater = LayoutInflater.from(getContext());
    // Inflates into this view itself, so the ids below are found among its children.
    inflater.inflate(getLayoutResId(), this);

    messageInput = (EditText)findViewById(R.id.edit_message);
    sendButton = (Button)findViewById(R.id.button_send);
    sendButton.setOnClickListener(this);
    messageInput.setOnClickListener(this);
    messageInput.setOnEditorActionListener(this);

    gameStatusText = (TextView)findViewById(R.id.txt_game_status);

    adapter = createAdapter();
    chatList = (ListView)findViewById(R.id.list_chat);
    chatList.setDividerHeight(0);
    chatList.setFocusable(false);
    chatList.setAdapter(adapter);
    chatList.setOnItemClickListener(this);

    // Hides the header logo when no user is signed in.
    if (!ManagerRegistry.getUserCenter().hasCurrentUser()) {
      ((ActivityHeader)findViewById(R.id.header)).setLogoVisible(false);
    }

    // Taps on the view's own background hide the keyboard; see onClick.
    setOnClickListener(this);

    ConfirmDialogFragment.attachTracking(getContext(), findViewById(R.id.button_send), TrackingTag.ChatSendButton, -1);
    // Called last so subclasses find every base view already set up.
    onInflateViews();
  }

  /** Runs once the layout is inflated and the base views are set up; subclasses find their own. */
  protected void onInflateViews() {
  }

  /** Runs on each refresh, after the thread; subclasses update what sits around the thread. */
  public void refreshFooter() {
  }

  public void refresh() {
    adapter.notifyDataSetChanged();

    // The status line is optional, so layouts without it still refresh.
    if (gameStatusText != null) {
      gameStatusText.setText(dataSource.getStatusText());
    }

    // The row count is passed as the position, one past the last index, to bring the end of the
    // list into view.
    chatList.setSelection(adapter.getCount());
    // An opponent id of -1 means no game, so input and sending are turned off; any other id turns
    // both back on.
    if (dataSource.getOpponentId() == -1) {
      sendButton.setEnabled(false);
      messageInput.setEnabled(false);
    } else {
      sendButton.setEnabled(true);
      messageInput.setEnabled(true);
    }
    // Read again here so refreshFooter sees the current user.
    currentUser = ManagerRegistry.getUserCenter().getCurrentUserSafe();
    refreshFooter();
  }

  public void setMessage(String message) {
    messageInput.setText(message);
  }

  @Override
  public void onClick(View view) {
    if (view.getId() == R.id.button_send) {
      sendMessage();
    }   else if (view == this) {
      hideKeyboard();
    }
  }

  @Override
  public boolean onEditorAction(TextView tv, int keyCode, KeyEvent e) {
    if (tv.getId() == R.id.edit_message) {
      // With a key event, only the first key-down of Done or an unspecified action sends, so a
      // held key or the release does not send again; without an event, the action code alone
      // decides.
      if (e != null) {
        if (e.getAction() == KeyEvent.ACTION_DOWN && e.getRepeatCount() == 0
            && (keyCode == EditorInfo.IME_ACTION_DONE || keyCode == EditorInfo.IME_NULL)) {
          sendMessage();
          return true;
        }
      } else {
        if (keyCode == EditorInfo.IME_ACTION_DONE
            || keyCode == EditorInfo.IME_NULL) {
          sendMessage();
          return true;
        }
      }
    }

    return false;
  }

  @Override
  public boolean onKey(View view, int keyCode, KeyEvent event) {
    if (event.getAction() == KeyEvent.ACTION_UP && KeyEvent.KEYCODE_ENTER == keyCode) {
      sendMessage();
      return true;
    }
    return false;
  }

  @Override
  public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
    hideKeyboard();
  }

  public void setDelegate(ChatDelegate delegate) {
    this.delegate = delegate;
  }

  /**
   * Must be called once a send finishes, or every later send is ignored.
   */
  public final void clearSending() {
    sending = false;
  }

  public void setDataSource(ChatDataSource dataSource) {
    this.dataSource = dataSource;
    // The adapter gets the same source, so the list rows and the status come from one place.
    adapter.setDataSource(dataSource);
  }

  public final ChatDelegate getDelegate() {
    return delegate;
  }

  /** ///// Private ///// */

  private void sendMessage() {
    // Drops a send while one is still in flight.
    if (sending) {
      return;
    }

    // The keyboard is hidden even when nothing gets sent.
    hideKeyboard();

    // With empty text or no delegate nothing is sent and the flag stays off, so a later try is not
    // blocked.
    if (delegate != null && messageInput.getText().toString().length() > 0) {
      sending = true;

      delegate.sendMessage(messageInput.getText().toString());
    }
  }

  private void hideKeyboard() {
    InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    // Uses the input field's window token; flag 0 requests no special hide conditions.
    imm.hideSoftInputFromWindow(messageInput.getWindowToken(), 0);
  }
}
