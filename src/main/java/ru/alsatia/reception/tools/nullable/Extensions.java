/*
 * Null-guard helpers: each ifNonNull overload calls the given callback only for a non-null value.
 * They use this class's own Function and Consumer interfaces.
 */
package ru.alsatia.reception.tools.nullable;

public class Extensions {
    private Extensions(){}

    public static <T, F> F ifNonNull(T exp, Function<T, F> function){
        if (exp == null) return null;
        return function.apply(exp);
    }

    public static <T> void ifNonNull(T exp, Consumer<T> consumer){
        if (exp == null) return;
        consumer.accept(exp);
    }

    public interface Consumer<I>{
        void accept(I i);
    }

    public interface Function<I, O>{
        O apply(I i);
    }
}
