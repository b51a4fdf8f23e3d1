/*
 * A Kotlin extension over PermissionUtils.requestPermissionsWithRationale: the null defaults let
 * callers pass only the permissions and a trailing granted lambda, and the JvmName keeps the class
 * name that Java sees as PermissionExtKt.
 */
@file:JvmName("PermissionExtKt")

package com.stone.qpermission

import android.content.Context

/**
 * Kotlin form of [PermissionUtils.requestPermissionsWithRationale]: asks for permissions with a
 * rationale dialog; grantedBlock runs once they are granted, deniedBlock when they are denied.
 */
fun Context.requestPermissionsWithRationale(
    permissions: Array<String>,
    rationaleMessage: String? = null,
    deniedMessage: String? = null,
    deniedBlock: (() -> Unit)? = null,
    grantedBlock: () -> Unit
) {
    PermissionUtils.requestPermissionsWithRationale(this, permissions, rationaleMessage, deniedMessage, deniedBlock, grantedBlock)
}
