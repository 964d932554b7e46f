/*
 * Keeps, for each thread, a map from persistence unit name to the EntityManager currently in use
 * for that unit. The transaction propagators swap entries in this map with get and set, and use
 * begin, commit, rollback and close on whichever manager is current for the unit. The state is
 * thread-local, so a manager made current on one thread is invisible on another. The begin,
 * commit, rollback and close methods all act on the current manager, so one must be set before
 * they are called.
 */
package org.telteren.guiceex.jpa;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.telteren.guiceex.jpa.utils.JPASupportUtils;

/**
 * EntityManager管理器，管理所有与EntityManager相关操作
 */
public class EntityManagerManager {
    private static final Log log = LogFactory.getLog(EntityManagerManager.class);
    
    /**
     * initialValue gives each thread its own empty map on first access, so ems.get() never returns
     * null.
     */
    private static ThreadLocal<Map<String, EntityManager>> ems = new ThreadLocal<Map<String, EntityManager>>(){
        @Override
        protected Map<String, EntityManager> initialValue() {
            return new LinkedHashMap<String, EntityManager>();
        }
    };
    
    /**
     * 根据持久化上下文默认构建一个新的EntityManager
     * @param pc 指定的持久化上下文
     * @return 返回新的EntityManager
     * @see EntityManagerFactoryHolder#getEntityManagerFactory(String, Map)
     * @see #createNewEntityManager(String, Map)
     */
    public static EntityManager createNewEntityManager(PersistenceContext pc){
        // The annotation's properties are turned into a Map by JPASupportUtils before delegating
        // to the unit-name overload.
        return createNewEntityManager(pc.unitName(), JPASupportUtils.persistencePropertiesToMap(pc.properties()));
    }
    
    /**
     * 根据指定的单元名称构建一个新的EntityManager
     * @param unitName 指定的单元名称
     * @param param 传递到Persistence中的附加属性Map
     * @return 返回新的EntityManager
     * @see EntityManagerFactoryHolder#getEntityManagerFactory(String, Map)
     */
    public static EntityManager createNewEntityManager(String unitName, Map param){
        // The manager returned is new and not yet registered; callers that want it to be current
        // must pass it to setCurrentEntityManager.
        EntityManager em = EntityManagerFactoryHolder.getEntityManagerFactory(unitName, param).createEntityManager();
        if(log.isDebugEnabled()){
            log.debug("create new EntityManager[" + em + "] for unitName[" + unitName + "]");
        }
        return em;
    }
    
    /**
     * 获取指定单元当前使用的EntityManager
     * @param unitName 指定的单元名称
     * @return
     */
    public static EntityManager getCurrentEntityManager(String unitName){
        // Returns null when nothing was set for this unit on the current thread, or after
        // closeCurrentEntityManager.
        return ems.get().get(unitName);
    }
    
    /**
     * 设置制定单元当前使用的EntityManager
     * @param unitName
     * @param newEm
     * @return
     */
    public static EntityManager setCurrentEntityManager(String unitName, EntityManager newEm){
        // The previous manager is returned so the caller can put it back later, which is how the
        // propagators restore an outer manager after a nested call.
        EntityManager oldEm = ems.get().get(unitName);
        ems.get().put(unitName, newEm);
        if(log.isDebugEnabled()){
            log.debug("set unitName[" + unitName + "] old[" + oldEm + "] to new[" + newEm + "]");
        }
        return oldEm;
    }
    
    /**
     * 开始指定单元的EntityManager事务
     * @param unitName
     */
    public static void beginTransaction(String unitName){
        EntityManager em = ems.get().get(unitName);
        // A unit with no current manager cannot begin a transaction.
        if(em == null){
            throw new UnsupportedOperationException();
        }
        // This assert runs only when assertions are enabled; without them, begin on an already
        // active transaction is left to the JPA provider, which throws IllegalStateException.
        assert ems != null && !ems.get().get(unitName).getTransaction().isActive();
        em.getTransaction().begin();
        if(log.isDebugEnabled()){
            log.debug("begin transaction");
        }
    }
    
    /**
     * 提交指定单元EntityManager的事务
     * @param unitName
     */
    public static void commitCurrentEm(String unitName){
        if(log.isDebugEnabled()){
            log.debug("commit  unitName[" + unitName + "] em[" + ems.get().get(unitName) + "]");
        }
        assert ems.get() != null && ems.get().get(unitName).getTransaction().isActive();
        // Requires a current manager for the unit with an active transaction; a commit failure
        // propagates to the caller.
        ems.get().get(unitName).getTransaction().commit();
    }
    
    /**
     * 回滚指定单元EntityManager的事务
     * @param unitName
     */
    public static void rollbackCurrentEntityManager(String unitName){
        if(log.isDebugEnabled()){
            log.debug("rollback  unitName[" + unitName + "] em[" + ems.get().get(unitName) + "]");
        }
        // After a failed commit the transaction has already ended; rolling it back again fails, and
        // that failure is ignored.
        assert ems.get() != null && ems.get().get(unitName).isOpen();
        try{
            ems.get().get(unitName).getTransaction().rollback();
        }catch(Throwable e){
            
        }
    }
    
    /**
     * 关闭指定单元EntityManager资源
     * 不关闭EntityManagerFactory
     * @param unitName
     */
    public static void closeCurrentEntityManager(String unitName){
        if(log.isDebugEnabled()){
            log.debug("close  unitName[" + unitName + "] em[" + ems.get().get(unitName) + "]");
        }
        assert ems.get() != null && ems.get().get(unitName).isOpen();
        try{
            // Close failures are swallowed, so the slot is still cleared below.
            ems.get().get(unitName).close();
        }catch(Throwable e){
            
        }
        // The slot is set to null rather than removed, so the key stays in the map while lookups
        // return null just as for an unknown unit.
        ems.get().put(unitName, null);
    }
}
