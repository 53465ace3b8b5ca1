/*
 * Edits the bandwidth and viewed channel of a TimeFreqJ plot. Each time the dialog is shown,
 * setVisible snapshots the plot's current channel and bandwidth and fills the controls from them.
 * The bandwidth field, channel spinner and OK button are routed through ActionDispatch to enterBW,
 * onCh and onOK, which apply values to the plot at once. onCancel restores the snapshot.
 */
import java.text.DecimalFormat;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

import net.evvatia.ChSelect;
import net.evvatia.MiGLayoutDlg;
import net.evvatia.dispatch.ActionDispatch;

// TimeFreqDlg - time-frequency trace settings GUI

public class TimeFreqDlg extends MiGLayoutDlg {

  static final long serialVersionUID = 1L;
  private TimeFreqJ time_freq;
  private DecimalFormat fmtD0 = new DecimalFormat("0");
  private JTextField txt_BW;
  private JButton btn_OK, btn_Cancel;
  private JLabel lbl_Ch;
  private ChSelect spn_Ch;
  private double default_BW;
  private int default_Ch;
  private int max_Ch;
  /**
   * Holds the text last written into the field, so enterBW can tell whether the user edited it.
   */
  private String old_BW_text;

  protected void refreshBW() {
    txt_BW.setText(fmtD0.format(time_freq.getBW()));
    txt_BW.selectAll();
    txt_BW.requestFocus();
    old_BW_text = txt_BW.getText();
  }

  public boolean enterBW() {
    // Unchanged text closes the dialog and returns false, so pressing Enter without an edit just
    // dismisses it.
    if (txt_BW.getText().equals(old_BW_text)) { // nothing has changed
      setVisible(false);
      return false;
    }
    try {
      // Non-numeric text such as "abc" throws, and the catch rewrites the field with the plot's
      // current bandwidth.
      Double new_BW = Double.valueOf(txt_BW.getText());
      time_freq.setBW(new_BW);
      refreshBW();
      return true;
    } catch (Exception ex) {  // reject
      refreshBW();
      return false;
    }
  }

  public void onOK() {
    if (enterBW()) {
      setVisible(false);
    }
  }

  @Override
  public void onCancel() {
    // Restores the values captured by setVisible(true), undoing changes made through onCh and
    // enterBW.
    time_freq.setViewedCh(default_Ch);
    time_freq.setBW(default_BW);
    setVisible(false);
  }

  public void onCh() {
    int ch = (Integer) spn_Ch.getValue();
    // Spinner values above the plot's maximum channel are ignored.
    if (ch <= time_freq.maxViewedCh()) {
      time_freq.setViewedCh(ch);
    }
  }

  @Override
  public void setVisible(boolean visible) {
    if (visible) {
      default_Ch = time_freq.getViewedCh();
      max_Ch = time_freq.maxViewedCh();
      spn_Ch.setMax(max_Ch);
      spn_Ch.setValue(default_Ch);
      // The channel label is hidden when the plot has at most one channel.
      lbl_Ch.setVisible(max_Ch > 1);
      default_BW = time_freq.getBW();
      refreshBW();
    }
    super.setVisible(visible);
  }

  // constructor
  public TimeFreqDlg(TimeFreqJ tf) {
    super(tf, "Time-frequency settings");
    time_freq = tf;
    txt_BW = addTextField(6, "");
    addLabel("BW (Hz)", "width 120");
    ActionDispatch.connect(txt_BW, this, "enterBW");
    lbl_Ch = addLabel("Ch", "width 20");
    spn_Ch = new ChSelect();
    addComponent(spn_Ch, "width 40");
    ActionDispatch.connect(spn_Ch, this, "onCh");
    btn_OK = addButton("OK", "gap 20, width 76, wrap");
    ActionDispatch.connect(btn_OK, this, "onOK");
    btn_Cancel = addButton("Cancel", "skip 4, gap 20, width 76");
    btn_Cancel.addActionListener(this);
    pack();
  }
}
