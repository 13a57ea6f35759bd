package com.lenovo.smsparser;

import android.content.Context;
import android.text.TextUtils;

import com.lenovo.smsparser.model.LeSmsEntity;
import com.lenovo.smsparser.parser.AllCardParser;
import com.lenovo.smsparser.utils.HttpUtils;
import com.lenovo.smsparser.utils.PrefsUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The parser's entry: turns one SMS (id, sender, content, date; the order of ISmsParser) into
 * its cards, and reports a message the rules got wrong to the parser's server.
 */
public class SmsParserManager {
    private static volatile SmsParserManager instance;
    private final Context context;

    private SmsParserManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized SmsParserManager getInstance(Context context) {
        if (instance == null) {
            instance = new SmsParserManager(context);
        }
        return instance;
    }

    /**
     * The message with the cards its best matching rule gives; no rule matching leaves the cards
     * null.
     */
    public LeSmsEntity parseMessage(long id, String sender, String content, long date) {
        LeSmsEntity entity = new LeSmsEntity();
        entity.setMsgId(String.valueOf(id));
        entity.setNumber(sender);
        entity.setBody(content);
        entity.setDate(date);
        entity.setCardBases(AllCardParser.getInstance(context).parseAllCards(sender, content));
        return entity;
    }

    /**
     * Posts the message to the server's report path on a worker thread; the listener hears the
     * server's {"result": bool}, or a network error when there is no answer.
     */
    public void reportSms(final long id, final String sender, final String body, final long date,
                          final OnReportSmsListener listener) {
        final String url = PrefsUtils.getServerUrl(context);
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("id", String.valueOf(id)));
                params.add(new BasicNameValuePair("sender", sender == null ? "" : sender));
                params.add(new BasicNameValuePair("date", String.valueOf(date)));
                byte[] data = (body == null ? "" : body).getBytes(StandardCharsets.UTF_8);
                String result = TextUtils.isEmpty(url) ? null : HttpUtils.httpPost(params, data, url + "/report");
                if (result == null) {
                    listener.onNetworkError("no answer from " + url);
                    return;
                }
                try {
                    listener.onReportResult(new JSONObject(result).optBoolean("result"));
                } catch (JSONException e) {
                    listener.onNetworkError(result);
                }
            }
        }, "SmsParserReport").start();
    }

    public interface OnReportSmsListener {
        void onReportResult(boolean result);

        void onNetworkError(String error);
    }
}
