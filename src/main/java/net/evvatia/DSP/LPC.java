/*
 * Linear prediction tools: a Levinson-Durbin recursion from an autocorrelation vector to predictor
 * (a) and reflection (k) coefficients, plus conversions from a magnitude spectrum to
 * autocorrelation and from coefficients to a dB spectrum through one shared FFT. ACFtoLPC must run
 * before the getters return data.
 */
package net.evvatia.DSP;

public class LPC {

    private float[] aCoef = null;
    private float[] kCoef = null;
    private FFT myFFT =  new FFT();
    
    private void AllocateLists(float[] r) {
    	if (aCoef == null || aCoef.length != r.length)
    		aCoef = new float[r.length];
    	if (kCoef == null || kCoef.length != r.length)
    		kCoef = new float[r.length];
    }
    	
    /**
     * r[0] is the zero-lag energy and the order is p = r.length - 1. With k_i = (r[i] + sum
     * a_j*r[i-j])/E and a_i = -k_i, the error E shrinks by (1 - k_i^2) at each step.
     */
    public void ACFtoLPC(float[] r) {
    	
    	AllocateLists(r);
    	
    	double E = r[0];
        aCoef[0] = 1;
        kCoef[0] = 0;
    	
    	final int p = r.length-1;
        for (int i = 1; i <= p; i++) {
        	double k_i = r[i];
            for (int j = 1; j < i; j++) k_i += aCoef[j]*r[i-j];
            k_i /= E;
    
            // j and i-j are updated as a pair so both use the old values.
            for (int j = 1; j <= i/2; j++) {
            	double temp_aj = aCoef[j] - k_i*aCoef[i-j];
                aCoef[i-j] = (float) (aCoef[i-j] - k_i*aCoef[j]);
            	aCoef[j] = (float) temp_aj;
            }
            
            aCoef[i] = (float) -k_i;
            kCoef[i] = (float) k_i;
            E *= (1-k_i*k_i);
        }        
    }
    
    public float[] getACoef() {return aCoef;}
    public float[] getKCoef() {return kCoef;}
    public float[] getAreas(final float area0) {
    	float[] areas = new float[aCoef.length];
    	areas[0] = area0;
        for (int i = 1; i < areas.length; ++i)
        	areas[i] = (float) (areas[i-1]*(1-kCoef[i])/(1+kCoef[i]));
        return areas;
    }
    
	public float[] magtoACF(final double [] mag, final int p, final int m) { 
		// L bins give Nre = 4(L-1) floats, or 2(L-1) complex points, mirrored into an even
		// spectrum. 2^m must equal that point count: L = 257 gives 512 points and m = 9. acf is
		// divided by the point count.
		final int Nre = 4*(mag.length - 1);
    	float[] spec = new float[Nre];
    	
    	spec[0] = (float) mag[0];
    	for (int i = 1; i < mag.length; i++) {
    		spec[2*i] = (float) mag[i];
    		spec[Nre-2*i] = spec[2*i];
    	}
    
        myFFT.setm(m);
    	spec = myFFT.cFFT(spec);
    	float[] acf = new float[p+1];
    	for(int i=0; i<=p; i++) acf[i] = spec[2*i]/(Nre/2);	
    	
    	return acf;
    }

	public double[] ACoeftodB(final float[] coef, final int m) { 
       
		// Nre = 2^(m+1) floats, or 2^m points, with the coefficients zero-padded. The dB output
		// has 2^(m-1)+1 bins and holds the negated 10*log10 power, that is 1/|A|^2.
		int Nre = 2;
		for (int i = 0; i < m; ++i) Nre *= 2;
		float[] spec = new float[Nre];
       
    	for(int i=0; i<coef.length; i++) spec[2*i] = coef[i];
    
        myFFT.setm(m);
    	spec = myFFT.cFFT(spec);
       	
    	double[] dB = new double[Nre/4 + 1];
    	float magsq;
    	for(int i=0; i < dB.length; i++) {
    		magsq = spec[2*i]*spec[2*i] + spec[2*i+1]*spec[2*i+1];
    		dB[i] = (float) (-10*Math.log(magsq)/Math.log(10));
    	}
    	return dB;
    }

}
