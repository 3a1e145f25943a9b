// Stand-in for the Vungle publisher SDK's InjectionTarget (ad service; not rebuilt).
package com.vungle.publisher;

public class InjectionTarget {
}
