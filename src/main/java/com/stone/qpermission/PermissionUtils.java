package com.stone.qpermission;

import a.a.h;
import a.i;

import android.content.Context;
import android.content.DialogInterface;

import com.stone.mdlib.MDAlert;
import com.yanzhenjie.permission.b_2;
import com.yanzhenjie.permission.e_2;
import com.yanzhenjie.permission.f_2;

import java.util.List;

public final class PermissionUtils {
   // Kotlin default-argument variant
   public static void requestPermissionsWithRationale$default(Context $receiver, String[] permissions, String rationaleMessage, String deniedMessage, a.d.a.a_2 deniedCallback, a.d.a.a_2 grantCallback, int mask, Object marker) {
      if ((mask & 2) != 0) {
         rationaleMessage = (String)null;
      }

      if ((mask & 4) != 0) {
         deniedMessage = (String)null;
      }

      if ((mask & 8) != 0) {
         deniedCallback = (a.d.a.a_2)null;
      }

      requestPermissionsWithRationale($receiver, permissions, rationaleMessage, deniedMessage, deniedCallback, grantCallback);
   }

   public static final void requestPermissionsWithRationale(Context $receiver, String[] permissions, String rationaleMessage, String deniedMessage, a.d.a.a_2<i> deniedCallback, a.d.a.a_2<i> grantCallback) {
      // When the denied-list check passes, a dialog is shown. Otherwise deniedCallback runs. A
      // grant calls grantCallback, and a rationale dialog is shown before the request continues.
      b_2.aS($receiver).Ej().a(new String[][]{permissions}).b(new com.yanzhenjie.permission.a_2() {
         public final void onDenied(List<String> list) {
            if (b_2.a($receiver, list)) {
               String message = deniedMessage;
               // Without deniedMessage, the text lists the denied permissions' display names, one
               // per line.
               if (message == null) {
                  List names = com.yanzhenjie.permission.Permission.transformText($receiver, list);
                  message = "\u56e0\u7f3a\u5c11\u76f8\u5e94\u7684\u6743\u9650\uff0c\u4e0b\u4e00\u6b65\u7684\u529f\u80fd\u65e0\u6cd5\u4f7f\u7528\uff0c\u8bf7\u53bb\u8bbe\u7f6e\u4e2d\u6388\u6743\u6743\u9650: \n"
                        + h.a((Iterable)names, (CharSequence)"\uff0c\n", null, null, 0, null, null, 62, null);
               }

               MDAlert alert = MDAlert.title$default(new MDAlert($receiver, (CharSequence)message),
                     (CharSequence)"\u6743\u9650\u63d0\u793a\uff1a", 0, 0, false, 14, null).withNegative();
               CharSequence positiveText = (CharSequence)MDAlert.Companion.getDefaultPositiveText();
               alert.getPositiveButton().setOnClickListener(new DialogInterface.OnClickListener() {
                  @Override
                  public final void onClick(DialogInterface dialog, int which) {
                     b_2.aS($receiver).Ej().Ev().start();
                  }
               });
               MDAlert.positive$default(alert, positiveText, 0, 0, false, 14, null).show();
            } else {
               a.d.a.a_2<i> callback = deniedCallback;
               if (callback != null) {
                  callback.invoke();
               }
            }
         }

         @Override
         public void br(Object o) {
            this.onDenied((List<String>)o);
         }
      }).a(new com.yanzhenjie.permission.a_2() {
         public final void onGranted(List<String> list) {
            // grantCallback is invoked without a null check, so callers must always supply it.
            grantCallback.invoke();
         }

         @Override
         public void br(Object o) {
            this.onGranted((List<String>)o);
         }
      }).a(new e_2<List<String>>() {
         @Override
         public final void a(Context context, List<String> list, f_2 executor) {
            String message = rationaleMessage;
            // Without rationaleMessage, the text lists the requested permissions' display names,
            // one per line.
            if (message == null) {
               List names = com.yanzhenjie.permission.Permission.transformText(context, list);
               message = "\u4e3a\u4fdd\u8bc1\u529f\u80fd\u7684\u6b63\u5e38\u4f7f\u7528\uff0c\u8bf7\u5141\u8bb8\u5e94\u7528\u8bbf\u95ee\u60a8\u7684\u6743\u9650\uff1a\n"
                     + h.a((Iterable)names, (CharSequence)"\uff0c\n", null, null, 0, null, null, 62, null);
            }

            MDAlert alert = MDAlert.title$default(new MDAlert($receiver, (CharSequence)message),
                  (CharSequence)"\u6743\u9650\u63d0\u793a\uff1a", 0, 0, false, 14, null).withNegative();
            CharSequence positiveText = (CharSequence)MDAlert.Companion.getDefaultPositiveText();
            alert.getPositiveButton().setOnClickListener(new DialogInterface.OnClickListener() {
               @Override
               public final void onClick(DialogInterface dialog, int which) {
                  // The request continues only through this positive-button handler.
                  executor.execute();
               }
            });
            MDAlert.positive$default(alert, positiveText, 0, 0, false, 14, null).show();
         }
      }).start();
   }

   public static final void requestPermissions(Context $receiver, String[] permissions, a.d.a.a_2<i> grantCallback) {
      // Mask 14 (2+4+8) sets both messages and deniedCallback to null, so only grantCallback is
      // supplied.
      requestPermissionsWithRationale$default($receiver, permissions, (String)null, (String)null, (a.d.a.a_2)null, grantCallback, 14, (Object)null);
   }
}
