/*
 * Computes a signal's magnitude envelope from two QuadHybrid FIR filters with phases 0 and -90,
 * used as in-phase and quadrature parts, so each output is sqrt(i² + q²). Subclasses reuse the
 * pair through iSamp and qSamp. setParams must run before Init, because Init copies the current M
 * into both filters' parameter arrays.
 */
import net.evvatia.DSP.NonCausal;
import net.evvatia.DSP.SISOFilter;

public class EnvelopeFilter extends NonCausal implements SISOFilter {
// Hilbert transform filter
   private int M = 100;
   private QuadHybrid ipf = new QuadHybrid(),
                      qpf = new QuadHybrid();
   private double[] pipf = {0, M},
                    pqpf = {-90, M};

   protected double iSamp(float[] src, int n) {
      return ipf.outputSamp(src, n);
   }
   protected double qSamp(float[] src, int n) {
      return qpf.outputSamp(src, n);
   }

   protected void Init(double sample_ms) {
      super.Init(sample_ms);
      // An overhead of M on each side matches the 2M+1 taps that QuadHybrid.outputSamp reads, from
      // src[n] through src[n+2M].
      setM_pre(M);
      setM_pst(M);
      pipf[1] = M;
      ipf.setParams(pipf);
      ipf.setMs(sample_ms);
      pqpf[1] = M;
      qpf.setParams(pqpf);
      qpf.setMs(sample_ms);
   }

   protected void Apply(float[] src, float[] dst) {
      for (int n = 0; n < dst.length; ++n) {
         double si = iSamp(src, n),
                sq = qSamp(src, n);
         double ssq = si*si + sq*sq;
         if ( ssq > 0 )
            dst[n] = (float)Math.sqrt(ssq);
         else
            dst[n] = 0;
      }
   }

   public void setParams(double[] params) { // Hilbert transform filter
      if (params.length > 0)
         M = (int)params[0];
   }
}
