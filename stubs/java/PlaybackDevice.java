/*
 * getMixer answers through a reflective Mixer proxy whose getLine hands out a new SourceDataLine
 * proxy with its own Playback state, and proxy turns a null answer into the zero of a primitive
 * return type.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.spi.MixerProvider;

/**
 * Stand-in sound device, for machines with no sound card: a mixer whose SourceDataLines take any
 * PCM format. A line's write blocks for the time its bytes take to play, and close writes what was
 * played to playback.wav in the working directory. Members that AudioSystem and MultiChJ don't
 * call answer with defaults.
 */
public class PlaybackDevice extends MixerProvider {

	private static final Mixer.Info info = new Mixer.Info("Stand-in playback", "stubs",
			"plays into playback.wav", "1") {};

	public Mixer.Info[] getMixerInfo() {
		return new Mixer.Info[] {info};
	}

	public Mixer getMixer(Mixer.Info i) {
		if (i != info) throw new IllegalArgumentException("not this provider's mixer");
		return (Mixer)proxy(Mixer.class, (p, m, a) -> {
			switch (m.getName()) {
			case "getMixerInfo": return info;
			case "getMaxLines": return -1;
			case "isLineSupported": return supports((Line.Info)a[0]);
			case "getLine":
				if (!supports((Line.Info)a[0])) throw new IllegalArgumentException("not supported: " + a[0]);
				return proxy(SourceDataLine.class, new Playback());
			default: return null;
			}
		});
	}

	private static boolean supports(Line.Info li) {
		if (!li.getLineClass().isAssignableFrom(SourceDataLine.class)) return false;
		if (li instanceof DataLine.Info)
			for (AudioFormat f : ((DataLine.Info)li).getFormats())
				if (f.getEncoding() != AudioFormat.Encoding.PCM_SIGNED && f.getEncoding() != AudioFormat.Encoding.PCM_UNSIGNED)
					return false;
		return true;
	}

	/** An interface answered by a handler; null from it becomes the return type's default. */
	private static Object proxy(Class<?> c, InvocationHandler h) {
		return Proxy.newProxyInstance(c.getClassLoader(), new Class<?>[] {c}, (p, m, a) -> {
			if (m.getDeclaringClass() == Object.class)
				return m.getName().equals("equals") ? p == a[0] : m.getName().equals("hashCode") ? System.identityHashCode(p) : c.getName();
			Object r = h.invoke(p, m, a);
			Class<?> t = m.getReturnType();
			if (r != null || !t.isPrimitive() || t == void.class) return r;
			return t == boolean.class ? (Object)false : t == long.class ? (Object)0L : t == float.class ? (Object)0f : (Object)0;
		});
	}

	private static class Playback implements InvocationHandler {
		private AudioFormat format;
		private ByteArrayOutputStream played = new ByteArrayOutputStream();

		public Object invoke(Object p, Method m, Object[] a) throws Exception {
			switch (m.getName()) {
			case "open":
				format = (AudioFormat)a[0];
				return null;
			case "getFormat": return format;
			case "isOpen": return format != null;
			case "write":
				int len = (Integer)a[2];
				played.write((byte[])a[0], (Integer)a[1], len);
				Thread.sleep((long)(1000.0*len/format.getFrameSize()/format.getFrameRate()));
				return len;
			case "close":
				if (format != null) {
					byte[] b = played.toByteArray();
					AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(b), format, b.length/format.getFrameSize()),
							AudioFileFormat.Type.WAVE, new File("playback.wav"));
					format = null;
				}
				return null;
			// Here drain, start, available and getBufferSize do nothing and give null or 0, where
			// a Java Sound line blocks in drain until its data has played.
			default: return null;
			}
		}
	}
}
