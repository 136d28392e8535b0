/*
 * Deletes visitor-module data older than the kept period in one call. It removes biometric
 * templates first, then vis_transaction rows by create_time through the shared base cleaner, then
 * six kinds of stored photos. Every step receives the same keptMonth string unchanged.
 */
package com.zk.vis.util;

import com.zk.base.biz.impl.BaseDataCleanBiz;
import com.zk.vis.biz.IVisBioTemplateBiz;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 访客模块相关数据清理
 */
@Service
public class VisScheduleDataClean {

	@Autowired	private BaseDataCleanBiz baseDataCleanBiz;
	
	@Autowired	private IVisBioTemplateBiz visBioTemplateBiz;
		
	private static Logger logger = Logger.getLogger(VisScheduleDataClean.class);
	
	public void executeVisTableClean(String keptMonth) {
		try {
			// 生物模板表处理				
			visBioTemplateBiz.delBioTemplateByDate(keptMonth);
				
			// vis_transaction 表处理
			baseDataCleanBiz.execute("vis_transaction", "create_time", keptMonth);
						
			// 证件照片处理			
			VisConstUtil.Photo.CERTPHOTO.delOldPhotos(keptMonth);
			// 人员头像处理
			VisConstUtil.Photo.HEADPORTRAIT.delOldPhotos(keptMonth);
			// 来访人员进入时人脸照片
			VisConstUtil.Photo.ENTRYPHOTO.delOldPhotos(keptMonth);
			// 来访人员离开时人脸照片
			VisConstUtil.Photo.EXITPHOTO.delOldPhotos(keptMonth);			
			// 来访人员进入时物品照片
			VisConstUtil.Photo.ENTERGOODSPHOTO.delOldPhotos(keptMonth);			
			// 来访人员外出时离开物品照片
			VisConstUtil.Photo.EXITGOODSPHOTO.delOldPhotos(keptMonth);
			
		} catch (Exception e) {
			// Any exception stops the remaining steps, so a failure early on leaves later tables
			// and photos uncleaned. The error is only logged, not rethrown, so the caller never
			// sees it.
			logger.error("exception", e);
		}
	}	

}
