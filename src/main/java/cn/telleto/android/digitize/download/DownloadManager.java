/*
 * Owns the thread pool, HTTP client and counters that every DownloadTask of a pack download
 * shares. start() builds a fixed pool of maxThreads workers and resets slice and source states
 * through DownloadDao. enqueue() submits one DownloadTask per item, and stop() resets the states
 * again, shuts the pool down and releases the client's connections. Tasks read and write
 * retryCount, paused and progress directly from pool threads, and create httpClient lazily on
 * first use.
 */
package cn.telleto.android.digitize.download;

import android.content.Context;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cn.telleto.android.digitize.dao.DownloadDao;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

public final class DownloadManager {

	public static int maxThreads = 6;		// 最多同时下载线程数目
	public ExecutorService executor;
	public int retryCount = 0;		//重试总次数
	public int finishCount = 0;
	public boolean paused = false;

	Context context;
	int progress;
	HttpClient httpClient = null; // 此处声明httpClient对象，目的是：可以手动释放资源

	public DownloadManager(Context context) {
		this.context = context;
	}

	//  创建线程安全的HttpClient对象，可以对其进行资源释放
	static HttpClient createHttpClient() {
		// Timeouts are in milliseconds: 10 s to connect and 20 s between reads. Only the plain
		// http scheme on port 80 is registered.
		final BasicHttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, 10000);
		HttpConnectionParams.setSoTimeout(params, 20000);
		HttpProtocolParams.setUserAgent(params, "Mozilla/5.0 (Windows NT 6.1; rv:8.0.1) Gecko/20100101 Firefox/8.0.1");

		final SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		// Create an HttpClient with the ThreadSafeClientConnManager.
        // This connection manager must be used if more than one thread will
        // be using the HttpClient.
		org.apache.http.conn.ClientConnectionManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);

		return new DefaultHttpClient(cm, params);
	}

	// 释放HttpClient对象中的任何连接
	final void closeConnections() {
		// Shutting the connection manager closes all of its pooled connections. Nulling the field
		// makes the next DownloadTask build a fresh client before its request.
		if (httpClient != null && httpClient.getConnectionManager() != null) {
			httpClient.getConnectionManager().shutdown();
			httpClient = null;
		}
	}

	public final void stop() {
		// shutdown() does not interrupt tasks that are already running. Each task checks
		// isShutdown after every read, then saves its progress and returns.
		DownloadDao.resetSliceStates();
		DownloadDao.resetSourceStates();
		retryCount = 0;
		if (executor != null) {
			executor.shutdown();
		}
		closeConnections();
	}

	/**
	 * Synchronized because tasks call it from pool threads while retrying. A null or empty list,
	 * or a shut-down pool, submits nothing. Every element must be a DownloadItem.
	 */
	public final synchronized void enqueue(List downloadItems) {
		if (downloadItems != null && downloadItems.size() > 0) {
			if (!isStopped()) {
				for (int i = 0; i < downloadItems.size(); i++) {
					executor.submit(new DownloadTask(this, (DownloadItem) downloadItems.get(i)));
				}
			}
		}
	}

	public final void start() {
		// A new pool is created on each start, so a manager can be restarted after stop().
		executor = Executors.newFixedThreadPool(maxThreads);
		DownloadDao.resetSliceStates();
		DownloadDao.resetSourceStates();
		retryCount = 0;
		createHttpClient();

	}

	/**
	 * Dereferences executor, so start() must run before this or enqueue is called.
	 */
	public final boolean isStopped() {
		return executor.isShutdown();
	}
}
