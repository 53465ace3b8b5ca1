import net.evvatia.DSP.IConsoleOut;

/**
 * The ConsoleOut class implements the IConsoleOut to provide JAVA capabilities
 * and native dispatch to a text window.
 *
 */
public class ConsoleOut implements IConsoleOut {
	protected long interfaceH = 0;
	
	public native void textOut(String s);
	public native void textOutLn(String s);		
	public native void outLn();
	public native void intOut(int a, int width);
	public native void doubleOut(double x, int width, int decimal);
    public native double elapsedTime();
    
    // This flag is set if the DLL or module is successfully loaded
	private static boolean TF32JCmp_loaded = false;
	// This flag is set if the DLL or module is successfully loaded
	private static boolean JavaFilt_loaded = false;
	
	private static boolean libecho = false;
	
	/**
	 * Catches Error because a failed System.loadLibrary throws UnsatisfiedLinkError, which is not
	 * an Exception. The library path is printed only for the first failure in the JVM.
	 */
	public static boolean loadLibrary(String lib) {
		try {
			System.loadLibrary(lib);
			return true;
		} catch (Error e) {
			if (!libecho) {
				System.out.println("-Djava.library.path=" +
						System.getProperty("java.library.path"));
				System.out.println("    to load a module, it must be on the above path");
				libecho = true;
			}
			System.out.println("Unable to load module " + lib);
			return false;
		}
	}
	
	/**
	 * Only success is cached, so a failed load is retried on every call.
	 */
	public static boolean loadTF32JCmp() {
		if (!TF32JCmp_loaded)
			TF32JCmp_loaded = loadLibrary("TF32JCmp");
		return TF32JCmp_loaded;
	}
	
	public static boolean loadJavaFilt() {
		if (!JavaFilt_loaded)
			JavaFilt_loaded = loadLibrary("JavaFilt");
		return JavaFilt_loaded;
	}
	
	/**
	 * interfaceH is kept only when JavaFilt loads; otherwise it stays 0.
	 */
	public ConsoleOut(long interfaceH) {
		// Ensure the JavaFilt module is loaded
		if (loadJavaFilt())
			this.interfaceH = interfaceH;
	}
}
