public class ByteUtils implements Task{

	public ByteUtils(){
	}

	ByteUtils(WiTXTClient client){
	}


	/**
	 * Takes an array of bytes and preforms an xor against an array of bytes.
	 * The byte[] passed to {@code seed} is the seed value.
	 * 
	 * @param b
	 * @param seed
	 * @return
	 */
	public static byte[] xor(byte[] b, byte[] seed){

		// The result has b's length; seed must be at least as long or this throws.
		byte[] xorVal = new byte[b.length];
	    
	    for(int i = 0; i < b.length; i++) {
	    	xorVal[i] = (byte) (b[i] ^ seed[i]);
	    	
	    }
		return xorVal;
	}
	
	
	
	/**
	 * Builds a 2000 byte packet by repeating the first 12 bytes of {@code b},
	 * shifting odd values by 127, and writes the name from index 1.
	 * @param b source bytes
	 * @param name file name
	 * @param end not used
	 * @return
	 */
	public static byte[] buildPacket(byte[] b, byte[] name, int end){
		byte[] c = new byte[2000];
		int y = 0;
		
		for(int i = 0; i < c.length; i++){
			// b needs at least 12 bytes; a negative odd value also takes the 127 branch, since %
			// keeps the sign.
			if(b[y] % 2 == 0)
				c[i] = b[y];
			else
				c[i] = (byte) (b[y] + 127);
			
			y++;
			if(y == 12)
				y = 0;
			
			//write file name
			System.arraycopy(name, 0, c, 1, 12);
		}
		return c;
	}
	
	
	/**
	 * Converts a string to a byte array using the platform's default encoding.
	 * 
	 * @param str   String To convert.
	 * 
	 * @return      (byte[]) Converted string.
	 */
	public static byte[] toBytes(String str) {
	    return str.getBytes();
	
	}
	
	/**
	 * Converts all negative values in a byte
	 * array to zero.
	 * 
	 * @param b The source byte array
	 * @return  A byte array that contains no negative values.
	 */
	public static byte[] clampNegatives(byte[] b) {
	    byte[] result = new byte[b.length];
	    for(int i = 0; i < b.length; i++) {
	      if(b[i] < 0) {
	        result[i] = 0;
	      }
	      else {
	        result[i] = b[i];
	      }
	    }
	    return result;
	  }
	
	
	
}
