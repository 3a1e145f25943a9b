// Stand-in for the Rentavik ad library's AdSize (ad service; not rebuilt).
package com.rentavik.lib.ui;

public class AdSize {
}
