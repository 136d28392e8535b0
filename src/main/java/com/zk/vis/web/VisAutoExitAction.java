/*
 * Configures which readers sign visitors out automatically. savePoint first deletes the settings
 * for removed reader ids, then saves one setting per added reader. The reader list is paged using
 * an instance of the reader entity from another module, created by reflection. When that class
 * can't be loaded, getAll writes no response.
 */
package com.zk.vis.web;

import com.zk.common.aop.annotation.LogOperateObject;
import com.zk.common.aop.annotation.LogProp;
import com.zk.common.aop.annotation.LogRequest;
import com.zk.common.util.PageUtil;
import com.zk.common.web.CrudAction;
import com.zk.vis.biz.IVisAutoExitBiz;
import com.zk.vis.entity.VisAutoExit;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 自动签离读头设置处理
 */
@Controller
@Scope("prototype")
@LogOperateObject("VisPlace")
public class VisAutoExitAction extends
		CrudAction<VisAutoExit, IVisAutoExitBiz> {
	
	@LogProp	
	@LogRequest(requestParams = {"delIds","autoExitIds/devSnReaderName"})
	public void savePoint() throws Exception {
		String delIds = request.getParameter("delIds");
		if(StringUtils.isNotBlank(delIds)) {
			// Each delIds entry is a pointId, and findUniqueBy expects at most one setting per
			// reader.
			List<String> delIdList = Arrays.asList(delIds.split(","));	
			for (String pointId : delIdList) {
				VisAutoExit visAutoExit = biz.findUniqueBy("pointId", Integer.valueOf(pointId));
				biz.delete(visAutoExit);
			}
		}
		String autoExitIds = request.getParameter("autoExitIds");
		String devSnReaderName = request.getParameter("devSnReaderName");	
		
		if(StringUtils.isNotBlank(autoExitIds)) {
			String[] autoExitIdArray = autoExitIds.split(",");
			// Entries line up by index with autoExitIds, so both lists need the same count and
			// order.
			String[] devSnReaderNameArray = devSnReaderName.split(",");
			for (int i = 0; i < autoExitIdArray.length; i++) {
				String readerId = autoExitIdArray[i];
				// 格式为 devSn(readerName)
				String readerName = StringUtils.substringBetween(devSnReaderNameArray[i], "(", ")"); 
				String devSn = StringUtils.removeEnd(devSnReaderNameArray[i], "(" + readerName + ")");
				
				VisAutoExit visAutoExit = new VisAutoExit(); 
				visAutoExit.setDevSn(devSn);
				visAutoExit.setPointId(Integer.valueOf(readerId));
				biz.savePoint(visAutoExit, readerName);
			}
		}
		
		retStr = "ok";
		writerRetResult(retStr, msgStr);					 
	}
	
	/**
	 * Returns a new instance of the reader entity loaded by class name, or null when it cannot be
	 * loaded or instantiated.
	 */
	private Object newAccReader(){
		try {
			Class accReaderClass= Class.forName("com.zk.acc.entity.AccReader");
			return accReaderClass.newInstance();
		} catch (Exception e) {
			return null;
		}
		
	}
	
	/**
	 * Built once per action instance and used as the query example when paging readers.
	 */
	private Object accReader = newAccReader();

	@Override
	/**
	 * 根据读卡器选择进出门
	 */
	public String getAll() {		
		String filterPersonIds = request.getParameter("filterIds");
		if (filterPersonIds != null) {
			pager.putConnectHql(" and"
					+ PageUtil.processInConnectHql("not in", "e.id",
							filterPersonIds));
		}
		String personIds = request.getParameter("findEmpIds");
		if (StringUtils.isNotBlank(personIds)) {
			// 只保留数字id，防止HQL注入
			pager.putConnectHql(" and e.id in(" + personIds.replaceAll("[^0-9,-]", "") + ")");
		}
		// Without the reader class no paged data is written at all.
		if(accReader != null)
		    authPageBiz.responsePagerData(request, response, pager, accReader, null);
		return null;
	}
	
	public String getPointPage() throws Exception {
		request.setAttribute("editPage", true);
		List<VisAutoExit> visAutoExits= biz.synchronousReaders();
		request.setAttribute("tempList", visAutoExits);
		return "getPoint";
	}
	public void autoExit(boolean enableCardAutoExit) throws Exception {		
		biz.setEnableCardAutoExit(enableCardAutoExit);
	}
	public Object getAccReader() {
		return accReader;
	}
	public void setAccReader(Object accReader) {
		this.accReader = accReader;
	}

}
