/*
 * Keeps the player's ticket balance on the client and stores it in user preferences, together with
 * a rolling text ledger of local changes. The constructor takes the stored balance first and falls
 * back to the user's "ticket_balance" extended value. adjustTicketBalance applies local deltas and
 * appends ledger entries. When fresh user data arrives and no tournament is active, the server
 * value replaces the local one. Any mismatch is first reported to analytics and Crashlytics along
 * with the ledger, and the ledger is then cleared. Each balance change notifies the game center's
 * energy observers.
 */
package com.meldelix.scramble.appmodel.economy;

import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.meldelix.scramble.ScrambleAnalytics.ZtCounter;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.ScrambleApplication;
import com.meldelix.scramble.Services;
import com.meldelix.scramble.datamodel.WFUser;

import java.util.Map;

public class TicketManager {
  /**
   * -1 marks an unknown balance, and getTicketBalance returns it unchanged.
   */
  private int mTicketBalance = -1;
  
  private StringBuilder mLedger;
  
  public TicketManager() {
    WFUser curUser = ManagerRegistry.getUserCenter().getCurrentUserSafe();
    mTicketBalance = ManagerRegistry.getNotificationManager().getUserPreferences().getTicketBalance();
    // -1 here means no balance was saved yet; the user record may also lack one, which leaves -1.
    if (mTicketBalance == -1) {
      mTicketBalance = getTicketBalanceFromUser(curUser);
    }
    mLedger = new StringBuilder(ManagerRegistry.getNotificationManager().getUserPreferences().getTicketTransactionLedger());
  }
  
  public void reset(boolean notify) {
    synchronized (this) {
      synchronized (this) {
        mTicketBalance = -1;
        mLedger.setLength(0);
      }
      if (notify) {
        ManagerRegistry.getGameCenter().notifyEnergyObserversOfEnergyChange(true, false, false, false);
      }
    }
  }

  public synchronized void onUserDataUpdated(WFUser newUserData) {
    int ticketBalanceFromServer = getTicketBalanceFromUser(newUserData);
    // Server values are ignored while a tournament is active. The discrepancy check must run
    // before setNewTicketBalance, because it compares against the old local balance.
    if (ticketBalanceFromServer != -1 && !ManagerRegistry.getTournamentCenter().isTournamentActive()) {
      checkForDiscrepency(ticketBalanceFromServer);
      setNewTicketBalance(ticketBalanceFromServer);
      mLedger.setLength(0);

      ManagerRegistry.getNotificationManager().getUserPreferences().setTicketTransactionLedger("");
    }
  }
  
  public synchronized void adjustTicketBalance(TicketTransactionType reason, int amount) {
    if (amount != 0) {
      // An unknown balance counts as zero, so -1 plus 5 gives 5, not 4.
      int newTicketBalance = (mTicketBalance == -1 ? 0 : mTicketBalance) + amount;
      setNewTicketBalance(newTicketBalance);
      
      if (reason != null) {
        mLedger.append(reason.getTransactionString(amount, newTicketBalance));
        // Keep only the most recent part of the ledger
        final int MAX_LENGTH = 400;
        if (mLedger.length() > MAX_LENGTH) {
          // Trims from the front so the newest entries survive; a 430-character ledger loses its
          // first 30 characters.
          mLedger.delete(0, mLedger.length() - MAX_LENGTH);
        }
        
        ManagerRegistry.getNotificationManager().getUserPreferences().setTicketTransactionLedger(mLedger.toString());
      }
    }
  }
  
  public synchronized int getTicketBalance() {
    return mTicketBalance;
  }
  
  private void setNewTicketBalance(int newTicketBalance) {
    synchronized (this) {
      mTicketBalance = newTicketBalance;
      ManagerRegistry.getNotificationManager().getUserPreferences().setTicketBalance(newTicketBalance);
    }
    // Observers are notified after the synchronized block has ended.
    ManagerRegistry.getGameCenter().notifyEnergyObserversOfEnergyChange(false, true, false, false);
  }

  private void checkForDiscrepency(int ticketBalanceFromServer) {
    if (mTicketBalance == -1) {
      return;
    }
    if (ticketBalanceFromServer != mTicketBalance) {
      // With an empty ledger there are no local changes to explain, so nothing is reported.
      if (mLedger.length() <= 0) {
        return;
      }
      String disrepancyType = ticketBalanceFromServer > mTicketBalance ? "server_higher" : "server_lower";
      String serverVal = Integer.toString(ticketBalanceFromServer);
      String clientVal = Integer.toString(mTicketBalance);
      String ledger = mLedger.toString();
      int difference = ticketBalanceFromServer - mTicketBalance;
      Services.getAnalytics().recordCounter(ZtCounter.ECONOMY, "tickets", disrepancyType, serverVal, clientVal, ledger, difference, ScrambleApplication.getInstance().getVersionName());
      
      Crashlytics.logException(new Exception("Ticket discrepancy (" + System.currentTimeMillis() + ") c = " + mTicketBalance + ", s = " + ticketBalanceFromServer + ", u = " + ManagerRegistry.getUserCenter().getCurrentUserId() + ", l = " + ledger));
    }
  }
  
  private int getTicketBalanceFromUser(WFUser user) {
    if (user != null) {
      Map<String,String> extendedVals = user.getExtendedValues();
      if (extendedVals != null && !TextUtils.isEmpty(extendedVals.get("ticket_balance"))) {
        // Integer.parseInt throws NumberFormatException for a non-numeric value.
        return Integer.parseInt(extendedVals.get("ticket_balance"));
      }
    }
    return -1;
  }
}
