/*
 * Helpers for local files used by the font code: reading a text file, copying files out of zip
 * archives, and deleting, checking, moving and recreating files. The zip helpers read an archive
 * through ZipInputStream and copy each chosen entry into a file in 4096-byte chunks. unzipFile
 * then removes the source archive, while extractEnglishFont leaves it in place. Errors in readFile
 * and unzipFile are printed and swallowed, whereas extractEnglishFont rethrows them and resetFile
 * passes on IOException.
 */
package com.torberio.fontsdk.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {

    /**
     * Size of the copy buffer and of the buffered output streams in both zip methods.
     */
    private static int bufferSize = 4096;


    /**
     * read file content to a string
     *
     * @return String content of {fileName}, or null if the file does not exist
     */
    public static String readFile(String fileName) {
        StringBuffer sb = new StringBuffer();
        File file = new File(fileName);
        if (!file.exists()) {
            return null;
        }
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        try {
            fileReader = new FileReader(file);
            bufferedReader = new BufferedReader(fileReader);
            String line;
            // Lines are joined with no separator, so "a\nb" reads back as "ab". An IOException
            // part way through returns the lines read so far.
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }

    public static void unzipFile(String source, String target){

        //如果目标文件（夹）以及存在，则不必重新解压
        File file = new File(target);
        // When the target already exists, extraction is skipped, but the source is still deleted
        // below.
        if(!file.exists()){

            InputStream inputStream = null;
            OutputStream outputStream = null;
            try{
                ZipInputStream zipInStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(source)));
                inputStream = zipInStream;

                // getNextEntry moves the stream to the next entry; read then returns -1 at the end
                // of that entry, not at the end of the archive.
                while(zipInStream.getNextEntry()!= null){

                    byte[] data = new byte[bufferSize];
                    // Every entry opens the same target path again, which truncates it, so with
                    // several entries the file ends up holding the last entry's bytes.
                    outputStream = new BufferedOutputStream(new FileOutputStream(new File(target)), bufferSize);
                    int read = 0;
                    while ((read = zipInStream.read(data, 0, bufferSize)) != -1) {
                        outputStream.write(data, 0, read);
                    }
                    outputStream.flush();
                }
            }catch(Exception e){
                e.printStackTrace();
                // On failure the partly written target is closed and deleted, and the early return
                // keeps the source archive.
                IoUtils.close(outputStream);
                file.delete();
                return;
            }finally{
                IoUtils.close(inputStream);
                IoUtils.close(outputStream);
            }
        }

        // The source archive is deleted unless extraction failed.
        File fontFile = new File(source);
        if(fontFile.exists()){
            fontFile.delete();
        }
    }

    public static void extractEnglishFont(String source, String dest, String fontIdNo) throws Exception{
        InputStream is = null;
        OutputStream os = null;
        try{
            is = new ZipInputStream(new BufferedInputStream(new FileInputStream(source)));
            ZipEntry entry;
            while((entry = ((ZipInputStream)is).getNextEntry()) != null){
                // Any entry whose name contains "font-en" is copied, and each match writes to the
                // same file, for example dest/123-en.ttf for fontIdNo "123".
                if(entry.getName().contains("font-en")){
                    byte[] data = new byte[bufferSize];
                    File f = new File(dest, fontIdNo + "-en.ttf");
                    File parentFile = new File(f.getParent());
                    if(!parentFile.exists()){
                        parentFile.mkdirs();
                    }
                    os = new BufferedOutputStream(new FileOutputStream(f), bufferSize);
                    int read = 0;
                    while ((read = ((ZipInputStream)is).read(data, 0, bufferSize)) != -1) {
                        os.write(data, 0, read);
                    }
                    os.flush();
                }
            }
        }catch(Exception e){
            e.printStackTrace();
            // Errors are rethrown after printing, unlike in unzipFile.
            throw e;
        }finally{
            IoUtils.close(is);
            IoUtils.close(os);
        }
    }

    /**
     * delete a file or a directory
     *
     * @return false if delete Failed else true
     */
    public static boolean deleteRecursive(String path) {
        File file = new File(path);
        if (!file.exists()) {
            // A missing path counts as already deleted.
            return true;
        }
        // Children are deleted before the directory itself, because File.delete only removes empty
        // directories. The first failure stops the walk and leaves the remaining entries in place.
        if (file.isDirectory()) {
            String[] content = file.list();
            for (int i = 0; i < content.length; i++) {
                if (!deleteRecursive(file.getAbsolutePath() + "/" + content[i])) {
                    return false;
                }
            }
        }
        return file.delete();
    }

    public static boolean deleteInDirectory(String dir, String fileName) {
        File file = new File(dir, fileName);
        return deleteFile(file.getAbsolutePath());
    }

    /**
     * delete a file or a directory
     *
     * @return false if delete Failed else true
     */
    public static boolean deleteFile(String path) {
        // Both null and missing paths count as success. A non-empty directory fails, because
        // File.delete does not recurse.
        if (path == null) {
            return true;
        }
        File file = new File(path);
        if (file.exists()) {
            return file.delete();
        }
        return true;
    }

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean existsInDir(String dir, String fileName) {
        return new File(dir, fileName).exists();
    }

    /** Moves a file to a new path, replacing any file there. */
    public static boolean renameFile(String from, String to) {
        // The result of deleting the old target is ignored; only renameTo's result is returned.
        deleteFile(to);
        return new File(from).renameTo(new File(to));
    }

    /** Makes the file new and empty, with its folders. */
    public static void resetFile(File file) throws IOException {
        deleteFile(file.getAbsolutePath());
        // The result of mkdirs is not checked; createNewFile then throws IOException if the
        // folders still do not exist.
        file.getParentFile().mkdirs();
        file.createNewFile();
    }
}
