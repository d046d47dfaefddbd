/*
 * Invocation handler that treats every call as a class transform, taking the class bytes from the
 * second argument. When the rewriter is enabled it instruments them under the rewriter's lock,
 * returning the new bytes only for a non-null, modified result with bytes, and otherwise the bytes
 * it received.
 */
package com.growingio.agent.compile;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

class TransformInvocationHandler implements InvocationHandler {
	final TransformAgent agent;

	TransformInvocationHandler(TransformAgent agent) {
		this.agent = agent;
	}

	@Override
	public Object invoke(Object obj, Method m, Object[] args)
			throws Throwable {
		// the second argument carries the class file bytes
		byte[] classfileBuffer = (byte[]) args[1];
		if (!this.agent.rewriter.isDisabled()) {
			this.agent.rewriter.active = true;
			synchronized (this.agent.rewriter.lock) {
				TransformResult result = ClassRewriter.instrument(
						this.agent.rewriter, classfileBuffer);
				if ((result != null) && (result.getBytes() != null)
						&& (result.isModified()))
					classfileBuffer = result.getBytes();
			}
		}
		else {
			this.agent.logger.debug("instrument disabled.");
			// The active flag limits this info message to once per change from enabled to
			// disabled, while the debug line logs on every call.
			if (this.agent.rewriter.active) {
				this.agent.rewriter.active = false;
				this.agent.logger
						.info("Instrumentation disabled, no agent present");
			}
		}
		return classfileBuffer;
	}
}
