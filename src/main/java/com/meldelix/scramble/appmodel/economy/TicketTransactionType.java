/*
 * Gives each kind of ticket change a two-letter code that TicketManager uses to build compact
 * ledger entries.
 */
package com.meldelix.scramble.appmodel.economy;

public enum TicketTransactionType {
  W2E("AD"),
  BoostRefund("BR"),
  BoostSelection("BS"),
  Spinner("SP"),
  TournamentEntryFee("TE"),
  TicketPurchase("TP"),
  TournamentRefund("TR"),
  TournamentWin("TW"),
  TournamentLevelUp("TL"),
  DailyChallengeReward("DR"),
  DailyChallengeStreak("DS"),
  FastPlayEntryFee("LE"),
  FastPlayReward("LR");
  
  private final String mShortForm;
  
  TicketTransactionType(String shortForm) {
    mShortForm = shortForm;
  }
  
  /**
   * Builds the code, the signed amount, an underscore, the new balance and the current millis in
   * parentheses. TournamentWin with 10 and balance 25 gives "TW10_25(millis)". Entries carry no
   * separator.
   */
  String getTransactionString(int amount, int newTicketBalance) {
    StringBuilder txnStr = new StringBuilder();
    txnStr.append(mShortForm).append(amount).append("_").append(newTicketBalance);
    txnStr.append("(").append(System.currentTimeMillis()).append(")");
    return txnStr.toString();
  }
}
