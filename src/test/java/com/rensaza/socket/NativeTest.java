/*
 * Checks Native and UDSException with no server listening: the reported version must equal the
 * "version" system property, a failed open must leave the object unopened, and wrapping a
 * UDSException keeps its code and cause.
 */
package com.rensaza.socket;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** Runs with no server at UDS_SOCKET. */
class NativeTest {

	@Test
	void versionIsTheBuildVersion() {
		assertEquals(System.getProperty("version"), new Native().version());
	}

	@Test
	void failedOpenLeavesItClosed() {
		Native sock = new Native();
		// Receive before any open already gives -12, and send gives the same code after the open
		// throws, so the failed attempt left no connection behind.
		assertEquals(-12, assertThrows(UDSException.class, sock::receive).getErrorCode());
		assertThrows(UDSException.class, sock::open);
		assertEquals(-12, assertThrows(UDSException.class, () -> sock.send("x")).getErrorCode());
	}

	@Test
	void exceptionKeepsItsCode() {
		UDSException e = new UDSException("already open", -11);
		assertTrue(e.toString().endsWith("UDSException: already open(-11)"));
		UDSException copy = new UDSException(e);
		assertEquals(-11, copy.getErrorCode());
		assertSame(e, copy.getCause());
	}
}
