/*
 * Holds ten event pairs, set once through the constructor and read directly from the public final
 * fields. Nothing here checks for null pairs.
 */
package com.meldelix.scramble;

/**
 * The Adjust events of one store: each pair holds the event name first and the Adjust event token
 * second.
 */
public class AdjustEventConfig {

    public final StringPair adjustDeviceTracking;
    public final StringPair open;
    public final StringPair ftueSplash;
    public final StringPair ftueClick;
    public final StringPair ftueComplete;
    public final StringPair loginClick;
    public final StringPair loginScreen;
    public final StringPair registration;
    public final StringPair purchase;
    public final StringPair movePlayed;

    /**
     * Each argument is bound by position to the field of the same name. Swapping two StringPair
     * arguments would send one event's token under another event's name, and nothing would report
     * it.
     */
    public AdjustEventConfig(StringPair adjustDeviceTracking, StringPair open, StringPair ftueSplash, StringPair ftueClick,
            StringPair ftueComplete, StringPair loginClick, StringPair loginScreen, StringPair registration,
            StringPair purchase, StringPair movePlayed) {
        this.adjustDeviceTracking = adjustDeviceTracking;
        this.open = open;
        this.ftueSplash = ftueSplash;
        this.ftueClick = ftueClick;
        this.ftueComplete = ftueComplete;
        this.loginClick = loginClick;
        this.loginScreen = loginScreen;
        this.registration = registration;
        this.purchase = purchase;
        this.movePlayed = movePlayed;
    }
}
