/*
 * Base type for an action that runs with a context and string parameters and returns a result.
 * Subclasses must implement the two-argument invoke; the three-argument invoke and both isAsync
 * checks have defaults.
 */
package com.zenribex.dmroute;

import android.content.Context;

import java.util.HashMap;

public abstract class MaAction {
    public abstract MaActionResult invoke(Context context, HashMap<String, String> param);

    /**
     * Unless overridden, this always returns a result with code 10 and a not-implemented message,
     * so callers passing an extra object get that result.
     */
    public MaActionResult invoke(Context context, HashMap<String, String> param, Object extra) {
        return new MaActionResult.Builder().code(10).msg("This method has not yet been implemented.").build();
    }

    /**
     * Both isAsync overloads report true unless a subclass overrides them.
     */
    public boolean isAsync(Context context, HashMap<String, String> param) {
        return true;
    }

    public boolean isAsync(Context context, HashMap<String, String> param, Object extra) {
        return true;
    }
}
