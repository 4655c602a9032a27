/*
 * Launches the echo server script as a child process once for the whole class, waits until its
 * socket accepts a connection, and then drives Demo and Native against it. The server is killed
 * after all tests, and each test opens its own Native connection.
 */
package com.rensaza.socket;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.UnixDomainSocketAddress;
import java.nio.channels.SocketChannel;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Runs against the stand-in server of stubs/, started at UDS_SOCKET. */
class ServerTest {
	static Process server;

	@BeforeAll
	static void startServer() throws Exception {
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/EchoServer.java").inheritIO().start();
		// Polls every 100 ms; the 301st failed connect rethrows, so startup waits at most about 30
		// seconds.
		for (int tries = 0;; tries++) {
			try (SocketChannel probe = SocketChannel.open(UnixDomainSocketAddress.of(System.getenv("UDS_SOCKET")))) {
				return;
			} catch (IOException e) {
				if (tries == 300) throw e;
				Thread.sleep(100);
			}
		}
	}

	@AfterAll
	static void stopServer() throws InterruptedException {
		server.destroy();
		server.waitFor();
	}

	@Test
	void demoPrintsEachReply() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// System.out is swapped to capture what Demo prints, and the finally restores it even if
		// main throws.
		System.setOut(new PrintStream(printed));
		try {
			Demo.main(new String[] {":login", ":logout"});
		} finally {
			System.setOut(out);
		}
		String text = printed.toString();
		assertTrue(text.contains("got reply=:login\n") && text.contains("got reply=:logout\n"), text);
		assertTrue(text.endsWith("done, exiting\n"), text);
	}

	@Test
	void roundTripThenClosed() {
		Native sock = new Native();
		sock.open();
		for (String msg : new String[] {":login", ":logout"}) {
			sock.send(msg);
			assertEquals(msg, sock.receive());
		}
		sock.close();
		// After close, send and receive both fail with the same -12 code that an unopened Native
		// gives.
		assertEquals(-12, assertThrows(UDSException.class, () -> sock.send("x")).getErrorCode());
		assertEquals(-12, assertThrows(UDSException.class, sock::receive).getErrorCode());
	}

	@Test
	void secondOpenKeepsTheFirstAndCloseTwiceIsHarmless() {
		Native sock = new Native();
		sock.open();
		// The second open throws -11, yet the first connection stays usable, as the echo below
		// shows.
		assertEquals(-11, assertThrows(UDSException.class, sock::open).getErrorCode());
		sock.send("still open");
		assertEquals("still open", sock.receive());
		sock.close();
		sock.close();
	}

	@Test
	void unansweredReceiveTimesOut() {
		Native sock = new Native();
		sock.open();
		// The server leaves exactly this message unanswered, so receive must throw rather than
		// wait forever.
		sock.send("timeout");
		assertThrows(UDSException.class, sock::receive);
		sock.close();
	}
}
