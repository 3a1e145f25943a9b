package com.meldelix.scramble.datamodel;

public class WFGame extends WFModelObject {
    public long getServerId() { return 0; }
}
