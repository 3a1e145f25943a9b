package com.zalvebex.player;

import com.zalvebex.login.AccountType;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * Defines player related information
 */
public class Player {
    /**
     * Player’s ID in Fuse
     */
    public String fuseId;

    /**
     * Player’s alias
     */
    public String alias;

    /**
     * Player’s 3rd party account type ({@link AccountType})
     */
    public AccountType type;

    /**
     * Player’s 3rd party account ID
     */
    public String accountId;

    /**
     * Player’s level
     */
    public int level;

    /** Is a 3rd party account linking request pending? */
    public boolean pending;

	/**
	 * Constructs an instance of a {@link Player} that contains the related data
	 * @param fuseId		Player’s ID in Fuse
	 * @param alias			Player’s alias
	 * @param type			Player’s 3rd party account type
	 * @param accountId		Player’s 3rd party account ID
	 * @param level			Player’s level
	 * @param pending		Is a 3rd party account linking request pending?
	 */
	public Player(String fuseId, String alias, AccountType type, String accountId, int level, boolean pending) {
		this.fuseId = fuseId;
		this.alias = alias;
		this.type = type;
		this.accountId = accountId;
		this.level = level;
		this.pending = pending;
	}
	
	/**
	 * The type is compared by its numeric value. fuseId, alias, type and accountId must be
	 * non-null here and in hashCode and toString, since each is dereferenced.
	 */
	@Override public boolean equals(Object o) {
		if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
		
        Player p = (Player)o;
        
        return fuseId.equals(p.fuseId) && alias.equals(p.alias) && type.value() == p.type.value() && accountId.equals(p.accountId) && level == p.level && pending == p.pending;
	}
	
	/**
	 * Built from the same fields as equals, so equal players always hash alike.
	 */
	@Override public int hashCode() {
        int result = fuseId.hashCode();
        result = 31 * result + alias.hashCode();
        result = 31 * result + type.value();
        result = 31 * result + accountId.hashCode();
        result = 31 * result + level;
        result = 31 * result + (pending ? 1 : 0);
        return result;
    }
	
	@Override public String toString() {
		return "Player{" +
				"fuseId='" + fuseId + '\'' +
				", alias='" + alias + '\'' +
				", type=" + type.value() +
				", accountId='" + accountId + '\'' +
				", level=" + level + 
				", pending=" + pending +
				'}';
	}
	
	/**
	 * Produces {"Player":{"fuseId":…,"alias":…,"type":<int>,"accountId":…,"level":…,"pending":…}}.
	 */
	public String toJSONString() {
		// Returned unchanged if the stringer throws, so callers always get a JSON string.
		String json = "{ \"Player\" : \"\" }";

		try {
			json = new JSONStringer()
			.object()
				.key("Player")
				.object()
					.key("fuseId").value(fuseId)
					.key("alias").value(alias)
					.key("type").value(type.value())
					.key("accountId").value(accountId)
					.key("level").value(level)
					.key("pending").value(pending)
				.endObject()
			.endObject().toString();
		}
		catch (JSONException e) {}
		
		return json;
		
	}
}
