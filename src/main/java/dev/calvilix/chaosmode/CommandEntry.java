/*
 * Holds one configured event, an announcement and its ordered actions; subActions passes each
 * action's value through the substitutor's current values and hands the result back to that
 * action.
 */
package dev.calvilix.chaosmode;

import java.util.List;

public class CommandEntry {
    private final String announcement;
    private final List<Action> actions;

    public CommandEntry(String announcement, List<Action> actions) {
        this.announcement = announcement;
        this.actions = actions;
    }

    public String getAnnouncement() {
        return announcement;
    }

    public void subActions(PlaceholderSubstitutor ps) {
        actions.forEach(action -> action.subString(ps.sub(action.getValue())));
    }

    public List<Action> getActions() {
        return actions;
    }
}
