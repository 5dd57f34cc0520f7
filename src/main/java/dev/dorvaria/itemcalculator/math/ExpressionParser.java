/*
 * Evaluates by recursive descent while it reads. sum calls product for each term, product calls
 * factor for each operand, and factor calls sum again inside parentheses, so the depth of the
 * calls gives * and / their precedence over + and -. All three methods advance one shared cursor
 * through the text. evaluate then checks that the cursor reached the end, which catches trailing
 * input that no rule consumed.
 */
package dev.dorvaria.itemcalculator.math;

/**
 * Evaluates the calculator's expressions: decimal numbers, + - * / and parentheses, with * and /
 * before + and -, left to right, and a minus sign before a number or parenthesis.
 */
public final class ExpressionParser {
    private final String text;
    /**
     * Index of the next unread character; only accept and the digit loop in factor move it, and
     * only forward.
     */
    private int position;

    private ExpressionParser(String text) {
        this.text = text;
    }

    /**
     * Throws IllegalArgumentException for an empty or malformed expression and ArithmeticException
     * for division by zero.
     */
    public static double evaluate(String expression) {
        ExpressionParser parser = new ExpressionParser(expression);
        double value = parser.sum();
        if (parser.position < expression.length()) {
            // For "2)" the sum stops before the ')' at index 1, so the message reads Unexpected
            // ')' at 1.
            throw new IllegalArgumentException("Unexpected '" + expression.charAt(parser.position) + "' at " + parser.position);
        }
        return value;
    }

    private double sum() {
        double value = product();
        while (true) {
            if (accept('+')) {
                value += product();
            } else if (accept('-')) {
                value -= product();
            } else {
                return value;
            }
        }
    }

    private double product() {
        double value = factor();
        while (true) {
            if (accept('*')) {
                value *= factor();
            } else if (accept('/')) {
                double divisor = factor();
                // Needs its own check because double division by zero gives an infinity or NaN
                // instead of throwing; -0.0 also equals 0 here.
                if (divisor == 0) {
                    throw new ArithmeticException("Division by zero");
                }
                value /= divisor;
            } else {
                return value;
            }
        }
    }

    private double factor() {
        if (accept('-')) {
            // Each leading minus recurses, so "--2" gives 2, and it applies before *, so "-3*2"
            // negates 3 and then multiplies.
            return -factor();
        }
        if (accept('(')) {
            double value = sum();
            if (!accept(')')) {
                throw new IllegalArgumentException("Missing ')' at " + position);
            }
            return value;
        }
        // A number is the longest run of digits and points from here. No whitespace is skipped
        // anywhere, so "1 + 2" stops at the space and evaluate reports it at 1. The
        // NumberFormatException that parseDouble throws is a subclass of IllegalArgumentException,
        // so it fits the contract of evaluate.
        int start = position;
        while (position < text.length() && (Character.isDigit(text.charAt(position)) || text.charAt(position) == '.')) {
            position++;
        }
        // An empty run happens at an operator or at the end, as in "*2" or "1+".
        if (start == position) {
            throw new IllegalArgumentException("Expected a number at " + position);
        }
        // Rejects a lone "." and more than one point, such as "1..2".
        return Double.parseDouble(text.substring(start, position));
    }

    private boolean accept(char character) {
        // The bounds test makes accept return false at the end of the text instead of throwing.
        if (position < text.length() && text.charAt(position) == character) {
            position++;
            return true;
        }
        return false;
    }
}
