/*
 * Holds one slice of a package download: where to fetch it, where it goes in the local file, and
 * the checksums that check it. DownloadManager queues these objects and DownloadTask reads them.
 * All fields except fileId are public and changed in place; the retry logic, for example, rewrites
 * downloadUrl and hasParam before requeueing a slice.
 */
package cn.telleto.android.digitize.download;

public final class DownloadItem {

	private String fileId;
	public long fileLength;		// 文件总长
	public String packageName;		// package_name
	public String version;			// 当前版本
	public String downloadUrl;				// 下载文件地址
	public String extension;		//扩展名
	public int sliceLength;			// 分片长度
	public int serverPosition;		// 服务器分片起始位置
	public String fileName;			// 对应在文件的 名字
	public int filePosition;		// 对应文件的位置
	public int completeSize;		// 已经完成 大小
	public String crc;				//校验crc
	public String md5;			// 校验分片md5
	public String packId;			// 所属包ID
	public int sliceId;
	/**
	 * When true, DownloadTask builds the Range header from serverPosition, and when false (the
	 * last retry round) from filePosition. For example, filePosition 4096, sliceLength 1024 and
	 * nothing done gives bytes=4096-5119.
	 */
	public boolean hasParam = true;
	public int isFinished = 0;
	public String fileMd5;//全文md5
	public String sourceUrl;		//下载源
	public String dsdUrl;		//dsd下载链接

	@Override
	public String toString() {
		return "DownloadItem [fileId=" + fileId + ", fileLength=" + fileLength + ", package_=" + packageName + ", version=" + version + ", durl=" + downloadUrl + ", extension=" + extension
				+ ", slice_length=" + sliceLength + ", server_ppos=" + serverPosition + ", file_name=" + fileName + ", file_pos=" + filePosition + ", compelete_size=" + completeSize + ", crc=" + crc
				+ ", md5=" + md5 + ", pack_id=" + packId + ", slice_id=" + sliceId + ", isHasParm=" + hasParam + ", is_finished=" + isFinished + ", filemd5=" + fileMd5 + ", dsdUrl=" + dsdUrl
				+ "]";
	}
}
