package com.meldelix.scramble.remoteservice;

/**
 * Failure categories for remote service requests. Unrecognized is the catch-all for errors with no
 * more specific value.
 */
public enum WFRemoteServiceErrorCode {

    /**
     * An error that could not be handled
     */
    Unrecognized,


    /**
     * An error where the remote connection could not be established
     */
    NoConnection,

    /**
     * A remote service request timed out.
     */
    Timeout,

    /**
     * A generic error indicating the server encountered an unrecoverable error.
     */
    InternalServerError,

    /**
     * A generic client error indicating the client could not complete a request.
     */
    InternalClientError,

    /**
     * The request was not authorized.
     */
    UnauthorizedAccess,

    /**
     * Registration failed with email already registered
     */
    EmailAlreadyExists,


    /**
     * Invalid password
     */
    IncorrectPassword,


    /**
     * The user id does not exist
     */
    UserNotFound,


    /**
     * Registration failed with username already registered
     */
    UsernameAlreadyExists,


    /**
     * Display name too long
     */
    UsernameTooLong,


    /**
     * The users account is not activated
     */
    UnactivatedAccount,


    /**
     * The login failed.
     */
    LoginFailed,


    /**
     * The message was invalid.
     */
    InvalidMessage,

    /**
     * Validation of the request failed.
     */
    ValidationFailed,


    /**
     * Invalid phone number
     */
    InvalidPhoneNumber,


    /**
     * Registration failed with phone number already registered
     */
    PhoneNumberAlreadyExists,


    /**
     * Too many games
     */
    TooManyGames,


    /**
     * Too many games arranged by the External service
     */
    ServiceTooManyGames,


    /**
     * Invalid move back submission error
     */
    InvalidMove,


    /**
     * Indicates password has not been set
     */
    PasswordNotSet,


    /**
     * The merge between two accounts is in progress and cannot go through.
     */
    AccountMergeInProgress,


    /**
     * The proposed opponent is not valid for any number of reasons,
     * including being blocked or out of games quota.
     */
    InvalidOpponent,


    /**
     * The request succeeded, but we've sent off a SMS validation request
     * to the user's AT&T account.
     */
    AttSmsValidationRequestSent,

    /**
     * An error indicating that a pre condition has failed
     */
    PreconditionFailed
}
