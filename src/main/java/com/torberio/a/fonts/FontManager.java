/*
 * Process-wide singleton that hands out font download tasks. It reuses the task FontStorage
 * already holds for a font's download URL, or creates one there. A new task gets a completion
 * listener that parses the downloaded font and a fresh FontDownloadListener. A reused task keeps
 * the listeners it already has.
 */
package com.torberio.a.fonts;

import android.content.Context;

import com.torberio.download.CompletionListener;
import com.torberio.download.DownloadInfo;
import com.torberio.download.DownloadTask;
import com.torberio.download.FontStorage;
import com.torberio.fontsdk.bean.Font;
import com.torberio.fontsdk.bean.FontParser;

public class FontManager{

    private static volatile FontManager instance;
    private FontStorage storage;

    private FontManager() {
    }

    /**
     * Double-checked locking. storage is set before the object is published to the volatile field,
     * so another thread never sees an instance whose storage is still null.
     */
    public static FontManager getInstance(Context context) {
        if (instance == null) {
            synchronized (FontManager.class) {
                if (instance == null) {
                    FontManager created = new FontManager();
                    created.storage = FontStorage.getInstance(context);
                    instance = created;
                }
            }
        }
        return instance;
    }

    public DownloadTask loadFont(Font font, String saveFilePath){
        DownloadTask task = storage.getTask(font.getDownloadUr());
        if(task == null){
            task = storage.createTask(font.getDownloadUr(),saveFilePath);
            task.setCompletionListener(new FontSaveListener(task.getInfo()));
            task.addListener(new FontDownloadListener());
        }
        return task;
    }

    private class FontSaveListener implements CompletionListener{


        private DownloadInfo task;

        private FontSaveListener(DownloadInfo task) {
            this.task = task;
        }

        @Override
        public void onFinished() throws Exception {
            try{
                // Any exception from parsing is rethrown unchanged to whoever calls onFinished.
                FontParser.parse((Font) task.getData());
            }catch(Exception ex){
                throw  ex;
            }
        }
    }


}
