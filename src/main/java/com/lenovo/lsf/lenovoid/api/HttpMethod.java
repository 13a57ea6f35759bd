/*
 * Chooses between the GET and POST branches of LenovoIdApi.doHttpRequest.
 */
package com.lenovo.lsf.lenovoid.api;

public enum HttpMethod
{
  GET, POST;
}
