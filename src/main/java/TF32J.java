import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.lang.reflect.Method;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import net.evvatia.DSP.SISOFilter;
import net.evvatia.dispatch.ActionDispatch;
import net.evvatia.dispatch.InvokeEDT;
import net.evvatia.io.ConsoleJ;
import net.evvatia.plotlib.PlotDecorator;
import net.evvatia.plotlib.WaveWriter;

// ------------------------------------------------------------------------------
//  TF32J is the java version of TF32.  It combines the following:
//  (1) MultiChJ, which is the multi-channel oscilloscope plot
//  (2) TimeFreqJ, the time-frequency plot
//  (3) SpecPlotJ, the spectral cursor display
//  (4) menu items to open files, create a new plot, filter and plot
//      the multi-channel wave data.
//  Public methods run their work on the event dispatch thread via InvokeEDT.
// ------------------------------------------------------------------------------

public class TF32J {

  private JFrame jframe;
  private boolean main_window = false; // exit the application when the window closes
  private JTextArea pnlLog;            // console components
  private JTextArea pnlStatus;
  private ConsoleJ consoleT;
  private ConsoleJ consoleS;
  private JPanel pnlTF32Stack;         // Stack of MultiChJ and TimeFreqJ
  private JPanel pnlButton;
  // sub-section components
  private MultiChJ multi_ch = null;        // oscillogram disply
  private TimeFreqJ time_freq = null;      // time frequency plot
  private SpecPlotJ spec_plot = null;      // spectrum plot

  // ------------------------------------------------------------------------------
  //  inflexion point - MainFrame class (implements Runnable)

  public class MainFrame extends JFrame implements Runnable, WindowListener {

    static final long serialVersionUID = 1L;

    public MainFrame() {
      super("TF32J");
      // The outer jframe field is set here so initComponents and the TF32J methods can reach this
      // frame.
      jframe = this;
      if (main_window) {
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
      } else {
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
      }
      addWindowListener(this);
    }

    @Override
    public void run() {
      // Order matters here. initComponents creates multi_ch and the consoles that filesOpen uses,
      // and the menu is attached before pack so its height is part of the packed size.
      initComponents(getContentPane());      // create internal GUI
      setJMenuBar(createMenuBar());          // uses Action Listeners to dispatch
      pack();                                // styles must be set
      setVisible(true);
      if (appArgs != null) {
        // "-plot_writer" makes the next argument the plot writer instead of a file, and every
        // other argument is opened as a wave file. For {"-plot_writer", "w", "a.wav"} the writer
        // is set to "w" and a.wav is opened. A trailing "-plot_writer" is ignored.
        for (int i = 0, plot_writer = 0; i < appArgs.length; i++) {
          if (plot_writer > 0) {
            PlotDecorator.setPlotWriter(appArgs[i]);
            WaveWriter.setPlotWriter(appArgs[i]);
            plot_writer--;
          } else if ("-plot_writer".equals(appArgs[i])) {
            plot_writer = 1;
          } else {
            filesOpen(appArgs[i]);
          }
        }
      }
    }

    // ------------------------------------------------------------------------------
    //  inflexion point - methods in MainFrame class - used as action listener callbacks

    public void onTFMax() {
      // Weight 1.0 against the oscillogram's 0.1 gives the time-frequency plot 1.0/1.1, about 91%,
      // of the spare height. Weight 0.1 splits it equally.
      onTFSelected(rbTFMax, rbTFNorm, 1.0);
    }

    public void onTFNorm() {
      onTFSelected(rbTFNorm, rbTFMax, 0.1);
    }

    public void onUpdateWavePlot() {       // scrolling, refresh etc
      if (multi_ch != null) {
        multi_ch.onUpdateWavePlot();
      }
      // A negative viewed channel is reset to 0 after each update.
      if (time_freq != null && time_freq.getViewedCh() < 0) {
        time_freq.setViewedCh(0);
      }
      if (spec_plot != null) {
        spec_plot.updateChSelect();
      }
    }
    // ------------------------------------------------------------------------------
    //  MainFrame - window methods - only windowClosing is used
    @Override
    public void windowClosing(WindowEvent e) {
      // Releases the plots before the frame closes.
      disposeComponents();
    }

    @Override
    public void windowClosed(WindowEvent e) {
    }

    @Override
    public void windowOpened(WindowEvent e) {
    }

    @Override
    public void windowIconified(WindowEvent e) {
    }

    @Override
    public void windowDeiconified(WindowEvent e) {
    }

    @Override
    public void windowActivated(WindowEvent e) {
    }

    @Override
    public void windowDeactivated(WindowEvent e) {
    }
  }

  // ------------------------------------------------------------------------------
  //  TF32J - components - using BorderLayout and GridBagLayout
  //  *********************************************************

  private void initComponents(Container content_pane) {
    // 18 * 10 = 180 pixels with the default font size.
    int txt_width = 18 * font_size;
    Font bfont = new Font(null, Font.BOLD, 11);
    // lower level panels
    JPanel pnlMain = new JPanel();
    pnlMain.setLayout(new BorderLayout(4, 0));
    pnlMain.setPreferredSize(new Dimension(800, 600));
    content_pane.add(pnlMain, BorderLayout.CENTER);
    JPanel pnlTop = new JPanel();
    pnlTop.setLayout(new BorderLayout(0, 0));
    pnlMain.add(pnlTop, BorderLayout.CENTER);
    JPanel pnlBot = new JPanel();
    pnlBot.setLayout(new BorderLayout(4, 0));
    pnlMain.add(pnlBot, BorderLayout.SOUTH);
    JPanel pnlText = new JPanel();
    pnlText.setLayout(new BorderLayout(0, 0));
    pnlText.setPreferredSize(new Dimension(0, 275));
    pnlBot.add(pnlText, BorderLayout.CENTER);
    // upper: button panel
    pnlButton = new JPanel();
    pnlButton.setPreferredSize(new Dimension(pnl_width, 0));
    pnlTop.add(pnlButton, BorderLayout.WEST);
    // top - radio buttons
    JLabel lblTimeFreq = new JLabel("TimeFreq");
    lblTimeFreq.setPreferredSize(new Dimension(pnl_width - 8, 20));
    pnlButton.add(lblTimeFreq);
    rbTFMax.setFont(bfont);
    rbTFNorm.setFont(bfont);
    rbTFMax.setPreferredSize(new Dimension(pnl_width, 22));
    rbTFNorm.setPreferredSize(new Dimension(pnl_width, 22));
    rbTFNorm.setSelected(true);
    pnlButton.add(rbTFMax);
    pnlButton.add(rbTFNorm);
    // These two connect to the frame because onTFMax and onTFNorm are MainFrame methods; the other
    // actions connect to this TF32J.
    ActionDispatch.connect(rbTFMax, jframe, "onTFMax");
    ActionDispatch.connect(rbTFNorm, jframe, "onTFNorm");
    // left - buttons and console text
    AbstractButton btnClearText = addButton(new JButton("Clear text"));
    ActionDispatch.connect(btnClearText, this, "clearText");
    pnlLog = new JTextArea();                           //  ***** console text *****
    pnlLog.setEditable(false);
    pnlLog.setFont(new Font(null, Font.PLAIN, font_size));
    JScrollPane scrLog = new JScrollPane(pnlLog);
    scrLog.setPreferredSize(new Dimension(txt_width, 0));
    pnlText.add(scrLog, BorderLayout.WEST);
    consoleT = new ConsoleJ(pnlLog);              // write to text area using ConsoleJ
    pnlStatus = new JTextArea();
    pnlStatus.setPreferredSize(new Dimension(0, 20));
    consoleS = new ConsoleJ(pnlStatus, " ");
    pnlText.add(pnlStatus, BorderLayout.SOUTH);
    // centre - oscillogram and TF32 plot
    pnlTF32Stack = new JPanel();
    pnlTF32Stack.setLayout(new GridBagLayout());
    pnlTop.add(pnlTF32Stack, BorderLayout.CENTER);
    // multi_ch must be created first, because time_freq and spec_plot are both built from its
    // getNativeH().
    multi_ch = new MultiChJ(consoleT, jframe);       // multichannel plot
    time_freq = new TimeFreqJ(multi_ch.getNativeH());  // time-frequency plot
    // stack os and tf32 vertically
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.fill = GridBagConstraints.BOTH;
    gbc.weightx = 1.0;
    gbc.gridy = 0;
    // Both rows get 0.1, matching rbTFNorm being selected at start; onTFSelected later changes
    // only row 1.
    gbc.weighty = 0.1;
    pnlTF32Stack.add(multi_ch, gbc);
    gbc.gridy = 1;
    gbc.weighty = 0.1;
    pnlTF32Stack.add(time_freq, gbc);
    // put spectrum in bottom panel
    spec_plot = new SpecPlotJ(multi_ch.getNativeH());
    pnlText.add(spec_plot, BorderLayout.CENTER);
  }

  // ------------------------------------------------------------------------------

  protected void extendMenu(JMenuBar menu_bar, JMenu filter_menu) {
    // *** dummy ***
  }

  protected JMenuBar createMenuBar() {
    JMenuBar menuBar = new JMenuBar();
    JMenu menu = new JMenu("Files");
    menuBar.add(menu);
    JMenuItem menuItem = new JMenuItem("Open");
    ActionDispatch.connect(menuItem, this, "openWaveDlg");
    menu.add(menuItem);
    menuItem = new JMenuItem("New plot");
    ActionDispatch.connect(menuItem, this, "newWavePlot");
    menu.add(menuItem);
    menu.addSeparator();
    menuItem = new JMenuItem("Plot wave");
    ActionDispatch.connect(menuItem, this, "plotWave");
    menu.add(menuItem);
    menu.addSeparator();
    menuItem = new JMenuItem("Exit");
    ActionDispatch.connect(menuItem, this, "close");
    menu.add(menuItem);
    JMenu Filter_menu = new JMenu("Filter");    // ******** Filter menu *******
    menuItem = new JMenuItem("Zero wave");
    ActionDispatch.connect(menuItem, this, "zeroWave");
    Filter_menu.add(menuItem);
    menuItem = new JMenuItem("Square gen");
    ActionDispatch.connect(menuItem, this, "squareGen");
    Filter_menu.add(menuItem);
    menuItem = new JMenuItem("Impulse gen");
    ActionDispatch.connect(menuItem, this, "impulseGen");
    Filter_menu.add(menuItem);
    menuBar.add(Filter_menu);
    // Called after both menus are added, so an override can append menus or items to the Filter
    // menu.
    extendMenu(menuBar, Filter_menu);          // dummy called if stub is overridden
    return menuBar;
  }

  // ------------------------------------------------------------------------------
  // adds a button to the button panel - use this to set fonts etc.
  // scripts then bind to ActionListener of component

  protected AbstractButton addButton(AbstractButton aButton) {
    aButton.setFont(new Font(null, Font.PLAIN, font_size));
    // Buttons are 8 pixels narrower than the panel, like the label, e.g. 92 pixels with the
    // default width of 100.
    aButton.setPreferredSize(new Dimension(pnl_width - 8, 22));
    pnlButton.add(aButton);
    return aButton;
  }

  // ------------------------------------------------------------------------------
  //  createWaveMonitor - may be overridden

  protected WaveMonitorJ createWaveMonitor() {
    // Needs multi_ch, so it is only valid between initComponents and disposeComponents.
    return new WaveMonitorJ(multi_ch.getNativeH());
  }

  // ------------------------------------------------------------------------------
  //  method - disposeComponents

  protected void disposeComponents() {
    // Disposed in reverse order of creation. Each field is nulled so a second call, e.g. close
    // after windowClosing, does nothing, and later accessor calls return their defaults.
    if (spec_plot != null) {
      spec_plot.dispose();
      spec_plot = null;
    }
    if (time_freq != null) {
      time_freq.dispose();
      time_freq = null;
    }
    if (multi_ch != null) {
      multi_ch.dispose();
      multi_ch = null;
    }
  }

  // ------------------------------------------------------------------------------
  // filesOpen - open the file and print the filename to the console

  private boolean filesOpen(String fname) {
    // Any exception, including one from a null multi_ch after disposal, is reported on the log
    // console. The status line is only replaced on success.
    try {
      multi_ch.openWaveFile(fname);
      consoleS.clearText();
      consoleS.textOutLn(fname);
    } catch (Exception ex) {           // failed to open file
      consoleT.textOut("File ");
      consoleT.textOut(fname);
      consoleT.textOutLn(" cannot be opened");
      return false;
    }
    return true;
  }

  // overload for file (as opposed to pathname) argument

  private boolean filesOpen(File f) {
    if (filesOpen(f.getPath())) {
      // Only a successful open updates sound_file.
      sound_file = f;
      return true;
    } else {
      return false;
    }
  }

  // ------------------------------------------------------------------------------
  //  onTFSelected - select time-frequency plot size

  private void onTFSelected(JRadioButton rbSelect, JRadioButton rbAlt, double weight) {
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.fill = GridBagConstraints.BOTH;
    gbc.weightx = 1.0;
    // Unchecking a button only hides the plot. Checking one unchecks the other, since the two
    // buttons share no ButtonGroup. It also re-adds time_freq, because GridBagLayout keeps a copy
    // of the constraints given to add, so a new weight only applies on re-adding.
    if (!rbSelect.isSelected()) {                      // *** not selected ***
      time_freq.setVisible(false);
    } else {                                     // *** selected ***
      rbAlt.setSelected(false);
      pnlTF32Stack.remove(time_freq);                  // remove
      gbc.gridy = 1;
      gbc.weighty = weight;
      pnlTF32Stack.add(time_freq, gbc);
      time_freq.setVisible(true);
    }
    // Needed so the changed weight or visibility is laid out again.
    pnlTF32Stack.revalidate();
  }

  // ------------------------------------------------------------------------------
  //  TF32J is a class rather than a Swing form.
  //  The constructor requires an argument array (use null for no arg).

  protected TF32J(String[] appArgs, boolean main_window) {
    // Both fields must be set before MainFrame is created. Its constructor reads main_window, and
    // run() later reads appArgs.
    this.main_window = main_window;
    this.appArgs = appArgs;
    // The window is only built when ConsoleOut.loadTF32JCmp() returns true; otherwise every plot
    // field stays null.
    if (ConsoleOut.loadTF32JCmp()) {
      // The frame is built later on the event dispatch thread, so the constructor returns before
      // initComponents runs. Calls made straight after construction can still find null plots and
      // get the default return values.
      EventQueue.invokeLater(new MainFrame());
    }
  }

  // normal constructor
  public TF32J(String[] appArgs) {
    this(appArgs, false);
  }

  // default constructor
  public TF32J() {
    this(null);
  }

  private String[] appArgs = null;

  // main method
  public static void main(String[] args) {
    new TF32J(args, true);
  }

  // <editor-fold defaultstate="collapsed" desc="Method Invocation">
  // ------------------------------------------------------------------------------
  //  invoke, createObject - load a class by name and create or call it
  // invoke(class, method) - no arg, returns void

  public void invoke(String cname, String mname) {
    try {
      // The class is loaded through ClassLoad("myjava") and needs a public constructor taking a
      // TF32J and a public no-argument method mname. Any failure, including an exception thrown by
      // the method itself, prints the same "not found" message.
      Class c = new ClassLoad("myjava").getClass(cname);
      Object o = c.getConstructor(TF32J.class).newInstance(this);
      Method m = c.getMethod(mname);
      m.invoke(o);
    } catch (Exception e) {
      System.out.println("Method " + mname + " in object of class " + cname + " not found");
    }
  }

  public static Object createObject(String cname) {
    try {
      Class c = new ClassLoad("myjava").getClass(cname);
      // Needs a public no-argument constructor; any failure prints a message and returns null.
      return c.getConstructor().newInstance();
    } catch (Exception e) {
      System.out.println("Class " + cname + " not found");
      return null;
    }
  }

  // ------------------------------------------------------------------------------
  //  openWaveFile - return false for fail

  public boolean openWaveFile(String fname) {
    // A lambda cannot assign a local variable, so results pass through fields. The value returned
    // relies on InvokeEDT.invoke having run the block before it returns.
    success = false;
    InvokeEDT.invoke(() -> {
      success = filesOpen(fname);
    });
    return success;
  }

  // ------------------------------------------------------------------------------
  //  openWaveDlg - return false for fail or cancel

  public boolean openWaveDlg() {
    success = false;
    InvokeEDT.invoke(() -> {
      if (fc.showOpenDialog(jframe) == JFileChooser.APPROVE_OPTION) {
        success = filesOpen(fc.getSelectedFile());
      }
    });
    return success;
  }

  // ------------------------------------------------------------------------------
  //  newWavePlot

  public boolean newWavePlot(int nch, double bufsec, double sample_ms) {
    success = false;
    if (multi_ch != null) {
      InvokeEDT.invoke(() -> {
        multi_ch.newWavePlot(nch, bufsec, sample_ms);
        success = true;
      });
    }
    return success;
  }

  // default version - used as action listener
  public void newWavePlot() {
    // Runs as a menu action on the event dispatch thread, so it calls MultiChJ directly: one
    // channel with a bufsec of 1.0.
    multi_ch.newWavePlot(1, 1.0, 0.045351473922902494);
  }

  // ------------------------------------------------------------------------------
  //  plotWave - write the plots to an image file

  public boolean plotWave() {
    success = false;
    WaveWriter ww = new WaveWriter();
    // The file is 4096 by 1792 pixels, the oscillogram's 768 rows plus the time-frequency plot's
    // 1024. Nothing is written and false is returned if the file does not open.
    if (ww.openFile("TF32J", 4096, 1792)) {                // write data to file
      InvokeEDT.invoke(() -> {
        ww.writeImage(multi_ch, 4096, 768, 4);
        ww.writeImage(time_freq, 4096, 1024, 4);
        ww.closeFile();
        success = true;
      });
    }
    return success;
  }

  // ------------------------------------------------------------------------------
  //  close

  public void close() {
    // Plots are released before the frame; the process exits only for the instance started from
    // main.
    InvokeEDT.invoke(() -> {
      disposeComponents();
      jframe.dispose();
      if (main_window) {
        System.exit(0);                    // bad idea for an object version of TF32J
      }
    });
  }

  // ------------------------------------------------------------------------------
  //  clearText - clear command area

  public void clearText() {
    InvokeEDT.invoke(() -> {
      consoleT.clearText();
    });
  }

  // </editor-fold>
  // ------------------------------------------------------------------------------
  //  block of member functions to access MultiChJ or TimeFreqJ

  public int maxViewedCh() {
    // Each getter returns 0 when its plot does not exist. The spectrum index getters below return
    // -1 and getSpecdB returns -100.0 instead.
    retint = 0;
    if (time_freq != null) {
      InvokeEDT.invoke(() -> { retint = time_freq.maxViewedCh(); });
    }
    return retint;
  }

  public int getNChan() {
    retint = 0;
    if (multi_ch != null) {
      InvokeEDT.invoke(() -> { retint = multi_ch.getNChan(); });
    }
    return retint;
  }

  public int getPrimaryMSamp() {
    retint = 0;
    if (multi_ch != null) {
      InvokeEDT.invoke(() -> { retint = multi_ch.getPrimaryMSamp(); });
    }
    return retint;
  }

  public double getPrimaryMs() {
    retdbl = 0;
    if (multi_ch != null) {
      InvokeEDT.invoke(() -> { retdbl = multi_ch.getPrimaryMs(); });
    }
    return retdbl;
  }

  // ******************************************************************************

  // screen, left, right, total range
  // start and end in msec - referred to primary sample range

  public double getIScn() {
    iscn = 0;
    if (multi_ch != null) {
      InvokeEDT.invoke(() -> { iscn = multi_ch.getIScn(); });
    }
    return iscn;
  }

  public double getFScn() {
    fscn = 0;
    if (multi_ch != null) {
      InvokeEDT.invoke(() -> { fscn = multi_ch.getFScn(); });
    }
    return fscn;
  }

  public double getICur() {
    icur = 0;
    if (multi_ch != null) {
      InvokeEDT.invoke(() -> { icur = multi_ch.getICur(); });
    }
    return icur;
  }

  public double getFCur() {
    fcur = 0;
    if (multi_ch != null) {
      InvokeEDT.invoke(() -> { fcur = multi_ch.getFCur(); });
    }
    return fcur;
  }

  // set two (screen) or four (screen and cursors) items in array

  public void setScreen(double[] curs) {
    // Fewer than two items, or no plot, changes nothing. With two or three items the cursors go on
    // the screen edges, e.g. {100, 500} gives cursors 100 and 500. From four items, [2] and [3]
    // are the cursors and the rest is ignored.
    if ((curs != null) && (multi_ch != null) && (curs.length >= 2)) {
      iscn = curs[0];
      fscn = curs[1];
      icur = iscn;
      fcur = fscn;
      if (curs.length >= 4) {
        icur = curs[2];
        fcur = curs[3];
      }
      InvokeEDT.invoke(() -> {
        multi_ch.setScreen(iscn, fscn, icur, fcur);
      });
    }
  }

  public void setICur(double icur_ms) {
    if (multi_ch != null) {
      InvokeEDT.invoke(() -> {
        multi_ch.setICur(icur_ms);
      });
    }
  }

  public void setFCur(double fcur_ms) {
    if (multi_ch != null) {
      InvokeEDT.invoke(() -> {
        multi_ch.setFCur(fcur_ms);
      });
    }
  }

  public void zoomIn() {
    if (multi_ch != null) {
      InvokeEDT.invoke(() -> {
        multi_ch.zoomIn();
      });
    }
  }

  public void zoomOut() {
    if (multi_ch != null) {
      InvokeEDT.invoke(() -> {
        multi_ch.zoomOut();
      });
    }
  }

  // ------------------------------------------------------------------------------
  //  dllFilt - run a library filter on channel ch with coefficients fcoef.
  // newchan is passed on to MultiChJ.dllFilt

  public boolean dllFilt(int ch, String lib, String proc,
          String id, double[] fcoef, boolean newchan) {
    success = false;
    if (multi_ch != null) {
      InvokeEDT.invoke(() -> {
        success = multi_ch.dllFilt(ch, lib, proc,
                id, fcoef, newchan);
      });
    }
    return success;
  }

  // ------------------------------------------------------------------------------
  // JavaFilt overloads
  // dllFilt inputs are: (1) ch, (2) library "JavaFilt", (3) proc "JavaFilterI",
  //  (4) filter name, (5) coefficient array and (6) newchan
  // javaFilt(ch, filt_name, fcoef, newchan), javaFilt(filt_name, fcoef)
  //  or javaFilt(filt_name) calls dllFilt with the remainder filled up.

  public boolean javaFilt(int ch, String filt_name, double[] fcoef, boolean newchan) {
    return dllFilt(ch, "JavaFilt", "JavaFilterI", filt_name, fcoef, newchan);
  }

  /**
   * The shorter overloads act on channel 0 with newchan false.
   */
  public boolean javaFilt(String filt_name, double[] fcoef) {
    return dllFilt(0, "JavaFilt", "JavaFilterI", filt_name, fcoef, false);
  }

  public boolean javaFilt(String filt_name) {
    return dllFilt(0, "JavaFilt", "JavaFilterI", filt_name, null, false);
  }

  // ------------------------------------------------------------------------------
  // VocFilt overloads
  // dllFilt inputs are: (1) ch, (2) library "VocFilt", (3) filter name as proc,
  //  (4) empty id, (5) coefficient array and (6) newchan

  public boolean vocFilt(int ch, String filt_name, double[] fcoef, boolean newchan) {
    return dllFilt(ch, "VocFilt", filt_name, "", fcoef, newchan);
  }

  public boolean vocFilt(String filt_name, double[] fcoef) {
    return dllFilt(0, "VocFilt", filt_name, "", fcoef, false);
  }

  public boolean vocFilt(String filt_name) {
    return dllFilt(0, "VocFilt", filt_name, "", null, false);
  }

  // ------------------------------------------------------------------------------
  //  sisoFilt - filter buffer of channel ch; fcoef (if not null) sets the filter params
  //
  public boolean sisoFilt(int ch, SISOFilter filt, double[] fcoef, boolean newchan) {
    success = false;
    if (multi_ch != null) {
      if (fcoef != null) {
        // The coefficients are set on the calling thread before filtering and stay set whatever
        // the filter returns. With no plot, filt is left untouched.
        filt.setParams(fcoef);
      }
      InvokeEDT.invoke(() -> {
        success = multi_ch.sisoFilt(ch, filt, newchan);
      });
    }
    return success;
  }

  public boolean sisoFilt(SISOFilter filt, double[] fcoef) {
    return sisoFilt(0, filt, fcoef, false);
  }

  public boolean sisoFilt(SISOFilter filt) {
    return sisoFilt(0, filt, null, false);
  }

  private double[] square_coef = {4096, 1};

  /**
   * Square, impulse and zero generation all use the "SquareGenI" procedure and differ only in
   * their coefficient arrays; these two act on channel 0.
   */
  public void squareGen() {
    vocFilt("SquareGenI", square_coef);
  }

  private double[] impulse_coef = {4096, 1, -1};

  public void impulseGen() {
    vocFilt("SquareGenI", impulse_coef);
  }

  private double[] zero_coef = {4096, 0};

  public void zeroWave() {
    // Channels run from 1 up to and including maxViewedCh(), which is queried again on every pass.
    for (int ch = 1; ch <= maxViewedCh(); ch++) {
      vocFilt(ch, "SquareGenI", zero_coef, false);
    }
  }

  // ******************************************************************************
  // TF32J methods to access wave sources and the spectral cursor plot
  // ******************************************************************************

  private WaveSourceJ wsj;

  // expose a one channel WaveSourceJ

  public WaveSourceJ getWaveSourceJ(int ch) {
    wsj = null;
    if (multi_ch != null) {
      InvokeEDT.invoke(() -> {
        wsj = multi_ch.getWaveSourceJ(ch);
      });
    }
    return wsj;
  }

  // replace one channel WaveSourceJ

  public void setWaveSourceJ(int ch, WaveSourceJ wsJ) {
    if (multi_ch != null) {
      InvokeEDT.invoke(() -> {
        multi_ch.setWaveSourceJ(ch, wsJ);
      });
    }
  }

  // select which channel to spectralise

  public boolean setSpecViewedCh(int ch) {
    success = false;
    if (spec_plot != null) {
      InvokeEDT.invoke(() -> {
        success = spec_plot.selectViewedCh(ch);
      });
    }
    return success;
  }

  // select preemphasis

  public void setSpecPreem(boolean val) {
    if (spec_plot != null) {
      InvokeEDT.invoke(() -> {
        spec_plot.selectPreem(val);
      });
    }
  }

  // select hamming window (or Flat)

  public void setSpecHamming(boolean val) {
    if (spec_plot != null) {
      InvokeEDT.invoke(() -> {
        spec_plot.selectHamming(val);
      });
    }
  }

  // range parameters: [0] min, [1] max
  // min and max in dB

  public void setSpecYRange(double yrange[]) {
    if (spec_plot != null) {
      InvokeEDT.invoke(() -> {
        spec_plot.setYRange(yrange);
      });
    }
  }

  public void setSpecYRange() {
    if (spec_plot != null) {
      InvokeEDT.invoke(() -> {
        spec_plot.setYRange();
      });
    }
  }

  // how many spectrum points

  public int getSpecLength() {
    retint = 0;
    if (spec_plot != null) {
      InvokeEDT.invoke(() -> {
        retint = spec_plot.getLength();
      });
    }
    return retint;
  }

  public double getSpecDkHz() {
    retdbl = 0;
    if (spec_plot != null) {
      InvokeEDT.invoke(() -> {
        retdbl = spec_plot.getDkHz();
      });
    }
    return retdbl;
  }

  public int getSpecIndex(double fkHz) {
    retint = -1;
    if (spec_plot != null) {
      InvokeEDT.invoke(() -> {
        retint = spec_plot.getIndex(fkHz);
      });
    }
    return retint;
  }

  public double getSpecdB(int ix) {
    retdbl = -100.0;
    if (spec_plot != null) {
      InvokeEDT.invoke(() -> {
        retdbl = spec_plot.getdB(ix);
      });
    }
    return retdbl;
  }

  // return the value reported by the spectrum plot for the new cursor

  public double setSpecCursorIndex(int ix) {
    retdbl = 0;
    if (spec_plot != null) {
      InvokeEDT.invoke(() -> {
        retdbl = spec_plot.setCursorIndex(ix);
      });
    }
    return retdbl;
  }

  public int getSpecCursorIndex() {
    retint = -1;
    if (spec_plot != null) {
      InvokeEDT.invoke(() -> {
        retint = spec_plot.getCursorIndex();
      });
    }
    return retint;
  }

  // ------------------------------------------------------------------------------
  //  TF32J - fields

  // <editor-fold defaultstate="collapsed" desc="Fields">
  private File sound_file = new File(".");  // initialise with default directory
  /**
   * Must follow sound_file, which supplies the chooser's starting directory.
   */
  private JFileChooser fc = new JFileChooser(sound_file);
  // button panel components
  private JRadioButton rbTFMax = new JRadioButton("max");
  private JRadioButton rbTFNorm = new JRadioButton("norm");
  // fields which can be adapted to different fontsizes
  private int font_size = 10;
  /**
   * Depends on font_size being initialised first, since field initialisers run in order. The
   * default is 10 * 10 = 100 pixels.
   */
  private int pnl_width = 10 * font_size;

  // </editor-fold>
  // ******************************************************************************
  private boolean success;  // return value for synchronous in functions
  private int retint;       // return int for functions
  private double retdbl;       // return double for functions
  private double iscn, fscn, icur, fcur;

}
