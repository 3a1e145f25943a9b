/*
 * Checks an email field for the fragment's forms with WFUIUtils.isValidEmail.
 */
package com.meldelix.scramble.ui.gamelist;

import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.FieldValidator;
import com.meldelix.scramble.ui.widget.util.WFUIUtils;

class EmailValidator
  implements FieldValidator
{
  final GameListFragment gameListFragment;

  EmailValidator(GameListFragment fragment)
  {
    this.gameListFragment = fragment;
  }

  @Override
  public String validate(String email)
  {
    // Null means the field is valid; a failed check yields the localized invalid-email message
    // instead.
    String str = null;
    if (!WFUIUtils.isValidEmail(email))
      str = this.gameListFragment.getString(R.string.error_message_user_login_email_invalid);
    return str;
  }
}
