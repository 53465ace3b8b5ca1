import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * The ClassLoad class is used to instantiate classes found on the given
 * path or its matlab subdirectories.
 *
 */
public class ClassLoad {
	private URL [] urlL;
	
	public ClassLoad(String pname) throws Exception {
		// Four search roots: the path as given, then the same path under matlab/, Matlab/ and
		// MATLAB/, so case-sensitive file systems still find it.
		urlL = new URL [4];
		urlL[0] = new File(pname).toURI().toURL();
		urlL[1] = new File ("matlab/" + pname).toURI().toURL();
		urlL[2] = new File ("Matlab/" + pname).toURI().toURL();
		urlL[3] = new File ("MATLAB/" + pname).toURI().toURL();
	}
    public ClassLoad() {
    	urlL = new URL [0];
    }
	public Class<?> getClass(String cname) throws Exception {
    	// A new loader is made on every call, so a class not found by the parent loader is loaded
    	// again each time.
    	ClassLoader cl = new URLClassLoader(urlL);
    	return Class.forName(cname, true, cl);
	}
    public Object newInst(String cname) throws Exception {
    	return getClass(cname).getConstructor().newInstance();
    }
}
