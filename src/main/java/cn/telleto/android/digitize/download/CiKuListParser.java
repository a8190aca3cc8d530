/*
 * Parses the XML list of offline packages with SAX, adding one CiKuItem per item element to the
 * caller's list and keeping the text of the cmd5 element. parse first reads the local dictionary's
 * md5 and completeness flag, then runs the parser. The parser calls startElement, characters and
 * endElement, which share currentItem, currentTag and textBuffer. When an item element closes, its
 * status is chosen from the files on disk, the saved preference under its dictName, the download
 * records and the application's map of running DownloadManagers. Stale downloads are stopped and
 * cleared along the way.
 */
package cn.telleto.android.digitize.download;

import cn.telleto.android.digitize.app.DigitizeApplication;
import cn.telleto.android.digitize.dao.DatabaseHelper;
import cn.telleto.android.digitize.dao.DownloadDao;
import cn.telleto.android.digitize.util.AppLog;
import cn.telleto.android.digitize.util.AppPreferences;
import cn.telleto.android.digitize.util.FileManagerTool;
import cn.telleto.android.digitize.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 解析XML格式离线包列表
 */
public final class CiKuListParser extends DefaultHandler {
    /**
     * The caller owns this list; parse keeps the reference and endElement appends each finished
     * item to it, so passing the same list twice adds to its earlier contents.
     */
    private List items; //存放列表数据
    private String localKey; //本地词典的md5
    private boolean localFlag; //本地词典的file Complete
    /**
     * Item being built between an item start tag and its end tag; it is null outside an item
     * element.
     */
    private CiKuItem currentItem;
    /**
     * Local name of the most recently opened element; endElement routes the buffered text by it
     * and then clears it, so only a leaf element's text is stored.
     */
    private String currentTag;
    /**
     * Text of the last cmd5 element; it stays null if the XML has none.
     */
    private String cmd5 = null;
    private StringBuilder textBuffer = new StringBuilder(); //取得标签之间的文本内容

    public final String getCmd5() {
        return cmd5;
    }

    /**
     * Returns null when the whole document parsed, or "error" after logging any exception; items
     * appended before the failure stay in the list.
     */
    public final String parse(String xml, List items) {
        try {
            // Read once per parse so each item's saved value can be compared without a database
            // call per item.
            this.localKey = DatabaseHelper.getLocalDictMd5();
            this.localFlag = DatabaseHelper.isLocalDictComplete();
            this.items = items;
            ByteArrayInputStream buffer = new ByteArrayInputStream(xml.getBytes("UTF-8"));
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // localName is filled only by a namespace-aware parser, as Android's is by default
            factory.setNamespaceAware(true);
            SAXParser parser = factory.newSAXParser();
            XMLReader reader = parser.getXMLReader();
            // 不加载外部实体
            reader.setEntityResolver(new EntityResolver() {
                @Override
                public InputSource resolveEntity(String publicId, String systemId) {
                    // An empty source makes every external entity resolve to no text instead of
                    // being read from its systemId.
                    return new InputSource(new StringReader(""));
                }
            });
            reader.setContentHandler(this);
            // Parsing is synchronous, so every callback below has run before parse returns.
            reader.parse(new InputSource(buffer));
            return null;
        } catch (Exception e) {
            AppLog.logThrowable("newCikuListParser", e);
            return "error";
        }
    }

    @Override
    public final void characters(char[] value, int start, int length) throws SAXException {
        // SAX may deliver one element's text in several chunks, so they are joined here and read
        // as a whole in endElement.
        this.textBuffer.append(value, start, length);
        super.characters(value, start, length);
    }

    @Override
    public final void endDocument() throws SAXException {
        super.endDocument();
    }

    @Override
    public final void endElement(String uri, String localName, String qName) throws SAXException {

        String value = this.textBuffer.toString();
        if ("cmd5".equals(this.currentTag)) {
            cmd5 = value;
        } else if ("package".equals(this.currentTag)) {
            this.currentItem.title = value;
        } else if ("id".equals(this.currentTag)) {
            // parseInt throws on text that is not a plain integer, which ends the whole parse
            // through the catch in parse.
            this.currentItem.taskId = Integer.parseInt(value);
        } else if ("ver".equals(this.currentTag)) {
            this.currentItem.version = value;
        } else if ("size".equals(this.currentTag)) {
            this.currentItem.dataSize = value;
        } else if ("summary".equals(this.currentTag)) {
            this.currentItem.summary = value;
        } else if ("dsd".equals(this.currentTag)) {
            try {
                // dsd holds a JSON array of alternative download addresses; a malformed array is
                // logged and the item keeps any entries added before the error.
                JSONArray jsonArray = new JSONArray(value);
                for (int j = 0; j < jsonArray.length(); j++) {
                    this.currentItem.dsdList.add(jsonArray.getString(j));
                }
            } catch (JSONException e) {
                AppLog.logThrowable("NewCikuListParser", e);
            }
        } else if ("durl".equals(this.currentTag)) {
            this.currentItem.url = value;
            // Splits by the last dot and last slash: a url ending in /files/en.dict gives
            // extension ".dict" and dictName "en".
            String extension = value.substring(value.lastIndexOf("."), value.length());
            String dictName = value.substring(value.lastIndexOf("/") + 1, value.lastIndexOf("."));
            this.currentItem.extension = extension;
            this.currentItem.dictName = dictName;
        }

        // The first matching case below sets the status. It is left unchanged only inside the
        // saved-value case when neither of its inner conditions holds.
        if (localName.equals("item")) {
            // The boolean selects one of two paths for the same item; the true path is the one
            // that is deleted or resumed below.
            File currentFile = new File(FileManagerTool.resolveDownloadPath(this.currentItem, true));
            File cacheFile = new File(FileManagerTool.resolveDownloadPath(this.currentItem, false));
            AppPreferences.getInstance();
            // InstallTask and DictLoadThread write this preference on success and reset it to
            // empty on failure.
            String cmd5 = AppPreferences.getStringPref(currentItem.dictName, "");
            DigitizeApplication application = DigitizeApplication.getInstance();
            Map<String, DownloadManager> downloadManagerMap = application.getCacheMap();

            // A cacheFile without a saved value means any running download for this dictName is
            // stopped and forgotten, its partial file and record removed, and the item gets "7",
            // the status the installers also set on failure.
            if (cacheFile.exists() && StringUtils.isEmpty(cmd5)) {
                DownloadManager downloadManager = downloadManagerMap.get(this.currentItem.dictName);
                if (downloadManager != null) {
                    downloadManager.stop();
                    downloadManagerMap.remove(this.currentItem.dictName);
                    // 缓存downloadManagerMap
                    application.setCacheMap(downloadManagerMap);
                    application.setSessionChecking(false);
                    DownloadDao.deleteDownloadRecord(this.currentItem.dictName);
                }
                File df = new File(FileManagerTool.resolveDownloadPath(currentItem, true));
                if (df.exists()) {
                    df.delete();
                }
                this.currentItem.status = "7";
            } else if (!StringUtils.isEmpty(cmd5)) {
                // 和本地词典md5比较
                if (".dict".equals(currentItem.extension)) {
                    // A .dict item gets "9" only if its saved value equals the local dictionary
                    // md5, ignoring case, and the local dictionary is complete.
                    if (cmd5.equalsIgnoreCase(this.localKey) && this.localFlag) {
                        this.currentItem.status = "9";
                    }
                } else if (".audio".equals(currentItem.extension)) {
                    // A .audio item needs only a non-empty saved value.
                    this.currentItem.status = "9";
                }
            } else if (currentFile.exists() && downloadManagerMap.get(this.currentItem.dictName) == null) {
                // 恢复已下载的进度
                int fileSize = DownloadDao.getDownloadedSize(currentItem.dictName);
                long smsize = DownloadDao.getTotalSize(currentItem.dictName);
                // Resumes from the record: 500 of 1000 bytes gives pcent 50.0 and progress
                // (int)49.0 + 2 = 51, so 0..100% maps onto 2..100.
                if (fileSize >= 0 && smsize > 0) {
                    float pcent = fileSize * 100.0F / smsize;
                    currentItem.progress = (int) (pcent * 0.98) + 2;
                    this.currentItem.status = "3";
                } else {
                    this.currentItem.status = "0";
                    currentFile.delete();
                    DownloadDao.deleteDownloadRecord(currentItem.dictName);
                }
            } else if (downloadManagerMap.get(this.currentItem.dictName) != null) {
                int fileSize = DownloadDao.getDownloadedSize(currentItem.dictName);
                long smsize = DownloadDao.getTotalSize(currentItem.dictName);
                if (fileSize >= 0 && smsize > 0) {
                    float pcent = fileSize * 100.0F / smsize;
                    currentItem.progress = (int) (pcent * 0.98) + 2;
                }
                this.currentItem.status = "1";
            } else if (!currentFile.exists() && downloadManagerMap.get(this.currentItem.dictName) == null) {
                this.currentItem.status = "0";
            }
            // Clearing currentItem after appending stops later leaf tags from changing the
            // finished item.
            this.items.add(this.currentItem);
            this.currentItem = null;
        }
        // Cleared on every end tag, so the end of a parent such as item does not reuse the last
        // child's name and overwrite that field with the parent's text.
        this.currentTag = null;
        super.endElement(uri, localName, qName);
    }

    @Override
    public final void startDocument() throws SAXException {
        super.startDocument();
    }

    @Override
    public final void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        // Cleared on every start tag, so text from an earlier element or whitespace between tags
        // never carries into the next value.
        this.textBuffer.setLength(0);
        if (localName.equals("item")) {
            // The dsd case in endElement appends to this list, so it must exist before any child
            // tag.
            this.currentItem = new CiKuItem();
            ArrayList<String> dsds = new ArrayList<String>();
            this.currentItem.dsdList = dsds;
        }
        this.currentTag = localName;
        super.startElement(uri, localName, qName, attributes);
    }
}
