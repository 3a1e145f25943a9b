package com.meldelix.scramble.appmodel;

/**
 * Runnable that passes the four flags captured at construction to notifyEnergyObservers, in the
 * order energy, tickets, megaInspire, megaFreeze.
 */
class ScrambleGameCenter$1 implements Runnable {
  final /* synthetic */ ScrambleGameCenter this$0;
  final /* synthetic */ boolean val$energy;
  final /* synthetic */ boolean val$tickets;
  final /* synthetic */ boolean val$megaInspire;
  final /* synthetic */ boolean val$megaFreeze;

  ScrambleGameCenter$1(final ScrambleGameCenter this$0,
      final boolean val$energy,
      final boolean val$tickets,
      final boolean val$megaInspire,
      final boolean val$megaFreeze) {
    this.this$0 = this$0;
    this.val$energy = val$energy;
    this.val$tickets = val$tickets;
    this.val$megaInspire = val$megaInspire;
    this.val$megaFreeze = val$megaFreeze;
  }

  public void run() {
    this.this$0.notifyEnergyObservers(this.val$energy, this.val$tickets, this.val$megaInspire, this.val$megaFreeze);
  }
}
