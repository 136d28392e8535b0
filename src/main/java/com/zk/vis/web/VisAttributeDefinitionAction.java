/*
 * Backs the visitor custom attribute screen. It lists attributes with a name filter that also
 * matches the translated labels of built-in ones, and saves them. For a new attribute it suggests
 * a free grid cell and field index. It also answers AJAX checks for duplicate names, reserved
 * names, occupied cells, values in use and a cap on attributes shown in the table. Built-in
 * attributes carry sqlStr "init", and their label comes from an i18n key built from the stored
 * name. The form-bound visAttrDef becomes the query entity before the inherited listing runs.
 */
package com.zk.vis.web;

import com.google.common.collect.Lists;
import com.zk.common.aop.annotation.LogDB;
import com.zk.common.aop.annotation.LogDBItem;
import com.zk.common.aop.annotation.LogRequest;
import com.zk.common.util.PageUtil;
import com.zk.common.web.ExportCrudAction;
import com.zk.vis.biz.IVisAttributeBiz;
import com.zk.vis.biz.IVisAttributeValueBiz;
import com.zk.vis.entity.VisAttribute;
import com.zk.vis.entity.VisAttributeValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Controller
@Scope("prototype")
public class VisAttributeDefinitionAction extends ExportCrudAction<VisAttribute, IVisAttributeBiz>  {
	
	/**
	 * Form-bound object that serves both as the list filter in getAll and as the record saved by
	 * edit.
	 */
	private VisAttribute visAttrDef = new VisAttribute();
	@Autowired private IVisAttributeValueBiz visAttributeValueBiz;
	/**
	 * 重写getAll方法
	 */
	@Override
	public String getAll() {
		// Built-in attributes are fetched up front because their stored name is only a key, so
		// they must be matched on the translated label in memory.
		List<VisAttribute> initAttrList = biz.findBy("sqlStr", "init");
		
		if(StringUtils.isNoneBlank(visAttrDef.getAttrName())){
			List<Integer> idList = biz.getIdByAttrName(visAttrDef.getAttrName());
			for (VisAttribute initAttr : initAttrList) {
				if(PageUtil.i18n("${pers_attr_" + initAttr.getAttrName() + "}").toLowerCase().contains(visAttrDef.getAttrName().toLowerCase())){
					idList.add(initAttr.getId());
				}
			}
			// An empty IN list would be invalid HQL. Adding -1 keeps the query valid and lets it
			// match no row.
			if (idList.size() < 1) {
				idList.add(-1);
			}
			// The name is cleared because visAttrDef becomes the query entity below, and the id
			// list already carries the name match.
			visAttrDef.setAttrName("");
			// For ids [3, 7], List.toString gives "[3, 7]", which becomes " and e.id in (3, 7)".
			pager.putConnectHql(" and e.id in " + idList.toString().replace("[", "(").replace("]", ")"));
		}
		// Sorted by grid row, then column, matching the form layout.
		pager.setOrderBy("positionX,positionY");
		entity = visAttrDef;
		return super.getAll();
	}
	
	@LogRequest(requestParams = { "visAttrDef.id/visAttrDef.attrName" })	
	public String edit(){
		// A missing person type defaults to 0 before saving.
		Short personType = visAttrDef.getPersonType() == null?Short.parseShort("0"):visAttrDef.getPersonType();
		visAttrDef.setPersonType(personType);
		// A missing id means a new attribute saved as is. Otherwise the record is merged after
		// re-marking built-in names.
		if(visAttrDef.getId() == null || visAttrDef.getId().equals("")){
			biz.save(visAttrDef);
			retStr = "ok";		
		}else{
			// When the edited name is one of these built-in keys, sqlStr is set to "init". The
			// list and the name checks then keep translating it as built-in.
			String[] initAttrArray = "street,nation,emp_type,office_address,office_phone,home_phone,job_title,birthplace,polit_status,country,hire_type,home_address,postcode".split(",");	
			for (int i = 0; i < initAttrArray.length; i++) {
				if(initAttrArray[i].equals(visAttrDef.getAttrName().trim())){
					visAttrDef.setSqlStr("init");
				}
			}
			biz.merge(visAttrDef);	
			retStr = "ok";	
		} 
		writerRetResult(retStr, msgStr);		
		return null;
	}
	
	@Override
	public String getById(){
		VisAttribute tempVisAttrDef = null;
		String id = request.getParameter("id");
		if(StringUtils.isNotBlank(id)){
			tempVisAttrDef = biz.get(Integer.valueOf(id));
		}
		// No stored attribute for the id means the add form, so a default placement is derived
		// from all existing attributes.
		if(tempVisAttrDef == null || tempVisAttrDef.getId() == null){
			List<VisAttribute> attList = biz.getAll();
			// Maps each row (positionX) to the columns already used in it.
			Map<Integer, List<Integer>> rowMap = new HashMap<Integer, List<Integer>>();
			Integer defaultX = 0;
			Integer defaultY = 0;
			Integer maxPositionX = 0;
			Integer defFiledIndex = 1;
			List<Integer> filedIndexs = Lists.newArrayList();
			for (VisAttribute attr : attList) {
				if(rowMap.get(attr.getPositionX()) == null){
					List<Integer> cols = new ArrayList<Integer>();
					cols.add(attr.getPositionY());
					rowMap.put(attr.getPositionX(), cols);
				}else{
					rowMap.get(attr.getPositionX()).add(attr.getPositionY());
				}
				filedIndexs.add(attr.getFiledIndex());
			}
			for(Integer key: rowMap.keySet()){
				// A row with only one attribute has a free cell, and the lowest such row wins. Its
				// free column is 2 when column 1 is taken, else 1. For rows {1:[1,2], 3:[1]} this
				// gives defaultX 3 and defaultY 2.
				if(rowMap.get(key).size() == 1 && (defaultX == 0 || key < defaultX)){
					defaultX = key;
					defaultY = rowMap.get(key).get(0)==1? 2:1;
				}
				if(key > maxPositionX){
					maxPositionX = key;
				}
			}
			
			// Walks the sorted indexes to the first gap. For [1,2,4], defFiledIndex steps from 1
			// to 2 to 3, then stops at 4, giving 3.
			Collections.sort(filedIndexs);
			for (Integer index : filedIndexs) {
				if(index-1<defFiledIndex){
					defFiledIndex++;
				}else{
					break;
				}
			}
			
			// If no half-filled row exists, the new attribute starts a row below the highest one,
			// in column 1.
			if(defaultX!=0 && defaultY!=0){
				request.setAttribute("defaultX", defaultX);
				request.setAttribute("defaultY", defaultY);
			}else{
				request.setAttribute("defaultX", maxPositionX+1);
				request.setAttribute("defaultY", 1);
			}
			request.setAttribute("defFiledIndex", defFiledIndex);
			
			return "editPage";
		}
		request.setAttribute("tempVisAttrDef", tempVisAttrDef);
		// Flags the page as editing an existing attribute, in contrast to the add branch above.
		request.setAttribute("editPage", true);
		return "editPage";
	}
	
	/**
	 * 判断属性名称是否存在
	 */
	public String isVisAttributeExist(){
		String id = request.getParameter("id");
		String attrName = request.getParameter("showName");
		// The reply is inverted: true means the name is available. It turns false when an
		// attribute with another id shows the same label, translated for built-ins.
		if (attrName != null) {
			isExist = true;
			List<VisAttribute> attrList = biz.getAllAttributes();
			for (VisAttribute attr : attrList) {
				String attributeName = "";
				if("init".equals(attr.getSqlStr())){
					attributeName = PageUtil.i18n("${pers_attr_" + attr.getAttrName() + "}");
				}else{
					attributeName = attr.getAttrName();
				}
				if (attrName.equals(attributeName)&& !(attr.getId().toString().equals(id))) {
					isExist = false;
					break;
				}
			}
		} else {			
			// Without showName, the base isExist check on the bound entity is used, negated so
			// that true again means available.
			isExist = !biz.isExist(visAttrDef);
		}
		writerRetResult(isExist);		
		return null;
	}
	
	/**
	 * 判断属性名称是否默认属性的名称
	 */
	public String isInitAttrName() {		
		String attrName = request.getParameter("attrName");
		if (attrName != null) {
			// True here means the name is not one of the reserved built-in keys.
			isExist = true;
			String[] initAttrArray = "street,nation,emp_type,office_address,office_phone,home_phone,job_title,birthplace,polit_status,country,hire_type,home_address,postcode".split(",");						
			for (int i = 0; i < initAttrArray.length; i++) {			
				if (attrName.trim().equals(initAttrArray[i])) {
					isExist = false;
					break;
				}			
			}			
		} else {					
			isExist = !biz.isExist(visAttrDef);
		}
		writerRetResult(isExist);		
		return null;
	}
	
	public String checkUsed(){
		// The reply is "ok" only when none of the given attributes has a non-blank stored value;
		// otherwise it is "400" with a message key. The break leaves only the inner loop, so later
		// ids are still scanned.
		String[] ids = request.getParameter("ids").split(",");
		boolean flag = true;
		for (String id : ids) {
			List<VisAttributeValue> visAttributeList = visAttributeValueBiz.findBy("attribute.id",Integer.valueOf(id));
			for (VisAttributeValue value : visAttributeList) {
				if(StringUtils.isNoneBlank(value.getAttrValue())){
					flag = false;
					msgStr = "${pers_attrDefini_deletemsg}";
					break;
				}
			}			
		}
		
		if(flag){
			retStr = "ok";
		}else{
			retStr = "400";
		}
		writerRetResult(retStr, msgStr);
		return null;
		
	}
	
	@LogDB(items = { @LogDBItem(entityClass = "VisAttribute", entityFields = { "attrName" }) })
	public String del() {
		String[] ids = request.getParameter("ids").split(",");
		biz.delById(ids);
		writerRetResult(retStr, msgStr);
		return null;
	}
	
	public String isRowColExist() {
		boolean flag = true;
		String id = request.getParameter("id");
		String positionX = request.getParameter("positionX");// 行
		String positionY = request.getParameter("positionY");// 列
		// Blank coordinates count as free. Otherwise the flag turns false when an attribute with
		// another id already sits in that row and column.
		if (positionX != null && !positionX.equals("") && positionY != null
				&& !positionY.equals("")) {
			String[] parameArray = { "positionX", "positionY" };
			Object[] parameValueArray = { Integer.parseInt(positionX),
					Integer.parseInt(positionY) };
			List<VisAttribute> visAttributeList = biz.findBy(parameArray,
					parameValueArray);
			for (VisAttribute visAttribute : visAttributeList) {
				if (!visAttribute.getId().toString().equals(id)) {
					flag = false;
				}
			}
		}
		printWriter(flag);
		return null;
	}

	public String selectionExceedFiveTimes() {
		String idStr = request.getParameter("id");
		boolean flag = true;
		List<Integer> idList = biz.getIdsByShowTable(true);
		// An attribute already shown in the table may stay. Otherwise the answer is false once
		// five or more are shown, capping the table at five.
		if (StringUtils.isNotBlank(idStr) && idList.contains(Integer.parseInt(idStr))) {
			flag = true;
		} else if (idList.size() > 4) {
			flag = false;
		}
		printWriter(flag);
		return null;
	}
	
	public VisAttribute getVisAttrDef() {
		return visAttrDef;
	}

	public void setVisAttrDef(VisAttribute visAttrDef) {
		this.visAttrDef = visAttrDef;
	}

	
}
