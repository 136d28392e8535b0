/*
 * Manages visitor places and the login account tied to each one. Non-PC places get an auth user
 * whose username is the place's IP, created or updated in createUser. The link is stored on the
 * place as authId. Deletion removes the linked user along with the place, and the second overload
 * also notifies the auth module of the removed usernames. Creator and changer audit fields are
 * filled on every merge and save.
 */
package com.zk.vis.biz.impl;

import com.zk.auth.biz.IAuthUserBiz;
import com.zk.auth.entity.AuthUser;
import com.zk.auth.innerinvoke.AuthUserInnerInvokeAbstract;
import com.zk.auth.innerinvoke.bean.AuthUserBean;
import com.zk.auth.util.AuthPermUtil;
import com.zk.common.biz.generic.BaseBiz;
import com.zk.common.util.EnvironmentUtil;
import com.zk.common.util.MD5;
import com.zk.common.util.Validator;
import com.zk.vis.biz.IVisPlaceBiz;
import com.zk.vis.biz.IVisPrintParamBiz;
import com.zk.vis.dao.IVisPlaceDao;
import com.zk.vis.entity.VisPlace;
import com.zk.vis.util.VisConstUtil;

import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.codehaus.jettison.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 访客场所业务组件类
 * 
 */
@Service
public class VisPlaceBiz extends BaseBiz<VisPlace,IVisPlaceDao> implements IVisPlaceBiz {
	
	private final Logger log = Logger.getLogger(VisPlaceBiz.class);
	
	@Autowired
	private IAuthUserBiz authUserBiz;
	@Autowired 
	IVisPrintParamBiz visPrintParamBiz;
	
	@Autowired
	private AuthUserInnerInvokeAbstract authUserInnerInvoke;
	
	/**
	 * New places get creator fields; existing ones keep their stored creator fields and get the
	 * current user and time as changer.
	 */
	@Override
	public VisPlace merge(VisPlace t){
		if (t.getId() == null) {
			t.setCreateOperator(AuthPermUtil.getUsername());
			t.setCreateTime(new Date());
		} else {
			VisPlace oldt = get(t.getId());
			t.setCreateOperator(oldt.getCreateOperator());
			t.setCreateTime(oldt.getCreateTime());
			t.setChangeOperator(AuthPermUtil.getUsername());
			t.setChangeTime(new Date());
		}
		return super.merge(t);
	}
	@Override
	public void save(VisPlace t) {
		if (t.getId() == null) {
			t.setCreateOperator(AuthPermUtil.getUsername());
			t.setCreateTime(new Date());
		} else {
			VisPlace oldt = get(t.getId());
			t.setCreateOperator(oldt.getCreateOperator());
			t.setCreateTime(oldt.getCreateTime());
			t.setChangeOperator(AuthPermUtil.getUsername());
			t.setChangeTime(new Date());
		}
		super.save(t);
	}
	
	/**
	 * True when the DAO lookup for this IP returns at least one place.
	 */
	@Override
	public boolean isIPaddressDupicate(String ipAddress) throws Exception{
		List<VisPlace> visPlacesList =  dao.findBy(ipAddress);
		return visPlacesList.size()>0;
	}
	
	/**
	 * Non-PC places get an auth user named after the place IP; the place is then merged with that
	 * user's id as authId. PC places are only merged.
	 */
	@Override
	public void createUser(VisPlace visPlace) throws Exception{
		if(VisConstUtil.VIS_MACHINE_PC.equals(visPlace.getVisMachineType())) {
			//IPC不需要创建用户
			merge(visPlace);
			return;
		}
		Integer id = null;
		AuthUser authUser = new AuthUser();
		//取场所已关联的登录用户
		try {
			// A null authId throws here, and the catch leaves a fresh AuthUser, so the place is
			// handled as needing a new account.
			id = visPlace.getAuthId().intValue();
			authUser = authUserBiz.get(id);
			if (authUser != null) {
				authUser.setId(id);
			} else {
				authUser = new AuthUser();
			}
		} catch (Exception e) {
			//未关联用户或获取失败时按新增用户处理
		}
		
		AuthUserBean userBean = new AuthUserBean(authUser);
		// add or edit is decided and the old username saved before the username is overwritten, so
		// an edit can carry the previous name.
		if (authUser.getId() == null) {
			userBean.setOperation("add");
		} else {
			userBean.setOperation("edit");
			userBean.setOldUserName(authUser.getUsername());
		}

		authUser.setUsername(visPlace.getPlaceIp());
		if (authUser.getId() == null) {
			// 新用户使用自动登录密码；编辑时保留原密码和创建时间
			authUser.setLoginPwd(MD5.entype(VisConstUtil.VIS_AUTOLOGIN_PASSWORD));
			authUser.setCreateTime(new Timestamp(new Date().getTime()));
		}
		authUser.setIsActive(true);
		authUser.setIsSuperuser(false);
		authUser.setIsBuildIn(false);
		userBean.setNoEncryPwd(authUser.getLoginPwd());
		// The merged user is kept because its id, assigned on first save, is what goes onto the
		// place as authId.
		authUser = authUserBiz.merge(authUser);
		authUserInnerInvoke.edit(userBean);
		
		visPlace.setAuthId(authUser.getId());
		merge(visPlace);
	}
	
	/**
	 * Looks up the place by client IP for the visitor client's startup data; with no match only
	 * empty placeId and placeName are sent, plus the current time.
	 */
	@Override
	public JSONObject getVisDefaultData(String ip) throws Exception {
		JSONObject jsonObject = new JSONObject();
		//按IP查找场所
		VisPlace visPlace = dao.findUniqueBy(ip);
		if(visPlace != null) {
			jsonObject.put("placeId", visPlace.getId());
			jsonObject.put("placeName", visPlace.getName());
			jsonObject.put("showDetect", visPlace.getShowDetect());
			jsonObject.put("machineType", visPlace.getVisMachineType());
			jsonObject.put("photoCaptureType", visPlace.getPhotoCaptureType());
		} else {
			jsonObject.put("placeId", "");
			jsonObject.put("placeName", "");
		}
		jsonObject.put("currentTime", EnvironmentUtil.getCurrentDateTime());
		return jsonObject;
	}
	
	@Override
	public void deletePlaceAndAuth(Integer[] idsArr) {
		if(idsArr != null) {
			List<VisPlace> visPlaceList = dao.findIn(idsArr);
			for (VisPlace visPlace : visPlaceList) {
				Integer authId = visPlace.getAuthId();
				// The existence check avoids deleting a user that was already removed.
				if(null != authId && null != authUserBiz.get(authId) ) {
					authUserBiz.deleteById(visPlace.getAuthId());
				}
				delete(visPlace);
			}
		}
	}
	
	/**
	 * Also gathers the IPs of deleted non-PC places (the usernames createUser gave them) into one
	 * comma-separated string. The auth module is called only when at least one was found, e.g. two
	 * such places give "ip1,ip2".
	 */
	@Override
	public void deletePlaceAndAuth(Integer[] idsArr, AuthUserBean userOuter) {
		String usernames = "";
		if (idsArr != null) {
			List<VisPlace> visPlaceList = findIn("id", idsArr);
			for (VisPlace visPlace : visPlaceList) {
				Integer authId = visPlace.getAuthId();
				if (null != authId && null != authUserBiz.get(authId)) {
					authUserBiz.deleteById(visPlace.getAuthId());
				}
				delete(visPlace);
				if (!VisConstUtil.VIS_MACHINE_PC.equals(visPlace.getVisMachineType())) {
					if (usernames.length() == 0) {
						usernames = visPlace.getPlaceIp();
					} else {
						usernames = usernames + "," + visPlace.getPlaceIp();
					}
					
				}
			}
		}
		if (usernames.length() > 0) {
			userOuter.setUsernames(usernames);
			authUserInnerInvoke.del(userOuter);
		}
	}

	@Override
	public List<VisPlace> getEnablePlace(AuthUser authUser) {
		// Non-superusers with an area set see only places filtered by their user id; everyone else
		// gets the unfiltered list.
		if (!authUser.getIsSuperuser() && !Validator.isNull(authUser.getAreaSet())) {
			return dao.getEnablePlace(authUser.getId());
		}
		return dao.getEnablePlace();
	}

	@Override
	public int getEnablePlaceCount(){
		return dao.getEnablePlaceCount();
	}
}
