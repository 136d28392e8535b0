/* Stand-in for the platform's sign-in and permission checks (the real ones are not available). */
package com.zk.auth.util;

import com.zk.auth.biz.IAuthUserBiz;
import com.zk.auth.entity.AuthUser;
import com.zk.common.util.ApplicationContextUtil;
import com.zk.common.util.PropertiesUtil;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.Session;
import org.hibernate.SessionFactory;

/**
 * There is no login: the signed-in operator is always the user named by the setting
 * system.operator.
 */
public class AuthPermUtil {
	public static String getUsername() {
		return PropertiesUtil.getValue("system.operator");
	}

	/** The operator's user, or null when no user has that name. */
	public static AuthUser getCurrentUser() {
		return ApplicationContextUtil.getContext().getBean(IAuthUserBiz.class).findUniqueBy("username", getUsername());
	}

	/** The stand-in has no roles: an active superuser may do everything, other users nothing. */
	public static boolean isPermitted(String permission) {
		AuthUser user = getCurrentUser();
		return user != null && Boolean.TRUE.equals(user.getIsActive()) && user.getIsSuperuser();
	}

	/**
	 * One page of "from <class> e where 1=1 <conditional> <orderBy>". The stand-in's users carry no
	 * data permissions, so the user of the app token sees every row.
	 */
	public static <T> List<T> findAllByUserPage(Class<T> entityClass, String token, Object filter, int firstResult, int maxResults,
			String orderBy, String conditional, Object other) {
		try (Session session = ApplicationContextUtil.getContext().getBean(SessionFactory.class).openSession()) {
			return session.createQuery("from " + entityClass.getName() + " e where 1=1 " + StringUtils.defaultString(conditional)
					+ " " + StringUtils.defaultString(orderBy), entityClass).setFirstResult(firstResult).setMaxResults(maxResults).list();
		}
	}
}
