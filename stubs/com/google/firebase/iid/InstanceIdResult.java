/*
 * Stand-in for Firebase instance id (not served).
 */
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getId();

    String getToken();
}
