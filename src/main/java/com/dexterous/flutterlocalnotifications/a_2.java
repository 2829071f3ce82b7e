/*
 * Static helpers for the upload notification and the owner-only file permissions; each call
 * builds a new object.
 */
package com.dexterous.flutterlocalnotifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Set;

public abstract class a_2 {
    public static Set<PosixFilePermission> u() {
        return PosixFilePermissions.fromString("rw-------");
    }

    public static NotificationChannel c() {
        return new NotificationChannel("video_upload", "視頻上傳", NotificationManager.IMPORTANCE_LOW);
    }

    public static Notification.Builder b(Context context) {
        return new Notification.Builder(context, "video_upload");
    }
}
