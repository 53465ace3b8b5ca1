/*
 * Demodulates FM with a phase-locked loop. The inherited Hilbert pair gives the complex input, an
 * FMModulator serves as the VCO, and an LP1st filters the phase error into both the output and the
 * next VCO drive.
 */
import net.evvatia.DSP.SISOFilter;

/*/ Single loop PLL FM demodulator
/**/
public class FMLoopC extends EnvelopeFilter implements SISOFilter {

   private double Kf = 2000, f_loop = 500, msg, rho = 1;
   private int M = 100;
   private FMModulator vco= new FMModulator();
   private LP1st loop_filt = new LP1st();

   public void setConsoleOut(long consoleH) {
      setConsoleOut(new ConsoleOut(consoleH));
   }
   protected void Init(double sample_ms) {
      super.Init(sample_ms);
      vco.setMs(sample_ms);
      double T = 0.001*sample_ms;
      double theta = Math.sqrt(2) * Math.PI * f_loop * T,
             gamma = 1 - rho*theta,
             gamma2 = gamma*gamma,
             d0 = 1 - 2*gamma*Math.cos(theta) + gamma2,
             b1 = 1 - gamma2 - 0*d0,
             b0 = b1 + d0,
             a1 = gamma2 + b1;
       // a1 works out to 1 up to rounding, so the loop filter is y = y1 + b0·x − b1·x1. Dividing
       // b0 and b1 by 2π·Kf·T turns phase error in radians into VCO drive.
       b1 = b1 /(2*Math.PI*Kf*T);
       b0 = b0 /(2*Math.PI*Kf*T);
      msg = 0;
      loop_filt.setParams( new double[] {a1, b0, b1} );
      loop_filt.setMs( sample_ms );
   }
                   // may need to define an init method for this filter
                   // to determine the postfilter overhead (M_pst)
   protected void Apply(float[] src, float[] dst) {
      for (int n=0; n<dst.length; ++n) {
         double smi = iSamp(src,n), smq = qSamp(src,n);
         // The VCO advances with the previous sample's loop output before mixing, and Init resets
         // that output to 0.
         vco.vUpd(msg);
         // mc and ms are the real and imaginary parts of the input times the conjugate VCO phasor,
         // so atan2 gives the phase error in (−π, π].
         double mc = smi*vco.vRe() + smq*vco.vIm(),
                ms = smq*vco.vRe() - smi*vco.vIm();
         msg = loop_filt.gety0( Math.atan2(ms, mc) );
         dst[n] = (float)msg;
      }
   }
   public void setParams(double[] params) {
      super.setParams( new double[] {M} ); // Hilbert filters first
      if (params != null) {
         vco.setParams(params);          // carrier freq
         if (params.length > 2) // freq sens
            Kf = params[2];
         if (params.length > 4) // loop's -3db point
            f_loop = params[4];
         if (params.length > 5) // loop's damping ratio
            rho = params[5];
      }
   }
}
