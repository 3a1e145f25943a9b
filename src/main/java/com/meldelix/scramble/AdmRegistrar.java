package com.meldelix.scramble;

import android.content.Context;
import android.text.TextUtils;

import com.amazon.device.messaging.ADM;
import com.meldelix.scramble.datamodel.WFUserPreferences;

public class AdmRegistrar
{
    private static final String TAG;
    
    /**
     * appVersion is the current app version. Registration starts when no id is stored, ADM reports
     * none, or the stored id belongs to another version. It does not start before the next allowed
     * attempt time. Exceptions from startRegister are swallowed.
     */
    public static void registerAdmIfNeeded(final Context context, final int appVersion) {
        final WFUserPreferences preferences = ManagerRegistry.getUserCenter().getUserPreferences();
        final ADM adm = new ADM(context);
        int needsRegistration = 0;
        boolean attemptAllowed = true;
        if (TextUtils.isEmpty(preferences.getADMRegistrationId()) || adm.getRegistrationId() == null) {
            needsRegistration = 1;
        }
        if (needsRegistration == 0 && preferences.getADMRegistrationAppVersion() != appVersion) {
            needsRegistration = 1;
        }
        if (preferences.getADMRegistrationNextAttemptTime() > System.currentTimeMillis()) {
            attemptAllowed = false;
        }
        if (needsRegistration != 0 && attemptAllowed) {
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
