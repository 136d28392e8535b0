/*
 * Stores and purges biometric templates for visitors.
 */
package com.zk.vis.biz.impl;

import com.zk.common.biz.generic.BaseBiz;
import com.zk.vis.biz.IVisBioTemplateBiz;
import com.zk.vis.dao.IVisBioTemplateDao;
import com.zk.vis.entity.VisBioTemplate;
import com.zk.vis.entity.VisVisitor;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Lazy(false)
@Service
public class VisBioTemplateBiz extends BaseBiz<VisBioTemplate, IVisBioTemplateDao> implements IVisBioTemplateBiz {

	@Override
	public void merge(String fingerId, String template10, VisVisitor newVisitor) {
		// Old templates are always deleted first, so a blank fingerId leaves the visitor with
		// none.
		dao.delBioTemplate(newVisitor.getId());

		if (StringUtils.isNotBlank(fingerId)) {
			String[] fingerIds = fingerId.split(",");
			// The first and last characters of template10 are dropped and the rest split on
			// commas. Entries are paired with fingerIds by position, so template10 needs at least
			// as many entries. For example, fingerId "1, 6" and template10 "[a,b]" give template
			// "a" numbered 1 and "b" numbered 6.
			String[] bioTemplates = template10.substring(1, template10.length() - 1).split(",");
			List<VisBioTemplate> visBioTemplates = new ArrayList<VisBioTemplate>();
			for (int i = 0; i < fingerIds.length; i++) {
				VisBioTemplate visBioTemplate = new VisBioTemplate();
				visBioTemplate.setTemplate(bioTemplates[i]);
				visBioTemplate.setTemplateNo(Short.parseShort(fingerIds[i].trim()));
				visBioTemplate.setVisVisitor(newVisitor);
				visBioTemplates.add(visBioTemplate);
			}
			save(visBioTemplates);
		}

	}

	@Override
    public void delBioTemplateByDate(String keptMonth) {
        // For example, keptMonth "3" gives a cutoff three months before now, which is passed to
        // the DAO. A non-numeric value throws NumberFormatException.
        Integer monthsKept = Integer.parseInt(keptMonth);
		Calendar cal = Calendar.getInstance();
    	cal.add(Calendar.MONTH, -monthsKept);
    	dao.delBioTemplateByDate(cal.getTime());
    }
}
