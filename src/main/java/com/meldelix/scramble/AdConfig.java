package com.meldelix.scramble;

import android.os.Parcelable;

/** Settings of one ad placement; each network's config says how its ad view is set up. */
public abstract class AdConfig implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }
}
