package com.meldelix.scramble;

import com.helpshift.campaigns.models.PropertyValue;

/**
 * Reads one property for the device on the executor. It writes getValue() of the stored value into slot 0
 * of the holder and leaves the slot untouched when the store has nothing.
 */
class PropertyReadTask implements Runnable {
   final DeviceProperties owner;
   final Integer propertyIndex;
   final Object[] resultHolder;

   PropertyReadTask(DeviceProperties owner, Integer key, Object[] resultHolder) {
      this.owner = owner;
      this.propertyIndex = key;
      this.resultHolder = resultHolder;
   }

   @Override
   public void run() {
      String storeKey = this.owner.keys[this.propertyIndex.intValue()];
      PropertyValue value = this.owner.store.getProperty(storeKey, this.owner.deviceId);
      if(value != null) {
         this.resultHolder[0] = value.getValue();
      }

   }
}
