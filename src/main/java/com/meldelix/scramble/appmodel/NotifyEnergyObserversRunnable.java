/*
 * Stores four flags for energy, tickets, mega inspire and mega freeze. When run, it passes them
 * unchanged and in that order to the game center's notifyEnergyObservers, so the notification can
 * be queued as a Runnable.
 */
package com.meldelix.scramble.appmodel;

class NotifyEnergyObserversRunnable implements Runnable {
  final ScrambleGameCenter gameCenter;
  final boolean energy;
  final boolean tickets;
  final boolean megaInspire;
  final boolean megaFreeze;

  NotifyEnergyObserversRunnable(final ScrambleGameCenter gameCenter,
      final boolean energy,
      final boolean tickets,
      final boolean megaInspire,
      final boolean megaFreeze) {
    this.gameCenter = gameCenter;
    this.energy = energy;
    this.tickets = tickets;
    this.megaInspire = megaInspire;
    this.megaFreeze = megaFreeze;
  }

  public void run() {
    this.gameCenter.notifyEnergyObservers(this.energy, this.tickets, this.megaInspire, this.megaFreeze);
  }
}
