import net.evvatia.DSP.NonCausal;
import net.evvatia.DSP.SISOFilter;

public class QuadHybrid extends NonCausal implements SISOFilter {

   private int M = 100;            // M is the symmetric half
   private float[] fcoef;         // filter coefficients

   private double phase = -90,
                  f_m = 0,        // modulating frequency
                  f_c = 0;        // cutoff of lowpass filter


   /**
    * Windowed sinc lowpass shifted to f_m by a cosine with the given phase. Zero f_m or f_c means
    * derive it from the rate. Once derived it stays set, so a later Init at another rate keeps it.
    */
   protected void Init(double sample_ms) { // modulate baseband sample
                                       // designed for f_m = 0.25 fs
      super.Init(sample_ms);
      setM_pre(M);
      setM_pst(M);
      double PI = Math.PI,
             phase_rad = PI*phase/180,
             T = .001*sample_ms,
             h_n;
      fcoef = new float[2*M+1];
      if (f_m == 0)
         f_m = 0.25 / T;
      if (f_c == 0)
         f_c = f_m - 1/(M*T);
      for(int n=-M; n<=M; ++n) {
         // At n=0 the sinc takes its limit, 2*f_c*T.
         if (n == 0)
            h_n = 2*f_c * T;
         else
            h_n = Math.sin(2*PI*f_c * n*T)/(PI * n);

         h_n *= (0.54 + 0.46*Math.cos(PI * n/M)); // Hamming

         // The factor 2 splits the lowpass gain evenly between +f_m and -f_m, giving unit gain in
         // the passband.
         fcoef[n+M] = (float)(h_n * 2 * Math.cos(2*PI*f_m * n*T + phase_rad));
      }
   }

   /**
    * Convolution over src[n] through src[n+2M], with the taps reversed. It needs M_pre + M_pst =
    * 2M samples beyond dst.
    */
   protected double outputSamp(float[] src, int n) {
      int Nm1 = fcoef.length-1;
      double total = 0;
      for (int k=0; k<=Nm1; ++k)
         total += fcoef[k] * src[n+Nm1-k];
      return total;
   }
   protected void Apply(float[] src, float[] dst) {
      for (int n=0; n<dst.length; ++n)
         dst[n] = (float)outputSamp(src,n);
   }
                   // may need to define an init method for this filter
                   // to determine the postfilter overhead (M_pst)
   public void setParams(double[] params) {
      // Layout: phase, M, f_m, f_c. This must be called before Init to take effect.
      if (params.length > 0)
         phase = params[0];
      if (params.length > 1)
         M = (int)params[1];
      if (params.length > 2)
         f_m = params[2];
      if (params.length > 3)
         f_c = params[3];
   }
}
