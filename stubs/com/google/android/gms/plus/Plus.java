// Stand-in for Google Plus services Plus (sign-in service; not rebuilt).
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.model.people.Person;

public final class Plus {
    public static final class PlusOptions {
        public static final class Builder {
            public PlusOptions build() {
                return new PlusOptions();
            }
        }

        public static Builder builder() {
            return new Builder();
        }
    }

    public interface People {
        Person getCurrentPerson(GoogleApiClient client);
    }

    public interface Account {
        void clearDefaultAccount(GoogleApiClient client);

        void revokeAccessAndDisconnect(GoogleApiClient client);

        String getAccountName(GoogleApiClient client);
    }

    public static final Api<PlusOptions> API = new Api<PlusOptions>("Plus.API");
    public static final Scope SCOPE_PLUS_LOGIN = new Scope("https://www.googleapis.com/auth/plus.login");

    /** Nobody is signed in: no person, no account. */
    public static final People PeopleApi = new People() {
        @Override
        public Person getCurrentPerson(GoogleApiClient client) {
            return null;
        }
    };

    /**
     * These account calls do nothing and give no name, whereas the real Plus API clears the
     * default account, revokes access and disconnects, and returns the signed-in account name.
     */
    public static final Account AccountApi = new Account() {
        @Override
        public void clearDefaultAccount(GoogleApiClient client) {
        }

        @Override
        public void revokeAccessAndDisconnect(GoogleApiClient client) {
        }

        @Override
        public String getAccountName(GoogleApiClient client) {
            return null;
        }
    };

    private Plus() {
    }
}
