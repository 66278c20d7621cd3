/**
 * Splits a byte array into two 50-char strings, one char per byte: name from bytes 0 to 49, number
 * from 50 to 99. Zero bytes stay as null chars, and the array needs 100 bytes or more.
 */
public final class SplitStrings {
	private String name;
	private String number;
	
	public SplitStrings(){
		name = new String();
		number = new String();
	}
		public SplitStrings(byte[] s){
		name = firstHalf(s);
		number = secondHalf(s);
		
	}
	
	/**
	 * Gets the number, the chars from index 50 to 99; getName gets the name, the first 50.
	 */
	public final String getNumber(){
		return number;
	}
	
	public final String getName(){
		return name;
	}
	
	private static String firstHalf(byte[] s){
		char[] c = new char[50];

		for (int i = 0; i < 50; i++){
			c[i] = (char) s[i];
		}
		
		return String.valueOf(c);
	}
	
	private static String secondHalf(byte[] s){
		char[] c = new char[50];

		for (int i = 0; i < 50; i++){
			c[i] = (char) s[i + 50];
		}
		
		return String.valueOf(c);
	}
	
	
}
