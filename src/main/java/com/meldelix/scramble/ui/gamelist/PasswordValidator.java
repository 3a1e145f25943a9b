/*
 * Checks that a password has at least six characters, counting null as empty.
 */
package com.meldelix.scramble.ui.gamelist;

import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.FieldValidator;

class PasswordValidator
  implements FieldValidator
{
  final GameListFragment gameListFragment;

  PasswordValidator(GameListFragment fragment)
  {
    this.gameListFragment = fragment;
  }

  @Override
  public String validate(String password)
  {
    int i;
    if (password == null)
      i = 0;
    else
      i = password.length();
    String str = null;
    // A five-character password fails and gets the message formatted with "6"; null means valid.
    if (i < 6)
      str = this.gameListFragment.getString(R.string.user_login_gwf_details_invalid_password, new Object[] { String.valueOf(6) });
    return str;
  }
}
