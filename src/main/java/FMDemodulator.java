import net.evvatia.DSP.SISOFilter;

public class FMDemodulator extends EnvelopeFilter implements SISOFilter {
// Demodulates FM signal by extracting Hilbert transform with base class then
// deriving instantaneous phase and differentiating it.

   private double f_c, K_f = 0.1, smi1, smq1, wr, wi, K_dphii;
   /**
    * This M (100) is passed to the base class hybrids by setParams.
    */
   private int M = 100;

   protected void Init(double sample_ms) {
      super.Init(sample_ms);
      double T = 0.001*sample_ms;
      wr = Math.cos(2*Math.PI*f_c*T);
      wi = Math.sin(2*Math.PI*f_c*T);
      K_dphii = 1/(2*Math.PI*K_f*T);
      // The previous sample starts at zero, so the first output is atan2(0,0), which is 0.
      smi1 = 0;
      smq1 = 0;
   }

   protected void Apply(float[] src, float[] dst) {
      for (int n=0; n<dst.length; ++n) {
         double smi = iSamp(src,n), smq = qSamp(src,n);

         // ep is the current analytic sample times the conjugate of the previous one. Its angle is
         // the phase step over one sample.
         double  epr = smi*smi1+smq*smq1,          // ep = (smi + j*smq)(smi1 - j*smq1)
                 epi = -smi*smq1 + smq*smi1;

         // Rotating back by the carrier step 2*pi*f_c*T leaves only the modulation part of the
         // phase step.
         double  dvr = epr*wr + epi*wi,            // dv = ep * conj(w)
                 dvi = -epr*wi + epi*wr;
         // atan2 limits the step to (-pi, pi]. Dividing by 2*pi*K_f*T turns a step of 2*pi*K_f*T*m
         // back into m.
         double  m_n = K_dphii*Math.atan2(dvi,dvr);
         dst[n] = (float)m_n;
                                               // save previous samples
         smi1 = smi;
         smq1 = smq;
      }
   }
                   // may need to define an init method for this filter
                   // to determine the postfilter overhead (M_pst)
   public void setParams(double[] params) {
      super.setParams( new double[] {M} ); // Hilbert filters first
      if (params != null) {
         if (params.length > 0) // carrier freq
            f_c = params[0];
         // Index 1, the carrier amplitude, is not needed here. Index 2 matches the layout
         // FMModulator reads.
         if (params.length > 2) // freq sens
            K_f = params[2];
      }
   }
}
