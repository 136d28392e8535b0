/*
 * Manages visitor attribute definitions. Deleting an attribute also removes its stored values and
 * blanks its numbered column in the extended-attribute table. The other methods pass straight to
 * the DAO, except the show-table listing, which builds "name-column" strings from the attribute
 * rows.
 */
package com.zk.vis.biz.impl;

import com.zk.common.biz.generic.BaseBiz;
import com.zk.vis.biz.IVisAttributeBiz;
import com.zk.vis.biz.IVisAttributeExtBiz;
import com.zk.vis.biz.IVisAttributeValueBiz;
import com.zk.vis.dao.IVisAttributeDao;
import com.zk.vis.entity.VisAttribute;
import com.zk.vis.entity.VisAttributeValue;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class VisAttributeBiz extends BaseBiz<VisAttribute, IVisAttributeDao> implements IVisAttributeBiz {

	@Autowired
	private IVisAttributeValueBiz visAttributeValueBiz;

	@Autowired
	private IVisAttributeExtBiz visAttributeExtBiz;

	@Override
	public void delById(String[] ids) {
		// An empty array does nothing. Each id must parse as an integer, or a
		// NumberFormatException stops the loop partway through the ids.
		if (ids.length > 0) {
			for (String id : ids) {
				// The values are looked up before anything is deleted. The attribute row is read
				// before its own deletion because its field index is needed to clear the matching
				// extended column.
				List<VisAttributeValue> tempAttrValueList = visAttributeValueBiz.findBy("attribute.id", Integer.valueOf(id));
				VisAttribute visAttribute = dao.get(Integer.parseInt(id));
				visAttributeExtBiz.deleteAttrValueByFiledIndex(visAttribute.getFiledIndex());
                visAttributeValueBiz.delete(tempAttrValueList);
                // The attribute row is removed last, after the extended column is blanked and its
                // value rows are deleted.
                dao.deleteById(Integer.parseInt(id));
            }
        }
	}

	@Override
	public List<Integer> getIdByAttrName(String attrName) {
		return dao.getIdByAttrName(attrName);
	}

	@Override
	public List<VisAttribute> getAllAttributes() {
		return dao.getAll();
	}

	@Override
	public List<VisAttribute> getAttrsByAttrType(short attrType) {
		return dao.getAttrsByAttrType(attrType);
	}

	/**
	 * Entries have the form "attrName-attr_valueN", N being the attribute's field index.
	 */
	@Override
	public List<String> getVisAttrsByShowTableTrue() {
		List<String> visAttrsNameAndValue = new ArrayList<>();
		List<VisAttribute> visAttrs = dao.getVisAttrsByShowTableTrue();
		for (VisAttribute visAttr : visAttrs) {
			// For example, attrName "Company" with field index 3 gives "Company-attr_value3".
			visAttrsNameAndValue.add(visAttr.getAttrName() + "-attr_value" + visAttr.getFiledIndex());
		}
		return visAttrsNameAndValue;
	}

	@Override
	public List<Integer> getIdsByShowTable(boolean showTable) {
		return dao.getIdsByShowTable(showTable);
	}
}
