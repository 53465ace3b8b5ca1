/*
 * Writes numbers to standard output, each formatted to nine decimal places and separated by tabs.
 * print() emits the separator, and the array forms put one between elements, so {1.5, 2} prints as
 * 1.500000000, a tab, then 2.000000000.
 */
import java.text.DecimalFormat;

/**
 * Accepts numerical data and prints it out
 *
 */
public class NumericOut {

   private DecimalFormat fmt = new DecimalFormat( "0.000000000" );
   private char sep = '\t';

   public void print() { System.out.print(sep); }
   public void println() { System.out.println(); }
   public void print(String str) { System.out.print(str); }
   public void println(String str)  { print(str);  println(); }
   public void print(double d)  { print(fmt.format(d)); }
   public void printtb(double d)  { print(fmt.format(d) ); print(); }
   public void println(double d)  { print(d);  println(); }

   public void print(double[] da) {
      // An empty array prints nothing.
      if (da.length >= 1)
         print( da[0] );
      for (int i=1; i<da.length; ++i) {
         print();
         print( da[i] );
      }
   }
   public void printtb(double[] da) { print(da); print(); }
   public void println(double[] da) { print(da);  println(); }
}
