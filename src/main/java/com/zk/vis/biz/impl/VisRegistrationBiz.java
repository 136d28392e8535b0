/*
 * Runs the visitor desk workflow: registering a visitor's entry, recording their exit, and loading
 * the data the front end uses to prefill those forms. Entry checks the times and upload paths,
 * stores the captured images, saves the visitor and the visit transaction, then mirrors the
 * visitor into the personnel module as a person with access and elevator level changes, and
 * refreshes the counters. Exit deletes that mirrored person and closes the transaction. The load
 * methods fill a JSONObject in a fixed order (visitor, open transaction and last visits,
 * reservation) and throw when the visitor is blacklisted, already inside or not inside. The
 * visitor pin sequence and the dashboard counts live in the registration store.
 */
package com.zk.vis.biz.impl;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zk.auth.util.AuthPermUtil;
import com.zk.base.biz.IBaseCertTypeBiz;
import com.zk.base.entity.BaseCertType;
import com.zk.base.util.BaseTimeUtil;
import com.zk.common.exception.ZKBusinessException;
import com.zk.common.util.ApplicationContextUtil;
import com.zk.common.util.BeanUtils;
import com.zk.common.util.EnvironmentUtil;
import com.zk.common.util.PageUtil;
import com.zk.common.util.PropertiesUtil;
import com.zk.common.util.Validator;
import com.zk.pers.biz.IPersAttributeBiz;
import com.zk.pers.biz.IPersCardBiz;
import com.zk.pers.biz.IPersDepartmentBiz;
import com.zk.pers.biz.IPersPersonBiz;
import com.zk.pers.entity.PersAttribute;
import com.zk.pers.entity.PersAttributeExt;
import com.zk.pers.entity.PersCard;
import com.zk.pers.entity.PersDepartment;
import com.zk.pers.entity.PersPerson;
import com.zk.pers.util.PersPersonUtil;
import com.zk.vis.biz.IVisAttributeBiz;
import com.zk.vis.biz.IVisAttributeExtBiz;
import com.zk.vis.biz.IVisAttributeValueBiz;
import com.zk.vis.biz.IVisBioTemplateBiz;
import com.zk.vis.biz.IVisLevelBiz;
import com.zk.vis.biz.IVisPubBiz;
import com.zk.vis.biz.IVisReasonBiz;
import com.zk.vis.biz.IVisRegistrationBiz;
import com.zk.vis.biz.IVisReservationBiz;
import com.zk.vis.biz.IVisTransactionBiz;
import com.zk.vis.biz.IVisVisitorBiz;
import com.zk.vis.entity.VisAttribute;
import com.zk.vis.entity.VisAttributeExt;
import com.zk.vis.entity.VisAttributeValue;
import com.zk.vis.entity.VisEmployee;
import com.zk.vis.entity.VisLevel;
import com.zk.vis.entity.VisReservation;
import com.zk.vis.entity.VisTransaction;
import com.zk.vis.entity.VisVisitor;
import com.zk.vis.exception.CardDuplicateException;
import com.zk.vis.exception.CertNumberBlankException;
import com.zk.vis.exception.DisabledException;
import com.zk.vis.exception.EmployeeStateException;
import com.zk.vis.exception.MultipleReservationException;
import com.zk.vis.exception.StartTimeAfterEndTimeException;
import com.zk.vis.exception.VisitorNotRegisteredException;
import com.zk.vis.exception.VisitorRegisteredException;
import com.zk.vis.redis.IVisRegistrationStore;
import com.zk.vis.util.VisConstUtil;
import com.zk.vis.util.VisPersUtil;
import com.zk.vis.util.VisStringUtil;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.annotation.PostConstruct;

import org.apache.commons.lang.StringUtils;
import org.apache.struts2.ServletActionContext;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;
import org.hibernate.Criteria;
import org.hibernate.criterion.Projections;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.DependsOn;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * Eager creation makes initParam run at startup, and initParam uses ApplicationContextUtil and
 * PropertiesUtil, so the named beans are created first.
 */
@DependsOn({"applicationContextUtil","propertyConfigurer"})
@Lazy(false)
@Service
public class VisRegistrationBiz implements IVisRegistrationBiz {
	@Autowired
	private IVisTransactionBiz visTransactionBiz;
	@Autowired
	private IVisVisitorBiz visVisitorBiz;
	@Autowired
	private IVisReservationBiz visReservationBiz;
	@Autowired
	private IPersDepartmentBiz persDepartmentBiz;
	@Autowired
	private IPersPersonBiz persPersonBiz;
	@Autowired
	private IPersAttributeBiz persAttributeBiz;
	@Autowired
	private IVisLevelBiz visLevelBiz;
	@Autowired
	private IPersCardBiz persCardBiz;
	@Autowired
	private IVisBioTemplateBiz visBioTemplateBiz;
	@Autowired
	private IVisReasonBiz visReasonBiz;
	@Autowired
	private IVisPubBiz visPubBiz;
	// Supplies the running counter that checkPin turns into visitor pins, and receives the five
	// counts written by visitorCount.
	@Autowired
	private IVisRegistrationStore visRegistrationStore;
	@Autowired
	private IBaseCertTypeBiz baseCertTypeBiz;
	@Autowired
	private IVisAttributeValueBiz visAttributeValueBiz;
	@Autowired
	private IVisAttributeBiz visAttributeBiz;
	@Autowired
	IVisAttributeExtBiz visAttributeExtBiz;
		

	/**
	 * 申请入内
	 * @param visTransaction
	 * @param employeeIsChange
	 * @param visitor
	 * @param headPortrait
	 * @param entryPhoto
	 * @param reservationId
	 * @param visLevelList
	 * @param fingerIds
	 * @param fingerTemplates
	 * @param captureCertPhotoSignature 
	 * @param captureCertPhotoCert 
	 * @param captureCertPhotoBusinessCard 
	 * @param attrMap 
	 * @throws VisitorRegisteredException,StartTimeAfterEndTimeException 
	 * @throws Exception ,ZKBusinessException
	 */
	@Override
	public Map<String,Object> applyVisitorEntry(VisTransaction visTransaction, boolean employeeIsChange, VisVisitor visitor, String headPortrait, String entryPhoto, String goodsPhoto, String reservationId, List<VisLevel> visLevelList, String fingerIds, String fingerTemplates, String captureCertPhotoCert, String captureCertPhotoSignature, String captureCertPhotoBusinessCard, String openExit, Map<String, String> attrMap)
			throws ZKBusinessException, Exception {
		// Placeholder only; it is replaced by the map that receiptPrint builds.
		Map<String,Object> retMap = new HashMap<>();
		String pin;//访客默认编号
		
		// Only checked when both ends are set; a visit with an open start or end passes.
		if(visTransaction.getValidStartTime()!=null&&visTransaction.getValidEndTime()!=null){//校验开始时间是否大于结束时间
			if(visTransaction.getValidStartTime().after(visTransaction.getValidEndTime())){//校验访问时间
				throw new StartTimeAfterEndTimeException();
			}
		}
		
		// All six images are checked before anything is written, so a path outside the web root
		// aborts the entry with no visitor or transaction saved.
		checkUploadPath(headPortrait);
		checkUploadPath(entryPhoto);
		checkUploadPath(goodsPhoto);
		checkUploadPath(captureCertPhotoCert);
		checkUploadPath(captureCertPhotoSignature);
		checkUploadPath(captureCertPhotoBusinessCard);
		
		// A new visitor gets a pin here, before the photo steps, because the head portrait and the
		// cropped face are stored under this pin.
		if (null == visitor.getId()) {
			pin = checkPin();
			visitor.setPin(pin);
		}
		//将新增来访理由保存起来
		visReasonBiz.saveNewReason(visTransaction.getVisitReason());
		//处理访客存储照片
		if(StringUtils.isNotBlank(headPortrait)){
			// The image is handed to save in both branches; a value containing a dot is taken as
			// an uploaded file path and kept as is, anything else as camera data whose stored
			// location comes from getPath.
			VisConstUtil.Photo.HEADPORTRAIT.save(headPortrait,visitor.getPin());
			if(headPortrait.contains(".")){//图片上传方式
				visitor.setHeadPortrait(headPortrait);
			}else{//摄像头方式
				visitor.setHeadPortrait(VisConstUtil.Photo.HEADPORTRAIT.getPath());
			}
		}else{
			
			// A blank portrait clears any portrait already on an edited visitor.
			visitor.setHeadPortrait(null);
		}
		//处理入内照片存储
		if(StringUtils.isNotBlank(entryPhoto)){
			String realPhotoPath = ServletActionContext.getServletContext().getRealPath(File.separator + "pers" + File.separator + "photo");
			// The entry photo is saved under the visit number, while the cropped face is written
			// to pers/photo/cropFace/<pin>/<pin>.jpg under the servlet context.
			VisConstUtil.Photo.ENTRYPHOTO.save(entryPhoto,visTransaction.getVisitNumber());
			if(entryPhoto.contains(".")){//图片上传方式
				visTransaction.setEnterPhoto(entryPhoto);//入内照片
				String userPicPath = ServletActionContext.getServletContext().getRealPath(File.separator+entryPhoto);

				//生成抠取的人脸照片
				String userCropFacePath =realPhotoPath + File.separator + "cropFace"+ File.separator +visitor.getPin()+File.separator+visitor.getPin() +".jpg";
				int cropResult = PersPersonUtil.cropFacePicture(userPicPath, userCropFacePath);
				// A crop result of -100 or lower counts as failure and the pin's crop-face output
				// is removed; any higher result keeps it.
				if(cropResult<=-100){//抠照失败
					PersPersonUtil.delCropFace(visitor.getPin());
				}
			}else{//摄像头方式
				visTransaction.setEnterPhoto(VisConstUtil.Photo.ENTRYPHOTO.getPath());//入内照片
				String userPicPath = ServletActionContext.getServletContext().getRealPath(File.separator+VisConstUtil.Photo.ENTRYPHOTO.getPath());

				//生成抠取的人脸照片
				String userCropFacePath =realPhotoPath + File.separator + "cropFace" + File.separator+visitor.getPin()+File.separator+visitor.getPin()+".jpg";
				int cropResult = PersPersonUtil.cropFacePicture(userPicPath, userCropFacePath);
				if(cropResult<=-100){//抠照失败
					PersPersonUtil.delCropFace(visitor.getPin());
				}
			}
		}else{
			
			visTransaction.setEnterPhoto(null);
		}
		//处理随身物品照片存储
		if(StringUtils.isNotBlank(goodsPhoto)){
			// Goods photos use goods plus the visit number as key, keeping them apart from the
			// entry photo saved under the bare visit number.
			VisConstUtil.Photo.ENTERGOODSPHOTO.save(goodsPhoto,"goods"+visTransaction.getVisitNumber());
			if(goodsPhoto.contains(".")){//图片上传方式
				visTransaction.setEnterGoodsPhoto(goodsPhoto);//入内随身物品照片
					
			}else{//摄像头方式
				visTransaction.setEnterGoodsPhoto(VisConstUtil.Photo.ENTERGOODSPHOTO.getPath());//入内随身物品照片
			}
		}else{

			visTransaction.setEnterGoodsPhoto(null);
		}
		//处理证件照片存储
		if(StringUtils.isNotBlank(captureCertPhotoCert)){
			// Unlike the portrait, an uploaded certificate image is not passed to save; only
			// camera data is written, under cert plus the visit number. The path is set on both
			// the transaction and the visitor.
			if(captureCertPhotoCert.contains(".")){//图片上传方式
				visTransaction.setCertPhoto(captureCertPhotoCert);
				visitor.setCertPhoto(captureCertPhotoCert);
			}else{//摄像头方式
				VisConstUtil.Photo.CERTPHOTO.save(captureCertPhotoCert,"cert"+visTransaction.getVisitNumber());
				visTransaction.setCertPhoto(VisConstUtil.Photo.CERTPHOTO.getPath());
				visitor.setCertPhoto(VisConstUtil.Photo.CERTPHOTO.getPath());
			}
		}else{
			// Only the transaction is cleared here; the visitor keeps whatever certificate photo
			// it already had.
			visTransaction.setCertPhoto(null);
		}
		//处理签名照片存储
		if(StringUtils.isNotBlank(captureCertPhotoSignature)){
			if(captureCertPhotoSignature.contains(".")){//图片上传方式
				visTransaction.setSignaturePhoto(captureCertPhotoSignature);
			}else{//摄像头方式
				VisConstUtil.Photo.SIGNATUREPHOTO.save(captureCertPhotoSignature,"signature"+visTransaction.getVisitNumber());
				visTransaction.setSignaturePhoto(VisConstUtil.Photo.SIGNATUREPHOTO.getPath());
			}
		}else{
			visTransaction.setSignaturePhoto(null);
		}
		//处理名片照片存储
		if(StringUtils.isNotBlank(captureCertPhotoBusinessCard)){
			if(captureCertPhotoBusinessCard.contains(".")){//图片上传方式
				visTransaction.setBusinessCardPhoto(captureCertPhotoBusinessCard);
			}else{//摄像头方式
				VisConstUtil.Photo.BUSINESSCARDPHOTO.save(captureCertPhotoBusinessCard,"business"+visTransaction.getVisitNumber());
				visTransaction.setBusinessCardPhoto(VisConstUtil.Photo.BUSINESSCARDPHOTO.getPath());
			}
		}else{
			visTransaction.setBusinessCardPhoto(null);
		}
		//保存信息
		VisVisitor newVisitor = mergeVisitor(visitor);
		// 保存生物特征
		visBioTemplateBiz.merge(fingerIds, fingerTemplates, newVisitor);
		// 保存级别
		String accAddLevelIds = getAccLevel(visLevelList);
		// The add lists start as every acc or ele module id in the submitted levels and the delete
		// lists as empty, which is what a new transaction keeps; only an edited transaction with
		// stored level ids gets the diff below.
		String accDelLevelIds = "";
		String eleAddLevelIds = getEleLevel(visLevelList);
		String eleDelLevelIds = "";
		String originAccLevelIds = "";
		String originEleLevelIds = "";
		
		if(Validator.isNotNull(visTransaction.getId())){
			// Stored level ids are a comma separated list of VisLevel ids, resolved to levels so
			// their acc and ele module ids can be compared with the submitted ones.
			String exitsLevelIds =  visTransactionBiz.get(visTransaction.getId()).getLevelIds();
			if(StringUtils.isNotBlank(exitsLevelIds)){
				List<Integer> idList = new ArrayList<Integer>();
				for (String id : exitsLevelIds.split(",")) {
					idList.add(Integer.valueOf(id));
				}
				List<VisLevel> existLevelList = visLevelBiz.findIn("id",idList);
				List<String> existAccLevels = new ArrayList<>();
				List<String> existEleLevels = new ArrayList<>();
				List<String> accAddLevelIdList = new ArrayList<>();
				List<String> eleAddLevelIdList = new ArrayList<>();
				existAccLevels.addAll(Arrays.asList(getAccLevel(existLevelList).split(",")));
				existEleLevels.addAll(Arrays.asList(getEleLevel(existLevelList).split(",")));
				accAddLevelIdList.addAll(Arrays.asList(accAddLevelIds.split(",")));
				eleAddLevelIdList.addAll(Arrays.asList(eleAddLevelIds.split(",")));
				String existAccLevelString = getAccLevel(existLevelList);
				String existEleLevelString = getEleLevel(existLevelList);
				// The originals are captured before the removal loops below change the existing
				// lists.
				originAccLevelIds = getLevelIdsString(existAccLevels,originAccLevelIds);
				originEleLevelIds = getLevelIdsString(existEleLevels,originAccLevelIds);
				// Removing the submitted ids from the existing ones leaves only levels to revoke;
				// the next loops remove existing ids from the submitted ones, leaving only new
				// grants. Example: existing acc 1,2 and submitted 2,3 give delete 1 and add 3.
				for (String accLevelId : accAddLevelIds.split(",")) {
					if(existAccLevels.contains(accLevelId)){
						existAccLevels.remove(existAccLevels.indexOf(accLevelId));
					}
				}
				for (String eleLevelId : eleAddLevelIds.split(",")) {
					if(existEleLevels.contains(eleLevelId)){
						existEleLevels.remove(existEleLevels.indexOf(eleLevelId));
					}
				}
				for (String existAccLevel : existAccLevelString.split(",")) {
					if(accAddLevelIdList.contains(existAccLevel)){
						accAddLevelIdList.remove(accAddLevelIdList.indexOf(existAccLevel));
					}
				}
				for (String existEleLevel : existEleLevelString.split(",")) {
					if(eleAddLevelIdList.contains(existEleLevel)){
						eleAddLevelIdList.remove(eleAddLevelIdList.indexOf(existEleLevel));
					}
				}
				// getLevelIdsString returns its second argument unchanged when the list is empty,
				// so each result keeps the value it had before this block in that case.
				accAddLevelIds = getLevelIdsString(accAddLevelIdList,accAddLevelIds);
				eleAddLevelIds = getLevelIdsString(eleAddLevelIdList,eleAddLevelIds);
				accDelLevelIds = getLevelIdsString(existAccLevels,accDelLevelIds);
				eleDelLevelIds = getLevelIdsString(existEleLevels,eleDelLevelIds);
			}
				
		}
			
		// Saved after the visitor so the transaction can record the visitor's persisted id and
		// pin.
		VisTransaction newVistransaction = saveTransacton(visTransaction,newVisitor,openExit);
		// The reservation id arrives as text and must be numeric; parseInt throws otherwise.
		if(StringUtils.isNotBlank(reservationId)){
			updateReservation(Integer.parseInt(reservationId),newVisitor,employeeIsChange);
		}
		Properties appConfig = PropertiesUtil.getProperties();
		
		// Selects which image the receipt shows; receiptPrint maps it to the portrait or the entry
		// capture.
		String photoType = appConfig.getProperty("vis.printPhotoType");
		
		//保存自定义属性值
		if(attrMap!=null){
			// Runs after mergeVisitor so the attribute rows point at the persisted visitor.
			updateVisAttrValues(newVisitor, attrMap);
		}
		
		//保存访客数据到其他模块
		//保存到人员模块和门禁电梯同步
		//若编辑查询的是否有该人员若有不需要进行同步，只进行变化的同步
		retMap = this.receiptPrint(newVistransaction, newVisitor, photoType);
		// Receives the submitted transaction, whose visitor pin was set by saveTransacton, so the
		// personnel record is created or edited under the visitor's pin.
		this.savePersPerson(visTransaction, newVisitor, fingerIds, fingerTemplates, originAccLevelIds, originEleLevelIds, accAddLevelIds, accDelLevelIds, eleAddLevelIds, eleDelLevelIds);
		retMap.put("empId", null);
		visitorCount();
		// The entry is published last, after all records and counters have been updated.
		visPubBiz.putEntry(visTransaction, visitor);
		return retMap;

	}

	/**
	 * 校验上传图片路径位于应用目录内
	 * @param photoPath 上传图片路径
	 * @throws IOException
	 */
	private void checkUploadPath(String photoPath) throws IOException {
		// Blank values and values without a dot are camera data rather than file paths, so there
		// is nothing to check.
		if (StringUtils.isBlank(photoPath) || !photoPath.contains(".")) {
			return;
		}
		String rootPath = ServletActionContext.getServletContext().getRealPath(File.separator);
		// getRealPath can return null when the web root is not a directory on disk, in which case
		// the check is skipped.
		if (rootPath == null) {
			return;
		}
		// Both sides are made canonical so that .. segments and links are resolved before
		// comparing; for example images/../../x.jpg resolves above the root and is rejected.
		File root = new File(rootPath).getCanonicalFile();
		File photo = new File(root, photoPath).getCanonicalFile();
		if (!photo.toPath().startsWith(root.toPath())) {
			throw new IllegalArgumentException("Invalid photo path");
		}
	}

	// Collects the module ids of levels whose module is acc and joins them with commas, e.g.
	// levels (acc,4),(ele,7),(acc,9) give "4,9"; no acc levels give an empty string.
	private String getAccLevel(List<VisLevel> visLevelList) throws Exception{
		List<Integer> accLevelList = new ArrayList<>(); 
		for (VisLevel visLevel : visLevelList) {
			if("acc".equals(visLevel.getLevelModule())){
				accLevelList.add(visLevel.getModuleId());
			}
		}
		
		return StringUtils.join(accLevelList.toArray(),","); 
	}
	// Same as getAccLevel for the ele module; with the example above it returns "7".
	private String getEleLevel(List<VisLevel> visLevelList) throws Exception{
		List<Integer> eleLevelList = new ArrayList<>(); 
		for (VisLevel visLevel : visLevelList) {
			if("ele".equals(visLevel.getLevelModule())){
				eleLevelList.add(visLevel.getModuleId());
			}
		}
		return StringUtils.join(eleLevelList.toArray(),","); 
	}
	/**
	 * 保存出入信息
	 * @param visTransaction 来访信息
	 * @param visitor 来访者信息
	 * @param fingerIds 指纹指纹id
	 * @param fingerTemplates 指纹模板
	 * @throws Exception
	 */
	@Override
	public void savePersPerson(VisTransaction visTransaction,VisVisitor visitor,String fingerIds,String fingerTemplates,
			String originAccLevelIds,String originEleLevelIds,String accAddLevelIds,String accDelLevelIds,String eleAddLevelIds,String eleDelLevelIds) throws Exception{
		Map<String, Object> paramMap = new HashMap<String,Object>();
		// A null card number becomes an empty string, so putCardNo always gets a value and the
		// duplicate check is skipped.
		String cardNo = StringUtils.defaultString(visTransaction.getCardNo());
		VisPersUtil.putCardNo(paramMap, cardNo);
		if(StringUtils.isNotBlank(cardNo)) {//如果卡号不为空，检测卡号是否重复
			List<PersCard> persCardList = persCardBiz.findBy("cardNo", cardNo);
			for (PersCard persCard : persCardList) {
				// Any card with this number held by a person whose pin differs from the visitor's
				// is a conflict; a card already on the visitor's own person passes.
				if(!persCard.getPerson().getPin().equals(visitor.getPin())) throw new CardDuplicateException();
			}
		}
		//PersPerson保存信息
		PersPerson person = new PersPerson();
		// The person is keyed by the visitor pin; if one exists it is loaded and edited, otherwise
		// this new object goes to editPerson.
		person.setPin(visTransaction.getVisEmpPin());
		//校验编号是否重复
		if(persPersonBiz.isExist(person)){
			//编辑人员信息
			person = persPersonBiz.findUniqueBy("pin", visTransaction.getVisEmpPin());
			paramMap.put("editPage", "");
			paramMap.put("accPerson#isSetValidTime","");
			paramMap.put("elePerson#isSetValidTime", "");
		}
		// All mirrored visitors go into one department with code visitor, created on first use
		// with status 2 and a localized name.
		PersDepartment visitorDept = persDepartmentBiz.findUniqueBy("code", "visitor");
		if(visitorDept == null) {
			PersDepartment persDepartment = new PersDepartment();
			persDepartment.setCode("visitor");
			persDepartment.setName(PageUtil.i18n("${vis_module}"));
			persDepartment.setStatus(new Short("2"));
			persDepartment.setCreateOperator(AuthPermUtil.getUsername());
			persDepartment.setCreateTime(new Timestamp(new Date().getTime()));
			persDepartment.setUpdateTime(new Timestamp(new Date().getTime()));
			visitorDept = persDepartmentBiz.merge(persDepartment);
		}
		person.setDept(visitorDept);	
		person.setName(visTransaction.getVisEmpName());
		person.setLastName(visTransaction.getVisEmpLastName());
		person.setNamePell(VisStringUtil.getNameSpell(visTransaction.getVisEmpName()));
		person.setPersonType((short)1);
		person.setGender(visitor.getGender());
		person.setIsSendMail(false);
		person.setCreateOperator(AuthPermUtil.getUsername());
		person.setChangeTime(new Date());
		// The entry photo doubles as the person photo.
		person.setPhotoPath(visTransaction.getEnterPhoto());
		person.setPersonPwd(visTransaction.getPersonPwd());
		//生物模板
		paramMap.put("fingerId",Validator.isNotNull(fingerIds)?"["+fingerIds+"]":"");
		
		// Templates default to an empty string; the ids on the line above are sent as a bracketed
		// list, e.g. 1,3 becomes [1,3].
		paramMap.put("fingerTemplate",StringUtils.defaultIfEmpty(fingerTemplates, ""));
		
		//级别设置
		paramMap.put("originAccLevelIds", originAccLevelIds);
		paramMap.put("originEleLevelIds", originEleLevelIds);
		// These six lists come from the diff in applyVisitorEntry; for a new transaction the
		// delete lists are empty.
		paramMap.put("addAccLevelIds", accAddLevelIds);
		paramMap.put("delAccLevelIds", accDelLevelIds);
		paramMap.put("addEleLevelIds", eleAddLevelIds);
		paramMap.put("delEleLevelIds", eleDelLevelIds);
		
		//属性设置
		Map<String, String> attrMap = new HashMap<String,String>();
		// These entries replace the empty strings put for an existing person, so access and
		// elevator validity always follow the visit's start and end times.
		paramMap.put("elePerson#isSetValidTime", true);
		paramMap.put("accPerson#isSetValidTime", true);
		paramMap.put("elePerson#startTime",BaseTimeUtil.dateToString(visTransaction.getValidStartTime()) );
		paramMap.put("elePerson#endTime", BaseTimeUtil.dateToString(visTransaction.getValidEndTime()));
		paramMap.put("accPerson#startTime",BaseTimeUtil.dateToString(visTransaction.getValidStartTime()) );
		paramMap.put("accPerson#endTime", BaseTimeUtil.dateToString(visTransaction.getValidEndTime()));
		// attrMap is empty, so no custom person attributes are written.
		persPersonBiz.editPerson(person, paramMap, attrMap);
		
	}
	/**
	 * 打印凭条
	 * @param visTransaction 来访记录
	 * @param newVisitor 来访者
	 * @param photoType 打印照片类型
	 * @return Map
	 * @throws JSONException 
	 */
	public Map<String,Object> receiptPrint(VisTransaction visTransaction, VisVisitor newVisitor,String photoType) throws JSONException{
		Map<String,Object> retMap= new HashMap<>();
		
		retMap.put("visTransaction", visTransaction);
		retMap.put("visitor", newVisitor);
		//取证件类型名称
		Map<Short, String> certMap =new HashMap<>();
		// Cert types are indexed by their numeric code so the transaction's cert type can be
		// turned into a display name; an unknown code yields null.
		List<BaseCertType> certTypeList = baseCertTypeBiz.getAll();
		for (BaseCertType certType : certTypeList) {
			certMap.put(certType.getCertCode().shortValue(), certType.getCertName());
		}
		retMap.put("certType", certMap.get(visTransaction.getVisEmpCertType()));
		
		Map<String,String> genderMap = new HashMap<>();
		// Values are i18n placeholders rather than text; genders other than M or F give null.
		genderMap.put("M", "${pers_person_male}");
		genderMap.put("F", "${pers_person_female}");
		retMap.put("gender", genderMap.get(newVisitor.getGender()));
		
		
		Map<Short,String> photoMap = new HashMap<>();
		// The configured photo type is a short code choosing between the portrait and the entry
		// capture; a non-numeric value makes Short.valueOf throw, and a blank one falls back to
		// the portrait.
		photoMap.put(VisConstUtil.CERT_PHOTO, newVisitor.getHeadPortrait());
		photoMap.put(VisConstUtil.CAPTURE_PHOTO, visTransaction.getEnterPhoto());
		
		if(StringUtils.isNotBlank(photoType))retMap.put("photo",photoMap.get(Short.valueOf(photoType)));
		else retMap.put("photo",newVisitor.getHeadPortrait());
		// When the visited person is not found the receipt still carries an empty VisEmployee and
		// no employeeGender.
		PersPerson persPerson = persPersonBiz.findUniqueBy("pin", visTransaction.getVisitedEmpPin());
		VisEmployee visEmployee = new VisEmployee();
		if(persPerson!=null){
			//赋值被访员工信息
		    visEmployee.setDeptName(persPerson.getDept().getName());
		    visEmployee.setEmail(persPerson.getEmail());
			visEmployee.setId(persPerson.getId());
			visEmployee.setMobilePhone(persPerson.getMobilePhone());
			visEmployee.setName(persPerson.getName());
			visEmployee.setLastName(persPerson.getLastName());
			visEmployee.setNameSpell(persPerson.getNamePell());
			visEmployee.setPin(persPerson.getPin());
			visEmployee.setSsn(persPerson.getSsn());
			retMap.put("employeeGender", genderMap.get(persPerson.getGender()));
		}
		
	

		retMap.put("employee", visEmployee);
		
		return retMap;
		
	}


	/**
	 * 保存来访记录信息
	 * @param visTransaction
	 * @param visitor 
	 * @param openExit 挂起参数
	 * @return
	 * @throws Exception 
	 */
	public VisTransaction saveTransacton(VisTransaction visTransaction,
			VisVisitor visitor,String openExit) throws Exception {
		// The transaction is bound to the visitor's id and pin and always reset to state 0, not
		// exited, even when editing.
		visTransaction.setVisEmpId(visitor.getId());
		visTransaction.setVisEmpPin(visitor.getPin());

		visTransaction.setVisitState(VisConstUtil.VIS_IN);//未出
		// When openExit is set, a new transaction is refused if the visitor already has one in
		// state 0, so one visitor cannot be inside twice; edits skip this check.
		if(visTransaction.getId()==null && StringUtils.isNotBlank(openExit)){//新增时挂起状态下不重复入内
			VisTransaction transaction = new VisTransaction();
			transaction.setVisEmpId(visitor.getId());
			transaction.setVisitState(VisConstUtil.VIS_IN);//未出
			if(visTransactionBiz.isExist(transaction)){
				throw new VisitorRegisteredException();
			}
		}
		
		//入内时间
		if(visTransaction.getEnterTime() == null){
			// An edit keeps its original entry time; only a missing time is set to now.
			visTransaction.setEnterTime(new Date());
		}
		
		return visTransactionBiz.merge(visTransaction);
	}
	
	/**
	 * 保存访客信息
	 * @param visitor
	 * @return
	 * @throws VisitorRegisteredException
	 * @throws Exception
	 */
	public VisVisitor mergeVisitor(VisVisitor visitor) throws Exception {
		// The name spell is recomputed and the disabled flag cleared on every save.
		String nameSpell = VisStringUtil.getNameSpell(visitor.getName());
		visitor.setNameSpell(nameSpell);
		visitor.setDisabled(false);
		// Only new visitors are checked: one whose cert type and number already belong to a stored
		// visitor is refused.
		if (visitor.getId() == null) {
			VisVisitor visVisitor = new VisVisitor();
			visVisitor.setCertNumber(visitor.getCertNumber());
			visVisitor.setCertType(visitor.getCertType());//证件类型
			//同一证件已登记过访客
			if (visVisitorBiz.isExist(visVisitor)) {					
				throw new VisitorRegisteredException();
			}
		}

		return visVisitorBiz.merge(visitor);
	}

	/**
	 * 访客编号
	 * @return
	 */
	private String checkPin() {
		// Each call takes the next counter value from the store and builds the pin from it; if a
		// person already holds that pin the method calls itself to take another value.
		int count = 0;// 判断访客的pin值是否一样，防止重复
		Long pinNo = visRegistrationStore.getVisitorPinCount();
		String pin = VisStringUtil.createVisitorPin(pinNo);
		PersPerson person = new PersPerson();
		person.setPin(pin);
		if (persPersonBiz.isExist(person) && count < 10) {
			count++;
			return checkPin();
		}
		return pin;
	}

	/**
	 * 申请入内时修改预约状态
	 * @param reservationId
	 * @param visitor
	 * @param employeeIsChange 被访人是否在过程中变更
	 * @throws Exception
	 */
	public void updateReservation(int reservationId,VisVisitor visitor,boolean employeeIsChange) throws Exception {
		// isVisited becomes 2 when the visited employee was changed during entry and 0 otherwise;
		// isInvalidReservation treats both as used, so the reservation is not offered again.
		VisReservation visReservation = visReservationBiz.get(reservationId);
		visReservation.setVisitor(visitor);
		if (employeeIsChange) {
			//来访者变更被访人了
			visReservation.setIsVisited(VisConstUtil.RESERVATION_FAIL);
		} else {
			//完成刷卡，已经来访
			visReservation.setIsVisited(VisConstUtil.RESERVATION_VISITED);	
		}
		visReservationBiz.merge(visReservation);
	}

	/**
	 * 申请出外，修改来访记录
	 * 
	 * @param visTransactionId
	 * @param exitPhoto
	 * @param exitPlace
	 * @param carriedGoods
	 */
	@Override
	public void updateTransaction(Integer visTransactionId, String exitPhoto,String exitGoodsPhoto, String exitPlace,
			String carriedGoods, String remark)	throws Exception {
		VisTransaction visTransaction = visTransactionBiz.get(visTransactionId);
		Date currTime = new Date(System.currentTimeMillis());
		
		// A null exit place is stored as an empty string; other values are kept as given.
		visTransaction.setExitPlace(exitPlace==null ? "" :exitPlace);
			
		visTransaction.setExitTime(currTime);
		// State 1 marks the visit as exited, which removes it from every lookup that filters on
		// state 0.
		visTransaction.setVisitState(VisConstUtil.VIS_OUT);// 已出
		visTransaction.setCarriedGoodsOut(carriedGoods);
		visTransaction.setVisRemark(remark);
		//处理出内照片
		if(StringUtils.isNotBlank(exitPhoto)){
			// Camera data is saved under the visit number; a path (it holds a dot) is stored as
			// given, as on entry.
			VisConstUtil.Photo.EXITPHOTO.save(exitPhoto,visTransaction.getVisitNumber());
			visTransaction.setExitPhoto(exitPhoto.contains(".") ? exitPhoto : VisConstUtil.Photo.EXITPHOTO.getPath());
		}
		//处理出内随身物品
		if(StringUtils.isNotBlank(exitGoodsPhoto)){
			VisConstUtil.Photo.EXITGOODSPHOTO.save(exitGoodsPhoto,"goods"+visTransaction.getVisitNumber());
			visTransaction.setExitGoodsPhoto(VisConstUtil.Photo.EXITGOODSPHOTO.getPath());//出内随身物品
		}
		// The transaction is merged before counting so the refreshed counts include this exit.
		visTransactionBiz.merge(visTransaction);
		//统计数量
		visitorCount();
		//发布消息
		visPubBiz.pubExit(visTransaction);
	}
	/**
	 * 统计访客数量
	 */
	@Override
	public void visitorCount(){
		
		Criteria c;

		// Each criteria comes fresh from visTransactionBiz and is used once, since setProjection
		// changes the criteria it is given.
		c = visTransactionBiz.getCriteriaExitCount();
		long exitCount = getVisitorCount(c);// 出内数量

		c = visTransactionBiz.getCriteriaNotExitCount();

		long notExitCount = getVisitorCount(c);// 在厂数量
		

		c = visTransactionBiz.getCriteriaTodayCount();
		long todayCount = getVisitorCount(c);// 当天访问数量
		
		c = visTransactionBiz.getCriteriaLicenseCount();
		long licenseCount = getVisitorCount(c);// 校验数量
		
		// Example: 5 inside, 8 entered today and 6 exited give 5 - 8 + 6 = 3.
		long historyInTodayOut = notExitCount - todayCount + exitCount;// 历史访问数量(历史在厂数量从出入记录中取)

		// All five counts are written to the store as strings.
		visRegistrationStore.setHistoryCount(Long.toString(historyInTodayOut));
		
		visRegistrationStore.setTodayCount(Long.toString(todayCount));
		
		visRegistrationStore.setExitCount(Long.toString(exitCount));
		
		visRegistrationStore.setNotExitCount(Long.toString(notExitCount));
		
		visRegistrationStore.setLicenseCount(Long.toString(licenseCount));
		
	}

	/**
	 * 统计某条件下的访客数量
	 * 
	 * @param c
	 * @return
	 */
	@Override
	public long getVisitorCount(Criteria c) {
		// Sums the visitorCount column over the matching rows; with no rows the sum is null and 0
		// is returned.
		Object result = c.setProjection(Projections.sum("visitorCount")).uniqueResult();
		return null == result ? 0l : (Long) result;
	}

	/**
	 * 申请出外
	 * 
	 * @param visTransactionId
	 * @param exitPhoto
	 * @param exitPlace
	 * @param carriedGoods
	 */
	@Override
	public void applyVisitorExit(Integer visTransactionId, String exitPhoto,String exitGoodsPhoto, String exitPlace,
			String carriedGoods, String remark) throws Exception {
		// The person record is removed first, found through the transaction's pin, and the
		// transaction is closed after.
		clearVisitorInfo(visTransactionId);
		updateTransaction(visTransactionId, exitPhoto,exitGoodsPhoto, exitPlace, carriedGoods,remark);
	}

	/**
	 * 按pin码匹配出内
	 * 
	 * @param visitorPin
	 * @param exitPhoto
	 * @param exitPlace
	 * @throws Exception
	 */
	@Override
	public void exitByPin(String visitorPin, String exitPhoto, String exitPlace)
			throws Exception {
		Map<String, Object> map = new HashMap<>();
		// Only open transactions of this pin are considered; if several match the first returned
		// is closed, and none means nothing happens.
		map.put("visitState", VisConstUtil.VIS_IN);

		map.put("visEmpPin", visitorPin);

		List<VisTransaction> visTransactionList = visTransactionBiz.find(map);
		if (visTransactionList.size() > 0) {
			// The goods carried in are recorded as goods carried out and the remark is kept; no
			// goods photo is passed.
			applyVisitorExit(visTransactionList.get(0).getId(), exitPhoto,
					null, exitPlace,
					visTransactionList.get(0).getCarriedGoodsIn(),visTransactionList.get(0).getVisRemark());
		}

	}

	/**
	 * 根据要求，将访问相关信息返回前台
	 * 首先根据证件号码和证件类型查询来访者信息
	 * 然后根据证件号码和证件类型查询未出记录，并查询最后的5次，以供查询和推荐
	 * 最后根据证件号码和证件类型查询预约，以供带出
	 * @param certNumber
	 * @param certType
	 * @param openExit
	 * @return JSONObject
	 * @throws Exception 如果证件编号为空
	 */
	@Override
	public JSONObject loadEnterInfo(final String certNumber, final Short certType, String openExit)throws Exception {

		JSONObject enterInfo = new JSONObject();
		
		//根据证件编号和证件类型查询访客的个人信息(此为inner函数方法)
		findVisitorInfo(certType, certNumber,enterInfo);
		
		//根据证件编号和证件类型查询未出记录，并查询其前5次来访信息（被访部门和被访员工）	
		findVisTransaction(certType, certNumber, enterInfo);
		
		// Being inside is an error only when openExit is set; otherwise the open transaction is
		// dropped from the reply and entry continues.
		if(enterInfo.has("transaction")){//此人已在内
			if(StringUtils.isNotBlank(openExit)){//挂起参数不为空，不允许重复入内
				throw new VisitorRegisteredException();
			}
			
			enterInfo.remove("transaction");//去除已入信息
			
		}
		// The blacklist check comes after the inside check, so a blacklisted visitor who is inside
		// with openExit set gets VisitorRegisteredException instead.
		if(enterInfo.has("blackList")){
			throw new DisabledException();
		}
		//根据证件编号和证件类型查询是否已预约，如果预约拿预约信息(此为inner函数方法)
		findVisReservation(certType, certNumber, enterInfo);
		return enterInfo;
		
	}
	/**
	 * 根据要求，将访问相关信息返回前台（专用于重新入内）
	 * 首先根据证件号码和证件类型查询来访者信息
	 * @param certNumber
	 * @param certType
	 * @return JSONObject
	 * @throws Exception 如果证件编号为空
	 */
	@Override
	public JSONObject loadReEnterInfo(final String certNumber, final Short certType)throws Exception {

		JSONObject enterInfo = new JSONObject();
		
		//根据证件编号和证件类型查询访客的个人信息
		findVisitorInfo(certType, certNumber,enterInfo);
		// Re-entry loads only the visitor record, without transactions or reservations.
		if(enterInfo.has("blackList")){
			throw new DisabledException();
		}
		
		return enterInfo;
		
	}

	/**
	 * 根据证件编号和证件类型开始出内操作		
	 * @param certNumber
	 * @param certType
	 */
	@Override
	public JSONObject loadExitInfoByCertNo(final String certNumber, final Short certType) throws Exception {
		JSONObject enterInfo = new JSONObject();
		//根据证件编号和证件类型查询访客的个人信息
		findVisitorInfo(certType, certNumber,enterInfo);
		findVisTransaction(certType, certNumber, enterInfo);
		// Without an open transaction the visitor is not inside and cannot exit.
		if(!enterInfo.has("transaction")){
			throw new VisitorNotRegisteredException();
		}
		return enterInfo;
	}
	

	/**
	 * 输入访问号开始出内操作
	 * @param visitNumber
	 */
	@Override
	public JSONObject loadExitInfoByVisitNumber(final String visitNumber)
			throws Exception {
		// Finds the open transaction by visit number, then reloads everything through the
		// visitor's cert number and type.
		VisTransaction visTransaction= visTransactionBiz.findUniqueByProperties(new String[]{"visitNumber","visitState"}, new Object[]{visitNumber,VisConstUtil.VIS_IN});
		if(visTransaction==null){
			throw new VisitorNotRegisteredException();
		}
		return loadExitInfoByCertNo(visTransaction.getVisEmpCertNumber(), visTransaction.getVisEmpCertType());
	}
	/**
	 * 通过卡号出内
	 * @param cardNo
	 * @return
	 */
	@Override
	public JSONObject loadExitInfoByCardNo(final String cardNo)throws Exception {
		
		VisTransaction visTransaction=new VisTransaction();
		visTransaction.setCardNo(cardNo);
		visTransaction.setVisitState(VisConstUtil.VIS_IN);
		List<VisTransaction> visTransactionList=visTransactionBiz.findByExample(visTransaction);
		// Zero or several open transactions with this card both count as not registered.
		if(visTransactionList.size()!=1){
			throw new VisitorNotRegisteredException();
		}
		return loadExitInfoByCertNo(visTransactionList.get(0).getVisEmpCertNumber(),visTransactionList.get(0).getVisEmpCertType());
	}
	
	/**
	 * 根据证件号码和证件类型，查询访问预约，若有且只有一个有效预约，则返回预约相关信息，带出预约相关的属性，若有多个有效预约，则抛出异常
	 * 
	 * @param certType
	 *            访客证件类型
	 * @param certNumber
	 *            访客证件号
	 * @param enterInfo
	 *            传回前台的JSONObject
	 * @throws Exception 
	 */
	public void findVisReservation(final Short certType, final String certNumber,
			JSONObject enterInfo) throws Exception {

		// 根据证件编号和证件类型查询是否已预约，如果预约则判断是否可以使用
		List<VisReservation> visReservationList = visReservationBiz.findBy(new String[] { "visitor.certNumber", "visitor.certType" }, new Object[] { certNumber, certType });

		// 去除不满足要求的预约
		Iterator<VisReservation> it = visReservationList.iterator();
		// Drops reservations that are not for today, already visited or failed.
		while (it.hasNext()) {
			VisReservation visReservation = it.next();
			if (isInvalidReservation(visReservation))
				it.remove();
		}
		// No usable reservation leaves enterInfo without reservation keys.
		if (visReservationList.size() == 0)
			return;
		if (visReservationList.size() > 1){
			//总不能登记两个吧
			throw new MultipleReservationException();
		}
		// 带出预约相关属性信息

		VisReservation visReservation = visReservationList.get(0);
		PersDepartment persDepartment = null;
		// The department is looked up by id, else by name taking the first match; a name with no
		// match makes get(0) throw.
		if (Validator.isNotNull(visReservation.getVisitEmpDeptId())) {
			persDepartment = persDepartmentBiz.get(visReservation.getVisitEmpDeptId());

		}else if(Validator.isNotNull(visReservation.getVisitEmpDeptName())){
			persDepartment = persDepartmentBiz.findBy("name", visReservation.getVisitEmpDeptName()).get(0);
		}

		VisEmployee employee = null;
		// The visited employee must be active: a missing one or status 1 or 2 throws
		// EmployeeStateException before any reservation data is added.
		if (visReservation.getVisitEmpId() != null) {
			checkEmployeeState(visReservation.getVisitEmpId());
			employee = getVisitedEmployee(visReservation.getVisitEmpId());

		}

		// Only fields marked with the Expose annotation are serialized for the reservation,
		// whereas the employee uses a plain Gson with all fields.
		Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
		String visReservationString = gson.toJson(visReservation);
		enterInfo.put("reservation", visReservationString);
		gson = new Gson();
		String employeeString = gson.toJson(employee);
		enterInfo.put("employee", employeeString);
		//如果persDepartment为空，则传回的就为“null”，执行下一步也不会报错
		enterInfo.put("visitedDeptId",Validator.isNotNull(persDepartment)?persDepartment.getId():"null");
		enterInfo.put("visitedDeptName",Validator.isNotNull(persDepartment)?persDepartment.getName():"null");

	}

	/**
	 * 获取被访人相关信息
	 * @param empoyeeId
	 * @return
	 * @throws Exception 
	 */
	@Override
	public VisEmployee getVisitedEmployee(Integer empoyeeId) throws Exception{

		PersPerson persPerson = persPersonBiz.get(empoyeeId);
		VisEmployee employee = new VisEmployee();
		// A missing person or status 1 or 2 yields an empty VisEmployee rather than an error.
		if(persPerson==null||(persPerson.getStatus()==(short)1)||(persPerson.getStatus()==(short)2)){
			return employee;
		}
		employee.setDeptName(persPerson.getDept().getName());
		employee.setDeptId(persPerson.getDept().getId());
		employee.setGender(persPerson.getGender());
		employee.setId(persPerson.getId());
		employee.setName(persPerson.getName());
		employee.setLastName(persPerson.getLastName());
		employee.setNameSpell(persPerson.getNamePell());
		employee.setMobilePhone(persPerson.getMobilePhone());
		employee.setPin(persPerson.getPin());
		employee.setPhotoPath(persPerson.getPhotoPath());
		List<PersAttribute> attributes = persAttributeBiz.getAll();
		// Office phone is read from the person's attribute extension through the field attrValue
		// plus the attribute's filedIndex, e.g. index 3 reads attrValue3; no extension or a null
		// value gives an empty string.
		for (PersAttribute persAttribute : attributes) {
			if("office_phone".equals(persAttribute.getAttrName())){
				PersAttributeExt attributeExt = persPerson.getAttributeExt();
				if(Validator.isNotNull(attributeExt)){
					Object obj = BeanUtils.forceGetProperty(attributeExt, "attrValue"+persAttribute.getFiledIndex());
					employee.setOfficePhone(obj==null?"":obj.toString());
				}else{
					employee.setOfficePhone("");
				}
			}
		}
		return employee;
	}
	
	/**
	 * 判断被访人员前状态无效
	 * @param employeeId
	 * @throws EmployeeStateException,Exception
	 */
	private void checkEmployeeState(Integer employeeId) throws EmployeeStateException,Exception{
		PersPerson persPerson = persPersonBiz.get(employeeId);
		// Same status rule as getVisitedEmployee, but here it throws.
		if(persPerson==null||(persPerson.getStatus()==(short)1)||(persPerson.getStatus()==(short)2)){
			throw new EmployeeStateException();
		}
	}
	
	/**
	 * 判断预约记录是否有效，规定下面三种情况为无效
	 * 1.预约记录不为当天的预约记录
	 * 2.该预约记录已访问
	 * 3.该预约记录已失败
	 * @param visReservation
	 * @return boolean
	 */
	private boolean isInvalidReservation(VisReservation visReservation) {
		// 预约记录不为当天的预约记录
		boolean notToday = BaseTimeUtil.timeIsNotToday(visReservation.getVisitDate());
		// 该预约记录已访问
		boolean hasVisited = StringUtils.equals(visReservation.getIsVisited().toString(), VisConstUtil.RESERVATION_VISITED);
		// 该预约记录已失败
		boolean hasFailed = StringUtils.equals(visReservation.getIsVisited().toString(), VisConstUtil.RESERVATION_FAIL);

		// A reservation is kept only when it is dated today and its isVisited is neither 0 nor 2.
		return notToday || hasVisited || hasFailed;
	}
	
	/**
	 * 查询未出的入内记录，并查询其前5次来访信息（被访部门和被访员工）	
	 * 执行包内部方法
	 * @param certType 证件类型
	 * @param certNumber 证件号码
	 * @param enterInfo JSONObject
	 * @throws Exception 
	 */
	public void findVisTransaction(final Short certType, final String certNumber, JSONObject enterInfo) throws Exception {
		// 根据证件编号和证件类型查询未出的出入记录
		Map<String, Object> map = new HashMap<>();
		// Filters by cert number, cert type and state 0, i.e. visits not yet exited.
		map.put("visEmpCertNumber", certNumber);
		map.put("visEmpCertType", certType);
		
		List<VisTransaction> visTransactionList= new ArrayList<>();
		map.put("visitState",VisConstUtil.VIS_IN);
		visTransactionList = visTransactionBiz.find(map);
		

		// The first open transaction is serialized with Expose fields only; its presence under
		// transaction is what the callers test.
		if (visTransactionList.size() > 0) {
			VisTransaction visTransaction = visTransactionList.get(0);
			Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
			String visTransactionString = gson.toJson(visTransaction);
			enterInfo.put("transaction", visTransactionString);
			
		}

		// The list is reused for the last five visits, so the employee and level keys below depend
		// only on history, not on the open transaction.
		visTransactionList = visTransactionBiz.getLast5Trans(certNumber, certType);
		
		List<VisEmployee> employees = new ArrayList<>();
		for (VisTransaction visTransaction : visTransactionList) {
			
			Integer empolyeeId =visTransaction.getVisitedEmpId(); 
			Integer deptId = visTransaction.getVisitedEmpDeptId();
			// A visit with an employee adds that employee's details; one with only a department
			// adds a department-only entry; visits with neither are skipped.
			if(empolyeeId!=null){
				VisEmployee employee = getVisitedEmployee(empolyeeId);
				employees.add(employee);
			}else if(deptId!=null){
				VisEmployee employee = new VisEmployee();
				employee.setDeptId(deptId);
				employee.setDeptName(visTransaction.getVisitedEmpDept());
				employees.add(employee);
			}
			
		}
		if (visTransactionList.size() > 0) {
			Gson gson = new Gson();
			String employeeString = gson.toJson(employees);
			enterInfo.put("employee", employeeString);
			// Level ids are taken from the first of the returned visits.
			enterInfo.put("level", visTransactionList.get(0).getLevelIds());
		}
	}
	
	/**
	 * 根据证件编号和证件类型查询访客的个人信息(此为inner函数方法)
	 * @param certType 证件类型
	 * @param certNumber 证件号码
	 * @param enterInfo 
	 * @throws CertNumberBlankException,DisabledException,Exception
	 */
	public void findVisitorInfo(final Short certType,final String certNumber,JSONObject enterInfo) throws CertNumberBlankException,DisabledException,Exception{
		//根据证件编号和证件类型查询访客的个人信息
		if(StringUtils.isBlank(certNumber)) {
			// A blank cert number fails before any lookup.
			throw new CertNumberBlankException();
		}
		VisVisitor visitor = visVisitorBiz.findUniqueByProperties(new String[]{"certType","certNumber"}, new Object[]{certType,certNumber});
		// An unknown visitor leaves enterInfo untouched and is not an error here.
		if(visitor == null){
			return;
		}
		//根据编号拿到已保存的属性值
		JSONObject valueObject = new JSONObject();
		for (VisAttributeValue value : visitor.getAttributeValues()) {
			VisAttribute attribute = value.getAttribute();
			String attrValueStr = value.getAttrValue();
			//当值为空时 置为""
			if(StringUtils.isBlank(value.getAttrValue()))attrValueStr = "";
			// Each value is keyed by attribute id and stored as controlType,value, e.g. attribute
			// 5 of type text holding abc gives "5": "text,abc"; blank values leave nothing after
			// the comma.
			valueObject.put(value.getAttribute().getId()+"", attribute.getControlType()+","+attrValueStr);
		}
		enterInfo.put("valueObject", valueObject.toString());
		Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
		String visitorString = gson.toJson(visitor);
		enterInfo.put("visitor", visitorString);
		
		// The entry loaders throw DisabledException on this flag; the exit loader does not check
		// it.
		if (visitor.getDisabled()) {
			enterInfo.put("blackList", "true");
		}
		
	}

	/**
	 * 清除入内时添加到人员模块的访客记录
	 * @param visTransactionId
	 */
	@Override
	public void clearVisitorInfo(Integer visTransactionId) throws Exception {
		VisTransaction visTransaction = visTransactionBiz.get(visTransactionId);
		String pin = visTransaction.getVisEmpPin();
		PersPerson persEmployee = persPersonBiz.findUniqueBy("pin", pin);
		// Deletes the person mirrored at entry, found by the transaction's visitor pin; nothing
		// happens if no such person exists.
		if(persEmployee!=null)persPersonBiz.delRealById(persEmployee.getId().toString());
	}
	/**
	 * 初始化执行
	 * @throws Exception 
	 */
	@PostConstruct
	public void initParam() throws Exception{
		// Runs only in a web environment.
		if (ApplicationContextUtil.isWebEnv()) {
			String visSupportDevice = PropertiesUtil.getProperties().getProperty("vis.supportDevice");
			String visRecognition = PropertiesUtil.getProperties().getProperty("vis.recognition");
			// Defaults are written only for a Chinese installation when both properties exist but
			// are empty strings; a missing property returns null and is left alone, as is any
			// value already set.
			if("zh_CN".equals(EnvironmentUtil.getInstallLanguage()) && "".equals(visRecognition) && "".equals(visSupportDevice)){
				//如果是中文的话，则调用ID身份证识别器自动保存在配置文件中，只要没手动修改都是ID身份证
				PropertiesUtil.setProperty("vis.supportDevice", "ID");
				PropertiesUtil.setProperty("vis.recognition", "IDCardReader");
			}
		}
	}

	// Joins the list with commas, e.g. [3,5] gives "3,5"; an empty list returns the second
	// argument unchanged.
	private String getLevelIdsString(List<String> visLevelIdsList,String visLevelIds) throws Exception{
		if(visLevelIdsList.size()>0){
			String visLevelIdsNew = "";
			for (String visLevel : visLevelIdsList) {
				visLevelIdsNew+=visLevel+",";
			}
			visLevelIds = visLevelIdsNew.substring(0, visLevelIdsNew.length()-1);
		}
		return visLevelIds;
	}




	/**
	 * 保存访客自定义属性信息
	 * @param visitor 访客
	 */
	@Override
	public void updateVisAttrValues(VisVisitor visitor, Map<String, String> attrMap){
		
		//attrMap存储值的map，不进行属性值的非空检测，数据库里读取的时候进行非空检测
		if (visitor.getId() != null) {
			// Existing values and the extension row are deleted before the null check, so an edit
			// with a null attrMap removes the visitor's custom attributes.
			visAttributeValueBiz.deleteAttributeValueByVisitorId(visitor.getId());
			visAttributeExtBiz.deleteAttByVisitorId(visitor.getId());
			visitor.setAttributeExt(null);
		}
		if(null == attrMap){
			return;
		}
		
		List<VisAttribute> visAttributes  = visAttributeBiz.getAll() ;
		
		//保存属性值关系到数据库
		List<VisAttributeValue> values = new ArrayList<>();
		VisAttributeValue attrValue =null;
		for (VisAttribute visAttribute : visAttributes) {
			attrValue =new VisAttributeValue();
			attrValue.setVisitor(visitor);
			attrValue.setAttribute(visAttribute);
			// Every defined attribute gets a row, looked up in attrMap as a plus the attribute id,
			// e.g. a12; absent keys store null.
			attrValue.setAttrValue(attrMap.get("a"+visAttribute.getId()));
			values.add(attrValue);
		}
		//插入新的属性值
		visAttributeValueBiz.save(values);	
		
		// The extension holds the same values in fixed columns attrValue plus filedIndex; a
		// visitor without one gets a new extension linked both ways.
		VisAttributeExt attrExt = visitor.getAttributeExt();
		if(attrExt==null){
			attrExt = new VisAttributeExt();
			attrExt.setVisitor(visitor);
			visitor.setAttributeExt(attrExt);
		}
		for (VisAttribute visAttribute : visAttributes) {
			try {
				Field filed = attrExt.getClass().getDeclaredField("attrValue"+visAttribute.getFiledIndex());
				filed.setAccessible(true);
				String value = attrMap.get("a"+visAttribute.getId());
				// Text values are stored as given; other control types convert the submitted value
				// through getValuesByIndex against the attribute's option values.
				if("text".equals(visAttribute.getControlType())){
					filed.set(attrExt, value);
				} else {
					filed.set(attrExt, PersPersonUtil.getValuesByIndex(visAttribute.getAttrValue(), value));
				}
			} catch (Exception e) {
				// A failing attribute is printed and skipped so the remaining attributes are still
				// set.
				e.printStackTrace();
			}
		}
		visAttributeExtBiz.save(attrExt);
	
	}
	
	
}
