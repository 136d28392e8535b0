/*
 * Serves the web requests for visitor records: the detail page, the sorted list, deletion, adding
 * to and removing from the blacklist, XLS or template export, and the certificate-type and
 * nationality option lists. It extends ExportCrudAction. Each handler fills or reads the inherited
 * request, response, pager, biz, retStr and msgStr. It then either delegates to the superclass or
 * writes a code and message with writerRetResult. Custom visitor attributes come from the
 * attribute services: they are laid out by grid position on the detail page and appended as extra
 * columns in the XLS export.
 */
package com.zk.vis.web;

import com.zk.base.biz.IBaseCertTypeBiz;
import com.zk.base.entity.BaseCertType;
import com.zk.base.util.InvokeUtil;
import com.zk.common.aop.annotation.LogDBItem;
import com.zk.common.aop.annotation.LogProp;
import com.zk.common.util.ApplicationContextUtil;
import com.zk.common.util.DictionaryMemoryUtils;
import com.zk.common.util.EnvironmentUtil;
import com.zk.common.util.ExportUtil;
import com.zk.common.util.PageUtil;
import com.zk.common.util.Validator;
import com.zk.common.web.ExportCrudAction;
import com.zk.pers.util.PersPersonUtil;
import com.zk.vis.biz.IVisAttributeBiz;
import com.zk.vis.biz.IVisAttributeExtBiz;
import com.zk.vis.biz.IVisVisitorBiz;
import com.zk.vis.entity.VisAttribute;
import com.zk.vis.entity.VisAttributeValue;
import com.zk.vis.entity.VisVisitor;

import java.io.OutputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFClientAnchor;
import org.apache.poi.hssf.usermodel.HSSFComment;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFPatriarch;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.CellRangeAddress;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * Prototype scope makes the container build a new instance each time one is requested, so values
 * left in inherited fields such as retStr and msgStr belong to that instance only.
 */
@Controller
@Scope("prototype")
public class VisVisitorAction extends ExportCrudAction<VisVisitor, IVisVisitorBiz>{

	/**
	 * Certificate-type lookups used by the detail page, both export paths and the option list.
	 */
	@Autowired
	private IBaseCertTypeBiz baseCertTypeBiz;
	/**
	 * Reads, during XLS export, the values of columns that are not declared fields of VisVisitor.
	 */
	@Autowired
	private IVisAttributeExtBiz visAttributeExtBiz;
	/**
	 * Supplies attribute definitions: those of type 3 for the detail layout and the table-shown
	 * names used as export columns.
	 */
	@Autowired
	private IVisAttributeBiz visAttributeBiz;

	private final Logger log = Logger.getLogger(VisVisitorAction.class);
	
	/**
	 * The nationality handlers read the map registered under the nickname nationality from this
	 * dictionary.
	 */
	private DictionaryMemoryUtils dictionary = DictionaryMemoryUtils.getInstance();

	/**
	 * The attribute layout is published whether or not an id is passed. With an id, the
	 * certificate name and map1, which maps attribute name to stored value, are also set before
	 * the inherited getById runs. certType goes through its string form into an Integer so it can
	 * match certCode. When two values share an attribute name, the later one overwrites the
	 * earlier in map1.
	 */
	@SuppressWarnings("deprecation")
	public String getById(){
		VisVisitor visitor=null;
		List<VisAttribute> lists= visAttributeBiz.getAttrsByAttrType((short)3);
		this.getAttribute(lists);
		if(Validator.isNotNull(request.getParameter("id"))){
			visitor = biz.get(Integer.parseInt(request.getParameter("id")));
			BaseCertType baseCertType=baseCertTypeBiz.findUniqueBy("certCode",Integer.parseInt(visitor.getCertType().toString()));
			request.setAttribute("certName", baseCertType.getCertName());
			Map<String,String> map1=new HashMap<String, String>();
			for(VisAttributeValue vav :visitor.getAttributeValues()){
				map1.put(vav.getAttribute().getAttrName(),vav.getAttrValue());
			}
			visitor.setAttributes(lists);
			request.setAttribute("map1",map1);
		}
		return super.getById();
	}

    /**
	 * 回显自定义属性显示
	 */
	private void getAttribute(List<VisAttribute> lists) {
		// trs holds distinct row positions X, tds maps each X to its column positions Y, and attrs
		// maps x and y concatenated to the attribute. Example: attributes at (1,2), (1,1) and
		// (2,1) give trs [1,2], tds {1:[1,2], 2:[1]} and keys "12", "11" and "21".
		List<Integer> trs=new ArrayList<Integer>();
		Map<Integer,List<Integer>> tds=new HashMap<Integer,List<Integer>>();
		Map<String,VisAttribute> attrs=new HashMap<String,VisAttribute>();
		for (VisAttribute set : lists) {
			Integer x = set.getPositionX();
			Integer y = set.getPositionY();
			if (!(trs.contains(x))) {
				trs.add(x);
			}
			List<Integer> s = tds.get(x);
			if (s == null) {
				s = new ArrayList<Integer>();
			}
			s.add(y);
			// Sorting after every add keeps each column list ascending without a final pass; trs,
			// by contrast, is sorted once after the loop.
			Collections.sort(s);
			tds.put(x, s);
			attrs.put(x + "" + y, set);
		}
		Collections.sort(trs);
		request.setAttribute("attrs", attrs);
		request.setAttribute("tds", tds);
		request.setAttribute("trs", trs);
	}

	/**
	 * Only an empty orderBy gets the default of pin descending; a null orderBy is passed through
	 * unchanged to the inherited query.
	 */
	public String getAll() {
		//按编号倒序
		if("".equals(pager.getOrderBy())){
			pager.setOrderBy("pin");
			pager.setOrderType("desc");
		}
		return super.getAll();
	}
	
	@LogProp
	@LogDBItem(entityClass="{entityClass}",entityFields={"name","certNumber"},idsNameInReq="ids")
	public void delByIds(){
		String ids=request.getParameter("ids");
		if(Validator.isNotNull(ids)){
			String visEmpPin = biz.delVisitor(ids);
			if(Validator.isNotNull(visEmpPin)){
				visEmpPin = visEmpPin.substring(0,visEmpPin.length()-1);
				retStr="500";
				msgStr=String.format(PageUtil.i18n("${vis_message_cannotDeleteVis}"), visEmpPin);
			}
		}
		writerRetResult(retStr, msgStr);
	}
	
	@LogProp
	@LogDBItem(entityClass="{entityClass}",entityFields={"name","certNumber"},idsNameInReq="ids")
	public void addBlackList() throws Exception {
		String[] ids = request.getParameter("ids").split(",");
		List<String> list = Arrays.asList(ids);

		VisVisitor visitor;
		int count = 0;
		for (String id : list) {
			visitor = biz.get(Integer.parseInt(id));
			if (visitor.getDisabled()) {
				count++;
				continue;
			}
			biz.disable(visitor);
		}
		if (count != 0 && list.size() == 1) {
			retStr = "500";
			msgStr = "${vis_message_addBlackRepeat}";
		}
		if (count != 0 && list.size() > 1) {
			msgStr = "${vis_message_addBlackExistRepeat}";
		}
		writerRetResult(retStr, msgStr);
	}

	@LogProp
	@LogDBItem(entityClass="{entityClass}",entityFields={"name","certNumber"},idsNameInReq="ids")
	public void removeBlackList() throws Exception {
		String[] ids = request.getParameter("ids").split(",");
		List<String> list = Arrays.asList(ids);

		VisVisitor visitor;
		int count = 0;
		for (String id : list) {
			visitor = biz.get(Integer.parseInt(id));
			if (!visitor.getDisabled()) {
				count++;
				continue;
			}
			biz.enable(visitor);
		}
		if (count != 0 && list.size() == 1) {
			retStr = "500";
			msgStr = "${vis_message_notRemoveBlack}";
		}
		if (count != 0 && list.size() > 1) {
			msgStr = "${vis_message_existNotRemoveBlack}";
		}
		writerRetResult(retStr, msgStr);
	}

    @LogProp
	public String export() throws Exception{
		try {
			// The Chinese template replaces the default only when the install language equals
			// zh_CN exactly.
			String xmlPath = "com/zk/vis/export/visVisitorTemplate.jrxml";
			if(StringUtils.equals(EnvironmentUtil.getInstallLanguage(),"zh_CN")){
                xmlPath = "com/zk/vis/export/visVisitorTemplateZH.jrxml";
            }
			String queryConditions = request.getParameter("queryConditions");

			String hql = "from VisVisitor e where 1=1 ";  
		    List<String> params = new ArrayList<String>();
		    params.add("disabled");
			// The default pin-descending sort is appended unless "sort" appears anywhere in the
			// conditions, including inside other parameter names or values.
			if(!queryConditions.contains("sort")){
				queryConditions+="&sortName=pin&sortOrder=desc";
			}
		    hql =  ExportUtil.packageHQL(queryConditions,params,hql);
			if(EnvironmentUtil.isDevMode()){
				System.out.println(hql);
			}

			// Keys are certificate codes narrowed to short, so a later certMap.get finds a name
			// only when the visitor's certType is a Short with an equal value.
			Map<Short, String> certMap = new HashMap<Short, String>();
			List<BaseCertType> certTypeList = baseCertTypeBiz.getAll();
			for (BaseCertType certType : certTypeList) {
				certMap.put(certType.getCertCode().shortValue(), certType.getCertName());
			}

			
			List<VisVisitor> visVisitorList = getDataSource(hql );
			String reportType = request.getParameter("reportType");
        		
			if("XLS".equals(reportType)){
				String fileNamePrefix =  "";
				
				// The sheet title and file name come from tableNameSearch, else from
				// tableNameParam, and are otherwise empty.
				if (null != request.getParameter("tableNameSearch") && !"".equals(request.getParameter("tableNameSearch"))) {
					fileNamePrefix = request.getParameter("tableNameSearch");
				}else if (null != request.getParameter("tableNameParam") && !"".equals(request.getParameter("tableNameParam"))) {
					fileNamePrefix = request.getParameter("tableNameParam");
				}
				// Each entry is "label-field": the text before the first hyphen becomes the
				// header, and the text after it names the field or custom attribute to read.
				// lastName is added only outside zh_CN. The table-shown attribute names are
				// appended last and split the same way.
				List<String> visReportList = new ArrayList<String>();
				visReportList.add(PageUtil.i18n("${vis_emp_pin}")+"-pin");
				visReportList.add(PageUtil.i18n("${vis_export_name}")+"-name");
				if(!StringUtils.equals(EnvironmentUtil.getInstallLanguage(),"zh_CN"))
					visReportList.add(PageUtil.i18n("${vis_export_lastname}")+"-lastName");
				visReportList.add(PageUtil.i18n("${vis_cert_type}")+"-certType");
				visReportList.add(PageUtil.i18n("${vis_cert_number}")+"-certNumber");
				visReportList.add(PageUtil.i18n("${vis_common_company}")+"-company");
				visReportList.add(PageUtil.i18n("${vis_emp_carPlate}")+"-carPlate");
				visReportList.add(PageUtil.i18n("${vis_export_mobilePhone}")+"-phone");
				visReportList.add(PageUtil.i18n("${vis_export_enable}")+"-disabled");
				visReportList.add(PageUtil.i18n("${vis_emp_createdTime}")+"-createTime");
				List<String> visAttrNames = visAttributeBiz.getVisAttrsByShowTableTrue();
				visReportList.addAll(visAttrNames);
				String attrs[] = new String[visReportList.size()];
				if(Validator.isNotNull(visReportList)){
					attrs = visReportList.toArray(new String[visReportList.size()]);
				}
				// 创建一个workbook 对应一个excel应用文件
				HSSFWorkbook workBook = new HSSFWorkbook();
				// 在workbook中添加一个sheet,对应Excel文件中的sheet
				HSSFSheet sheet = workBook.createSheet(fileNamePrefix);
				sheet.setDefaultColumnWidth(attrs.length);
				HSSFPatriarch patriarch=sheet.createDrawingPatriarch();
				HSSFCellStyle style = workBook.createCellStyle();
				style.setAlignment(HSSFCellStyle.ALIGN_CENTER);
				HSSFFont font = workBook.createFont();
				style.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);
				style.setAlignment(HSSFCellStyle.ALIGN_CENTER);
				font.setFontHeightInPoints((short) 14);
				style.setFont(font);
				// 在索引0的位置创建行(最顶端的行)
				HSSFRow row = sheet.createRow(0);
				// 在row行上创建一个方格
				HSSFCell cell = row.createCell(0);
				cell.setCellValue(fileNamePrefix);
				// Row 0 is a title merged across every column, row 1 holds the headers, and data
				// starts at row 2; with 11 columns the merge spans columns 0 to 10.
				sheet.addMergedRegion(new CellRangeAddress(0, 0, 0, attrs.length-1));
				cell.setCellStyle(style);
				row.setHeightInPoints(20);
				// setHeight overrides the preceding setHeightInPoints: 20 * 27 = 540 twentieths of
				// a point, which is 27 points.
				row.setHeight((short) (20 * 27));
				row = sheet.createRow(1);
				row.setHeightInPoints(20);
				row.setHeight((short) (20 * 27));
				for (int i = 0; i < attrs.length; i++) {
					// 5400 is in 1/256 of a character width, about 21 characters per column.
					sheet.setColumnWidth(i, 5400);
					cell = row.createCell(i);
					cell.setCellValue(attrs[i].split("-")[0]);
					cell.setCellStyle(style);
					String comment=String.format(PageUtil.i18n("${pers_export_templateComment}"), attrs[1],false,false,true);
					// Every header cell gets the same comment text and the same anchor.
					HSSFComment hssfComment=patriarch.createCellComment(new HSSFClientAnchor(0, 0, 0, 0, (short) 1, 2, (short) 4, 8));
					hssfComment.setString(new HSSFRichTextString(comment));
					cell.setCellComment(hssfComment);
				}
				for (VisVisitor visitor : visVisitorList) {
					// 创建新的一行
					int lastRowNum = sheet.getLastRowNum();
					row = sheet.createRow(lastRowNum + 1);
					for (int i = 0; i < attrs.length; i++) {
						cell = row.createCell(i);
						String param = attrs[i].split("-")[1];

						Object paramValue;
						//封装参数
						boolean flag = PersPersonUtil.isExistAttributes(VisVisitor.class, param);
						if(flag){
							paramValue = InvokeUtil.getFieldValue(visitor,param);
							if("disabled".equals(param)){
								paramValue = (boolean)paramValue ? ApplicationContextUtil.getValue("common_disable") : ApplicationContextUtil.getValue("common_enable");
							}
							if("createTime".equals(param)){
								paramValue = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(paramValue);
							}
							if("certType".equals(param)){
								paramValue = certMap.get(paramValue);
							}
						}// 数据库存在当前属性, 则使用反射原始值
						else{
							// 提取自定义属性的值
							paramValue = visAttributeExtBiz.getAttrsExitValue(visitor, param);
						}
						// Values that Validator.isNotNull rejects become empty cells.
						cell.setCellValue(Validator.isNotNull(paramValue) ? paramValue.toString() : "");
						cell.setCellStyle(style);
					}
				}
				response.setCharacterEncoding("UTF-8");
				// Excel 导出中文文件名乱码
				String agent =request.getHeader("User-Agent");
				// Internet Explorer, recognized by MSIE or Trident in User-Agent, gets the name
				// URL-encoded as UTF-8 with + turned back into spaces. Other browsers get the
				// UTF-8 bytes reread as ISO-8859-1, so the header carries those bytes unchanged.
				boolean isMSIE = (agent != null &&(agent.indexOf("MSIE") != -1 ||agent.indexOf("Trident") != -1));
				if (isMSIE)
				{
					fileNamePrefix = URLEncoder.encode(fileNamePrefix, "UTF-8");
					fileNamePrefix = fileNamePrefix.replaceAll("\\+"," ");
				}
				else
				{
					fileNamePrefix = new String(fileNamePrefix.getBytes("UTF-8"),"ISO-8859-1");
				}
				// 兼容Edge
				if(null != request.getHeader("User-Agent") && request.getHeader("User-Agent").indexOf("Edge") != -1){
					fileNamePrefix = fileNamePrefix.replaceAll(" ","%20");
					fileNamePrefix = URLEncoder.encode(fileNamePrefix, "ISO-8859-1");
					fileNamePrefix = fileNamePrefix.replace("%2520", " ");
				}
				// The file name is the prefix, an underscore, a yyyyMMddHHmmss timestamp and the
				// lowercased report type, so XLS yields .xls.
				response.setHeader("Content-Disposition", "attachment;filename=\"" + fileNamePrefix+"_"+new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())+"."+reportType.toLowerCase()+"\"");
				response.setContentType("application/vnd.ms-excel");
				OutputStream outStream = response.getOutputStream();
				workBook.write(outStream);
				// exportResult 1 marks success, and null is returned because the workbook is
				// already written to the response.
				exportResult = 1;
				return null;
			}else{
				Map<String, Object> other = new HashMap<String, Object>();
				List<String> pageHeaderParamList = new ArrayList<String>();
				for (String str : queryConditions.split("&")) {
					if (str.contains("dept.name") && !str.contains("sortName")) {
						pageHeaderParamList.add(str);
					}
				}
				other.put("pageHeaderParam", pageHeaderParamList);
				other.put("response", response);
				other.put("request", request);
				other.put("exportType", "special");
				// fieldConstraint marks createTime as dateLong. converContent holds code=text
				// pairs for disabled and certType. These two maps, the visitor list and the other
				// options are what exportNew receives.
				Map<String,String> fieldConstraint = new HashMap<String,String>();
				fieldConstraint.put("createTime","dateLong");
				other.put("templatePathSpecial", xmlPath);
				other.put("fieldConstraint", fieldConstraint);
				other.put("bundlePath","com.zk.vis.local.vis");
				Map<String,List<String>> converContent = new HashMap<String,List<String>>();
				//停用状态
				List<String> converValue = new ArrayList<String>();
				converValue.add("true="+ApplicationContextUtil.getValue("common_disable"));
				converValue.add("false="+ApplicationContextUtil.getValue("common_enable"));
				converContent.put("disabled",converValue);
				converValue = new ArrayList<String>();
				for (BaseCertType baseCertType : certTypeList) {
					// Each pair is the certificate code followed by its localized name, e.g. "1="
					// plus the translated certName.
					converValue.add(baseCertType.getCertCode() + "=" + PageUtil.i18n(baseCertType.getCertName()));
				}
				converContent.put("certType",converValue);
				other.put("contentConver", converContent);
				return exportNew(visVisitorList, fieldConstraint, converContent, other);
			}
		}catch (Exception e){
			exportResult=2;
			retStr="400";
			logger.error("",e);
			writerRetResult(retStr,msgStr);
			throw new RuntimeException(e);
		}
	}

    /**
	 * 获取所有证件类型
	 */
	public void getAllCertType() {
		// Writes option elements inside a complete element, one per certificate type loaded for
		// vis. Each option's value is the certCode and its text is the localized name.
		response.setContentType("text/xml;charset=utf-8");
		response.setHeader("Cache-Control", "no-cache");
		StringBuffer result = new StringBuffer();
		result.append("<complete>");
		List<BaseCertType> baseCertTypeList = baseCertTypeBiz.loadCertType("vis");
		for (BaseCertType baseCertType : baseCertTypeList) {
			result.append("<option value=\"" + baseCertType.getCertCode() + "\">" + PageUtil.i18n(baseCertType.getCertName()) + "</option>");
		}
		result.append("</complete>");
		getPrintWriter().write(result.toString());
	}

	/**
	 * 获取所有国籍信息
	 */
	public void getAllNationality() {
		response.setContentType("text/xml;charset=utf-8");
		response.setHeader("Cache-Control", "no-cache");
		StringBuffer result = new StringBuffer();
		result.append("<complete>");
		Map<String,String> dictionaryMap = dictionary.getMapByNickName("nationality");
		if(dictionaryMap != null){
			for(String key : dictionaryMap.keySet()){
				result.append("<option value=\"" + key + "\">" + StringEscapeUtils.escapeXml(PageUtil.i18n(dictionaryMap.get(key))) + "</option>");
			}
		}
		result.append("</complete>");
		getPrintWriter().write(result.toString());
	}

	/**
	 * Writes the dictionary name for nationalKey directly to the response and returns null
	 * afterwards.
	 */
	public String getNationality() {
		String nationalKey = request.getParameter("nationalKey");
		String national = null;
		Map<String,String> dictionaryMap = dictionary.getMapByNickName("nationality");
		national = dictionaryMap.get(nationalKey);
		printWriter(national);
		return null;
	}
}
