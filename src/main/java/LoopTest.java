/*
 * Simulates a closed loop using the same loop-filter design as FMLoopC. The error between each
 * input sample and the running output drives an LP1st, and the LP1st output is added to the
 * running output, which then replaces the sample. Init prints b0, b1, theta and gamma to standard
 * output. Only params[4] and params[5] are read.
 */
import net.evvatia.DSP.InPlace;
import net.evvatia.DSP.SISOFilter;

public class LoopTest extends InPlace implements SISOFilter {
   private double f_loop = 12e+3, rho = 1, y1;
   private LP1st loop_filt = new LP1st();

   protected void Init(double sample_ms) {
      super.Init(sample_ms);
      double T = 0.001*sample_ms;
      // a1 = γ² + (1 − γ²), so it equals 1 up to rounding, and the LP1st adds its previous output
      // unscaled.
      double theta = Math.sqrt(2) * Math.PI * f_loop * T,
             gamma = 1 - rho*theta,
             gamma2 = gamma*gamma,
             d0 = 1 - 2*gamma*Math.cos(theta) + gamma2,
             b1 = 1 - gamma2 - 0*d0,
             b0 = b1 + d0,
             a1 = gamma2 + b1;
      y1 = 0;
System.out.println( b0 );
System.out.println( b1 );
System.out.println( theta );
System.out.println( gamma );
      loop_filt.setParams( new double[] {a1, b0, b1} );
      loop_filt.setMs( sample_ms );
   }
   protected void Apply(float[] src) {
      for (int n=0; n<src.length; ++n) {
         y1 += loop_filt.gety0(src[n] - y1);
         src[n] = (float)y1;
      }
   }
                   // may need to define an init method for this filter
                   // to determine the postfilter overhead (M_pst)
   public void setParams(double[] params) {
      if (params != null) {
         if (params.length > 4) // loop's -3db point
            f_loop = params[4];
         if (params.length > 5) // loop's damping ratio
            rho = params[5];
      }
   }
}
