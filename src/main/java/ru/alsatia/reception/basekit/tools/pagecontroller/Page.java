/*
 * Runtime-retained type annotation carrying three optional string keys, each with a default, for
 * reading through reflection at run time.
 */
package ru.alsatia.reception.basekit.tools.pagecontroller;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Page {
    String key1() default "";
    String key2() default "";
    String key3() default "";
}
