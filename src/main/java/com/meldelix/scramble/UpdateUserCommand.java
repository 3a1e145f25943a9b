/*
 * Sends changed user fields as a PUT to "users/<id>" through UpdateUserParameters and completes
 * with no result. For a 412 response it searches the error text for known field messages and sets
 * a specific remoteErrorCode. Any other error goes to the superclass handling.
 */
package com.meldelix.scramble;

import android.content.Context;

import com.google.gson.JsonObject;
import com.meldelix.scramble.remoteservice.WFRemoteServiceErrorCode;

import java.net.HttpURLConnection;

    public class UpdateUserCommand extends BaseRemoteServiceCommand {
        final long userId;
        final String login;
        final String password;
        final String name;
        final String phoneNumber;
        final String locale;

        @Override
        protected Object parseJson(final JsonObject json) {
            return parseResponse(json);
        }

        /**
         * Fields passed as null are left out of the request body, so only the non-null ones are
         * changed.
         */
        public UpdateUserCommand(Context context, long userId, String login, String password, String name,
                                 String phoneNumber, String locale, RemoteCallback<Void> callback) {
            super(context, callback);

            this.userId = userId;
            this.login = login;
            this.password = password;
            this.name = name;
            this.phoneNumber = phoneNumber;
            this.locale = locale;
        }

        @Override
        protected RemoteServiceRequest getParameters() {
            return new UpdateUserParameters(this);
        }

        // Override setErrorFromErrorResponse in order to detect username/phone number duplicates
        @Override
        protected void setErrorFromErrorResponse(int errorCode, String errorResponseString) {
            // This branch handles only a 412 response with a body. mErrorCode takes the raw status
            // 412, not an enum ordinal as in applyErrorCode, and it is non-zero, so the callback
            // gets onError.
            if (HttpURLConnection.HTTP_PRECON_FAILED == errorCode && errorResponseString != null) {
                mErrorCode = errorCode;

                // These are plain substring tests on the exact JSON text, so a reply with other
                // spacing, such as "name": [, falls through to ValidationFailed. The checks run in
                // order: if the name is taken and the phone number is also invalid,
                // UsernameAlreadyExists wins.
                if (errorResponseString.contains("\"name\":[\"has already been taken\"]")) {
                    remoteErrorCode = WFRemoteServiceErrorCode.UsernameAlreadyExists;
                } else
                if (errorResponseString.contains("\"phone_number\":[\"is invalid\"]")) {
                    remoteErrorCode = WFRemoteServiceErrorCode.InvalidPhoneNumber;
                } else
                if (errorResponseString.contains("\"phone_number\":[\"has already been taken\"]")) {
                    remoteErrorCode = WFRemoteServiceErrorCode.PhoneNumberAlreadyExists;
                } else {
                    remoteErrorCode = WFRemoteServiceErrorCode.ValidationFailed;
                }
            } else {
                super.setErrorFromErrorResponse(errorCode, errorResponseString);
            }
        }

        /**
         * Void allows only null, so a success hands the callback null.
         */
        protected Void parseResponse(final JsonObject json) {
            return null;
        }
    }
