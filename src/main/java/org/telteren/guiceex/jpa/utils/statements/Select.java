/*
 * Builds a native SQL SELECT from Columns and Table descriptors, runs it through a JPA
 * EntityManager and copies each row into fresh result objects by reflection. from must be called
 * before getStatementString or getResultList, since both read tables. Both methods walk columnses
 * and their fields in the same order and skip the same fields, which keeps row values lined up
 * with fields.
 */
package org.telteren.guiceex.jpa.utils.statements;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.EntityManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.telteren.guiceex.jpa.exception.JPASupportException;
import org.telteren.guiceex.util.ClassUtils;
import org.telteren.guiceex.util.StringUtils;

public class Select<T> extends Statement<T> {
	
	private static final Log log=LogFactory.getLog(Select.class);
	
	@SuppressWarnings("unchecked")
	private Columns<T>[] columnses;
	
	private Table[] tables;
	
	public Select(Class<T> resultType){
		this(new Columns<T>(resultType));
	}
	
	public Select(Columns<T>... columnses){
		this.columnses=columnses;
	}
	
	public Select<T> from(Class<?> entityClass){
		return from(new Table(entityClass));
	}
	
	public Select<T> from(Table... tables){
		this.tables=tables;
		return this;
	}
	
	@SuppressWarnings("unchecked")
	public List<T> getResultList(EntityManager em){
		List rows=em.createNativeQuery(getStatementString()).getResultList();
		List<T> results=new ArrayList<T>();
		for(Object obj:rows){
			// A single SELECT item gives scalar rows; each Columns reads on from where the last one ended.
			Object[] properties=obj instanceof Object[]?(Object[])obj:new Object[]{obj};
			int index=0;
			for(Columns<T> columns:columnses){
				Table table=getTableByAlias(columns);
				// One new object is made per Columns per row, so 3 rows and 2 Columns give 6
				// results, in row order.
				T result=ClassUtils.newInstance(columns.getResultClass());
				for(int i=0;i<columns.columnCount();i++){
					// Skipped as in getStatementString, where such a column adds no SELECT item.
					if(table.getField(columns.getFieldName(i))==null){
						continue;
					}
					try{
						Field field=columns.getField(i);
						field.setAccessible(true);
						// Values go in as the driver returned them, so a value the field cannot
						// take throws and is rethrown as JPASupportException. Example: if Columns
						// A maps 3 fields it takes values 0 to 2, and Columns B starts at 3.
						field.set(result, properties[index++]);
					}catch(Exception e){
						throw new JPASupportException(e);
					}
				}
				results.add(result);
			}
		}
		return results;
	}
	
	@SuppressWarnings("unchecked")
	public String getStatementString(){
		LinkedHashMap<Table,List<Field>> map=new LinkedHashMap<Table,List<Field>>();
		StringBuffer sb=new StringBuffer("SELECT\n");
		boolean first=true;
		for(Columns<T> columns:columnses){
			Table table=getTableByAlias(columns);
			for(int i=0;i<columns.columnCount();i++){
				Field field=table.getField(columns.getFieldName(i));
				if(field!=null){
					if(first){
						first=false;
						sb.append('\t');
					}else{
						sb.append("\t,");
					}
					// With alias a and column NAME the item reads a.NAME; without an alias the
					// bare name is used.
					if(table.getAlias()!=null){
						sb.append(table.getAlias()+'.');
					}
					String name=null;
					Column column=field.getAnnotation(Column.class);
					if(column!=null){
						name=column.name();
					}
					// @Column without an explicit name yields ""
					if(name==null||name.length()==0){
						name=columns.getColumnName(i);
					}
					sb.append(name+'\n');
				}
			}
		}
		sb.append("FROM\n");
		first=true;
		for(Table table:tables){
			if(first){
				first=false;
				sb.append("\t");
			}else{
				sb.append("\t,");
			}
			sb.append(table.getTableNameWithAlias()+'\n');
		}
		if(log.isDebugEnabled()){
			log.debug("\n"+sb);
		}
		return sb.toString();
	}

	/**
	 * Returns the first table whose alias equals the Columns' non-empty alias or whose entity
	 * class equals its result class; with no match the first table is used.
	 */
	private Table getTableByAlias(Columns<T> columns) {
		for(Table table:tables){
			String alias=columns.getAlias();
			if((!StringUtils.isEmpty(alias)&&alias.equals(table.getAlias()))||columns.getResultClass().equals(table.getEntityClass())){
				return table;
			}
		}
		return tables[0];
	}

}
