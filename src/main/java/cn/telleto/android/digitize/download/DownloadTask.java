/*
 * Downloads and checks one slice of a pack inside a temp file that all slices of the pack share,
 * then either retries failed slices or finishes the pack. The constructor sizes the temp file to
 * the whole file length and marks the slice's source as in use. run() sends a Range request,
 * writes the bytes at the slice's offset, reads that region back for an XOR check and a salted MD5
 * check, records the result through DownloadDao and broadcasts progress. The boolean that
 * DownloadDao.updateSliceState returns is kept in manager.paused. When it is false,
 * retryFailedSlices spreads failed slices over the sorted sources. When it is true, a whole-file
 * MD5 decides whether the temp file is renamed or deleted.
 */
package cn.telleto.android.digitize.download;

import android.content.Intent;

import cn.telleto.android.digitize.app.DigitizeApplication;
import cn.telleto.android.digitize.dao.DownloadDao;
import cn.telleto.android.digitize.util.FileManagerTool;
import cn.telleto.android.digitize.util.AppLog;
import cn.telleto.android.digitize.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

final class DownloadTask implements Runnable {
	final DownloadManager manager; // 所属的下载管理器
	private File tempFile;// 本地保存文件
	DownloadItem item = null;
	private long fileLength;// 文件总长度
	/**
	 * Starts at item.completeSize, so a resumed slice continues from the saved point. It is used
	 * both for the Range start and for the seek.
	 */
	private long bytesDone;		// 该分片已完成大小

	public DownloadTask(DownloadManager manager, DownloadItem downloadItem) {
		this.manager = manager;
		item = downloadItem;
		bytesDone = item.completeSize;
		// ".audio" slices go under the offline sound directory and all others under the download
		// directory. The name is packageName + extension + ".temp", so every slice of one pack
		// writes into the same file.
		if (item.extension.equals(".audio"))
			tempFile = new File(FileManagerTool.getOfflineSoundDir() + item.packageName + item.extension + ".temp");
		else 
			tempFile = new File(FileManagerTool.getDownloadDir() + item.packageName + item.extension + ".temp");
		AppLog.logInfo("item", item.toString());
		try {
			if (!tempFile.exists()) {
				tempFile.createNewFile();
			}
			// Setting the full length up front lets each slice write at its own offset in any
			// order. Failures are only logged.
			RandomAccessFile randomAccessFile = new RandomAccessFile(tempFile, "rwd");
			randomAccessFile.setLength(item.fileLength);
			randomAccessFile.close();
		} catch (Exception e) {
			AppLog.logThrowable("DownloadManager", e);
		}// 创建一个文件.temp
		// The source key is the URL up to and including its last '/', for example "dir/sub/a.bin"
		// gives "dir/sub/". State 1 is recorded for that key here, -1 after each checked slice and
		// -5 after an exception.
		DownloadDao.updateSourceState(1, downloadItem.downloadUrl.substring(0, downloadItem.downloadUrl.lastIndexOf("/") + 1), item.packId);// 开始边下载边验证
		AppLog.logInfo("thread_count", Thread.currentThread().getThreadGroup().activeCount() + "");
	}

	/**
	 * Has three paths. With sources available and not paused, it requeues failed slices across
	 * them. With no sources but pending slices, it retries by round count. Otherwise it does
	 * nothing.
	 */
	private synchronized void retryFailedSlices() {
		List<DictFileInfo> urls = SortedSampler.sortAndTrim(DownloadDao.getSources(item.packId));// 可用地址排序

		if (urls.size() > 0 && !manager.paused) {
			// 如果可用地址数大于0
			List slicesTemp = DownloadDao.getSlicesByState(item.packId, 1);// 查出失败的切片
			List failedSlices = new ArrayList();// 存放最终 切片的集合
			AppLog.logInfo("urlerro", slicesTemp.size() + "==" + urls.size());
			if (slicesTemp != null && slicesTemp.size() > 0) {
				for (int i = 0; i < slicesTemp.size(); i++) {
					DownloadItem slice = (DownloadItem) slicesTemp.get(i);
					// Round-robin over the sorted sources: five slices over two sources are
					// assigned to sources 0, 1, 0, 1, 0.
					String sourceUrl = urls.get(i % urls.size()).name;
					slice.downloadUrl = sourceUrl + slice.fileName;

					// A slice with an empty source or file name still has its URL rewritten, but
					// it is neither marked with state 2 nor requeued.
					if (sourceUrl != null && sourceUrl.length() > 0 && slice.fileName != null && slice.fileName.length() > 0) {
						// 修改数据库该分片信息，标识为重试
						DownloadDao.updateSliceState(slice.sliceId, slice.fileName, 2, slice.packId);
						failedSlices.add(slice);
					}
				}
			}

			if (failedSlices.size() > 0)
				manager.enqueue(failedSlices);// 传入downloadmanager继续下载
			return;
		} else if (urls.size() == 0 && !manager.paused && DownloadDao.hasPendingSlices(item.packId)) {
			// During the first three rounds the states are reset and the method runs again before
			// the counter goes up.
			if (manager.retryCount < 3) {
				DownloadDao.resetSliceStates();
				retryFailedSlices();
				AppLog.logInfo( "debug", manager.retryCount + "" );
				manager.retryCount = manager.retryCount + 1;
			} else if (manager.retryCount == 3) {
				DownloadDao.resetSliceStates();
				manager.retryCount = 0;
				List slicesTemp = new ArrayList();
				List failedSlices = new ArrayList();
				slicesTemp = DownloadDao.getSlicesByState(item.packId, 1);
				if (slicesTemp != null && slicesTemp.size() > 0) {
					for (int i = 0; i < slicesTemp.size(); i++) {
						DownloadItem slice = (DownloadItem) slicesTemp.get(i);
						slice.downloadUrl = item.sourceUrl;
						slice.hasParam = false;
						failedSlices.add(slice);
					}
				}
				if (failedSlices.size() > 0) {
					manager.enqueue(failedSlices);// 传入downloadmanager继续下载
				}
				AppLog.logInfo( "debug", manager.retryCount + "" );
			} else {
				// Any other count stops the manager, removes the pack from the application cache
				// and broadcasts id 3 with progress 0.
				manager.retryCount = 0;
				manager.stop();
				DigitizeApplication.getInstance().getCacheMap().remove( item.packageName);
				DigitizeApplication.getInstance().setSessionChecking(false);
				Intent intent = new Intent();
	            intent.setAction("digital.dict.loadnumber");  
	            intent.putExtra("id", 3);//下载失败
	            intent.putExtra("progress", 0);//已加载的百分比
	            intent.putExtra("url", item.sourceUrl);
	            manager.context.sendBroadcast(intent);  
				return;
			}
		}
	}

	@Override
	public final void run() {

		RandomAccessFile randomAccessFile = null;

		InputStream inputStream = null;
		AppLog.logInfo( "tag", "fileId=" + item.packId + ",fileLength=" + fileLength );
		byte[] buffer = new byte[8192];
		manager.progress = DownloadDao.getDownloadedSize(item.packId);
		// The decoded crc bytes serve as an XOR accumulator. Slice byte k is XORed into position k
		// % crcbLen, and the slice passes only if every position ends at zero.
		byte crcb[] = StringUtils.hexToBytes(item.crc);
		int crcbLen = crcb.length;
		byte fileraw[] = new byte[8192];
		try {
			String loadUrl = item.downloadUrl; // 正在下的地址
			// 验证分片md5
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			long time_2 = System.currentTimeMillis();
			final HttpGet request = new HttpGet(loadUrl);
			if (item.hasParam == true) {
				// The Range end is inclusive. For example, serverPosition 1000, bytesDone 200 and
				// sliceLength 500 give bytes=1200-1499.
				request.addHeader("Range", "bytes=" + (item.serverPosition + bytesDone) + "-" + (item.serverPosition + item.sliceLength - 1));
			} else {
				request.addHeader("Range", "bytes=" + (item.filePosition + bytesDone) + "-" + (item.filePosition + item.sliceLength - 1));
			}

			// 随机访问文件 ，可以任意时刻插入数据,并把数据推进文件中
			randomAccessFile = new RandomAccessFile(tempFile, "rwd");
			// The file offset matches the Range start, so resumed bytes continue right after the
			// part already saved.
			randomAccessFile.seek(bytesDone + item.filePosition);
			// 创建线程安全的HttpClient对象 httpclient
			if (manager.httpClient == null) {
				// This client is shared by all tasks. closeConnections() nulls the field, and the
				// next task to run recreates it here.
				manager.httpClient = manager.createHttpClient();
			}
			final HttpResponse response = manager.httpClient.execute(request);
			inputStream = response.getEntity().getContent();

			long time_3 = System.currentTimeMillis();
			AppLog.logInfo("erro", "请求耗时===" + (time_3 - time_2));
			long time_4 = System.currentTimeMillis();
			// 本次需下载的剩余大小
			int remaining = item.sliceLength - (int) bytesDone;
			while (bytesDone < item.sliceLength && inputStream != null) {
				
				int len = inputStream.read(buffer);

				// The pool is checked after every read. Once stop() has shut it down, the task
				// saves bytesDone, sets state 0 and broadcasts id 3 before returning.
				if (manager.executor.isShutdown()) {
					// 插入该分片信息
					DigitizeApplication.getInstance().setSessionChecking(false);
					manager.progress = DownloadDao.saveSliceProgress((int) Float.parseFloat(Long.toString(bytesDone)), item.fileName, item.packId);
					manager.paused = DownloadDao.updateSliceState(item.sliceId, item.fileName, 0, item.packId);
					// Progress is scaled to 98% and then raised by 2. For example, 5000 of 10000
					// bytes gives 50 × 0.98 = 49, and 51 is sent.
					int percent = (int) (manager.progress * 100f / item.fileLength * 0.98);
					Intent intent = new Intent();
		            intent.setAction("digital.dict.loadnumber");  
		            intent.putExtra("id", 3);
		            intent.putExtra("progress", percent + 2);//已加载的百分比
		            intent.putExtra("url", item.sourceUrl);
		            manager.context.sendBroadcast(intent);  
					return;
				}
				// 开始写入文件长度
				long length = randomAccessFile.getFilePointer() - item.filePosition + len;
				if (length <= item.sliceLength) {
					randomAccessFile.write(buffer, 0, len);
				}
				 
				bytesDone = bytesDone + len;
				
				
				AppLog.logInfo("urll", loadUrl + "=======down!");

			}

			long time_5 = System.currentTimeMillis();
			AppLog.logInfo("erro", "下载碎片耗时===" + (time_5 - time_4));
			// Whole kilobytes are divided by whole seconds: 512000 bytes over 2500 ms gives 500 /
			// 2 = 250. Under one second the divisor is 0, the float division gives infinity, and
			// the cast yields Integer.MAX_VALUE.
			int speed = (int) (((float) (remaining / 1024)) / ((time_5 - time_4) / 1000));
			AppLog.logInfo(  "debug", speed + "kb/s" + "==size===" + (((float) (remaining / 1024))) + "==time==" + (((float) ((time_5 - time_4) / 1000))) );;
			// 下载信息插入数据库
				DownloadDao.updateSourceSpeed(speed, item.downloadUrl.substring(0, item.downloadUrl.lastIndexOf("/") + 1), item.packId);

				
				// 验证分片crc与md5

				randomAccessFile.seek(item.filePosition);
				int count = 0;
				int len = 0;
				// Reads at most the buffer size or the rest of the slice, whichever is smaller, so
				// the checks never cover bytes belonging to the next slice.
				for (int i = 0; i < item.sliceLength; i = i + len) {
					len = randomAccessFile.read(fileraw, 0, Math.min(fileraw.length, item.sliceLength - i));
					// 从fp所指向的文件当中 读取fileraw.length长度的数据到fileraw当中去,存放的数目为len
					// fileraw内 为文件的内容
					for (int j = 0; j < len; j++) {
						crcb[count % crcbLen] = (byte) ((crcb[count % crcbLen] & 0xff) ^ (fileraw[j] & 0xff));
						crcb[count % crcbLen] = (byte) (crcb[count % crcbLen] & 0xFF);
						count++;
					}
					md5.update(fileraw, 0, len);
				}

				// A fixed salt is hashed after the slice data, so item.md5 must be computed the
				// same way for the comparison to match.
				md5.update("<SLICE_MD5_SALT>".getBytes("UTF-8"));
				int correctCRC = 0;
				for (int j = 0; j < crcbLen; j++) {
					if (crcb[j] == 0) {
						correctCRC++;
					}
				}

				long time_6 = System.currentTimeMillis();
				AppLog.logInfo("erro", "碎片校验耗时===" + (time_6 - time_5));
				if (correctCRC == crcbLen && StringUtils.bytesToHex(md5.digest()).equalsIgnoreCase(item.md5)) {
					// 验证正确 该分片下载完成了
					manager.progress = DownloadDao.saveSliceProgress((int) Float.parseFloat(Long.toString(bytesDone)), item.fileName, item.packId);
					// 该分片下载完标识
					manager.paused = DownloadDao.updateSliceState(item.sliceId, item.fileName, 1, item.packId);

					int percent = (int) (manager.progress * 100f / item.fileLength * 0.98);
					Intent intent = new Intent();
		            intent.setAction("digital.dict.loadnumber");  
		            intent.putExtra("id", 1);//下载中
		            intent.putExtra("progress", percent + 2);//已加载的百分比
		            intent.putExtra("url", item.sourceUrl);
		            manager.context.sendBroadcast(intent);

				} else {
					// 更新数据库该分片信息
					DownloadDao.saveSliceProgress(0, item.fileName, item.packId);
					manager.paused = DownloadDao.updateSliceState(item.sliceId, item.fileName, 0, item.packId);
					AppLog.logInfo( "crc===", "erro====" + crcbLen + StringUtils.bytesToHex(md5.digest()) );;
				}

				DownloadDao.updateSourceState(-1, item.downloadUrl.substring(0, item.downloadUrl.lastIndexOf("/") + 1), item.packId);
				AppLog.logInfo("erro", "碎片数据库操作耗时===" + (System.currentTimeMillis() - time_6));
				// A false result means other slices are still outstanding. The file is closed
				// before the retry logic requeues work.
				if (!manager.paused) {
					// 如果整个库还没下载完,先关闭文件
					randomAccessFile.close();
					// 失败重试
					retryFailedSlices();
				} else if (manager.paused) {
					// 说明整个库下载完

					// 发送完成通知
					Intent intent = new Intent();
		            intent.setAction("digital.dict.loadnumber");  
		            intent.putExtra("id", 1);//下载中
		            intent.putExtra("progress", 100);//已加载的百分比
		            intent.putExtra("url", item.sourceUrl);
		            manager.context.sendBroadcast(intent);  
					long time_7 = System.currentTimeMillis();
					// The whole temp file is hashed and compared with item.fileMd5 before the file
					// is kept.
					String fileMd5 = StringUtils.md5OfFile(tempFile.getAbsolutePath());
					AppLog.logInfo( "erro", "整个文件md5校验耗时===" + (System.currentTimeMillis() - time_7) );;
					DigitizeApplication.getInstance().getCacheMap().remove( item.packageName);
					DigitizeApplication.getInstance().setSessionChecking(false);
					if (fileMd5.equalsIgnoreCase(item.fileMd5)) {

						// 去掉.temp后缀的目标文件
						File temp_file = new File(tempFile.getParentFile(), tempFile.getName().substring(0, tempFile.getName().length() - 5));
						// 将下载文件的名字改掉temp
						boolean rename_ok = tempFile.renameTo(temp_file);

						// These branches run after the first rename attempt. A temp file that is
						// gone while the target exists counts as success. If both exist, the
						// target is deleted and the rename is tried again.
						if (tempFile.exists() && !temp_file.exists()) {
							rename_ok = tempFile.renameTo(temp_file);
						} else if (!tempFile.exists() && temp_file.exists())
							rename_ok = true;
						else if (tempFile.exists() && temp_file.exists()) {
							temp_file.delete();
							rename_ok = tempFile.renameTo(temp_file);
						}
						if (rename_ok == true) {// 用新文件取代临时文件
							// 只有整个操作完全成功后，暂停下载，退出下载
							manager.stop();
							intent = new Intent();
				            intent.setAction("digital.dict.loadnumber");  
				            intent.putExtra("id", 4);//下载结束
				            intent.putExtra("progress", -1);//已加载的百分比
				            intent.putExtra("url", item.sourceUrl);
				            manager.context.sendBroadcast(intent);
							DownloadDao.deletePackRecords(item.packId);
							randomAccessFile.close();
						}

					} else {
						// 发送失败通知
						intent = new Intent();
			            // On a whole-file MD5 mismatch, id 2 is broadcast and the temp file and
			            // the pack's records are deleted.
			            intent.setAction("digital.dict.loadnumber");  
			            intent.putExtra("id", 2);//下载失败
			            intent.putExtra("progress", 0);//已加载的百分比
			            intent.putExtra("url", item.sourceUrl);
			            manager.context.sendBroadcast(intent);
			            tempFile.delete();
						DownloadDao.deletePackRecords(item.packId);
						manager.stop();
						randomAccessFile.close();
					}

					manager.closeConnections();
				}

		} catch (Exception e) {
			// 当出现异常 还是要保存记录的
			DownloadDao.saveSliceProgress((int) Float.parseFloat(Long.toString(bytesDone)), item.fileName, item.packId);
			manager.paused = DownloadDao.updateSliceState(item.sliceId, item.fileName, 0, item.packId);

			DownloadDao.updateSourceState(-5, item.downloadUrl.substring(0, item.downloadUrl.lastIndexOf("/") + 1), item.packId);

			// 失败重试也要保证file是关掉的
			if (randomAccessFile != null) {
				try {
					randomAccessFile.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			retryFailedSlices();

		} finally {
			// 当线程处理完成后 要释放资源
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e) {
					AppLog.logThrowable("DownloadManager", e);
				}
			}
		}
	}
}
