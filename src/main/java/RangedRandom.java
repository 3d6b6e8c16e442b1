import java.util.Random;

/**
 * Random subclass whose ranged draws cover 0 to 127 only.
 */
public final class RangedRandom extends Random {
        // draws 7-bit values (0..127) until one lies in [min, max]
        public final int nextInRange(int min, int max)
	{
             int nextInt = super.next(7);
		 while( nextInt < min || nextInt > max )
                    { nextInt = super.next(7);
                    
                    }
		 return nextInt;
      }
}//end RangedRandom
