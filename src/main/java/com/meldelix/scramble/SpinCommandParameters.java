/*
 * Builds the spin request for ServerResponse. The body is the seed encrypted with a key derived
 * from the command's game-type string, then Base64-encoded inside a one-field JSON object.
 */
package com.meldelix.scramble;

import com.meldelix.toybox.utils.RemoteServiceCommand;

class SpinCommandParameters extends RemoteServiceRequest {
    final ServerResponse spinCommand;

    SpinCommandParameters( ServerResponse command ) {
        super(command);
        this.spinCommand = command;
    }

    @Override
    public String getMethod() {
        return "POST";
    }

    @Override
    public String getUrl() {
        String baseUrl = Services.getSessionManager().getString("ServerUrl", "http://localhost");
        return spinCommand.buildUrl( baseUrl, "spins", null);
    }

    @Override
    public RemoteServiceCommand.BodyType getRequestBodyType() {
        return RemoteServiceCommand.BodyType.JSON;
    }

    @Override
    public String getRequestBody() {
        // The plaintext is "auto," followed by the seed; seed "42" gives "auto,42".
        String spinSeedString = "auto," + spinCommand.spinSeed;
        // Comes from setGameType, so that must be called before the body is built.
        String spinHashKey = spinCommand.getGameType();
        // CryptoUtils.sha256Bytes derives the AES key from the game-type string, with a length
        // argument of 16.
        byte[] aesKey = CryptoUtils.sha256Bytes( spinHashKey, 16 );

        //Encrypt
        byte[] encrypted = CryptoUtils.aesEncrypt(spinSeedString.getBytes(), aesKey);
        // The JSON is built by string concatenation, giving {"data":"<Base64 text>"}.
        return "{\"data\":\"" + Base64Codec.encode(encrypted) + "\"}";
    }

    @Override
    public RemoteServiceCommand.BodyType getResponseBodyType() {
        return RemoteServiceCommand.BodyType.JSON;
    }
}
