/*
 * Declares automatic visitor exit operations: saving exit points from reader ids, reading reader
 * details as a Jettison JSON array, switching card auto exit on or off, and running the exit.
 */
package com.zk.vis.biz;

import com.zk.common.biz.generic.IBaseBiz;
import com.zk.vis.entity.VisAutoExit;

import java.util.List;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;

public interface IVisAutoExitBiz extends IBaseBiz<VisAutoExit> {

	public void saveAutoExitPoint(String devSn, String readerName) throws Exception;

	public JSONArray getReaderInfo(String readerName) throws JSONException, Exception;

	public void setEnableCardAutoExit(boolean enable);

	void sendAutoExit(int autoExitTime);

	public void autoExit() throws Exception;

	/**
	 * This overload takes ready-built entities instead of the two Strings, and the argument
	 * type selects the overload.
	 */
	void saveAutoExitPoint(List<VisAutoExit> autoexits) throws Exception;

	public List<VisAutoExit> synchronousReaders() throws Exception;

	public void savePoint(VisAutoExit visAutoExit, String readerName);
}
