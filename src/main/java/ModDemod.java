/**
 * Runs modulation and demodulation experiments on numbered TF32J wave channels by applying named
 * filters, resampling, and adding or subtracting waves. Results chain by channel: modSSB writes 2
 * from 1, and demodSSB writes 3 from 2. modDSB writes 3 from 1 and 2, and demodDSB writes 4, 5 and
 * 6 from 3. modFM writes 2 from 1, and demodFM or demodFMPLL write 3 and 4 from 2. A demodulator
 * therefore needs its modulator to have run first.
 */
public class ModDemod {

   private TF32J tf32j;
   /**
    * The QuadHybrid arrays set only the phase, 0 for the in-phase branch and -90 for the
    * quadrature branch, so that filter keeps its default length.
    */
   private double[] modI = {20000, 1, 0},
                    modQ = {20000, 1, -90},
                    modI2 = {20000, 2, 0},
                    modQ2 = {20000, 2, 90},
                    modf1 = {11000, 1, 0},
                    modf2 = {33000, 1, 0},
                    modf12 = {11000, 2, 0},
                    modf22 = {33000, 2, 0},
                    hybI = {0},
                    hybQ = {-90};

   public ModDemod ( TF32J tf32j) {
      this.tf32j = tf32j;
   }

   private WaveSourceJ getWaveSourceJ(int ch) {
      return tf32j.getWaveSourceJ(ch);
   }

   private void setWaveSourceJ(int ch, WaveSourceJ src) {
      tf32j.setWaveSourceJ(ch, src);
   }

   public void modSSB() {
      WaveSourceJ srcI, srcQ;
      srcI = getWaveSourceJ(1);        // get src
      srcI.javaFilt("QuadHybrid", hybI);// hybrid filter
      srcI.resample(1, 4);
      srcI.javaFilt("SineModulator", modI);// modulate

      srcQ = getWaveSourceJ(1);        // get src
      srcQ.javaFilt("QuadHybrid", hybQ);// hybrid filter
      srcQ.resample(1, 4);
      srcQ.javaFilt("SineModulator", modQ);// modulate
                                       //add quadrature
      srcI.sub( srcQ );
      tf32j.setWaveSourceJ( 2, srcI );
   }

   public void demodSSB() {
      WaveSourceJ srcI, srcQ;
      srcI = getWaveSourceJ(2);        // get src
      srcI.javaFilt("SineModulator", modI);// modulate
      srcI.resample(4, 1);
      srcI.javaFilt("QuadHybrid", hybI);// hybrid filter

      srcQ = getWaveSourceJ(2);        // get src
      srcQ.javaFilt("SineModulator", modQ);// modulate
      srcQ.resample(4, 1);
      srcQ.javaFilt("QuadHybrid", hybQ);// hybrid filter
                                       //add quadrature
      srcI.add( srcQ );
      tf32j.setWaveSourceJ( 3, srcI );
   }

   public void modDSB(double[] mod_ch1, double[] mod_ch2) {
      WaveSourceJ srcI, srcQ;
/*/ upsample 4x
/**/
      srcI = getWaveSourceJ(1);        // get src
      srcI.resample(1, 4);
      srcI.javaFilt("SineModulator", mod_ch1);// modulate

      srcQ = getWaveSourceJ(2);        // get src
      srcQ.resample(1, 4);
      srcQ.javaFilt("SineModulator", mod_ch2);// modulate
                                       //add quadrature
      srcI.sub( srcQ );
      setWaveSourceJ( 3, srcI );
   }

   public void demodDSB(double[] demod_ch1, double[] demod_ch2) {
      WaveSourceJ src, src2, ch4;
/*/  demodulate
/**/
      src = getWaveSourceJ(3);
      src.javaFilt("SineModulator", demod_ch1);
      src.resample(4, 1);
      // The copy is taken before channel 4 stores src, and it is subtracted from channel 1, so
      // channel 6 holds the original minus this demodulated branch.
      ch4 = new WaveSourceJ( src );
      setWaveSourceJ(4, src);          // save filtered channel

      src2 = getWaveSourceJ(3);
      src2.javaFilt("SineModulator", demod_ch2);
      src2.resample(4, 1);
      setWaveSourceJ(5, src2);
                                       // back to orig
      WaveSourceJ ch1 = getWaveSourceJ(1);
      ch1.sub( ch4 );
                                       // save filtered channel
      setWaveSourceJ(6, ch1);
   }

   public void modDSB() { modDSB(modI, modQ); }

   public void demodDSB() { demodDSB(modI2, modQ2);}

   /**
    * Read by position: FMModulator takes carrier 88200, amplitude 1, sensitivity 40000 and noise
    * 0.1. FMDemodulator reads indices 0 and 2, FMLoopC also takes loop frequency 16000 and damping
    * 1, and LoopTest reads only those last two.
    */
   private double[] FM_params = {88200, 1, 40000, 0.1, 16000, 1};
   public void modFM() {
      WaveSourceJ src;
/*/ upsample 16x
/**/
      src = getWaveSourceJ(1);               // get src
      src.resample(1, 2);
      src.resample(1, 8);

      src.javaFilt("FMModulator", FM_params);
      setWaveSourceJ(2, src);                // modulated
   }

   public void demodFM() {
      WaveSourceJ nsrc, src;
/*/  demodulate
/**/
      src = getWaveSourceJ(2);              // get FM

      src.javaFilt("FMDemodulator", FM_params);
      // Undoes modFM's two resampling steps in reverse order.
      src.resample(8, 1);
      src.resample(2, 1);

      nsrc = new WaveSourceJ( src );      // copy for modulate error

      setWaveSourceJ(3, src);               // save demod signal
                                   // subtract original
      WaveSourceJ original = getWaveSourceJ(1);
      nsrc.sub( original );
      setWaveSourceJ(4, nsrc);             // save filtered channel
   }

   public void demodFMPLL() {
      WaveSourceJ nsrc, src;
/*/  demodulate
/**/
      src = getWaveSourceJ(2);              // get FM

      src.javaFilt("FMLoopC", FM_params);
      src.resample(8, 1);
      src.resample(2, 1);

      nsrc = new WaveSourceJ( src );      // copy for modulate error
      // Only channel 4 gets the FIRNotchI filtering, while channel 3 keeps the unfiltered loop
      // output.
      nsrc.vocFilt( "FIRNotchI", new double[] {400, 1000} );

      setWaveSourceJ(3, src);               // save demod signal
      setWaveSourceJ(4, nsrc);             // save filtered channel
   }

   public void upsample() {
      WaveSourceJ src;
/*/ upsample 16x
/**/
      src = getWaveSourceJ(1);               // get src
      src.resample(1, 2);
      src.resample(1, 8);
      // Overwrites channel 1 with the resampled wave.
      setWaveSourceJ(1, src);                // upsampled
   }

   public void loopTest() {
      WaveSourceJ src = getWaveSourceJ( 1 );
      src.javaFilt("LoopTest", FM_params );
      setWaveSourceJ( 1, src );
   }
}
