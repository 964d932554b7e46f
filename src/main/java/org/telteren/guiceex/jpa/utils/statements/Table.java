package org.telteren.guiceex.jpa.utils.statements;

import java.lang.reflect.Field;

import javax.persistence.Entity;

import org.telteren.guiceex.util.StringUtils;

/**
 * One entity's table, with an optional alias.
 */
public class Table {
	
	private final Class<?> entityClass;
	
	private final String alias;
	
	public Table(Class<?> entityClass){
		this(entityClass,null);
	}
	
	public Table(Class<?> entityClass,String alias){
		this.entityClass=entityClass;
		this.alias=alias;
	}
	
	public Class<?> getEntityClass(){
		return entityClass;
	}
	
	public String getAlias(){
		return alias;
	}
	
	/**
	 * @return the entity's declared field of that name, or null
	 */
	public Field getField(String name){
		try{
			return entityClass.getDeclaredField(name);
		}catch(NoSuchFieldException e){
			return null;
		}
	}
	
	/**
	 * The name from @Table, else from @Entity, else the simple class name; then the alias, if any.
	 */
	public String getTableNameWithAlias(){
		String name=null;
		javax.persistence.Table table=entityClass.getAnnotation(javax.persistence.Table.class);
		Entity entity=entityClass.getAnnotation(Entity.class);
		if(table!=null&&!StringUtils.isEmpty(table.name())){
			name=table.name();
		}else if(entity!=null&&!StringUtils.isEmpty(entity.name())){
			name=entity.name();
		}else{
			name=entityClass.getSimpleName();
		}
		return alias==null?name:name+' '+alias;
	}

}
