/*
 * A runtime field annotation read by reflection when tables are built and rows are matched. A
 * field whose columnName stays empty is skipped and gets no column.
 */
package com.solrodor.xueche.library.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Maps a model field to a table column.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DatabaseField {
    String columnName() default "";

    boolean generatedId() default false;

    boolean canBeNull() default true;

    boolean unique() default false;

    boolean index() default false;
}
