/*
 * Starts the instrumentation agent. premain builds the logger, the rule config and a ClassRewriter
 * bound to the system class loader, runs ProcessBuilderHook with that rewriter, and then adds a
 * ClassFileTransformer. That transformer hands excluded redefined classes to ExcludedClassFilter
 * and sends every other class file, with its name, through a BiFunction proxy whose invocation
 * handler wraps a TransformAgent holding the same rewriter and logger.
 */
package com.growingio.agent.compile;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.IllegalClassFormatException;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Proxy;
import java.security.ProtectionDomain;
import java.util.function.BiFunction;

// The java.lang.instrument agent (Premain-Class): every class loaded after it starts goes through
// ClassRewriter.
public class TransformAgent {
	final ClassRewriter rewriter;
	final InstrumentationLogger logger;

	TransformAgent(ClassRewriter rewriter, InstrumentationLogger logger) {
		this.rewriter = rewriter;
		this.logger = logger;
	}

	public static void premain(String args, Instrumentation inst) throws ClassNotFoundException {
		InstrumentationLogger logger = new InstrumentationLogger();
		ClassRewriter rewriter = new ClassRewriter(new TransformConfig(logger), logger,
				ClassLoader.getSystemClassLoader());
		new ProcessBuilderHook(rewriter).run();
		// The proxy takes (class name, class file bytes) and answers the bytes to define.
		@SuppressWarnings("unchecked")
		final BiFunction<String, byte[], byte[]> proxy = (BiFunction<String, byte[], byte[]>) Proxy
				.newProxyInstance(TransformAgent.class.getClassLoader(),
						new Class<?>[] { BiFunction.class },
						new TransformInvocationHandler(new TransformAgent(rewriter, logger)));
		final TransformFilter filter = new ExcludedClassFilter();
		inst.addTransformer(new ClassFileTransformer() {
			@Override
			public byte[] transform(ClassLoader loader, String className, Class<?> redefined,
					ProtectionDomain domain, byte[] bytes) throws IllegalClassFormatException {
				// redefined is non-null only when an already loaded class is being redefined or
				// retransformed, so only such classes are checked by the filter.
				if (redefined != null && filter.isExcluded(redefined))
					return filter.transform(loader, className, redefined, domain, bytes);
				byte[] result = proxy.apply(className, bytes);
				// Returning null tells the JVM the class is unchanged, so an answer that is the
				// very input array is reported as no change.
				return result == bytes ? null : result;
			}
		});
		logger.info("agent started");
	}
}
