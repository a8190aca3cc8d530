/*
 * Reads an XML recommendation list into RecommendItem objects. Items are built only when the
 * status element reads "OK". The first id element is then saved as the recommend version in
 * AppPreferences, and each recommend element becomes one item filled from its direct children by
 * tag name. The returned list is never null; on failure it holds the items added before the
 * exception.
 */
package cn.telleto.android.digitize.parser;

import cn.telleto.android.digitize.recommend.RecommendItem;
import cn.telleto.android.digitize.util.AppLog;
import cn.telleto.android.digitize.util.AppPreferences;
import cn.telleto.android.digitize.util.ParserTool;
import cn.telleto.android.digitize.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 推荐解析
 */
public final class RecommendParser {
	/**
	 * 解析推荐
	 * 
	 * @param rawData
	 *            原始数据
	 * @return List<RecommendItem>
	 */
	public static List parseRecommends(final String rawData) {
		// Created before the try, so an exception or a non-OK status still yields an empty list,
		// not null.
		List recommends = new ArrayList();
		try {
			ByteArrayInputStream inputStream = new ByteArrayInputStream(rawData.getBytes("UTF-8"));
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setIgnoringComments(true);
			factory.setIgnoringElementContentWhitespace(true);
			factory.setExpandEntityReferences(false);

			Element rootElement = factory.newDocumentBuilder().parse(inputStream).getDocumentElement();

			NodeList nodeList = rootElement.getElementsByTagName("status");
			String status = null;
			if (nodeList != null && nodeList.getLength() > 0) {
				status = ParserTool.getNodeText(nodeList.item(0));
			}

			// A missing status, or any value other than "OK", returns the empty list without
			// touching the stored version.
			if ("OK".equals(status)) {
				nodeList = rootElement.getElementsByTagName("id");
				// 更新版本号
				if (nodeList != null && nodeList.getLength() > 0) {
					String version = ParserTool.getNodeText(nodeList.item(0));
					if (StringUtils.isEmpty(version) == false) {
						AppPreferences.getInstance().setRecommendVersion(version);
					}
				}
				nodeList = rootElement.getElementsByTagName("recommend");
				if (nodeList != null && nodeList.getLength() > 0) {
					for (int i = 0; i < nodeList.getLength(); i++) {
						Node recommendNode = nodeList.item(i);
						// Only direct children are read, and text nodes and unknown tag names are
						// ignored. An item is added even if none of its children matched.
						NodeList recommendChildList = recommendNode.getChildNodes();
						if (recommendChildList != null && recommendChildList.getLength() > 0) {
							RecommendItem recommend = new RecommendItem();
							for (int j = 0; j < recommendChildList.getLength(); j++) {
								Node node = recommendChildList.item(j);
								if ("number".equals(node.getNodeName())) {
									String str = ParserTool.getNodeText(node);
									// Non-numeric text throws NumberFormatException, which ends
									// the whole parse; items already added are still returned.
									recommend.number = Integer.parseInt(str);
								} else if ("name".equals(node.getNodeName())) {
									recommend.name = ParserTool.getNodeText(node);
								} else if ("version".equals(node.getNodeName())) {
									recommend.version = ParserTool.getNodeText(node);
								} else if ("size".equals(node.getNodeName())) {
									recommend.size = ParserTool.getNodeText(node);
								} else if ("picture".equals(node.getNodeName())) {
									recommend.iconUrl = ParserTool.getNodeText(node);
									// The local picture file name is the md5 of the icon URL, so
									// the same URL always maps to the same name.
									recommend.pictureRecommendFile = StringUtils.md5String(recommend.iconUrl);
								} else if ("summary".equals(node.getNodeName())) {
									recommend.summary = ParserTool.getNodeText(node);
								} else if ("detail".equals(node.getNodeName())) {
									recommend.detail = ParserTool.getNodeText(node);
								} else if ("developer".equals(node.getNodeName())) {
									recommend.developer = ParserTool.getNodeText(node);
								} else if ("downloadurl".equals(node.getNodeName())) {
									recommend.downloadUrl = ParserTool.getNodeText(node);
								}
							}
							recommends.add(recommend);
						}
					}
				}
			}
		} catch (Exception e) {
			AppLog.logThrowable("OperationRecommend", e);
		}
		return recommends;
	}
}
