/*
 * Builds the HTML and inline JavaScript for a draggable visitor floating box that an extension
 * point injects into pages. Output is produced only when the vis module is present, the
 * vis.openFloatBox setting is "1" and the user may register or exit visitors; otherwise the result
 * is an empty string. The script defines closeFloatBox and showVisWindow. When the top window has
 * no box yet, it builds the box markup with one link per granted permission, moves it into the top
 * document and turns on dragging. Position and visibility carry across page loads through one-day
 * cookies that the next render reads back.
 */
package com.zk.vis.innerinvoke;

import com.zk.auth.util.AuthOperateUtil;
import com.zk.auth.util.AuthPermUtil;
import com.zk.base.innerinvoke.BaseExtendInnerInvokeAbstract;
import com.zk.common.util.PageUtil;
import com.zk.common.util.PropertiesUtil;

import java.util.Properties;

import org.springframework.stereotype.Component;

/**
 * 访客扩展点内部调用实现
 */
@Component
public class VisExtendInnerInvoke extends BaseExtendInnerInvokeAbstract {

    @Override
    public Object getExtendHTML() {
        // Pieces are appended in page order: external scripts, the placeholder container, then one
        // inline script block that is closed at the very end.
        StringBuffer script = new StringBuffer();
        // 获取配置文件
        Properties appConfig = PropertiesUtil.getProperties();
        // getProperty(...).equals is called on the setting's value, so vis.openFloatBox needs to
        // be defined. Holding either permission is enough to get the box; which of the two are
        // held decides the links further down.
        if (AuthOperateUtil.isExistInSystemModule("vis") && appConfig.getProperty("vis.openFloatBox").equals("1")
                && (AuthPermUtil.isPermitted("vis:VisPCRegistration:registration")
                || AuthPermUtil.isPermitted("vis:VisPCRegistration:exit"))) {

            // These external scripts are requested ahead of the inline script that follows.
            script.append("<script src='/vis/js/LAB.min.js'></script>\n");
            script.append("<script src='/pers/js/persPersonSelectWidget.js'></script>\n");
            script.append("<script src='vis_visLevel.js.action'></script>\n");
            // An empty placeholder that receives the box markup and is later moved into the top
            // document's body.
            script.append("<div id='floatBoxContainer'></div>\n");
            script.append("<script type='text/javascript'>\n");
            //关闭
            script.append("function closeFloatBox() {//关闭悬浮窗脚本\n");
            script.append("$.ajax({\n");
            // The synchronous GET sends openFloatBox=0 so the closed state is stored on the
            // server. The success callback then shows the localized reopen hint and removes the
            // container from the DOM.
            script.append("type: 'GET',url: 'visParamSetAction!setOpenFloatBox.action?openFloatBox=0'," +
                        "dataType: 'text',async: false,\n");
            script.append("success: function(data){openMessage('success', '" +
                            PageUtil.i18n("${vis_option_reOpenFloatBoxMsg}")+"');\n");
            script.append("document.getElementById('floatBoxContainer').parentNode" +
                            ".removeChild(document.getElementById('floatBoxContainer'))}});\n");
            // Any openFloatBox checkbox on the current page is unchecked to match the new setting.
            script.append("if($('input[name=\"openFloatBox\"]').length > 0){\n");
            script.append("$('input[name=\"openFloatBox\"]').removeAttr('checked');}\n");
            script.append("}\n");
            //显示悬浮窗
            script.append("function showVisWindow(removeable) {//悬浮窗脚本\n");
            // Window and box sizes are read once here. The drag limits below start from them, and
            // onresize recomputes the limits later.
            script.append("var ismousedown = false; var winHeight = parseInt($(window).height())" +
                                                                   "; var winWidth = parseInt($(window).width())" +
                                                                   ";\n");
            // 悬浮窗的高、宽
            script.append("var dialogHeight = $('#floatBoxDiv').height();\n");
            script.append("var dialogWidth = $('#floatBoxDiv').width();\n");
            // 判断浮动框是否为显示
            script.append("if($.cookie('isShowFloatTable') != undefined && " +
                                           "$.cookie('isShowFloatTable') != 'NaN' && " +
                                           "$.cookie('isShowFloatTable')=='false'){\n");
            // 重新设置悬浮窗 '隐藏框' 的右侧、底边距离
            script.append("$('#floatHideDiv').css('right',$.cookie('hideDivRight'));\n");
            // These lines run only when the isShowFloatTable cookie is the string 'false'. The box
            // then comes up collapsed to its hide strip, placed at the hideDivRight and
            // hideDivBottom offsets that dragging wrote.
            script.append("$('#floatHideDiv').css('bottom',$.cookie('hideDivBottom'));\n");
            script.append("$('#floatHideDiv').show(); $('#floatTable').hide();}\n");

            // Drag, hover and resize handlers are attached only when removeable is true; the one
            // call in this output passes true.
            script.append("if(removeable == true){\n");
            // 悬浮窗显示、隐藏、移动判断，设置默认值
            script.append("var ismousedown = false; var ishideover = false; var isShowHideDiv = false;\n");
            // 浮动框定位（right、bottom）
            script.append("var dialogRight,dialogBottom;\n");
            // 记录按下鼠标的坐标
            script.append("var downX,downY;\n");
            // 悬浮窗右边边距，最大值到底部边距，最小值到页面的底边距离
            script.append("var maxBottom, minBottom, maxRight = parseInt($(window).width() - dialogWidth);\n");
            // 隐藏窗口底部边距
            script.append("var hideBottom = dialogHeight - $('#floatHideDiv').height();\n");
            // 隐藏窗口右侧边距
            script.append("var hideRight = dialogWidth - $('#floatHideDiv').width();\n");

            // Every drag computes new offsets relative to these starting right and bottom values,
            // and mouseup and resize refresh them. The hideBottom and hideRight values just above
            // place the hide strip so its top lines up with the box's top and its left with the
            // box's left side.
            script.append("dialogRight = parseInt($('#floatBoxDiv').css('right'));\n");
            script.append("dialogBottom = parseInt($('#floatBoxDiv').css('bottom'));\n");
            //悬浮窗脚本事件start
            script.append("$('#floatBoxTitle').mouseover(function(e){//鼠标经过时产生遮罩层\n");
            script.append("$('#floatTable').css('opacity','');\n");
            script.append("$('#floatTable').css('filter','');\n");
            script.append("$('#floatBoxTitle').css('opacity','0.7');\n");
            script.append("$('#floatBoxTitle').css('filter','alpha(opacity=70)');});\n");
            script.append("$('#floatBoxTitle').mouseout(function(e){//鼠标离开时去掉遮罩层\n");
            script.append("$('#floatBoxTitle').css('opacity','');\n");
            script.append("$('#floatBoxTitle').css('filter',' ');\n");
            script.append("});\n");
            // Hovering the collapsed strip expands the table. ishideover records this so that
            // leaving the box collapses it again.
            script.append("$('#floatHideDiv').hover(function(e){//鼠标经过隐藏窗口时\n");
            script.append("ishideover = true; $('#floatHideDiv').hide();\n");
            script.append("$('#floatTable').show();});\n");
            script.append("$('#floatBoxDiv').mouseleave(function(e){//鼠标离开隐藏窗口时\n");
            script.append("if(ishideover){$('#floatHideDiv').show();\n");
            script.append("$('#floatTable').hide();}});\n");
            // A press anywhere on the box keeps it expanded, cancels the hover auto-collapse and
            // stores the visible state in a one-day cookie.
            script.append("$('#floatBoxDiv').mousedown(function(e){//鼠标点击时显示浮动窗口\n");
            script.append("ishideover = false; $('#floatHideDiv').hide();\n");
            script.append("$('#floatTable').show();");
            script.append("$.cookie('isShowFloatTable', $('#floatTable').is(':visible'), { expires: 1 });});\n");
            // 重新设置窗口大小，移动悬浮对话框最右侧、底侧和顶侧
            script.append("\nwindow.onresize = function(){//窗口大小改变\n");
            // 最大最小窗口边距
            script.append("maxBottom = parseInt($(window).height() - dialogHeight);\n");
            // maxBottom keeps the box below the window's top edge. minBottom goes negative when
            // the document is taller than the window. Example: window height 600, box height 80
            // and scrollHeight 900 give maxBottom 520 and minBottom -300.
            script.append("minBottom = parseInt($(window).height() - document.body.scrollHeight);\n");
            // 保存窗口变化前的最右侧边距
            script.append("var tempMaxRight = maxRight;\n");
            // 最右侧边距
            script.append("maxRight = parseInt($(window).width() - dialogWidth);\n");

            // A box left outside the new vertical range is clamped to the nearer limit.
            script.append("if(parseInt($('#floatBoxDiv')" +
                            ".css('bottom')) < minBottom){//移动至最底端\n");
            script.append("$('#floatBoxDiv').css('bottom',minBottom + 'px')}" +
                            "else if(parseInt($('#floatBoxDiv').css('bottom')) > maxBottom){//移动至最顶端\n");
            script.append("$('#floatBoxDiv').css('bottom',maxBottom + 'px');}\n");
            // When the box sits past the new maxRight, the clamp runs after 50 ms and reads the
            // width again, so it uses the width measured after layout settles.
            script.append("if(parseInt($('#floatBoxDiv').css('right')) > maxRight){window.setTimeout" +
                            "(function(){//移动至最左端,窗口由大变小时会出现滚动条从有到无的情况\n");
            script.append("maxRight = parseInt($(window).width() - dialogWidth);" +
                            " $('#floatBoxDiv').css('right',maxRight + 'px');},50);}\n");
            // A box docked at the old left limit stays docked when the window widens. With
            // tempMaxRight 300 and a new maxRight of 500, a right offset of exactly 300 becomes
            // 500.
            script.append("if(parseInt($('#floatBoxDiv').css('right'))==tempMaxRight && tempMaxRight < maxRight){" +
                            "//移动至最左端，窗口由小变大\n");
            script.append("$('#floatBoxDiv').css('right',maxRight + 'px');}\n");
            script.append("//重新设置浮动窗口bottom、right的cookie值\n");
            // Saving to cookies also waits 50 ms. This timer is registered after the clamp timer
            // above, so it records the clamped offsets.
            script.append("window.setTimeout(function(){dialogRight = parseInt($('#floatBoxDiv').css('right'));\n");
            script.append("dialogBottom = parseInt($('#floatBoxDiv').css('bottom'));\n");
            script.append("$.cookie('dialogRight', dialogRight, { expires: 1 });\n");
            script.append("$.cookie('dialogBottom', dialogBottom, { expires: 1 });\n");
            script.append("},50);}\n");
            // Pressing the title starts a drag: the limits are taken from the box's current size
            // and the pointer position is remembered as the drag origin.
            script.append("$('#floatBoxTitle').mousedown(function(e){//鼠标点击浮动窗口标题\n");
            script.append("ismousedown = true;\n");
            script.append("maxBottom = parseInt($(window).height()-$('#floatBoxDiv').height());\n");
            script.append("minBottom = parseInt($(window).height() - document.body.scrollHeight);\n");
            script.append("maxRight = parseInt($(window).width() - $('#floatBoxDiv').width());\n");
            script.append("downX = e.clientX;\n");
            script.append("downY = e.clientY;});\n");
            // Assigning document.onmousemove replaces any handler the page set the same way. The
            // new bottom is downY - clientY + dialogBottom, clamped to the range minBottom to
            // maxBottom. For example, dialogBottom 100, downY 500 and clientY 450 give 150.
            script.append("document.onmousemove = function(e){//鼠标移动\n");
            script.append("if(ismousedown){\n");
            script.append("if(parseInt(downY - e.clientY + dialogBottom) < minBottom){//移动至最底端\n");
            script.append("$('#floatBoxDiv').css('bottom',minBottom + 'px')}" +
                            "else if(parseInt(downY - e.clientY + dialogBottom) > maxBottom){//移动至最顶端\n");
            script.append("$('#floatBoxDiv').css('bottom',maxBottom + 'px');}" +
                            "else{\n");
            script.append("$('#floatBoxDiv').css('bottom',downY - e.clientY + dialogBottom + 'px');}\n");
            // The box moves freely while downX - clientX + dialogRight stays within 0 to maxRight.
            // Outside that range it fades to 30% and is flagged to collapse on release. For
            // example, downX 800, clientX 850 and dialogRight 20 give -30, so the box and the
            // strip snap to right 0.
            script.append("if(parseInt(downX - e.clientX + dialogRight) >= 0 && " +
                            "parseInt(downX - e.clientX + dialogRight) <= maxRight){//移动于页面可视范围\n");
            script.append("$('#floatTable').css('opacity','');\n");
            script.append("$('#floatTable').css('filter','');\n");
            script.append("$('#floatBoxDiv').css('right',downX - e.clientX + dialogRight + 'px');" +
                            "isShowHideDiv=false;}else{//移动于超出页面可视范围\n");
            script.append("$('#floatTable').css('opacity','0.3');\n");
            script.append("$('#floatTable').css('filter','alpha(opacity=30)');\n");
            script.append("isShowHideDiv = true;$('#floatHideDiv').css('bottom',hideBottom);\n");
            script.append("if(parseInt(downX - e.clientX + dialogRight) < 0){" +
                            "//移动至最右端\n");
            script.append("$('#floatBoxDiv').css('right','0px');\n");
            script.append("$('#floatHideDiv').css('right','0px');}" +
                            "else if(parseInt(downX - e.clientX + dialogRight) > maxRight){//移动至最左端\n");
            // Past the left limit the box stops at maxRight and the strip is shifted by hideRight.
            script.append("$('#floatBoxDiv').css('right',maxRight + 'px');\n");
            script.append("$('#floatHideDiv').css('right',hideRight + 'px');}}\n");
            script.append("//设置隐藏条的bottom、right的cookie值\n");
            // These strip offsets are what the next render restores when the stored state is
            // collapsed.
            script.append("$.cookie('hideDivBottom', $('#floatHideDiv').css('bottom'), { expires: 1 });\n");
            script.append("$.cookie('hideDivRight', $('#floatHideDiv').css('right'), { expires: 1 });}}\n");
            // Release acts only while the box is visible. It stores the offsets as the next drag's
            // origin and in cookies, collapses to the strip once if the drag ended out of range,
            // records visibility and ends the drag.
            script.append("document.onmouseup = function(){\n");
            script.append("if($('#floatBoxDiv').is(':visible')){\n");
            script.append("dialogRight = parseInt($('#floatBoxDiv').css('right'));\n");
            script.append("dialogBottom = parseInt($('#floatBoxDiv').css('bottom'));\n");
            script.append("$.cookie('dialogRight', dialogRight, { expires: 1 });\n");
            script.append("$.cookie('dialogBottom', dialogBottom, { expires: 1 });\n");
            script.append("if(isShowHideDiv){//隐藏浮动窗口\n");
            script.append("$('#floatHideDiv').show();$('#floatTable').hide();isShowHideDiv = false;}\n");
            script.append("$.cookie('isShowFloatTable', $('#floatTable').is(':visible'), { expires: 1 });\n");
            script.append("ismousedown = false;}}}\n");
            // 悬浮窗脚本事件end
            script.append("}\n");
            // Checking window.top keeps a single box across frames: the markup is built only when
            // the top document has none yet.
            script.append("if($(window.top.document.body).find('#floatBoxDiv').length == 0){" +
                            "//页面上无浮动窗口时，生成浮动窗口\n");
            script.append("var floatRight = 0;\n");
            script.append("var floatBottom = 0;\n");
            // A saved offset replaces the default 0 only when its cookie exists and is not the
            // string 'NaN', which is what a parseInt of an unreadable offset stores.
            script.append("if($.cookie('dialogRight') != undefined && $.cookie('dialogRight') != 'NaN'){\n");
            script.append("floatRight = $.cookie('dialogRight');}\n");
            script.append("if($.cookie('dialogBottom') != undefined && $.cookie('dialogBottom') != 'NaN'){\n");
            script.append("floatBottom = $.cookie('dialogBottom');}\n");

            // 悬浮窗ID为floatBoxDiv，悬浮框ID为floatTable
            script.append("var floatBoxHtml = '<div id=\"floatBoxDiv\" style=\"position:absolute;right:'+floatRight+'px;" +
                                            "bottom:'+floatBottom+'px;display:block;z-index:100;\">");
            // floatBoxHtml is a single-quoted JavaScript string opened just above and closed by
            // whichever permission branch runs below. The strip starts hidden.
            script.append("<div id=\"floatHideDiv\" style=\"position:absolute; width:10px; height:50px; " +
                            "background: url(/vis/images/PC/floatBar.gif) 0 0 no-repeat;" +
                            "background-repeat: no-repeat;background-size:100% 100%; " +
                            "float:left; border-radius:4px;\" hidden=\"hidden\"></div>");
            script.append("<table id=\"floatTable\" class=\"tableStyle\" " +
                            "style=\"text-align: center; border: 1px solid #767171; " +
                            "width: 200px; border-radius:5px; overflow:hidden;\">");
            // The outer check guarantees at least one permission, so exactly one of these three
            // branches closes the string. With both permissions, the title spans two columns above
            // the entry and exit links.
            if (AuthPermUtil.isPermitted("vis:VisPCRegistration:registration") && AuthPermUtil.isPermitted("vis:VisPCRegistration:exit")){
                script.append("<tr><td id=\"floatBoxTitle\" colspan=\"2\" " +
                                "style=\"border-bottom: 1px solid #767171; " +
                                "background-color: #7ac142;cursor:move;\">"+ PageUtil.i18n("${vis_module}") +
                                "<span style=\"float:right;cursor:pointer;\">" +
                                "<img id=\"closeFloatBoxImg\" src=\"/base/images/del.png\" " +
                                "onclick=\"closeFloatBox()\">" +
                                "</span></td></tr>");
                script.append("<tr style=\"background-color: #F3F5F0;\">" +
                                "<td style=\"border-right: 1px solid #767171;\">");
                script.append("<a id=\"entryHref\" " +
                                "href=\"javascript:openTogether()\">"+ PageUtil.i18n("${vis_leftMenu_enterRegistration}") +"</a></td>");
                script.append("<td><a id=\"exitHref\" " +
                                "href=\"javascript:exit()\">"+ PageUtil.i18n("${vis_op_exit}") +"</a></td></tr></table></div>'");

            } else if (!AuthPermUtil.isPermitted("vis:VisPCRegistration:registration") && AuthPermUtil.isPermitted("vis:VisPCRegistration:exit")){
                // With exit permission only, a single column holds just the exit link.
                script.append("<tr><td id=\"floatBoxTitle\" colspan=\"1\" " +
                                "style=\"border-bottom: 1px solid #767171; " +
                                "background-color: #7ac142;cursor:move;\">"+ PageUtil.i18n("${vis_module}") +
                                "<span style=\"float:right;cursor:pointer;\">" +
                                "<img id=\"closeFloatBoxImg\" src=\"/base/images/del.png\" " +
                                "onclick=\"closeFloatBox()\">" +
                                "</span></td></tr>");
                script.append("<tr style=\"background-color: #F3F5F0;\">");
                script.append("<td><a id=\"exitHref\" " +
                                "href=\"javascript:exit()\">"+ PageUtil.i18n("${vis_op_exit}") +"</a></td></tr></table></div>'");

            } else if (AuthPermUtil.isPermitted("vis:VisPCRegistration:registration") && !AuthPermUtil.isPermitted("vis:VisPCRegistration:exit")){
                // With registration permission only, a single column holds just the entry link,
                // which calls openTogether().
                script.append("<tr><td id=\"floatBoxTitle\" colspan=\"1\" " +
                                "style=\"border-bottom: 1px solid #767171; " +
                                "background-color: #7ac142;cursor:move;\">"+ PageUtil.i18n("${vis_module}") +
                                "<span style=\"float:right;cursor:pointer;\">" +
                                "<img id=\"closeFloatBoxImg\" src=\"/base/images/del.png\" " +
                                "onclick=\"closeFloatBox()\">" +
                                "</span></td></tr>");
                script.append("<tr style=\"background-color: #F3F5F0;\"><td>");
                script.append("<a id=\"entryHref\" " +
                                "href=\"javascript:openTogether()\">"+ PageUtil.i18n("${vis_leftMenu_enterRegistration}") +"</a></td></tr></table></div>'");
            }

            // The markup goes into the local placeholder, the placeholder is appended to the top
            // document's body, and dragging is switched on in the top window, whose document and
            // jQuery now hold the box.
            script.append("\ndocument.getElementById('floatBoxContainer').innerHTML=floatBoxHtml;\n");
            script.append("\nwindow.top.document.body.appendChild(document.getElementById('floatBoxContainer'))");
            script.append("\nwindow.top.eval('(' + showVisWindow + ')(true)');}");
            script.append("</script>");
        }
        // The result is empty when any display condition fails.
        return script.toString();
    }
}
