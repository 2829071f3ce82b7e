/*
 * Captures the arguments of one video edit so the work can be passed around as a Kotlin
 * no-argument function and run later, on whatever thread calls invoke.
 */
package com.example.bubble_app;

import io.flutter.plugin.common.MethodChannel;

import kotlin.jvm.functions.Function0;

public final class VideoEditorTask implements Function0 {
    public final boolean muted;
    public final String input;
    public final VideoEditorPlugin plugin;
    public final MethodChannel.Result result;
    public final String output;

    public VideoEditorTask(boolean muted, String input, VideoEditorPlugin videoEditorPlugin, MethodChannel.Result result, String output) {
        this.muted = muted;
        this.input = input;
        this.plugin = videoEditorPlugin;
        this.result = result;
        this.output = output;
    }

    /**
     * Each call runs VideoEditorPlugin.runEditTask again with the same captured values and returns
     * whatever it returns.
     */
    @Override
    public final Object invoke() {
        return VideoEditorPlugin.runEditTask(this.muted, this.input, this.plugin, this.result, this.output);
    }
}
