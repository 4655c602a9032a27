package com.rensaza.socket;

/**
 * This class provides a DEMO app for testing the native UDS implementation.
 * This app accepts arguments from the command line (e.g. :login). The app then
 * sends each argument to the native UDS implementation.
 * 
 * Example Usage:  java com.rensaza.socket.Demo :login :logout
 */
public final class Demo
{

	/* The entry point for this program */
	public static void main(final String args[]) throws InterruptedException, UDSException {

		System.out.println("java.library.path=" + System.getProperty("java.library.path"));
		System.out.print("loading shared library... ");
		// Native's static initializer loads the library again, by path, when new Native()
		// below first uses the class.
		System.loadLibrary("nativesocket");
		System.out.println("loaded");

		System.out.print("creating Native impl object... ");
		Native jnisock = new Native();
		System.out.println("created");

		System.out.println("version: " + jnisock.version());

		System.out.print("connecting... ");
		jnisock.open();
		System.out.println("ok");

		for (String arg : args) {
			System.out.print("sending: " + arg + "... ");
			jnisock.send(arg);
			System.out.println("ok");

			/* check for reply */
			String reply = jnisock.receive();
			// A null reply is reported, not treated as an error.
			if (reply != null) {
				System.out.println("    got reply=" + reply);
			} else {
				System.out.println("    got no reply");
			}
		}
		
		
		String msg = "timeout";
		System.out.print("sending: '" + msg + "'... ");
		jnisock.send(msg);
		// Only this receive catches UDSException, so a failure here still reaches the sleep and
		// close; one thrown in the loop ends main before close.
		try {
			/* check for reply */
			String reply = jnisock.receive();
			if (reply != null) {
				System.out.println("    got reply=" + reply);
			} else {
				System.out.println("    got no reply");
			}
		} catch(UDSException e) {
			e.printStackTrace();
		}

		System.out.println("sleeping for 30s");
		Thread.sleep(30000);

		System.out.println("disconnecting");
		jnisock.close();
		System.out.println("done, exiting");
	}
}
