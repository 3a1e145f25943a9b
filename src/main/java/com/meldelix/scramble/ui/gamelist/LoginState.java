/*
 * Lists the login flow states. Positive ids are steps, and the four prompt steps carry a dialog
 * id. Each error state uses the negated id of its step, with dialog id 0.
 */
package com.meldelix.scramble.ui.gamelist;

public enum LoginState
{
  ERROR_MELDELIX_SSO(-7, 0),
  ERROR_GOOGLE_PLUS(-6, 0),
  ERROR_FACEBOOK(-5, 0),
  ERROR_PASSWORD(-4, 0),
  ERROR_USERNAME_PASSWORD(-3, 0),
  ERROR_EMAIL(-2, 0),
  ERROR_LOGIN(-1, 0),
  PROMPT_LOGIN(1, 48),
  PROMPT_EMAIL(2, 200),
  PROMPT_USERNAME_PASSWORD(3, 201),
  PROMPT_PASSWORD(4, 202),
  FACEBOOK(5, 0),
  GOOGLE_PLUS(6, 0),
  MELDELIX_SSO(7, 0);

  final int dialogId;
  final int id;

  private LoginState(int id, int dialogId)
  {
    this.id = id;
    this.dialogId = dialogId;
  }

  // Error states carry the negated id of their state, so this maps either way
  static LoginState mapBetweenErrorState(LoginState state)
  {
    int i = -1 * state.id;
    LoginState[] states = values();
    int j = states.length;
    for (int k = 0; k < j; k++)
    {
      LoginState candidate = states[k];
      if (candidate.id == i)
        return candidate;
    }
    // With the current values every id has a negated partner, so null arises only if that pairing
    // is broken. For example, PROMPT_EMAIL (2) maps to ERROR_EMAIL (-2) and back.
    return null;
  }
}
