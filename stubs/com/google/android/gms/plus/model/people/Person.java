// Stand-in for Google Plus services Person (sign-in service; not rebuilt).
package com.google.android.gms.plus.model.people;

public interface Person {
    String getId();
}
