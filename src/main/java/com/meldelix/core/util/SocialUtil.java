/*
 * Shared constants for social-network calls: string keys, integer status codes, and an enum that
 * maps each network to a numeric id. There is no logic here, so callers compare against or send
 * these values directly.
 */
package com.meldelix.core.util;

public class SocialUtil
{
  public static final String ACCESS_TOKEN = "access_token";
  public static final String APP_ID = "app_id";
  public static final String APP_SECRET = "app_secret";
  public static final String EXPIRES = "expires";
  public static final String SNUID = "snUid";
  public static final String SN_ID = "snid";
  /**
   * The status codes are listed alphabetically, not by value. Together they fill every value from
   * 400 to 429, once each, so any new code needs a value outside that range to stay unique.
   */
  public static final int STATUS_ADD_FRIENDS_FAILED = 412;
  public static final int STATUS_ADD_NEIGHBORS_FAILED = 415;
  public static final int STATUS_AUTH_SESSION_NOT_SET = 424;
  public static final int STATUS_DAPI_CALL_FAILED = 421;
  public static final int STATUS_DAPI_RESPONSE_FORMAT_ERROR = 422;
  public static final int STATUS_ERROR = 429;
  public static final int STATUS_FEED_DIALOG_CANCELLED = 426;
  public static final int STATUS_FEED_DIALOG_FAILED = 425;
  public static final int STATUS_GET_APP_USING_FRIENDS_FAILED = 413;
  public static final int STATUS_GET_FRIENDS_FAILED = 411;
  public static final int STATUS_GET_NEIGHBORS_FAILED = 416;
  public static final int STATUS_GET_NON_APP_USING_FRIENDS_FAILED = 414;
  public static final int STATUS_INVALID_DAPI_CALL = 423;
  public static final int STATUS_LOGIN_CANCELLED = 404;
  public static final int STATUS_LOGIN_FAILED = 405;
  public static final int STATUS_LOGIN_GET_USER_INFO_FAILED = 407;
  public static final int STATUS_LOGIN_SESSION_INVALID = 406;
  public static final int STATUS_LOGIN_TOKEN_EXTENDED = 408;
  public static final int STATUS_LOGOUT_FAILED = 409;
  public static final int STATUS_MISSING_INPUT = 403;
  public static final int STATUS_NOT_REGISTERED = 400;
  public static final int STATUS_PUBLISH_FEED_FAILED = 419;
  public static final int STATUS_REMOVE_NEIGHBORS_FAILED = 417;
  public static final int STATUS_REQUEST_DIALOG_CANCELLED = 428;
  public static final int STATUS_REQUEST_DIALOG_FAILED = 427;
  public static final int STATUS_SEND_REQUEST_FAILED = 418;
  public static final int STATUS_SESSION_NOT_ACTIVE = 402;
  public static final int STATUS_UNSUPPORTED_NETWORK = 401;
  public static final int STATUS_USER_MAPPING_FAILED = 420;
  public static final int STATUS_USER_NOT_LOGGED_IN = 410;
  public static final String ZID = "zid";

  /**
   * Each constant overrides toString to return its numeric id. For example, GooglePlus
   * concatenated into a string gives "21", not "GooglePlus", while name() still returns the
   * constant name. The ordinals run 0 to 5 and do not match these ids, so code must use toString,
   * not ordinal(), when it needs the id.
   */
  public enum SNID
  {
    Facebook
    {
      @Override
      public String toString()
      {
        return "1";
      }
    },  
    Meldelix
    {
      @Override
      public String toString()
      {
        return "18";
      }
    },  
    GooglePlus
    {
      @Override
      public String toString()
      {
        return "21";
      }
    },  
    GamesWithFriends
    {
      @Override
      public String toString()
      {
        return "22";
      }
    },  
    Anonymous
    {
      @Override
      public String toString()
      {
        return "24";
      }
    },  
    MeldelixWFN
    {
      @Override
      public String toString()
      {
        return "104";
      }
    };
  }
}
