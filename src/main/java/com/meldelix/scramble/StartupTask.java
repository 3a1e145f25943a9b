package com.meldelix.scramble;

class StartupTask extends BackgroundTask<Void, Void> {

  final ScrambleApplication application;

  StartupTask(ScrambleApplication application) {
    this.application = application;
  }

  /**
   * Runs the three startup logging calls in this order off the calling thread.
   */
  @Override
  public Void doInBackground(Void... params) {
    // see if there was any 'minutes since last move' statistics to report on
    application.logMinutesSinceLastMove();
    application.logSkuStats();
    application.logBoardType();
    return null;
  }
}
