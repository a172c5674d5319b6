/*
 * Collects the members of a class, its superclasses and its interfaces that carry a given
 * annotation. Subclasses supply the declared members and turn each one into the result type.
 * findAnnotated walks up the type hierarchy recursively and stores each result in a two-level
 * concurrent map, keyed first by class and then by annotation, so a repeated lookup returns the
 * same collection.
 */
package app.inject;

import java.lang.annotation.Annotation;
import java.lang.reflect.AccessibleObject;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public abstract class AnnotationScanner<T extends AccessibleObject, M> {

    private final ConcurrentMap<Class, ConcurrentMap<Class<? extends Annotation>, Collection<M>>> cache
            = new ConcurrentHashMap<>();

    /**
     * Returns null if either the class or the annotation has no entry yet, and findAnnotated
     * treats that as a cache miss.
     */
    private Collection<M> getCached(Class cls, Class<? extends Annotation> annotation) {
        ConcurrentMap<Class<? extends Annotation>, Collection<M>> byAnnotation = cache.get(cls);
        if (byAnnotation != null) {
            Collection<M> members = byAnnotation.get(annotation);
            if (members != null) {
                return members;
            }
        }
        return null;
    }

    public Collection<M> findAnnotated(Class cls, Class<? extends Annotation> annotation) {
        if (cls == null) {
            return Collections.emptyList();
        }
        Collection<M> existing = getCached(cls, annotation);
        if (existing != null) {
            return existing;
        }
        if (getCached(cls, annotation) != null) {
            return Collections.emptyList();
        }
        // The LinkedHashSet keeps members in the order they are found, with the class's own
        // members first, and drops equal members reached twice through the hierarchy.
        Set<M> out = new LinkedHashSet<>();
        for (T member : getDeclaredMembers(cls)) {
            if (member.isAnnotationPresent(annotation)) {
                member.setAccessible(true);
                out.add(toMember(member));
            }
        }
        out.addAll(findAnnotated(cls.getSuperclass(), annotation));
        for (Class i : cls.getInterfaces()) {
            out.addAll(findAnnotated(i, annotation));
        }
        ConcurrentMap<Class<? extends Annotation>, Collection<M>> fresh = new ConcurrentHashMap<>();
        ConcurrentMap<Class<? extends Annotation>, Collection<M>> freshCached =
                cache.putIfAbsent(cls, fresh);
        if (freshCached != null) {
            fresh = freshCached;
        }
        fresh.put(annotation, out);
        return out;
    }

    protected abstract M toMember(T member);

    protected abstract T[] getDeclaredMembers(Class cls);
}
