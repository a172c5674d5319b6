/*
 * Invokes a reflected method with arguments looked up by type at call time. The constructor checks
 * each parameter type against the set of injectable types and records the types in order. inject
 * then asks a Resolver for one value per parameter and calls the method on the given instance.
 */
package app.inject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class MethodInjector {
    public interface Resolver {
        public Object resolve(Class type);
    }

    private final Method method;
    private final List<Class> paramTypes;

    public MethodInjector(Method method, Set<Class> autoInject) {
        this.method = method;
        paramTypes = new ArrayList<>(autoInject.size());
        for (Class type : method.getParameterTypes()) {
            if (autoInject.contains(type)) {
                paramTypes.add(type);
            } else {
                // Constructing an injector for a method with any parameter outside the set fails
                // here, before any call is attempted.
                throw new IllegalArgumentException("Cannot auto inject type: " + type);
            }
        }
    }

    public void inject(Object instance, Resolver resolver)
            throws IllegalAccessException, InvocationTargetException {
        Object[] params = new Object[method.getParameterTypes().length];
        for (int i = 0; i < params.length; i++) {
            params[i] = resolver.resolve(paramTypes.get(i));
        }
        method.invoke(instance, params);
    }
}
