/*
 * Worker thread that sleeps until signalled, then either runs a task handed over by updateOnThread
 * on this thread or posts the fixed update task to the Swing event queue. endWaiting and
 * updateOnThread wake it under the object's lock; endThread clears running, wakes it and joins.
 */
package net.evvatia.dispatch;

import javax.swing.SwingUtilities;

public class UpdateThread extends Thread {

    private boolean running = true;
    private boolean waiting = true;
    private Runnable update;
    private Runnable update_on_thread = null;

    public UpdateThread(Runnable update) {
	this.update = update;
    }

    public synchronized void endWaiting() {
	waiting = false;
	notify();
    }

    public synchronized void updateOnThread(Runnable update) {
	this.update_on_thread = update;
	waiting = false;
	notify();
    }

    private synchronized void endRunning() {
	running = false;
	notify();
    }

    public void endThread() {
	endRunning();
	try {
	    this.join();
	} catch (java.lang.InterruptedException e) {
	    // do nothing
	}
    }

    public void run() {
	Runnable update_on_thread = null;

	while (running) {
	    try {
		synchronized (this) {
		    while (running && waiting) {
			wait();
		    }
		    // Re-armed before the lock is released, so signals arriving during the coming pass
		    // merge into one more pass, and only the latest handed-over task runs.
		    this.waiting = true;

		    update_on_thread = this.update_on_thread;
		    this.update_on_thread = null;
		}
		if (this.running && update_on_thread == null) {
		    this.yield();
		}
	    } catch (InterruptedException e) {

	    }
	    if (this.running) {
		if (update_on_thread != null) {
		    update_on_thread.run();
		} else {
		    SwingUtilities.invokeLater(this.update);
		}
	    }
	}
    }
}
