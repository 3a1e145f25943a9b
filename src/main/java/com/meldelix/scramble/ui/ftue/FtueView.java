/*
 * Custom layout that draws one tutorial step at a time from resource arrays indexed by step: a
 * middle image always, a top image for steps above 0, a bottom image on every step but 1, and a
 * label for the Next button. Next and Skip clicks go to listener objects that read the delegate
 * and the current flow name back through the static accessors. Each showStep call also reports the
 * step's flow name as a tutorial display event.
 */
package com.meldelix.scramble.ui.ftue;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldelix.scramble.Analytics;
import com.meldelix.scramble.FtueDelegate;
import com.meldelix.scramble.FtueNextClickListener;
import com.meldelix.scramble.FtueSkipClickListener;
import com.meldelix.scramble.paid.R;

public class FtueView extends RelativeLayout {
	
	/**
	 * Field initializers like this run after the superclass constructor, so the context and
	 * resources they use already exist, and before the constructor body calls initViews, which
	 * needs them.
	 */
	private final Typeface typeface = Typeface.createFromAsset(this.getContext().getAssets(), "MuseoSansRounded-900.otf");
	private FtueDelegate delegate;
	
	//The images shown at the bottom of the screen for each step
	private TypedArray bottomImages = this.getResources().obtainTypedArray(R.array.ftue_bottom_images);

	private Button nextButton;
	
	private LinearLayout skipButton;
	
	//The text for the next button
	private String[] buttonLabels = this.getResources().getStringArray(R.array.ftue_buttons);

	//The images shown at the top of the screen for each step
	private LinearLayout topLayout;
	private TypedArray topImages = this.getResources().obtainTypedArray(R.array.ftue_top_images);
	private ImageView topImage;
	
	private ImageView middleImage;
	private TypedArray middleImages = this.getResources().obtainTypedArray(R.array.ftue_middle_images);

	private ImageView bottomImage;
	
	/**
	 * Name of the shown step, set by showStep and read through getCurrentFlow.
	 */
	private String currentFlow = null;
	
	// Accessors used by the click listeners
	public static FtueDelegate getDelegate(FtueView view) {
		return view.delegate;
	}
	
	public static String getCurrentFlow(FtueView view) {
		return view.currentFlow;
	}
	
	public FtueView(Context context) {
        super(context);
        this.initViews();
    }

    public FtueView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initViews();
    }

    public FtueView(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
        this.initViews();
    }
    
    /**
     * stepIndex must lie inside the middle and label arrays, and inside the top and bottom arrays
     * whenever those images are shown.
     */
    public final void showStep(int stepIndex) {
		//Hide all elements if needed and use the step index to retrieve the appropriate image for the current step 
		topLayout.setVisibility(View.GONE);
		bottomImage.setVisibility(View.GONE);
		
		middleImage.setImageDrawable(middleImages.getDrawable(stepIndex));
		
		if(stepIndex > 0) {
			topLayout.setVisibility(View.VISIBLE);
			topImage.setImageDrawable(topImages.getDrawable(stepIndex));
		}
		
		String buttonLabel = buttonLabels[stepIndex];
		// A null entry leaves the button text from the previous step.
		if(null != buttonLabel) {
			nextButton.setText(buttonLabel);
		}
	
		if(stepIndex != 1) {
			bottomImage.setVisibility(View.VISIBLE);
			bottomImage.setImageDrawable(bottomImages.getDrawable(stepIndex));
		}
		
		// Indices above 5 keep the previous flow name, which is then logged again.
		if(stepIndex == 0){
			currentFlow = "intro";
		}
		else if(stepIndex == 1){
			currentFlow = "drag";
		}
		else if(stepIndex == 2){
			currentFlow = "direction";
		}
		else if(stepIndex == 3){
			currentFlow = "find";
		}
		else if(stepIndex == 4){
			currentFlow = "round";
		}
		else if(stepIndex == 5){
			currentFlow = "login";
		}
		
		Analytics.getInstance().trackEvent("flows", "tutorial", currentFlow, "displayed", null, null, null, null, false);
	}
    
	public void setDelegate(FtueDelegate delegate) {
		this.delegate = delegate;
	}
	
	private void initViews() {
    	LayoutInflater.from(getContext()).inflate(R.layout.swf_ftue_view, this);
    
        nextButton = (Button)this.findViewById(R.id.btn_next);
        skipButton = (LinearLayout)this.findViewById(R.id.btn_skip);
        topLayout = (LinearLayout)this.findViewById(R.id.ftue_top);
        // The top image is looked up inside topLayout, so showing or hiding that layout also shows
        // or hides the image.
        topImage = (ImageView)topLayout.findViewById(R.id.text);
        middleImage = (ImageView)this.findViewById(R.id.ftue_middle);
        bottomImage = (ImageView)this.findViewById(R.id.ftue_bottom);
    	
        nextButton.setTypeface(typeface);
        TextView skipText = (TextView)this.findViewById(R.id.txt_already_know);
        skipText.setTypeface(typeface);
        
        nextButton.setOnClickListener(new FtueNextClickListener(this));
        skipButton.setOnClickListener(new FtueSkipClickListener(this));
        
        // Draws the first step at once; showStep does not use the delegate, so this works before
        // setDelegate is called.
        showStep(0);
    }
}
