/*
 * Holds an action's type and value as text, made by String.valueOf so a null argument becomes
 * "null", plus a second string that subString stores and getSubValue returns, null until set.
 */
package dev.calvilix.chaosmode;

public class Action {
    private final String type;
    private final String value;
    private String subValue; // value with its placeholders filled

    public Action(Object type, Object value) {
        this.type = String.valueOf(type);
        this.value = String.valueOf(value);
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public void subString(String subValue) {
        this.subValue = subValue;
    }

    public String getSubValue() {
        return subValue;
    }
}
