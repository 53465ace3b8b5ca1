/*
 * Radix-2 FFT over interleaved re/im float arrays, with a real-input variant and Hamming window
 * and dB helpers. setm fixes N = 2^m and builds an N-entry twiddle table holding exp(-i*pi*k/N),
 * which both transforms share; the constructor starts at m = 9, N = 512. cFFT transforms N complex
 * points, while rFFT treats 2N reals as N complex points and unpacks them into N+1 bins.
 */
package net.evvatia.DSP;

public class FFT {
	
	private int m = 0;
	private int N = 1;
    private float[] W_2N_re;
    private float[] W_2N_im;
    
    

    
    /**
     * Bit-reversal reordering first, then m butterfly stages. At stage l the span le is 2^l and tk
     * steps by dtk = N/2^(l-1), an angle step of 2*pi/le in the half-circle table.
     */
    private void inplaceFFT(float[] data) {
        int j = 0;
        int nv2 = N/2;
        for (int i=0;i<N-1;i++) {
            if (i<j) {
                float temp_re = data[i+i];
                float temp_im = data[i+i+1];
                data[i+i] = data[j+j];
                data[i+i+1] = data[j+j+1];
                data[j+j] = temp_re;
                data[j+j+1] = temp_im;
            }    
            // j counts in bit-reversed order; for N = 8 it runs 0,4,2,6,1,5,3,7.
            int k = nv2;
            while (k<=j) {
                j -= k;
                k /= 2;
            }
            j += k;
        }
        
        int le = 1;
        int dtk=N;
        for (int l=1;l<=m;l++){
            int lev2 = le;
            le *= 2;
            int tk=0;
            for(int i=0;i<lev2;i++){
                int j1=i;
                int k=i+lev2;
                while(j1<N){
                    float vfre = data[k+k]*W_2N_re[tk] - data[k+k+1]*W_2N_im[tk];
                    float vfim = data[k+k]*W_2N_im[tk] + data[k+k+1]*W_2N_re[tk]; 
                    float xk_r = data[j1+j1];
                    float xk_i = data[j1+j1+1];
                    data[k+k] = xk_r - vfre;
                    data[k+k+1] = xk_i - vfim;
                    data[j1+j1] = xk_r + vfre;
                    data[j1+j1+1] = xk_i + vfim;
                    j1 += le;
                    k += le;
                }
                tk=tk+dtk;
            }
            dtk=dtk/2;
        }
    }

    public void setm(int m) {
    	// The same m, or a non-positive one, keeps the current table.
    	if (this.m == m || m <= 0) return;
    	this.m = m;
    	N = 1;
    	for (int i = 0; i < m; ++i) N *= 2;

    	W_2N_re = new float[N];
    	W_2N_im = new float[N];
    	for (int k=0; k<N; k++) {
    		W_2N_re[k] = (float) Math.cos(Math.PI*k/N);
    		W_2N_im[k] = (float) -Math.sin(Math.PI*k/N);
    	}    		    	
    }
    
    public int getm() {return m;}

    public int getN() {return N;}

    public float[] cFFT(float[] sig) {
    	
    	float[] spec;
    	// Shorter input is zero-padded into a new array; otherwise the caller's array is
    	// transformed and returned, using only its first 2N floats.
    	if (sig.length < 2*N)
    	{
    		spec = new float[2*N];
    		for(int i=0; i<sig.length; i++) spec[i] = sig[i];
    	}
    	else spec = sig;
    	
        inplaceFFT(spec);
                        
        return spec;
    }
    
    public float[] rFFT(float[] sig)
    {
    	float[] spec;
    	if (sig.length < 2*N+2)
    	{
    		spec = new float[2*N+2];
    		for(int i=0; i<sig.length; i++) spec[i] = sig[i];
    	}
    	else spec = sig;
    
    	inplaceFFT(spec);
    
    	// For z[n] = x[2n] + i*x[2n+1], bin 0 yields DC = re + im and Nyquist = re - im, which is
    	// stored at 2N.
    	spec[2*N] = spec[0]-spec[1];
        spec[2*N+1] = 0;
    	spec[0] += spec[1];
    	spec[1] = 0;
    	
    	for (int k=1; k <= N/2; k++) {
    		int k_re = 2*k;
    		int k_im = 2*k+1;
    		int Nmk_re = 2*(N-k);
    		int Nmk_im = 2*(N-k)+1;
    
    		// Conjugate symmetry between bins k and N-k splits the even and odd spectra, which are
    		// then recombined with twiddle W_2N[k].
    		float X_eN_re = 0.5f*(spec[k_re] + spec[Nmk_re]);
    		float X_eN_im = 0.5f*(spec[k_im] - spec[Nmk_im]);
    		float X_oN_re = 0.5f*(spec[k_im] + spec[Nmk_im]);
    		float X_oN_im = 0.5f*(-spec[k_re] + spec[Nmk_re]);
    		float W_oN_re = W_2N_re[k] * X_oN_re - W_2N_im[k] * X_oN_im;
    		float W_oN_im = W_2N_re[k] * X_oN_im + W_2N_im[k] * X_oN_re;

    		spec[k_re] = X_eN_re + W_oN_re;
    		spec[k_im] = X_eN_im + W_oN_im;
    		spec[Nmk_re] = X_eN_re - W_oN_re;
    		spec[Nmk_im] = -X_eN_im + W_oN_im;
    	}
    	
    	return spec;
    }

	public float[] Hamming(float[] sig)
	{
		int N=sig.length;

		for(int i=0;i<N;i++){
			sig[i] *= (0.54 - 0.46*Math.cos(2*Math.PI*i/(N-1)));
		}
		return sig;          
    }

	public float[] normHamming(float[] sig)
	{
		final int N=sig.length;

		sig = Hamming(sig);
		// 0.54N - 0.46 equals the sum of the window coefficients, so the scale divides by it.
		double scale = 2.0*Math.sqrt(2)/(0.54*N-0.46)/10;
		for(int i=0;i<N;i++){
			sig[i] *= scale;
		}
			
		return sig;          
    }
 
	public float[] dB(float[] spec)
	{
		float[] dBspec = new float[spec.length/2];
		float magsq;
		
		// 10/ln 10 turns the natural log of power into 10*log10|X|^2; zero power maps to -100. The
		// output holds one value per complex pair.
		final double scale = 10.0/Math.log(10);
		for(int i = 0; i < dBspec.length; i++) {
			magsq = spec[2*i]*spec[2*i] + spec[2*i+1]*spec[2*i+1];
			if (magsq > 0)
				dBspec[i] = (float) (scale*Math.log(magsq));
			else
				dBspec[i] = -100;
		}
		
		return dBspec;          
    }

	
	public FFT() {setm(9);}
}
