/*
 * The picker of visitors' persons for a visitor level, through /visVisitorSelectAction: its
 * filters (pin range, cards, level held, door) and adding the picked persons to the level.
 */
package com.zk.vis.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zk.acc.entity.AccLevel;
import com.zk.acc.entity.AccPerson;
import com.zk.pers.entity.PersCard;
import com.zk.pers.entity.PersPerson;
import com.zk.vis.entity.VisLevel;
import com.zk.vis.entity.VisTransaction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * Persons are made with visitor(pin, levels...), and the picker is read through its JSON grid.
 */
public class VisVisitorSelectActionTest extends VisActionCallTestBase<VisVisitorSelectAction> {

    /** The pins, in order, of the persons picked among a and b with the parameters, e.g. "990001,990002". */
    private String pick(PersPerson a, PersPerson b, String... params) throws Exception {
        List<String> all = new ArrayList<String>(Arrays.asList(params));
        // findPersonIds limits the grid to a and b, so other persons in the database never show,
        // and sortName orders them by pin.
        all.addAll(Arrays.asList("findPersonIds", a.getId() + "," + b.getId(), "sortName", "pin"));
        // Only digit pins match the pattern, which is why these tests use numeric pins.
        Matcher pin = Pattern.compile("\"pin\":\"(\\d+)\"").matcher(call("/visVisitorSelectAction!getAll.action", all.toArray(new String[0])));
        List<String> pins = new ArrayList<String>();
        while (pin.find()) {
            pins.add(pin.group(1));
        }
        return String.join(",", pins);
    }

    @Test
    public void pickerFilters() throws Exception {
        AccLevel lab = accLevel("Lab");
        // Door 77 joins lab, so the door filter can find whoever holds lab.
        lab.getDoorIds().add(77);
        // withCard holds lab and gets a card with state 1. noCard holds no level and no card.
        PersPerson withCard = visitor("990001", lab);
        PersPerson noCard = visitor("990002");
        PersCard card = new PersCard();
        card.setCardNo("7770001");
        card.setCardState((short) 1);
        card.setPerson(withCard);
        session().save(card);
        session().flush();

        assertEquals("990001,990002", pick(withCard, noCard));
        // The pin range 990002 to 990009 keeps only noCard.
        assertEquals("990002", pick(withCard, noCard, "filterPersonIds", "-1", "beginPin", "990002", "endPin", "990009"));
        // filterPersonIds lists persons to exclude.
        assertEquals("990001", pick(withCard, noCard, "filterPersonIds", noCard.getId() + ""));
        // "noValidCard" keeps only the persons without a valid card.
        assertEquals("990002", pick(withCard, noCard, "filterPersonIds", "noValidCard"));
        // The card filter matches part of a number: "70001" is found in "7770001".
        assertEquals("990001", pick(withCard, noCard, "filter:person.persCardSet.cardNo", "70001"));
        // With a module and access level given, the person already holding lab is left out.
        assertEquals("990002", pick(withCard, noCard, "filterOperationName", "acc", "filterOperationId", lab.getId() + ""));
        // filterHideId keeps the persons whose levels include door 77.
        assertEquals("990001", pick(withCard, noCard, "filterHideId", "77"));
        // an exclusion list or pin that is no number is left out
        assertEquals("990001,990002", pick(withCard, noCard, "filterPersonIds", "0) or (1=1", "beginPin", "x"));
    }

    @Test
    public void addVisitorsToLevel() throws Exception {
        AccLevel lab = accLevel("Lab");
        VisLevel level = new VisLevel(lab.getId(), "acc");
        session().save(level);
        PersPerson person = visitor("v" + System.nanoTime());
        VisTransaction visit = new VisTransaction();
        visit.setVisEmpPin(person.getPin());
        visit.setVisitState((short) 0);
        // The visit starts with level 5. Adding appends the new level's id after a comma, for
        // example "5,12".
        visit.setLevelIds("5");
        session().save(visit);
        session().flush();
        assertEquals(OK, call("/visVisitorSelectAction!addVisitor.action", "levelId", level.getId() + "", "personIds", person.getId() + ""));
        assertEquals("5," + level.getId(), visit.getLevelIds());
        // The person now holds lab among its access levels, read back through the session.
        assertTrue(session().get(AccPerson.class, person.getId()).getAccLevelSet().contains(lab));
    }
}
