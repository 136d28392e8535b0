/*
 * Helps the visitor module with person data. One static helper puts card fields into a parameter
 * map. The other method builds grid column definitions for the custom attributes marked for
 * display in the table, labelling built-in attributes through i18n keys and custom ones with their
 * raw names.
 */
package com.zk.vis.util;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.zk.common.util.ApplicationContextUtil;
import com.zk.common.util.PageUtil;
import com.zk.vis.biz.IVisAttributeBiz;
import com.zk.vis.biz.impl.VisAttributeBiz;
import com.zk.vis.entity.VisAttribute;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Service;

/**
 * 访客服务工具类
 */
@Service
public class VisPersUtil {
	/**
	 * 存入卡号及有效卡状态
	 * 
	 * @param paramMap
	 * @param cardNo
	 */
	public static void putCardNo(Map<String, Object> paramMap, String cardNo) {
		paramMap.put("cardNo", cardNo);
		// The card state is stored as the string "1", not a number, so readers of the map must
		// expect a String.
		paramMap.put("cardState", Short.toString((short) 1));
	}
	/**
	 * 获取自定义属性
	 * @param value
	 * @param request
	 * @return
	 */
	public List<Map<String, String>> getExtendHeader(Object value,HttpServletRequest request){
		List<Map<String, String>> list = Lists.newArrayList();
		// The bean is fetched on every call, not cached, so this works only after the Spring
		// context is up.
		IVisAttributeBiz visAttributeBiz = (VisAttributeBiz) ApplicationContextUtil.getContext()
				.getBean("visAttributeBiz");
		List<VisAttribute> visAttrs = visAttributeBiz.findBy("showTable",true);
		for(VisAttribute visAttr : visAttrs){
			Map<String, String> field = Maps.newHashMap();
			// Binds the column to the attribute's slot by index; for example, filed index 3 gives
			// "attrMap.attrValue3".
			field.put("name","attrMap.attrValue" + visAttr.getFiledIndex());
			// Attributes whose sqlStr is "init" get a translated label from the key
			// "${pers_attr_<attrName>}", and all others show attrName as typed.
			if("init".equals(visAttr.getSqlStr())){
				field.put("label", PageUtil.i18n("${pers_attr_"+visAttr.getAttrName()+"}"));
			}else{
				field.put("label", visAttr.getAttrName());
			}
			list.add(field);
		}
		return list;
	}
}
