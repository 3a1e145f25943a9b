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
