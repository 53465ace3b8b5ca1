/*
 * Runs a task synchronously on the Swing event dispatch thread, running it directly when already
 * there, since invokeAndWait refuses that case.
 */
package net.evvatia.dispatch;

import java.awt.EventQueue;

public class InvokeEDT {

    public static void invoke(Runnable myrunnable) {
	if (EventQueue.isDispatchThread()) {
	    myrunnable.run();
	} else {
	    try {
		EventQueue.invokeAndWait(myrunnable);
	    } catch (Exception e) {
		System.out.println("Sync with EDT failed");
	    }
	}
    }

}
