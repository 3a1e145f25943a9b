package com.meldelix.scramble;

/**
 * The disabler is static, so one toggle gates every GatedFeature instance at once.
 */
public class GatedFeature extends SpriteParticleSystem
{
   /**
    * Disabler deciding whether this feature runs.
    */
   public static final FeatureDisabler featureDisabler = new DefaultFeatureDisabler();

   public GatedFeature(ParticleEmitter gameWorld, float xPosition, float yPosition, int dataItemId,
      TextureRegion textureRegion, VertexBufferObjectManager vertexBufferObjectManager)
   {
      super(gameWorld, xPosition, yPosition, dataItemId, textureRegion, vertexBufferObjectManager);
   }

   @Override
   public boolean shouldUpdate()
   {
      /* If the update is disabled, exit quickly. */
      if (featureDisabler.isFeatureEnabled() == false)
      {
         // When disabled, the super class check is skipped entirely.
         return false;
      }

      /* Otherwise, call the super class implementation. */
      return super.shouldUpdate();
   }
}
