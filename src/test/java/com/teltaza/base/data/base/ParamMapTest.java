/*
 * Checks how ParamMap converts stored values on typed reads and how its copy and clone relate to
 * it. Both string and numeric values are read back in the requested type.
 */
package com.teltaza.base.data.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ParamMapTest {

    @Test
    public void readsValuesAsTheTypeAskedForWithDefaultsForMissingOrUnconvertible() {
        ParamMap params = new ParamMap();
        params.put("page", "3");
        params.put("size", 20L);
        params.put("ratio", "0.5");
        params.put("vip", "true");
        params.put("name", "abc");

        // The string "3" parses to 3, and the Long 20 comes back as an int.
        assertEquals(3, params.getInt("page"));
        assertEquals(20, params.getInt("size"));
        assertEquals(0, params.getInt("missing"));
        // An unparseable value falls back to the given default, and a missing key falls back to 0,
        // false or "".
        assertEquals(7, params.getInt("name", 7));
        assertEquals(0.5f, params.getFloat("ratio", 1f), 0f);
        assertEquals(1f, params.getFloat("name", 1f), 0f);
        assertTrue(params.getBoolean("vip"));
        assertFalse(params.getBoolean("name"));
        assertFalse(params.getBoolean("missing"));
        assertEquals("20", params.getString("size"));
        assertEquals("", params.getString("missing"));
    }

    @Test
    public void copyIsAnIndependentMapSharingTheValues() throws Exception {
        ParamMap params = new ParamMap();
        Object value = new Object();
        params.put("key", value);

        // copy returns a separate map: a key added to it does not reach params, yet both hold the
        // same value object.
        CloneableArrayMap<String, Object> copy = params.copy();
        copy.put("other", 1);

        assertNotSame(params, copy);
        assertSame(value, copy.get("key"));
        assertFalse(params.containsKey("other"));
        Object clone = params.clone();
        // clone is equal to params but is a different object.
        assertEquals(params, clone);
        assertNotSame(params, clone);
    }
}
