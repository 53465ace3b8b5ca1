import net.evvatia.DSP.SISOFilter;

/*/ Multiplies the signal by the sine of SineFilter: frequency, magnitude, phase in degrees
/**/
public class SineModulator extends SineFilter implements SISOFilter {

   protected void Apply(float[] sig) {
      for (int n=0; n<sig.length; ++n)
         sig[n] *= (float)sineVal();
   }
}
