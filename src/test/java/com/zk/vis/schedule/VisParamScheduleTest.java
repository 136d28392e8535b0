/*
 * Saving the parameter page reschedules the module's triggers in visStartQuertz: the daily mail at
 * the new hour and minute, the sign-out of overdue visits at the new interval or paused when off.
 * The settings, triggers and flags the page changes are put back afterwards.
 */
package com.zk.vis.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zk.common.util.PropertiesUtil;
import com.zk.vis.app.biz.IVisAppBiz;
import com.zk.vis.biz.IVisTransactionBiz;
import com.zk.vis.redis.IVisRegistrationStore;
import com.zk.vis.web.VisActionTestBase;
import com.zk.vis.web.VisParamSetAction;

import java.util.Objects;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.quartz.CronTrigger;
import org.quartz.Scheduler;
import org.quartz.Trigger.TriggerState;
import org.quartz.TriggerKey;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class VisParamScheduleTest extends VisActionTestBase<VisParamSetAction> {
    /**
     * Keys of the two triggers in the default group that saving the page reschedules.
     */
    private static final TriggerKey MAIL = TriggerKey.triggerKey("visSendMailTime", "DEFAULT");
    private static final TriggerKey AUTO_EXIT = TriggerKey.triggerKey("visAutoExitValidEndTime", "DEFAULT");

    @Autowired
    @Qualifier("visStartQuertz")
    private Scheduler scheduler;
    @Autowired
    private IVisAppBiz visAppBiz;
    @Autowired
    private IVisTransactionBiz visTransactionBiz;
    @Autowired
    private IVisRegistrationStore visRegistrationStore;

    private Properties settings;
    private String mailCron;
    private String autoExitCron;
    private String receiver;

    @Before
    public void keep() throws Exception {
        // A copy of the properties taken before the test, because the action writes into the live
        // object that other tests read.
        settings = (Properties) PropertiesUtil.getProperties().clone();
        mailCron = cron(MAIL);
        autoExitCron = cron(AUTO_EXIT);
        // The receiver may be null. putBack then deletes the entry instead of writing it.
        receiver = visRegistrationStore.getReceiver();
    }

    @After
    public void putBack() throws Exception {
        // Walks the keys present now and writes back each one whose value differs from the copy.
        for (String key : PropertiesUtil.getProperties().stringPropertyNames()) {
            if (!Objects.equals(settings.getProperty(key), PropertiesUtil.getValue(key))) {
                PropertiesUtil.setProperty(key, settings.getProperty(key));
            }
        }
        // Restores both crons and resumes the auto-exit trigger, which the off test pauses. It
        // then resets the service flag from the restored vis.enableAutoExit.
        visAppBiz.resetTrigger(MAIL.getName(), mailCron);
        visAppBiz.resetTrigger(AUTO_EXIT.getName(), autoExitCron);
        scheduler.resumeTrigger(AUTO_EXIT);
        visTransactionBiz.setEnableAutoExit("1".equals(PropertiesUtil.getValue("vis.enableAutoExit")));
        if (receiver == null) {
            visRegistrationStore.delReceiver();
        } else {
            visRegistrationStore.setReceiver(receiver);
        }
    }

    @Test
    public void savingReschedulesTheMailAndTheAutoExit() throws Exception {
        // Hour 9 and minute 5 become the Quartz cron "0 5 9 * * ?": second 0, minute 5, hour 9,
        // every day.
        request.setParameter("alertTimeHour", "9");
        request.setParameter("alertTimeMinute", "5");
        request.setParameter("enableAutoExit", "1");
        // An interval of 7 gives the minute field 0/7, that is every 7 minutes starting at minute
        // 0.
        request.setParameter("autoExitValidEndTime", "7");
        // The action answers with JSON, and only its ret field is checked.
        assertTrue(executeAction("/visParamSetAction!edit.action").contains("\"ret\":\"ok\""));
        assertEquals("0 5 9 * * ?", cron(MAIL));
        assertEquals("0 0/7 * * * ? *", cron(AUTO_EXIT));
        assertEquals(TriggerState.NORMAL, scheduler.getTriggerState(AUTO_EXIT));
        // The mail cron is also stored as the vis.sendMailTime setting.
        assertEquals("0 5 9 * * ?", PropertiesUtil.getValue("vis.sendMailTime"));
    }

    @Test
    public void autoExitOffPausesItsTrigger() throws Exception {
        // No enableAutoExit parameter is sent, which the action treats as off, as the PAUSED check
        // below shows.
        request.setParameter("alertTimeHour", "18");
        request.setParameter("alertTimeMinute", "45");
        executeAction("/visParamSetAction!edit.action");
        assertEquals("0 45 18 * * ?", cron(MAIL));
        assertEquals(TriggerState.PAUSED, scheduler.getTriggerState(AUTO_EXIT));
    }

    /**
     * Reads a trigger's cron expression. The cast expects both triggers to be cron triggers.
     */
    private String cron(TriggerKey key) throws Exception {
        return ((CronTrigger) scheduler.getTrigger(key)).getCronExpression();
    }
}
