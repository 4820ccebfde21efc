/*
 * Orders reflected fields by ascending FieldOrder value, which gives TLogReport its column order.
 */
package com.beltador.gamelib.utils.tlog;

import java.lang.reflect.Field;
import java.util.Comparator;

/**
 * Orders fields by their FieldOrder column.
 */
public class FieldComparator implements Comparator<Field> {

    @Override
    public int compare(Field f1, Field f2) {
        // Both fields must carry FieldOrder, otherwise the null annotation throws.
        return Integer.compare(f1.getAnnotation(FieldOrder.class).value(), f2.getAnnotation(FieldOrder.class).value());
    }
}
