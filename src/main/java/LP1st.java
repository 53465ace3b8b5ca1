import net.evvatia.DSP.InPlace;
import net.evvatia.DSP.SISOFilter;

/*/ Recursive 1st order lowpass filter
/**/
public class LP1st extends InPlace implements SISOFilter {

   private double a1, b0, b1, x1, y1;

   protected void Init(double sample_ms) {
      super.Init(sample_ms);
      x1 = 0;
      // Clears the state so each run starts from rest.
      y1 = 0;
   }
   final public double gety0(double x0) {
      // y[n] = a1*y[n-1] + b0*x[n] - b1*x[n-1]. Note the minus sign on b1. Unset coefficients stay
      // 0, so the output stays 0.
      double y0 = a1*y1 + b0*x0 - b1*x1;
      x1 = x0;
      y1 = y0;
      return y0;
   }
                   // may need to define an init method for this filter
                   // to determine the postfilter overhead (M_pst)
   protected void Apply(float[] sig) {
      for (int n=0; n<sig.length; ++n)
         sig[n] = (float)gety0(sig[n]);
   }
   public void setParams(double[] params) {
      if (params != null) {
         if (params.length > 0)
            a1 = params[0];
         if (params.length > 1)
            b0 = params[1];
         if (params.length > 2)
            b1 = params[2];
      }
   }
}
