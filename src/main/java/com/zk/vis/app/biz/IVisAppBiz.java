/*
 * Declares the visitor app's service operations: removing and saving levels tied to the acc or ele
 * module, paging levels and level members, listing departments and certificate types, rescheduling
 * a cron trigger, and checking a reservation against existing ones. Results are returned as
 * Jettison JSON objects and arrays.
 */
package com.zk.vis.app.biz;

import com.zk.vis.entity.VisReservation;

import java.util.List;
import java.util.Map;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;

public interface IVisAppBiz {

    JSONObject delPersonByLevel(int levelId);

    void saveLevel(Map<String, String> message, String moduleName);

    JSONArray loadAccLevel(List<Integer> visLevelIds, String levelName, int pageNo, int pageSize, String token);

    JSONArray loadEleLevel(List<Integer> visLevelIds, String levelName, int pageNo, int pageSize, String token);

    JSONArray getLevelPersonByFilter(String levelId, String filter, int startNo, int pageSize);

    String getParameter(String name);

    JSONArray getDeptByVisitEmpPin(String empPin);

    JSONArray getAllCertType();

    void resetTrigger(String triggerName, String newCronExpression);

    JSONObject isReservationOrRegistion(VisReservation visReservation, JSONObject jsonObject);
}
