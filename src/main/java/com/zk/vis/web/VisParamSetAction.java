/*
 * Serves the visitor settings page. getParam copies the application properties from PropertiesUtil
 * into request attributes for the view, and edit writes the submitted form back into those
 * properties. edit also passes the auto-exit switches and interval to the auto-exit and
 * transaction business objects, saves or deletes the mail receiver list in the registration store,
 * and reschedules two Quartz cron triggers. The auto-exit interval is a minute count in the form
 * and a cron expression of the form "0 0/N * * * ? *" in the properties, so getParam and edit must
 * keep that format in step. The smaller actions clear device properties, set the float-box flag
 * and store the sizeSetting and resolvingPower values.
 */
package com.zk.vis.web;

import com.zk.common.aop.annotation.LogProp;
import com.zk.common.util.PageUtil;
import com.zk.common.util.PropertiesUtil;
import com.zk.common.web.BaseAction;
import com.zk.vis.biz.IVisAutoExitBiz;
import com.zk.vis.biz.IVisTransactionBiz;
import com.zk.vis.redis.IVisRegistrationStore;

import java.util.Properties;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.codehaus.jettison.json.JSONObject;
import org.quartz.CronScheduleBuilder;
import org.quartz.CronTrigger;
import org.quartz.Scheduler;
import org.quartz.TriggerKey;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * Prototype scope makes Spring create a new instance for each lookup of this bean instead of
 * sharing one singleton.
 */
@Controller
@Scope("prototype")
@SuppressWarnings("serial")
public class VisParamSetAction extends BaseAction{
	@Autowired
	private IVisAutoExitBiz visAutoExitBiz;
	
	@Autowired
	private IVisRegistrationStore visRegistrationStore;
	
	@Autowired
	private IVisTransactionBiz visTransactionBiz;
	
	/**
	 * This scheduler holds the triggers named visAutoExitValidEndTime and visSendMailTime, which
	 * edit pauses, resumes or reschedules.
	 */
	@Autowired
	@Qualifier("visStartQuertz")
	private Scheduler scheduler;

	private final Logger log = Logger.getLogger(VisParamSetAction.class);

	/**
	 * 进入参数设置界面
	 * @return
	 */
	public String getParam(){
		Properties appConfig = PropertiesUtil.getProperties();
		request.setAttribute("receiver", appConfig.getProperty("vis.receiver"));
		// In this branch isNeedFP and isNeedPwd are never set, so the view finds those attributes
		// absent.
		if (appConfig.getProperty("vis.isNeedIssueCard").equals("1") && appConfig.getProperty("vis.isNeedSC").equals("1")) {
			// 发卡与制证同时开启时，只展示发卡
			request.setAttribute("isNeedIssueCard",  appConfig.getProperty("vis.isNeedIssueCard"));
			request.setAttribute("isNeedSC", "");
		} else {
			request.setAttribute("isNeedIssueCard",  appConfig.getProperty("vis.isNeedIssueCard"));
			request.setAttribute("isNeedFP", appConfig.getProperty("vis.isNeedFP"));
			request.setAttribute("isNeedPwd", appConfig.getProperty("vis.isNeedPwd"));
			request.setAttribute("isNeedSC", appConfig.getProperty("vis.isNeedSC"));
		}
		request.setAttribute("enableAutoExit", appConfig.getProperty("vis.enableAutoExit"));
		request.setAttribute("enableCardAutoExit", appConfig.getProperty("vis.enableCardAutoExit"));
		// The stored value needs at least two space-separated fields: for example "0 0/15 * * * ?
		// *" gives the field "0/15", and the page shows 15.
		String autoExitValidEndTime = appConfig.getProperty("vis.autoExitValidEndTime");
		// 从cron表达式中取出分钟间隔，格式如：0 0/3 * * * ? *
		request.setAttribute("autoExitValidEndTime", autoExitValidEndTime.split(" ")[1].replace("0/", ""));
		
		
		request.setAttribute("printMode", appConfig.getProperty("vis.printMode"));
		// 邮件提醒时间
		request.setAttribute("alertTimeHour", appConfig.getProperty("vis.alertTimeHour"));
		request.setAttribute("alertTimeMinute", appConfig.getProperty("vis.alertTimeMinute"));
		request.setAttribute("captureType", appConfig.getProperty("vis.captureType"));
		request.setAttribute("cameraSupport", appConfig.getProperty("vis.cameraSupport"));
		request.setAttribute("supportDevice", appConfig.getProperty("vis.supportDevice"));
		request.setAttribute("recognition", appConfig.getProperty("vis.recognition"));
		request.setAttribute("captureTogether", appConfig.getProperty("vis.captureTogether"));
		request.setAttribute("openExit", appConfig.getProperty("vis.openExit"));
		
		// 访客编辑时是否必填接待人
		request.setAttribute("requiredVisitedEmp", appConfig.getProperty("vis.requiredVisitedEmp"));
		// 访客编辑时是否必填被访部门
		request.setAttribute("requiredVisitedDept", appConfig.getProperty("vis.requiredVisitedDept"));
		
		// 物品拍照
		request.setAttribute("goodsPhotograph", appConfig.getProperty("vis.goodsPhotograph"));
		// 车辆授权
		request.setAttribute("carAuthorization", appConfig.getProperty("vis.carAuthorization"));
		// 是否开启悬浮框
		request.setAttribute("openFloatBox", appConfig.getProperty("vis.openFloatBox"));
		// 是否开启信息框
		request.setAttribute("openInfoBox", appConfig.getProperty("vis.openInfoBox"));
		String backFillFingerprint = appConfig.getProperty("vis.backfillFingerprint");
		request.setAttribute("backFillFingerprint", backFillFingerprint);
		String backFillPhoto = appConfig.getProperty("vis.backfillPhoto");
		request.setAttribute("backFillPhoto", backFillPhoto);
		// 是否打开复制按钮
		request.setAttribute("copyCardNumber", appConfig.getProperty("vis.copyCardNumber"));
		request.setAttribute("editPage", true);
		return "getParam";
	}
	
	/**
	 * 保存参数设置
	 * @throws Exception 
	 */
	@LogProp
	public void edit() throws Exception{
		// Loaded before any write below, so the two switch checks that follow compare the request
		// with the settings in force before this save.
		Properties appConfig = PropertiesUtil.getProperties();
		// 只有请求值与配置值不一样时才进行更改
		if(!appConfig.getProperty("vis.enableCardAutoExit").equals(getParameter("enableCardAutoExit"))) {
			// getParameter turns a missing field into "", so if the stored value is "1" and the
			// form omits the field, the values differ and the biz receives false; only the exact
			// string "1" yields true.
			visAutoExitBiz.setEnableCardAutoExit("1".equals(request.getParameter("enableCardAutoExit")));
		}
		if(!appConfig.getProperty("vis.enableAutoExit").equals(getParameter("enableAutoExit"))) {
			visTransactionBiz.setEnableAutoExit("1".equals(request.getParameter("enableAutoExit")));
		}
		// Integer.parseInt throws on a blank or non-numeric interval while the switch is on, which
		// ends the save before any property below is written.
		int autoExitTime = -1;
		// 自动退出开关打开时才取自动退出时间
		if("1".equals(getParameter("enableAutoExit"))){
			autoExitTime = Integer.parseInt(getParameter("autoExitValidEndTime"));
		}
		// 设置自动退出时间，-1 表示不自动退出
		visAutoExitBiz.sendAutoExit(autoExitTime);
		
		String[] receiver= request.getParameterValues("mail");
		if(receiver != null){
			// ArrayUtils.toString wraps the array in braces, so ["p","q"] becomes "{p,q}", and the
			// substring below leaves "p,q".
			String receiverStr = ArrayUtils.toString(receiver);
			// 去掉首尾的大括号
			receiverStr = receiverStr.substring(1,receiverStr.length()-1);
			PropertiesUtil.setProperty("vis.receiver", receiverStr);
			visRegistrationStore.setReceiver(receiverStr);
		} else {
			// With no mail field at all, both the property and the stored receiver are cleared.
			PropertiesUtil.setProperty("vis.receiver", "");
			// 删除存储
			visRegistrationStore.delReceiver();
		}
		
		String sendMailHour = request.getParameter("alertTimeHour");
		String sendMailMinute = request.getParameter("alertTimeMinute");
		// Builds a daily cron with seconds fixed at 0: hour 18 and minute 30 give "0 30 18 * * ?",
		// which fires each day at 18:30:00.
		StringBuffer sendMailTime = new StringBuffer("0 ");
		// 0 19 9
		sendMailTime.append(sendMailMinute + " " + sendMailHour).append(" * * ?");
		PropertiesUtil.setProperty("vis.sendMailTime", sendMailTime.toString());
		
		// Fields read through getParameter are stored as "" when missing, so an unchecked option
		// overwrites the old value instead of being skipped.
		PropertiesUtil.setProperty("vis.isNeedIssueCard",getParameter("isNeedIssueCard"));
		PropertiesUtil.setProperty("vis.isNeedFP",getParameter("isNeedFP"));
		PropertiesUtil.setProperty("vis.isNeedPwd",getParameter("isNeedPwd"));
		PropertiesUtil.setProperty("vis.isNeedSC", getParameter("isNeedSC"));
		// 批量退出
		PropertiesUtil.setProperty("vis.enableCardAutoExit",getParameter("enableCardAutoExit"));
		PropertiesUtil.setProperty("vis.enableAutoExit", getParameter("enableAutoExit"));
		// This reverses the parsing in getParam: a value of 5 gives "0 0/5 * * * ? *", which fires
		// every five minutes starting at minute 0. It is stored even when auto exit is switched
		// off.
		StringBuffer autoExitValidEndTime = new StringBuffer("0 0/").append(getParameter("autoExitValidEndTime")).append(" * * * ? *");
		
		PropertiesUtil.setProperty("vis.autoExitValidEndTime", autoExitValidEndTime.toString());
		
		PropertiesUtil.setProperty("vis.alertTimeHour", request.getParameter("alertTimeHour"));
		PropertiesUtil.setProperty("vis.alertTimeMinute", request.getParameter("alertTimeMinute"));
		
		// StringUtils.join returns null for a null array, and defaultIfEmpty turns that into "".
		// Values ["a","b"] are stored as "a,b".
		String cameraSupport = StringUtils.join(request.getParameterValues("captureFace"), ",");
		cameraSupport = StringUtils.defaultIfEmpty(cameraSupport, "");
		PropertiesUtil.setProperty("vis.cameraSupport", cameraSupport);
		
		PropertiesUtil.setProperty("vis.captureTogether", getParameter("captureTogether"));
		PropertiesUtil.setProperty("vis.captureType", getParameter("captureType"));
		
		String recognition = StringUtils.join(request.getParameterValues("recognition"), ",");
		recognition = StringUtils.defaultIfEmpty(recognition, "");
		PropertiesUtil.setProperty("vis.recognition", recognition);
		PropertiesUtil.setProperty("vis.supportDevice", getParameter("supportDevice"));
		PropertiesUtil.setProperty("vis.openExit", getParameter("openExit"));
		
		// 访客编辑时是否必填接待人
		PropertiesUtil.setProperty("vis.requiredVisitedEmp", getParameter("requiredVisitedEmp"));
		// 访客编辑时是否必填被访部门
		PropertiesUtil.setProperty("vis.requiredVisitedDept", getParameter("requiredVisitedDept"));
		
		// 物品拍照
		PropertiesUtil.setProperty("vis.goodsPhotograph", getParameter("goodsPhotograph"));
		// 车辆授权
		PropertiesUtil.setProperty("vis.carAuthorization", getParameter("carAuthorization"));
		// OCR设置
		 PropertiesUtil.setProperty("vis.ocrDriveVerson", request.getParameter("driverLinkType"));
		 PropertiesUtil.setProperty("vis.ocrCertNoType", request.getParameter("certNoType"));
		// 是否开启信息框
		PropertiesUtil.setProperty("vis.openInfoBox", getParameter("openInfoBox"));
		PropertiesUtil.setProperty("vis.backfillFingerprint", getParameter("backFillFingerprint"));
		PropertiesUtil.setProperty("vis.backfillPhoto", getParameter("backFillPhoto"));
		// 是否打开复制按钮
		PropertiesUtil.setProperty("vis.copyCardNumber",getParameter("copyCardNumber"));
		if(!appConfig.getProperty("vis.autoExitValidEndTime").equals(autoExitValidEndTime)) {
			// Quartz names its default group "DEFAULT", so this is the same key that resetTrigger
			// builds from Scheduler.DEFAULT_GROUP.
			TriggerKey triggerKey = TriggerKey.triggerKey("visAutoExitValidEndTime", "DEFAULT");
			if(!"1".equals(getParameter("enableAutoExit"))){
				// 未开启自动退出时暂停定时任务
				scheduler.pauseTrigger(triggerKey);
			} else {
				// 在修改定时器规则前，启动定时任务
				scheduler.resumeTrigger(triggerKey);
				// The trigger is resumed first; resetTrigger then replaces its schedule only if
				// the expression differs from the current one.
				resetTrigger("visAutoExitValidEndTime", autoExitValidEndTime.toString());
			}
		}
		// 对邮件定时任务进行重置
		resetTrigger("visSendMailTime", sendMailTime.toString());
		// 是否要开启悬浮框
		setOpenFloatBox();
		msgStr = PageUtil.i18n("${vis_message_settingSuccess}"); 
		writerRetResult(retStr, msgStr);
	}

	/**
	 * 动态修改定时器 的cron规则
	 * @param triggerName
	 * @param newCronExpression
	 */
	private void resetTrigger(String triggerName, String newCronExpression) throws Exception {
		try {
			TriggerKey triggerKey = TriggerKey.triggerKey(triggerName, Scheduler.DEFAULT_GROUP);
		    // If no trigger exists under the key, Quartz returns null and the next line fails; the
		    // catch below logs that failure and rethrows it to edit.
		    CronTrigger trigger = (CronTrigger) scheduler.getTrigger(triggerKey);
		    String originConExpression = trigger.getCronExpression();
			// The comparison ignores case, and when the expressions match, no reschedule happens.
			if(!originConExpression.equalsIgnoreCase(newCronExpression)){
				// cronSchedule throws a runtime exception if the expression cannot be parsed, so
				// an invalid expression stops here before the trigger is touched.
				CronScheduleBuilder scheduleBuilder = CronScheduleBuilder.cronSchedule(newCronExpression);
			    // Building from the existing trigger keeps its other settings and swaps only the
			    // schedule; rescheduleJob then replaces the trigger stored under the same key.
			    trigger = trigger.getTriggerBuilder()
			    		.withIdentity(triggerKey).withSchedule(scheduleBuilder).build();
			    
			    scheduler.rescheduleJob(triggerKey, trigger);
			}
			
		} catch (Exception e) {
			logger.error("exception", e);
			// Rethrown so that edit stops and the success message is never written.
			throw e;
		}
	}
	
	/**
	 * 得到一个参数，为空时返回空字符串
	 * @param name
	 * @return
	 */
	private String getParameter(String name){
		String value = request.getParameter(name);
		// defaultIfEmpty maps both null and "" to "", so callers never receive null.
		value = StringUtils.defaultIfEmpty(value, "");
		return value;
	}
	
	/**
	 *	加载参数 
	 */
	@Deprecated
	public void loadParamInfo(){
		// retStr stays "400" until every value has been read; any exception is wrapped and thrown,
		// so the writer below is never reached in that case.
		retStr = "400";
		JSONObject jsonObject = new JSONObject();
		try{
			Properties appConfig = PropertiesUtil.getProperties();
			// These flags are true only for the exact string "1"; a missing property gives false.
			jsonObject.put("isPrint", "1".equals(appConfig.getProperty("vis.isPrintReceipt")));
			jsonObject.put("isNeedIssueCard", "1".equals(appConfig.getProperty("vis.isNeedIssueCard")));
			jsonObject.put("alertTimeHour", appConfig.getProperty("vis.alertTimeHour"));
			jsonObject.put("alertTimeMinute", appConfig.getProperty("vis.alertTimeMinute"));
			retStr = "ok";
		}catch(Exception e){
			throw new RuntimeException(e);
		}
		writerRetData(retStr, msgStr, jsonObject);
	}
	
	/**
	 * 禁用设备
	 */
	public void disableDevice(){
		String[] ids = request.getParameterValues("ids");
		// Each id is handled in the order received, and one response is written after all of them.
		for (String id : ids) {
			disableDeviceById(id);
		}
		writerRetResult(retStr, msgStr);
	}
	
	/**
	 * 由传入的label关闭相应设备
	 * @param id 
	 */
	private void disableDeviceById(String id){
		// Any id not matched by these branches is ignored.
		if ("highDevice".equals(id)) {
			// 高拍仪不在此处禁用
		} else if ("iss".equals(id)) {
			PropertiesUtil.setProperty("vis.supportDevice", "none");
			
			// 已启用指纹时同时关闭发卡
			if(!"".equals(PropertiesUtil.getProperties().getProperty("vis.isNeedFP"))) {
				PropertiesUtil.setProperty("vis.isNeedIssueCard", "0");
			}
			PropertiesUtil.setProperty("vis.isNeedFP", "");
		} else if ("lodop_print".equals(id)){
			// Both printing ids clear the same receipt-printing property.
			PropertiesUtil.setProperty("vis.isPrintReceipt", "");
		} else if ("printer".equals(id)){
			PropertiesUtil.setProperty("vis.isPrintReceipt", "");
		}
	}
	
	/**
	 * 设置悬浮框打开或者关闭
	 */
	public void setOpenFloatBox() {
		String openFloatBox = getParameter("openFloatBox");

		// Public so it can serve as its own action as well as a step in edit; it writes no
		// response itself.
		PropertiesUtil.setProperty("vis.openFloatBox", openFloatBox);
	}
	
	/**
	 * 设置高拍仪的尺寸和分辨率参数
	 * 
	 */
	public void setHighDevParam() {
		String sizeSetting = getParameter("sizeSetting");
		String resolvingPower = getParameter("resolvingPower");
		// Blank fields are stored as "" because both values come through getParameter.
		PropertiesUtil.setProperty("vis.sizeSetting", sizeSetting);
		PropertiesUtil.setProperty("vis.resolvingPower", resolvingPower);
		writerRetResult(retStr, msgStr);
	}
}
