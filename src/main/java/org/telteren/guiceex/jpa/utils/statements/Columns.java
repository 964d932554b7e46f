package org.telteren.guiceex.jpa.utils.statements;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * The columns of one result class: its non-static declared fields, in declaration order.
 */
public class Columns<T> {
	
	private final Class<T> resultClass;
	
	private final String alias;
	
	private final List<Field> fields=new ArrayList<Field>();
	
	public Columns(Class<T> resultClass){
		this(resultClass,null);
	}
	
	/**
	 * @param alias matches the Table of the same alias
	 */
	public Columns(Class<T> resultClass,String alias){
		this.resultClass=resultClass;
		this.alias=alias;
		for(Field field:resultClass.getDeclaredFields()){
			if(!Modifier.isStatic(field.getModifiers())){
				fields.add(field);
			}
		}
	}
	
	public Class<T> getResultClass(){
		return resultClass;
	}
	
	public String getAlias(){
		return alias;
	}
	
	public int columnCount(){
		return fields.size();
	}
	
	public Field getField(int i){
		return fields.get(i);
	}
	
	public String getFieldName(int i){
		return fields.get(i).getName();
	}
	
	/**
	 * The column name used when the entity field has no @Column name.
	 */
	public String getColumnName(int i){
		return getFieldName(i);
	}

}
