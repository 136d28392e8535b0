/* Stand-in for the platform's IBaseBiz (the real one is not available). */
package com.zk.common.biz.generic;

import com.zk.common.dao.generic.support.Page;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.hibernate.criterion.Criterion;

public interface IBaseBiz<T> {
	T get(Serializable id);

	List<T> getAll();

	void save(T entity);

	void save(List<T> entities);

	T merge(T entity);

	void delete(T entity);

	void delete(List<T> entities);

	void deleteById(Serializable id);

	void deleteByIds(Serializable[] ids);

	<X> List<X> find(String hql, Object... values);

	List<T> find(Map<String, Object> propertyValues);

	<X> List<X> findBySQL(String sql, Object... values);

	List<T> findBy(String propertyName, Object value);

	List<T> findBy(String[] propertyNames, Object[] values);

	List<T> findByExample(T example);

	List<T> findIn(String propertyName, Object[] values);

	List<T> findIn(String propertyName, Collection<?> values);

	T findUniqueBy(String propertyName, Object value);

	T findUniqueByProperty(String propertyName, Object value);

	T findUniqueByProperties(String[] propertyNames, Object[] values);

	boolean isExist(T example);

	void flush();

	Page pagedQuery(int pageNo, int pageSize, Criterion... criterions);
}
