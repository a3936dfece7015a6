/*
 * Static shortcut to the application's graph; it works only after the application's onCreate has
 * built it.
 */
package com.telteren.mobile.common;

/**
 * Fills an object's @Inject fields from the application's object graph.
 */
public class Injector {
    public static void inject(Object object) {
        MorningstarApplication.getInstance().inject(object);
    }
}
