package com.bralerix.model.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.bluelinelabs.logansquare.LoganSquare;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThemeListMapperTest {

    @Test
    public void parsesAThemeWithItsAuthor() throws Exception {
        ThemeList list = LoganSquare.parse("{\"theme_list\":[{\"id\":3,\"pkg_name\":\"p.theme\","
                + "\"download_url\":\"http://d\",\"start_num\":4.5,\"author\":{\"name\":\"Ann\"}}]}", ThemeList.class);
        Theme theme = LoganSquare.parse(LoganSquare.serialize(list.themeList.get(0)), Theme.class);
        assertEquals(3, theme.id);
        assertEquals("p.theme", theme.pkgName);
        assertEquals("http://d", theme.downloadUrl);
        assertEquals(4.5f, theme.startNumber, 0f);
        assertNotNull(theme.author);
    }
}
