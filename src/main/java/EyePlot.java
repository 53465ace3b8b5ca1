/**
 * Java Transmitter class that prints an eye plot of a WaveSource
 *
 * @see WaveMonitorJ
 */
public class EyePlot extends NumericOut {

                      private WaveMonitorJ wave_mon = null;
                      /**
                       * kN is the slot in the 50-sample cycle that the next transmitted sample
                       * falls into, and it carries over between onTransmit calls.
                       */
                      private int N = 50, kN;
   /**
    * For each slot, uh holds the largest sample, ll the smallest, ul the smallest positive and lh
    * the largest negative, and tn holds the slot's time.
    */
   private double[] uh = new double[N], ul = new double[N],
                    lh = new double[N], ll = new double[N], tn = new double[N];

   public void dispose() {
      if ( wave_mon != null ) {
         wave_mon.dispose();
         wave_mon = null;
      }
   }

   public void setWaveMonitor(WaveMonitorJ wm) {
      // Any previously set monitor is released first, and wm must not be null because setNotify is
      // called on it.
      dispose();
      wave_mon = wm;
      wave_mon.setNotify( this );
   }

   public void onNewWave(int msamp, double ms) {
      for (int i=0; i<N; ++i) {
         tn[i] = i*ms;
         uh[i] = 0;
         // Starting ul at 20 and lh at -20 lets the first positive or negative sample inside that
         // band replace them.
         ul[i] = 20;
         lh[i] = -20;
         ll[i] = 0;
      }
      kN = 0;
   }

   public void onCursors(int iscn, int fscn, int icur, int fcur, int pcur) {
      println("Eye plot");
      wave_mon.transmitByEvent(icur, fcur, 1024);  // transmit waves
   }

   public void onTransmit(float[] s, boolean end_of_src) {
      for (int n = 0; n < s.length; ++n) {
         // Wraps the slot index, so sample 120 of a wave folds into slot 20.
         if (kN >= N)
            kN -= N;
         if (s[n] > uh[kN])
            uh[kN] = s[n];
         if (s[n] > 0 && s[n] < ul[kN])
            ul[kN] = s[n];
         if (s[n] < 0 && s[n] > lh[kN])
            lh[kN] = s[n];
         if (s[n] < ll[kN])
            ll[kN] = s[n];
         ++ kN;
      }
      if (end_of_src) {
         for (int i=0; i<N; ++i) {
            print(tn[i]);
            print();
            print(ll[i]); print();
            print(lh[i]); print();
            print(ul[i]); print();
            print(uh[i]); println();
         }
         dispose();
      }
   }
}
