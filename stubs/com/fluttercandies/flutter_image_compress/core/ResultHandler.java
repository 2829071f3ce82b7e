/* Stand-in for the image compress plugin's ResultHandler: only its main-looper Handler. */
package com.fluttercandies.flutter_image_compress.core;

import android.os.Handler;
import android.os.Looper;

public class ResultHandler {
    public static final Handler c = new Handler(Looper.getMainLooper());
}
