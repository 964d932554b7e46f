/*
 * Turns @PersistenceProperty annotations into a mutable name-to-value map. A repeated name keeps
 * the later value, and an empty array gives an empty map.
 */
package org.telteren.guiceex.jpa.utils;

import java.util.HashMap;
import java.util.Map;

import javax.persistence.PersistenceProperty;

public class JPASupportUtils {

    private JPASupportUtils(){}

    /**
     * @return a map from each property's name to its value
     */
    public static Map<String, String> persistencePropertiesToMap(PersistenceProperty[] properties){
        Map<String, String> map = new HashMap<String, String>();
        for(PersistenceProperty property : properties){
            map.put(property.name(), property.value());
        }
        return map;
    }
}
