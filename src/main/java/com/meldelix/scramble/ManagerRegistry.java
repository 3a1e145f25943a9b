/*
 * Process-wide registry of the app's managers and centers, each kept in a static field. Most
 * getters follow one pattern: they return the field and first construct it when it is null, so the
 * first caller pays the construction cost and later callers share one object. A few members differ
 * in how they come into being, and seven can be replaced through setters. The other classes in
 * this package reach the auth session, user center, friends manager and notification manager
 * through these getters.
 */
package com.meldelix.scramble;

import android.content.Context;

import com.meldelix.scramble.analytics.ScrambleInstallTracker;
import com.meldelix.scramble.appmodel.CrossPlayManager;
import com.meldelix.scramble.appmodel.MatchOfTheDayManager;
import com.meldelix.scramble.appmodel.PlayingNowManager;
import com.meldelix.scramble.appmodel.ScrambleGameCenter;
import com.meldelix.scramble.appmodel.ScrambleInventoryCenter;
import com.meldelix.scramble.appmodel.ScrambleUserCenter;
import com.meldelix.scramble.appmodel.ScrambleUtilityCenter;
import com.meldelix.scramble.appmodel.WFChatCenter;
import com.meldelix.scramble.appmodel.WFLeaderboardCenter;
import com.meldelix.scramble.appmodel.WatchToEarnManager;
import com.meldelix.scramble.appmodel.dailychallenge.DailyChallengeManager;
import com.meldelix.scramble.appmodel.economy.TicketManager;
import com.meldelix.scramble.appmodel.economy.TokenManager;
import com.meldelix.scramble.appmodel.fastplay.TournamentFastPlayManager;
import com.meldelix.scramble.appmodel.tournaments.TournamentCenter;
import com.meldelix.scramble.appmodel.tournaments.TournamentsLeaderboardManager;
import com.meldelix.scramble.ui.starterpack.StarterPackManager;
import com.meldelix.scramble.ui.themes.ThemeManager;
import com.meldelix.scramble.ui.tutorial.TutorialPopupManager;
import com.meldelix.scramble.util.SoloModeHelper;

public class ManagerRegistry {

  /**
   * Every field starts null and, for the lazily built members, stays set to the same object for
   * the rest of the process once a getter fills it.
   */
  private static ScrambleUserCenter userCenter = null;
  private static ScrambleGameCenter gameCenter = null;
  private static WFChatCenter chatCenter = null;
  private static ScrambleUtilityCenter utilityCenter = null;
  /**
   * Field names do not all match their types: gameStateManager holds a PurchaseCenter,
   * notificationManager a ScrambleDatabases, rewardManager a ScrambleGameStateTable,
   * friendsManager a RemoteServiceManager, profileManager a PurchaseManager and settingsManager a
   * HelpshiftManager; the getters keep the same pairing.
   */
  private static PurchaseCenter gameStateManager = null;
  private static ScrambleInventoryCenter inventoryCenter = null;
  private static RemoteServiceManager friendsManager = null;
  private static ScrambleDatabases notificationManager = null;
  private static ScrambleGameStateTable rewardManager = null;
  private static StarterPackManager starterPackManager = null;
  private static TournamentCenter tournamentCenter = null;
  private static TicketManager ticketManager = null;
  private static TokenManager tokenManager = null;
  private static PurchaseManager profileManager = null;
  private static SoloModeHelper soloModeHelper = null;
  private static DailyChallengeManager dailyChallengeManager = null;
  private static PlayingNowManager playingNowManager = null;
  private static AuthSession authSession = null;
  private static WatchToEarnManager watchToEarnManager = null;
  private static MatchOfTheDayManager matchOfTheDayManager = null;
  private static CrossPlayManager crossPlayManager = null;
  private static ThemeManager themeManager = null;
  private static HelpshiftManager settingsManager = null;
  private static TournamentFastPlayManager tournamentFastPlayManager = null;
  private static ScrambleInstallTracker installTracker = null;
  private static TaxonomyDumper productCatalog = null;
  private static TutorialPopupManager tutorialPopupManager = null;
  private static WFLeaderboardCenter leaderboardCenter = null;
  private static TournamentsLeaderboardManager tournamentsLeaderboardManager = null;

  /**
   * Lazy getter: the first call constructs with the no-argument constructor, and later calls
   * return that same object.
   */
  public static PlayingNowManager getPlayingNowManager() {
    if (playingNowManager == null) {
      playingNowManager = new PlayingNowManager();
    }
    return playingNowManager;
  }

  public static MatchOfTheDayManager getMatchOfTheDayManager() {
    if (matchOfTheDayManager == null) {
      matchOfTheDayManager = new MatchOfTheDayManager();
    }
    return matchOfTheDayManager;
  }

  public static TournamentFastPlayManager getTournamentFastPlayManager() {
    if (tournamentFastPlayManager == null) {
      tournamentFastPlayManager = new TournamentFastPlayManager();
    }
    return tournamentFastPlayManager;
  }

  public static DailyChallengeManager getDailyChallengeManager() {
    if (dailyChallengeManager == null) {
      dailyChallengeManager = new DailyChallengeManager();
    }
    return dailyChallengeManager;
  }

  /**
   * The solo mode helper needs a Context, so it is built here instead of in its getter; a later
   * call with another context leaves the first instance in place.
   */
  public static void initSoloModeHelper(Context context) {
    if (soloModeHelper == null) {
      soloModeHelper = new SoloModeHelper(context);
    }
  }

  /**
   * Returns null until initSoloModeHelper has run once.
   */
  public static SoloModeHelper getSoloModeHelper() {
    return soloModeHelper;
  }

  /**
   * Built with the application instance as its argument, so ScrambleApplication.getInstance() must
   * already return the application at the first call.
   */
  public static PurchaseManager getProfileManager() {
    if (profileManager == null) {
      profileManager = new PurchaseManager(ScrambleApplication.getInstance());
    }
    return profileManager;
  }

  public static ScrambleGameCenter getGameCenter() {
    if (gameCenter == null) {
      gameCenter = new ScrambleGameCenter();
    }
    return gameCenter;
  }

  public static WFLeaderboardCenter getLeaderboardCenter() {
    if (leaderboardCenter == null) {
      leaderboardCenter = new WFLeaderboardCenter();
    }
    return leaderboardCenter;
  }

  public static ScrambleUtilityCenter getUtilityCenter() {
    if (utilityCenter == null) {
      utilityCenter = new ScrambleUtilityCenter();
    }
    return utilityCenter;
  }

  /**
   * AuthSession-independent, but W2ESurfaceTracker reads the user preferences through this getter,
   * so its first use there constructs the ScrambleDatabases.
   */
  public static ScrambleDatabases getNotificationManager() {
    if (notificationManager == null) {
      notificationManager = new ScrambleDatabases();
    }
    return notificationManager;
  }

  public static RemoteServiceManager getFriendsManager() {
    if (friendsManager == null) {
      friendsManager = new RemoteServiceManager();
    }
    return friendsManager;
  }

  /**
   * AuthSession.getPair and SessionRefreshTask check for a logged-in user through this getter, so
   * a replacement set with setUserCenter changes their outcome.
   */
  public static ScrambleUserCenter getUserCenter() {
    if (userCenter == null) {
      userCenter = new ScrambleUserCenter();
    }
    return userCenter;
  }

  public static ScrambleInventoryCenter getInventoryCenter() {
    if (inventoryCenter == null) {
      inventoryCenter = new ScrambleInventoryCenter();
    }
    return inventoryCenter;
  }

  public static ScrambleGameStateTable getRewardManager() {
    if (rewardManager == null) {
      rewardManager = new ScrambleGameStateTable();
    }
    return rewardManager;
  }

  public static TournamentCenter getTournamentCenter() {
    if (tournamentCenter == null) {
      tournamentCenter = new TournamentCenter();
    }
    return tournamentCenter;
  }

  public static TicketManager getTicketManager() {
    if (ticketManager == null) {
      ticketManager = new TicketManager();
    }
    return ticketManager;
  }

  public static TokenManager getTokenManager() {
    if (tokenManager == null) {
      tokenManager = new TokenManager();
    }
    return tokenManager;
  }

  public static StarterPackManager getStarterPackManager() {
    if (starterPackManager == null) {
      starterPackManager = new StarterPackManager();
    }
    return starterPackManager;
  }

  public static WFChatCenter getChatCenter() {
    if (chatCenter == null) {
      chatCenter = new WFChatCenter();
    }
    return chatCenter;
  }

  public static PurchaseCenter getGameStateManager() {
    if (gameStateManager == null) {
      gameStateManager = new PurchaseCenter();
    }

    return gameStateManager;
  }

  /**
   * The tracker comes from ScrambleInstallTracker.getInstance with the application, its numeric
   * app id as a string and the adjust app token. The result is cached here, so later changes to
   * those values are not seen through this getter.
   */
  public static ScrambleInstallTracker getInstallTracker() {
    if (installTracker == null) {
      installTracker = ScrambleInstallTracker.getInstance(
          ScrambleApplication.getInstance(),
          String.valueOf(ScrambleApplication.getInstance().getMeldelixAppId()),
          ScrambleApplication.getInstance().adjustAppToken);
    }

    return installTracker;
  }

  /**
   * The first call constructs AuthSession, which reads the auth preferences and bumps the stored
   * session counter. AnonymousAuthCallback reads the default zid through this getter.
   */
  public static AuthSession getAuthSession() {
    if (authSession == null) {
      authSession = new AuthSession();
    }
    return authSession;
  }

  public static HelpshiftManager getSettingsManager() {
    if (settingsManager == null) {
      settingsManager = new HelpshiftManager();
    }
    return settingsManager;
  }

  public static TutorialPopupManager getTutorialPopupManager() {
    if (tutorialPopupManager == null) {
      tutorialPopupManager = new TutorialPopupManager();
    }
    return tutorialPopupManager;
  }

  public static TaxonomyDumper getProductCatalog() {
    return productCatalog;
  }

  public static TournamentsLeaderboardManager getTournamentsLeaderboardManager() {
    if (tournamentsLeaderboardManager == null) {
      tournamentsLeaderboardManager = new TournamentsLeaderboardManager();
    }
    return tournamentsLeaderboardManager;
  }

  public static CrossPlayManager getCrossPlayManager() {
    if (crossPlayManager == null) {
      crossPlayManager = new CrossPlayManager();
    }
    return crossPlayManager;
  }

  /**
   * Setters overwrite the cached instance without a null check; after passing null, the next get
   * builds a fresh default instance. Only these seven members can be replaced this way.
   */
  public static void setUserCenter(ScrambleUserCenter mock) {
    userCenter = mock;
  }

  public static void setGameCenter(ScrambleGameCenter mock) {
    gameCenter = mock;
  }

  public static void setUtilityCenter(ScrambleUtilityCenter mock) {
    utilityCenter = mock;
  }

  public static void setNotificationManager(ScrambleDatabases mock) {
    notificationManager = mock;
  }

  public static void setInventoryCenter(ScrambleInventoryCenter mock) {
    inventoryCenter = mock;
  }

  public static void setFriendsManager(RemoteServiceManager mock) {
    friendsManager = mock;
  }

  public static void setLeaderboardCenter(WFLeaderboardCenter mock) {
    leaderboardCenter = mock;
  }
}
