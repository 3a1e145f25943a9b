package com.meldelix.scramble;

import android.content.Context;

import com.meldelix.scramble.datamodel.ScrambleGameState;
import com.meldelix.scramble.datamodel.ScrambleUserPreferences;
import com.meldelix.scramble.datamodel.WFUserPreferences;
import com.meldelix.toybox.utils.DatabaseManager;

/**
 * Utility class for managing databases at a high level. This is in charge of making sure all database classes are working together.
 */
public class ScrambleDatabases {
    /** Relevant context. */
    protected Context context;

    /**
     * Set by initialize. Until then getDatabaseManager looks up a null name.
     */
    private String databaseName;

    protected DatabaseManager getDatabaseManager() {
        return DatabaseManager.getInstance(databaseName);
    }

    protected GameProgressListener newGameListener(String databaseName) {
        return new GameProgressListener(databaseName);
    }

    /**
     * Sets up the database, initializes the data homes and opens the database.
     *
     * @param context Relevant context.
     */
    public void initialize(Context context, String databaseName, String packageName, int version) {
        // Keeps the application context rather than the one passed in, so a short-lived Activity
        // is not held.
        this.context = context.getApplicationContext();
        this.databaseName = databaseName;

        // The progress listener gets the database name as its gameId.
        DatabaseManager manager =
            DatabaseManager.initialize(databaseName, context.getApplicationContext(), packageName, version, newGameListener(databaseName));

        // Data homes are set up after the manager exists and before openDatabase, so every center
        // is ready when the database opens.
        initializeDataHomes2(context.getApplicationContext(), databaseName);

        manager.openDatabase();
    }

    /**
     * Initializes the managers and provides any required context.
     * @param context Relevant context.
     */
    protected void initializeDataHomes2(Context context, String path) {
        ManagerRegistry.getUserCenter().initializeDataHomes(context, path);
        ManagerRegistry.getChatCenter().initializeDataHomes(context, path);
        ManagerRegistry.getGameCenter().initializeDataHomes(context, path);
        ManagerRegistry.getInventoryCenter().initializeDataHomes(context, path);
        ManagerRegistry.getRewardManager().setDatabaseName(context, path);
        ManagerRegistry.getLeaderboardCenter().initializeDataHomes(context, path);
    }

    /**
     * Clears all data pertaining to the user.
     */
    public void clearUserData() {
        // -1 marks "no current user". It is written before preferences and rows are removed.
        Services.getSessionManager().putLong("CurrentUserId", -1L);
        WFUserPreferences userPreferences = new WFUserPreferences(context);
        userPreferences.clear();
        deleteAllData();
    }

    /**
     * Rebuilds every table of the user's data empty, as a reset of the database asks.
     */
    public void resetState() {
        runOnDatabase(new Runnable() {
            @Override
            public void run() {
                dropAllDatabases();
                createAllDatabases();
            }
        });
    }

    /**
     * Run the desired block of code on the database.
     *
     * @param openDatabaseTask Block of code to run.
     */
    public void runOnDatabase(Runnable openDatabaseTask) {
        // Runs on the manager for databaseName; call initialize first.
        getDatabaseManager().runInTransaction(openDatabaseTask);
    }

    /**
     * Delete all data pertaining to the user.
     */
    public void deleteAllData() {
        // Removes data from all six centers. clearCaches removes only four of them.
        ManagerRegistry.getGameCenter().deleteAll();
        ManagerRegistry.getChatCenter().deleteAll();
        ManagerRegistry.getUserCenter().deleteAll();
        ManagerRegistry.getInventoryCenter().deleteAll();
        ManagerRegistry.getRewardManager().clearTable();
        ManagerRegistry.getLeaderboardCenter().deleteAll();
    }

    /**
     * Clear all short-term caches pertaining to the user.
     */
    public void clearCaches() {
        // Inventory and leaderboard data survive. The reward manager is cleared, and it also holds
        // the game states, so saved game states are lost too.
        ManagerRegistry.getGameCenter().deleteAll();
        ManagerRegistry.getUserCenter().deleteAll();
        ManagerRegistry.getChatCenter().deleteAll();
        ManagerRegistry.getRewardManager().clearTable();
    }

    /**
     * Retrieve user preferences.
     *
     * @return The user's preferences.
     */
    public ScrambleUserPreferences getUserPreferences() {
        // Returns a new preferences wrapper on each call.
        return new ScrambleUserPreferences(context);
    }

    //############################################
    // Database lifecycle.
    //############################################

    /**
     * Create all databases pertaining to the user.
     */
    public void createAllDatabases() {
        // Create, drop and upgrade all touch the same six centers in the same order, starting with
        // the user center.
        ManagerRegistry.getUserCenter().createDatabase();
        ManagerRegistry.getGameCenter().createDatabase();
        ManagerRegistry.getChatCenter().createDatabase();
        ManagerRegistry.getInventoryCenter().createDatabase();
        ManagerRegistry.getRewardManager().createTable();
        ManagerRegistry.getLeaderboardCenter().createDatabase();
    }

    /**
     * Drop all databases pertaining to the user.
     */
    public void dropAllDatabases() {
        ManagerRegistry.getUserCenter().dropDatabase();
        ManagerRegistry.getGameCenter().dropDatabase();
        ManagerRegistry.getChatCenter().dropDatabase();
        ManagerRegistry.getInventoryCenter().dropDatabase();
        ManagerRegistry.getRewardManager().dropTable();
        ManagerRegistry.getLeaderboardCenter().dropDatabase();
    }

    /**
     * Upgrade all databases pertaining to the user.
     *
     * @param oldVersion Previous version of the database.
     * @param newVersion Current version of the database.
     */
    public void upgradeAllDatabases(int oldVersion, int newVersion) {
        // Every center gets the same version pair and handles its own migration.
        ManagerRegistry.getUserCenter().upgradeDatabase(oldVersion, newVersion);
        ManagerRegistry.getGameCenter().upgradeDatabase(oldVersion, newVersion);
        ManagerRegistry.getChatCenter().upgradeDatabase(oldVersion, newVersion);
        ManagerRegistry.getInventoryCenter().upgradeDatabase(oldVersion, newVersion);
        ManagerRegistry.getRewardManager().onUpgrade(oldVersion, newVersion);
        ManagerRegistry.getLeaderboardCenter().upgradeDatabase(oldVersion, newVersion);
    }


    //############################################
    // GameState CRUD operations.
    //############################################

    /**
     * This will create a game state if there is not yet one, otherwise it will overwrite the existing one.
     *
     * @param gameState Game state to save.
     */
    public void saveGameState(ScrambleGameState gameState) {
        // The lookup passes mGameId as the key for loadGameState.
        ScrambleGameState existingGameState = loadGameState(gameState.mGameId);

        // Creates only when nothing is stored and the state has no primary key (0). A nonzero key
        // with nothing stored still goes to update.
        if (existingGameState == null && gameState.getPrimaryKey() == 0) {
            ManagerRegistry.getRewardManager().insert(gameState);
        } else {
            // A new state for an existing game adopts the stored primary key, so the update
            // replaces that row instead of adding a second one.
            if (existingGameState != null && gameState.getPrimaryKey() == 0) {
                gameState.setPrimaryKey(existingGameState.getPrimaryKey());
            }
            ManagerRegistry.getRewardManager().save(gameState);
        }
    }

    /**
     * Returns the game state stored under the given key.
     *
     * @param primaryKey Game state key.
     * @return Game state.
     */
    public ScrambleGameState loadGameState(long primaryKey) {
        // A null result is treated as "not stored" by saveGameState.
        return ManagerRegistry.getRewardManager().findByGameId(primaryKey);
    }

    /**
     * Deletes the game state stored under the given key.
     * @param primaryKey Key of the game state to delete.
     */
    public void deleteGameState(long primaryKey) {
            ManagerRegistry.getRewardManager().deleteByGameId(primaryKey);
    }
}
