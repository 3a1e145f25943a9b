/*
 * Validates user profile data and forwards it to the API without a response callback, logging and
 * dropping invalid input. The opt-out flag is cached in memory and persisted, and it is loaded
 * from storage at construction so getOptOut answers before setOptOut is called.
 */
package com.zalvebex.analytics;

import com.zalvebex.api.API;
import com.zalvebex.log.FuseLog;
import com.zalvebex.player.Gender;
import com.zalvebex.util.PersistentStorage;

public class UserInfoManager {
	private static final String TAG = "UserInfoManager";
	private final API mApi;
	private final PersistentStorage mPersistentStorage;
	private boolean mOptOutStatus;
	
	public UserInfoManager(API api, PersistentStorage persistentStorage) {
		mApi = api;
        mPersistentStorage = persistentStorage;
		// setOptOut writes the same "optInStatus" key; a missing value or anything other than
		// "true" parses as false.
		String optOutValue = mPersistentStorage.getValue("optInStatus");
		mOptOutStatus = Boolean.parseBoolean(optOutValue);
	}
	
	public void registerParentalConsent(boolean parentalConsent) {
		mApi.registerParentalConsent(parentalConsent, null);
	}
	
	public void registerGender(Gender gender) {
		if (gender != null) {
			mApi.registerUserGender(gender.value(), null);
		}
	}

	public void registerAge(int age) {
		if (age < 0) {
			FuseLog.public_e(TAG, "Invalid age: " + age + ". Must be >= 0.");
		} else {
			mApi.registerUserAge(age, null);
		}
	}

	public void registerBirthday(int year, int month, int day) {
		// The checks test ranges only, so a day of 31 passes even with a month of 2.
		if (year < 0) {
			FuseLog.public_e(TAG, "Invalid year: " + year + ". Must be >= 0.");
		} else if (month < 1 || month > 12) {
			FuseLog.public_e(TAG, "Invalid month: " + month + ". Must be between 1 and 12.");
		} else if (day < 1 || day > 31) {
			FuseLog.public_e(TAG, "Invalid day: " + day + ". Must be between 1 and 31.");
		} else {
			// Zero-pads each part, e.g. 12, 3, 9 becomes "0012-03-09".
			String birthday = String.format("%04d-%02d-%02d", year, month, day);
			mApi.registerUserBirthday(birthday, null);
		}
	}

	public void setOptOut(boolean optInStatus) {
		mOptOutStatus = optInStatus;
		// The stored value is what the constructor reads back on the next start.
		mPersistentStorage.setValue("optInStatus", optInStatus);
		mApi.registerUserOptOut(mOptOutStatus, null);
	}

	public boolean getOptOut() {
		return mOptOutStatus;
	}
}
