/*
 * Each method makes a single framework call, so newer platform classes are reached through plain
 * static entry points instead of appearing in callers' own code. The methods hold no state and do
 * not call each other. The one link between them is that the ImageReader.Builder made by f is the
 * object that o, x, y and z then configure before the caller builds the reader.
 */
package com.zalvevio.permissionhandler;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.HardwareBuffer;
import android.hardware.SyncFence;
import android.media.ImageReader;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.SurfaceControl;
import android.view.View;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import com.dexterous.flutterlocalnotifications.ForegroundServiceStartParameter;

import java.io.Serializable;
import java.util.ArrayList;

// Static wrappers around platform APIs from newer Android versions.
public abstract class b {
  /**
   * Wraps the GET_META_DATA flag in the typed flags object that newer PackageManager query
   * overloads take instead of a plain int.
   */
  public static PackageManager.ApplicationInfoFlags c() {
    return PackageManager.ApplicationInfoFlags.of(PackageManager.GET_META_DATA);
  }
  
  /**
   * Zero asks for no extra matching flags.
   */
  public static PackageManager.ResolveInfoFlags d() {
    return PackageManager.ResolveInfoFlags.of(0);
  }
  
  public static ImageReader.Builder f(int width, int height) {
    return new ImageReader.Builder(width, height);
  }
  
  public static Serializable i(Intent intent) {
    // The typed overload checks the extra against the given class, so a missing or mismatched
    // extra comes back as null.
    return intent.getSerializableExtra("com.dexterous.flutterlocalnotifications.ForegroundServiceStartParameter",
        ForegroundServiceStartParameter.class);
  }
  
  public static Object j(Intent intent) {
    return intent.getParcelableExtra("notification", Notification.class);
  }
  
  public static ArrayList k(Bundle bundle) {
    return bundle.getParcelableArrayList("selectedItems", Parcelable.class);
  }
  
  public static void m() {
  }
  
  public static void n(SyncFence fence) {
    fence.awaitForever();
  }
  
  public static void o(ImageReader.Builder builder) {
    // Both o and z set the image buffer limit, to 7 and to 4 respectively; whichever runs last on
    // a given builder wins.
    builder.setMaxImages(7);
  }
  
  public static void p(SurfaceControl.Builder builder) {
    builder.setHidden(false);
  }
  
  public static void q(SurfaceControl.Transaction transaction, SurfaceControl control, Rect rect) {
    transaction.setCrop(control, rect);
  }
  
  public static void r(View view) {
    view.setAutoHandwritingEnabled(false);
  }
  
  public static void t(OnBackInvokedDispatcher dispatcher, OnBackInvokedCallback callback) {
    dispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, callback);
  }
  
  public static PackageManager.ResolveInfoFlags u() {
    return PackageManager.ResolveInfoFlags.of(PackageManager.MATCH_DEFAULT_ONLY);
  }
  
  public static Object v(Intent intent) {
    // Reads which component the user picked from a system chooser.
    return intent.getParcelableExtra("android.intent.extra.CHOSEN_COMPONENT", ComponentName.class);
  }
  
  public static void x(ImageReader.Builder builder) {
    builder.setImageFormat(ImageFormat.PRIVATE);
  }
  
  public static void y(ImageReader.Builder builder) {
    builder.setUsage(HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE);
  }
  
  public static void z(ImageReader.Builder builder) {
    builder.setMaxImages(4);
  }
}
