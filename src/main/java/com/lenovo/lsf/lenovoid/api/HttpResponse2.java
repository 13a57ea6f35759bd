/*
 * Status code and raw body bytes of one completed request, filled in by LenovoIdApi; the body is
 * decoded with the platform default charset.
 */
package com.lenovo.lsf.lenovoid.api;

public class HttpResponse2
{
  int statusCode;
  byte[] body;

  public String getBodyAsString()
  {
    return new String(this.body);
  }

  public int getStatusCode()
  {
    return this.statusCode;
  }
}
