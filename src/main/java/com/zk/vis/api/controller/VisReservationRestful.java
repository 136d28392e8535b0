/*
 * Adds and deletes visitor reservations through JSON endpoints. Both handlers check the
 * certificate first and ask IVisApiBiz.isExistCertType whether the type and number are acceptable.
 * They then check the visit date with VisCommonUtil and parse it with the year-month-day pattern.
 * The business layer signals outcomes by returning message strings, which are matched against
 * PageUtil.i18n of known keys and turned into negative codes; an unmatched result counts as
 * success. Every step runs inside a try, so any exception is logged and returned as code -1.
 */
package com.zk.vis.api.controller;

import com.wordnik.swagger.annotations.ApiOperation;
import com.wordnik.swagger.annotations.ApiParam;
import com.zk.common.util.PageUtil;
import com.zk.common.util.Validator;
import com.zk.vis.api.biz.IVisApiBiz;
import com.zk.vis.bean.ResultMessageBean;
import com.zk.vis.bean.VisReservationBean;
import com.zk.vis.util.VisCommonUtil;
import com.zk.vis.util.VisConstUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@Scope("prototype")
@RequestMapping("/visReservation")
public class VisReservationRestful {

    /**
     * Static, so every prototype-scoped instance of the controller shares one logger.
     */
    private static Logger logger = Logger.getLogger(VisReservationRestful.class);

    @Autowired
    IVisApiBiz visApiBiz;

    /**
     * 
     * Add Visitor Reservation
     * 
     * @param visReservationBean
     * @param response
     * @return
     */
    @ApiOperation(value = "Add Visitor Reservation", notes = "Return Result Object", response = ResultMessageBean.class)
    @ResponseBody
    @RequestMapping(value = "/add", method = RequestMethod.POST, produces = "application/json")
    public ResultMessageBean addVisitorReservation(@RequestBody VisReservationBean visReservationBean,
            HttpServletResponse response) {
        ResultMessageBean rs = new ResultMessageBean();
        try {
            // Certificate type and number are checked before the other fields, so the certificate
            // lookup only runs when both are present.
            if (Validator.isNull(visReservationBean.getCertType())) {
                rs = new ResultMessageBean(VisConstUtil.API_CERTTYPE_NOTNULL, PageUtil.i18n("${vis_api_certTypeNotNull}"));
                return rs;
            } else if (Validator.isNull(visReservationBean.getCertNum())) {
                rs = new ResultMessageBean(VisConstUtil.API_CERTNUM_NOTNULL, PageUtil.i18n("${vis_api_certNumNotNull}"));
                return rs;
            } else {
                // isExistCertType answers with a message string rather than a flag. Only the two
                // texts compared below reject the request, and any other answer lets validation
                // continue. Calling equals on the i18n text means a null answer also passes.
                String existCertResult = visApiBiz.isExistCertType(visReservationBean.getCertType(),
                        visReservationBean.getCertNum());
                if ((PageUtil.i18n("${vis_api_certTypeNotExist}")).equals(existCertResult)) {
                    rs = new ResultMessageBean(VisConstUtil.API_CERTTYPE_NOTEXIST, PageUtil.i18n("${vis_api_certTypeNotExist}"));
                    return rs;
                }
                if ((PageUtil.i18n("${vis_api_ErrorIdCard}")).equals(existCertResult)) {
                    rs = new ResultMessageBean(VisConstUtil.API_ERROR_IDCARD, PageUtil.i18n("${vis_api_ErrorIdCard}"));
                    return rs;
                }
            }

            // The remaining fields are checked in order, and the first missing one decides the
            // code. visitEmpPhone and company are never checked and pass through as given.
            if (Validator.isNull(visReservationBean.getPersPersonPin())) {
                rs = new ResultMessageBean(VisConstUtil.API_PERSPERSONPIN_NOTNULL, PageUtil.i18n("${vis_api_persPersonPinNotNull}"));
                return rs;
            }
            if (Validator.isNull(visReservationBean.getVisitEmpName())) {
                rs = new ResultMessageBean(VisConstUtil.API_VISITEMPNAME_NOTNULL, PageUtil.i18n("${vis_api_visitEmpNameNotNull}"));
                return rs;
            }
            if (Validator.isNull(visReservationBean.getVisitReason())) {
                rs = new ResultMessageBean(VisConstUtil.API_VISITREASON_NOTNULL, PageUtil.i18n("${vis_api_visitReasonNotNull}"));
                return rs;
            }
            if (Validator.isNull(visReservationBean.getVisitDate())) {
                rs = new ResultMessageBean(VisConstUtil.API_VISITDATE_NOTNULL, PageUtil.i18n("${vis_api_visitDateNotNull}"));
                return rs;
            }

            // Format is checked before verifyDate, so a malformed string gets -249 and only a
            // well-formed one can get -252.
            if (!VisCommonUtil.verifyDateFormat(visReservationBean.getVisitDate())) {
                rs = new ResultMessageBean(VisConstUtil.API_WRONG_TIMEFORMAT, PageUtil.i18n("${vis_api_wrongTimeFormat}"));
                return rs;
            }
            if (!VisCommonUtil.verifyDate(visReservationBean.getVisitDate())) {
                rs = new ResultMessageBean(VisConstUtil.API_WRONG_TIME, PageUtil.i18n("${vis_api_wrongTime}"));
                return rs;
            }
            // A new SimpleDateFormat is built per call, and the parsed Date rather than the raw
            // string is passed to the business layer.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date date = sdf.parse(visReservationBean.getVisitDate());

            // The result is a message string compared against three known texts; the
            // already-reserved case gets code -244. Any other string falls through to
            // ResultMessageBean.success().
            String addResult = visApiBiz.addVisitorReservation(visReservationBean.getPersPersonPin(),
                    visReservationBean.getCertType(), visReservationBean.getCertNum(),
                    visReservationBean.getVisitEmpName(), visReservationBean.getVisitEmpPhone(),
                    visReservationBean.getCompany(), visReservationBean.getVisitReason(), date);
            if ((addResult).equals(PageUtil.i18n("${vis_api_visitPersonNull}"))) {
                rs = new ResultMessageBean(VisConstUtil.API_PERSON_NOTFOUND, PageUtil.i18n("${vis_api_visitPersonNull}"));
                return rs;
            }
            if ((addResult).equals(PageUtil.i18n("${vis_message_registrationed}"))) {
                rs = new ResultMessageBean(VisConstUtil.API_WRONG_REGISTRATIONED, PageUtil.i18n("${vis_message_registrationed}"));
                return rs;
            }
            if ((addResult).equals(PageUtil.i18n("${vis_message_reservated}"))) {
                rs = new ResultMessageBean(VisConstUtil.API_WRONG_RESERVATED, PageUtil.i18n("${vis_message_reservated}"));
                return rs;
            }
        } catch (Exception e) {
            // The handler declares no exceptions. Parse failures and business failures both end
            // here with code -1.
            logger.error("VisReservationRestful/add error", e);
            rs = new ResultMessageBean(VisConstUtil.API_PROGRAM_ERROR, PageUtil.i18n("${docking_api_programError}"));
            return rs;
        }

        return ResultMessageBean.success();
    }

    /**
     * 
     * Delete Visitor Reservation
     * 
     * @param certType
     * @param certNum
     * @param visitDate
     * @return
     */
    @ApiOperation(value = "Delete Visitor Reservation", notes = "Return Result Object", response = ResultMessageBean.class)
    @ResponseBody
    @RequestMapping(value = "/del", method = RequestMethod.POST, produces = "application/json")
    public ResultMessageBean deleteVisitorReservation(
            @ApiParam(name = "certType", value = "certType", required = true) @RequestParam String certType,
            @ApiParam(name = "certNum", value = "certNum", required = true) @RequestParam String certNum,
            @ApiParam(name = "visitDate", value = "visitDate", required = true) @RequestParam String visitDate) {
        ResultMessageBean rs = new ResultMessageBean();
        try {
            // Uses the same certificate checks and codes as addVisitorReservation, -241, -242,
            // -250 and -251, in the same order.
            if (Validator.isNull(certType)) {
                rs = new ResultMessageBean(VisConstUtil.API_CERTTYPE_NOTNULL, PageUtil.i18n("${vis_api_certTypeNotNull}"));
                return rs;
            } else if (Validator.isNull(certNum)) {
                rs = new ResultMessageBean(VisConstUtil.API_CERTNUM_NOTNULL, PageUtil.i18n("${vis_api_certNumNotNull}"));
                return rs;
            } else if (Validator.isNotNull(certNum) && Validator.isNotNull(certType)) {
                String existCertResult = visApiBiz.isExistCertType(certType, certNum);
                if ((PageUtil.i18n("${vis_api_certTypeNotExist}")).equals(existCertResult)) {
                    rs = new ResultMessageBean(VisConstUtil.API_CERTTYPE_NOTEXIST, PageUtil.i18n("${vis_api_certTypeNotExist}"));
                    return rs;
                }
                if ((PageUtil.i18n("${vis_api_ErrorIdCard}")).equals(existCertResult)) {
                    rs = new ResultMessageBean(VisConstUtil.API_ERROR_IDCARD, PageUtil.i18n("${vis_api_ErrorIdCard}"));
                    return rs;
                }
            }

            // visitDate gets no separate null check here. It is a required request parameter, so
            // Spring rejects a request without it before this method runs.
            if (!VisCommonUtil.verifyDateFormat(visitDate)) {
                rs = new ResultMessageBean(VisConstUtil.API_WRONG_TIMEFORMAT, PageUtil.i18n("${vis_api_wrongTimeFormat}"));
                return rs;
            }
            if (!VisCommonUtil.verifyDate(visitDate)) {
                rs = new ResultMessageBean(VisConstUtil.API_WRONG_TIME, PageUtil.i18n("${vis_api_wrongTime}"));
                return rs;
            }
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date date = sdf.parse(visitDate);
            // Only the reservationNull text maps to an error, -248; any other result is treated as
            // a successful deletion.
            String deleteResult = visApiBiz.deleteVisitorReservation(certType, certNum, date);
            if ((deleteResult).equals(PageUtil.i18n("${vis_api_reservationNull}"))) {
                rs = new ResultMessageBean(VisConstUtil.API_RESERVATION_NULL, PageUtil.i18n("${vis_api_reservationNull}"));
                return rs;
            }
        } catch (Exception e) {
            logger.error("VisReservationRestful/del error", e);
            rs = new ResultMessageBean(VisConstUtil.API_PROGRAM_ERROR, PageUtil.i18n("${docking_api_programError}"));
            return rs;
        }

        return ResultMessageBean.success();
    }

}
