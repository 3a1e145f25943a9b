/*
 * Activity subclass whose startActivityForResult does nothing, so every launch request is dropped.
 */
package com.meldelix.scramble;

import android.app.Activity;
import android.content.Intent;

class ActivityStub extends Activity
{
    @Override
    public void startActivityForResult(Intent intent, int requestCode)
    {
    }
}
