/*
 * Checked exception that LenovoIdApi throws when a request produced no response at all.
 */
package com.lenovo.lsf.lenovoid.api;

public class ServerException extends Exception
{
  public ServerException(String detailMessage)
  {
    super(detailMessage);
  }
}
