/*
 * A Swing panel that stacks per-channel wave plot panels under a toolbar with play, channel
 * select, stereo, scroll and zoom controls, and hands most work to a native object held as
 * nativeH. That handle is created in the constructor only when ConsoleOut.loadTF32JCmp succeeds;
 * otherwise it stays 0. Playback toggles through openPlaybackLine and closePlaybackLine, which set
 * the playing flag and the Play button label that playWaveBtn reads. Cursor positions arrive
 * through onCursors, which starts a 200 ms timer; actionPerformed then writes the cursor interval
 * and frequency into the read-only text field and stops the timer. dispose releases the monitor,
 * then the native object.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.basic.BasicArrowButton;

import net.evvatia.ChSelect;
import net.evvatia.DSP.SISOFilter;
import net.evvatia.dispatch.ActionDispatch;
import net.evvatia.dispatch.UpdateThread;
import net.evvatia.io.ConsoleJ;
import net.evvatia.plotlib.WaveWriter;

/**
 * The wave plot panel.
 *
 */
public class MultiChJ extends JPanel implements ChangeListener, ActionListener, WaveWriter.WriterImage {
    static final long serialVersionUID = 1;
    private ConsoleJ consoleT;
    /**
     * Wraps a native invoke handle so that an UpdateThread can call threadInvoke with it on that
     * thread; the handle is passed through unchanged.
     */
    private class ThreadInvoke implements Runnable {
        private long invokeH;
        public ThreadInvoke(long invokeH) {
            this.invokeH = invokeH;
        }
        @Override
        public void run() {
            threadInvoke(invokeH);
        }
    }
    /**
     * Returns the native handle kept in nativeH; every native method that takes a handle expects
     * this value, and 0 means none was created.
     */
    private native long create(Object notify);
    private native void dispose(long h);
    public long getNativeH() {
        return nativeH;
    }
    private WaveMonitorJ wm;
    private JDialog wave_dlg;
    /**
     * Holds up to 32 channel panels, created on demand by getWavePanel; wave_num counts how many
     * slots are filled, always from index 0 upward.
     */
    private WavePanel []wave_panel;
    private int wave_num;
    private int wave_select;
    private long nativeH;
    /**
     * Screen and cursor sample positions from the latest onCursors call, read by actionPerformed
     * for the time readout.
     */
    private int iscn, fscn;
    private int icur, fcur;
    /**
     * Sample period in milliseconds from onNewWave; it turns a sample difference into a time.
     */
    private double primary_ms;
    private Timer timebase_timer;
    /**
     * System.nanoTime at the end of construction; nanoTime() reports elapsed nanoseconds from this
     * point.
     */
    private long t_ns;
    private DecimalFormat fmtD3;
    private boolean playing;
    /**
     * The channel controls show only with more than one channel. The selection is reset before
     * setMax lowers the limit, e.g. channel 4 selected and a new count of 2 gives selection 1,
     * then max 2.
     */
    public void onUpdateWavePlot() {
        lbl_ch_select.setVisible(getNChan() > 1);
        spn_ch_select.setVisible(getNChan() > 1);
        rb_stereo.setVisible(getNChan() > 1);
        if ((Integer)spn_ch_select.getValue() > getNChan())
            spn_ch_select.setValue(1);
        spn_ch_select.setMax(getNChan());
    }
    /**
     * Stereo is enabled only when a higher channel exists, e.g. channel 2 of 3 enables it and
     * channel 3 of 3 disables it.
     */
    public void onChSelect() {
        rb_stereo.setEnabled((Integer)spn_ch_select.getValue()
            < getNChan());
    }
    public native void openWaveFile(String fileName);
    public native void newWavePlot(int nch, double bufsec, double sample_ms);
    private native void threadInvoke(long invokeH);
    public native int getNChan();
    public native int getPrimaryMSamp();
    public native double getPrimaryMs();
    public native double getIScn();
    public native double getFScn();
    public native double getICur();
    public native double getFCur();
    public native void setScreen(double iscn, double fscn, double icur, double fcur);
    public native void setICur(double icur);
    public native void setFCur(double fcur);
    public native void zoomIn();
    public native void zoomOut();
    public native void scrollLeft();
    public native void scrollRight();
    public native void scrollStop();
    public native void setYExp(int ch, int exp);
    public native int getYExp(int ch);
    public native void setYTic(int ch, double tic);
    public native double getYTic(int ch);
    public native void setReadout(int ch, String text);
    public native String getReadout(int ch);
    /**
     * Acts as a toggle: when not playing it starts the selected channel with mode -2 if stereo is
     * checked or mode 1 otherwise; when playing it stops.
     */
    public void playWaveBtn() {
        if (!playing) {
            int ch = (Integer)spn_ch_select.getValue();
            if (rb_stereo.isSelected())                         // Stereo
                playWave(ch, -2, true);
            else                                                // Normal
                playWave(ch, 1, true);
        }
    
        else{
           playStop();
            }
        
    }
    public native void playWave(int ch, int mode, boolean inter);
    public native void playStop();
    private native boolean dllFilter(int ch, String lib, String proc,
            String id, double []fCoef, boolean report);
    private native boolean waveFilter(int ch, long filtH, boolean report);
    private native long getWaveSourceH(int ch);
    private native void setWaveSourceH(int ch, long waveH);
    /**
     * The layout is revalidated only when the filter is applied and report is true; a failed
     * filter returns false with no refresh.
     */
    public boolean dllFilt(int ch, String lib, String proc,
                String id, double [] fCoef, boolean report) {
        if (dllFilter(ch, lib, proc, id, fCoef, report)) {
            if (report)
                revalidate();
            return true;
        }
        return false;
    }
    public boolean sisoFilt(int ch, SISOFilter filt, boolean report) {
        // The SISOFilter is turned into a native filter handle by WaveFilterJ.create before being
        // attached to the channel.
        if (waveFilter(ch, WaveFilterJ.create(filt), report)) {
            if (report)
                revalidate();
            return true;
        }
        return false;
    }
    public WaveSourceJ getWaveSourceJ(int ch) {
        return new WaveSourceJ(getWaveSourceH(ch));
    }
    public void setWaveSourceJ(int ch, WaveSourceJ wsJ) {
        // removeNativeH takes the handle out of wsJ; a zero handle leaves the channel's source and
        // the layout untouched.
        long wsH = wsJ.removeNativeH();
        if (wsH != 0) {
            setWaveSourceH(ch, wsH);
            revalidate();
        }
    }
    /**
     * The monitor is released before the native object. nativeH is then zeroed, so any later call
     * does nothing.
     */
    public void dispose() {
        if (wm != null) {
            wm.dispose();
            wm = null;
        }
        if (nativeH != 0) dispose(nativeH);
        nativeH = 0;
    }
    public void setWaveDlg(JDialog wave_dlg) {
        this.wave_dlg = wave_dlg;
    }
    private int dlg_ch;
    public int getDlgCh() {
        return dlg_ch;
    }
    public void showWaveDlg(int ch) {
        // ch is 1-based; the dialog is placed relative to that channel's panel, and getDlgCh later
        // tells which channel it was opened for.
        dlg_ch = ch;
        wave_dlg.setLocationRelativeTo(wave_panel[ch - 1]);
        wave_dlg.setVisible(true);
    }
    public void scaleUp(int ch) {
        // scaleUp lowers the channel's y exponent by one and scaleDn raises it, both read and
        // written through the native accessors.
        setYExp(ch, getYExp(ch) - 1);
    }
    public void scaleDn(int ch) {
        setYExp(ch, getYExp(ch) + 1);
    }
    public WavePanel getWavePanel(int nch) {
        // nch is 1-based and must be 1 to 32. Missing panels up to nch are created in order with
        // their 1-based numbers, e.g. wave_num 1 and nch 3 creates panels 2 and 3.
        while (wave_num < nch) {
            wave_panel[wave_num] = new WaveChJ(this, wave_num + 1);
            wave_num++;
        }
        pnlWaveStack.add(wave_panel[nch - 1]);
        wave_panel[nch - 1].setVisible(true);
        return wave_panel[nch - 1];
    }
    public void hideWavePanel(int nch) {
        // Only a panel already created is hidden and removed from the stack; it stays in the array
        // so getWavePanel can show it again without rebuilding.
        if (wave_panel[nch - 1] != null) {
            wave_panel[nch - 1].setVisible(false);
            pnlWaveStack.remove(wave_panel[nch - 1]);
        }
    }
    public VSyncX createVSyncX() {
        return new VSyncX();
    }
    public SourceDataLine openPlaybackLine(double fs, int nchan) {
        // Signed 16-bit little-endian PCM. The buffer holds about one second: 2 bytes times nchan
        // times fs rounded, e.g. fs 44100 and 2 channels gives 176400 bytes.
        AudioFormat af = new AudioFormat((float)fs, 16, nchan, true, false);
        DataLine.Info info = new DataLine.Info(SourceDataLine.class, af);
        SourceDataLine line;
        try {
            line = (SourceDataLine)AudioSystem.getLine(info);
            line.open(af, 2*nchan*(int)(fs + .5));
            playing = true;
            btnPlay.setText("Stop");
        }        
        catch (LineUnavailableException ex) {
        	// When no line is available, null is returned and the playing flag and button label
        	// stay as they were.
        	line = null;
        }    	
        return line;
}
    public void closePlaybackLine(SourceDataLine pline) {
        // The line is stopped, flushed of queued data, then closed; the Play state and label are
        // reset for the next playWaveBtn.
        pline.stop();
        pline.flush();
        pline.close();
        playing = false;
        btnPlay.setText("Play");
    }
    public void onNewWave(int msamp, double ms) {
        primary_ms = ms;
    }
    public void onCursors(int iscn, int fscn,
                    int icur, int fcur, int pcur) {
        this.iscn = iscn;
        this.fscn = fscn;
        this.icur = icur;
        this.fcur = fcur;
        // Starting only when idle means a burst of cursor updates within 200 ms gives one readout,
        // built from the latest positions.
        if (!timebase_timer.isRunning())
            timebase_timer.start();
    }
    public long nanoTime() {
        return System.nanoTime() - t_ns;
    }
    public native void writeImage(WaveWriter writer, int x0, int y0,
            int dx, int dy, int scale);
    public void textOut(String txt) {
        if (consoleT != null)
            consoleT.textOut(txt);
    }
    public void outLn() {
        if (consoleT != null)
            consoleT.outLn();
    }
    public UpdateThread createUpdateThread(long invokeH) {
        // Daemon so the thread does not keep the JVM running; it is already started when returned.
        UpdateThread ut = new UpdateThread(new ThreadInvoke(invokeH));
        ut.setDaemon(true);
        ut.start();
        return ut;
    }
    private JPanel pnlWaveStack;
    private JButton btnPlay;
    private JLabel lbl_ch_select;
    private ChSelect spn_ch_select;
    private BasicArrowButton btnScrollLeft;
    private BasicArrowButton btnScrollRight;
    private BasicArrowButton btnZoomOut;
    private BasicArrowButton btnZoomIn;
    private JRadioButton rb_stereo;
    private JTextField edtDifTime;    
    public MultiChJ(ConsoleJ consoleT, Object notify) {
        wm = null;
        // The dialog is built here but shown only through showWaveDlg.
        wave_dlg = new WaveChDlg(this);
        wave_panel = new WavePanel[32];
        wave_num = 0;
        wave_select = 1;
        nativeH = 0;
        // Fires actionPerformed on this panel 200 ms after onCursors starts it.
        timebase_timer = new Timer(200, this);
        t_ns = 0;
        fmtD3 = new DecimalFormat("0.000");
        playing = false;
        btnPlay = new JButton("Play");
        lbl_ch_select = new JLabel(" Ch ");
        spn_ch_select = new ChSelect();
        btnScrollLeft = new BasicArrowButton(BasicArrowButton.WEST);
        btnScrollRight = new BasicArrowButton(BasicArrowButton.EAST);
        btnZoomOut = new BasicArrowButton(BasicArrowButton.NORTH);
        btnZoomIn = new BasicArrowButton(BasicArrowButton.SOUTH);
        
        rb_stereo = new JRadioButton("stereo");        
        
        setLayout(new BorderLayout(0, 0));
        int font_size = 11;
        Font pfont = new Font(null, Font.PLAIN, font_size);
        Font bfont = new Font(null, Font.BOLD, font_size);
        JPanel pnlTimeBase = new JPanel();
        pnlTimeBase.setFont(bfont);
        pnlTimeBase.setLayout(new BorderLayout(0, 0));
        pnlTimeBase.setPreferredSize(new Dimension(0, 24));
        add(pnlTimeBase, BorderLayout.NORTH);
        	JPanel pnlPlay = new JPanel();
        	pnlPlay.setPreferredSize(new Dimension(210, 24));
        	pnlPlay.setLayout(new BoxLayout(pnlPlay, BoxLayout.LINE_AXIS));
        	pnlPlay.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        	btnPlay.setPreferredSize(new Dimension(70, 0));
        	pnlPlay.add(btnPlay);                           // Add play button
            pnlPlay.add(lbl_ch_select);                     // Add label
            spn_ch_select.setMinimumSize(new Dimension(35, 24));
            spn_ch_select.setPreferredSize(new Dimension(35, 24));
            pnlPlay.add(spn_ch_select);                     // Select channel 
            pnlPlay.add(Box.createRigidArea(new Dimension(4, 0)));
            rb_stereo.setPreferredSize(new Dimension(110, 24));
            pnlPlay.add(rb_stereo);                         // Add stereo option
            JPanel pnlScrollZoom = new JPanel();
            pnlScrollZoom.setLayout(new BoxLayout(pnlScrollZoom, BoxLayout.LINE_AXIS));
            pnlScrollZoom.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
            btnScrollLeft.setPreferredSize(new Dimension(40, 0));
            btnScrollLeft.setMinimumSize(new Dimension(40, 24));
            btnScrollRight.setPreferredSize(new Dimension(40, 0));
            btnScrollRight.setMinimumSize(new Dimension(40, 24));
            btnScrollRight.setHorizontalTextPosition(AbstractButton.LEADING);
            edtDifTime = new JTextField();
            edtDifTime.setEditable(false);
            edtDifTime.setFont(pfont);
            edtDifTime.setMinimumSize(new Dimension(160, 24));
            edtDifTime.setPreferredSize(new Dimension(160, 24));
            btnZoomOut.setPreferredSize(new Dimension(180, 0));
            btnZoomIn.setPreferredSize(new Dimension(180, 0));
            pnlScrollZoom.add(new JLabel("  Scroll   "));
            pnlScrollZoom.add(btnScrollLeft);
            pnlScrollZoom.add(btnScrollRight);
            pnlPlay.add(Box.createRigidArea(new Dimension(4, 0)));
            pnlScrollZoom.add(edtDifTime);
            pnlScrollZoom.add(new JLabel("    Zoom  "));
            pnlScrollZoom.add(btnZoomOut);
            pnlScrollZoom.add(btnZoomIn);
        pnlTimeBase.add(pnlPlay, BorderLayout.WEST);
        pnlTimeBase.add(pnlScrollZoom, BorderLayout.EAST);
        pnlWaveStack = new JPanel();                                // Stack of plot panels
        pnlWaveStack.setLayout(new GridLayout(0, 1, 0, 0));
        add(pnlWaveStack, BorderLayout.CENTER);
        // Scroll buttons use change events so scrolling runs while a button is held and stops on
        // release; the other controls are bound by method name through ActionDispatch.
        btnScrollLeft.addChangeListener(this);
        btnScrollRight.addChangeListener(this);
        ActionDispatch.connect(btnPlay, this, "playWaveBtn");
        ActionDispatch.connect(spn_ch_select, this, "onChSelect");
        ActionDispatch.connect(btnZoomOut, this, "zoomOut");
        ActionDispatch.connect(btnZoomIn, this, "zoomIn");
        // Without the native module nativeH stays 0, and the monitor below is built with that 0
        // handle.
        if (ConsoleOut.loadTF32JCmp())
            nativeH = create(notify);
        this.consoleT = consoleT;
        // Set after the native object exists, so nanoTime counts from the end of setup.
        t_ns = System.nanoTime();
        // Selecting channel 1 before onUpdateWavePlot keeps the selection check from using an
        // unset value.
        spn_ch_select.setValue(1);
        onUpdateWavePlot();
        wm = new WaveMonitorJ(nativeH, this);
    }
    // Scrolling buttons via state change
    @Override
    public void stateChanged(ChangeEvent event) {
        AbstractButton aButton = (AbstractButton)event.getSource();
        ButtonModel aModel = aButton.getModel();
        // Any other change, including the release of a pressed scroll button, calls scrollStop.
        if (aButton == btnScrollLeft && aModel.isPressed())
            scrollLeft();
        else if (aButton == btnScrollRight && aModel.isPressed())
            scrollRight();
        else
            scrollStop();
    }
    @Override
    public void actionPerformed(ActionEvent e) {
        if (edtDifTime != null) {
            // E.g. primary_ms 0.1, icur 100 and fcur 600 give "50.000 ms", and 1e3/50 adds "20.000
            // Hz".
            String txt = fmtD3.format(primary_ms*(fcur - icur)) + " ms  ";
            // Frequency is shown only when both cursors lie strictly inside the screen and are in
            // order, which also keeps the divisor above zero.
            if (icur > iscn && fcur < fscn && icur < fcur) {
                txt += fmtD3.format(1e3/(primary_ms*(fcur - icur))) + " Hz";
            }
            edtDifTime.setText(txt);
        }
        // A Swing Timer repeats by default, so it is stopped here to update the readout only once
        // per onCursors burst.
        timebase_timer.stop();
    }
}
