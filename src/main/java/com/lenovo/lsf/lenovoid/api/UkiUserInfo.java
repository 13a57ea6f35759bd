/*
 * Result of getUkiUserInfo: either an error code or the username, gender and optional nickname
 * parsed from the server's INFO object.
 */
package com.lenovo.lsf.lenovoid.api;

public class UkiUserInfo
{
  /**
   * Stays null on success. Each failure path in getUkiUserInfo sets it, possibly after some other
   * fields were already filled.
   */
  private String error;
  private String username;
  private String gender;
  private String nickname;

  public String getError()
  {
    return this.error;
  }

  public String getGender() {
    return this.gender;
  }

  public String getNickname() {
    return this.nickname;
  }

  public void setUsername(String username) {
    this.username = username;
  }

  /**
   * The last four entries have no backing fields and always print as 'null'.
   */
  public String toString()
  {
    StringBuilder sb = new StringBuilder();
    sb.append("UKIResult{");
    sb.append("error='").append(this.error).append('\'');
    sb.append(", username='").append(this.username).append('\'');
    sb.append(", gender='").append(this.gender).append('\'');
    sb.append(", nickname='").append(this.nickname).append('\'');
    sb.append(", address='").append((String) null).append('\'');
    sb.append(", birthday='").append((String) null).append('\'');
    sb.append(", firstName='").append((String) null).append('\'');
    sb.append(", lastName='").append((String) null).append('\'');
    sb.append('}');
    return sb.toString();
  }

  public void setError(String error) {
    this.error = error;
  }

  public void setGender(String gender) {
    this.gender = gender;
  }

  public void setNickname(String nickname) {
    this.nickname = nickname;
  }
}
