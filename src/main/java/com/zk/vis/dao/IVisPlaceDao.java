/*
 * Persistence contract for visitor places: lookups by client IP, by id list, and the places a
 * user may use.
 */
package com.zk.vis.dao;

import com.zk.common.dao.generic.IBaseDao;
import com.zk.vis.entity.VisPlace;

import java.util.List;

/**
 * VisPlace业务持久层接口
 */
public interface IVisPlaceDao extends IBaseDao<VisPlace> {

	public List<VisPlace> findBy(String placeIp);

	public VisPlace findUniqueBy(String placeIp);

	public List<VisPlace> findIn(Integer[] ids);

	/**
	 * The places in the areas of the user with this id.
	 */
	public List<VisPlace> getEnablePlace(Integer userId);

	public List<VisPlace> getEnablePlace();

	public int getEnablePlaceCount();
}
