/*
 * Parsed result of getUserInfoByToken: account id, username, device id, location, the verified and
 * modifiable flags, and at most one BindInfo. On failure secondaryInfo holds an error code, and
 * fields parsed before the failure keep their values.
 */
package com.lenovo.lsf.lenovoid.api;

public class UserInfo
{
  private String userId;
  private String username;
  /**
   * Null on success; otherwise the server's Error.Code or one of the fixed codes chosen in
   * getUserInfoByToken.
   */
  private String secondaryInfo;
  private String deviceId;
  private String location;
  /**
   * Holds only the first entry of the response's Alias array, or null when that array is absent or
   * empty.
   */
  private BindInfo bindAccountInfo;
  private boolean verified = false;
  /**
   * Stores the inverse of the server's toModify flag, so it is true when that flag is false or
   * missing.
   */
  private boolean modifiable = false;

  public void setModifiable(boolean blModify)
  {
    this.modifiable = blModify;
  }

  public void setVerified(boolean blVerified)
  {
    this.verified = blVerified;
  }

  public String getLocation()
  {
    return this.location;
  }

  public String getUserId()
  {
    return this.userId;
  }

  public String getUsername()
  {
    return this.username;
  }

  public boolean isModifiable()
  {
    return this.modifiable;
  }

  public boolean isVerified()
  {
    return this.verified;
  }

  public String toString()
  {
    StringBuffer sb = new StringBuffer();
    sb.append("userId = ").append(this.userId).append(" , Username = ").append(this.username).append(" , isVerified = ").append(this.verified).append(" , deviceId = ").append(this.deviceId).append(" , location = ").append(this.location).append(" , bindAccountInfo = ").append(this.bindAccountInfo);
    return sb.toString();
  }

  public void setDeviceId(String paramString)
  {
    this.deviceId = paramString;
  }

  public void setSecondaryInfo(String paramString)
  {
    this.secondaryInfo = paramString;
  }

  public void setLocation(String paramString)
  {
    this.location = paramString;
  }

  public void setUserId(String paramString)
  {
    this.userId = paramString;
  }

  public void setUsername(String paramString)
  {
    this.username = paramString;
  }

  public BindInfo getBindAccountInfo()
  {
    return this.bindAccountInfo;
  }

  public String getSecondaryInfo() {
    return this.secondaryInfo;
  }

  public void setBindAccountInfo(BindInfo paramBindInfo) {
    this.bindAccountInfo = paramBindInfo;
  }
}
