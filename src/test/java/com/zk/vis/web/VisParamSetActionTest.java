/*
 * The module's parameter page through /visParamSetAction: saving the settings (with the mail
 * receivers in Redis and the rescheduled Quartz triggers), showing them, and the small switches.
 * The settings, the receivers and the triggers are put back after each test.
 */
package com.zk.vis.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zk.common.util.PropertiesUtil;
import com.zk.vis.redis.IVisRegistrationStore;

import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.quartz.CronTrigger;
import org.quartz.Scheduler;
import org.quartz.Trigger;
import org.quartz.TriggerKey;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class VisParamSetActionTest extends VisActionCallTestBase<VisParamSetAction> {

    /**
     * The keys of the two Quartz triggers that edit reschedules, both in the default group.
     */
    private static final TriggerKey AUTO_EXIT = TriggerKey.triggerKey("visAutoExitValidEndTime", Scheduler.DEFAULT_GROUP);
    private static final TriggerKey MAIL = TriggerKey.triggerKey("visSendMailTime", Scheduler.DEFAULT_GROUP);

    /**
     * The scheduler bean is picked by the name visStartQuertz, as it is spelled.
     */
    @Autowired
    @Qualifier("visStartQuertz")
    private Scheduler scheduler;

    @Autowired
    private IVisRegistrationStore visRegistrationStore;

    /**
     * JUnit makes a new instance for each test, so this copy of the settings is taken fresh before
     * each one.
     */
    private final Properties settings = (Properties) PropertiesUtil.getProperties().clone();
    /**
     * Receivers and triggers as they were before the test; putBack restores them.
     */
    private String receiver;
    private Trigger autoExit;
    private Trigger mail;

    /**
     * Runs before each test, so putBack always has a state to go back to.
     */
    @Before
    public void keep() throws Exception {
        receiver = visRegistrationStore.getReceiver();
        autoExit = scheduler.getTrigger(AUTO_EXIT);
        mail = scheduler.getTrigger(MAIL);
    }

    @After
    public void putBack() throws Exception {
        // Only keys whose value changed are written back; a key the snapshot lacks is compared as
        // an empty string.
        for (String key : PropertiesUtil.getProperties().stringPropertyNames()) {
            if (!PropertiesUtil.getValue(key).equals(settings.getProperty(key, ""))) {
                PropertiesUtil.setProperty(key, settings.getProperty(key));
            }
        }
        // A null receiver means none was stored before, so the key is deleted instead of being
        // set.
        if (receiver == null) {
            visRegistrationStore.delReceiver();
        } else {
            visRegistrationStore.setReceiver(receiver);
        }
        // Rescheduling with the kept triggers restores their cron expressions.
        scheduler.rescheduleJob(AUTO_EXIT, autoExit);
        scheduler.rescheduleJob(MAIL, mail);
    }

    /**
     * Reads the trigger's cron expression, on the view that both triggers are cron triggers.
     */
    private String cron(TriggerKey key) throws Exception {
        return ((CronTrigger) scheduler.getTrigger(key)).getCronExpression();
    }

    @Test
    public void saveAndShowSettings() throws Exception {
        // Repeated mail and captureFace parameters are joined with commas; the 20 becomes a minute
        // step and the hour 9, minute 5 become a daily time.
        assertEquals("{\"ret\":\"ok\",\"msg\":\"Settings saved\"}", call("/visParamSetAction!edit.action", "enableAutoExit", "1",
                "enableCardAutoExit", "0", "autoExitValidEndTime", "20", "mail", "a@example.com", "mail", "b@example.com",
                "alertTimeHour", "9", "alertTimeMinute", "5", "captureFace", "usb", "captureFace", "ip", "openFloatBox", "1"));
        // "0 0/20 * * * ? *" fires every 20 minutes, from minute 0 of each hour.
        assertEquals("0 0/20 * * * ? *", PropertiesUtil.getValue("vis.autoExitValidEndTime"));
        assertEquals("usb,ip", PropertiesUtil.getValue("vis.cameraSupport"));
        assertEquals("1", PropertiesUtil.getValue("vis.openFloatBox"));
        assertEquals("a@example.com,b@example.com", visRegistrationStore.getReceiver());
        // The live trigger gets the same expression as the stored setting.
        assertEquals("0 0/20 * * * ? *", cron(AUTO_EXIT));
        assertEquals(Trigger.TriggerState.NORMAL, scheduler.getTriggerState(AUTO_EXIT));
        // "0 5 9 * * ?" sends the mail each day at 09:05.
        assertEquals("0 5 9 * * ?", cron(MAIL));

        call("/visParamSetAction!getParam.action");
        assertEquals("/WEB-INF/jsp/getParam.jsp", response.getForwardedUrl());
        // getParam turns the cron back into the number of minutes, "20".
        assertEquals("20", request.getAttribute("autoExitValidEndTime"));
        assertEquals("a@example.com,b@example.com", request.getAttribute("receiver"));
        assertEquals("1", request.getAttribute("enableAutoExit"));

        // switching the sign-out off pauses its trigger; no receivers removes them
        call("/visParamSetAction!edit.action", "enableAutoExit", "0", "autoExitValidEndTime", "20", "alertTimeHour", "9", "alertTimeMinute", "5");
        // The auto-exit trigger is paused, not removed, so turning it on again can resume it.
        assertEquals(Trigger.TriggerState.PAUSED, scheduler.getTriggerState(AUTO_EXIT));
        assertNull(visRegistrationStore.getReceiver());
        // With no mail parameters the receivers leave Redis and the setting becomes empty.
        assertEquals("", PropertiesUtil.getValue("vis.receiver"));
    }

    @Test
    public void switches() throws Exception {
        // These flags go back to their earlier values in putBack.
        PropertiesUtil.setProperty("vis.isNeedIssueCard", "1");
        PropertiesUtil.setProperty("vis.isNeedSC", "1");
        PropertiesUtil.setProperty("vis.isNeedFP", "1");
        // loadParamInfo reports isNeedIssueCard as a boolean and echoes the alert hour and minute
        // from the settings.
        assertEquals("{\"ret\":\"ok\",\"msg\":\"Operation succeeded\",\"data\":{\"isPrint\":false,\"isNeedIssueCard\":true,"
                + "\"alertTimeHour\":\"" + PropertiesUtil.getValue("vis.alertTimeHour") + "\",\"alertTimeMinute\":\""
                + PropertiesUtil.getValue("vis.alertTimeMinute") + "\"}}", call("/visParamSetAction!loadParamInfo.action"));
        // with a card issued and a pass printed the page offers only the card
        call("/visParamSetAction!getParam.action");
        // The fingerprint entry is not set at all, while the SC entry is set to an empty string.
        assertEquals("", request.getAttribute("isNeedSC"));
        assertNull(request.getAttribute("isNeedFP"));

        // Switching off iss and highDevice leaves no supported device, so card issuing and
        // fingerprint are cleared too.
        call("/visParamSetAction!disableDevice.action", "ids", "iss", "ids", "highDevice");
        assertEquals("none", PropertiesUtil.getValue("vis.supportDevice"));
        assertEquals("0", PropertiesUtil.getValue("vis.isNeedIssueCard"));
        assertEquals("", PropertiesUtil.getValue("vis.isNeedFP"));

        // setOpenFloatBox writes the setting and answers with an empty body.
        assertEquals("", call("/visParamSetAction!setOpenFloatBox.action", "openFloatBox", "1"));
        assertEquals("1", PropertiesUtil.getValue("vis.openFloatBox"));
        // sizeSetting and resolvingPower are stored exactly as sent.
        assertEquals(OK, call("/visParamSetAction!setHighDevParam.action", "sizeSetting", "A4", "resolvingPower", "300"));
        assertEquals("A4", PropertiesUtil.getValue("vis.sizeSetting"));
        assertEquals("300", PropertiesUtil.getValue("vis.resolvingPower"));
    }
}
