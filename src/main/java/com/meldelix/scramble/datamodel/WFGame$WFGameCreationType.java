package com.meldelix.scramble.datamodel;

public enum WFGame$WFGameCreationType {
    Random
}
