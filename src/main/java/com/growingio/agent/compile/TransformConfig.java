/*
 * Loads rewriting rules from the growingio_config.properties classpath resource and indexes them
 * for lookup during instrumentation. The constructor reads the properties once and then makes
 * three passes over them. Keys starting with WRAP_PREFIX map one target signature to one wrapper.
 * Keys with REPLACE_PREFIX or HOOK_PREFIX collect sets of handler signatures under a string key.
 * The find methods rebuild those string keys from the method being visited and copy any matches
 * into a fresh list.
 */
package com.growingio.agent.compile;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class TransformConfig {
	public static final String REPLACE_PREFIX = "GROWINGIO_REPLACE:";
	public static final String WRAP_PREFIX = "WRAP_METHOD:";
	public static final String HOOK_PREFIX = "HOOK_METHOD_ENTRY:";
	/**
	 * Target signature to its single wrapper, which is parsed from the property value; lookups
	 * depend on MethodSignature's equals and hashCode.
	 */
	private final Map<MethodSignature, MethodSignature> wrapMethods;
	/**
	 * Keys are either 'owner.name:desc' or 'name:desc', exactly as formatted in buildPrefixMap;
	 * values are the handler sets collected there.
	 */
	private final Map<String, Collection<MethodSignature>> replaceMethods;
	private final Map<String, Collection<MethodSignature>> hookMethodEntries;

	public TransformConfig(InstrumentationLogger logger)
			throws ClassNotFoundException {
		Map config = loadConfig(logger);
		this.wrapMethods = buildWrapMap(config, logger);
		this.replaceMethods = buildPrefixMap(config, REPLACE_PREFIX,
				logger);
		this.hookMethodEntries = buildPrefixMap(config, HOOK_PREFIX,
				logger);
	}

	/**
	 * A full key match wins outright: hooks registered by name and descriptor only are consulted
	 * just when no owner-specific entry exists, so the two sets are never merged. For owner
	 * com/x/A and onClick(Landroid/view/View;)V the keys tried are
	 * 'com/x/A.onClick:(Landroid/view/View;)V' and then 'onClick:(Landroid/view/View;)V'. The
	 * result is empty, not null, when neither key matches.
	 */
	public Collection<MethodSignature> findMethodEntryHooks(
			MethodSignature currentMethod) {
		ArrayList result = new ArrayList();
		String fullDefinition = MessageFormat.format("{0}.{1}:{2}",
				new Object[] { currentMethod.getClassName(), currentMethod.getMethodName(),
						currentMethod.getMethodDesc() });
		Collection methods = this.hookMethodEntries
				.get(fullDefinition);
		if (methods != null) {
			result.addAll(methods);
		} else {
			// fall back to a match on name and descriptor only
			String partialDefinition = MessageFormat.format("{0}:{1}",
					new Object[] { currentMethod.getMethodName(), currentMethod.getMethodDesc() });
			methods = this.hookMethodEntries
					.get(partialDefinition);
			if (methods != null)
				result.addAll(methods);
		}
		return result;
	}

	/**
	 * Returns null when no wrapper is registered for this signature.
	 */
	public MethodSignature findWrapper(MethodSignature currentMethod) {
		return this.wrapMethods.get(currentMethod);
	}

	/**
	 * Same two-step lookup as findMethodEntryHooks, but over replacement rules, with owner, name
	 * and descriptor passed separately; the result is empty, never null, when nothing matches.
	 */
	public Collection<MethodSignature> findReplacements(String owner,
			String methodName, String methodDesc) {
		ArrayList result = new ArrayList();

		String fullDefinition = MessageFormat.format("{0}.{1}:{2}", new Object[] {
				owner, methodName, methodDesc });

		Collection methods = this.replaceMethods
				.get(fullDefinition);
		if (methods != null) {
			result.addAll(methods);
		} else {
			// fall back to a match on name and descriptor only
			String partialDefinition = MessageFormat.format("{0}:{1}",
					new Object[] { methodName, methodDesc });

			methods = this.replaceMethods
					.get(partialDefinition);
			if (methods != null)
				result.addAll(methods);
		}
		return result;
	}

	/**
	 * Both the key after WRAP_PREFIX and the value are parsed as full signatures, so any exception
	 * from MethodSignature.parse aborts construction.
	 */
	private static Map<MethodSignature, MethodSignature> buildWrapMap(
			Map<String, String> config, InstrumentationLogger logger)
			throws ClassNotFoundException {
		Map wrapMap = new HashMap();
		Iterator localIterator = config.entrySet().iterator();
		while (localIterator.hasNext()) {
			Map.Entry rule = (Map.Entry) localIterator.next();
			if (((String) rule.getKey()).startsWith(WRAP_PREFIX)) {
				wrapMap.put(
						MethodSignature.parse(((String) rule
								.getKey())
								.substring(WRAP_PREFIX
										.length())),
						MethodSignature
								.parse((String) rule.getValue()));
			}
		}
		return wrapMap;
	}

	/**
	 * Groups handler signatures by target, putting every rule for the same key into one HashSet so
	 * that several handlers can attach to one method.
	 */
	private static Map<String, Collection<MethodSignature>> buildPrefixMap(
			Map<String, String> config, String prefix,
			InstrumentationLogger logger) throws ClassNotFoundException {
		Map methodsByKey = new HashMap();
		Iterator localIterator = config.entrySet().iterator();
		while (localIterator.hasNext()) {
			Map.Entry rule = (Map.Entry) localIterator.next();
			if (((String) rule.getKey()).startsWith(prefix)) {
				String targetStr = ((String) rule.getKey())
						.substring(prefix.length());
				// a target with an owner class is keyed by class, name and descriptor
				if (targetStr.contains(".")) {
					MethodSignature targetSignature = MethodSignature
							.parse(targetStr);
					MethodSignature wrapperSignature = MethodSignature
							.parse((String) rule.getValue());
					String fullDefinition = MessageFormat.format("{0}.{1}:{2}",
							new Object[] { targetSignature.getClassName(),
									targetSignature.getMethodName(),
									targetSignature.getMethodDesc() });
					Set methods = (Set) methodsByKey
							.get(fullDefinition);
					if (methods == null) {
						methods = new HashSet();
						methodsByKey.put(fullDefinition, methods);
					}

					methods.add(wrapperSignature);
				} else {
					targetStr.split(":");
					// A target without an owner must contain '(': for
					// 'onClick(Landroid/view/View;)V' the index is 7, giving the key
					// 'onClick:(Landroid/view/View;)V'. With no '(', indexOf returns -1 and
					// substring throws.
					int methodDescStartIdx = targetStr.indexOf("(");
					String partialDefinition = MessageFormat.format("{0}:{1}",
							new Object[] { targetStr.substring(0,
									methodDescStartIdx), targetStr
									.substring(methodDescStartIdx) });
					MethodSignature wrapperSignature = MethodSignature
							.parse((String) rule.getValue());
					Set methods = (Set) methodsByKey
							.get(partialDefinition);
					if (methods == null) {
						methods = new HashSet();
						methodsByKey.put(partialDefinition, methods);
					}

					methods.add(wrapperSignature);
				}
			}
		}
		// Copies the grouped sets into the map that is returned.
		Map result = new HashMap();
		Iterator localIterator2 = methodsByKey.entrySet()
				.iterator();
		while (localIterator2.hasNext()) {
			Map.Entry e = (Map.Entry) localIterator2.next();
			result.put((String) e.getKey(), (Set) e.getValue());
		}

		return result;
	}

	/**
	 * Returns the Properties object as a raw Map of string keys to string values.
	 */
	private static Map loadConfig(InstrumentationLogger logger) {
		Properties config = new Properties();
		URL typeMapUrl = TransformConfig.class.getResource("/growingio_config.properties");
		if (typeMapUrl == null) {
			logger.error("Unable to find the type map");
			// A missing resource ends the whole JVM with status 1 instead of continuing without
			// rules.
			System.exit(1);
		}
		InputStream in = null;
		// Read errors are swallowed, so a broken file yields only the entries loaded before the
		// failure, possibly none, leaving every rule map empty in the worst case.
		try {
			in = typeMapUrl.openStream();
			config.load(in);
		} catch (Throwable localThrowable) {
		} finally {
			// The stream is closed even after a failure, and errors from close are ignored as
			// well.
			if (in != null)
				try {
					in.close();
				} catch (IOException localIOException2) {
				}
		}
		return config;
	}
}
