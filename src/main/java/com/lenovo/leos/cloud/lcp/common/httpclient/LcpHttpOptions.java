/*
 * Keeps a process-wide list of banned URI strings and saves it to a private app file, one URI per
 * line. addBanUri and removeBanUri change the list in memory. getBanListFormFile merges the file's
 * lines into the list, and saveBanListToFile overwrites the file with the list's current contents.
 * The synchronized static methods share the class lock, so their steps don't interleave with each
 * other.
 */
package com.lenovo.leos.cloud.lcp.common.httpclient;

import android.content.Context;
import android.text.TextUtils;

import com.lenovo.leos.cloud.lcp.common.util.IOUtil;
import com.lenovo.leos.cloud.lcp.common.util.LogUtil;
import com.lenovo.leos.cloud.lcp.wrap.ContextUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 在该类中定义了 LCP APP对外的HTTP配置操作，用于个性化设置。
 * 
 */
public class LcpHttpOptions {
    /**
     * Wrapped as a synchronized list so that callers of getBanList, who work outside the class
     * lock, still get per-call locking on single operations.
     */
    private static final List<String> URL_BAN_LIST = Collections
            .synchronizedList(new ArrayList<String>());
    
    private static final String BAN_LIST_FILE = "banListFile";
    
    /**
     * 添加一个ban uri地址。
     *
     * @param uri
     *      被ban的uri地址
     *
     */
    public synchronized static void addBanUri(String uri) {
        // The check and the add both run under the class lock, so adding the same URI twice leaves
        // a single entry.
        if (!URL_BAN_LIST.contains(uri)) {
            URL_BAN_LIST.add(uri);
        }
    }
    
    /**
     * 获取ban uri列表
     * 
     * @return ban uri列表
     * 
     */
    public static List<String> getBanList() {
        return URL_BAN_LIST;
    }
    
    /**
     * Adds each non-empty line through addBanUri, so entries already in memory stay and duplicates
     * are skipped. A missing file or read error is only logged, and any lines read before the
     * error stay added.
     */
    public synchronized static void getBanListFormFile(Context context){
        BufferedReader bf = null;
        try {
            FileInputStream fi = context.openFileInput(BAN_LIST_FILE);
            InputStreamReader isr = new InputStreamReader(fi);
            bf = new BufferedReader(isr);
            String line;
            while((line= bf.readLine())!=null){
                if(!TextUtils.isEmpty(line))
                    addBanUri(line);
            }
        }  catch (Exception e) {
            LogUtil.w(e);
        }finally{
            IOUtil.close(bf);
        }
    }
    
    /**
     * 删除一个ban uri 地址。
     * 
     * @param uri
     *      uri地址
     * 
     */
    public synchronized static void removeBanUri(String uri) {
        // Removes every entry equal to uri through the iterator, which avoids the
        // ConcurrentModificationException that list.remove inside the loop would raise. A null uri
        // matches nothing.
        Iterator<String> it = URL_BAN_LIST.iterator();
        while (it.hasNext()) {
            String s = it.next();
           if(s.equals(uri))
               it.remove();
        }
    }
    
    /**
     * Takes its context from ContextUtil rather than a parameter. Opening with MODE_PRIVATE
     * replaces the old contents, so an empty list leaves an empty file and a later load adds
     * nothing.
     */
    public synchronized static void saveBanListToFile() {
        BufferedWriter bw = null;
        Context context = ContextUtil.getContext();
        try {
            FileOutputStream fos = context.openFileOutput(BAN_LIST_FILE, Context.MODE_PRIVATE);
            OutputStreamWriter osw = new OutputStreamWriter(fos);
            bw = new BufferedWriter(osw);
            if (URL_BAN_LIST.size() > 0) {
                for (String tmp : URL_BAN_LIST) {
                    bw.write(tmp);
                    bw.newLine();
                }
            } else {
                bw.write("");
            }
            // Flushes before the close in finally so the buffered lines reach the file; an
            // exception here is only logged.
            bw.flush();
        } catch (Exception e) {
            LogUtil.w(e);
        }
        finally{
            IOUtil.close(bw);
        }
    }
}
