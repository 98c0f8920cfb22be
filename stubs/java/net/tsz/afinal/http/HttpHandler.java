/* Stand-in for afinal's HttpHandler (afinal is served by no registry): the handle of a running
 * request; stop() cancels it before its next block. */
package net.tsz.afinal.http;

public class HttpHandler {
	private volatile boolean stopped;

	public void stop() {
		stopped = true;
	}

	public boolean isStopped() {
		return stopped;
	}
}
