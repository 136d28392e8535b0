/*
 * The module's scheduled jobs as the program joins them: each test runs the method the trigger of
 * visStartQuertz is wired to (in the test's transaction), and the platform's data-clean call.
 */
package com.zk.vis.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.opensymphony.xwork2.ActionContext;
import com.zk.acc.entity.AccTransaction;
import com.zk.base.util.BaseTimeUtil;
import com.zk.common.util.PropertiesUtil;
import com.zk.park.entity.ParkBlackWhite;
import com.zk.pers.entity.PersDepartment;
import com.zk.pers.entity.PersPerson;
import com.zk.vis.VisTestBase;
import com.zk.vis.biz.IVisAutoExitBiz;
import com.zk.vis.biz.IVisTransactionBiz;
import com.zk.vis.entity.VisAutoExit;
import com.zk.vis.entity.VisBioTemplate;
import com.zk.vis.entity.VisTransaction;
import com.zk.vis.entity.VisVisitor;
import com.zk.vis.redis.IVisRegistrationStore;
import com.zk.vis.util.VisScheduleDataClean;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.quartz.Scheduler;
import org.quartz.Trigger;
import org.quartz.TriggerKey;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.mock.web.MockServletContext;
import org.springframework.util.MethodInvoker;

public class VisScheduledJobTest extends VisTestBase {
    /**
     * A new folder for each test, used as the mail folder and as the servlet context root for
     * photos.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Autowired
    @Qualifier("visStartQuertz")
    private Scheduler scheduler;
    @Autowired
    private IVisTransactionBiz visTransactionBiz;
    @Autowired
    private IVisAutoExitBiz visAutoExitBiz;
    @Autowired
    private IVisRegistrationStore visRegistrationStore;
    @Autowired
    private VisScheduleDataClean visScheduleDataClean;

    @Test
    public void dailyMailSendsTodaysVisitsToEachReceiver() throws Exception {
        // Today's visit, whose name holds HTML special characters so the mail's escaping can be
        // checked.
        visit(unique(), "<Ann & Co>", (short) 0, new Date(), null);
        // A visit of yesterday, which today's mail must leave out.
        visit(unique(), "Yesterday", (short) 1, daysFromNow(-1), null);
        // The receiver and mail folder are kept so the finally block can put them back.
        String receiver = visRegistrationStore.getReceiver();
        String mailFolder = PropertiesUtil.getValue("mail.folder");
        // Mails are written as files into the temporary folder, where the test reads them back.
        PropertiesUtil.getProperties().setProperty("mail.folder", folder.getRoot().getPath());
        // Two receivers separated by a comma give two mail files.
        visRegistrationStore.setReceiver("ann@example.com,bob@example.com");
        try {
            runJob("visSendMailTime");
        } finally {
            PropertiesUtil.getProperties().setProperty("mail.folder", mailFolder);
            if (receiver == null) {
                visRegistrationStore.delReceiver();
            } else {
                visRegistrationStore.setReceiver(receiver);
            }
        }
        File[] mails = folder.getRoot().listFiles();
        assertEquals(2, mails.length);
        String all = "";
        for (File mail : mails) {
            String text = new String(Files.readAllBytes(mail.toPath()), StandardCharsets.UTF_8);
            assertTrue(text.contains("<table class='sendMailTable'"));
            // The name appears escaped: less-than, ampersand and greater-than become &lt;, &amp;
            // and &gt;.
            assertTrue(text.contains("<td>&lt;Ann &amp; Co&gt;</td>"));
            // Certificate type 2 is shown as ID Card.
            assertTrue(text.contains("<td>ID Card</td>"));
            assertFalse(text.contains("Yesterday"));
            all += text;
        }
        // Each receiver appears as the To: line of one of the files.
        assertTrue(all.contains("To: ann@example.com") && all.contains("To: bob@example.com"));
    }

    @Test
    public void overdueVisitIsExitedOnlyWhenAutoExitIsOn() throws Exception {
        String pin = unique();
        // A person with the visitor's pin, which the job is expected to remove on exit.
        PersPerson mirror = person(pin);
        // Entered yesterday, valid until one minute ago and still in state 0, so the visit is
        // overdue.
        VisTransaction overdue = visit(pin, "Late", (short) 0, daysFromNow(-1), new Date(System.currentTimeMillis() - 60000));
        try {
            // With the flag off the job must leave the visit in state 0.
            visTransactionBiz.setEnableAutoExit(false);
            runJob("visAutoExitValidEndTime");
            assertEquals(Short.valueOf((short) 0), reload(overdue).getVisitState());
            visTransactionBiz.setEnableAutoExit(true);
            runJob("visAutoExitValidEndTime");
        } finally {
            // Resets the flag from the setting so later tests see the configured value.
            visTransactionBiz.setEnableAutoExit("1".equals(PropertiesUtil.getValue("vis.enableAutoExit")));
        }
        assertEquals(Short.valueOf((short) 1), reload(overdue).getVisitState());
        assertNotNull(reload(overdue).getExitTime());
        // The exit also removes the person with the visitor's pin.
        assertNull(session().get(PersPerson.class, mirror.getId()));
    }

    @Test
    public void swipeAtAutoExitReaderExitsThatVisitor() throws Exception {
        // The swipes carry the name of the department whose code is visitor, and the department is
        // made when absent. The auto-exit query filters on that department name.
        PersDepartment dept = (PersDepartment) session().createQuery("from PersDepartment d where d.code = 'visitor'").uniqueResult();
        if (dept == null) {
            dept = new PersDepartment();
            dept.setCode("visitor");
            dept.setName("Visitor");
            save(dept);
        }
        VisAutoExit point = new VisAutoExit();
        point.setDevSn(unique());
        point.setPointNo("Exit-Reader");
        save(point);
        String pin = unique();
        String otherPin = unique();
        Date todayBegin = BaseTimeUtil.getTodayBeginTime();
        VisTransaction leaving = visit(pin, "Leaving", (short) 0, todayBegin, null);
        VisTransaction staying = visit(otherPin, "Staying", (short) 0, todayBegin, null);
        // Only the first swipe is at the reader set up as an exit point on this device. The second
        // is at a reader that is not set up.
        swipe(pin, dept.getName(), point.getDevSn(), "Exit-Reader");
        swipe(otherPin, dept.getName(), point.getDevSn(), "Entrance-Reader");
        try {
            // The card auto-exit flag is switched on for the run and reset from the setting
            // afterwards.
            visAutoExitBiz.setEnableCardAutoExit(true);
            runJob("visCardAutoExit");
        } finally {
            visAutoExitBiz.setEnableCardAutoExit("1".equals(PropertiesUtil.getValue("vis.enableCardAutoExit")));
        }
        assertEquals(Short.valueOf((short) 1), reload(leaving).getVisitState());
        // The name of the reader swiped at becomes the visit's exit place.
        assertEquals("Exit-Reader", reload(leaving).getExitPlace());
        assertEquals(Short.valueOf((short) 0), reload(staying).getVisitState());
    }

    @Test
    public void platesOfVisitsEndedYesterdayLeaveTheWhitelist() throws Exception {
        String endedPlate = unique().toUpperCase();
        String validPlate = unique().toUpperCase();
        // ended ran until yesterday and valid runs until tomorrow. Each is linked to a visitor
        // holding its plate.
        VisTransaction ended = visit(unique(), "Ended", (short) 1, daysFromNow(-2), daysFromNow(-1));
        ended.setVisEmpId(visitor(endedPlate).getId());
        VisTransaction valid = visit(unique(), "Valid", (short) 0, new Date(), daysFromNow(1));
        valid.setVisEmpId(visitor(validPlate).getId());
        // Both plates start in the whitelist. Only the plate whose visit has ended must leave it.
        save(whitelist(endedPlate), whitelist(validPlate));
        runJob("visCleanCarPlate");
        assertEquals(0, whitelisted(endedPlate));
        assertEquals(1, whitelisted(validPlate));
    }

    @Test
    public void personsOfVisitorsWithoutOpenVisitAreRemoved() throws Exception {
        // left has no visit at all. inside has a pin with an open visit in state 0.
        PersPerson left = person(unique());
        String insidePin = unique();
        PersPerson inside = person(insidePin);
        visit(insidePin, "Inside", (short) 0, new Date(), null);
        runJob("visCleanDirtyData");
        // The flush and clear make the gets below read the database.
        session().flush();
        session().clear();
        assertNull(session().get(PersPerson.class, left.getId()));
        assertNotNull(session().get(PersPerson.class, inside.getId()));
    }

    @Test
    public void dataCleanRemovesOldVisitDataAndKeepsRecent() throws Exception {
        // The kept months come from base.dataKeptMonth. With 3, old is four months back and recent
        // two months back.
        int kept = Integer.parseInt(PropertiesUtil.getValue("base.dataKeptMonth"));
        VisTransaction old = visit(unique(), "Old", (short) 1, monthsFromNow(-kept - 1), null);
        VisTransaction recent = visit(unique(), "Recent", (short) 1, monthsFromNow(1 - kept), null);
        // Each template's visitor is linked to its visit, so the templates follow their visits'
        // ages.
        VisBioTemplate oldTemplate = template(old);
        VisBioTemplate recentTemplate = template(recent);
        // A one-byte photo under vis/entryPhoto in the temporary folder.
        File photo = new File(folder.getRoot(), "vis/entryPhoto/x.jpg");
        photo.getParentFile().mkdirs();
        Files.write(photo.toPath(), new byte[] { 1 });
        // Binds a servlet context rooted at the temporary folder so the clean finds the photo
        // there. It is cleared in finally.
        ActionContext.of().withServletContext(new MockServletContext("file:" + folder.getRoot().getPath())).bind();
        try {
            visScheduleDataClean.executeVisTableClean(String.valueOf(kept));
            session().clear();
            assertNull(session().get(VisTransaction.class, old.getId()));
            assertNull(session().get(VisBioTemplate.class, oldTemplate.getId()));
            assertNotNull(session().get(VisTransaction.class, recent.getId()));
            assertNotNull(session().get(VisBioTemplate.class, recentTemplate.getId()));
            // With the configured months kept, the photo just written stays.
            assertTrue(photo.exists());
            // With 0 months kept, the same file is removed.
            visScheduleDataClean.executeVisTableClean("0");
            assertFalse(photo.exists());
        } finally {
            ActionContext.clear();
        }
    }

    /** Runs the method that the trigger's job calls, here in the test's transaction. */
    private void runJob(String triggerName) throws Exception {
        // Finds the trigger in the default group and takes the MethodInvoker stored under
        // methodInvoker in its job's data map. Invoking it runs the job in this thread, without
        // the scheduler firing it.
        Trigger trigger = scheduler.getTrigger(TriggerKey.triggerKey(triggerName, Scheduler.DEFAULT_GROUP));
        ((MethodInvoker) scheduler.getJobDetail(trigger.getJobKey()).getJobDataMap().get("methodInvoker")).invoke();
    }

    /**
     * A visit with a unique visit number whose create time equals its enter time. validEndTime may
     * be null.
     */
    private VisTransaction visit(String pin, String name, short state, Date enterTime, Date validEndTime) {
        VisTransaction visit = new VisTransaction();
        visit.setVisitNumber(unique());
        visit.setVisEmpPin(pin);
        visit.setVisEmpName(name);
        visit.setVisEmpCertType((short) 2);
        visit.setVisitState(state);
        visit.setEnterTime(enterTime);
        visit.setCreateTime(enterTime);
        visit.setValidEndTime(validEndTime);
        save(visit);
        return visit;
    }

    /**
     * Flushes pending changes and then rereads the row, so state written by the job's queries is
     * seen.
     */
    private VisTransaction reload(VisTransaction visit) {
        session().flush();
        session().refresh(visit);
        return visit;
    }

    private PersPerson person(String pin) {
        PersPerson person = new PersPerson();
        person.setPin(pin);
        person.setPersonType((short) 1);
        person.setStatus((short) 0);
        save(person);
        return person;
    }

    private VisVisitor visitor(String carPlate) {
        VisVisitor visitor = new VisVisitor();
        visitor.setPin(unique());
        visitor.setCarPlate(carPlate);
        save(visitor);
        return visitor;
    }

    private VisBioTemplate template(VisTransaction visit) {
        VisVisitor visitor = visitor(null);
        visit.setVisEmpId(visitor.getId());
        VisBioTemplate template = new VisBioTemplate();
        template.setVisVisitor(visitor);
        template.setTemplate("T");
        template.setTemplateNo((short) 1);
        save(template);
        return template;
    }

    private void swipe(String pin, String deptName, String devSn, String reader) {
        AccTransaction swipe = new AccTransaction();
        swipe.setPin(pin);
        swipe.setDeptName(deptName);
        swipe.setEventTime(new Date());
        swipe.setDevSn(devSn);
        swipe.setReaderName(reader);
        save(swipe);
    }

    /**
     * A whitelist entry for the plate, not saved here.
     */
    private static ParkBlackWhite whitelist(String plate) {
        ParkBlackWhite entry = new ParkBlackWhite();
        entry.setLicense(plate);
        entry.setType("0");
        return entry;
    }

    /**
     * Counts the entries with this plate; 0 means removed.
     */
    private long whitelisted(String plate) {
        return (Long) session().createQuery("select count(*) from ParkBlackWhite p where p.license = :plate").setParameter("plate", plate)
                .uniqueResult();
    }

    /**
     * Now, moved by whole days. Calendar keeps the time of day.
     */
    private static Date daysFromNow(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, days);
        return calendar.getTime();
    }

    /**
     * Now, moved by whole months. Calendar clamps the day, so 31 March minus one month gives the
     * last day of February.
     */
    private static Date monthsFromNow(int months) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, months);
        return calendar.getTime();
    }
}
