/*
 * Names of stored preference entries, each built by passing a short name through
 * KeyUtils.buildKey. The values are computed once, when the class is loaded, and stay fixed for
 * the life of the process. They cover session data, location, splash-screen settings and feature
 * flags.
 */
package com.stone.jinduoduo.common.prefs;

import com.stone.commonutils.KeyUtils;

public class PreferenceKeys {
  /**
   * Data already stored under these names is found only while buildKey keeps producing the same
   * string for each name.
   */
  public static final String USER_TOKEN = KeyUtils.buildKey("token");
  
  public static final String UID = KeyUtils.buildKey("uid");
  
  public static final String PHONE = KeyUtils.buildKey("phone");
  
  public static final String MOXIE_UID = KeyUtils.buildKey("moxieuid");
  
  public static final String IS_ENABLE_FEEDBACK_FEATURE = KeyUtils.buildKey("is_enable_feedback_feature");
  
  public static final String LOADING_TIPS = KeyUtils.buildKey("loading_tips");
  
  /**
   * Read by ApiConfig.getBaseUrl, which falls back to its built-in base URL when this entry is
   * absent.
   */
  public static final String API = KeyUtils.buildKey("api");
  
  public static final String GUIDE_VERSION_CODE = KeyUtils.buildKey("Guide_Version_Code");
  
  public static final String SPLASH_ADCONFIG_DURATION = KeyUtils.buildKey("splash_adconfig_duration");
  
  public static final String SPLASH_ADCONFIG_IMGSRC = KeyUtils.buildKey("splash_adconfig_imgsrc");
  
  public static final String SPLASH_ADCONFIG_REURL = KeyUtils.buildKey("splash_adconfig_reurl");
  
  public static final String U_LNG = KeyUtils.buildKey("U_LNG");
  
  public static final String U_LAT = KeyUtils.buildKey("U_LAT");
  
  public static final String U_ADDRESS = KeyUtils.buildKey("U_ADDRESS");
  
  public static final String WECHAT_CONFIG = KeyUtils.buildKey("wechat_config");
  
  public static final String APP_NAVIGATION = KeyUtils.buildKey("app_navigation");
  
  public static final String REPAYMENT_PRODUCT_TYPE = KeyUtils.buildKey("repayment_product_type");
  
  public static final String KEY_WEEX_VERSION_LOCAL = KeyUtils.buildKey("key_weex_version_local");
  
  public static final String KEY_WEEX_DEBUG = KeyUtils.buildKey("key_weex_debug");
  
  public static final String SPLASH_IMG_URL = KeyUtils.buildKey("splash_img_url");
  
  public static final String SPLASH_LOGO_URL = KeyUtils.buildKey("splash_logo_url");
}
