// Stand-in for the Leanplum SDK's VariablesChangedCallback (messaging service; not rebuilt).
package com.leanplum.callbacks;

public abstract class VariablesChangedCallback {
    public abstract void variablesChanged();
}
