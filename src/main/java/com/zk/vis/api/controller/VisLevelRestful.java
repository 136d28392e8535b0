/*
 * Exposes a GET endpoint that returns one page of visitor levels as JSON, wrapped in a
 * ResultMessageBean. The handler checks the paging arguments and passes the lookup to the injected
 * IVisApiBiz. It turns invalid paging or any failure into a negative code with a localized message
 * instead of an HTTP error.
 */
package com.zk.vis.api.controller;

import com.wordnik.swagger.annotations.ApiOperation;
import com.wordnik.swagger.annotations.ApiParam;
import com.zk.common.util.PageUtil;
import com.zk.vis.api.biz.IVisApiBiz;
import com.zk.vis.bean.ResultMessageBean;
import com.zk.vis.util.VisConstUtil;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@Scope("prototype")
@RequestMapping("/visLevel")
public class VisLevelRestful {

    /**
     * Failures are logged here with their exception because the client only receives the generic
     * -1 message.
     */
    private Logger logger = Logger.getLogger(VisLevelRestful.class);

    @Autowired
    IVisApiBiz visApiBiz;

    /**
     * Get VisLevel List
     * 
     * @param pageNo
     * @param pageSize
     * @return
     * @throws Exception
     */
    @ApiOperation(value = "Get Vis Level List", notes = "Return Vis Level List", response = ResultMessageBean.class)
    @RequestMapping(value = "/list", method = RequestMethod.GET, produces = "application/json")
    @ResponseBody
    public ResultMessageBean getVisLevelList(
            @ApiParam(name = "pageNo", value = "Page Index", required = true) @RequestParam(value = "pageNo", required = true) Integer pageNo,
            @ApiParam(name = "pageSize", value = "One Page Size", required = true) @RequestParam(value = "pageSize", required = true) Integer pageSize)
            throws Exception {
        ResultMessageBean rs = new ResultMessageBean();
        try {
            // Both values must be at least 1. A pageNo of 0 or a negative pageSize yields code -90
            // without calling the business layer. Both parameters are required, so Spring rejects
            // a request missing either one before this method runs.
            if (pageNo > 0 && pageSize > 0) {
                rs.setData(visApiBiz.getVisLevelList(pageNo, pageSize));
            } else {
                rs = new ResultMessageBean(VisConstUtil.API_WRONG_PAGE, PageUtil.i18n("${docking_app_pageValid}"));
            }
        } catch (Exception e) {
            rs = new ResultMessageBean(VisConstUtil.API_PROGRAM_ERROR, PageUtil.i18n("${docking_api_programError}"));
            logger.error("api VisLevelRestful/list error ", e);
        }

        return rs;
    }
}
