/*
 * Stand-in for the Mato agent's marker annotation com.mato.sdk.instrumentation.Instrumented (not
 * served on Maven Central), which its build plugin puts on classes whose network calls it rewrote.
 */
package com.mato.sdk.instrumentation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface Instrumented {
}
