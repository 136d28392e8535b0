/* Stand-in for the platform's PersPersonBiz (the real one is not available). */
package com.zk.pers.biz.impl;

import com.zk.auth.util.AuthConstUtil;
import com.zk.common.biz.generic.BaseBiz;
import com.zk.pers.biz.IPersPersonBiz;
import com.zk.pers.dao.PersAttributeExtDao;
import com.zk.pers.dao.PersBioTemplateDao;
import com.zk.pers.dao.PersCardDao;
import com.zk.pers.dao.PersPersonDao;
import com.zk.pers.entity.PersBioTemplate;
import com.zk.pers.entity.PersCard;
import com.zk.pers.entity.PersPerson;
import com.zk.pers.innerinvoke.PersPersonInnerInvokeAbstract;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Service;

@Service
public class PersPersonBiz extends BaseBiz<PersPerson, PersPersonDao> implements IPersPersonBiz {
	@Autowired
	private PersCardDao persCardDao;

	@Autowired
	private PersBioTemplateDao persBioTemplateDao;

	@Autowired
	private PersAttributeExtDao persAttributeExtDao;

	@Autowired
	private ApplicationContext context;

	@Override
	public PersPerson getPersonByPin(String pin) {
		return dao.findUniqueBy("pin", pin);
	}

	/**
	 * Stores the person (status 0 when unset), its card (cardNo, cardState; a blank number removes
	 * it) and its fingerprints (fingerId "[1,6]" paired with fingerTemplate "[T1,T6]"; blank
	 * removes them), then hands the map to every person hook. The attribute map is not stored: no
	 * caller fills it.
	 */
	@Override
	public void editPerson(PersPerson person, Map<String, Object> paramMap, Map<String, String> attrMap) {
		if (person.getStatus() == null) {
			person.setStatus((short) 0);
		}
		PersPerson saved = dao.merge(person);
		String cardNo = (String) paramMap.get("cardNo");
		for (PersCard card : new ArrayList<PersCard>(saved.getPersCardSet())) {
			if (StringUtils.equals(card.getCardNo(), cardNo)) {
				card.setCardState(Short.valueOf((String) paramMap.get("cardState")));
				cardNo = null;
			} else {
				saved.getPersCardSet().remove(card);
				persCardDao.delete(card);
			}
		}
		if (StringUtils.isNotBlank(cardNo)) {
			PersCard card = new PersCard();
			card.setCardNo(cardNo);
			card.setCardState(Short.valueOf((String) paramMap.get("cardState")));
			card.setPerson(saved);
			persCardDao.save(card);
			saved.getPersCardSet().add(card);
		}
		for (PersBioTemplate template : persBioTemplateDao.findBy(new String[] { "person.id", "bioType" },
				new Object[] { saved.getId(), AuthConstUtil.FP_BIO_TYPE })) {
			persBioTemplateDao.delete(template);
		}
		String[] fingerIds = StringUtils.split(StringUtils.strip((String) paramMap.get("fingerId"), "[]"), ',');
		String[] templates = StringUtils.split(StringUtils.strip((String) paramMap.get("fingerTemplate"), "[]"), ',');
		for (int i = 0; fingerIds != null && i < fingerIds.length; i++) {
			PersBioTemplate template = new PersBioTemplate();
			template.setPerson(saved);
			template.setBioType(AuthConstUtil.FP_BIO_TYPE);
			template.setTemplateNo(Short.valueOf(fingerIds[i].trim()));
			template.setTemplate(templates[i].trim());
			persBioTemplateDao.save(template);
		}
		for (PersPersonInnerInvokeAbstract hook : hooks()) {
			hook.edit(saved, paramMap);
		}
	}

	/** Every person hook deletes its part first (they share the person's id), then the persons go with their cards,
	 * templates and attribute values. */
	@Override
	public void delRealById(String ids) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("ids", ids);
		for (PersPersonInnerInvokeAbstract hook : hooks()) {
			hook.delRealById(map);
		}
		for (String id : StringUtils.split(ids, ',')) {
			PersPerson person = dao.get(Integer.valueOf(id.trim()));
			if (person == null) {
				continue;
			}
			for (PersCard card : person.getPersCardSet()) {
				persCardDao.delete(card);
			}
			for (PersBioTemplate template : persBioTemplateDao.findBy("person.id", person.getId())) {
				persBioTemplateDao.delete(template);
			}
			if (person.getAttributeExt() != null) {
				persAttributeExtDao.delete(person.getAttributeExt());
			}
			dao.delete(person);
		}
	}

	private Collection<PersPersonInnerInvokeAbstract> hooks() {
		return context.getBeansOfType(PersPersonInnerInvokeAbstract.class).values();
	}
}
