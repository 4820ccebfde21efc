package com.beltador.gamelib.utils.tlog;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;

/**
 * Names the provider that supplies a field's value when the field itself holds none.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FieldProvider {

    Class<? extends Provider> value();

    abstract class Provider<T> {

        public abstract T get();

        /**
         * The value of the field's provider, or null when the field names none or it fails.
         */
        public static Object inquire(Field field) {
            FieldProvider annotation = field.getAnnotation(FieldProvider.class);
            if (annotation == null) {
                return null;
            }
            try {
                return annotation.value().newInstance().get();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }
}
