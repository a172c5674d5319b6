/*
 * Supplies one cached instance per class, built with the class's no-argument constructor. Each
 * instance is held by a SoftReference, so the garbage collector may reclaim it. An instance that
 * was reclaimed is built again on the next request.
 */
package app.inject;

import java.lang.ref.SoftReference;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class InstanceProvider implements Provider {
    private final ConcurrentMap<Class, SoftReference<Object>> cache = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    @Override
    public <T> T get(Class<T> type) {
        SoftReference<Object> existingRef = cache.get(type);
        if (existingRef != null) {
            T existing = (T) existingRef.get();
            if (existing != null) return existing;
            // The instance was collected: drop the cleared reference so the new one is cached.
            cache.remove(type, existingRef);
        }
        try {
            T fresh = type.newInstance();
            // When two threads race, putIfAbsent keeps the instance cached first, but each caller
            // still gets back the instance it built itself.
            cache.putIfAbsent(type, new SoftReference<>((Object) fresh));
            return fresh;
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
