/**
 * Keeps a multi-channel handle and builds a native peer from it plus a notify object. setNotify
 * disposes any earlier peer before creating one. It creates the peer only when
 * ConsoleOut.loadTF32JCmp() returns true, then views channel 0. The one-argument constructor
 * leaves nativeH at 0.
 */
public class WaveMonitorJ {
	private long nativeH = 0;
	private long multi_chH = 0;
	
	private native long create(long multi_chH, Object notify);
	private native void dispose(long nativeH);
	
	public native int getViewedCh();
	public native void setViewedCh(int ch);
	public native int maxViewedCh();
	public native void transmitByEvent(int first, int last, int block);
	
	public long getNativeH() { return nativeH; }
	
	public WaveMonitorJ(long multi_chH) {
		this.multi_chH = multi_chH;
	}
	
	public WaveMonitorJ(long multi_chH, Object getsNotify) {
		this(multi_chH);
		setNotify(getsNotify);
	}
	
	public void setNotify(Object getsNotify) {
		dispose();
		if (ConsoleOut.loadTF32JCmp()) {
			nativeH = create(multi_chH,getsNotify);
			setViewedCh(0);
		}
	}
	
	public void dispose() {
		if (nativeH != 0) {
			dispose(nativeH);
			nativeH = 0;
		}
	}
}
