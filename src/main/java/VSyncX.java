/**
 * Wraps a native retrace-wait handle. The static block loads the VSyncX library once per class,
 * and the constructor creates a handle only after a successful load, leaving vsH at 0 if creation
 * throws. A nonzero code from start disposes the handle. After that every method does nothing and
 * canWait returns false.
 */
public class VSyncX {
	private static boolean loaded;
	private long vsH = 0;
	
	private native long create();
	private native int start(long vsH);
	private native void waitRetrace(long vsH);
	private native void stop(long vsH);
	private native void dispose(long vsH);
	
	public void start() {
		if (vsH != 0) {
			int rc = start(vsH);
			if (rc != 0) {
				System.out.print("Error starting vsync ");
				System.out.println(rc);
				dispose();
			}
		}
	}
	
	public void waitRetrace() {
		if (vsH != 0) waitRetrace(vsH);
	}
	
	public void stop() {
		if (vsH != 0) stop(vsH);
	}
	
	public void dispose() {
		if (vsH != 0) {
			dispose(vsH);
			vsH = 0;
		}
	}
	
	public boolean canWait() {
		if (vsH != 0) return true;
		return false;
	}
	
	static {
		try {
			System.loadLibrary("VSyncX");
			loaded = true;	
			System.out.println("VSyncX loaded");
		} catch (java.lang.Error e) {
			loaded = false;
			System.out.println("Unable to load VSyncX");
		}
	}
	
	public VSyncX() {
		if (loaded)
		try { 
			vsH = create();
		} catch(java.lang.Error e) {
		}
	}
}
