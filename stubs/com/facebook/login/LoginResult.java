/*
 * Stand-in for the Facebook SDK (not served).
 */
package com.facebook.login;

import java.util.Set;

/**
 * Holds only granted permissions, no token.
 */
public class LoginResult {

    private final Set<String> recentlyGrantedPermissions;

    public LoginResult(Set<String> recentlyGrantedPermissions) {
        this.recentlyGrantedPermissions = recentlyGrantedPermissions;
    }

    public Set<String> getRecentlyGrantedPermissions() {
        return recentlyGrantedPermissions;
    }
}
