package com.evverio.support;

import org.junit.runner.notification.RunNotifier;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import stubserver.StubServer;

/**
 * Runs a test under Robolectric with the backend stand-in started once for the JVM. The app reaches
 * it through http.proxyHost/http.proxyPort, so every host named in the code goes to it. The server's
 * classes stay outside the sandbox, so tests and the start share one server and its data.
 */
public class StubRunner extends RobolectricTestRunner {
	public static final StubServer SERVER;

	static {
		try {
			SERVER = StubServer.start(0, System.getProperty("stub.data"));
		} catch (Exception e) {
			throw new ExceptionInInitializerError(e);
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(SERVER.port()));
	}

	public StubRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected void runChild(FrameworkMethod method, RunNotifier notifier) {
		SERVER.reset();
		super.runChild(method, notifier);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("stubserver.").doNotAcquirePackage("com.alibaba.fastjson.")
				.doNotAcquireClass(StubRunner.class).build();
	}
}
