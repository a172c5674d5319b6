/*
 * Resolves the JSON name Gson uses for a reflected field and memoises it per Field. An explicit
 * @SerializedName value wins; otherwise the naming strategy taken from the Gson instance at
 * construction translates the field name.
 */
package app.json;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Field;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Cache of @SerializedName annotation information.
 */
public final class SerializedNameCache {

  private final FieldNamingStrategy namingStrategy;
  private final ConcurrentMap<Field,String> cache = new ConcurrentHashMap<>();

  public SerializedNameCache(Gson gson) {
    this.namingStrategy = getNamingStrategy(gson);
  }

  public String getSerializedName(Field field) {
    String serializedName = cache.get(field);
    // A null lookup counts as a miss; the name is then computed and stored, so later calls for the
    // same Field skip the annotation lookup.
    if (serializedName == null) {
      SerializedName fieldAnnotation = field.getAnnotation(SerializedName.class);
      if (fieldAnnotation == null) {
        serializedName = this.namingStrategy.translateName(field);
      } else {
        serializedName = fieldAnnotation.value();
      }
      if (!cache.containsKey(field)) {
        cache.put(field, serializedName);
      }
    }
    return serializedName;
  }

  private FieldNamingStrategy getNamingStrategy(Gson gson) {
    return gson.fieldNamingStrategy();
  }

}
