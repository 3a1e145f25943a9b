/*
 * Holds the properties of one device id, caching them in an array parallel to the keys array and
 * persisting them through the PropertyStore. Reads and collections run as tasks on the TaskQueue
 * through runAndWait, which blocks until the task fills a holder. Tag and list updates are
 * submitted without waiting. The constructor loads stored values, makes sure the platform property
 * exists, and then schedules a sync.
 */
package com.meldelix.scramble;

import android.text.TextUtils;

import com.helpshift.AppConfig;
import com.helpshift.campaigns.models.PropertyValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class DeviceProperties {
   /**
    * keys[i] is the store key for values[i], and PropertyKeys constants are used as these indices,
    * so both arrays must stay 13 long and in the same order that the loops assume.
    */
   protected final String[] keys = new String[]{"os", "av", "dp", "np", "dm", "cc", "ln", "ip", "tz", "ll", "ca", "pt", "sv"};
   String deviceId;
   PropertyValue[] values = new PropertyValue[13];
   PropertyStore store;
   PropertyCallback callback;
   TaskQueue executor;

   public DeviceProperties(PropertyCallback callback, PropertyStore store, TaskQueue executor) {
      // A missing device id is generated as a random UUID and saved, so later instances reuse it.
      String oid = AppConfig.getInstance().storage.getDeviceId();
      if(TextUtils.isEmpty(oid)) {
         oid = UUID.randomUUID().toString();
         AppConfig.getInstance().storage.setDeviceId(oid);
      }

      this.deviceId = oid;
      this.store = store;
      this.store.addDevice(this.deviceId);
      this.callback = callback;
      HashMap<String, PropertyValue> entries = this.store.getProperties(oid);
      if(entries != null) {
         for(int platformValue = 0; platformValue < 13; ++platformValue) {
            this.values[platformValue] = entries.get(this.keys[platformValue]);
         }
      }

      int index = PropertyKeys.PLATFORM.intValue();
      // A missing platform entry is filled with "android" and written to the store.
      if(this.values[index] == null) {
         this.values[index] = new PropertyValue("android");
         this.store.setProperty(this.keys[index], this.values[index], oid);
      }

      // The executor must be set before syncProperties, which submits work to it.
      this.executor = executor;
      this.syncProperties();
   }

   public String getDeviceId() {
      return this.deviceId;
   }

   /**
    * Null objects are ignored. An existing value is kept in the store only when its update(object)
    * returns true. A new value is stored only when its getType() is not "u".
    */
   <T> void setValue(Integer index, T object) {
      boolean check = false;
      if(object != null) {
         PropertyValue value = this.values[index.intValue()];
         if(value != null && value.update(object)) {
            check = true;
         } else if(value == null) {
            value = new PropertyValue(object);
            check = !value.getType().equals("u");
         }

         if(check) {
            this.values[index.intValue()] = value;
            this.store.setProperty(this.keys[index.intValue()], value, this.deviceId);
            // A change to the SDK, app or OS version also raises the storage's properties-changed
            // flag.
            if(this.isSyncedKey(index)) {
               AppConfig.getInstance().storage.setPropertiesChanged(Boolean.valueOf(true));
            }
         }
      }

   }

   public Object getValue(Integer key) {
      // The one-element array lets the task hand back its result, which stays null when the store
      // holds nothing for the key. The value is read from the store, not from the cached array.
      Object[] contents = new Object[]{null};
      this.executor.runAndWait(new PropertyReadTask(this, key, contents));
      return contents[0];
   }

   public void syncProperties() {
      this.executor.submit(new PropertySyncTask(this, this));
   }

   public void setLocale(String locale) {
      this.setValue(PropertyKeys.LOCALE, locale);
   }

   public HashMap<String, ArrayList> getUnsentProperties() {
      HashMap contents = new HashMap();
      this.executor.runAndWait(new StringPropertyCollector(this, this, contents));
      return contents;
   }

   public HashMap<String, ArrayList> getSendingProperties() {
      HashMap contents = new HashMap();
      // Uses the same collector as getUnsentProperties, but with PropertyType.SENDING passed in.
      this.executor.runAndWait(new StringPropertyCollector(this, this, contents, PropertyType.SENDING));
      return contents;
   }

   public HashMap<String, ArrayList> getAllProperties() {
      HashMap contents = new HashMap();
      this.executor.runAndWait(new ListPropertyCollector(this, this, contents));
      return contents;
   }

   public HashMap<String, ArrayList> getCustomProperties() {
      HashMap contents = new HashMap();

      // Reads the cached array on the calling thread instead of going through the executor,
      // keeping only values of list type.
      for(int i = 0; i < 13; ++i) {
         PropertyValue value = this.values[i];
         if(value != null && value.getType().equals(PropertyType.LIST)) {
            contents.put(this.keys[i], value.getValue());
         }
      }

      return contents;
   }

   public void setTags(List<String> tags) {
      // Null lists are ignored; the update runs later on the executor.
      if(tags != null) {
         this.executor.submit(new TagsUpdateTask(this, this, tags));
      }

   }

   public void setListValue(Integer key, ArrayList<String> entries) {
      if(entries != null) {
         this.executor.submit(new ListValueUpdateTask(this, this, entries, key));
      }

   }

   final boolean isSyncedKey(Integer key) {
      return key.equals(PropertyKeys.SDK_VERSION) || key.equals(PropertyKeys.APP_VERSION) || key.equals(PropertyKeys.OS_VERSION);
   }
}
