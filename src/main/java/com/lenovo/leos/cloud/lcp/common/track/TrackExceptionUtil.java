/*
 * Keeps the last exception of each thread's task and describes its deepest cause by following
 * getCause down the chain. A Throwable stored on one thread is not seen by others.
 */
package com.lenovo.leos.cloud.lcp.common.track;

public class TrackExceptionUtil {
   
    private static final ThreadLocal<Throwable> lastException = new ThreadLocal<Throwable>();
    
    public static void currentTaskException(Throwable e){
        
        lastException.set(e);
    }
    
    /**
     * Without a cause it returns e.toString(), otherwise the deepest cause's message. Example: a
     * RuntimeException wrapping IOException("disk") gives "disk", and a lone IOException("disk")
     * gives "java.io.IOException: disk".
     */
    private static String getRootCause(Throwable e){
        
        Throwable cause = e.getCause();
        return cause == null ? e.toString() : getRootCauseMessage(cause);
    }
    public static String getRootCauseException(){
        
        return  currentTaskException()==null? 
            "null exception":getRootCause(currentTaskException());
    }
    
    /**
     * Returns null when nothing is stored, unlike the "null exception" text of
     * getRootCauseException.
     */
    public static String getRootCauseMessage(){
        
        return  currentTaskException()==null?null:getRootCauseMessage(currentTaskException());
    }
    
    public static Throwable currentTaskException(){
         return lastException.get();
    }
    
    private static String getRootCauseMessage(Throwable e) {
        Throwable cause = e.getCause();
        return cause == null ? e.getMessage() : getRootCauseMessage(cause);
    }
}
