package com.meldelix.scramble.datamodel;

/**
 * Server ids must stay unique, because fromServerId returns the first match.
 */
public enum GameData$GameType {
    Challenge(1),
    SoloMode(2),
    Offline(3),
    DailyChallenge(4),
    SponsoredChallenge(5),
    Unsupported(-1),
    FastPlay(1000);
    
    private int mServerId;
    
    private GameData$GameType(int serverId) {
        mServerId = serverId;
    }


    public int getServerId() {
        return mServerId;
    }


    /**
     * Any id with no matching type, including -1, maps to Unsupported instead of throwing.
     */
    public static GameData$GameType fromServerId(int serverId) {
        GameData$GameType retGameType = Unsupported;
        GameData$GameType[] gameTypeList = GameData$GameType.values();
        
        for(GameData$GameType gameType : gameTypeList) {
            if (gameType.mServerId == serverId) {
                retGameType = gameType;
                break;
            }
        }
        
        return retGameType;
    }
}
