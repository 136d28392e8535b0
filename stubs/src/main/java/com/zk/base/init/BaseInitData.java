/* Stand-in for the initial data the platform and its modules are installed with (the real data is not available). */
package com.zk.base.init;

import com.zk.acc.entity.AccLevel;
import com.zk.acc.entity.AccReader;
import com.zk.acc.entity.AccTimeSeg;
import com.zk.auth.entity.AuthUser;
import com.zk.auth.util.AuthPermUtil;
import com.zk.base.entity.BaseArea;
import com.zk.base.entity.BaseCertType;
import com.zk.common.util.MD5;
import com.zk.ele.entity.EleLevel;
import com.zk.ele.entity.EleTimeSeg;
import com.zk.pers.entity.PersDepartment;
import com.zk.pers.entity.PersPerson;

import java.util.Date;

import javax.annotation.PostConstruct;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * At startup fills the tables that are still empty: certificate types (code 2 is the ID card),
 * the operator's user (setting system.operator, a superuser with password 123456), a department
 * with one host, an area with access levels, readers and an elevator level, and the visitor
 * module's initial place (id 1 at 127.0.0.1, a PC station), where the REST API registers visitors.
 */
@Component
public class BaseInitData {
	@Autowired
	private SessionFactory sessionFactory;

	@Autowired
	private PlatformTransactionManager transactionManager;

	@PostConstruct
	public void init() {
		new TransactionTemplate(transactionManager).execute(status -> {
			Session s = sessionFactory.getCurrentSession();
			if (isEmpty(s, BaseCertType.class)) {
				String[] names = { "ID Card", "Passport", "Driving Licence", "Other" };
				int[] codes = { 2, 3, 4, 8 };
				for (int i = 0; i < codes.length; i++) {
					BaseCertType certType = new BaseCertType();
					certType.setCertCode(codes[i]);
					certType.setCertName(names[i]);
					s.save(certType);
				}
			}
			String operator = AuthPermUtil.getUsername();
			if (s.createQuery("from AuthUser u where u.username = :name").setParameter("name", operator).list().isEmpty()) {
				AuthUser user = new AuthUser();
				user.setUsername(operator);
				user.setName(operator);
				user.setLoginPwd(MD5.entype("123456"));
				user.setIsActive(true);
				user.setIsSuperuser(true);
				user.setIsBuildIn(true);
				user.setCreateTime(new Date());
				s.save(user);
			}
			if (isEmpty(s, PersDepartment.class)) {
				PersDepartment dept = new PersDepartment();
				dept.setCode("1");
				dept.setName("Office");
				dept.setStatus((short) 0);
				dept.setCreateTime(new Date());
				s.save(dept);
				PersPerson host = new PersPerson();
				host.setPin("1");
				host.setName("Host");
				host.setGender("M");
				host.setEmail("host@example.com");
				host.setPersonType((short) 0);
				host.setStatus((short) 0);
				host.setDept(dept);
				s.save(host);
			}
			BaseArea area = (BaseArea) s.createQuery("from BaseArea a order by a.id").setMaxResults(1).uniqueResult();
			if (area == null) {
				area = new BaseArea();
				area.setName("Headquarters");
				s.save(area);
			}
			if (isEmpty(s, AccLevel.class)) {
				AccTimeSeg timeSeg = new AccTimeSeg();
				timeSeg.setName("24 hours");
				s.save(timeSeg);
				for (String name : new String[] { "Main Entrance", "Office Floor" }) {
					AccLevel level = new AccLevel();
					level.setName(name);
					level.setBaseArea(area);
					level.setTimeSeg(timeSeg);
					s.save(level);
				}
			}
			if (isEmpty(s, AccReader.class)) {
				for (String name : new String[] { "Entrance-1-In", "Entrance-1-Out" }) {
					AccReader reader = new AccReader();
					reader.setName(name);
					reader.setDevSn("ACC0001");
					s.save(reader);
				}
			}
			if (isEmpty(s, EleLevel.class)) {
				EleTimeSeg timeSeg = new EleTimeSeg();
				timeSeg.setName("24 hours");
				s.save(timeSeg);
				EleLevel level = new EleLevel();
				level.setName("All Floors");
				level.setBaseArea(area);
				level.setTimeSeg(timeSeg);
				s.save(level);
			}
			if (((Number) s.createNativeQuery("select count(*) from vis_place where id = 1").getSingleResult()).intValue() == 0) {
				s.flush(); // the area row must be written before the native insert refers to it
				s.createNativeQuery("insert into vis_place (id, name, place_ip, vis_machine_type, show_detect, photo_capture_type, base_area_id, create_time)"
						+ " values (1, :name, :ip, :machineType, :showDetect, :capture, :area, :now)").setParameter("name", "Reception")
						.setParameter("ip", "127.0.0.1").setParameter("machineType", (short) 1).setParameter("showDetect", (short) 0)
						.setParameter("capture", "USB").setParameter("area", area.getId()).setParameter("now", new Date()).executeUpdate();
				// the row was given its id: move the id sequence past it
				s.createNativeQuery("select setval(pg_get_serial_sequence('vis_place', 'id'), (select max(id) from vis_place))").getSingleResult();
			}
			return null;
		});
	}

	private static boolean isEmpty(Session s, Class<?> entityClass) {
		return s.createQuery("select count(e) from " + entityClass.getName() + " e", Long.class).uniqueResult() == 0;
	}
}
