package com.zenribex.dmroute;

import java.util.HashMap;

/**
 * A module's entry for the router: a set of named actions, registered by registerActions().
 */
public abstract class MaProvider {
    private final HashMap<String, MaAction> actions = new HashMap<>();

    public MaProvider() {
        registerActions();
    }

    protected abstract void registerActions();

    protected void registerAction(String actionName, MaAction action) {
        actions.put(actionName, action);
    }

    public MaAction findAction(String actionName) {
        return actions.get(actionName);
    }
}
