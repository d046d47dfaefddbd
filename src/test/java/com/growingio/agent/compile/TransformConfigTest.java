/*
 * Checks three lookups of TransformConfig against VdsAgent targets: entry hooks matched by method
 * name and descriptor whatever the owner class, call replacements for show(), and wrappers that
 * match only the full owner, name and descriptor.
 */
package com.growingio.agent.compile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

public class TransformConfigTest {
	private static final String VDS = "com/growingio/android/sdk/agent/VdsAgent";
	private final TransformConfig config;

	/**
	 * JUnit builds a new instance for each test method, so each test gets a fresh config.
	 */
	public TransformConfigTest() throws ClassNotFoundException {
		config = new TransformConfig(new InstrumentationLogger());
	}

	@Test
	public void hooksMatchNameAndDescriptorInAnyClass() {
		// The hook descriptor is the target's with a leading Object for the listener, so (View)V
		// becomes (Object, View)V.
		assertEquals(List.of(new MethodSignature(VDS, "onClick", "(Ljava/lang/Object;Landroid/view/View;)V")),
				config.findMethodEntryHooks(new MethodSignature("a/B", "onClick", "(Landroid/view/View;)V")));
		assertTrue(config.findMethodEntryHooks(new MethodSignature("a/B", "onClick", "()V")).isEmpty());
	}

	@Test
	public void replacementsTakeTheExactClassFirstThenNameAndDescriptor() {
		assertEquals(List.of(new MethodSignature(VDS, "showToast", "(Landroid/widget/Toast;)V")),
				config.findReplacements("android/widget/Toast", "show", "()V"));
		assertEquals(List.of(new MethodSignature(VDS, "showDialog", "(Landroid/app/Dialog;)V")),
				config.findReplacements("android/app/AlertDialog", "show", "()V"));
		assertTrue(config.findReplacements("android/app/Dialog", "dismiss", "()V").isEmpty());
	}

	@Test
	public void wrappersMatchTheWholeSignature() throws ClassNotFoundException {
		// The wrapper takes the PopupWindow receiver as its first argument, ahead of the original
		// View and three ints.
		assertEquals(MethodSignature.parse(
				VDS + ".showAtLocation:(Landroid/widget/PopupWindow;Landroid/view/View;III)V"),
				config.findWrapper(new MethodSignature("android/widget/PopupWindow", "showAtLocation",
						"(Landroid/view/View;III)V")));
		assertNull(config.findWrapper(new MethodSignature("a/B", "showAtLocation", "(Landroid/view/View;III)V")));
	}
}
