/*
 * Plain holder for the first alias entry that getUserInfoByToken reads from a user-info response:
 * its name and its verification status, both kept as strings.
 */
package com.lenovo.lsf.lenovoid.api;

public class BindInfo
{
  private String bindName;
  private String bindStatus;

  public String getBindName()
  {
    return this.bindName;
  }

  public String getBindStatus() {
    return this.bindStatus;
  }

  public String toString()
  {
    StringBuffer sb = new StringBuffer();
    sb.append("bindName = ").append(this.bindName).append(" , bindStatus = ").append(this.bindStatus);
    return sb.toString();
  }

  public void setBindName(String paramString) {
    this.bindName = paramString;
  }

  public void setBindStatus(String paramString) {
    this.bindStatus = paramString;
  }
}
