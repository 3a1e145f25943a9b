package com.zalvebex.api;

/**
 * SDK server endpoints; the DNS block of a response may move each one to another URL by name.
 */
public enum Endpoint {
    API("api", "/api"),
    ADS("ads", "/ads"),
    ANALYTICS("analytics", "/analytics"),
    SOCIAL("social", "/social");

    public final String name;
    public final String defaultPath;

    Endpoint(String name, String defaultPath) {
        this.name = name;
        this.defaultPath = defaultPath;
    }
}
