/*
 * Unit tests for ConditionEngine. Its changeValue and remove return the engine itself, so calls
 * chain, and evaluate turns a condition string into a boolean using the values set so far. The
 * tests cover numeric comparisons, quoted literals, && and ||, null checks, the engine's own
 * indexOf, and unterminated or null input, which must give false without throwing. The timeout
 * fails the test if any evaluation hangs.
 */
package ru.alsatia.reception.tools;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The rule that shows and requires a template's questions: conditions over the answers given so far. */
public class ConditionEngineTest {

    @Test
    public void comparesAnswersWithNumbersAndLiterals() {
        ConditionEngine engine = new ConditionEngine().changeValue("age", 17).changeValue("kind", "yard");
        // 17 is below 18, so this is false; after age is changed to 18, the same comparison holds.
        assertFalse(engine.evaluate("age >= 18"));
        assertTrue(engine.changeValue("age", 18).evaluate("age >= 18 && kind == \"yard\""));
        // True through the right side: 18 is not below 10, but yard differs from road.
        assertTrue(engine.evaluate("age < 10 || kind != \"road\""));
    }

    @Test
    public void emptyOrRemovedAnswerReadsAsNull() {
        // An empty string counts as no answer, so it compares equal to null.
        ConditionEngine engine = new ConditionEngine().changeValue("photo", "");
        assertTrue(engine.evaluate("photo == null"));
        engine.changeValue("photo", "x.jpg");
        assertFalse(engine.evaluate("photo == null"));
        // After remove, the check still holds, and the uppercase NULL spelling is accepted as
        // well.
        assertTrue(engine.remove("photo").evaluate("photo == NULL"));
    }

    @Test(timeout = 10000)
    public void indexOfAndBrokenConditions() {
        ConditionEngine engine = new ConditionEngine().changeValue("code", "AB-1");
        // The engine's indexOf counts from one: in AB-1 the dash is the third character, so 3,
        // while a missing character gives -1.
        assertTrue(engine.evaluate("code.indexOf('-') == 3"));
        assertTrue(engine.evaluate("code.indexOf('z') == -1"));
        // An unterminated quote or an unclosed indexOf call yields false.
        assertFalse(engine.evaluate("code == \"AB-1"));
        assertFalse(engine.evaluate("code.indexOf('- == 3"));
        assertFalse(engine.evaluate(null));
        engine.changeValue("kind", "yard");
        // Two indexOf calls joined by && must hold in either order.
        assertTrue(engine.evaluate("code.indexOf('-') == 3 && kind.indexOf('y') == 1"));
        assertTrue(engine.evaluate("kind.indexOf('y') == 1 && code.indexOf('-') == 3"));
        // An answer that holds its own question's name is substituted once.
        assertTrue(new ConditionEngine().changeValue("comment", "no comment").evaluate("comment != null"));
    }
}
