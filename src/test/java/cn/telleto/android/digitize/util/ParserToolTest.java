package cn.telleto.android.digitize.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParserToolTest {

    @Test
    public void jsonValuesAndTheirDefaults() throws Exception {
        String reply = "{\"status\":\"succ\",\"sm\":[\"a\",\"b\"],\"level\":\"3\"}";
        assertEquals("succ", ParserTool.getJsonString(reply, "status"));
        // an array comes back as its json text, which parseAuthResult reads again
        assertEquals(2, new JSONArray(ParserTool.getJsonString(reply, "sm")).length());
        assertEquals("", ParserTool.getJsonString(reply, "msg"));
        assertEquals("", ParserTool.getJsonString(null, "status"));

        JSONObject obj = ParserTool.parseJsonObject(reply);
        assertEquals(3, ParserTool.getIntOrDefault(obj, "level"));
        assertNull(ParserTool.getStringOrNull(obj, "sn"));
        assertNull(ParserTool.getStringOrNull(ParserTool.parseJsonObject("not json"), "sn"));
        assertEquals("", ParserTool.getStringOrEmpty(null, "sn"));
    }

    @Test
    public void xmlElementText() {
        assertEquals("c0ffee", ParserTool.getXmlElementText("<?xml version=\"1.0\"?><root><cid>c0ffee</cid></root>", "cid"));
        assertNull(ParserTool.getXmlElementText("<root><status>OK</status></root>", "cid"));
        assertNull(ParserTool.getXmlElementText("<root>", "cid"));
    }
}
