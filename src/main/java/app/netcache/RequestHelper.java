/*
 * Wraps a single static Volley request queue: init creates it from a context, and submit adds
 * requests to it, tagging each first when a tag is given, so init must run first.
 */
package app.netcache;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * 类描述：接口请求助手类
 * 功能详细描述：通过该类将接口请求任务放入请求队列
 */
public class RequestHelper {
    private static RequestQueue dispatcher;

    public static void init(Context context){
        // Each call builds a new queue and replaces the stored one.
        dispatcher = Volley.newRequestQueue(context);
    }

    /**
     * 提交请求，标签不为空时先设置请求标签
     * @param request 请求
     * @param tag 请求标签
     */
    public static void submit(Request<?> request, Object tag){
        // A null tag leaves any tag already set on the request unchanged.
        if (tag != null){
            request.setTag(tag);
        }
        dispatcher.add(request);
    }
}
