/*
 * Round-trips remotes through RemoteSerializer's JSON and checks that each comes back as its exact
 * concrete class with its fields intact. This holds both for a single remote and inside a list
 * mixing TV, AC and cable remotes. The test runs without Robolectric.
 */
package app.remote.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.welvazo.generalremotelib.remotes.RemoteObj;
import com.welvazo.generalremotelib.remotes.types.ACRemoteObj;
import com.welvazo.generalremotelib.remotes.types.CableRemoteObj;
import com.welvazo.generalremotelib.remotes.types.TVRemoteObj;

import java.util.ArrayList;

import org.junit.Test;

public class RemoteSerializerTest {

    private final RemoteSerializer serializer = new RemoteSerializer();

    /**
     * A TV remote without the favourite flag, so assertTv can check that isFav comes back false.
     */
    private TVRemoteObj tv() {
        TVRemoteObj tv = new TVRemoteObj("tcl_tv_3");
        tv.setRemoteName("TCL 3");
        tv.setTvName("Bedroom");
        return tv;
    }

    /**
     * An AC remote with its index, degree, fan, mode, power, swing, double-code and favourite
     * settings all set, so the round trip has each of them to carry.
     */
    private ACRemoteObj ac() {
        ACRemoteObj ac = new ACRemoteObj("gree_ac_1", 7);
        ac.setRemoteName("Gree 1");
        ac.setDegree(21);
        ac.setFanPower(3);
        ac.setModeIdx(2);
        ac.setPoweredOn(true);
        ac.setSwingOn(true);
        ac.setHasDoubleCodes();
        ac.setFav(true);
        return ac;
    }

    private void assertTv(RemoteObj remote) {
        // assertSame on the class rejects the base class or another subclass, which instanceof
        // would accept.
        assertSame(TVRemoteObj.class, remote.getClass());
        TVRemoteObj tv = (TVRemoteObj) remote;
        assertEquals("tcl_tv_3", tv.getRemoteId());
        assertEquals("TCL 3", tv.getRemoteName());
        assertEquals("Bedroom", tv.getTvName());
        assertEquals("tv", tv.getCategory());
        // getType reads back as the simple class name.
        assertEquals("TVRemoteObj", tv.getType());
        assertFalse(tv.isFav());
    }

    private void assertAc(RemoteObj remote) {
        assertSame(ACRemoteObj.class, remote.getClass());
        ACRemoteObj ac = (ACRemoteObj) remote;
        assertEquals("gree_ac_1", ac.getRemoteId());
        assertEquals("Gree 1", ac.getRemoteName());
        assertEquals(7, ac.getRemoteIdx());
        assertEquals(21, ac.getDegree());
        // The last known degree comes back as 21, equal to the degree, even though only setDegree
        // was called.
        assertEquals(21, ac.getLastKnownDegree());
        assertEquals(3, ac.getFanPower());
        assertEquals(2, ac.getModeIdx());
        assertTrue(ac.isPoweredOn());
        assertTrue(ac.isSwingOn());
        assertTrue(ac.hasDoubleCodes());
        // hasDoublePowerOff was never set and must read false.
        assertFalse(ac.hasDoublePowerOff());
        assertEquals("ac", ac.getCategory());
        assertTrue(ac.isFav());
    }

    @Test
    public void eachRemoteComesBackAsItsOwnClass() {
        assertTv(serializer.parseRemote(serializer.toJson(tv())));
        assertAc(serializer.parseRemote(serializer.toJson(ac())));
    }

    @Test
    public void aListKeepsTheClassOfEachRemote() {
        CableRemoteObj cable = new CableRemoteObj("hot_cable_1");
        cable.setTvName("Bedroom");
        ArrayList<RemoteObj> remotes = new ArrayList<>();
        remotes.add(tv());
        remotes.add(ac());
        remotes.add(cable);

        // Written with toJsonList and read back with parseRemoteList; the order of the remotes is
        // kept.
        ArrayList<RemoteObj> read = serializer.parseRemoteList(serializer.toJsonList(remotes));

        assertEquals(3, read.size());
        assertTv(read.get(0));
        assertAc(read.get(1));
        // The cable remote checks the third class, its category and its tv name.
        assertSame(CableRemoteObj.class, read.get(2).getClass());
        assertEquals("cable", read.get(2).getCategory());
        assertEquals("Bedroom", ((CableRemoteObj) read.get(2)).getTvName());
    }
}
