/*
 * Adds a cosine of frequency freq, magnitude mag and starting phase in degrees to each sample in
 * place. The phase accumulator carries over between Apply calls. Init logs sample_ms to standard
 * output and restarts the phase.
 */
import net.evvatia.DSP.InPlace;
import net.evvatia.DSP.SISOFilter;

 public class SineFilter extends InPlace implements SISOFilter {

   private double freq = 100,
                  mag = 1,
                  phase = 0,
                  dphase, sphase;
   private NumericOut num_out = new NumericOut();
   private double G_re, G_im, W_re, W_im;

   public void setConsoleOut(long consoleH) {
      setConsoleOut(new ConsoleOut(consoleH));
   }

   protected void Init(double sample_ms) {
      num_out.print("SineFilter.Init ");
      num_out.print();
      num_out.println(sample_ms);
      super.Init(sample_ms);
      // This is radians per sample; for example, freq 100 and sample_ms 0.1 give 2π·100·0.0001 ≈
      // 0.0628.
      dphase = 2*Math.PI*freq * .001*sample_ms;
      sphase = 2*Math.PI*phase/360;
   }

   final public double sineVal() {

      double sval = mag*Math.cos(sphase);
      sphase += dphase;
      // A single subtraction keeps the phase within (−π, π] only while dphase is at most 2π.
      if (sphase > Math.PI)
         sphase -= 2*Math.PI;

      return sval;
   }

   protected void Apply(float[] sig) {
      for (int n=0; n<sig.length; ++n)
         sig[n] += (float)sineVal();
   }

   public void setParams(double[] params) {
      if (params != null) {
         if (params.length > 0) // modulation frequency
            freq = params[0];
         if (params.length > 1) // modulation magnitude
            mag = params[1];
         if (params.length > 2) // initial phase
            phase = params[2];
      }
   }
}
