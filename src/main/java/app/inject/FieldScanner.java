/*
 * Scans a class hierarchy for annotated fields and returns each matching Field unchanged.
 */
package app.inject;

import java.lang.reflect.Field;

public class FieldScanner extends AnnotationScanner<Field, Field> {
    @Override
    protected Field[] getDeclaredMembers(Class cls) {
        return cls.getDeclaredFields();
    }

    @Override
    protected Field toMember(Field member) {
        return member;
    }
}
