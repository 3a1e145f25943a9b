// Stand-in for the Helpshift support SDK progress bar widget (shown while a form is sent).
package com.helpshift.widget;

public class ProgressBarWidget extends ButtonWidget {
}
