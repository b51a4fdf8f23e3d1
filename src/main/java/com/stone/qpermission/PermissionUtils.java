/*
 * Requests Android runtime permissions through AndPermission and turns its callbacks into MDAlert
 * dialogs and Kotlin functions. When a rationale is due, a dialog shows rationaleMessage or a
 * built-in text followed by the permission names. Its positive button continues the request and
 * its negative button cancels it. On denial, permanently refused permissions lead to a dialog
 * whose positive button opens the permission settings; otherwise the optional denied callback
 * runs. Granting invokes grantCallback.
 */
package com.stone.qpermission;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;

import com.stone.mdlib.MDAlert;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.util.List;

public final class PermissionUtils {
   // Kotlin default-argument variant
   public static void requestPermissionsWithRationale$default(Context ctx, String[] permissions, String rationaleMessage, String deniedMessage, Function0 deniedCallback, Function0 grantCallback, int mask, Object marker) {
      // Bits 2, 4 and 8 of mask mark rationaleMessage, deniedMessage and deniedCallback as omitted
      // and replace each with null; the other arguments are used as passed.
      if ((mask & 2) != 0) {
         rationaleMessage = (String)null;
      }

      if ((mask & 4) != 0) {
         deniedMessage = (String)null;
      }

      if ((mask & 8) != 0) {
         deniedCallback = (Function0)null;
      }

      requestPermissionsWithRationale(ctx, permissions, rationaleMessage, deniedMessage, deniedCallback, grantCallback);
   }

   public static final void requestPermissionsWithRationale(Context ctx, String[] permissions, String rationaleMessage, String deniedMessage, Function0<Unit> deniedCallback, Function0<Unit> grantCallback) {
      // permissions is passed as the single group of a String[][].
      AndPermission.with(ctx).runtime().permission(new String[][]{permissions}).onDenied(new Action() {
         public final void onDenied(List<String> list) {
            // Permissions the user refused permanently cannot be asked again, so only they get the
            // settings dialog; ordinary denials just run deniedCallback.
            if (AndPermission.hasAlwaysDeniedPermission(ctx, list)) {
               String message = deniedMessage;
               if (message == null) {
                  // transformText turns permission identifiers into readable names, which are
                  // joined one per line after the built-in text.
                  List<String> names = com.yanzhenjie.permission.runtime.Permission.transformText(ctx, list);
                  message = "\u56e0\u7f3a\u5c11\u76f8\u5e94\u7684\u6743\u9650\uff0c\u4e0b\u4e00\u6b65\u7684\u529f\u80fd\u65e0\u6cd5\u4f7f\u7528\uff0c\u8bf7\u53bb\u8bbe\u7f6e\u4e2d\u6388\u6743\u6743\u9650: \n"
                        + String.join("\uff0c\n", names);
               }

               MDAlert alert = new MDAlert(ctx, message)
                     .setTitle("\u6743\u9650\u63d0\u793a\uff1a", Color.WHITE, 18, false).setNegativeDefault();
               CharSequence positiveText = MDAlert.MDAlertCompanion.getDefaultPositiveText();
               alert.getConfig().setPositiveClickListener(new DialogInterface.OnClickListener() {
                  @Override
                  public final void onClick(DialogInterface dialog, int which) {
                     // Opens the system permission settings page with request code 0.
                     AndPermission.with(ctx).runtime().setting().start(0);
                  }
               });
               alert.setPositiveButton(positiveText, Color.WHITE, 18, false).show();
            } else {
               Function0<Unit> callback = deniedCallback;
               if (callback != null) {
                  callback.invoke();
               }
            }
         }

         @Override
         public void onAction(Object o) {
            // AndPermission calls onAction with an untyped list, which is forwarded to the typed
            // handler.
            this.onDenied((List<String>)o);
         }
      }).onGranted(new Action() {
         public final void onGranted(List<String> list) {
            // grantCallback is invoked without a null check, so callers must always pass one.
            grantCallback.invoke();
         }

         @Override
         public void onAction(Object o) {
            this.onGranted((List<String>)o);
         }
      }).rationale(new Rationale<List<String>>() {
         @Override
         public final void showRationale(Context context, List<String> list, RequestExecutor executor) {
            // rationaleMessage overrides the built-in text; names come from the context
            // AndPermission passes in.
            String message = rationaleMessage;
            if (message == null) {
               List<String> names = com.yanzhenjie.permission.runtime.Permission.transformText(context, list);
               message = "\u4e3a\u4fdd\u8bc1\u529f\u80fd\u7684\u6b63\u5e38\u4f7f\u7528\uff0c\u8bf7\u5141\u8bb8\u5e94\u7528\u8bbf\u95ee\u60a8\u7684\u6743\u9650\uff1a\n"
                     + String.join("\uff0c\n", names);
            }

            MDAlert alert = new MDAlert(ctx, message)
                  .setTitle("\u6743\u9650\u63d0\u793a\uff1a", Color.WHITE, 18, false).setNegativeDefault();
            CharSequence positiveText = MDAlert.MDAlertCompanion.getDefaultPositiveText();
            alert.getConfig().setPositiveClickListener(new DialogInterface.OnClickListener() {
               @Override
               public final void onClick(DialogInterface dialog, int which) {
                  // Continues the paused request so the system permission prompt is shown.
                  executor.execute();
               }
            });
            // The negative button (neutralClickListener, see MDAlert.build) cancels the request.
            alert.getConfig().setNeutralClickListener((dialog, which) -> executor.cancel());
            alert.setPositiveButton(positiveText, Color.WHITE, 18, false).show();
         }
      }).start();
   }

   public static final void requestPermissions(Context ctx, String[] permissions, Function0<Unit> grantCallback) {
      // Mask 14 (2 + 4 + 8) selects the defaults for both messages and deniedCallback, so a denial
      // that is not permanent does nothing.
      requestPermissionsWithRationale$default(ctx, permissions, null, null, null, grantCallback, 14, null);
   }
}
