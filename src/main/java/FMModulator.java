/*
 * Generates FM by rotating a complex phasor. On each sample the phasor turns by the carrier step
 * plus a step proportional to the input sample, and Apply replaces the sample with the real part
 * plus optional uniform noise. vUpd, vRe and vIm are also called directly when the phasor serves
 * as a VCO. Init resets the phasor to amplitude A_c at phase zero.
 */
import net.evvatia.DSP.InPlace;
import net.evvatia.DSP.SISOFilter;

/*/ Phase modulates quadrature waveform
/**/
public class FMModulator extends InPlace implements SISOFilter {

   private double f_c = 5000,
                  A_c = 1,
                  K_f = 0.1,
                  n_v = 0,
                  wr, wi, vr, vi;
   private double K_dphiv2;
   private int ndbl = 1;

   protected void Init(double sample_ms) {
      super.Init(sample_ms);
      K_dphiv2 = Math.PI*K_f * .001*sample_ms;
      for (int i=0; i<ndbl; ++i)
         K_dphiv2 *= 0.5;
      wr = Math.cos(2*Math.PI*f_c * .001*sample_ms);
      wi = Math.sin(2*Math.PI*f_c * .001*sample_ms);
      vr = A_c;
      vi = 0;
   }

   final public void vUpd(double f_d) {
                                          // v_n+1 = v * w * exp(j2*Ksf*freq_err)
      double  dphiv2 = K_dphiv2*f_d,      // use bilinear transform to get exp
              dphiv2sq = dphiv2*dphiv2,
              c = (1-dphiv2sq) / (1+dphiv2sq),
              s = 2*dphiv2 / (1+dphiv2sq);
      for(int i=0; i<ndbl; ++i) {         // multiply for each doubling
         double temp = c*c-s*s;
         s = c*s + s*c ;
         c = temp;
      }


      // With ndbl = 1, K_dphiv2 is π·K_f·T/2, so this step is 2π·K_f·T·f_d radians; for example,
      // K_f = 40000, T = 5 µs and f_d = 1 give about 1.26 rad.
      c = Math.cos(4*K_dphiv2*f_d);       // or use i = exp(j2*Ksf*V*)
      s = Math.sin(4*K_dphiv2*f_d);
      double  wrr = wr*c - wi*s,
              wii = wr*s + wi*c;
      double  temp = vr*wrr - vi*wii;
      vi = vi*wrr + vr*wii;
      vr = temp;
   }
   final public double vRe() { return vr; }
   final public double vIm() { return vi; }

   protected void Apply(float[] sig) {
      for (int i=0; i<sig.length; ++i) {
         vUpd( sig[i] );
         sig[i] = (float)(vr + n_v*(Math.random() - 0.5));
      }
   }

   public void setParams(double[] params) {
      if (params != null) {
         if (params.length > 0) // carrier freq
            f_c = params[0];
         if (params.length > 1) // carrier amp
            A_c = params[1];
         if (params.length > 2) // freq sens
            K_f = params[2];
         if (params.length > 3) // noise power
            n_v = params[3] * Math.sqrt(12);
      }
   }
}
