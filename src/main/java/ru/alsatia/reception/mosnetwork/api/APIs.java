package ru.alsatia.reception.mosnetwork.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Marks an interface that lists API groups.
 */
@Target(ElementType.TYPE)
public @interface APIs {
}
