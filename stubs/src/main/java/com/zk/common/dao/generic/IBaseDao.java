/* Stand-in for the platform's IBaseDao (the real one is not available). */
package com.zk.common.dao.generic;

import com.zk.common.dao.generic.support.Page;

import java.io.Serializable;
import java.util.List;

import org.hibernate.criterion.Criterion;

public interface IBaseDao<T> {
	T get(Serializable id);

	List<T> getAll();

	void save(T entity);

	T merge(T entity);

	void delete(T entity);

	void deleteById(Serializable id);

	void excuteHql(String hql, Object... values);

	<X> List<X> find(String hql, Object... values);

	<X> List<X> findBySQL(String sql, Object... values);

	List<T> findBy(String propertyName, Object value);

	List<T> findBy(String[] propertyNames, Object[] values);

	List<T> findByExample(T example);

	List<T> findIn(String propertyName, Object[] values);

	T findUniqueBy(String propertyName, Object value);

	T findUniqueByProperties(String[] propertyNames, Object[] values);

	void flush();

	Page pagedQuery(int pageNo, int pageSize, Criterion... criterions);
}
