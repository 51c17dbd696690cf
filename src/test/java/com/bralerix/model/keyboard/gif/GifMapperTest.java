package com.bralerix.model.keyboard.gif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.ParameterizedType;
import com.bralerix.model.app.ResultData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GifMapperTest {

    @Test
    public void parsesTheServersTagsAndGifs() throws Exception {
        ResultData<GifTag.GifTagList> tags = LoganSquare.parse("{\"errorCode\":0,\"data\":{\"tag\":[{\"key\":\"hi\",\"name\":\"Hi\"}]}}",
                new ParameterizedType<ResultData<GifTag.GifTagList>>() {
                });
        assertEquals("hi", tags.data.tagList.get(0).key);
        assertEquals("Hi", tags.data.tagList.get(0).getName());
        Gif.GifList list = LoganSquare.parse("{\"resources\":[{\"id\":\"7\",\"sourceId\":\"s7\",\"index\":2,\"preview\":\"http://p\","
                + "\"gif\":{\"url\":\"http://g\",\"fileSize\":10},\"mp4\":{\"url\":\"http://m\",\"fileSize\":5}}]}", Gif.GifList.class);
        Gif gif = LoganSquare.parse(LoganSquare.serialize(list.resources.get(0)), Gif.class);
        assertEquals("s7", gif.sourceId);
        assertEquals(2, gif.index);
        assertEquals("http://p", gif.preview);
        assertEquals(10, gif.gif.fileSize);
        assertEquals("http://m", gif.mp4.url);
        assertNull(gif.tinyGif);
    }
}
