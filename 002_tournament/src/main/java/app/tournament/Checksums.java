package app.tournament;

import java.util.Vector;

/**
 * Helper class that computes board checksum values.
 * For this purposes a CRC16 algorithm is used.
 */
public final class Checksums {


   /**
   * 
   * @param data set for a crc
   * @return crc value
   */
  public final static int crc16(byte[] data){
      // Reflected CRC-16 with polynomial 0xA001, starting from 0xFFFF.
      int crc = 0xFFFF;
      int polynom = 0xA001;

      for (int i = 0; i < data.length; i++) {
          // The byte is XORed sign-extended, so owner-bit bytes also set bits above 16, and those
          // later shift into the result. Changing this to data[i] & 0xFF would change the checksum
          // of most boards.
          crc ^= data[i];

          for (int bit = 0; bit < 8; bit++) {
              if ((crc & 0x1) == 1) {
                  crc = (crc >>> 1) ^ polynom;
              } else {
                  crc = crc >>> 1;
              }
          }
      }

      // getChecksum narrows this to a short, so values above 0x7FFF read as negative.
      return crc & 0xFFFF;   // return low 16 bits
  }
  
  
  

   /**
    * Every element must be a Short. A null or any other type throws.
    */
   public static short[] toShortArray(Vector vector){
		short[] out = new short[vector.size()];
		for (int i = 0; i < vector.size(); ++i)
			out[i] = ((Short) vector.elementAt(i)).shortValue();
		return out;
	}
}
