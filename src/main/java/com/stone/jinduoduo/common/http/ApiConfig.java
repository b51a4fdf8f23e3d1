package com.stone.jinduoduo.common.http;

import kotlin.Metadata;

/**
 * Holds the base URL. There is no setter, so it never changes at runtime.
 */
@Metadata
public final class ApiConfig {
  public static final ApiConfig INSTANCE = new ApiConfig();
  
  private static String baseUrl = "https://api.example/";
  
  private ApiConfig() {}
  
  public final String getBaseUrl() {
    return baseUrl;
  }
}
