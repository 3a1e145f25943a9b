package com.meldelix.scramble.datamodel;

public enum WFGame$WFGameDisplayState {
    UNKNOWN
}
