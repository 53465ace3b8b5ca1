/*
 * Adds an impulse of +amp or −amp, with the sign chosen at even odds, to every N-th sample in
 * place. kN persists across Apply calls and Init restarts it, so with N = 10 the impulses land on
 * samples 0, 10 and 20 of the whole stream.
 */
import net.evvatia.DSP.InPlace;
import net.evvatia.DSP.SISOFilter;

/*/ Adds impulse every N'th sample, either positive or negative
/**/
public class RandomImpulse extends InPlace implements SISOFilter {
   private double amp = 1;
   private int N = 10, kN;
   protected void Init(double sample_ms) {
      super.Init(sample_ms);
      kN = 0;
   }
   protected void Apply(float[] sig) {
      for (int n=0; n<sig.length; ++n) {
         if (kN == 0) {
            if (Math.random() > 0.5)
               sig[n] += amp;
            else
               sig[n] -= amp;
         }
         ++kN;
         // For N of 0 or less the counter resets after every sample, so every sample gets an
         // impulse.
         if (kN >= N)
            kN = 0;
      }
   }

   public void setParams(double[] params) {
      if (params != null) {
         if (params.length > 0) // impulse period in samples
            N = (int)params[0];
         if (params.length > 1) // impulse amplitude
            amp = params[1];
      }
   }
}
