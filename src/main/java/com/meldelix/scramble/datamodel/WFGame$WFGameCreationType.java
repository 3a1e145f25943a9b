package com.meldelix.scramble.datamodel;

/**
 * How a game was started; stored with the game as its create type (the constant's name).
 */
public enum WFGame$WFGameCreationType {
    Random,
    MatchMaking,
    UserName,
    Facebook,
    Rematch,
    RecentOpponent,
    SuggestedFriend,
    PlayingNow,
    SocialLeaderboard,
    DailyChallengeLeaderboard,
    TournamentsLeaderboard,
    FastPlayLeaderboard,
    Motd,
    LapserMotd,
    Rotd,
    SoloMode,
    DailyChallenge,
    TournamentMode,
    TournamentOpponent,
    FastPlay,
    Instabot,
    DeferredRound,
    ServerType;

    // Analytics label of games of this type (the name unless set; a server-created game takes the
    // label of the push that asked for it).
    private String mZTrackString = name();

    public String zTrackString() {
        return mZTrackString;
    }

    public void setZTrackString(String zTrackString) {
        mZTrackString = zTrackString;
    }

    /** The constant with this name, or null for an unknown or missing name. */
    public static WFGame$WFGameCreationType valueByName(String name) {
        if (name != null) {
            for (WFGame$WFGameCreationType type : values()) {
                if (type.name().equalsIgnoreCase(name)) {
                    return type;
                }
            }
        }
        return null;
    }
}
