/*
 * Evaluates a boolean condition string against a map of named variable values. evaluate runs a
 * fixed pipeline: putValues writes each variable's value over its name, makeNiceCondition shrinks
 * two-character operators, true, false, null and double quotes to single characters,
 * convert2Postfix reorders the tokens with an operator stack, and evaluatePostfix reduces them on
 * a string stack. Every intermediate value is a string, so each operator decides by parsing
 * whether a side is a number, a boolean or text. The values map is the only state and may change
 * between evaluations.
 */
package ru.alsatia.reception.tools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public class ConditionEngine implements Serializable {

    // Multi-character tokens are replaced with single-character ones before parsing
    private static final Map<String, Character> niceReplacement = createNiceReplacements();
    /**
     * Codes after makeNiceCondition: '@' is <=, '#' is >=, '=' is ==, '!' is !=, '|' is || and '&'
     * is &&. There is no arithmetic operator; a '-' starts a negative number.
     */
    private static final String operators = "<>@#=!|&";
    // Index of a character minus one: '-' -> -1, digits -> 0..9, 't' -> 10, 'f' -> 11, 'n' -> 12, '\'' -> 13
    private static final String operands = "-0123456789tfn'";
    private static final String VALUE_FALSE = "false";
    private static final String VALUE_TRUE = "true";
    private static final String VALUE_NULL = "null";
    private static final String VALUE_NULL_CAPS = "NULL";
    private static final String INDEX_OF = ".indexOf('";
    private static final String VALUE_EMPTY = "";
    /**
     * The constructor keeps the caller's map itself, so changes made through changeValue and
     * remove show up there as well.
     */
    private Map<String, Object> values;

    private static Map<String, Character> createNiceReplacements() {
        Map<String, Character> m = new HashMap<>();
        m.put("<=", '@');
        m.put(">=", '#');
        m.put("==", '=');
        m.put("!=", '!');
        m.put("||", '|');
        m.put("&&", '&');
        m.put(VALUE_TRUE, 't');
        m.put(VALUE_FALSE, 'f');
        m.put(VALUE_NULL, 'n');
        m.put(VALUE_NULL_CAPS, 'n');
        m.put("\"", '\'');
        return m;
    }

    public ConditionEngine(Map<String, Object> values) {
        this.values = values;
    }

    public ConditionEngine() {
        values = new HashMap<>();
    }

    /**
     * An empty string is stored as null, which putValues later writes as the literal null.
     */
    public ConditionEngine changeValue(String variable, Object value) {
        if (VALUE_EMPTY.equals(value)) {
            values.put(variable, null);
        }
        else {
            values.put(variable, value);
        }
        return this;
    }

    /**
     * Keeps the key with a null value, so later conditions still substitute the name, now as null.
     */
    public ConditionEngine remove(String variable) {
        if (values.get(variable) != null) {
            values.put(variable, null);
        }
        return this;
    }

    /**
     * A null condition or any exception on the way, such as a non-numeric side of <, gives false.
     */
    public boolean evaluate(String str) {
        if (str == null) {
            return false;
        }
        try {
            StringBuilder mStr = putValues(str);
            makeNiceCondition(mStr);
            String result = evaluatePostfix(convert2Postfix(mStr));
            return Boolean.parseBoolean(result);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Names are handled in the map's iteration order, and each search resumes past the inserted
     * text, so a value containing its own name is not substituted again.
     */
    private StringBuilder putValues(String str){
        StringBuilder buf = new StringBuilder(str);
        for (Map.Entry<String, Object> e : values.entrySet()) {
            String key = e.getKey();
            String val = prepareValue(e.getValue());
            int kL = key.length();
            int index = buf.indexOf(key);

            while (index != -1) {
                int valueIndexOf = buf.indexOf(INDEX_OF, index);

                // "key.indexOf('x')" is replaced with the position of x in the value
                if (valueIndexOf >= 0 && (index + kL) == valueIndexOf) {
                    int start = valueIndexOf - kL;
                    int substringStart = valueIndexOf + INDEX_OF.length();
                    String substring = buf.substring(substringStart, buf.indexOf("')", substringStart));
                    // The position is taken in the prepared value, quotes included: for
                    // name.indexOf('b') with a value of abc, val is 'abc', indexOf gives 2, and
                    // the whole call is replaced by '2'.
                    String position = "'" + val.indexOf(substring) + "'";
                    int end = start + kL + INDEX_OF.length() + substring.length() + 2;
                    buf.replace(start, end, position);
                    index = start + position.length();
                }
                else {
                    buf.replace(index, index + kL, val);
                    index += val.length();
                }
                index = buf.indexOf(key, index);
            }
        }
        return buf;
    }

    /**
     * true and false stay bare and null becomes the word null, so they later turn into the t, f
     * and n tokens; any other value, numbers too, is quoted, e.g. 5 becomes '5'.
     */
    private String prepareValue(Object value) {
        if (value == null) {
            return VALUE_NULL;
        }
        String val = value.toString();
        if (!VALUE_FALSE.equals(val) && !VALUE_TRUE.equals(val)) {
            val = "'" + val + "'";
        }
        return val;
    }

    /**
     * E.g. '4' <= 3 && true becomes '4' @ 3 & t.
     */
    private StringBuilder makeNiceCondition(StringBuilder buf){
        for (Map.Entry<String, Character> e : niceReplacement.entrySet()) {
            String key = e.getKey();
            Character value = e.getValue();
            int kL = key.length();
            int index = buf.indexOf(key);
            while (index != -1) {
                buf.replace(index, index+kL, value + "");
                index = buf.indexOf(key, index + 1);
            }
        }
        return buf;
    }


    /**
     * Operands go straight to the output; an operator first pops stacked operators of equal or
     * higher precedence down to an open parenthesis, ')' pops down to its '(' and drops it, and
     * leftovers are popped at the end. Spaces and other characters are skipped.
     */
    private List<String> convert2Postfix(StringBuilder str){
        int length = str.length();
        Stack<Character> stack = new Stack<>();
        List<String> postfix = new ArrayList<>(length);

        int i = 0;
        while (i < length) {
            Character el = str.charAt(i);
            int op = isOperand(el);
            if (op >= -1) {
                // buildOperand returns the index right after the operand
                i = buildOperand(str, i, op, postfix);
                // The negative index then makes the next charAt throw, which evaluate turns into
                // false.
                if (i < 0) {
                    System.out.print("wrong expression format!!"+i);
                }
                continue;
            } else if (isOperator(el)) {
                // Popping on equal precedence groups left to right, and | and & share the lowest
                // level, so a | b & c is (a | b) & c while comparisons bind tighter.
                while (!stack.isEmpty() && stack.peek() != '(' && operatorGreaterOrEqual(stack.peek(), el)) {
                    postfix.add(String.valueOf(stack.pop()));
                }
                stack.push(el);
            } else {
                switch (el) {
                    case '(':
                        stack.push(el);
                        break;
                    case ')':
                        while (!stack.isEmpty() && stack.peek() != '(')
                            postfix.add(String.valueOf(stack.pop()));
                        if (!stack.isEmpty()) {
                            stack.pop();
                        }
                }
            }
            i++;
        }
        while (!stack.empty())
            postfix.add(String.valueOf(stack.pop()));
        return postfix;
    }

    /**
     * Digits accumulate in base ten after an optional '-', e.g. -12 gives sign -1, opVal 1 then
     * 12, and adds -12. t and f add true and false, n adds n, and a quote adds the text up to the
     * next quote without the quotes, returning -1 if none follows.
     */
    private int buildOperand(StringBuilder str, int i, int op, List<String> postfix){
        int opVal;
        switch (op){
            case -1:
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                opVal = op;
                int sign = 1;
                if (opVal == -1) {
                    i++;
                    sign = -1;
                    opVal = isOperand(str.charAt(i));
                }
                i++;
                int length = str.length();
                for (; i < length; i++) {
                    int el = isOperand(str.charAt(i));
                    if (el >= 0 && el < 10) {
                        opVal = opVal * 10 + el;
                    }
                    else {
                        break;
                    }
                }
                postfix.add(String.valueOf(sign * opVal));
                return i;
            case 10:
                postfix.add(VALUE_TRUE);
                return ++i;
            case 11:
                postfix.add(VALUE_FALSE);
                return ++i;
            case 12:
                postfix.add("n");
                return ++i;
            case 13:
                i++;
                opVal = str.indexOf("'",i);
                if (opVal != -1) {
                    postfix.add(str.substring(i, opVal));
                }
                else {
                    return -1;
                }
                return opVal + 1;
        }
        return -2;
    }

    /**
     * Ordering operators parse both sides as int, = and ! compare the strings exactly, and | and &
     * treat anything but true as false. E.g. '5' == 5 after substitution yields the tokens 5, 5
     * and =, which pushes true.
     */
    public String evaluatePostfix(List<String> postfix){
        Stack<String> stack = new Stack<>();
        for (String el : postfix) {
            if (el.contains(":")) {
                el = el.split(":")[0];
            }
            if (isOperand(el)) {
                stack.push(el);
            }
            else if (isOperator(el)) {
                String right = stack.pop();
                // With only one operand present evaluation ends at once: ! gives true, any other
                // operator false.
                if (stack.size() == 0 && "!".equals(String.valueOf(el.charAt(0)))) {
                    return VALUE_TRUE;
                }
                if (stack.size() == 0) {
                    return VALUE_FALSE;
                }
                String left = stack.pop();
                switch (el.charAt(0)) {
                    case '<':
                        stack.push(String.valueOf(Integer.parseInt(left) < Integer.parseInt(right)));
                        break;
                    case '>':
                        stack.push(String.valueOf(Integer.parseInt(left) > Integer.parseInt(right)));
                        break;
                    case '@':
                        stack.push(String.valueOf(Integer.parseInt(left) <= Integer.parseInt(right)));
                        break;
                    case '#':
                        stack.push(String.valueOf(Integer.parseInt(left) >= Integer.parseInt(right)));
                        break;
                    case '=':
                        stack.push(String.valueOf(right.equals(left)));
                        break;
                    case '!':
                        stack.push(String.valueOf(!right.equals(left)));
                        break;
                    case '|':
                        stack.push(String.valueOf(Boolean.parseBoolean(right) || Boolean.parseBoolean(left)));
                        break;
                    case '&':
                        stack.push(String.valueOf(Boolean.parseBoolean(right) && Boolean.parseBoolean(left)));
                        break;
                }
            }
        }
        return stack.pop();
    }

    private boolean operatorGreaterOrEqual(char s, char t) {
        return getPrecedence(s) >= getPrecedence(t);
    }

    private boolean isOperator(String str){
        return operators.contains(str);
    }

    private boolean isOperator(char c){
        return operators.indexOf(c) >= 0;
    }

    private int isOperand(char c) {
        return operands.indexOf(c) - 1;
    }

    private boolean isOperand(String str) {
        return !operators.contains(str) || str.length() == 0;
    }

    private int getPrecedence(char op) {
        return op == '|' || op == '&' ? 1 : 2;
    }

}
