/*
 * Stand-in for the NetworkBench (Tingyun) APM agent, whose calls are woven into the app: no registry
 * serves it. Trace hooks record nothing; wrappers hand on to the call they wrap and return its result.
 */
package com.networkbench.agent.impl.instrumentation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a class that the agent instrumented. */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface NBSInstrumented {
}
