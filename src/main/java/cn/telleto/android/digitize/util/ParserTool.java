package cn.telleto.android.digitize.util;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Json与Xml解析工具。A null object or a missing key gives the default named by the method;
 * nothing here throws.
 */
public final class ParserTool {

	/** 解析Json对象，失败时返回null */
	public static JSONObject parseJsonObject(String json) {
		try {
			if (!StringUtils.isEmpty(json)) {
				return new JSONObject(json);
			}
		} catch (Exception e) {
			AppLog.logThrowable("ParserTool", e);
		}
		return null;
	}

	public static String getStringOrNull(JSONObject obj, String key) {
		if (obj == null || !obj.has(key) || obj.isNull(key)) {
			return null;
		}
		return obj.optString(key);
	}

	public static String getStringOrEmpty(JSONObject obj, String key) {
		String value = getStringOrNull(obj, key);
		return value == null ? "" : value;
	}

	/** 数字或数字字符串，否则为0 */
	public static int getIntOrDefault(JSONObject obj, String key) {
		return obj == null ? 0 : obj.optInt(key);
	}

	public static long getLongOrDefault(JSONObject obj, String key) {
		return obj == null ? 0 : obj.optLong(key);
	}

	/** Json文本中某个键的值（数组或对象为其Json文本），没有时为"" */
	public static String getJsonString(String json, String key) {
		return getStringOrEmpty(parseJsonObject(json), key);
	}

	public static boolean isNotEmpty(JSONArray array) {
		return array != null && array.length() > 0;
	}

	/** 节点的文本 */
	public static String getNodeText(Node node) {
		return node == null ? null : node.getTextContent();
	}

	/** Xml文本中第一个该名元素的文本，没有或解析失败时为null */
	public static String getXmlElementText(String xml, String tag) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setIgnoringComments(true);
			factory.setExpandEntityReferences(false);
			NodeList list = factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")))
					.getDocumentElement().getElementsByTagName(tag);
			if (list != null && list.getLength() > 0) {
				return getNodeText(list.item(0));
			}
		} catch (Exception e) {
			AppLog.logThrowable("ParserTool", e);
		}
		return null;
	}
}
