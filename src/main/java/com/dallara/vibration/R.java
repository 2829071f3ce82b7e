package com.dallara.vibration;

public final class R {}
