/*
 * Equality conditions go into a map keyed by field, so a second equalTo on the same key replaces
 * the first. find sends them with the table name to CloudStore and wraps each returned field map
 * in an LCObject.
 */
package com.ss.berris.saas;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cloud.CloudStore;
import indi.shinado.piping.saas.IFoundCallback;

/** Finds the records of a table of the SaaS backend whose fields equal the given values. */
public class LCQuery {
    private String name;
    private final Map<String, Object> conditions = new HashMap<>();

    public void setName(String name) {
        this.name = name;
    }

    public LCQuery equalTo(String key, Object value) {
        conditions.put(key, value);
        return this;
    }

    /** Narrows this query to the records that meet all the given queries. */
    public LCQuery and(LCQuery... queries) {
        for (LCQuery query : queries) {
            // Later queries overwrite earlier conditions on the same key: equalTo("a", 1) and then
            // and() with a query on a = 2 asks only for a = 2.
            conditions.putAll(query.conditions);
        }
        return this;
    }

    public void find(final IFoundCallback callback) {
        CloudStore.find(name, conditions, records -> {
            List<LCObject> found = new ArrayList<>();
            for (Map<String, Object> record : records) {
                found.add(new LCObject(record));
            }
            // No match gives an empty list, not null, and this method never calls onFailed.
            callback.found(found);
        });
    }
}
