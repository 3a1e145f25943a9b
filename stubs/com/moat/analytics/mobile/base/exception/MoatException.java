// Stand-in for the Moat analytics SDK's MoatException (ad measurement service; not rebuilt).
package com.moat.analytics.mobile.base.exception;

public class MoatException extends Exception {
}
