/*
 * Static helpers for the app's file work: serializing objects and strings into the private
 * "saved_objects" directory, copying streams, assets and files, creating and deleting files and
 * directories, unpacking asset archives through AndUn7z, and picking storage directories. Most
 * methods catch their own exceptions, log or report them, and signal failure by returning false or
 * null, so callers must check return values. Archive work flows from extract7zWithFallback into
 * either extractFromAssets or extractArchive. The second copies the asset to a temporary file with
 * copyFromAssets, hands its path to AndUn7z.a and deletes it. Directory getters prefer the first
 * external app directory and fall back to internal storage.
 */
package com.bralerix.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import im.amomo.andun7z.AndUn7z;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.nio.channels.FileChannel;

/**
 * This class provides utilities for dealing with various aspects of files stored on the file
 * system.
 */
public final class FileUtils {
    /**
     * Tag passed to LogUtils and Log by closeQuietly, copyFile and readFileToString.
     */
    public static final String TAG = LogUtils.makeTag("FileUtils");

    /**
     * 序列化方法
     *
     * @param context
     * @param filename
     * @param o
     */
    @Deprecated
    public static void writeSavedObject(final Context context, final String filename,
            final Object o) {

        // The null check on o must come first, because o.getClass() is used on the next step.
        if (o == null || filename == null) {
            return;
        }

        // 先与保存数据比较，如果一致，则不执行写操作
        final Object temp = FileUtils.readSavedObject(context, filename, o.getClass());
        if (temp != null && temp.equals(o)) {
            return;
        }

        // Context.getDir creates the private directory if needed, so no separate directory check
        // is done here.
        final String appPath = context.getDir("saved_objects", Context.MODE_PRIVATE)
                .getAbsolutePath();
        File file = new File(appPath, filename);
        if (FileUtils.isExistingFile(file)) {
            file.delete();
            file = new File(appPath, filename);
        }

        ObjectOutputStream output = null;
        try {
            // Any failure, such as o or a field not being Serializable, is reported and swallowed;
            // the method has no return value to tell the caller.
            output = new ObjectOutputStream(new FileOutputStream(file));
            output.writeObject(o);
            output.flush();
        } catch (final Exception e) {
            LogUtils.reportException(e);
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 反序列化方法
     *
     * @param context
     * @param filename
     * @return
     */
    public static Object readSavedObject(final Context context, final String filename,
            final Class<?> objectClass) {

        final String appPath = context.getDir("saved_objects", Context.MODE_PRIVATE)
                .getAbsolutePath();

        // A null filename makes the File constructor throw NullPointerException here, outside the
        // try block, so it reaches the caller.
        final File file = new File(appPath, filename);

        if (!FileUtils.isExistingFile(file)) {
            return null;
        }

        ObjectInputStream inputStream = null;

        try {
            inputStream = new ObjectInputStream(new FileInputStream(file));
            final Object o = inputStream.readObject();
            // A missing file, an object of the wrong class and a read error all give null, so
            // callers cannot tell these cases apart.
            if (o != null && objectClass.isInstance(o)) {
                return o;
            } else {
                return null;
            }
        } catch (final Exception e) {
            // Corrupt data, an unknown class or an incompatible serialized class all land here and
            // are reported.
            LogUtils.reportException(e);
        } finally {
            FileUtils.closeQuietly(inputStream);
        }
        return null;
    }

    /**
     * Only IOException is caught and logged; a runtime exception from close still propagates.
     * Callers use this in finally blocks so a close failure does not replace their result.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                LogUtils.logException(TAG, e , false);
            }
        }
    }

    /**
     * Closes all given closeables, skipping <code>null</code> entries.
     * <p>
     * Stops at the first one that fails to close.
     * </p>
     *
     * @param files
     */
    public static void closeAll(Closeable... files) {
        // Guards an explicit null array; null entries inside the array are skipped in the loop.
        if (files == null) {
            return;
        }
        try {

            for (Closeable file : files) {
                if (file!=null){
                    file.close();
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 拷贝Assets中的数据到指定的文件
     *
     * @param context
     * @param assetsFilename
     * @param dstPAth
     */
    public static boolean copyAssetToFile(Context context, String assetsFilename, String dstPAth) {
        // Parents are created first, then the file itself; failures there are not checked directly
        // but surface as an IOException from createNewFile or the stream, which returns false.
        AssetManager manager = context.getResources().getAssets();
        InputStream is = null;
        FileOutputStream fos = null;
        File file = new File(dstPAth);
        ensureDirectory(file.getParentFile());
        try {
            FileUtils.createFileIfMissing(file);

            is = manager.open(assetsFilename);
            fos = new FileOutputStream(dstPAth);
            // Copies in 1024-byte chunks until read returns -1; a 2500-byte asset is written as
            // 1024, 1024 and 452 bytes. FileOutputStream truncates any old content first.
            byte[] buffer = new byte[1024];
            int byteCount = 0;
            while ((byteCount = is.read(buffer)) != -1) {
                fos.write(buffer, 0, byteCount);
            }
        } catch (IOException e) {
            LogUtils.reportException(e);
            return false;
        } finally {
            // The output is closed before the input; both closes are quiet, so the return value
            // reflects only the copy loop.
            FileUtils.closeQuietly(fos);
            FileUtils.closeQuietly(is);
        }
        return true;
    }

    /**
     * Returns <code>true</code> if the given file exists and is a file.
     *
     * @return
     */
    public static boolean isExistingFile(File file) {
        // Returns false for a directory, so callers treat a directory at the path as not being a
        // file.
        return file != null && file.exists() && file.isFile();
    }

    /**
     * Copies the given source file to the destination file using channels.
     *
     * @param source
     * @param destination
     * @return
     */
    public static boolean copyFile(File source, File destination) {

        boolean copied = false;
        FileChannel inputChannel = null;
        FileChannel outputChannel = null;

        try {
            // The destination and its parent folders are created before the source is checked.
            FileUtils.createFileIfMissing(destination);
            if (!FileUtils.isExistingFile(source)) {
                return copied;
            }

            inputChannel = new FileInputStream(source).getChannel();
            // Opening the output stream truncates the destination, so a longer old file leaves no
            // trailing bytes.
            outputChannel = new FileOutputStream(destination).getChannel();
            outputChannel.transferFrom(inputChannel, 0, inputChannel.size());
            copied = true;
        } catch (Exception e) {
            // Any exception during creation or transfer is logged and leaves copied false.
            LogUtils.logException(TAG, e, true);
        } finally {
            closeQuietly(inputChannel);
            closeQuietly(outputChannel);
        }
        return copied;
    }

    /**
     * 复制文件.
     * <p/>
     * 目标文件所处目录若不存在，会被创建。
     * <p/>
     * 被复制文件不存在或目标文件已存在时，返回false。
     *
     * @param src 被复制文件路径
     * @param dest 文件被复制成为新文件的路径
     * @param successIfExists true 表示复制成功后删除被复制文件，删除失败则返回false
     * @return 复制结果
     */
    public static boolean copyFileChecked(File src, File dest, boolean successIfExists) {
        if (!FileUtils.isExistingFile(src)) {
            return false;
        }

        // Refuses to overwrite: an existing regular file at dest returns false before anything is
        // written.
        if (FileUtils.isExistingFile(dest)) {
            return false;
        }

        try {
            FileUtils.ensureDirectory(dest.getParentFile());
            // writeStreamToFile closes the FileInputStream itself; a missing source file raises
            // FileNotFoundException, caught below as IOException.
            if (FileUtils.writeStreamToFile(dest, new FileInputStream(src), false)) {
                // When the flag is true the source is deleted after a successful copy; if that
                // delete fails the result is false even though dest already holds the copy.
                if (successIfExists && !FileUtils.deleteExistingFile(src)) {
                    return false;
                }
                return true;
            }
            return false;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 将流写入文件
     *
     * @param file 目标文件
     * @param is 资源流，写入结束后会被关闭
     * @param append
     * @return 写入结果
     */
    public static boolean writeStreamToFile(final File file, final InputStream is,
            final boolean append) {

        // A null file or stream returns false; in the null-file case the stream is left open.
        if (file == null || is == null) {
            return false;
        }

        // touchFile fails when the path is a directory or its parent cannot be made, so no stream
        // is opened onto a directory.
        if (!FileUtils.touchFile(file)) {
            return false;
        }

        BufferedOutputStream bos = null;
        try {
            // With append false the file is truncated; with append true the bytes are added after
            // the existing content.
            bos = new BufferedOutputStream(new FileOutputStream(file, append));
            final byte[] bytes = new byte[1024];
            int size = 0;
            while ((size = is.read(bytes)) != -1) {
                bos.write(bytes, 0, size);
            }
            return true;
        } catch (final IOException e) {
            e.printStackTrace();
        } finally {
            // The caller's stream is closed here on success and failure alike, as the method's
            // contract states.
            closeAll(is, bos);
        }
        return false;
    }

    /**
     * 文件复制.</br> file是要待复制的源文件，path是文件复制成为新文件的路径。
     *
     * @param file
     * @param path
     */
    public static boolean copyFileToPath(final File file, final String path) {
        // Delegates to copyFile, so the destination's parent folders are created and any existing
        // file is overwritten.
        return FileUtils.copyFile(file, new File(path));
    }

    /**
     * 通过文件路径删除文件
     *
     * @param path
     * @return
     */
    public static boolean deleteFileByPath(String path) {
        // Null or empty paths return false; a directory path also returns false, because only
        // regular files are deleted.
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        boolean result = false;

        File file = new File(path);
        if (FileUtils.isExistingFile(file)) {
            result = file.delete();
        }

        return result;
    }

    /**
     * Returns <code>true</code> if the given file exists and is a directory.
     *
     * @return
     */
    public static boolean isExistingDirectory(File file) {
        return file != null && file.exists() && file.isDirectory();
    }

    /**
     * 确保整个目录链存在(若有必要，创建之)
     *
     * @return
     */
    public static boolean makeDirectories(File destinationDir) {
        // An existing plain file at the path yields false; mkdirs returns false when any level
        // cannot be created.
        boolean result = true;
        if (destinationDir == null) {
            result = false;
        } else if (destinationDir.exists()) {
            result = destinationDir.isDirectory();
        } else {
            result = destinationDir.mkdirs();
        }

        return result;
    }

    /**
     * Tries to create the file and folder denoted by the path of the given file, and fails if this operation does not succeed.
     *
     * @param file
     * @return <code>true</code> if the file exists or was created successfully, else <code>false</code>.
     * @throws IOException
     */
    public static boolean createFileIfMissing(File file) throws IOException {
        if (file == null) {
            return false;
        }
        // The result of ensureDirectory is ignored and checked on the next line instead. A bare
        // name like "a.txt" has no parent, so both checks get null and the method returns false.
        FileUtils.ensureDirectory(file.getParentFile());
        if (!FileUtils.isExistingDirectory(file.getParentFile())) {
            return false;
        }
        // An existing regular file returns true untouched. If the path is a directory,
        // createNewFile finds it present and returns false.
        return !file.exists() || !file.isFile() ? file.createNewFile() : true;
    }

    /**
     * 确保文件夹已创建，如果失败，则返回false
     *
     * @return
     */
    public static boolean ensureDirectory(File destinationDir) {
        // Returns false for null; mkdirs also fails when a plain file already occupies the path.
        if (destinationDir != null) {
            if (destinationDir.exists() && destinationDir.isDirectory()) {
                return true;
            } else {
                return destinationDir.mkdirs();
            }
        } else {
            return false;
        }
    }

    /**
     * 确保文件存在：文件已存在或创建成功时返回true，否则返回false
     *
     * @return
     */
    public static boolean touchFile(File file) {
        if (file == null) {
            return false;
        }

        // 已经存在的文件，直接返回真，存在的目录则返回false
        if (file.exists()) {
            // An existing directory returns false, so callers never open a stream onto it.
            return file.isFile();
        }

        // A bare relative name has a null parent, which makeDirectories rejects, so touchFile
        // returns false for it.
        if (!makeDirectories(file.getParentFile())) {
            return false;
        }

        try {
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 删除已存在的文件
     *
     * @param file
     * @return
     */
    public static boolean deleteExistingFile(File file) {
        // The && short-circuits, so delete is attempted only on existing regular files.
        return isExistingFile(file) && file.delete();
    }

    /**
     * Tries to move the given file, falling back to copying it if renaming fails.
     *
     * @param srcFile
     * @param destinationFile
     * @param createParentFolder whether the destination must be checked to exist after renaming
     * @return <code>true</code> if the operation was successfully completed, else <code>false</code>.
     */
    public static boolean moveFile(File srcFile, File destinationFile, boolean createParentFolder) {
        if (!FileUtils.isExistingFile(srcFile)) {
            return false;
        }

        // destinationFile must not be null; its parent is dereferenced here without a check.
        if (!FileUtils.isExistingDirectory(destinationFile.getParentFile()) && !FileUtils.ensureDirectory(destinationFile
                .getParentFile())) {
            return false;
        }

        // Clears any regular file at the destination, because the copyFileChecked fallback refuses
        // to overwrite an existing file.
        deleteExistingFile(destinationFile);
        // Groups as (rename && (!createParentFolder || exists)) || copyFileChecked. If the rename
        // succeeds but the existence check fails, the fallback copy finds no source and returns
        // false. The fallback copy keeps the source file, so a move can end up as a copy.
        return srcFile.renameTo(destinationFile)
                && (!createParentFolder || isExistingFile(destinationFile))
                || copyFileChecked(srcFile, destinationFile, false);
    }

    /**
     * Extracts a 7z archive from assets
     *
     * @param context 上下文
     * @param inputFileName 输入文件名（assets中的文件名）
     * @param extractToPath 输出目录
     * @param saveToPath 临时文件的保存目录
     */
    public static Result extractArchive(Context context, String inputFileName, String extractToPath,
            String saveToPath) {

        // A null context throws, while empty names or paths are reported through a Result instead.
        if (context == null) {
            throw new IllegalArgumentException("context can not be null!");
        }

        // All three strings are required; any null or empty one returns ERROR_ARGUMENT_NULL before
        // touching the disk.
        if (TextUtils.isEmpty(inputFileName) || TextUtils.isEmpty(extractToPath) || TextUtils
                .isEmpty(saveToPath)) {
            return new Result(Result.ERROR_ARGUMENT_NULL, "argument_null");
        }

        // 如果输出目录没有创建就创建一下
        File directory = new File(extractToPath);
        ensureDirectory(directory);
        if (!isExistingDirectory(directory)) {
            return new Result(Result.ERROR_CREATE_OUT_DIR_FAILED, "create_out_dir_failed");
        }

        // 创建保存文件
        File saveFile = new File(saveToPath, inputFileName + ".tmp");
        // The parent of the temp file is created, not just saveToPath, because inputFileName may
        // contain folders: "lang/en.7z" gives saveToPath/lang/en.7z.tmp.
        ensureDirectory(saveFile.getParentFile());
        if (!isExistingDirectory(saveFile.getParentFile())) {
            return new Result(Result.ERROR_CREATE_SAVE_FILE_FALIED, "create_cache_file_failed");
        }

        // 将assets中的文件拷贝到保存文件
        boolean copied = copyFromAssets(context, inputFileName, saveFile.getAbsolutePath());
        if (!copied) {
            return new Result(Result.ERROR_COPY_ASSET_FAILED, "copy_from_assets_failed");
        }

        // 判断压缩文件是否存在
        if (!isExistingFile(saveFile)) {
            return new Result(Result.ERROR_TMP_FILE_NOT_EXIST, "tmp_file_not_exist");
        }

        // 解压
        // 1.压缩包路径
        // 2.解压输出目录
        int result = AndUn7z.a(saveFile.getAbsolutePath(), extractToPath);

        Result res = new Result(result);
        if (res.code != Result.SUCCEED) {
            res.addExtra("filename", inputFileName);
        }

        // 删除临时文件
        saveFile.delete();

        return res;
    }

    /**
     * Extracts a 7z archive from assets
     *
     * @param assetManager AssetManager
     * @param inputFileName 输入文件名（assets中的文件名）
     * @param extractToPath 输出目录
     */
    public static Result extractFromAssets(AssetManager assetManager, String inputFileName,
            String extractToPath) {

        if (assetManager == null) {
            throw new IllegalArgumentException("assetManager can not be null!");
        }

        if (TextUtils.isEmpty(inputFileName) || TextUtils.isEmpty(extractToPath)) {
            return new Result(Result.ERROR_ARGUMENT_NULL, "argument_null");
        }

        // 如果输出目录没有创建就创建一下
        File directory = new File(extractToPath);
        ensureDirectory(directory);
        if (!isExistingDirectory(directory)) {
            return new Result(Result.ERROR_CREATE_OUT_DIR_FAILED, "create_out_dir_failed");
        }

        // 直接从assets解压
        // 1.AssetManager
        // 2.assets压缩包路径
        // 3.解压输出目录
        try {
            // No temporary copy is made: the AssetManager and the asset name are passed straight
            // to AndUn7z.a.
            int result = AndUn7z.a(assetManager, inputFileName, extractToPath);

            Result res = new Result(result);
            if (res.code != Result.SUCCEED) {
                res.addExtra("filename", inputFileName);
            }
            return res;
        } catch (UnsatisfiedLinkError error) {
            return new Result(Result.ERROR_UNSATISFIED_LINK_ERROR, "unsatisfied_link_error");
        }
    }

    /**
     * Copies an embedded resource file to the local file system.
     *
     * @param context The runtime context.
     * @param fileName The file name of the resource file.
     * @param destinationPath The path where the file is copied to.
     * @return <code>true</code> if the file was copied successfully, otherwise <code>false</code>.
     */
    public static boolean copyFromAssets(Context context, String fileName, String destinationPath) {
        // The destination's folders are not created here; if they are missing, FileOutputStream
        // throws and the method returns false.
        AssetManager assetManager = context.getAssets();

        InputStream inputStream = null;
        FileOutputStream fos = null;

        try {
            inputStream = assetManager.open(fileName);
            fos = new FileOutputStream(destinationPath);
            byte[] data = new byte[1024];
            int countBytesRead = 0;

            while ((countBytesRead = inputStream.read(data)) != -1) {
                fos.write(data, 0, countBytesRead);
            }

            fos.flush();
            return true;
        } catch (Exception e) {
            // The original exception is kept as the cause, and its message is appended to the new
            // one.
            LogUtils.reportException(new Exception("FileUtils2.copyFromAssets() failed!" + e.getMessage(), e));
            return false;
        } finally {
            closeQuietly(fos);
            closeQuietly(inputStream);
        }
    }

    /**
     * Outcome of an archive operation: code 0 means success, and the other named codes mark
     * argument or file-preparation failures. Codes returned by AndUn7z.a are stored as they come.
     * Extras hold string pairs that toString appends, for example
     * "code:1,message:extract_failed,filename:a.7z".
     */
    public static class Result {
        public static final int ERROR_TMP_FILE_NOT_EXIST = 206;
        public static final int ERROR_COPY_ASSET_FAILED = 204;
        public static final int ERROR_CREATE_SAVE_FILE_FALIED = 203;
        public static final int ERROR_CREATE_OUT_DIR_FAILED = 202;
        public static final int ERROR_ARGUMENT_NULL = 201;
        public static final int ERROR_UNSATISFIED_LINK_ERROR = 207;
        public static final int SUCCEED = 0;

        public int code;
        public String msg;
        private Bundle extras;

        /**
         * Used for codes from AndUn7z.a, where only the message is derived from the code.
         */
        public Result(int code) {
            this.code = code;
            this.msg = code == SUCCEED ? "succeed" : "extract_failed";
            extras = new Bundle();
        }

        public Result(int code, final String msg) {
            this.code = code;
            this.msg = msg;
            extras = new Bundle();
        }

        /**
         * Returns this so calls can be chained; putting an existing key replaces its value.
         */
        public Result addExtra(String key, String value) {
            extras.putString(key, value);
            return this;
        }

        public boolean isSucceed() {
            return code == SUCCEED;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("code:").append(code).append(",message:").append(msg);

            // Each extra is appended as ",key:value" after the code and message.
            for (String key : extras.keySet()) {
                sb.append(",").append(key).append(":").append(extras.get(key));
            }

            return sb.toString();
        }
    }

    /**
     * 读取stream为字符串
     *
     * @param in
     * @return
     */
    public static String readStreamToString(InputStream in) {
        // Decodes UTF-8 and joins lines with no separator, so "a\nb" returns "ab". A null stream
        // makes the reader constructor throw, which is caught, giving null. A read error after
        // that returns the text read so far. The stream is always closed.
        BufferedReader reader;
        StringBuilder sb = null;
        try {
            reader = new BufferedReader(new InputStreamReader(in, "utf-8"));
            sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            FileUtils.closeQuietly(in);
        }

        if (sb != null) {
            return sb.toString();
        }
        return null;
    }

    /**
     * 将字符串写入指定文件
     *
     * @param file
     * @param string
     * @param append
     * @return
     */
    public static File writeStringToFile(final File file, final String string,
            final boolean append) {

        // createFileIfMissing's result is ignored; any failure is reported, and the same file is
        // returned either way, so callers cannot tell success from the return value.
        OutputStreamWriter writer = null;
        try {
            FileUtils.createFileIfMissing(file);
            // No charset is given, so the platform default charset is used.
            writer = new OutputStreamWriter(new FileOutputStream(file, append));
            writer.write(string);
            writer.flush();
        } catch (Exception e) {
            LogUtils.reportException(e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return file;
    }

    /**
     * 写入内容
     *
     * @param context
     * @param filename
     * @param string
     * @return
     */
    public static File writeSavedString(final Context context, final String filename,
            final String string) {

        // Shares the "saved_objects" directory with writeSavedObject, so the same filename used by
        // both would collide. The file is always overwritten because append is false.
        final String appPath = context.getDir("saved_objects", Context.MODE_PRIVATE)
                .getAbsolutePath();
        File file = new File(appPath, filename);

        OutputStreamWriter writer = null;
        try {
            FileUtils.createFileIfMissing(file);
            writer = new OutputStreamWriter(new FileOutputStream(file, false));
            writer.write(string);
            writer.flush();
        } catch (Exception e) {
            LogUtils.reportException(e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return file;
    }

    /**
     * 读取内容
     *
     * @param context
     * @param filename
     * @return
     */
    public static String readSavedString(final Context context, final String filename) {

        // Returns null when the file does not exist, through readFileToString.
        final String appPath = context.getDir("saved_objects", Context.MODE_PRIVATE)
                .getAbsolutePath();
        File file = new File(appPath, filename);

        return FileUtils.readFileToString(file);
    }

    /**
     * A null file throws. A missing file logs and returns null, while a read error returns what
     * was read before it. Lines are joined with "\n" and the final line ending is dropped:
     * "a\nb\n" reads as "a\nb".
     */
    public static String readFileToString(final File file) {
        if (file == null) {
            throw new IllegalArgumentException("file can NOT be null");
        }

        if (!FileUtils.isExistingFile(file)) {

            if (LogUtils.isLoggable(TAG)) {
                Log.v(TAG, "readStringFromFile failed! " + file.getAbsolutePath());
            }
            return null;
        }

        BufferedReader reader = null;
        StringBuilder stringBuilder = new StringBuilder();
        try {
            // Uses the platform default charset, unlike readStreamToString's explicit UTF-8.
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
            String text = null;
            while ((text = reader.readLine()) != null) {
                if (stringBuilder.length() > 0) {
                    stringBuilder.append("\n");
                }

                stringBuilder.append(text);
            }
        } catch (Exception e) {
            LogUtils.reportException(e);
        } finally {
            FileUtils.closeQuietly(reader);
        }
        return stringBuilder.toString();

    }

    /**
     * 删除文件夹及其下的文件
     *
     * @param file
     */
    public static boolean deleteRecursively(File file) {
        // Deletes children before their parent, because File.delete fails on a non-empty
        // directory. The first failed child stops the walk and leaves the remaining entries in
        // place. When list returns null, only the directory itself is tried.
        if (file == null) {
            return false;
        }
        if (file.isDirectory()) {
            String[] children = file.list();
            if (children != null) {
                for (String child : children) {
                    if (deleteRecursively(new File(file, child)) == false) {
                        return false;
                    }
                }
            }
            return file.delete();
        } else {
            return file.delete();
        }
    }

    public static Result extract7zWithFallback(Context context, String filename, String targetDir) {
        Result res;
        boolean newDecompressMethod = false;
        // The stored preference decides the path, and shouldUseNewMethod is passed as the default.
        if (PreferenceUtils.getBoolean(context, "new_un7z_assets", shouldUseNewMethod(context))) {
            res = FileUtils.extractFromAssets(context.getAssets(), filename, targetDir);
            newDecompressMethod = true;
        } else {
            // The other path stages the archive under the internal cache in "7ztmp" before handing
            // it to extractArchive.
            File tmpDir = new File(context.getCacheDir(), "7ztmp");
            ensureDirectory(tmpDir);

            if (!isExistingDirectory(tmpDir)) {
                // The temp folder could not be made, so a Result with code 205 is returned without
                // trying extraction.
                res = new Result(205, "create_tmp_folder_failed");
            } else {
                res = extractArchive(context, filename, targetDir, tmpDir.getAbsolutePath());
            }
        }

        // Both paths tag the result, for example "code:0,message:succeed,new_method:true".
        res.addExtra("new_method", String.valueOf(newDecompressMethod));
        return res;
    }

    /**
     * Always true, so the direct asset path is used unless a stored preference says otherwise.
     */
    public static boolean shouldUseNewMethod(Context context) {
        return true;
    }

    public static File getLanguageDir(Context context) {

        // Returns the "language" folder under the preferred files directory, external when
        // available.
        return FileUtils.getPreferredFilesSubDir(context, "language");
    }

    public static File getArchiveFile(Context c, String filename) {
        // Archive path under the preferred cache: filename "en" gives <cache>/language/en.7z.
        return new File(getCacheLanguageDir(c), filename + ".7z");
    }

    public static File getFilesLanguageFile(Context c, String filename) {
        return new File(getLanguageDir(c), filename);
    }

    public static File getCacheLanguageDir(Context c) {
        return getCacheSubDir(c, "language");
    }

    public static File getCacheChildDir(Context c, String name) {

        // Internal cache only; the ensureDirectory result is ignored and the child is returned
        // either way.
        final File cacheDir = c.getCacheDir();
        File child = new File(cacheDir, name);

        FileUtils.ensureDirectory(child);
        return child;
    }

    public static File getPreferredCacheDir(Context c) {

        File dir = null;
        try {
            // Entries of the returned array can be null when that storage is unavailable, so the
            // first entry is checked before use.
            File[] dirs = ContextCompat.getExternalCacheDirs(c);
            if (dirs != null && dirs.length > 0) {
                dir = dirs[0];
                if (dir != null) {
                    // The external directory is returned without checking whether ensureDirectory
                    // succeeded.
                    ensureDirectory(dir);
                    return dir;
                }
            }
        } catch (Throwable e) {
            LogUtils.reportException(e);
        }
        // Reached when no usable external entry exists or the call threw; the internal cache is
        // used.
        return c.getCacheDir();
    }

    public static File getCacheSubDir(Context c, String name) {

        File dir = getPreferredCacheDir(c);
        File child = new File(dir, name);
        ensureDirectory(child);
        return child;
    }

    public static String getShareFilesPath(Context context) {
        // Stays null when the external lookup throws or returns an empty array, so callers must
        // handle a null path.
        String path = null;
        File[] dirs = null;
        try {
            dirs = ContextCompat.getExternalCacheDirs(context);
        } catch (Throwable e) {
            LogUtils.reportException(e);
        }

        if (dirs != null && dirs.length > 0) {
            File dir = new File(dirs[0], "share_files");
            ensureDirectory(dir);
            path = dir.getAbsolutePath();
        }

        return path;
    }

    public static File getPreferredFilesSubDir(Context context, String subDirName) {
        // The parent may be external or internal depending on getPreferredFilesDir; the child's
        // creation result is not checked.
        File parent = getPreferredFilesDir(context);
        File child = new File(parent, subDirName);
        ensureDirectory(child);
        return child;
    }

    /**
     * 获取外部存储目录
     * <p>
     * 获取不到时，返回内部文件存储目录
     * </p>
     */
    public static File getPreferredFilesDir(Context context) {
        File[] dirs = null;
        try {
            dirs = ContextCompat.getExternalFilesDirs(context, null);
        } catch (Throwable e) {
            LogUtils.reportException(e);
        }
        // The first external entry is used only if it exists as a directory after ensureDirectory.
        // A null entry fails both checks and falls through to internal storage.
        if (dirs != null && dirs.length > 0) {
            File dir = dirs[0];
            ensureDirectory(dir);
            if (isExistingDirectory(dir)) {
                return dir;
            }
        }
        // Internal fallback: getFilesDir is ensured and returned without checking the result.
        File dir = context.getFilesDir();
        ensureDirectory(dir);
        return dir;
    }

    /**
     * 获取文件目录下子目录
     */
    public static File getFilesSubDir(Context context, String subDirName) {
        // Always internal storage, unlike getPreferredFilesSubDir; the creation result is not
        // checked.
        File parent = context.getFilesDir();
        File child = new File(parent, subDirName);
        ensureDirectory(child);
        return child;
    }

}
