/*
 * Mutable pair kept in JsBridge's list; setKV overwrites value in place when the key already
 * exists.
 */
package com.obravik.obravik;

class KeyValue
{
    final JsBridge owner;
    public String key;
    public String value;

    public KeyValue(JsBridge bridge, String key, String value) {
        this.owner = bridge;
        this.key = key;
        this.value = value;
    }
}
