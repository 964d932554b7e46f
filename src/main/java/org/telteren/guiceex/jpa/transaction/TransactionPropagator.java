/*
 * Implements six transaction propagation policies as prototype subclasses kept in a static map
 * keyed by attribute type. Callers fetch a prototype, clone it, set the PersistenceContext and the
 * rollback types, and then call propagate. propagate runs prepare, executes the process with the
 * thread's current EntityManager for the unit, and then commits or rolls back. On any throwable it
 * lets exceptionProcess choose between the two and rethrows; closeProcess always runs last in
 * finally. Per-call flags live in instance fields, which is why each call needs its own clone.
 */
package org.telteren.guiceex.jpa.transaction;

import java.util.HashMap;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.telteren.guiceex.jpa.EntityManagerManager;
import org.telteren.guiceex.transaction.NoTransactionException;
import org.telteren.guiceex.transaction.TransactionActiveException;
import org.telteren.guiceex.transaction.TransactionAttributeType;

/**
 * 事务传播者
 *
 */
public abstract class TransactionPropagator implements Cloneable{
	protected static final Log log = LogFactory.getLog(TransactionPropagator.class);
	/**
	 * Filled only by the static block; getTransactionPropagator returns null for a type that is
	 * not put here.
	 */
	protected static final Map<TransactionAttributeType, TransactionPropagator> propagators = new HashMap<TransactionAttributeType, TransactionPropagator>();
	static{
		propagators.put(TransactionAttributeType.NOT_SUPPORTED, new TransactionPropagator(TransactionAttributeType.NOT_SUPPORTED){
		    // Holds the manager that was current before this call, so closeProcess can put it
		    // back.
		    EntityManager oldEm = null;
		    boolean entityManagerCreated = false;
            @Override
			protected void prepare() {
                oldEm = EntityManagerManager.getCurrentEntityManager(pc.unitName());
                // Reduces to "no current manager, or the current one is in a transaction": for
                // example, a call from inside a REQUIRED transaction gets a new manager with no
                // transaction, while an idle current manager is reused as it is.
                if(oldEm == null || (oldEm != null && oldEm.getTransaction().isActive())){
                     EntityManager em = EntityManagerManager.createNewEntityManager(pc);
                     EntityManagerManager.setCurrentEntityManager(pc.unitName(), em);
                     entityManagerCreated = true;
                }
			}

            @Override
            protected void commitProcess() {
                
            }

            @Override
            protected void rollbackProcess() {
                
            }
            
            @Override
            protected void closeProcess(){
                // Undoes only what prepare did: the new manager is closed first, and then the
                // caller's manager becomes current again.
                if(entityManagerCreated){
                    EntityManagerManager.closeCurrentEntityManager(pc.unitName());
                    EntityManagerManager.setCurrentEntityManager(pc.unitName(), oldEm);
                }
            }
		});
		
		propagators.put(TransactionAttributeType.SUPPORTS, new TransactionPropagator(TransactionAttributeType.SUPPORTS){
			boolean entityManagerCreated = false;
            @Override
			protected void prepare() {
				EntityManager em = EntityManagerManager.getCurrentEntityManager(pc.unitName());
				// Joins whatever manager is current, transactional or not, and creates one only
				// when none exists.
				if(em == null){
					em = EntityManagerManager.createNewEntityManager(pc);
					EntityManagerManager.setCurrentEntityManager(pc.unitName(), em);
					entityManagerCreated = true;
				}
			}

            @Override
            protected void commitProcess() {
                
            }

            @Override
            protected void rollbackProcess() {
                
            }
            
            @Override
            protected void closeProcess(){
                if(entityManagerCreated){
                    EntityManagerManager.closeCurrentEntityManager(pc.unitName());
                    // Null is correct here because a manager is created only when none was
                    // current.
                    EntityManagerManager.setCurrentEntityManager(pc.unitName(), null);
                }
            }
		});
		
		propagators.put(TransactionAttributeType.REQUIRED, new TransactionPropagator(TransactionAttributeType.REQUIRED){
			private boolean entityManagerCreated = false;
			// Together with entityManagerCreated, this records whether this call owns the manager
			// or the transaction, or merely joined them.
			private boolean transactionActivated = false;
            @Override
			protected void prepare() {
//                建立EntityManager
			    EntityManager em = EntityManagerManager.getCurrentEntityManager(pc.unitName());
			    if(em == null){
			        em = EntityManagerManager.createNewEntityManager(pc);
			        EntityManagerManager.setCurrentEntityManager(pc.unitName(), em);
			        entityManagerCreated = true;
			    }
			    // An active transaction is joined rather than nested; an idle current manager gets
			    // a transaction begun on it.
			    if(!em.getTransaction().isActive()){
			        EntityManagerManager.beginTransaction(pc.unitName());
			        transactionActivated = true;
			    }
			}

            @Override
            protected void commitProcess() {
                // When both flags are false the call joined an outer transaction, so committing is
                // left to the outer owner.
                if(!entityManagerCreated && !transactionActivated){
                    return;
                }
                if(log.isDebugEnabled()){
                    log.debug(type  + ":#commitProcess()");
                }
                EntityManagerManager.commitCurrentEm(pc.unitName());
            }

            @Override
            protected void rollbackProcess() {
                if(!entityManagerCreated && !transactionActivated){
                    // A joined transaction is left to its owner, marked so that the owner rolls it back.
                    EntityManager em = EntityManagerManager.getCurrentEntityManager(pc.unitName());
                    if(em != null && em.getTransaction().isActive()){
                        em.getTransaction().setRollbackOnly();
                    }
                    return;
                }
                if(log.isDebugEnabled()){
                    log.debug(type  + ":#rollbackProcess()");
                }
                EntityManagerManager.rollbackCurrentEntityManager(pc.unitName());
            }
            
            @Override
            protected void closeProcess(){
                // A reused idle manager on which this call began a transaction stays open after
                // the commit; closing sets the slot to null, which matches the state before
                // prepare.
                if(entityManagerCreated){
                    EntityManagerManager.closeCurrentEntityManager(pc.unitName());
                }
            }
		});
		
		propagators.put(TransactionAttributeType.REQUIRES_NEW, new TransactionPropagator(TransactionAttributeType.REQUIRES_NEW){
		    EntityManager oldEm = null;

		    @Override
			protected void prepare() {
                // Always creates a new manager, even when one is current, which suspends the outer
                // manager until closeProcess.
                oldEm = EntityManagerManager.getCurrentEntityManager(pc.unitName());
                EntityManager newEm = EntityManagerManager.createNewEntityManager(pc);
                EntityManagerManager.setCurrentEntityManager(pc.unitName(), newEm);
                EntityManagerManager.beginTransaction(pc.unitName());
			}

            @Override
            protected void commitProcess() {
                    EntityManagerManager.commitCurrentEm(pc.unitName());
            }

            @Override
            protected void rollbackProcess() {
                EntityManagerManager.rollbackCurrentEntityManager(pc.unitName());
            }
            
            @Override
            protected void closeProcess(){
                // The new manager is closed before the outer one is restored, so the outer call
                // sees its own manager and transaction again.
                EntityManagerManager.closeCurrentEntityManager(pc.unitName());
                EntityManagerManager.setCurrentEntityManager(pc.unitName(), oldEm);
            }
		});
		
		propagators.put(TransactionAttributeType.MANDATORY, new TransactionPropagator(TransactionAttributeType.MANDATORY){
            @Override
			protected void prepare() {
				EntityManager em = EntityManagerManager.getCurrentEntityManager(pc.unitName());
				// Requires an active transaction and changes no state, so the other hooks do
				// nothing and the owner of that transaction commits or rolls it back.
				if((em != null && em.getTransaction().isActive())){
					return;
				}else{
					throw new NoTransactionException();
				}
			}

            @Override
            protected void commitProcess() {
            }

            @Override
            protected void rollbackProcess() {
            }
            
            @Override
            protected void closeProcess(){
                
            }
		});
		
		propagators.put(TransactionAttributeType.NEVER, new TransactionPropagator(TransactionAttributeType.NEVER){
			boolean entityManagerCreated = false;
            @Override
			protected void prepare() {
				EntityManager em = EntityManagerManager.getCurrentEntityManager(pc.unitName());
				// Fails if a transaction is active, reuses an idle current manager, and creates
				// one only when none exists.
				if((em != null && em.getTransaction().isActive())){
					throw new TransactionActiveException();
				}else if(em == null){
				    em = EntityManagerManager.createNewEntityManager(pc);
                    EntityManagerManager.setCurrentEntityManager(pc.unitName(), em);
                    entityManagerCreated = true;
				}
			}

            @Override
            protected void commitProcess() {
            }

            @Override
            protected void rollbackProcess() {
            }
            
            @Override
            protected void closeProcess(){
                if(entityManagerCreated){
                    EntityManagerManager.closeCurrentEntityManager(pc.unitName());
                }
            }
		});
	}
	
	/**
	 * Must be set before propagate, because exceptionProcess iterates it.
	 */
	protected Class<? extends Throwable>[]        rollbackFor   = null;
	protected TransactionAttributeType      type     = null;
	/**
	 * Must be set before propagate, because every hook looks up the manager by its unitName.
	 */
	protected PersistenceContext            pc       ;
	public TransactionPropagator(TransactionAttributeType type){
		this.type = type;
	}
	
	public void setPersistenceContext(PersistenceContext pc){
        this.pc = pc;
    }
	
	/**
	 * Returns the shared prototype itself; callers clone it before setting per-call state.
	 */
	public static TransactionPropagator getTransactionPropagator(TransactionAttributeType type){
		return propagators.get(type);
	}
	
	public Object propagate(Process process) throws Throwable{
		try{
            try{
                if(log.isDebugEnabled()){
                    log.debug(type  + ":#prepare()");
                }
                 prepare();
                 // The process receives the manager that prepare left current; under MANDATORY
                 // that is the caller's manager.
                 Object ret = process.execute(EntityManagerManager.getCurrentEntityManager(pc.unitName()));
                if(log.isDebugEnabled()){
                    log.debug(type  + ":#commitProcess()");
                }
                EntityManager em = EntityManagerManager.getCurrentEntityManager(pc.unitName());
                assert em != null;
                // For example, an outer REQUIRED call begins a transaction, and an inner REQUIRED
                // call joins it and marks it rollback-only on a listed exception; if the outer
                // body catches that exception and returns normally, the outer call rolls back here
                // instead of committing.
                if(em.getTransaction().isActive() && em.getTransaction().getRollbackOnly()){
                    rollbackProcess();
                }else{
                    commitProcess();
                }
                 return ret;
            }catch(Throwable t){
                if(log.isDebugEnabled()){
                    log.debug(type  + ":#exceptionProcess()", t);
                }
                // A commit failure raised above also lands here and passes through
                // exceptionProcess; if exceptionProcess itself throws, that throwable replaces t.
                exceptionProcess(t);
                throw t;
            }
		}finally{
		    if(log.isDebugEnabled()){
		        log.debug(type  + ":#closeTransaction()");
            }
		    // Runs even when prepare threw; for example, NEVER throwing in prepare leaves
		    // entityManagerCreated false, so nothing is closed.
		    closeProcess();
		    
		}
	}
	
	public void setRollbackFor(Class<? extends Throwable>[] rollbackFor){
        this.rollbackFor = rollbackFor;
    }
    @Override
    public TransactionPropagator clone(){
	    try{
	        // A shallow copy: the flags and oldEm are copied by value, while pc and rollbackFor
	        // are replaced by their setters. The null branch cannot be reached, because the class
	        // implements Cloneable.
	        return (TransactionPropagator)super.clone();
	    }catch(CloneNotSupportedException e){
	        return null;
	    }
	}
    
    protected void exceptionProcess(Throwable t) throws Throwable{
        // The first listed type that t is an instance of triggers a rollback; for example, with
        // {RuntimeException.class} an IllegalStateException rolls back, while an IOException or an
        // empty list commits the work done before the throw.
        for(Class<? extends Throwable> throwable : rollbackFor){
            if(throwable.isAssignableFrom(t.getClass())){
                rollbackProcess();
                return;
            }
        }
        commitProcess();
    }
    /**
     * propagate calls these hooks in this order: prepare, then commitProcess or rollbackProcess,
     * then closeProcess in finally.
     */
    protected abstract void prepare();
    protected abstract void commitProcess();
    protected abstract void rollbackProcess();
    protected abstract void closeProcess();
    
    
	
	/**
	 * Callback that receives the current EntityManager and returns the intercepted method's
	 * result, which propagate passes back.
	 */
	public static interface Process{
		Object execute(EntityManager em) throws Throwable;
	}
}
