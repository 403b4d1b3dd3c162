/*
 * Starts a minimum-priority thread that prepares and runs a Looper, and the constructor blocks
 * until that looper exists, so getLooper never returns null after construction. The lock with its
 * wait/notifyAll pair is the handshake between the creating thread and the new thread.
 */
package com.taldavio.shoppingguide.net;

import android.os.Looper;

public class WorkerThread implements Runnable{
	private final Object lock = new Object();
	private Looper looper;

	public WorkerThread(String name){
		Thread t = new Thread(null, this, name);
        t.setPriority(Thread.MIN_PRIORITY);
        t.start();
        synchronized (lock) {
            while (looper == null) {
                try {
                    // Interrupts are swallowed, and waiting continues until the new thread has set
                    // looper.
                    lock.wait();
                } catch (InterruptedException ex) {
                }
            }
        }
	}

	public Looper getLooper(){
		return looper;
	}

	@Override
	public void run(){
		synchronized (lock) {
            Looper.prepare();
            looper = Looper.myLooper();
            lock.notifyAll();
        }
        Looper.loop();
	}

	public void quit() {
	    looper.quit();
	}
}
