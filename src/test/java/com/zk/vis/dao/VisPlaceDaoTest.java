/*
 * Places: lookup by client IP, and the places a user limited to areas may use.
 */
package com.zk.vis.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.zk.auth.entity.AuthUser;
import com.zk.base.entity.BaseArea;
import com.zk.vis.VisTestBase;
import com.zk.vis.entity.VisPlace;

import java.util.Arrays;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

public class VisPlaceDaoTest extends VisTestBase {

    @Autowired
    private IVisPlaceDao visPlaceDao;

    @Test
    public void placesByIpAndUserAreas() {
        // There are two areas, and the user gets only the first, so the place in the second must
        // stay out of the user's list.
        BaseArea mine = new BaseArea();
        BaseArea other = new BaseArea();
        save(mine, other);
        VisPlace place = place(mine);
        VisPlace otherPlace = place(other);
        AuthUser user = new AuthUser();
        user.setUsername(unique());
        // The user is not a superuser and holds only area mine, so the expected list is just the
        // place in it.
        user.setIsSuperuser(false);
        user.getAreaSet().add(mine);
        save(user);

        // assertSame expects the very instance saved in this session, which Hibernate returns for
        // an entity it already holds.
        assertSame(place, visPlaceDao.findUniqueBy(place.getPlaceIp()));
        assertEquals(Arrays.asList(place), visPlaceDao.findBy(place.getPlaceIp()));
        // An IP no place has makes findUniqueBy return null.
        assertNull(visPlaceDao.findUniqueBy(unique()));
        assertEquals(Arrays.asList(place), visPlaceDao.getEnablePlace(user.getId()));
        // The count is checked against the size of the full list rather than a fixed number, since
        // other places may exist.
        assertEquals(visPlaceDao.getEnablePlace().size(), visPlaceDao.getEnablePlaceCount());
        assertEquals(2, visPlaceDao.findIn(new Integer[] { place.getId(), otherPlace.getId() }).size());
    }

    private VisPlace place(BaseArea area) {
        VisPlace place = new VisPlace();
        // Each place gets its own IP from unique(), which the IP lookups above rely on.
        place.setPlaceIp(unique());
        place.setBaseArea(area);
        save(place);
        return place;
    }
}
