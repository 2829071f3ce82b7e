/*
 * Holds a map result and the channel result it answers, so the reply can be handed off as a
 * Runnable and delivered later.
 */
package com.example.bubble_app;

import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

public final class ResultRunnable implements Runnable {
    public final int variant;
    public final Map map;
    public final MethodChannel.Result result;

    public ResultRunnable(MethodChannel.Result result, Map map, int variant) {
        this.variant = variant;
        this.result = result;
        this.map = map;
    }

    @Override
    public final void run() {
        // Variant 0 routes through VideoEditorPlugin.sendResult; any other value calls success on
        // the result directly with the map.
        switch (this.variant) {
            case 0:
                VideoEditorPlugin.sendResult(this.result, this.map);
                return;
            default:
                this.result.success(this.map);
                return;
        }
    }
}
