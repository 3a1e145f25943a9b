/*
 * Hosts the first-time tutorial: it supplies an FtueFragment as its fragment and, as the
 * FtueListener, reacts when that fragment reports the tutorial done by opening the screen
 * ActivityFactory names.
 */
package com.meldelix.scramble.ui.ftue;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;

import com.meldelix.scramble.ActivityFactory;
import com.meldelix.scramble.ui.base.BaseActivity;
import com.meldelix.scramble.ui.base.BaseFragment;
import com.meldelix.scramble.FtueListener;

public class FtueActivity extends BaseActivity implements FtueListener {
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Lets the hardware volume keys adjust music audio while this screen is shown.
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
        setContentView(getActivityLayoutId());
        
        loadInitialFragment();
    }
    
    @Override
    protected final BaseFragment newFragment() {
		return new FtueFragment();
	}
    
    @Override
    public final void onFtueComplete() {
		startActivity(new Intent(this, ActivityFactory.getInstance().getNextActivityClass()));
        // Finishing removes the tutorial from the back stack, so back from the next screen does
        // not return here.
        this.finish();
	}
}
