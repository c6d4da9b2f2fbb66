/*
 * Process-wide singleton holding named objects in a lazily created map, read and optionally
 * removed by name; the map is dropped when its last entry is removed, and fall resets both map and
 * instance.
 */
package ru.alsatia.reception.tools;

import java.util.HashMap;

public class DrunkParams {
    static DrunkParams instance;
    HashMap<String, Object> listParams;

    public static DrunkParams getInstance() {
        if (instance == null) {
            instance = new DrunkParams();
        }
        return instance;
    }

    public void addParam(String name, Object obj) {
        if (listParams == null) {
            listParams = new HashMap<>();
        }
        listParams.put(name, obj);
    }

    public Object getValue(String name) {
        return getValue(name, false);
    }

    /**
     * Returns null for unknown names or an empty store; with isDelete the entry is removed after
     * being read.
     */
    public Object getValue(String name, boolean isDelete) {
        if (listParams == null) return null;
        Object res = listParams.get(name);
        if (isDelete) {
            listParams.remove(name);
            if (listParams.size() == 0) {
                listParams = null;
            }
        }
        return res;
    }

    public void remove(String name) {
        getValue(name, true);
    }

    /**
     * Casts the stored value, so a non-String value throws ClassCastException.
     */
    public String getString(String name, boolean isDelete) {
        return (String) getValue(name, isDelete);
    }

    public void fall() {
        listParams = null;
        instance = null;
    }
}
