package com.zalvebex.login;

import com.zalvebex.FuseError;
import com.zalvebex.player.Player;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * A simple class that represents a User account for use in the logic of the FuseSDK.
 */
public class Account {
    public String accountId;
    public String alias;
    public String fuseId;
    public AccountType accountType;
    public FuseError errorCode;
    public ArrayList<Player> friends;
    /**
     * This holds the friend targeted by a friend action. It is "" for accounts from a login or a
     * friends list.
     */
    public String friendActionFuseId;

    /**
     * Construct an Account object
     * @param accountId account ID, as returned by the server
     * @param fuseId the fuseId for this account
     * @param accountType the account type
     * @param errorCode the error code, if one was encountered in the process of setting up the account
     */
    public Account(String accountId, String fuseId, AccountType accountType, FuseError errorCode) {
		// Alias and friendActionFuseId start empty rather than null, because equals, hashCode and
		// toString dereference them.
		super();
		this.accountId = accountId;
		this.fuseId = fuseId;
		this.accountType = accountType;
		this.errorCode = errorCode;
		this.alias = "";
		this.friends = new ArrayList<Player>();
		this.friendActionFuseId = "";
	}
    
    /**
     * Construct simple account containing error code and uuid of a friend
     * affected by a friend action
     * @param uuid the UUID of the friend that was affected by the action
     * @param error the error returned for that friend.
     */
    public Account( String uuid, FuseError error ) {
    	// Only the affected friend and the error are meaningful. Other fields get empty values and
    	// AccountType.NONE so comparisons never meet null.
    	this.friendActionFuseId = uuid;
    	this.errorCode = error;
    	this.accountId = "";
    	this.alias = "";
    	this.fuseId = "";
    	this.accountType = AccountType.NONE;
    	this.friends = new ArrayList<Player>();
    }
    
    /**
     * Construct an account that contains only the list of friends.  
     * @param friendsList the list of friends
     * @param errorCode the error code
     */
    public Account( ArrayList<Player> friendsList, FuseError errorCode ) {
    	// The list is stored as given, not copied.
    	this.friends = friendsList;
    	this.errorCode = errorCode;
    	this.accountId = "";
    	this.fuseId = "";
    	this.accountType = AccountType.NONE;
    	this.alias = "";
    	this.friendActionFuseId = "";
    }

    /**
     * Compare for equality
     * @param o the object to compare to
     * @return true if equal, false otherwise
     */
    @Override
    public boolean equals(Object o) {
        boolean ret =  false;
        if (this == o) ret = true;
        else if (o == null || (getClass() != o.getClass())) ret = false;
        else {

            Account account = (Account) o;
            // Account types are compared by value(). Friends are compared by mutual containsAll,
            // so order and duplicates do not affect equality.
            if (accountId.equals(account.accountId) &&
                    alias.equals(account.alias) &&
                    fuseId.equals(account.fuseId) &&
                    accountType.value() == account.accountType.value() &&
                    friends.containsAll(account.friends) &&
                    account.friends.containsAll(friends) &&
                    friendActionFuseId.equals(account.friendActionFuseId) &&
                    errorCode == account.errorCode) {
            	ret = true;
            }
        }
        return ret;

    }

    /**
     * Create a hash code for this object
     * @return the calculated hash code
     */
    @Override
    public int hashCode() {
        // The fields are folded with the usual 31 multiplier. The account type and error code
        // contribute their numeric values.
        int result = accountId.hashCode();
        result = 31 * result + alias.hashCode();
        result = 31 * result + (fuseId.hashCode());
        result = 31 * result + accountType.value();
        result = 31 * result + errorCode.value;
        result = 31 * result + new HashSet<Player>(friends).hashCode();
        result = 31 * result + friendActionFuseId.hashCode();
        return result;
    }

    /**
     * Retrieve a string representation of this object for logging purposes
     * @return a Stringified representation of this object suitable for logging
     */
    @Override
    public String toString() {
        return "Account{" +
                "accountId='" + accountId + '\'' +
                ", alias='" + alias + '\'' +
                ", fuseId='" + fuseId + '\'' +
                ", accountType=" + accountType.value() +
                ", errorCode=" + errorCode.value +
                ", friends=" + friends.toString() +
                ", friendActionFuseId=" + friendActionFuseId +
                '}';
    }

    /**
     * Set the alias of this account
     * @param alias the new alias
     */
    public void setAlias(String alias) {
        this.alias = alias;
    }

}
