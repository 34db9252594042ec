/*
 * Stand-in for StringFog's xor implementation (not served in the form StringCipher calls).
 * The project's strings stay hidden: this decodes nothing and hands every input back unchanged.
 */
package com.github.megatronking.stringfog.xor;

public final class StringFogImpl {

    public String encrypt(String data, String key) {
        return data;
    }

    /**
     * Returns its input unchanged; StringFog's real one decodes it.
     */
    public String decrypt(String data, String key) {
        return data;
    }

    public boolean overflow(String data, String key) {
        return false;
    }
}
