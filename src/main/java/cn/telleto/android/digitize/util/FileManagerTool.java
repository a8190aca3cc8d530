/*
 * Helpers for the app's storage layout: files live under a hidden directory on external storage
 * when it is mounted and readable and writable, otherwise under the app's internal files
 * directory, each with the same set of type subdirectories. initStorageDirs builds both trees;
 * resolveFilePath and resolveDownloadPath look a name up in the external tree first, then the
 * internal one, and return a path only when it exists. getBaseDir and its per-type getters pick
 * one root without checking existence. The remaining methods read, write, copy or delete single
 * files and report failure through return values and logged exceptions rather than throwing.
 */
package cn.telleto.android.digitize.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import cn.telleto.android.digitize.app.DigitizeApplication;
import cn.telleto.android.digitize.download.CiKuItem;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具，访问文件相关
 */
public final class FileManagerTool {

    /**
     * 本地库的状态
     */
    public static String getNativeLibStatus() {
        // An empty lib directory means the install path could not be derived, so a message is
        // returned instead of the status code.
        String libDir = getLibDir();
        if(StringUtils.isEmpty(libDir)){
            return "无法获取软件安装目录";
        }
        StringBuffer buff = new StringBuffer();
        String file = null;
        // Each library adds a letter plus 1 when the file exists or 0 when not, so all three
        // present gives "A1B1C1" and only the second missing gives "A1B0C1".
        file = libDir + "libdatabase_sqlcipher.so";
        buff.append("A");
        if(FileManagerTool.fileExists(file)){
            buff.append("1");
        }else{
            buff.append("0");
        }
        file = libDir + "libsqlcipher_android.so";
        buff.append("B");
        if(FileManagerTool.fileExists(file)){
            buff.append("1");
        }else{
            buff.append("0");
        }
        file = libDir + "libstlport_shared.so";
        buff.append("C");
        if(FileManagerTool.fileExists(file)){
            buff.append("1");
        }else{
            buff.append("0");
        }
        return buff.toString();
    }

    /**
     * 下载文件的本地路径，音频放在离线声音目录，其他放在下载目录；找不到时返回"x.x"
     */
    public static String resolveDownloadPath(CiKuItem item, boolean toTemp){
        // Audio items map to file type 8 (offlinesound) and all others to type 4 (download);
        // toTemp appends ".temp", so dictName "abc" with extension ".zip" looks up "abc.zip.temp"
        // in download/.
        String filePath = null;
        if(item.extension.equals(".audio")){
            if(toTemp){
                filePath = resolveFilePath(item.dictName + item.extension + ".temp", 8);
            }else{
                filePath = resolveFilePath(item.dictName + item.extension, 8);
            }
        }else{
            if(toTemp){
                filePath = resolveFilePath(item.dictName + item.extension + ".temp", 4);
            }else{
                filePath = resolveFilePath(item.dictName + item.extension, 4);
            }
        }
        // resolveFilePath returns null when the file exists in neither root, so a missing file
        // yields the fixed placeholder rather than null.
        if(filePath == null){
            filePath = "x.x";
        }
        return filePath;
    }

    /**
     * 先在外部存储中查找文件，不存在时再查找应用内部目录，都不存在则返回null
     */
    public static String resolveFilePath(String fileName, int fileType) {
        // Types 1 to 9 each select one subdirectory; any other value makes the path the root
        // itself, so the lookup then just tests whether the root exists.
        String absPath = null;
        // Null here means external storage is unusable, so the external lookup is skipped and only
        // the internal tree is tried.
        String dirPath = FileManagerTool.getExternalStorageDir();
        if(dirPath != null){
            dirPath = dirPath + "/.wjs_sc32/";
            switch (fileType) {
                case 1:
                    dirPath = dirPath + "sound/";
                    absPath = dirPath + fileName;
                    break;
                case 2:
                    dirPath = dirPath + "picture/";
                    absPath = dirPath + fileName;
                    break;
                case 3:
                    dirPath = dirPath + "ciku/";
                    absPath = dirPath + fileName;
                    break;
                case 4:
                    dirPath = dirPath + "download/";
                    absPath = dirPath + fileName;
                    break;
                case 5:
                    dirPath = dirPath + "xml/";
                    absPath = dirPath + fileName;
                    break;
                case 6:
                    dirPath = dirPath + "tessdata/";
                    absPath = dirPath + fileName;
                    break;
                case 7:
                    dirPath = dirPath + "database/";
                    absPath = dirPath + fileName;
                    break;
                case 8:
                    dirPath = dirPath + "offlinesound/";
                    absPath = dirPath + fileName;
                    break;
                case 9:
                    dirPath = dirPath + "log/";
                    absPath = dirPath + fileName;
                    break;
                default:
                    absPath = dirPath;
                    break;
            }
            // A path that does not exist on external storage is discarded so the internal tree
            // gets checked next.
            if(!fileExists(absPath)){
                absPath = null;
            }
        }
        if(absPath != null){
            return absPath;
        }else{
            // The internal root is always built with a trailing slash, so the subdirectory names
            // can be appended directly.
            dirPath = DigitizeApplication.getInstance().getFilesDir().getAbsolutePath()+"/";
            switch (fileType) {
                case 1:
                    dirPath = dirPath + "sound/";
                    absPath = dirPath + fileName;
                    break;
                case 2:
                    dirPath = dirPath + "picture/";
                    absPath = dirPath + fileName;
                    break;
                case 3:
                    dirPath = dirPath + "ciku/";
                    absPath = dirPath + fileName;
                    break;
                case 4:
                    dirPath = dirPath + "download/";
                    absPath = dirPath + fileName;
                    break;
                case 5:
                    dirPath = dirPath + "xml/";
                    absPath = dirPath + fileName;
                    break;
                case 6:
                    dirPath = dirPath + "tessdata/";
                    absPath = dirPath + fileName;
                    break;
                case 7:
                    dirPath = dirPath + "database/";
                    absPath = dirPath + fileName;
                    break;
                case 8:
                    dirPath = dirPath + "offlinesound/";
                    absPath = dirPath + fileName;
                    break;
                case 9:
                    dirPath = dirPath + "log/";
                    absPath = dirPath + fileName;
                    break;
                default:
                    absPath = dirPath;
                    break;
            }
            if(fileExists(absPath)){
                return absPath;
            }else{
                return null;
            }
        }
    }

    /**
     * 从字节数组新建一个文件（如果已经存在，则清空原始内容）
     */
    public static String saveBytesToFile(String path, byte[] content){
        // A null or empty path or empty content returns null without touching the disk.
        if(!StringUtils.isEmpty(path) && content!=null && content.length != 0){
            FileOutputStream out = null;
            try {
                File file = new File(path);
                // Any existing file is removed and recreated, so the result holds only the new
                // bytes.
                if (file.exists()) {
                    file.delete();
                }
                file.createNewFile();
                out = new FileOutputStream(file);
                out.write(content);
                out.flush();
                return path;
            } catch (Exception e) {
                // Failures are logged and fall through to the null return, so callers see null
                // rather than an exception.
                AppLog.logThrowable("FileManagerTool", e);
            } finally {
                try {
                    if (null != out) {
                        out.close();
                    }
                } catch (IOException e) {
                    AppLog.logThrowable("FileManagerTool", e);
                }
            }
        }

        return null;
    }

    /**
     * 删除文件；如果是文件夹，则删除文件夹中的直接子项（不递归）
     */
    public static boolean deleteFileOrContents(String path){
        // An empty path counts as success with nothing deleted.
        if(!StringUtils.isEmpty(path)){
            File f = new File(path);
            // A plain file returns the result of its own deletion.
            if(f.isFile()){
                return f.delete();
            }else if(f.isDirectory()){
                String realPath = path;
                // The separator is added only when missing, so child paths are never joined
                // without one.
                if(!path.endsWith(File.separator)){
                    realPath = realPath + File.separator;
                }
                String[] fileList = f.list();
                // Only direct children are removed, and a child that is a non-empty directory is
                // not deleted by File.delete.
                if(!StringUtils.isEmpty(fileList)){
                    for(String fname : fileList){
                        File ff = new File(realPath + fname);
                        if(ff.exists()){
                            ff.delete();
                        }
                    }
                }
                // A directory always reports true, even if some children could not be deleted.
                return true;
            }
            // A path that is neither file nor directory, such as one that does not exist, reports
            // false.
            return false;
        }
        return true;
    }

    /**
     * 保存到文件
     *
     * @param filePath
     *            保存的文件路径
     * @param content
     *            要保存的内容
     */
    public static boolean writeStreamToFile(String filePath,
                                                   ByteArrayOutputStream content) {
        // The result stays true unless opening the file or copying the buffer throws.
        boolean isSaveSuccess = true;
        try {
            File file = new File(filePath);
            FileOutputStream fos = new FileOutputStream(file);
            // The whole in-memory buffer is written to the file in one call.
            content.writeTo(fos);
        } catch (Exception e) {
            AppLog.logThrowable("FileManagerTool", e);
            isSaveSuccess = false;
        } finally {

            try {
                if (null != content)
                    content.close();

            } catch (IOException e) {
                AppLog.logThrowable("FileManagerTool", e);
            }

        }

        return isSaveSuccess;
    }

    /**
     * 保存文本到文件
     */
    public static boolean writeTextToFile(String filePath, String content) {
        BufferedWriter bw = null;
        try {
            // Empty content returns false before the existing file is deleted, so the old file is
            // kept.
            if (StringUtils.isEmpty(content))
                return false;

            File file = new File(filePath);
            // The old file is deleted before the writer opens, so nothing of the previous content
            // remains.
            if (file.exists()) {
                file.delete();
            }
            FileWriter fw = new FileWriter(filePath);
            bw = new BufferedWriter(fw);
            bw.write(content);
            return true;
        } catch (Exception e) {
            AppLog.logThrowable("FileManagerTool", e);
        } finally {
            try {
                // Closing the buffered writer flushes it, so the text reaches the file only at
                // this point.
                if (null != bw)
                    bw.close();

            } catch (IOException e) {
                AppLog.logThrowable("FileManagerTool", e);
            }
        }

        return false;
    }

    /**
     * 复制Asset目录下的文件到存储器
     */
    public static boolean copyAsset(String nDir, String fileName, String destDir){
        InputStream in = null;
        OutputStream out = null;
        try {
            Context context = DigitizeApplication.getInstance().getApplicationContext();
            AssetManager assets = context.getAssets();
            // With a directory, the asset is opened only when its name exactly matches an entry
            // listed there; a null directory opens the name from the asset root.
            if(nDir != null){
                String[] fileList = assets.list(nDir);
                boolean foundFile = false;
                if(!StringUtils.isEmpty(fileList)){
                    for(String item : fileList){
                        if(item.equals(fileName)){
                            in = assets.open(nDir + "/" + fileName);
                            foundFile = true;
                            break;
                        }
                    }
                }
                // A name absent from the listing leaves no stream, so the method returns false and
                // creates no file.
                if(!foundFile){
                    in = null;
                }
            }else{
                in = assets.open(fileName);
            }

            if (in != null) {
                // destDir is joined to the name directly, so it must end with a separator.
                File file = new File(destDir + fileName);
                if (!file.exists())
                    file.createNewFile();

                // Opening the stream truncates any existing file, so the copy replaces its
                // content.
                out = new FileOutputStream(file);
                byte[] buf = new byte[1024];
                int len;
                // The asset is copied in 1024-byte chunks until read reports no more data.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                out.flush();
                return true;
            }
        } catch (Exception e) {
            AppLog.logThrowable("FileManagerTool", e);
        } finally {
            try {
                if (in != null)
                    in.close();

                if (out != null)
                    out.close();
            } catch (Exception e) {
                AppLog.logThrowable("FileManagerTool", e);
            }
        }

        return false;
    }

    /**
     * Returns the external storage root only when it is mounted and both readable and writable;
     * otherwise null, which every caller in this class treats as "use internal storage".
     */
    public static String getExternalStorageDir(){
        String dirPath = null;
        if(Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())  && Environment.getExternalStorageDirectory().canWrite() && Environment.getExternalStorageDirectory().canRead()){
            dirPath = Environment.getExternalStorageDirectory().getPath();
        }
        return dirPath;
    }

    /**
     * Returns null when the file is missing or reading fails; otherwise the bytes are decoded with
     * the platform default charset.
     */
    public static String readFileAsString(String path){
        BufferedInputStream bis = null;
        try {
            File file = new File(path);
            if (!file.exists())
                return null;

            // The buffer is sized from the file length and filled by one read call.
            byte[] buffer = new byte[(int)file.length()];
            bis = new BufferedInputStream(
                    new FileInputStream(file));
            bis.read(buffer);
            return new String(buffer);
        } catch (Exception e) {
            AppLog.logThrowable("FileManagerTool", e);
        } finally {
            try {
                if (null != bis)
                    bis.close();

            } catch (IOException e) {
                AppLog.logThrowable("FileManagerTool", e);
            }
        }

        return null;
    }

    /**
     * Creates the hidden external root and the internal files root, each with the same nine
     * subdirectories, and returns whether the internal root ended up usable.
     */
    public static boolean initStorageDirs(){
        boolean usedES = false;
        try{
            String dirPath = getExternalStorageDir();
            if(dirPath != null){
                // The hidden folder name here matches the one used by resolveFilePath, getBaseDir
                // and the cache cleaners, so all of them must change together.
                dirPath = dirPath + "/.wjs_sc32/";
                File dirFile = new File(dirPath);
                // A plain file occupying the root's name is deleted so the directory can be
                // created in its place.
                if(dirFile.isFile()){
                    dirFile.delete();
                    usedES = dirFile.mkdir();
                }
                else if (!dirFile.isDirectory()) { // 如果不存在,就先创建目录
                    usedES = dirFile.mkdir();
                }else{
                    usedES = true;
                }
                //创建各个子目录
                if(usedES){
                    // Subdirectories are created only when the root exists and are left untouched
                    // if already present.
                    dirFile = new File(dirPath + "sound/");
                    if (!dirFile.exists()) {
                        dirFile.mkdir();
                    }
                    dirFile = new File(dirPath + "offlinesound/");
                    if (!dirFile.exists()) {
                        dirFile.mkdir();
                    }
                    dirFile = new File(dirPath + "picture/");
                    if (!dirFile.exists()) {
                        dirFile.mkdir();
                    }
                    dirFile = new File(dirPath + "download/");
                    if (!dirFile.exists()) {
                        dirFile.mkdir();
                    }
                    dirFile = new File(dirPath + "xml/");
                    if (!dirFile.exists()) {
                        dirFile.mkdir();
                    }
                    dirFile = new File(dirPath + "tessdata/");
                    if (!dirFile.exists()) {
                        dirFile.mkdir();
                    }
                    dirFile = new File(dirPath + "database/");
                    if (!dirFile.exists()) {
                        dirFile.mkdir();
                    }
                    dirFile = new File(dirPath + "ciku/");
                    if (!dirFile.exists()) {
                        dirFile.mkdir();
                    }
                    dirFile = new File(dirPath + "log/");
                    if (!dirFile.exists()) {
                        dirFile.mkdir();
                    }
                }
            }
            // usedES is reassigned in this block, so the return value reflects the internal root
            // unless an exception stops the method earlier.
            dirPath = DigitizeApplication.getInstance().getFilesDir().getAbsolutePath()+"/";
            // The string ends with "/" after concatenation, so this check always passes.
            if(dirPath != null){
                File dirFile = new File(dirPath);
                if(dirFile.isFile()){
                    dirFile.delete();
                    usedES = dirFile.mkdir();
                }
                else if (!dirFile.isDirectory()) { // 如果不存在,就先创建目录
                    usedES = dirFile.mkdir();
                }else{
                    usedES = true;
                }
                //创建各个子目录
                if(usedES){
                    dirFile = new File(dirPath + "sound/");
                    if (!dirFile.exists()) {
                        dirFile.mkdir();
                    }
                    dirFile = new File(dirPath + "offlinesound/");
                    if (!dirFile.exists()) {
                        dirFile.mkdir();
                    }
                    dirFile = new File(dirPath + "picture/");
                    if (!dirFile.exists()) {
                        dirFile.mkdir();
                    }
                    dirFile = new File(dirPath + "download/");
                    if (!dirFile.exists()) {
                        dirFile.mkdir();
                    }
                    dirFile = new File(dirPath + "xml/");
                    if (!dirFile.exists()) {
                        dirFile.mkdir();
                    }
                    dirFile = new File(dirPath + "tessdata/");
                    if (!dirFile.exists()) {
                        dirFile.mkdir();
                    }
                    dirFile = new File(dirPath + "ciku/");
                    if (!dirFile.exists()) {
                        dirFile.mkdir();
                    }
                    dirFile = new File(dirPath + "database/");
                    if (!dirFile.exists()) {
                        dirFile.mkdir();
                    }
                    dirFile = new File(dirPath + "log/");
                    if (!dirFile.exists()) {
                        dirFile.mkdir();
                    }
                }
            }
        }catch (Exception e){
            AppLog.logThrowable("FileManagerTool", e);
        }
        // False means the last root handled could not be created or an exception was logged.
        return usedES;
    }

    public static boolean fileExists(String file){
        return (new File(file)).exists();
    }

    /**
     * Picks the root the same way resolveFilePath does but without checking that anything exists;
     * both returned forms end with "/".
     */
    public static String getBaseDir(){
        String baseDir = getExternalStorageDir();
        if(baseDir != null){
            baseDir = baseDir + "/.wjs_sc32/";
        }else{
            baseDir = DigitizeApplication.getInstance().getFilesDir().getAbsolutePath()+"/";
        }
        return baseDir;
    }
    /**
     * Deletes only the plain files directly inside the directory, keeping subdirectories and their
     * content.
     */
    private static void clearFilesIn(String dirPath){
        File dirFile = new File(dirPath);
        if(dirFile.exists()){
            File[] files = dirFile.listFiles();
            for(File f : files){
                if(f.isFile()){
                    f.delete();
                }
            }
        }
    }
    public static String getLogDir(){
        return getBaseDir()+"log/";
    }
    public static String getSoundDir(){
        return getBaseDir()+"sound/";
    }
    public static String getOfflineSoundDir(){
        return getBaseDir()+"offlinesound/";
    }
    public static String getPictureDir(){
        return getBaseDir()+"picture/";
    }
    public static String getDownloadDir(){
        return getBaseDir()+"download/";
    }
    public static String getXmlDir(){
        return getBaseDir()+"xml/";
    }
    public static String getCikuDir(){
        return getBaseDir()+"ciku/";
    }
    /**
     * Both roots are cleared because a cached file may be in either tree.
     */
    public static void clearSoundCache(){
        String baseDir = getExternalStorageDir();
        if(baseDir != null){
            clearFilesIn(baseDir+"/.wjs_sc32/sound/");
        }
        baseDir = DigitizeApplication.getInstance().getFilesDir().getAbsolutePath()+"/";
        clearFilesIn(baseDir+"sound/");
    }

    public static void clearPictureCache(){
        String baseDir = getExternalStorageDir();
        if(baseDir != null){
            clearFilesIn(baseDir+"/.wjs_sc32/picture/");
        }
        baseDir = DigitizeApplication.getInstance().getFilesDir().getAbsolutePath()+"/";
        clearFilesIn(baseDir+"picture/");
    }
    /**
     * Returns the internal files directory with a trailing "/", or "" when it cannot be obtained.
     */
    private static String getFilesDirPath(){
        String savePath = null;
        try{
            Context context = DigitizeApplication.getInstance();
            savePath = context.getFilesDir().getAbsolutePath();
            if(!StringUtils.isEmpty(savePath)){
                savePath = savePath+ "/";
            }
        }catch(Exception e){
            AppLog.logThrowable("FileManagerTool", e);
            savePath = null;
        }
        if(savePath == null)
            savePath = "";

        return savePath;
    }
    /**
     * 由应用的files目录推算出安装目录下的lib目录，失败时返回空串
     */
    private static String getLibDir(){
        // Derives a lib directory beside the files directory: "/a/b/files/" drops the trailing
        // slash to "/a/b/files", then cuts after the previous slash, giving "/a/b/lib/".
        String savePath = "";
        try{
            savePath = getFilesDirPath();
            // A slash only at index 0 or not at all means no parent can be derived, so "" is
            // returned.
            int nPos = savePath.lastIndexOf("/");
            if(nPos > 0){
                savePath = savePath.substring(0, nPos);
                nPos = savePath.lastIndexOf("/");
                if(nPos > 0){
                    savePath = savePath.substring(0, nPos+1) + "lib/";
                }else{
                    savePath = "";
                }
            }else{
                savePath = "";
            }
        }catch(Exception e){
            AppLog.logThrowable("FileManagerTool", e);
            savePath = "";
        }
        return savePath;
    }
}
