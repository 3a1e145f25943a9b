// Stand-in for the Helpshift support SDK NetworkException (network failure kinds; not rebuilt).
package com.helpshift.common.exception;

public enum NetworkException {
    NON_RETRIABLE, CONVERSATION_ARCHIVED
}
