package com.rensaza.socket;

import java.io.Closeable;

/**
 * This is the native class which provides access to the UDS API.
 */
public final class Native implements Closeable {
	
	/* -------------------------- public ------------------------------- */

	/**
	 * @throws UDSException If already open
	 */
	public void open() {
		// A value of -1 marks a closed object; a second open fails with code -11 and keeps the
		// existing socket.
		if (this.sock != -1) {
			throw new UDSException("already open", -11);
		}
		this.sock = connect();
	}
	
	@Override
	public void close() {
		if (this.sock != -1) {
			// The field is cleared before disconnect, so even if disconnect throws, the object
			// counts as closed and another close does nothing.
			int sock = this.sock;
			this.sock = -1;
			disconnect(sock);
		}
	}
	
	/**
	 * Send a message to a server and do not wait for the reply
	 * @param msg The message to send
	 * @throws UDSException If not open
	 */
	public void send(String msg) {
		// Code -12 means use before open or after close; receive uses the same code.
		if (this.sock == -1) {
			throw new UDSException("connection is not open", -12);
		}
		send(this.sock, msg);
	}
	
	/**
	 * Wait for a new message
	 * @return The message or null
	 * @throws UDSException If not open
	 */
	public String receive() {
		if (this.sock == -1) {
			throw new UDSException("connection is not open", -12);
		}
		return recv(this.sock);
	}
		
	/**
	 * Get the version
	 * @return The version
	 */
	public native String version();
	
	/* -------------------------- native ------------------------------- */

	/**
	 * Create the socket
	 * @return The socket
	 */
	native int connect();
	
	/**
	 * Disconnect the socket
	 * @param sock The socket to disconnect
	 */
	native void disconnect(int sock);
	
	/**
	 * Send a new message on the socket
	 * @param sock The socket
	 * @param msg The message to send
	 */
	native void send(int sock, String msg);
	
	/**
	 * Wait for a new message from the socket
	 * @param sock The socket
	 * @return The message
	 */
	native String recv(int sock);
	
	/* -------------------------- init ------------------------------- */
	
	/* This is the socket used by the native implementation */
	private int sock = -1;

	/* This loads the shared library for this class */
	static {
		System.out.print("loading library... ");
		// Runs once, at class initialization; if loading fails, later uses of Native fail with
		// NoClassDefFoundError.
		System.load(System.getProperty("nativesocket.library", "/opt/tarantella/webserver/tomcat/default/shared/lib/libnativesocket.so"));
		System.out.println("loaded");		
	}
}
