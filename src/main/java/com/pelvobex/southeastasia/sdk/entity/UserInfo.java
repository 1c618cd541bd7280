/*
 * Carries an account record on top of the base result code and converts it to and from JSON. The
 * JSON keys differ from the field names and are mostly lower case or snake case. Both directions
 * call the parent first, so "result" and "desc" sit beside the account keys and none of them
 * clash. Most fields have a setter and a getter, so callers can edit a parsed record and serialize
 * it again; toString renders that same JSON.
 */
package com.pelvobex.southeastasia.sdk.entity;

import com.pelvobex.southeastasia.sdk.util.CheckUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo extends ApiResult {
  private String userId;
  private String userCode;
  private String userDesc;
  private String token;
  private String nickname;
  private String avatarUrl;
  private String loginKey;
  private String loginType;
  private String clearPasswordFlg;
  private String verify;
  /**
   * Read with optLong, so a missing or non-numeric value becomes 0.
   */
  private long updateTime;
  private String isDelete;
  private String isAutoAssign;
  private String password;
  private String flagUpdatePassword;
  private String flagUpdateEmail;
  private int type;
  private String facebookId;
  private String googleId;
  private String androidId;
  private String serialNumber;

  public UserInfo() {}

  /**
   * A malformed string is printed, and every field keeps its default: null for strings and 0 for
   * the numbers.
   */
  public UserInfo(String json) {
    try {
      this.fromJson(new JSONObject(json));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public UserInfo(JSONObject jsonObject) {
    this.fromJson(jsonObject);
  }

  @Override
  public JSONObject toJson() {
    // The parent writes "result" and "desc". Every key below is distinct from those, so nothing is
    // overwritten.
    JSONObject jsonObject = super.toJson();
    try {
      // A field that is still null has its key removed by put, so only fields that are set appear
      // in the output.
      jsonObject.put("uid", userId);
      jsonObject.put("usercode", userCode);
      jsonObject.put("userdesc", userDesc);
      jsonObject.put("token", token);
      jsonObject.put("nickname", nickname);
      jsonObject.put("avatarurl", avatarUrl);
      jsonObject.put("loginkey", loginKey);
      jsonObject.put("logintype", loginType);
      jsonObject.put("clearPasswordFlg", clearPasswordFlg);
      jsonObject.put("verify", verify);
      jsonObject.put("updatetime", updateTime);
      jsonObject.put("isdelete", isDelete);
      jsonObject.put("isAutoAssign", isAutoAssign);
      jsonObject.put("password", password);
      jsonObject.put("flag_updatepassword", flagUpdatePassword);
      jsonObject.put("flag_updateemail", flagUpdateEmail);
      jsonObject.put("type", type);
      // The key "fabebook_id" is spelled the same way in fromJson, so a record round-trips.
      // Changing the spelling on one side alone would drop facebookId.
      jsonObject.put("fabebook_id", facebookId);
      jsonObject.put("google_id", googleId);
      jsonObject.put("android_id", androidId);
      jsonObject.put("serial_number", serialNumber);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return jsonObject;
  }

  /**
   * Setters change only the in-memory fields; the change reaches JSON on the next toJson call.
   */
  public void setUpdateTime(long updateTime) {
    this.updateTime = updateTime;
  }

  public void setUserDesc(String userDesc) {
    this.userDesc = userDesc;
  }

  @Override
  public void fromJson(JSONObject jsonObject) {
    // The parent reads "result" as the code and "desc" as the description before the account keys
    // are read.
    super.fromJson(jsonObject);
    // When the check passes, every String field ends up non-null, since optString returns an empty
    // string for an absent key.
    if (CheckUtil.isValid(jsonObject)) {
      // userId, loginKey, verify and type have no setter, so this method is the only place they
      // change.
      userId = jsonObject.optString("uid");
      userCode = jsonObject.optString("usercode");
      userDesc = jsonObject.optString("userdesc");
      token = jsonObject.optString("token");
      nickname = jsonObject.optString("nickname");
      avatarUrl = jsonObject.optString("avatarurl");
      loginKey = jsonObject.optString("loginkey");
      loginType = jsonObject.optString("logintype");
      clearPasswordFlg = jsonObject.optString("clearPasswordFlg");
      verify = jsonObject.optString("verify");
      updateTime = jsonObject.optLong("updatetime");
      isDelete = jsonObject.optString("isdelete");
      isAutoAssign = jsonObject.optString("isAutoAssign");
      password = jsonObject.optString("password");
      flagUpdatePassword = jsonObject.optString("flag_updatepassword");
      flagUpdateEmail = jsonObject.optString("flag_updateemail");
      // optInt gives 0 for a missing or non-numeric type.
      type = jsonObject.optInt("type");
      facebookId = jsonObject.optString("fabebook_id");
      googleId = jsonObject.optString("google_id");
      androidId = jsonObject.optString("android_id");
      serialNumber = jsonObject.optString("serial_number");
    }
  }

  public String getUserId() {
    return userId;
  }

  public void setToken(String token) {
    this.token = token;
  }

  public String getUserDesc() {
    return userDesc;
  }

  public void setNickname(String nickname) {
    this.nickname = nickname;
  }

  public String getToken() {
    return token;
  }

  public void setAvatarUrl(String avatarUrl) {
    this.avatarUrl = avatarUrl;
  }

  public String getNickname() {
    return nickname;
  }

  public void setLoginType(String loginType) {
    this.loginType = loginType;
  }

  public String getAvatarUrl() {
    return avatarUrl;
  }

  public void setClearPasswordFlg(String clearPasswordFlg) {
    this.clearPasswordFlg = clearPasswordFlg;
  }

  public String getLoginKey() {
    return loginKey;
  }

  public void setUserCode(String userCode) {
    this.userCode = userCode;
  }

  public void setIsDelete(String isDelete) {
    this.isDelete = isDelete;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  public void setIsAutoAssign(String isAutoAssign) {
    this.isAutoAssign = isAutoAssign;
  }

  /**
   * Same test as the parent: only code 1 is success.
   */
  @Override
  public boolean isSuccess() {
    return getResultCode() == 1;
  }

  public String getLoginType() {
    return loginType;
  }

  public void setFlagUpdatePassword(String flag_updatepassword) {
    this.flagUpdatePassword = flag_updatepassword;
  }

  public String getUserCode() {
    return userCode;
  }

  public void setFlagUpdateEmail(String flag_updateemail) {
    this.flagUpdateEmail = flag_updateemail;
  }

  public String getClearPasswordFlg() {
    return clearPasswordFlg;
  }

  public void setFacebookId(String facebookId) {
    this.facebookId = facebookId;
  }

  public long getUpdateTime() {
    return updateTime;
  }

  public void setGoogleId(String googleId) {
    this.googleId = googleId;
  }

  public String getIsDelete() {
    return isDelete;
  }

  public void setAndroidId(String androidId) {
    this.androidId = androidId;
  }

  public String getPassword() {
    return password;
  }

  public void setSerialNumber(String serialNumber) {
    this.serialNumber = serialNumber;
  }

  public String getIsAutoAssign() {
    return isAutoAssign;
  }

  public String getFlagUpdatePassword() {
    return flagUpdatePassword;
  }

  public String getFlagUpdateEmail() {
    return flagUpdateEmail;
  }

  public int getType() {
    return type;
  }

  @Override
  public String toString() {
    // The output includes password and token along with every other field that is set.
    return this.toJson().toString();
  }

  public String getFacebookId() {
    return facebookId;
  }

  public String getGoogleId() {
    return googleId;
  }

  public String getAndroidId() {
    return androidId;
  }

  public String getSerialNumber() {
    return serialNumber;
  }
}
