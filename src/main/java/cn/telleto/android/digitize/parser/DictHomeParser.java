/*
 * Turns the XML reply for the dictionary home request into a few fields kept on the instance. As a
 * side effect it writes the notice text, the notice link and the log-sending settings into
 * AppPreferences. parse2 fills everything, and the getters return null or 0 until it has run.
 * Either the uptodate element is read or, when it is absent, the newversion block with its
 * version, url, desc items and dsd entries. An exception anywhere stops parsing at that point and
 * is logged, leaving earlier fields and preference writes in place.
 */
package cn.telleto.android.digitize.parser;

import cn.telleto.android.digitize.util.AppLog;
import cn.telleto.android.digitize.util.AppPreferences;
import cn.telleto.android.digitize.util.ParserTool;
import cn.telleto.android.digitize.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 词典首页解析
 */
public final class DictHomeParser {
	/** 版本号 */
	private String version = null;
	/** 升级描述 */
	private List descItems = null;
	/** 最新版本 */
	private String uptodate = null;
	/** 下载地址 */
	private String downloadUrl = null;
	/** 服务时间 */
	private long serverTime = 0L;
	
	/** 词典SD卡数据文件URL */
	private List dsdItems = null;
	/**
	 * 获取最新版本
	 * @return 最新版本
	 */
	public final String getVersion() {
		// Filled only from the version element inside newversion, so it stays null whenever the
		// reply has an uptodate element.
		return version;
	}
	
	/**
	 * 解析数据
	 * @param rawData
	 */
	public final void parse2(final String rawData) {
		try {
			// A null rawData throws here and is caught below, so nothing is parsed or stored.
			ByteArrayInputStream inputStream = new ByteArrayInputStream(rawData.getBytes("UTF-8"));
			DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
			builderFactory.setIgnoringComments(true);
			builderFactory.setIgnoringElementContentWhitespace(true);
			// Entity references stay in the tree as reference nodes instead of being replaced by
			// their text.
			builderFactory.setExpandEntityReferences(false);
			DocumentBuilder builder = builderFactory.newDocumentBuilder();
			Element root = builder.parse(inputStream).getDocumentElement();
			
			//服务器时间
			NodeList serverTimeList = root.getElementsByTagName("servertime");
			// getElementsByTagName searches every descendant, so each tag is matched at any depth
			// and only the first match is read.
			if (serverTimeList!=null && serverTimeList.getLength()>0) {
				String serverTimeString = ParserTool.getNodeText(serverTimeList.item(0));
				// Non-integer text leaves serverTime at 0.
				if (StringUtils.isInteger(serverTimeString)) {
					serverTime = Long.parseLong(serverTimeString);
				}
			}
			
			//解析推送
			String noticeMsg = null;
			String noticeURL = null;
			NodeList noticeList = root.getElementsByTagName("notice");
			if (noticeList!=null && noticeList.getLength()>0) {
				Element ele = (Element) noticeList.item(0);
				NodeList messageList = ele.getElementsByTagName("text");
				if (messageList!=null && messageList.getLength()>0) {
					noticeMsg = ParserTool.getNodeText(messageList.item(0));
				}
				NodeList noticeURLList = ele.getElementsByTagName("href");
				if (noticeURLList!=null && noticeURLList.getLength()>0) {
					noticeURL = ParserTool.getNodeText(noticeURLList.item(0));
				}
			}
			AppPreferences appPrefs = AppPreferences.getInstance();
			String oldNoticeMsg = appPrefs.getLastNoticeMessage();
			
			// The stored last message is compared with the new one. With last "A" and new "B", "B"
			// is stored as last and the link is cleared. With last "A" and new "A", noticeMsg
			// becomes null so the notice is not written again. A missing notice with a non-empty
			// last message also takes the first branch and passes null to setLastNoticeMessage.
			if (StringUtils.isEmpty(oldNoticeMsg) || oldNoticeMsg.equals(noticeMsg)==false) {
				appPrefs.setLastNoticeMessage(noticeMsg);
				// The link is cleared before the new href is written below, so an href in the same
				// reply still wins.
				appPrefs.setNoticeUrl("");//url也要跟着更新
			} else {
				if (oldNoticeMsg.equals(noticeMsg)) {
					noticeMsg = null;
				}
			}
			
			// An empty or suppressed message leaves the previously stored notice untouched.
			if (StringUtils.isEmpty(noticeMsg) == false) {
				appPrefs.setNoticeMessage(noticeMsg);
			}
			if (StringUtils.isEmpty(noticeURL) == false) {
				appPrefs.setNoticeUrl(noticeURL);
			}
			
			//解析发送日志
			//保存日志版本号
			NodeList sendLogVerList = root.getElementsByTagName("logver");
			if (sendLogVerList!=null && sendLogVerList.getLength()>0) {
				String sendLogVer = ParserTool.getNodeText(sendLogVerList.item(0));
				if (StringUtils.isEmpty(sendLogVer) == false) {
					appPrefs.setSendLogVersion(sendLogVer);
				}
			}
			
			//保存发送日志间隔(秒转毫秒)
			NodeList sendLogTimeList = root.getElementsByTagName("loggap");
			if (sendLogTimeList!=null && sendLogTimeList.getLength()>0) {
				String sendLogTimeString = ParserTool.getNodeText(sendLogTimeList.item(0));
				if (StringUtils.isInteger(sendLogTimeString)) {
					// Seconds are turned into milliseconds: "60" becomes 60000.
					long sendLogTime = Long.parseLong(sendLogTimeString) * 1000L;
					appPrefs.setSendLogGap(sendLogTime);
				}
			}
			
			//保存发送日志类型
			NodeList sendLogTypeList = root.getElementsByTagName("logtype");
			if (sendLogTypeList!=null && sendLogTypeList.getLength()>0) {
				String sendLogType = ParserTool.getNodeText(sendLogTypeList.item(0));
				if (StringUtils.isEmpty(sendLogType) == false) {
					appPrefs.setSendLogType(sendLogType);
				}
			}
			
			//保存发送日志是否有效
			NodeList sendLogIsEnableList = root.getElementsByTagName("islog");
			if (sendLogIsEnableList!=null && sendLogIsEnableList.getLength()>0) {
				String sendLogIsEnable = ParserTool.getNodeText(sendLogIsEnableList.item(0));
				if (StringUtils.isEmpty(sendLogIsEnable) == false) {
					// Only the exact text "OK" or "FAIL" changes the flag; any other text keeps
					// the stored value.
					if ("OK".equals(sendLogIsEnable)) {
						appPrefs.setSendLogEnabled(true);
					} else if ("FAIL".equals(sendLogIsEnable)) {
						appPrefs.setSendLogEnabled(false);
					}
				}
			}
			
			// When uptodate exists, the whole newversion block is skipped and version, downloadUrl
			// and descItems stay null.
			NodeList uptodateList = root.getElementsByTagName("uptodate");
			if (uptodateList!=null && uptodateList.getLength()>0) {
				uptodate = ParserTool.getNodeText(uptodateList.item(0));
			} else {
				NodeList newVersionList = root.getElementsByTagName("newversion");
				if (newVersionList!=null && newVersionList.getLength()>0) {
					Element ele = (Element) newVersionList.item(0); 
					NodeList versionList = ele.getElementsByTagName("version");
					if (versionList!=null && versionList.getLength()>0) {
						version = ParserTool.getNodeText(versionList.item(0));
					}
					NodeList urlList = ele.getElementsByTagName("url");
					if (urlList!=null && urlList.getLength()>0) {
						downloadUrl = ParserTool.getNodeText(urlList.item(0));
					}
					NodeList descList = ele.getElementsByTagName("desc");
					if (descList!=null && descList.getLength()>0) {
						Element desc = (Element) descList.item(0);
						NodeList itemList = desc.getElementsByTagName("item");
						if (itemList!=null && itemList.getLength()>0) {
							// Empty item texts are skipped and the list is created on first use,
							// so descItems stays null when no item has text.
							for (int j=0; j<itemList.getLength(); j++) {
								String descItem = ParserTool.getNodeText(itemList.item(j));
								if (descItem!=null && descItem.length()>0) {
									if (null == descItems) {
										descItems = new ArrayList();
									}
									descItems.add(descItem);
								}
							}
						}
					}
					
					NodeList dsdList = ele.getElementsByTagName("dsd");
					if (dsdList != null && dsdList.getLength()>0) {
						Element dsd = (Element)dsdList.item(0);
						NodeList dList = dsd.getElementsByTagName("d");
						if (dList != null && dList.getLength()>0) {
							// dsdItems is created the same lazy way and stays null unless at least
							// one d element has text.
							for (int j=0; j<dList.getLength(); j++) {
								String dText = ParserTool.getNodeText(dList.item(j));
								if (null!=dText && dText.length() >0) {
									if (null == dsdItems) {
										dsdItems = new ArrayList();
									}
									dsdItems.add(dText);
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// The caller gets no failure signal; fields keep whatever was set before the
			// exception.
			AppLog.logThrowable("parser dicthome", e);
		}
	}
	
	/**
	 * 获取最新版本
	 * @return 最新版本
	 */
	public final String getUptodate() {
		// Text of the first uptodate element, or null when the reply had none or parse2 has not
		// run.
		return uptodate;
	}
	
	/**
	 * 获取更新描述
	 * @return 更新描述
	 */
	public final List getDescItems() {
		// Null rather than an empty list when no desc item had text.
		return descItems;
	}
	
	/**
	 * 获取下载地址
	 * @return 下载地址
	 */
	public final String getDownloadUrl() {
		return downloadUrl;
	}
	
	/**
	 * 获取服务时间
	 * @return 服务时间
	 */
	public final long getServerTime() {
		// 0 when servertime was missing or not an integer.
		return serverTime;
	}
	
	
}
