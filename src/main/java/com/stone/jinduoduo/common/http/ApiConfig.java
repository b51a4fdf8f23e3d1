package com.stone.jinduoduo.common.http;

import kotlin.Metadata;

import com.stone.commonutils.SharedPreferencesKt;
import com.stone.jinduoduo.app.App;
import com.stone.jinduoduo.common.prefs.PreferenceKeys;

/**
 * Holds the base URL. The "api" preference, when set, takes its place (e.g. a local backend).
 */
@Metadata
public final class ApiConfig {
  public static final ApiConfig INSTANCE = new ApiConfig();
  
  private static String baseUrl = "https://api.example/";
  
  private ApiConfig() {}
  
  public final String getBaseUrl() {
    return SharedPreferencesKt.get(App.Companion.getApp(), PreferenceKeys.API, baseUrl).toString();
  }
}
