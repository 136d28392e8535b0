/*
 * Handles visitor check-in and check-out through JSON endpoints. The add handler checks required
 * fields in a fixed order, then looks up the host person by pin. It refuses certificates that
 * already have an open visit and asks IVisRegistrationBiz to vet the entry before handing the
 * request to IVisApiBiz.add. The exit handler checks the certificate and parses its type as a
 * short. It then maps the integer returned by IVisApiBiz.exit to a code and a localized message,
 * so outcomes are reported through ResultMessageBean codes rather than HTTP status.
 */
package com.zk.vis.api.controller;

import com.wordnik.swagger.annotations.ApiOperation;
import com.wordnik.swagger.annotations.ApiParam;
import com.zk.common.exception.ZKBusinessException;
import com.zk.common.util.PageUtil;
import com.zk.common.util.PropertiesUtil;
import com.zk.common.util.Validator;
import com.zk.pers.biz.IPersPersonBiz;
import com.zk.pers.entity.PersPerson;
import com.zk.vis.api.biz.IVisApiBiz;
import com.zk.vis.api.vo.ApiVisExit;
import com.zk.vis.api.vo.ApiVisRegistr;
import com.zk.vis.bean.ResultMessageBean;
import com.zk.vis.biz.IVisRegistrationBiz;
import com.zk.vis.biz.IVisTransactionBiz;
import com.zk.vis.entity.VisTransaction;
import com.zk.vis.exception.CardDuplicateException;
import com.zk.vis.exception.DisabledException;
import com.zk.vis.exception.VisitorRegisteredException;
import com.zk.vis.util.VisConstUtil;

import java.util.List;
import java.util.Properties;

import javax.servlet.http.HttpServletResponse;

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
@RequestMapping("/visRegistration")
public class VisRegistrationRestful {
    /**
     * Four business services are injected; persPersonBiz and visTransactionBiz serve only the
     * pre-checks in add.
     */
    @Autowired
    private IPersPersonBiz persPersonBiz;
    @Autowired
    private IVisTransactionBiz visTransactionBiz;
    @Autowired
    private IVisApiBiz visApiBiz;
    @Autowired
    private IVisRegistrationBiz visRegistrationBiz;

    /**
     * Add Visitor
     * 
     * @param apiVisRegistr
     * @param response
     * @return
     * @throws ZKBusinessException
     */
    @ApiOperation(value = "Add Visitor", notes = "Add Visitor", response = ResultMessageBean.class)
    @ResponseBody
    @RequestMapping(value = "/add", method = RequestMethod.POST, produces = "application/json")
    public ResultMessageBean add(@RequestBody ApiVisRegistr apiVisRegistr, HttpServletResponse response)
            throws ZKBusinessException, Exception {

        ResultMessageBean rs = new ResultMessageBean();
        // Checks stop at the first missing field, and only that field's code is returned. A
        // request lacking both pin and certType gets -240, not -241.
        if (Validator.isNull(apiVisRegistr.getPersPersonPin())) {
            rs = new ResultMessageBean(VisConstUtil.API_PERSPERSONPIN_NOTNULL, PageUtil.i18n("${vis_api_persPersonPinNotNull}"));

        } else if (Validator.isNull((apiVisRegistr.getCertType()))) {
            rs = new ResultMessageBean(VisConstUtil.API_CERTTYPE_NOTNULL, PageUtil.i18n("${vis_api_certTypeNotNull}"));

        } else if (Validator.isNull((apiVisRegistr.getCertNum()))) {
            rs = new ResultMessageBean(VisConstUtil.API_CERTNUM_NOTNULL, PageUtil.i18n("${vis_api_certNumNotNull}"));

        } else if (Validator.isNull((apiVisRegistr.getVisEmpName()))) {
            rs = new ResultMessageBean(VisConstUtil.API_VISITEMPNAME_NOTNULL, PageUtil.i18n("${vis_api_visitEmpNameNotNull}"));

        } else if (Validator.isNull((apiVisRegistr.getVisitReason()))) {
            rs = new ResultMessageBean(VisConstUtil.API_VISITREASON_NOTNULL, PageUtil.i18n("${vis_api_visitReasonNotNull}"));

        } else if (Validator.isNull((apiVisRegistr.getStartTime())) || Validator.isNull(apiVisRegistr.getEndTime())) {
            rs = new ResultMessageBean(VisConstUtil.API_VISITDATE_NOTNULL, PageUtil.i18n("${vis_api_visitDateNotNull}"));

        } else {
            // The host is resolved by its pin property.
            PersPerson person = persPersonBiz.findUniqueByProperty("pin",
                    apiVisRegistr.getPersPersonPin());
            // any record of this certificate in state 0 means the visitor is already registered

            Boolean IsVisited = false;
            List<VisTransaction> visTransactionList = visTransactionBiz.findBy("visEmpCertNumber", apiVisRegistr.getCertNum());
            // The loop does not break, so every transaction for the certificate number is scanned.
            // Comparing with "0".equals keeps a null visit state from throwing.
            for (VisTransaction visTransaction : visTransactionList) {
                if ("0".equals(visTransaction.getVisitState())) {
                    IsVisited = true;
                }
            }
            // The host check runs before the open-visit check, so an unknown pin gives -253 even
            // when the certificate also has an open visit.
            if (Validator.isNull(person)) {
                rs = new ResultMessageBean(VisConstUtil.API_PERSON_NOTFOUND, PageUtil.i18n("${vis_api_visitPersonNull}"));

            } else if (IsVisited) {
                rs = new ResultMessageBean(VisConstUtil.API_VISITPERSON_ISVISIT, PageUtil.i18n("${vis_message_cardSent}"));

            } else {
                // judge whether enter information exist
                Properties appConfig = PropertiesUtil.getProperties();
                // open whether record exit card
                String openExit = appConfig.getProperty("vis.openExit");
                // loadEnterInfo can stop registration by throwing. VisitorRegisteredException
                // returns -255 and DisabledException returns -254 at once, while any other
                // exception propagates out of the handler, as those of add do. The openExit value
                // comes from Properties.getProperty, so it is null when vis.openExit is absent, and
                // it is passed on unchanged. The specific catches must come before the Exception catch
                // for the code to compile.
                try {
                    visRegistrationBiz.loadEnterInfo(apiVisRegistr.getCertNum(), apiVisRegistr.getCertType(), openExit);
                } catch (VisitorRegisteredException e1) {
                    rs.setCode(VisConstUtil.API_VISITPERSON_ISVISIT);
                    rs.setMessage(PageUtil.i18n("${vis_message_cardSent}"));
                    return rs;
                } catch (DisabledException e2) {
                    rs.setCode(VisConstUtil.API_VISITOR_BLACKLIST);
                    rs.setMessage(PageUtil.i18n("${vis_message_disabledEmp}"));
                    return rs;
                } catch (Exception e3) {
                    throw e3;
                }
                try {
                    // A return of 0 sets the success message. A return of -23 (the card is held
                    // by another certificate) and a CardDuplicateException both become -23, while
                    // other exceptions from add propagate out of the handler.
                    int ret = visApiBiz.add(apiVisRegistr);
                    if (ret == 0) {
                        rs.setCode(ret);
                        rs.setMessage(PageUtil.i18n("${vis_common_registerSucc}"));
                    } else if (ret == VisConstUtil.API_VISITOR_CARDNOUSED) {
                        rs = new ResultMessageBean(VisConstUtil.API_VISITOR_CARDNOUSED, PageUtil.i18n("${vis_message_cardNumberDuplicate}"));
                    }
                } catch (CardDuplicateException e) {
                    rs.setCode(VisConstUtil.API_VISITOR_CARDNOUSED);
                    rs.setMessage(PageUtil.i18n("${vis_message_cardNumberDuplicate}"));
                }
            }
        }
        return rs;
    }

    /**
     * Exit Visitor
     * 
     * @param certType
     * @param certNum
     * @return
     * @throws Exception
     */
    @ApiOperation(value = "Exit Visitor", notes = "Exit Visitor", response = ResultMessageBean.class)
    @ResponseBody
    @RequestMapping(value = "/exit", method = RequestMethod.POST, produces = "application/json")
    public ResultMessageBean exit(
            @ApiParam(name = "certType", value = "", required = true) @RequestParam String certType,
            @ApiParam(name = "certNum", value = "", required = true) @RequestParam String certNum)
            throws NumberFormatException, Exception {
        ResultMessageBean rs = new ResultMessageBean();
        if (Validator.isNull(certType)) {
            rs = new ResultMessageBean(VisConstUtil.API_CERTTYPE_NOTNULL, PageUtil.i18n("${vis_api_certTypeNotNull}"));

        } else if (Validator.isNull((certNum))) {
            rs = new ResultMessageBean(VisConstUtil.API_CERTNUM_NOTNULL, PageUtil.i18n("${vis_api_certNumNotNull}"));

        } else {
            ApiVisExit apiVisExit = new ApiVisExit();
            // certType must be numeric. A value such as "abc" makes Short.parseShort throw
            // NumberFormatException, which this method declares and does not catch.
            apiVisExit.setCertType(Short.parseShort(certType));
            apiVisExit.setCertNum(certNum);
            // exit reports its outcome as an int: -256 means not registered, -257 means the
            // visitor record is missing and 1 means success. Unlike add, success here is 1. Any
            // other value returns rs with only the contents set by its no-argument constructor.
            int ret = visApiBiz.exit(apiVisExit);
            if (ret == VisConstUtil.API_EXIT_NotRegistr) {
                rs.setCode(ret);
                rs.setMessage(PageUtil.i18n("${vis_api_visitIsNotRegistr}"));
            } else if (ret == VisConstUtil.API_EXIT_NOTEXIST) {
                rs.setCode(ret);
                rs.setMessage(PageUtil.i18n("${vis_api_visitorMessageNotExist}"));
            } else if (ret == 1) {
                rs.setCode(ret);
                rs.setMessage(PageUtil.i18n("${vis_common_exitSucc}"));
            }
        }
        return rs;
    }
}
