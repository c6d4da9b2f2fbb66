package ru.alsatia.reception.mosnetwork.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Marks a constant holding an API group, the path between the host and the method, e.g. "v0.1/auth".
 */
@Target(ElementType.FIELD)
public @interface APIGroup {
}
