/* Stand-in for the platform's BaseBiz (the real one is not available). */
package com.zk.common.biz.generic;

import com.zk.common.dao.generic.IBaseDao;
import com.zk.common.dao.generic.support.Page;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.hibernate.criterion.Criterion;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Generic service over the DAO of its entity; the DAO bean is picked by the type argument D.
 */
public abstract class BaseBiz<T, D extends IBaseDao<T>> implements IBaseBiz<T> {
	@Autowired
	protected D dao;

	@Override
	public T get(Serializable id) {
		return dao.get(id);
	}

	@Override
	public List<T> getAll() {
		return dao.getAll();
	}

	@Override
	public void save(T entity) {
		dao.save(entity);
	}

	@Override
	public void save(List<T> entities) {
		for (T entity : entities) {
			dao.save(entity);
		}
	}

	@Override
	public T merge(T entity) {
		return dao.merge(entity);
	}

	@Override
	public void delete(T entity) {
		dao.delete(entity);
	}

	@Override
	public void delete(List<T> entities) {
		for (T entity : entities) {
			dao.delete(entity);
		}
	}

	@Override
	public void deleteById(Serializable id) {
		dao.deleteById(id);
	}

	@Override
	public void deleteByIds(Serializable[] ids) {
		for (Serializable id : ids) {
			dao.deleteById(id);
		}
	}

	public void deleteAll() {
		delete(dao.getAll());
	}

	@Override
	public <X> List<X> find(String hql, Object... values) {
		return dao.find(hql, values);
	}

	/** AND of property = value over the map's entries. */
	@Override
	public List<T> find(Map<String, Object> propertyValues) {
		return dao.findBy(propertyValues.keySet().toArray(new String[0]), propertyValues.values().toArray());
	}

	@Override
	public <X> List<X> findBySQL(String sql, Object... values) {
		return dao.findBySQL(sql, values);
	}

	@Override
	public List<T> findBy(String propertyName, Object value) {
		return dao.findBy(propertyName, value);
	}

	@Override
	public List<T> findBy(String[] propertyNames, Object[] values) {
		return dao.findBy(propertyNames, values);
	}

	@Override
	public List<T> findByExample(T example) {
		return dao.findByExample(example);
	}

	@Override
	public List<T> findIn(String propertyName, Object[] values) {
		return dao.findIn(propertyName, values);
	}

	@Override
	public List<T> findIn(String propertyName, Collection<?> values) {
		return dao.findIn(propertyName, values.toArray());
	}

	@Override
	public T findUniqueBy(String propertyName, Object value) {
		return dao.findUniqueBy(propertyName, value);
	}

	@Override
	public T findUniqueByProperty(String propertyName, Object value) {
		return dao.findUniqueBy(propertyName, value);
	}

	@Override
	public T findUniqueByProperties(String[] propertyNames, Object[] values) {
		return dao.findUniqueByProperties(propertyNames, values);
	}

	/** True when some row matches the example's non-null simple properties. */
	@Override
	public boolean isExist(T example) {
		return !dao.findByExample(example).isEmpty();
	}

	@Override
	public void flush() {
		dao.flush();
	}

	@Override
	public Page pagedQuery(int pageNo, int pageSize, Criterion... criterions) {
		return dao.pagedQuery(pageNo, pageSize, criterions);
	}
}
