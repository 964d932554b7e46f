package org.telteren.guiceex.jpa;

import java.util.HashMap;
import java.util.Map;

import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Keeps one EntityManagerFactory per unit name.
 */
public class EntityManagerFactoryHolder {
    private static final Log log = LogFactory.getLog(EntityManagerFactoryHolder.class);

    private static final Map<String, EntityManagerFactory> factories = new HashMap<String, EntityManagerFactory>();

    private EntityManagerFactoryHolder(){}

    /**
     * Returns the unit's factory, made on first use with the given properties.
     * @param unitName the unit name
     * @param param properties passed to Persistence on first use
     */
    public static synchronized EntityManagerFactory getEntityManagerFactory(String unitName, Map param){
        EntityManagerFactory emf = factories.get(unitName);
        if(emf == null){
            emf = Persistence.createEntityManagerFactory(unitName, param);
            factories.put(unitName, emf);
            if(log.isDebugEnabled()){
                log.debug("create EntityManagerFactory for unitName[" + unitName + "]");
            }
        }
        return emf;
    }

    /**
     * Closes every factory made so far and forgets them.
     */
    public static synchronized void closeAll(){
        for(EntityManagerFactory emf : factories.values()){
            emf.close();
        }
        factories.clear();
    }
}
