package com.bralerix.model.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bluelinelabs.logansquare.LoganSquare;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameInfoMapperTest {

    private static final String JSON = "{\"current\":1,\"newInfo\":["
            + "{\"zc\":{\"name\":\"Betis\",\"icon\":\"b.png\"},\"kc\":{\"name\":\"Celta\"},"
            + "\"score\":[2,1],\"time\":1500000000000,\"trueTime\":true,\"info\":\"FT\",\"extra\":{\"x\":[1]}},"
            + "{\"info\":\"later\"}]}";

    @Test
    public void parsesTheWireKeysAndWritesThemBack() throws Exception {
        GameInfo.GameInfoList list = LoganSquare.parse(JSON, GameInfo.GameInfoList.class);
        assertEquals(1, list.current);
        assertEquals(2, list.list.size());
        GameInfo first = list.list.get(0);
        assertEquals("Betis", first.hostTeam.name);
        assertEquals("b.png", first.hostTeam.icon);
        assertEquals("Celta", first.awayTeam.name);
        assertArrayEquals(new int[] {2, 1}, first.score);
        assertEquals(1500000000000L, first.time);
        assertTrue(first.trueTime);
        assertNull(list.list.get(1).hostTeam);

        String written = LoganSquare.serialize(list);
        assertTrue(written, written.contains("\"newInfo\":[") && written.contains("\"zc\":{"));
        GameInfo again = LoganSquare.parse(written, GameInfo.GameInfoList.class).list.get(0);
        assertEquals("Celta", again.awayTeam.name);
        assertArrayEquals(new int[] {2, 1}, again.score);
        assertEquals(1500000000000L, again.time);
        assertEquals("FT", again.info);
    }
}
