/*
 * Scans class hierarchies for annotated methods and leaves the conversion of each Method to
 * subclasses.
 */
package app.inject;

import java.lang.reflect.Method;

public abstract class MethodScanner<M> extends AnnotationScanner<Method, M> {
    @Override
    protected Method[] getDeclaredMembers(Class cls) {
        return cls.getDeclaredMethods();
    }
}
