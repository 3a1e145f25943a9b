package com.meldelix.scramble;

/**
 * Hands the engine's vertex buffers to sprites and texts. Nothing is drawn, so it holds nothing.
 */
public class VertexBufferObjectManager {
}
