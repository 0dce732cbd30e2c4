/*
 * Declares two operations: cancelling a task and setting its timeout in milliseconds.
 */
package app.task;

public interface Cancellable {
	void cancel();
	
	void setTimeout(long millisecond);
}
