import net.evvatia.DSP.NonCausal;
import net.evvatia.DSP.SISOFilter;

/**
 * Java Filter (JF) which implements FIR filters.
 * The filter class's job is to fill the destination buffer from data in the
 *  source buffer.  The source buffer must be larger than the destination
 *  buffer to allow the filter to sample data before and after the filtered
 *  sample.  The size of this overhead on the front is given by M_pre, which
 *  must be set prior to needing the source buffer data.  The post filter
 *  overhead is M_pst and must be defined after the filter is initialized
 *  (with Init) at the latest.
 * @see NonCausal
 */
public class FIRFilter extends NonCausal implements SISOFilter {

   private float[] fcoef;                      // filter coefficients
   private int M = 0;                       // M is the symmetric half

   public void setConsoleOut(long consoleH) {
      setConsoleOut(new ConsoleOut(consoleH));
   }

   protected void CalcCoef(float[] fcoef, int M, double T) {
      // Fills a Hamming window scaled by 1/(2M+1). For example, M=1 gives about {0.0267, 0.333,
      // 0.0267}.
      for (int k=-M; k<=M; ++k)
         // Hamming window
         fcoef[M-k] = (float)(0.54 + 0.46*Math.cos(Math.PI*k/M)) / fcoef.length; // normalize
   }

   /**
    * setParams must run before Init, because M sets both the overhead and the coefficient count
    * 2M+1.
    */
   protected void Init(double sample_ms) { // FIRfilter must have access to the sample rate
      print("FIRFilter.Init "); // sample length to allow automatic
      super.Init(sample_ms);   // filter coefficient calculation
      setM_pre(M);
      setM_pst(M);
      fcoef = new float[2*M+1];
      CalcCoef(fcoef, M, 0.001*sample_ms);
   }

   protected void Apply(float[] src, float[] dst) {
      // src must hold dst.length + 2M samples. Output n uses src[n] through src[n+2M], and the
      // window is symmetric, so the tap order does not matter.
      for (int n=0; n<dst.length; ++n) {
         float sum = 0;
         for (int Mmk=0; Mmk<fcoef.length; ++Mmk)
            sum += src[n+Mmk] * fcoef[Mmk];
         dst[n] = sum;
      }
   }

   public void setParams(double[] params) { // FIR initialization
      if (params.length > 0)
         M = (int)params[0];
   }
}
