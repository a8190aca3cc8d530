/*
 * Downloads one URL to a file, first asking the server for the content length with its own
 * request, then streaming the body into a truncated file. progress holds the percentage written so
 * far for getProgress, and cancel sets a flag the copy loop checks before each read. Failure or an
 * unknown length is reported through the listener's stopDownload rather than by throwing.
 */
package cn.telleto.android.digitize.util;

import cn.telleto.android.digitize.wjs_sc.service.DownloadListener;

import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 从指定的URL下载文件
 */
public final class HttpFileDownloader {

    /**
     * Percentage from 0 to 100, reset at the start of each download.
     */
    private int progress = 0;
    /**
     * Once set it is never cleared here, so any later download on this instance stops before
     * writing.
     */
    private boolean cancelled = false;

    /**
     * Returns the length reported for a 200 response and -1 for any other code or an exception;
     * HttpURLConnection also gives -1 when the length is unknown.
     */
    private static long fetchContentLength(String url) {
        HttpURLConnection con = null;
        long contentSize = -1;
        try {
            // 准备连接下载路径
            URL urlObj = new URL(url);
            con = (HttpURLConnection) urlObj.openConnection();

            // 设置浏览器标识
            con.setRequestProperty("User-Agent", "Internet Explorer");
            // 获取返回码
            int nResponseCode = con.getResponseCode();
            if (nResponseCode == 200) {
                contentSize = con.getContentLength();
            }
        }catch(Exception ex){
            AppLog.logThrowable("HttpFileDownloader", ex);
            contentSize = -1;
        } finally {
            if (null != con) {
                con.disconnect();
            }
        }
        return contentSize;
    }
    public final int getProgress(){
        return progress;
    }
    public final void download(DownloadListener downloadListener, String url,
                               String savePath, String fileName) {
        progress = 0;
        HttpURLConnection con = null;
        RandomAccessFile rAccessFile = null;
        try {
            // 准备连接下载路径
            int nPos = url.lastIndexOf("/");
            // Without a name, the part of the URL after the last "/" is used, so ".../dir/a.zip"
            // saves as "a.zip"; savePath is joined directly and needs a trailing separator.
            if (fileName == null) {
                fileName = url.substring(nPos + 1).trim();
            }
            long nEndPos = fetchContentLength(url);
            AppLog.logErrorText("HttpFileDownloader", "nEndPos = " + nEndPos);
            // Only a positive known length starts the transfer, because progress and the stop
            // condition both divide by or compare to it.
            if(nEndPos > 0){
                URL urlObj = new URL(url);
                con = (HttpURLConnection) urlObj.openConnection();
                // 打开保存文件
                rAccessFile = new RandomAccessFile(savePath + fileName, "rw");
                // The file is cut to zero length so earlier content cannot remain past the new
                // data.
                rAccessFile.setLength(0);
                // 设置浏览器标识
                con.setRequestProperty("User-Agent", "Internet Explorer");
                con.setRequestProperty("RANGE", "bytes=" + 0 + "-");
                // 获取输入流
                InputStream is = con.getInputStream();
                byte[] bs = new byte[1024];
                // 读取长度
                int len;
                // 已下载的长度
                int size = 0;
                // 读取网络流信息,写入磁盘
                while (!cancelled && (len = is.read(bs, 0, bs.length)) > 0 && size < nEndPos) {
                    // The loop ends on cancel, end of stream, or once the written size reaches the
                    // reported length.
                    rAccessFile.write(bs, 0, len);
                    // 更新已下载的长度
                    size += len;
                    // The product is taken as long so sizes above about 21 MB do not overflow int;
                    // e.g. 512 of 2048 bytes gives 25.
                    progress = (int)(size * 100L / nEndPos);
                }
            }else{
                // A missing or unknown length is reported to the listener as a stopped download.
                downloadListener.stopDownload();
            }
        } catch (Exception e) {
            AppLog.logThrowable("HttpFileDownloader", e);
            downloadListener.stopDownload();
        } finally {
            if (null != rAccessFile) {
                try {
                    rAccessFile.close();
                } catch (Exception e) {
                    AppLog.logThrowable("HttpFileDownloader", e);
                }
            }
            if (null != con) {
                con.disconnect();
            }
        }
    }

    /**
     * Only sets the flag; the loop notices it before its next read, and the file keeps whatever
     * was already written.
     */
    public final void cancel() {
        this.cancelled = true;
    }
}
