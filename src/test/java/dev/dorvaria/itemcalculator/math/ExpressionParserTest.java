/*
 * Checks evaluate against exact doubles: precedence, left-to-right order (10-4-3 gives 3, not 9),
 * parentheses and leading minus. It then checks that each malformed input throws
 * IllegalArgumentException and that a divisor which evaluates to zero throws ArithmeticException.
 */
package dev.dorvaria.itemcalculator.math;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class ExpressionParserTest {
    @Test
    void appliesPrecedenceLeftToRightParenthesesAndMinus() {
        assertEquals(7, ExpressionParser.evaluate("1+2*3"));
        assertEquals(3, ExpressionParser.evaluate("10-4-3"));
        assertEquals(1, ExpressionParser.evaluate("8/4/2"));
        assertEquals(4.5, ExpressionParser.evaluate("(1+2)*1.5"));
        assertEquals(-1, ExpressionParser.evaluate("-3+2"));
        assertEquals(6, ExpressionParser.evaluate("-(1-3)*3"));
    }

    @Test
    void rejectsMalformedExpressionsAndDivisionByZero() {
        // Each expression is also the assertion message, so a failure names its input.
        for (String expression : new String[] {"", "1+", "(2", "2)", "1..2", "*2"}) {
            assertThrows(IllegalArgumentException.class, () -> ExpressionParser.evaluate(expression), expression);
        }
        assertThrows(ArithmeticException.class, () -> ExpressionParser.evaluate("1/(2-2)"));
    }
}
