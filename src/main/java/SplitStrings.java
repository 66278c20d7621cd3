public final class SplitStrings {
	private String str1;
	private String str2;
	
	public SplitStrings(){
		str1 = new String();
		str2 = new String();
	}
		public SplitStrings(byte[] s){
		str1 = firstHalf(s);
		str2 = secondHalf(s);
		
	}
	
	/**
	 * Returns str2, the chars from index 50 to 99; getSecond likewise returns the first 50.
	 */
	public final String getFirst(){
		return str2;
	}
	
	public final String getSecond(){
		return str1;
	}
	
	private static String firstHalf(byte[] s){
		// s must hold at least 50 bytes here and 100 for secondHalf; trailing zero bytes stay in
		// the string.
		char[] c = new char[50];

		int i = 0;
		for ( i = 0; i < 50; i++){
			c[i] = (char) s[i];
		}
		
		String result = String.valueOf(c);
		return result;
	}
	
	private static String secondHalf(byte[] s){
		char[] c = new char[50];

		int i = 0;
		for ( i = 0; i < 50; i++){
			c[i] = (char) s[i + 50];
		}
		
		String result = String.valueOf(c);
		return result;
	}
	
	
}
