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

public abstract class Api26Impl {
    public static Set<PosixFilePermission> ownerOnlyPermissions() {
        // The POSIX string grants the owner read and write and gives group and others no access,
        // so a file created with this set is open to its owner alone.
        return PosixFilePermissions.fromString("rw-------");
    }

    public static NotificationChannel createUploadChannel() {
        // The id is the same one createUploadNotificationBuilder uses, so notifications built
        // there are posted to this low-importance channel once it has been created.
        return new NotificationChannel("video_upload", "視頻上傳", NotificationManager.IMPORTANCE_LOW);
    }

    public static Notification.Builder createUploadNotificationBuilder(Context context) {
        return new Notification.Builder(context, "video_upload");
    }
}
