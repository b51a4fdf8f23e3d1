/*
 * Singleton that builds a fresh map of request headers on each getHeaders call. The map holds the
 * access token, device id and app id, plus Build's brand, model and product. appId, token and udid
 * are static fields that start empty and are changed only through the setters. When the in-memory
 * token is empty, the token comes from preferences instead.
 */
package com.stone.jinduoduo.common.http;

import kotlin.Metadata;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.stone.commonutils.ActivityStack;
import com.stone.commonutils.SharedPreferencesKt;

import java.util.LinkedHashMap;
import java.util.Map;

@Metadata
public final class HeaderManager {
  public static final HeaderManager INSTANCE = new HeaderManager();
  
  private static String appId = "";
  
  private static String token = "";
  
  private static String udid = "";
  
  private HeaderManager() {}
  
  public final Map<String, String> getHeaders() {
    // LinkedHashMap keeps the headers in insertion order.
    Map<String, String> headers = (Map)new LinkedHashMap();
    String accessToken;
    // An empty token, for example before setToken is called, triggers the preference lookup; with
    // no top activity the header value is an empty string.
    if (((CharSequence)token).length() == 0) {
      // Fall back to the token saved in preferences of the top activity
      Activity activity = ActivityStack.INSTANCE.getTopActivity();
      Object savedToken;
      if (activity != null) {
        savedToken = SharedPreferencesKt.get((Context)activity, "token", "");
      } else {
        savedToken = "";
      }
      accessToken = String.valueOf(savedToken);
    } else {
      accessToken = token;
    }
    headers.put("X-ACCESS-TOKEN", accessToken);
    headers.put("X-UDID", udid);
    headers.put("X-APP-ID", appId);
    String brand = Build.BRAND;
    kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(brand, "Build.BRAND");
    headers.put("X-BRAND", brand);
    String model = Build.MODEL;
    kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(model, "Build.MODEL");
    headers.put("X-MODEL", model);
    String product = Build.PRODUCT;
    kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(product, "Build.PRODUCT");
    headers.put("X-PRODUCT", product);
    return headers;
  }
  
  /**
   * The setters reject null through the Kotlin check but accept empty strings; setting an empty
   * token turns the preference fallback back on.
   */
  public final void setAppId(String appId) {
    kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(appId, "<set-?>");
    HeaderManager.appId = appId;
  }
  
  public final void setToken(String token) {
    kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(token, "<set-?>");
    HeaderManager.token = token;
  }
  
  public final void setUdid(String udid) {
    kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(udid, "<set-?>");
    HeaderManager.udid = udid;
  }
}
