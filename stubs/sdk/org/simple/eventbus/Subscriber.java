/*
 * Replacement for the AndroidEventBus library (org.simple.eventbus), written from the app's calls:
 * marks a method that receives events. The method takes exactly one parameter, whose type is the
 * event type it receives; it may be private. The app passes no arguments to the annotation.
 */
package org.simple.eventbus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Unlike AndroidEventBus's annotation, it declares no tag or mode.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscriber {
}
