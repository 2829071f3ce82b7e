/*
 * Thin static factories and setters over the notification channel and vibration effect APIs;
 * nothing is cached, so each call builds a new object.
 */
package com.dallara.vibration;

import android.app.NotificationChannel;
import android.os.VibrationEffect;

public abstract class Api26Impl {
  public static NotificationChannel createNotificationChannel(String id, CharSequence name, int importance) {
    return new NotificationChannel(id, name, importance);
  }
  
  public static VibrationEffect createOneShot(int amplitude, long duration) {
    // The amplitude comes first in this signature, but createOneShot takes the duration first, so
    // the arguments are swapped here.
    return VibrationEffect.createOneShot(duration, amplitude);
  }
  
  // One-shot vibration with the default amplitude.
  public static VibrationEffect createOneShot(long duration) {
    return VibrationEffect.createOneShot(duration, VibrationEffect.DEFAULT_AMPLITUDE);
  }
  
  public static void k() {
  }
  
  public static void setBypassDnd(NotificationChannel channel) {
    channel.setBypassDnd(true);
  }
}
