/*
 * The card readers that sign visitors out, through /visAutoExitAction: the reader grid, saving and
 * removing the chosen readers, and the page that drops those whose reader is gone.
 */
package com.zk.vis.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zk.acc.entity.AccReader;
import com.zk.vis.entity.VisAutoExit;

import java.util.List;

import org.junit.Test;

public class VisAutoExitActionTest extends VisActionCallTestBase<VisAutoExitAction> {

    private AccReader reader(String name) {
        AccReader reader = new AccReader();
        reader.setName(name);
        reader.setDevSn("SN9");
        session().save(reader);
        return reader;
    }

    @SuppressWarnings("unchecked")
    private List<VisAutoExit> points(AccReader... readers) {
        return session().createQuery("from VisAutoExit where pointId in (:ids) order by pointId")
                .setParameterList("ids", new Integer[] { readers[0].getId(), readers[1].getId() }).list();
    }

    @Test
    public void chooseReaders() throws Exception {
        AccReader in = reader("Gate-In");
        AccReader out = reader("Gate-Out");
        String ids = in.getId() + "," + out.getId();
        String grid = call("/visAutoExitAction!getAll.action", "findEmpIds", ids, "filterIds", out.getId() + "");
        assertTrue(grid, grid.startsWith("{\"total\":1,") && grid.contains("\"name\":\"Gate-In\",\"devSn\":\"SN9\""));

        assertEquals(OK, call("/visAutoExitAction!savePoint.action", "autoExitIds", ids, "devSnReaderName", "SN9(Gate-In),SN9(Gate-Out)"));
        // a reader saved again is not doubled
        assertEquals(OK, call("/visAutoExitAction!savePoint.action", "autoExitIds", in.getId() + "", "devSnReaderName", "SN9(Gate-In)"));
        List<VisAutoExit> points = points(in, out);
        assertEquals(2, points.size());
        assertEquals("SN9", points.get(0).getDevSn());
        assertEquals("Gate-In", points.get(0).getPointNo());

        // the page lists the points as they were and drops those whose reader is gone
        session().delete(out);
        call("/visAutoExitAction!getPointPage.action");
        assertEquals("/WEB-INF/jsp/getPoint.jsp", response.getForwardedUrl());
        assertTrue(((List<?>) request.getAttribute("tempList")).containsAll(points));
        assertEquals(1, points(in, out).size());

        assertEquals(OK, call("/visAutoExitAction!savePoint.action", "delIds", in.getId() + ""));
        assertEquals(0, points(in, out).size());
    }
}
