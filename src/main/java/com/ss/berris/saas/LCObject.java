/*
 * Fields stay in a map until save sends them, under the table name from setName, to CloudStore.
 * The callback then writes the returned id into the same map, so getString("objectId") works
 * afterwards. Records found by LCQuery wrap their field maps through the package constructor.
 */
package com.ss.berris.saas;

import java.util.HashMap;
import java.util.Map;

import cloud.CloudStore;
import indi.shinado.piping.saas.ISObject;
import indi.shinado.piping.saas.ISucceedCallback;

/** A record of a table of the SaaS backend. Once saved, its field "objectId" holds its id. */
public class LCObject implements ISObject {
    private String name;
    private final Map<String, Object> fields;

    public LCObject() {
        this(new HashMap<>());
    }

    LCObject(Map<String, Object> fields) {
        this.fields = fields;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void put(String key, Object value) {
        fields.put(key, value);
    }

    @Override
    public String getString(String key) {
        Object value = fields.get(key);
        // Any value comes back through toString, and a missing key comes back as null.
        return value == null ? null : value.toString();
    }

    /** Saves this as a new record of its table. */
    public void save(final ISucceedCallback callback) {
        CloudStore.save(name, fields, objectId -> {
            fields.put("objectId", objectId);
            callback.onSucceed(objectId);
        });
    }
}
