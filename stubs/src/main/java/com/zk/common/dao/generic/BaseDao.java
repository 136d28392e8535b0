/* Stand-in for the platform's BaseDao (the real one is not available). */
package com.zk.common.dao.generic;

import com.zk.common.dao.generic.support.Page;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Example;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.query.Query;
import org.hibernate.resource.jdbc.spi.PhysicalConnectionHandlingMode;
import org.springframework.beans.SimpleTypeConverter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionSynchronizationManager;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Generic Hibernate DAO for the entity type T named by the subclass. Every operation joins the running
 * transaction, or runs in a transaction of its own when there is none (startup hooks, scheduler threads).
 */
@SuppressWarnings({ "unchecked", "deprecation" })
public abstract class BaseDao<T> implements IBaseDao<T> {
	private final Class<T> entityClass;

	@Autowired
	private SessionFactory sessionFactory;

	@Autowired
	private PlatformTransactionManager transactionManager;

	public BaseDao() {
		Class<?> c = getClass();
		while (!(c.getGenericSuperclass() instanceof ParameterizedType)) {
			c = c.getSuperclass();
		}
		entityClass = (Class<T>) ((ParameterizedType) c.getGenericSuperclass()).getActualTypeArguments()[0];
	}

	private <R> R run(Function<Session, R> work) {
		if (TransactionSynchronizationManager.isActualTransactionActive()) {
			return work.apply(sessionFactory.getCurrentSession());
		}
		return new TransactionTemplate(transactionManager).execute(status -> work.apply(sessionFactory.getCurrentSession()));
	}

	/**
	 * Criteria outlive the call that creates them, so without a session bound to the thread they get a
	 * session of their own that holds a connection only while a statement runs.
	 */
	private Session session() {
		if (TransactionSynchronizationManager.hasResource(sessionFactory)) {
			return sessionFactory.getCurrentSession();
		}
		return sessionFactory.withOptions()
				.connectionHandlingMode(PhysicalConnectionHandlingMode.DELAYED_ACQUISITION_AND_RELEASE_AFTER_STATEMENT)
				.openSession();
	}

	private Criteria criteria(Session s, Criterion... criterions) {
		Criteria criteria = s.createCriteria(entityClass);
		for (Criterion c : criterions) {
			criteria.add(c);
		}
		return criteria;
	}

	public Criteria createCriteria(Criterion... criterions) {
		return criteria(session(), criterions);
	}

	public Criteria createCriteria(String orderBy, boolean isAsc, Criterion... criterions) {
		return criteria(session(), criterions).addOrder(isAsc ? Order.asc(orderBy) : Order.desc(orderBy));
	}

	/** Hibernate 5.6 takes only numbered positional parameters: each ? outside quoted literals becomes ?1, ?2, ... */
	private static String numberParameters(String query) {
		StringBuilder sb = new StringBuilder();
		boolean quoted = false;
		int n = 0;
		for (char c : query.toCharArray()) {
			sb.append(c);
			if (c == '\'') {
				quoted = !quoted;
			} else if (c == '?' && !quoted) {
				sb.append(++n);
			}
		}
		return sb.toString();
	}

	private static <Q extends Query<?>> Q bind(Q query, Object[] values) {
		for (int i = 0; i < values.length; i++) {
			query.setParameter(i + 1, values[i]);
		}
		return query;
	}

	/** from T e where e.name0 = :p0 and ...; names may be paths through associations. */
	private Query<T> where(Session s, String[] names, Object[] values) {
		StringBuilder hql = new StringBuilder("from ").append(entityClass.getName()).append(" e");
		for (int i = 0; i < names.length; i++) {
			hql.append(i == 0 ? " where e." : " and e.").append(names[i]).append(" = :p").append(i);
		}
		Query<T> query = s.createQuery(hql.toString(), entityClass);
		for (int i = 0; i < names.length; i++) {
			query.setParameter("p" + i, values[i]);
		}
		return query;
	}

	@Override
	public T get(Serializable id) {
		return run(s -> s.get(entityClass, id));
	}

	@Override
	public List<T> getAll() {
		return run(s -> s.createQuery("from " + entityClass.getName(), entityClass).list());
	}

	/** Inserts a new row (generated or assigned id), reattaches a detached one, or copies it onto the instance already loaded. */
	@Override
	public void save(T entity) {
		run(s -> {
			Object id = sessionFactory.getPersistenceUnitUtil().getIdentifier(entity);
			T current = id == null ? null : s.get(entityClass, (Serializable) id);
			if (current == null) {
				s.save(entity);
			} else if (current != entity) {
				s.merge(entity);
			}
			return null;
		});
	}

	@Override
	public T merge(T entity) {
		return run(s -> (T) s.merge(entity));
	}

	@Override
	public void delete(T entity) {
		run(s -> {
			s.delete(entity);
			return null;
		});
	}

	/** The id may come as text (request parameters): it is converted to the mapped id type. */
	@Override
	public void deleteById(Serializable id) {
		Class<?> idType = sessionFactory.getClassMetadata(entityClass).getIdentifierType().getReturnedClass();
		Serializable key = (Serializable) new SimpleTypeConverter().convertIfNecessary(id, idType);
		run(s -> {
			T entity = s.get(entityClass, key);
			if (entity != null) {
				s.delete(entity);
			}
			return null;
		});
	}

	@Override
	public void excuteHql(String hql, Object... values) {
		run(s -> bind(s.createQuery(numberParameters(hql)), values).executeUpdate());
	}

	public void excuteSQL(String sql) {
		run(s -> s.createNativeQuery(sql).executeUpdate());
	}

	@Override
	public <X> List<X> find(String hql, Object... values) {
		return run(s -> bind(s.createQuery(numberParameters(hql)), values).list());
	}

	@Override
	public <X> List<X> findBySQL(String sql, Object... values) {
		return run(s -> bind(s.createNativeQuery(numberParameters(sql)), values).list());
	}

	@Override
	public List<T> findBy(String propertyName, Object value) {
		return findBy(new String[] { propertyName }, new Object[] { value });
	}

	@Override
	public List<T> findBy(String[] propertyNames, Object[] values) {
		return run(s -> where(s, propertyNames, values).list());
	}

	/** Matches the example's non-null simple properties (id and associations are ignored). */
	@Override
	public List<T> findByExample(T example) {
		return run(s -> criteria(s, Example.create(example)).list());
	}

	@Override
	public List<T> findIn(String propertyName, Object[] values) {
		if (values.length == 0) {
			return new ArrayList<T>();
		}
		return run(s -> s.createQuery("from " + entityClass.getName() + " e where e." + propertyName + " in (:p)", entityClass)
				.setParameterList("p", values).list());
	}

	@Override
	public T findUniqueBy(String propertyName, Object value) {
		return findUniqueByProperties(new String[] { propertyName }, new Object[] { value });
	}

	/** The first matching row, or null. */
	@Override
	public T findUniqueByProperties(String[] propertyNames, Object[] values) {
		return run(s -> where(s, propertyNames, values).setMaxResults(1).uniqueResult());
	}

	@Override
	public void flush() {
		run(s -> {
			s.flush();
			return null;
		});
	}

	@Override
	public Page pagedQuery(int pageNo, int pageSize, Criterion... criterions) {
		return run(s -> {
			Number total = (Number) criteria(s, criterions).setProjection(Projections.rowCount()).uniqueResult();
			List<?> rows = criteria(s, criterions).setFirstResult(Page.getStartOfPage(pageNo, pageSize))
					.setMaxResults(pageSize).list();
			return new Page(rows, total.longValue());
		});
	}
}
