/*
 * Reports the visitor module's licensing state to the guard framework: the module is always
 * enabled, identifies itself as SystemModule.VIS, and takes its controlled count from the
 * visit-place license service.
 */
package com.zk.vis.license;

import com.zk.common.guard.annotation.InmutableClassSign;
import com.zk.common.guard.auth.IModuleAuthDefault;
import com.zk.common.guard.license.bean.SystemModule;
import com.zk.vis.biz.IVisPlaceLicenseBiz;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 访客模块授权检查实现
 */
@Component
@InmutableClassSign(module = "vis")
public class VisModuleAuthCheck implements IModuleAuthDefault {
	/**
	 * 访客点授权
	 */
	@Autowired
	private IVisPlaceLicenseBiz visPlaceLicenseBiz;

	public boolean enable() {
		return true;
	}

	public SystemModule module() {
		return SystemModule.VIS;
	}

	/**
	 * Returns whatever count the license service computes, with no caching or adjustment here.
	 */
	public int controlCount() {
		return visPlaceLicenseBiz.getBeforeLicensedCount();
	}

}
