/*
 * Checks that a username has between 1 and 39 characters, counting null as empty.
 */
package com.meldelix.scramble.ui.gamelist;

import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.FieldValidator;

class UsernameValidator
  implements FieldValidator
{
  final GameListFragment gameListFragment;

  UsernameValidator(GameListFragment fragment)
  {
    this.gameListFragment = fragment;
  }

  @Override
  public String validate(String username)
  {
    int i;
    if (username == null)
      i = 0;
    else
      i = username.length();
    String str;
    // Too long is tested first. A 40-character name gets the too-long message, an empty or null
    // name gets the invalid-username message, and null is returned when valid.
    if (i > 39)
      str = this.gameListFragment.getString(R.string.error_message_user_create_username_too_long_message);
    else if (i < 1)
      str = this.gameListFragment.getString(R.string.user_login_gwf_details_invalid_username);
    else
      str = null;
    return str;
  }
}
