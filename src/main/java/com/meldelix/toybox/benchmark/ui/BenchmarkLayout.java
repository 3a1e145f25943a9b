/*
 * LinearLayout subclass that passes both standard constructors straight to LinearLayout and gives
 * each instance its own StringBuilder, sized for 100 characters, and an empty TextView list.
 */
package com.meldelix.toybox.benchmark.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class BenchmarkLayout extends LinearLayout {
	private StringBuilder buffer = new StringBuilder(100);
	private ArrayList<TextView> textViews = new ArrayList<TextView>();
	
	public BenchmarkLayout(Context context) {
		super(context);
	}
	
	public BenchmarkLayout(Context context, AttributeSet attributes) {
		super(context, attributes);
	}
}
