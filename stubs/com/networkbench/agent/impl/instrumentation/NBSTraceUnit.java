/*
 * Stand-in for the NetworkBench (Tingyun) APM agent, whose calls are woven into the app: no registry
 * serves it. Trace hooks record nothing; wrappers hand on to the call they wrap and return its result.
 */
package com.networkbench.agent.impl.instrumentation;

/** One trace of the agent; the stand-in keeps none. */
public class NBSTraceUnit {
}
