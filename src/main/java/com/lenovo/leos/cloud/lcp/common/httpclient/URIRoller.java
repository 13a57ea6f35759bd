/*
 * Lets a request pick its next server address after a failure, and gives a default that cycles
 * through a fixed list of URIs. DefaultURIRoller.roll marks the URI in use as failed in FaultUri
 * when given an exception, then moves to the next URI that is not yet marked. rollHttpRequest sets
 * the chosen URI on a request and stores it for the current thread in URIRollerUtil. FaultUri
 * keeps all failures in one static list, so a URI marked through one roller is skipped by every
 * roller that holds it, and no method here removes entries.
 */
package com.lenovo.leos.cloud.lcp.common.httpclient;

import android.util.Log;

import java.io.Serializable;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * URI轮询接口
 * 
 */
public interface URIRoller extends Serializable {
    /**
     * 
     * 根据指定参数执行轮询处理相关逻辑
     * 
     * @param ex
     *            调用者执行请求过程中发生的异常
     * @return 轮询新的URI
     * 
     */
    URI roll(Exception ex);
    
    /**
     * 
     * 记录相关异常
     * 
     * @param ex
     *            调用者执行请求过程中发生的异常
     * 
     */
    void recordException(Exception ex);
    
    /**
     * 根据指定参数执行轮询HTTP请求URI相关逻辑
     * 
     * @param request
     *            HTTP请求
     * @param ex
     *            调用者执行请求过程中发生的异常
     * 
     */
    void rollHttpRequest(HttpRequestBase request, Exception ex);

    /**
     * 辅助类
     * 
     */
    class FaultUri {
        /**
         * Stores URI strings, so two equal URI objects count as one failure entry.
         */
        private static List<String> faultUris = new ArrayList<String>();
        
        private static synchronized void addFailedUri(URI uri) {
            if (uri == null) {
                return;
            }
            String tmp = uri.toString();
            if (!faultUris.contains(tmp)) {
                faultUris.add(tmp);
            }
        }
        
        /**
         * True when every URI in the array is marked, and also true for an empty array. Each
         * isFailed call takes the class lock separately.
         */
        private static boolean isAllFailed(URI[] uriArr) {
            boolean result = true;
            for (URI u : uriArr) {
                if (!isFailed(u)) {
                    result = false;
                    break;
                    
                }
            }
            return result;
        }
        
        private static synchronized boolean isFailed(URI uri) {
            return faultUris.contains(uri.toString());
        }
    }

    /**
     * 默认的URI轮询实现类
     * 
     */
    class DefaultURIRoller implements URIRoller {
        private static final long serialVersionUID = 1L;
        
        private static final String TAG = "DefaultURIRoller";
        
        /**
         * Stays null when the String constructor gets no valid URI; roll then returns null.
         */
        protected URI[] uriArray;
        
        /**
         * Counts steps back from the end of uriArray, and getUriIndex turns it into an index, so
         * URIs are tried from last to first.
         */
        protected int current = 0;
        
        /**
         * 构造器
         * 
         * @param uriStr
         *            URI字符串
         * 
         */
        public DefaultURIRoller(String... uriStr) {
            // The do/while(false) only serves as a block that break can leave early.
            do {
                if (uriStr == null || uriStr.length == 0) {
                    break;
                }
                // Parses into a full-size temporary array, logs and skips strings that don't
                // parse, then copies the valid ones into an exact-length array. Example: three
                // strings with one malformed give a two-element uriArray that keeps the input
                // order.
                URI[] uriArray = new URI[uriStr.length];
                int length = 0;
                for (String u : uriStr) {
                    try {
                        uriArray[length] = new URI(u);
                        length = length + 1;
                    } catch (URISyntaxException e) {
                        Log.d(TAG, "URI Format error. " + u, e);
                    }
                }
                if (length <= 0) {
                    break;
                }
                this.uriArray = new URI[length];
                System.arraycopy(uriArray, 0, this.uriArray, 0, length);
            } while (false);            
        }
        
        /**
         * 构造器
         * 
         * @param uriArray
         *            URI数组
         * 
         */
        public DefaultURIRoller(URI... uriArray) {
            // Keeps the caller's array itself, not a copy, so later changes to it are seen here;
            // null or empty makes roll return null.
            this.uriArray = uriArray;
        }
        
        /**
         * With 3 URIs, current values 0, 1 and 2 map to indexes 2, 1 and 0.
         */
        private synchronized int getUriIndex() {
            return uriArray.length - current - 1;
        }
        
        @Override
        public synchronized URI roll(Exception ex) {
            URI result = null;
            do {
                if (uriArray == null || uriArray.length == 0) {
                    break;
                }
                // An exception means the URI in use failed, so it is marked and current moves one
                // step before the next choice.
                if (null != ex) {
                    FaultUri.addFailedUri(uriArray[getUriIndex()]);
                    current = current + 1;
                }
                // Keeps current in the range 0..length-1.
                current = current % uriArray.length;
                int uriIndex = getUriIndex();
                // Skips marked URIs, moving toward the start of the array. Example: with [a, b,
                // c], current 0 and c marked, current becomes 1 and b is chosen. If all URIs are
                // marked, the search is skipped and the URI at the current position is returned
                // anyway, so a non-empty uriArray never yields null.
                do {
                    if (FaultUri.isAllFailed(uriArray)) {
                        break;
                    }
                    while (FaultUri.isFailed(uriArray[uriIndex])) {
                        if (FaultUri.isAllFailed(uriArray)) {
                            break;
                        }
                        current++;
                        current = current % uriArray.length;
                        uriIndex = getUriIndex();
                    }
                } while (false);
                result = uriArray[uriIndex];
            } while (false);
            return result;
        }
        
        @Override
        public void recordException(Exception ex) {
            if (ex != null) {
                FaultUri.addFailedUri(uriArray[getUriIndex()]);
            }
        }
        
        @Override
        public synchronized void rollHttpRequest(HttpRequestBase request, Exception ex) {
            do {
                if (request == null) {
                    break;
                }
                URI uri = roll(ex);
                request.setURI(uri);
                URIRollerUtil.setCurrentRolledUri(uri);
            } while (false);
        }
    }
}
