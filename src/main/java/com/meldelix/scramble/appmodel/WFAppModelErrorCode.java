/*
 * Error codes reported to app-model callbacks, covering connection failures, account and login
 * conflicts, game and chat validation, and Facebook or Google linking.
 */
package com.meldelix.scramble.appmodel;

public enum WFAppModelErrorCode {
  /**
   * The friend callbacks report every remote error as this code.
   */
  UnexpectedFailure,
  Canceled,
  Timeout,
  NoConnection,
  UnknownServerFailure,
  UnauthorizedAccess,
  AccountMergeInProgress,
  UserNotFound,
  UsernameAlreadyExists,
  UsernameTooLong,
  IncorrectPassword,
  UserEmailAlreadyExists,
  PhoneNumberAlreadyExists,
  InvalidPhoneNumber,
  InvalidChatMessage,
  ValidationError,
  TooManyGames,
  TooManyGamesInvite,
  CouldntMakeGameCurrent,
  InvalidMove,
  InvalidOpponent,
  RandomGameAlreadyPending,
  MaxRandomGameSearchesReached,
  UnactivatedAccount,
  PasswordNotSet,
  MergingAccountsTimedOut,
  FacebookUserNotFound,
  FacebookRedirect,
  FacebookAttachFailed,
  FacebookAlreadyAttached,
  GoogleAttachUnknownError,
  GoogleNotMatch,
  GoogleAlreadyAttachedCurrentAttached,
  GoogleAlreadyAttachedCurrentNot,
  CouldntIdentifyPurchaseUser,
  RemoteContentFetchFailed,
  AttSmsValidationRequestSent,
  AttSmsValidationUnkownFailure,
  // Success, for results that carry a code either way.
  None
}
