/*
 * Stand-in for the Facebook SDK (not served): routes the results of the sign-in and share screens,
 * which come back through the host activity's onActivityResult, to the callbacks registered for them.
 */
package com.facebook;

import android.content.Intent;
import android.util.SparseArray;

/**
 * A concrete class here; in the Facebook SDK, CallbackManager is an interface built by its
 * Factory.
 */
public class CallbackManager {

    /** what a screen started for a result does with that result */
    public interface ResultHandler {
        void onActivityResult(int resultCode, Intent data);
    }

    private final SparseArray<ResultHandler> handlers = new SparseArray<>();

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public void registerHandler(int requestCode, ResultHandler handler) {
        handlers.put(requestCode, handler);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        ResultHandler handler = handlers.get(requestCode);
        if (handler == null) return false;
        handler.onActivityResult(resultCode, data);
        return true;
    }
}
