/*
 * Downloads a file over HTTP into a directory on a background thread, reporting percent progress,
 * completion and errors to a listener, and separately empties a directory of its files on another
 * thread. downLoadFile only starts a thread that runs downLoad, so every listener callback arrives
 * on that worker thread, not on the caller's thread. downLoad always asks for the body from byte
 * zero and writes it from file offset zero, so each call writes the target file again from its
 * start.
 */
package com.dj.djmclient.update;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownLoadFileUtil 
{
    /**
     * Called from the download worker thread; onProgress receives a whole percent computed from
     * the response's Content-Length.
     */
    public static interface OnDownLoadFileListener 
    {
        void onComplete();
        void onProgress(int progress);
        void onError(Exception exception);
    }

    /**
     * Returns at once and deletes on a new thread, so files may still exist when the call returns;
     * only direct children are removed, a path that is not a directory does nothing, and each
     * delete() result is ignored.
     */
    public static void deleteFile(final String dirPath) 
    {
        new Thread(new Runnable() 
        {
            @Override
            public void run()
            {
                File file = new File(dirPath);
                if (file.isDirectory()) 
                {
                    File[] files = file.listFiles();
                    if (files != null && files.length > 0) 
                    {
                        for (int i = 0; i < files.length; i++)
                        {
                            files[i].delete();
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Returns immediately; the caller learns the outcome only through the listener.
     */
    public static void downLoadFile( final String saveDir, final String fileName, final String urlPath,
                                     final OnDownLoadFileListener loadFileListener) 
    {
        new Thread(new Runnable() 
        {
            @Override
            public void run() 
            {
                downLoad(saveDir, fileName, urlPath, loadFileListener);
            }
        }).start();
    }

    private static void downLoad(String saveDir, String fileName, String urlPath, final OnDownLoadFileListener loadFileListener)
    {
        BufferedInputStream bin = null;
        HttpURLConnection conn = null;
        RandomAccessFile oSavedFile;
        try
        {
            long start = 0;
            URL url = new URL(urlPath);
            conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(10 * 1000);
            conn.setConnectTimeout(10 * 1000);
            conn.setRequestMethod("GET");
            // With start fixed at 0 the range covers the whole body, and a server may answer 206
            // or 200, both of which are accepted below.
            conn.setRequestProperty("Range", "bytes=" + start + "-");
            conn.connect();
            //断点续传
            if (conn.getResponseCode() == 206 || conn.getResponseCode() == HttpURLConnection.HTTP_OK) 
            {
                bin = new BufferedInputStream(conn.getInputStream());
            } 
            else 
            {
                // Any other status code returns after disconnecting, without calling the listener
                // at all.
                if (conn != null) 
                {
                    conn.disconnect();
                    conn = null;
                }
                return;
            }  
            File file = new File(saveDir);
            if (!file.exists())
            {
                file.mkdirs();
            } 
            // 获取下载文件的size  
            int fileSize = conn.getContentLength();
            // Mode "rwd" writes file content through to storage on every write call.
            oSavedFile = new RandomAccessFile(saveDir + "/" + fileName, "rwd");
            // 表示将要从这个位置开始保存数据  
            long nPos = 0;
            oSavedFile.seek(nPos);
            // 缓冲空间  
            byte[] b = new byte[8*1024];
            int nRead;
            long nTotalRead = 0;
            while ((nRead = bin.read(b)) != -1) 
            {
                // 写入到文件  
                oSavedFile.write(b, 0, nRead);
                // 计算总共下载了多少 , 用于计算进度  
                nTotalRead += nRead;
                // Whole percent from bytes so far over total, e.g. 8192 bytes read of 40960 gives
                // 819200 / 40960 = 20.
                int progress = (int) (nTotalRead * 100 / fileSize);
                // callback  
                if (loadFileListener != null)
                {
                    loadFileListener.onProgress(progress);
                    // onComplete fires inside the loop as soon as the count reaches the reported
                    // size, before the stream ends and before the finally block closes anything.
                    if (nTotalRead >= fileSize) 
                    {
                        loadFileListener.onComplete();
                    }
                }
            }

        } 
        catch (MalformedURLException e) 
        {
            if (loadFileListener != null)
            {
                loadFileListener.onError(e);
            }
            e.printStackTrace();
        } 
        catch (IOException e)
        {
            if (loadFileListener != null) 
            {
                loadFileListener.onError(e);
            }
            e.printStackTrace();
        }
        finally 
        {
            // A close failure is also passed to onError, so a listener can receive onError after
            // onComplete.
            if (bin != null)
            {
                try
                {
                    bin.close();
                }
                catch (IOException e) 
                {
                    if (loadFileListener != null) 
                    {
                        loadFileListener.onError(e);
                    }
                    e.printStackTrace();
                }
                bin = null;
            }
            if (conn != null)
            {
                conn.disconnect();
                conn = null;
            }
        }  
    }
}
