package com.meldelix.scramble;

import android.content.Context;
import android.text.TextUtils;

import com.amazon.device.messaging.ADM;
import com.meldelix.scramble.datamodel.WFUserPreferences;

public class AdmRegistrar
{
    private static final String TAG;
    
    /**
     * n is the current app version. Registration starts when no id is stored, ADM reports none, or
     * the stored id belongs to another version. It does not start before the next allowed attempt
     * time. Exceptions from startRegister are swallowed.
     */
    public static void registerAdmIfNeeded(final Context context, final int n) {
        final WFUserPreferences preferences = ManagerRegistry.getUserCenter().getUserPreferences();
        final ADM adm = new ADM(context);
        int n2 = 0;
        boolean b = true;
        if (TextUtils.isEmpty(preferences.getADMRegistrationId()) || adm.getRegistrationId() == null) {
            n2 = 1;
        }
        if (n2 == 0 && preferences.getADMRegistrationAppVersion() != n) {
            n2 = 1;
        }
        if (preferences.getADMRegistrationNextAttemptTime() > System.currentTimeMillis()) {
            b = false;
        }
        if (n2 != 0 && b) {
            try {
                adm.startRegister();
            }
            catch (Exception ex) {}
        }
    }
    
    static {
        TAG = AdmRegistrar.class.getSimpleName();
    }
}
