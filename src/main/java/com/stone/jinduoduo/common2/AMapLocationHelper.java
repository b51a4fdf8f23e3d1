/*
 * Wraps the AMap location client to get one high-accuracy fix with an address and hand it to a
 * caller as a map of strings. The constructor builds the client on the application context, and
 * setupLocation registers the listener and the single-fix options. requestLocation stores the
 * callback, shows a loading dialog when the context is an Activity, and starts locating. The
 * listener fills the map, calls the callback and dismisses the dialog. It then stops and destroys
 * the client, so the first result ends the helper's work.
 */
package com.stone.jinduoduo.common2;

import kotlin.Metadata;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.app.Activity;
import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.stone.jinduoduo.module.dialog.LoadingDialog;
import com.stone.log.Logger;

import java.util.HashMap;
import java.util.Map;

@Metadata
public final class AMapLocationHelper {
    public static final Companion Companion = new Companion(null);
    /**
     * Log tag used by the listener.
     */
    private static String TAG = "AMapLocationUtil";
    private final Context context;
    private final AMapLocationClient locationClient;
    /**
     * Set by requestLocation and read by the listener; each call replaces the previous callback.
     */
    private Function1<? super Map<String, String>, Unit> callback;
    /**
     * Stays null when the context is not an Activity, and the listener then skips the dismiss.
     */
    private LoadingDialog loadingDlg;

    @Metadata
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public AMapLocationHelper(Context ctx) {
        Intrinsics.checkParameterIsNotNull(ctx, "ctx");
        this.context = ctx;
        // The client receives the application context rather than ctx, which may be an Activity.
        locationClient = new AMapLocationClient(this.context.getApplicationContext());
        setupLocation();
    }

    public final void requestLocation(Function1<? super Map<String, String>, Unit> callback) {
        Intrinsics.checkParameterIsNotNull(callback, "callback");
        this.callback = callback;
        // A dialog needs an Activity window, so any other context locates without one.
        if (this.context instanceof Activity) {
            this.loadingDlg = new LoadingDialog(this.context, "正在定位中").show();
        }
        this.locationClient.startLocation();
    }

    public final void stop() {
        this.locationClient.stopLocation();
    }

    public final void destroy() {
        this.locationClient.onDestroy();
    }

    private final void setupLocation() {
        this.locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public final void onLocationChanged(AMapLocation aMapLocation) {
                Logger.f(AMapLocationHelper.TAG, "onLocationChanged() called with: aMapLocation = [" + aMapLocation + "]");
                HashMap<String, String> resultMap = new HashMap<>();
                if (aMapLocation != null) {
                    Map<String, String> map = resultMap;
                    // street, address and locationDetail must be non-null, or the check throws
                    // before the callback runs.
                    String street = aMapLocation.getStreet();
                    Intrinsics.checkExpressionValueIsNotNull(street, "aMapLocation.street");
                    map.put("street", street);
                    String address = aMapLocation.getAddress();
                    Intrinsics.checkExpressionValueIsNotNull(address, "aMapLocation.address");
                    map.put("address", address);
                    // Numbers are turned into strings: a latitude of 31.23 becomes "31.23", and
                    // error code 0 becomes "0".
                    map.put("latitude", String.valueOf(aMapLocation.getLatitude()));
                    map.put("longitude", String.valueOf(aMapLocation.getLongitude()));
                    map.put("errorCode", String.valueOf(aMapLocation.getErrorCode()));
                    String locationDetail = aMapLocation.getLocationDetail();
                    Intrinsics.checkExpressionValueIsNotNull(locationDetail, "aMapLocation.locationDetail");
                    map.put("detail", locationDetail);
                } else {
                    // A null location yields only errorCode "-1" and a retry message under detail.
                    Map<String, String> map2 = resultMap;
                    map2.put("errorCode", "-1");
                    map2.put("detail", "定位失败，请重试");
                }
                Function1<? super Map<String, String>, Unit> callback = AMapLocationHelper.this.callback;
                if (callback != null) {
                    callback.invoke(resultMap);
                }
                LoadingDialog loadingDlg = AMapLocationHelper.this.loadingDlg;
                if (loadingDlg != null) {
                    loadingDlg.dismiss();
                }
                // Ends the client after the first result, in line with the single-fix option set
                // below.
                AMapLocationHelper.this.stop();
                AMapLocationHelper.this.destroy();
            }
        });
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setWifiActiveScan(true);
        // Asks for a single fix per start; setNeedAddress makes the street and address fields
        // available.
        option.setOnceLocation(true);
        option.setNeedAddress(true);
        option.setMockEnable(false);
        this.locationClient.setLocationOption(option);
    }
}
