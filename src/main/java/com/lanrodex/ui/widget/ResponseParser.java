package com.lanrodex.ui.widget;

public abstract class ResponseParser {}
