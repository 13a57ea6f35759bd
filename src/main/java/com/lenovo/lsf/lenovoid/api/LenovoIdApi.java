/*
 * Sends requests over HTTPS and parses the user-info replies. The two fetchers build flat
 * key/value arrays and call sendRequest or sendRequestWithContext, which delegate to
 * doHttpRequest; that method builds the URL and body, adds headers and reads the whole body into
 * an HttpResponse2. A null from doHttpRequest becomes a ServerException, and a non-200 status is
 * turned into an error code by parseErrorCode from a JSON Error.Code. Fetchers report failures
 * through fields on their result objects rather than by throwing.
 */
package com.lenovo.lsf.lenovoid.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.lenovo.lsf.lenovoid.device.DeviceIdentifier;
import com.lenovo.lsf.lenovoid.device.LenovoLog;
import com.lenovo.lsf.lenovoid.storage.LenovoUtil;

public class LenovoIdApi
{
  /**
   * Any exception from the request is logged and swallowed, so a failed connection and a null
   * result both reach the caller as ServerException("HTTP_EXCEPTION").
   */
  public static HttpResponse2 sendRequest(HttpMethod method, String server, String path, String[] params, Map headersParam)
    throws ServerException
  {
    HttpResponse2 response = null;
    LenovoLog.debug("HttpUtil", "accessing server url = " + server + path);
    try
    {
      response = doHttpRequest(method, server, path, params, headersParam);
    }
    catch (Exception localException)
    {
      Log.d("HttpUtil", "streamRequest exception = " + localException.toString());
    }
    if (response == null)
      throw new ServerException("HTTP_EXCEPTION");
    return response;
  }

  /**
   * Returns the Code string from a {"Error":{"Code":...}} body. It gives an empty string when Code
   * is absent, because optString is used, and null when the body is not JSON or has no Error
   * object.
   */
  public static String parseErrorCode(HttpResponse2 response)
  {
     String errorCode = null;
    try
    {
      String result = response.getBodyAsString();
      LenovoLog.debug("HttpJsonParser", "parseError:" + result);
      try
      {
        JSONObject localJSONObject = new JSONObject(result);
        errorCode = localJSONObject.getJSONObject("Error").optString("Code");
      }
      catch (Exception localJSONException)
      {
        LenovoLog.debug("HttpJsonParser", "parseError JSONException");
        return errorCode;
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    return errorCode;
  }

  /**
   * Used by getUkiUserInfo; it handles failures the same way sendRequest does.
   */
  public  static HttpResponse2 sendRequestWithContext(Context context, HttpMethod method, String server, String path, String[] params, Map headersParam)
    throws ServerException
  {
    HttpResponse2 response = null;
    LenovoLog.debug("HttpUtil", "accessing server url = " + server + path);
    try
    {
      response = doHttpRequest(method, server, path, params, headersParam);
    }
    catch (Exception localException)
    {
      Log.d("HttpUtil", "streamRequest exception = " + localException.toString());
    }
    if (response == null)
      throw new ServerException("HTTP_EXCEPTION");
    return response;
  }

  /**
   * Returns null instead of throwing on any failure, including a null stream, so the callers can
   * map every failure to one exception. GET puts params in the query string; POST sends them as a
   * UTF-8 form body with 20-second connect and read timeouts.
   */
  private static HttpResponse2 doHttpRequest(HttpMethod method, String server, String path, String[] params, Map headerParam)
  {
    if (method == HttpMethod.GET)
    {
      try
      {
        String urlStr = buildUrl(server, path, params);
        URL url = new  URL(urlStr);
        HttpsURLConnection conn = (HttpsURLConnection)url.openConnection();
        addHeaders(headerParam, conn);
        conn.connect();

        HttpResponse2 response = new HttpResponse2();
        response.statusCode = conn.getResponseCode();
        LenovoLog.info("HttpUtil", "code = " + response.statusCode);

        InputStream stream = null;
        // Statuses of 400 and above are read from the error stream, since getInputStream throws
        // for them. If that stream is null, the method ends with a null return.
        if (response.statusCode >= 400)
          stream = conn.getErrorStream();
        else
          stream = conn.getInputStream();
        if (stream != null)
        {
          ByteArrayOutputStream output = new  ByteArrayOutputStream();
          // Copies the body in 1024-byte chunks until read returns -1, so the whole response is
          // held in memory.
          byte[] buffer = new byte[1024];
          int i = 0;
          while ((i = stream.read(buffer)) != -1)
            output.write(buffer, 0, i);
          stream.close();
          response.body = output.toByteArray();
          conn.disconnect();
          return response;
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      return null;
    }

    HttpsURLConnection conn = null;
    InputStream stream = null;
    try
    {
      String urlStr = buildUrl(server, path, null);
      URL url = new URL(urlStr);
      conn = (HttpsURLConnection)url.openConnection();
      addHeaders(headerParam, conn);
      conn.setRequestMethod("POST");
      conn.setConnectTimeout(20000);
      conn.setReadTimeout(20000);
      conn.setDoOutput(true);

      StringBuffer buff = buildFormParams(params);
      // buildFormParams returns null for an odd-length array or an encoding error; in that case
      // nothing is sent and the method returns null.
      if (buff != null)
      {
        LenovoLog.info("HttpUtil", "str_params length = " + buff.length());
        conn.getOutputStream().write(buff.toString().getBytes("UTF-8"));
        conn.getOutputStream().flush();
        HttpResponse2 response = new  HttpResponse2();
        response.statusCode = conn.getResponseCode();
        Log.i("HttpUtil", "code = " + response.statusCode);

        stream = null;
        if (response.statusCode >= 400)
          stream = conn.getErrorStream();
        else
          stream = conn.getInputStream();
        if (stream != null)
        {
          ByteArrayOutputStream output = new  ByteArrayOutputStream();
          byte[] buffer = new byte[1024];
          int i = 0;
          while ((i = stream.read(buffer)) != -1)
            output.write(buffer, 0, i);

          stream.close();
          response.body = output.toByteArray();
          conn.disconnect();
          return response;
        }
      }
    }
    catch (Exception e)
    {
      LenovoLog.info("HttpUtil", e.toString());
    }
    finally
    {
      try
      {
        if (stream != null)
          stream.close();
      }
      catch (Exception closeException)
      {
      }
      if (conn != null)
        conn.disconnect();
    }
    return null;
  }

  /**
   * Reads a Code element, plus any url joined with '#', from an XML error body through
   * LenovoUtil.parseCodeFromXml. A body that is not XML leaves retStr null.
   */
  public static String handleErrorResponse(HttpResponse2 response)
  {
    String retStr = null;
    int code = response.statusCode;
    try
    {
      StringReader reader = new  StringReader(response.getBodyAsString());
      retStr = LenovoUtil.parseCodeFromXml(reader);
      reader.close();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      retStr = null;
    }
    LenovoLog.debug("HttpUtil", "handleErrorRetStr code : " + retStr);
    // Fall back to a code built from the HTTP status when no USS code was found
    if ((retStr == null) || (retStr.length() < 3) || (!retStr.substring(0, 3).equalsIgnoreCase("USS")))
    {
      // For example, a 404 response with a JSON body gives "USS-0xh404".
      retStr = new StringBuilder(64).append("USS-0xh").append(code).toString();
    }
    Log.d("HttpUtil", "handleErrorRetStr : " + retStr);
    return retStr;
  }

  /**
   * Adds "?" and the query string only when params is non-empty, then rewrites every '+' as %20
   * and '*' as %2A in path and query, so URLEncoder's plus-for-space becomes %20. For {"q","a b"}
   * the result is server + path + "?q=a%20b". Any exception, such as an odd-length array, gives
   * null, and new URL then fails inside doHttpRequest.
   */
  private static String buildUrl(String server, String path, String[] params)
  {
    String str = null;
    try
    {
      String url = path;
      if ((params != null) && (params.length > 0))
        url = new StringBuilder(64).append(path).append("?").append(buildQueryString(params)).toString();
      str = url.replace("+", "%20");
      str = str.replace("*", "%2A");
      return new StringBuilder(64).append(server).append(str).toString();
    }
    catch (Exception e)
    {
      return null;
    }
  }

  /**
   * Joins pairs as key=value with '&', URL-encoding only the value and skipping pairs with a null
   * key or value. A null or one-element array gives an empty buffer, so an empty body is still
   * posted, while an odd length of three or more gives null. For example, {"a","x y","b",null}
   * yields "a=x+y".
   */
  private static StringBuffer buildFormParams(String[] params)
  {
    StringBuffer strParams = null;
    try
    {
      strParams = new StringBuffer();
      if ((params == null) || (params.length < 2))
      {
        return strParams;
      }
      else
      {
        if (params.length % 2 != 0)
        {
          return null;
        }

        for (int i = 0; i < params.length; i += 2)
        {
          String key = params[i];
          String value = params[(i + 1)];
          if ((key == null) || (value == null))
            continue;
          strParams.append(key);
          strParams.append("=");
          strParams.append(URLEncoder.encode(params[(i + 1)], "UTF-8"));
          strParams.append("&");
        }
        if (strParams.length() > 0)
          strParams = strParams.deleteCharAt(strParams.length() - 1);
      }
    }
    catch (Exception e2)
    {
      LenovoLog.info("HttpUtil", "make params error");
      return null;
    }
    return strParams;
  }

  /**
   * Adds each entry with addRequestProperty, which appends to a same-named header rather than
   * replacing it. Keys and values must be Strings, or the casts throw inside doHttpRequest's try.
   */
  private static void addHeaders(Map additionalHeaders, HttpsURLConnection connection)
  {
    if (additionalHeaders != null)
    {
      Set key = additionalHeaders.entrySet();
      Iterator it = key.iterator();
      while (it.hasNext())
      {
        Map.Entry entry = (Map.Entry)it.next();
        String keyStr = (String)entry.getKey();
        connection.addRequestProperty(keyStr, (String)additionalHeaders.get(keyStr));
      }
    }
  }

  /**
   * Reports problems through setError rather than by throwing. It stops early when no device id is
   * available, and otherwise posts the device id, id type, token, realm and requested items. On
   * status 200 it reads the required USERNAME and SEX and the optional NICKNAME from INFO. Other
   * statuses take the server's Error.Code or fall back to a fixed code, and a ServerException maps
   * to another fixed code.
   */
  public static UkiUserInfo getUkiUserInfo(Context context, String realm, String usertoken)
  {
    UkiUserInfo result = new UkiUserInfo();
    String deviceId = DeviceIdentifier.getDeviceId(context);
    if (deviceId == null)
    {
      result.setError("USS-0x0201");
      return result;
    }
    String deviceIdType = DeviceIdentifier.getIdType(context);

    Map header = new HashMap();
    header.put("Content-Type", "application/x-www-form-urlencoded");
    // Alternating keys and values, as buildFormParams expects; a null token or realm silently
    // drops that pair from the body.
    String[] params = { "deviceidtype", deviceIdType, "deviceid", deviceId, "lpsust", usertoken, "realm", realm, "items", "username;sex;nickname" };
    try
    {
      HttpResponse2  response = sendRequestWithContext(context, HttpMethod.POST, "https://uss.syteza.com/", "uki/1.0/getukiuserinfohtml", params, header);
      if (response.getStatusCode() == 200)
      {
        try
        {
          String bodyStr = response.getBodyAsString();
          JSONObject localJSONObject = new JSONObject(bodyStr);
          JSONObject	jsonobjArg = localJSONObject.getJSONObject("INFO");
          result.setUsername(jsonobjArg.getString("USERNAME"));
          result.setGender(jsonobjArg.getString("SEX"));
          if (jsonobjArg.has("NICKNAME"))
            result.setNickname(jsonobjArg.getString("NICKNAME"));
          return result;
        }
        catch (JSONException localJSONException)
        {
          result.setError("USS-0x0200");
          LenovoLog.debug("HttpJsonParser", "parseUKI JSONException");
        }
      }
      else
      {
        String errorCode = parseErrorCode(response);
        if (TextUtils.isEmpty(errorCode))
          result.setError("USS-0x0200");
        else
          result.setError(errorCode);
      }
    }
    catch (ServerException localServerException)
    {
      result.setError("USS-0x0203");
    }
    return result;
  }

  /**
   * Posts lang, realm and token, then parses IdentityInfo. AccountID, Username and verified are
   * required, so a missing one ends parsing with the JSON error code, while fields set before it
   * keep their values. sendRequest throws rather than returning null, so response is non-null past
   * the catch.
   */
  public static UserInfo getUserInfoByToken(Context context, String usertoken, String realm)
  {
    // A locale string such as en_US becomes en-US for the lang parameter.
    String locale = context.getResources().getConfiguration().locale.toString().replace('_', '-');
    String[] parameters = { "lang", locale, "realm", realm, "lpsust", usertoken };
    UserInfo result = new UserInfo();
    HashMap header = new HashMap();
    header.put("Content-Type", "application/x-www-form-urlencoded");
    HttpResponse2 response = null;
    try
    {
      response = sendRequest(HttpMethod.POST, "https://uss.syteza.com/", "verifyst/1.2/getuserinfo", parameters, null);
    }
    catch (ServerException se)
    {
      LenovoLog.debug("LenovoIdServerApi", "getUserInfoByToken", se);
      result.setSecondaryInfo("USS-0x0203");
      return result;
    }
    if (response.getStatusCode() == 200)
    {
      try
      {
        String bodyStr = response.getBodyAsString();
        JSONObject	jsonobjArg = new JSONObject(bodyStr);
        JSONObject userInfo = jsonobjArg.getJSONObject("IdentityInfo");
        result.setUserId(userInfo.getString("AccountID"));
        result.setUsername(userInfo.getString("Username"));
        if (userInfo.has("DeviceID"))
          result.setDeviceId(userInfo.getString("DeviceID"));

        String verified = userInfo.getString("verified");
        if ((verified != null) && (verified.equals("1")))
          result.setVerified(true);
        else
          result.setVerified(false);

        if (userInfo.has("location"))
          result.setLocation(userInfo.getString("location"));

        boolean toModify = userInfo.optBoolean("toModify", false);
        // The server flag is inverted: toModify true stores the account as not modifiable, and a
        // missing flag gives modifiable.
        result.setModifiable(!toModify);

        if (userInfo.has("Alias"))
        {
          JSONArray jsonArray = userInfo.getJSONArray("Alias");

          // Only the first alias is kept, even when the array holds several.
          if ((jsonArray != null) && (jsonArray.length() > 0))
          {
            Log.d("HttpJsonParser", "HHHHHHHH jsonArray.length = " + jsonArray.length());
            JSONObject alias = jsonArray.getJSONObject(0);
            BindInfo bindInfo = new BindInfo();
            String aliasName = alias.getString("AliasName");
            bindInfo.setBindName(aliasName);
            String aliasVerified = alias.getString("AliasVerified");
            bindInfo.setBindStatus(aliasVerified);
            result.setBindAccountInfo(bindInfo);
            return result;
          }
        }
      }
      catch (JSONException localJSONException2)
      {
        Log.d("HttpJsonParser", "parseUserInfo JSONException");
        result.setSecondaryInfo("USS-0x0200");
      }
    }
    else
    {
      String errorCode = parseErrorCode(response);
      if (TextUtils.isEmpty(errorCode))
        result.setSecondaryInfo("USS-0x0200");
      else
        result.setSecondaryInfo(errorCode);
    }
    return result;
  }

  /**
   * Encodes both keys and values as UTF-8 form data and skips pairs whose value is null. An
   * odd-length array throws IllegalArgumentException before the try. For example,
   * {"a","1","b",null,"c","x*"} gives "a=1&c=x%2A", because URLEncoder leaves '*' unencoded.
   */
  public static String buildQueryString(String[] params)
  {
    if (params.length % 2 != 0)
      throw new IllegalArgumentException("Params must have an even number of elements.");

    boolean first = true;
    StringBuilder queryString = new StringBuilder();
    try
    {
      for (int i = 0; i < params.length; i += 2)
      {
        if (params[(i + 1)] != null)
        {
          // The first flag keeps '&' from leading the string when the earliest values are null.
          if (first)
            first = false;
          else
            queryString.append("&");
          queryString.append(URLEncoder.encode(params[i], "UTF-8")).append("=").append(URLEncoder.encode(params[(i + 1)], "UTF-8"));
        }
      }
      String requestStr = queryString.toString();
      return requestStr.replace("*", "%2A");
    }
    catch (Exception localException)
    {
      return null;
    }
  }
}
